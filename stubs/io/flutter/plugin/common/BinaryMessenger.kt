// Stand-in for the Flutter engine's messenger. It plays the Dart side of every channel, and its
// messages stay objects: there is no byte codec.
package io.flutter.plugin.common

class BinaryMessenger {

    internal val handlers = HashMap<String, MethodChannel.MethodCallHandler?>()

    /**
     * Each call that the platform made to Dart, in order.
     */
    val dartReceived = ArrayList<MethodCall>()

    /**
     * Sends a call from Dart on a channel, to the handler that the platform registered there.
     */
    fun sendFromDart(channel: String, call: MethodCall): DartResult {
        val result = DartResult()
        handlers[channel]?.onMethodCall(call, result)
        return result
    }

    /**
     * Keeps what the platform answered a call from Dart.
     */
    class DartResult : MethodChannel.Result {
        var notImplemented = false

        override fun notImplemented() {
            notImplemented = true
        }
    }
}
