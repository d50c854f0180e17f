/*
 * Registers an empty Marker implementation through the ServiceRegister annotation.
 */
package i.a.a.cache.service

import i.common.api.Marker
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = Marker::class)
class EmptyServiceImpl : Marker
