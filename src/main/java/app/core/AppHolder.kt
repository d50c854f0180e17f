/*
 * Holds the process Application globally, which stays null until assigned.
 */
package app.core

import android.app.Application

object AppHolder {
    var application: Application? = null
}
