/*
 * Declares an empty class that has no members, state or behaviour.
 */
package u.a.k.image

class ImageFormat
