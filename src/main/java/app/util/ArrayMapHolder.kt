/*
 * Holds one private SimpleArrayMap from String keys to nullable values, inside a singleton.
 */
package app.util

import androidx.collection.SimpleArrayMap

object ArrayMapHolder {
    private val map = SimpleArrayMap<String, Any?>()
}
