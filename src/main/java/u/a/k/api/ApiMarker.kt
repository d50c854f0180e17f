/*
 * Declares an empty interface with no members for implementers to provide.
 */
package u.a.k.api

interface ApiMarker
