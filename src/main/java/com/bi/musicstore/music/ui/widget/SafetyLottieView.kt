/*
 * Lottie view whose setAnimation overloads load the composition synchronously from an asset or a
 * raw resource, close the stream and apply the result only when parsing succeeded. Any exception
 * is printed and swallowed, so a bad file leaves the current animation unchanged instead of
 * crashing.
 */
package com.bi.musicstore.music.ui.widget

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.RawRes

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory

import java.util.zip.ZipInputStream

import app.log.AppLog

class SafetyLottieView : LottieAnimationView {

    companion object {
        const val TAG = "SafetyLottieView"
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun setAnimation(assetName: String) {
        try {
            AppLog.i(TAG, "Load Animation Begin! $assetName")
            var inputStream = context.assets.open(assetName)
            // Case-insensitive check: "a.ZIP" is read as a zip archive, any other name as JSON.
            if (assetName.endsWith(".zip", true)) {
                inputStream = ZipInputStream(inputStream)
            }
            val compositionResult = if (inputStream is ZipInputStream) {
                // The key prefix keeps asset names apart from raw resource ids in Lottie's cache.
                LottieCompositionFactory.fromZipStreamSync(inputStream, "key_asset_$assetName")
            } else {
                LottieCompositionFactory.fromJsonInputStreamSync(inputStream, "key_asset_$assetName")
            }
            // A failed close is only printed; the already parsed result is still applied.
            try {
                inputStream.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // value is null when parsing failed, and the previous composition then stays.
            compositionResult.value?.also {
                setComposition(it)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun setAnimation(@RawRes rawRes: Int) {
        try {
            val inputStream = context.resources.openRawResource(rawRes)

            // Raw resources are always parsed as JSON, never as zip.
            val compositionResult = LottieCompositionFactory.fromJsonInputStreamSync(inputStream, "key_raw_$rawRes")

            try {
                inputStream.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            compositionResult.value?.also {
                setComposition(it)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

}
