package com.bi.basesdk.localresult

import android.app.PendingIntent
import android.content.Context
import androidx.annotation.Keep

@Keep
interface IMaterialResultService {
    /**
     * Empty default body: an implementation that does not override this silently ignores the share
     * request.
     */
    fun shareToOtherApp(
        context: Context?, content: String?, shareType: ShareType,
        qqAppId: String?,
        qZoneAppId: String?,
        wxAppId: String?, pendingIntent: PendingIntent?
    ) {

    }

    /**
     * 添加数据
     *
     * @return 生成资源的filePath
     */
    fun saveToAlbum(path: String, title: String?): String

    fun postVideo(context: Context?, content: String?, videoPath: String?) {

    }
}
