/*
 * Top-level helpers converting JSON strings to objects and back, creating a new Gson per call.
 */
package app.util

import java.lang.reflect.Type

fun <T> fromJson(jsonStr: String, type: Type): T? {
    return com.google.gson.Gson().fromJson(jsonStr,type)
}

fun toJson(any: Any) :String? {
    return com.google.gson.Gson().toJson(any)
}
