/*
 * Declares an empty interface; BaseImpl implements it without adding members.
 */
package u.a.k.base

interface BaseMarker
