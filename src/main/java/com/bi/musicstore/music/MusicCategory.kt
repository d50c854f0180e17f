/*
 * Holds a category's id, name and icon URL as public fields and makes it parcelable. The Parcel
 * constructor first delegates to the default constructor and then reads the three fields in the
 * same order writeToParcel writes them. The companion object itself is the CREATOR.
 */
package com.bi.musicstore.music

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

class MusicCategory(@JvmField var id: Int = 0, @JvmField var name: String? = null, @JvmField var iconUrl: String? = null) : Parcelable {
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        name = parcel.readString()
        iconUrl = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(iconUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Kotlin exposes a companion named CREATOR as a static field named CREATOR, which Parcelable
     * unmarshalling requires.
     */
    companion object CREATOR : Parcelable.Creator<MusicCategory> {
        override fun createFromParcel(parcel: Parcel): MusicCategory {
            return MusicCategory(parcel)
        }

        override fun newArray(size: Int): Array<MusicCategory?> {
            return arrayOfNulls(size)
        }
    }
}
