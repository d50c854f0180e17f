/*
 * Builds the four services; each create call may return null, and MSServices accepts null.
 */
package com.bi.musicstore.music

interface IMsServicesFactory {
    fun createMusicSrv(): IMusicService?
    fun createBizSrv(): IBizService?
    fun createAdSrv(): IAdService?
    fun createThemeSrv(): IThemeService?
}
