/*
 * Lists the two result kinds, video and image, as lowercase constants.
 */
package com.bi.basesdk.localresult

enum class ResultType {
    video,
    image;
}
