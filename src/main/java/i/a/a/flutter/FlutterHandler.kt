/*
 * Contract for components that register themselves on a Flutter BinaryMessenger.
 */
package i.a.a.flutter

import io.flutter.plugin.common.BinaryMessenger

interface FlutterHandler {

    fun handle(binaryMessenger: BinaryMessenger)
}
