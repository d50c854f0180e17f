/*
 * Declares the result service that the binder builds. Only saveToAlbum must be implemented, and it
 * returns a file path. shareToOtherApp and postVideo have empty default bodies, so an
 * implementation that does not override them does nothing for those calls.
 */
package com.bi.basesdk.localresult

import android.app.PendingIntent
import android.content.Context
import androidx.annotation.Keep

@Keep
interface IMaterialResultService {
    fun shareToOtherApp(
        context: Context?, platform: String?, type: ShareType,
        content: String?,
        sourceFilePath: String?,
        publishId: String?, intent: PendingIntent?
    ) {

    }

    /**
     * 添加数据
     *
     * @return 生成资源的filePath
     */
    fun saveToAlbum(requestType: String, sourceFilePath: String?): String

    fun postVideo(context: Context?, content: String?, videoPath: String?) {

    }
}
