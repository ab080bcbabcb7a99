package com.belrotix.inscan

import android.os.Looper
import com.baidu.ocr.ui.camera.CameraActivity
import io.flutter.plugin.common.MethodCall
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app under Robolectric and plays Dart and the host around one scan:
 * mvn -q test -Dtest=ScanExample -DscanType=IDCard
 */
@RunWith(RobolectricTestRunner::class)
class ScanExample {
    @Test
    fun scan() {
        val app = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val calls = scanOCR(app, System.getProperty("scanType"))
        println()
        for (call in calls) {
            println("Dart received ${call.method}: ${call.arguments}")
        }
    }
}

const val CHANNEL = "com.belrotix.inscan_flutter_plugin"

fun dart(app: MainActivity) = app.flutterEngine!!.dartExecutor.binaryMessenger

/**
 * Calls scanOCR from Dart, runs the camera screen that the app started and hands its result back
 * for the app's request code; returns each call that Dart has received.
 */
fun scanOCR(app: MainActivity, scanType: String?): List<MethodCall> {
    dart(app).sendFromDart(CHANNEL, MethodCall("scanOCR", mapOf("scanType" to scanType)))
    val started = shadowOf(app).nextStartedActivityForResult
    val camera = shadowOf(Robolectric.buildActivity(CameraActivity::class.java, started.intent).create().get())
    shadowOf(app).receiveResult(started.intent, camera.resultCode, camera.resultIntent)
    shadowOf(Looper.getMainLooper()).idle()
    return dart(app).dartReceived
}
