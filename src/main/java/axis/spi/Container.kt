/*
 * Declares a memberless interface that holds an empty nested Item class.
 */
package axis.spi

interface Container {

    class Item
}
