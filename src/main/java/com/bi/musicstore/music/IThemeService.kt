/*
 * Supplies a style resource; MSServices uses MusicStoreTheme instead whenever this returns 0.
 */
package com.bi.musicstore.music

import androidx.annotation.StyleRes

interface IThemeService {
    @StyleRes
    fun getThemeRes(): Int
}
