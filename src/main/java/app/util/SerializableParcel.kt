/*
 * Parcelable base interface fixing describeContents at 0; implementers must still supply
 * writeToParcel.
 */
package app.util

import android.os.Parcel
import android.os.Parcelable

interface SerializableParcel : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int)
}
