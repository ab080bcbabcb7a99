// Stand-in for the registrant that the Flutter tool generates for an app's pub plugins. This app
// has none that run here beside its own channel, so it registers nothing.
package io.flutter.plugins

import io.flutter.embedding.engine.FlutterEngine

object GeneratedPluginRegistrant {
    fun registerWith(flutterEngine: FlutterEngine) {
    }
}
