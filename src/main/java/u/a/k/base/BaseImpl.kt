/*
 * Declares an empty class implementing the member-less BaseMarker interface, adding nothing.
 */
package u.a.k.base

class BaseImpl: BaseMarker
