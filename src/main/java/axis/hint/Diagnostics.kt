/*
 * Declares an empty class that holds an empty nested Listener interface.
 */
package axis.hint

class Diagnostics {

    interface Listener
}
