/*
 * Lists the share kinds, text and video, taken by shareToOtherApp.
 */
package com.bi.basesdk.localresult

enum class ShareType {
    text,
    video;
}
