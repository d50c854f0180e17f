/*
 * Declares an empty interface with no members to implement.
 */
package i.common.api

interface Marker
