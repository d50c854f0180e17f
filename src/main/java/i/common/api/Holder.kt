/*
 * Declares an empty class with no members or behavior.
 */
package i.common.api

class Holder
