/*
 * Holds one track that Gson fills from JSON keys and that components pass to each other as a
 * Parcelable. prepareState, state and playState hold runtime status and are not written to the
 * Parcel, so a parcelled copy comes back with all three at NORMAL. equals treats two items as one
 * track when both have the same non-empty name and singer, and otherwise compares ids; hashCode is
 * a constant so that it agrees with that rule.
 */
package com.bi.musicstore.music

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

@Keep
class MusicItem() : Parcelable {
    @SerializedName("name")
    @JvmField
    var name: String? = ""

    @SerializedName("singer")
    @JvmField
    var singer: String? = ""

    @SerializedName("musicUrl")
    @JvmField
    var musicUrl: String? = ""

    @SerializedName("musicMd5")
    @JvmField
    var musicMd5: String? = ""

    @SerializedName("imgUrl")
    @JvmField
    var imgUrl: String? = ""

    @SerializedName("lyricUrl")
    @JvmField
    var lyricUrl: String? = ""

    @SerializedName("musicPath")
    @JvmField
    var musicPath: String? = ""

    @SerializedName("beatConfigPath")
    @JvmField
    var beatConfigPath: String? = ""

    @JvmField
    var prepareState = MusicStoreAPI.PreparedState.NORMAL
    @JvmField
    var state = MusicStoreAPI.DownLoadState.NORMAL
    @JvmField
    var playState = MusicStoreAPI.PlayState.NORMAL

    //音乐道具的infomation是否需要发布
    @JvmField
    var needToPublishMusicInfo = true


    /**
     * Used by equals only when the name and singer test fails.
     */
    @SerializedName(value = "id")
    @JvmField
    var id: Long = 0

    @SerializedName("musicSize")
    @JvmField
    var musicSize = 0

    @SerializedName("musicDuration")
    @JvmField
    var musicDuration: Long = 0

    /**
     * Gson reads either "spectrum" or "beatConfigUrl" into this field but writes it back only as
     * "spectrum"; the md5 field below behaves the same way.
     */
    @SerializedName(value = "spectrum", alternate = ["beatConfigUrl"])
    @JvmField
    var beatConfigUrl: String? = null

    @SerializedName(value = "spectrumMd5", alternate = ["beatConfigMd5"])
    @JvmField
    var beatConfigMd5: String? = null

    @SerializedName("musicProgress")
    @JvmField
    var musicProgress = 0

    @SerializedName(value = "isLocalMusic")
    @JvmField
    var isLocalMusic:Int  = 0  // 是否为本地歌曲

    /**
     * Unlike the other fields it has no JvmField, so Java code reaches it through getSource and
     * setSource.
     */
    @SerializedName(value = "source")
    var source:Int  = 0

    @SerializedName(value = "authorName")
    @JvmField
    var authorName: String? = null

    @SerializedName(value = "musicClipPath")
    @JvmField
    var musicClipPath: String? = null


    /**
     * isDeleted and mStartClipTime have no SerializedName, but both travel through the Parcel.
     */
    @JvmField
    var isDeleted = false

    @JvmField
    var mStartClipTime: Int = 0


    // 已下载完成则可播放
    fun canAutoPlay(): Boolean {
        // Only FINISH counts; NORMAL or any other download state gives false.
        return state == MusicStoreAPI.DownLoadState.FINISH
    }

    /**
     * The javaClass check rejects subclasses. Example: name "A", singer "B" with ids 1 and 2 are
     * equal through the names. With an empty singer on either side, the names are skipped and ids
     * 5 and 5 decide.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        val music = other as MusicItem
        return if (!TextUtils.isEmpty(name) && name == music.name && !TextUtils.isEmpty(singer) && singer == music.singer) {
            true
        } else id == music.id
    }

    override fun hashCode(): Int {
        // equals matches by name and singer or else by id, so two equal items may share neither;
        // only a hash that is the same for every item agrees with it.
        return 0
    }

    /**
     * The companion named CREATOR becomes the static CREATOR that Parcelable unmarshalling needs.
     */
    companion object CREATOR : Parcelable.Creator<MusicItem> {
        override fun createFromParcel(parcel: Parcel): MusicItem {
            return MusicItem(parcel)
        }

        override fun newArray(size: Int): Array<MusicItem?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The write order must match the Parcel constructor field for field; the runtime states are
     * left out.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(this.id)
        dest.writeString(this.name)
        dest.writeString(this.singer)
        dest.writeString(this.musicUrl)
        dest.writeInt(this.musicSize)
        dest.writeString(this.musicMd5)
        dest.writeString(this.imgUrl)
        dest.writeLong(this.musicDuration)
        dest.writeString(this.beatConfigUrl)
        dest.writeString(this.beatConfigMd5)
        dest.writeString(this.lyricUrl)
        dest.writeInt(this.musicProgress)
        dest.writeString(this.musicPath)
        dest.writeString(this.beatConfigPath)
        dest.writeInt(this.isLocalMusic)
        dest.writeInt(this.source)
        dest.writeString(this.authorName)
        dest.writeString(this.musicClipPath)
        // Booleans go out as one byte, 1 for true and 0 for false, and the reader treats any
        // nonzero byte as true.
        dest.writeByte(if (this.isDeleted) 1.toByte() else 0.toByte())
        dest.writeByte(if (this.needToPublishMusicInfo) 1.toByte() else 0.toByte())
        dest.writeInt(this.mStartClipTime)

    }

    /**
     * Delegating to this() runs every property initializer first, then these reads overwrite the
     * parcelled fields in writeToParcel's order, leaving the three states at NORMAL.
     */
    constructor(`in`: Parcel) : this() {
        id = `in`.readLong()
        name = `in`.readString()
        singer = `in`.readString()
        musicUrl = `in`.readString()
        musicSize = `in`.readInt()
        musicMd5 = `in`.readString()
        imgUrl = `in`.readString()
        musicDuration = `in`.readLong()
        beatConfigUrl = `in`.readString()
        beatConfigMd5 = `in`.readString()
        lyricUrl = `in`.readString()
        musicProgress = `in`.readInt()
        musicPath = `in`.readString()
        beatConfigPath = `in`.readString()
        isLocalMusic = `in`.readInt()
        source = `in`.readInt()
        authorName = `in`.readString()
        musicClipPath = `in`.readString()
        isDeleted = `in`.readByte().toInt() != 0
        needToPublishMusicInfo = `in`.readByte().toInt() != 0
        mStartClipTime = `in`.readInt()
    }

    override fun describeContents(): Int {
        return 0
    }
}
