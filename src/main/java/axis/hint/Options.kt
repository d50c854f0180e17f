/*
 * Declares an empty class that holds an empty nested Builder class.
 */
package axis.hint

class Options {
    class Builder
}
