/*
 * Declares an empty class with no members or behavior.
 */
package i.a.a.flutter

class FlutterConfig
