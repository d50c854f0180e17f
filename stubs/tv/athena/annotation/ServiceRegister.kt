// Stand-in for the athena framework's service annotation: marks the implementation of a service interface.
package tv.athena.annotation

import kotlin.reflect.KClass

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ServiceRegister(val serviceInterface: KClass<*>)
