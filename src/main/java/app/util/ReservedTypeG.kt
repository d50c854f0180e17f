/*
 * Declares the empty class ReservedTypeG, which has no members or state.
 */
package app.util

class ReservedTypeG
