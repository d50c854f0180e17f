package app.util

import java.lang.reflect.Type

/**
 * The caller picks T; type must describe that same T.
 */
fun <T> fromJson(jsonStr: String, type: Type): T? {
    return i.o.f.e_2().l(jsonStr,type)
}

fun toJson(any: Any) :String? {
    return i.o.f.e_2().t(any)
}
