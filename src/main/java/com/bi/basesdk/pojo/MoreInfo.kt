/*
 * Holds one purchasable option that Gson fills from JSON through the SerializedName keys and that
 * Android components pass to each other as a Parcelable. The Parcel constructor reads the fields
 * in exactly the order writeToParcel writes them, and CREATOR rebuilds instances through that
 * constructor, so adding or reordering a field means changing both in step. The only constructor
 * takes a Parcel, and showPrice stays private behind the showPrice() query.
 */
package com.bi.basesdk.pojo

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlin.jvm.JvmField

class MoreInfo(source: Parcel) : Serializable, Parcelable {
    @SerializedName("id")
    var id = 0

    @SerializedName("type")
    var type = 0

    @SerializedName("sku")
    var sku: String? = null

    @SerializedName("price")
    var price: String? = null

    @SerializedName("texts")
    var texts: String? = null

    @SerializedName("desc")
    var desc: String? = null

    @SerializedName("detail_desc")
    var detailDesc: String? = null

    /**
     * Filled from the key "default_chosed"; the private setter only limits Kotlin callers, because
     * Gson sets the field by reflection and the Parcel constructor assigns it from inside the
     * class.
     */
    @SerializedName("default_chosed")
    var active = 0
        private set

    @SerializedName("discount")
    var discount = 0

    @SerializedName("show_price")
    private var showPrice: Int=1

    @SerializedName("title")
    var title: String? = null
        private set



    /**
     * True only for exactly 1, so 0, 2 or -1 all hide the price.
     */
    fun showPrice(): Boolean {
        return showPrice == 1
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this block runs
     * after the defaults above and overwrites each of them with the next value in the Parcel.
     */
    init {
        id = source.readInt()
        type = source.readInt()
        sku = source.readString()
        price = source.readString()
        texts = source.readString()
        desc = source.readString()
        detailDesc = source.readString()
        active = source.readInt()
        discount = source.readInt()
        showPrice = source.readInt()
        title = source.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Must write the same eleven fields in the same order and with the same types that init reads,
     * or every later field is read from the wrong position.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(type)
        dest.writeString(sku)
        dest.writeString(price)
        dest.writeString(texts)
        dest.writeString(desc)
        dest.writeString(detailDesc)
        dest.writeInt(active)
        dest.writeInt(discount)
        dest.writeInt(showPrice)
        dest.writeString(title)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field on MoreInfo, which is where Android's
         * Parcelable unmarshalling looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<MoreInfo> = object : Parcelable.Creator<MoreInfo> {
            override fun createFromParcel(source: Parcel): MoreInfo {
                return MoreInfo(source)
            }

            override fun newArray(size: Int): Array<MoreInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
