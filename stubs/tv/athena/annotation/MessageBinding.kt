// Stand-in for the athena framework's event annotation: marks an event-bus receiver method (kept at runtime).
package tv.athena.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class MessageBinding
