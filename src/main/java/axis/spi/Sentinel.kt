/*
 * Declares Sentinel, an interface with no members.
 */
package axis.spi

interface Sentinel
