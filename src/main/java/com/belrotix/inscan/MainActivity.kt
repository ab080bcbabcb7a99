/*
 * Hosts the Flutter UI, registers the scan channel, and turns a finished camera capture into OCR
 * results for Flutter. configureFlutterEngine hands this activity to FlutterPlugin so the plugin
 * can launch the camera for a result. When the camera returns OK, the activity signals that
 * scanning has started. It then gives OCRTool the stored scan type and path, and reports either
 * success with the path and result map or failure.
 */
package com.belrotix.inscan

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugins.GeneratedPluginRegistrant

class MainActivity: FlutterActivity() {

    private lateinit var ocrTool: OCRTool

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // onActivityResult relies on this lateinit being set.
        ocrTool = OCRTool(this)
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine)

        val binaryMessenger = flutterEngine.dartExecutor.binaryMessenger
        FlutterPlugin.registerWith(binaryMessenger, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled captures and other request codes are ignored, so Flutter gets no callback for
        // them.
        if (requestCode == REQUEST_CODE_ACCURATE_BASIC  && resultCode == RESULT_OK) {
            // Channel calls are posted to the main looper, so they run on the main thread whatever
            // thread the code runs on.
            Handler(Looper.getMainLooper()).post {
                FlutterPlugin.doCall("scanOCRIng", null)
            }
            // These are copied before ocr so the tool uses the values from the latest scanOCR
            // call.
            ocrTool.scanType = FlutterPlugin.scanType
            ocrTool.filePath = FlutterPlugin.filePath
            ocrTool.ocr(object : OCRTool.ServiceListener {
                override fun onResult(result: Map<String, String>?, success: Boolean?) {
                    // A null or false success, or a null result, is reported as failure.
                    if (success == true && result != null) {
                        val model: Map<String, Any> = mapOf("filePath" to FlutterPlugin.filePath, "result" to result)
                        Handler(Looper.getMainLooper()).post {
                            FlutterPlugin.doCall("scanOCRSuccess", model)
                        }
                    } else {
                        Handler(Looper.getMainLooper()).post {
                            FlutterPlugin.doCall("scanOCRFail", null)
                        }
                    }
                }
            })
        }
    }
    
    companion object {
        /**
         * The same code is used in FlutterPlugin's launch and in the check above.
         */
        const val REQUEST_CODE_ACCURATE_BASIC = 107
    }
    
}
