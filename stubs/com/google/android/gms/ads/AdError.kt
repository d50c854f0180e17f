// Stand-in for AdMob's AdError (no ads SDK here): an error code, its domain and message.
package com.google.android.gms.ads

class AdError(val code: Int, val message: String, val domain: String)
