/*
 * Declares Tag, an interface with no members.
 */
package axis.spi

interface Tag {}
