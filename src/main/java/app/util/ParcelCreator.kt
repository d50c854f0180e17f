/*
 * Parcelable.Creator that hands parcel reading to a reader function; reader must be assigned
 * before createFromParcel is called, or lateinit access throws.
 */
package app.util

import android.os.Parcel
import android.os.Parcelable

class ParcelCreator<T : Any> : Parcelable.Creator<T> {
    lateinit var reader: (Parcel) -> T?

    override fun createFromParcel(source: Parcel): T? {
        return reader(source)
    }

    override fun newArray(size: Int): Array<T> {
        throw NullPointerException()
    }
}
