/*
 * Sealed two-case type that holds either a Left value or a Right value.
 */
package app.util

sealed class Either<out L, out R> {
    data class Left<L>(var a: L) : Either<L, Nothing>()
    data class Right<out R>(val b: R) : Either<Nothing, R>()

    inline fun <R:Any?> wrapRight(t: R): Either.Right<R> = Either.Right(t)
}
