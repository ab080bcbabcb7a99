/*
 * Handles the Flutter channel call that starts a scan by opening the camera screen for a result.
 * The handler copies the call's language, scan type and output path into companion fields, which
 * MainActivity reads once the camera returns. registerWith must run before doCall, since doCall
 * dereferences the channel it creates. Outcomes go to Flutter as new method calls through doCall.
 */
package com.belrotix.inscan

import android.app.Activity
import android.content.Intent
import com.baidu.ocr.ui.camera.CameraActivity
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * The Dart side must use this same channel name.
 */
private const val flutter_plugin_inscan = "com.belrotix.inscan_flutter_plugin"

class FlutterPlugin : MethodChannel.MethodCallHandler {

    private val activity: Activity

    constructor(activity: Activity) {
        this.activity = activity
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {

        if (call.method == "scanOCR") {

            // Missing arguments come back as null, and the null checks below then keep the earlier
            // values.
            val language = call.argument<String>("languageType")
            val path = call.argument<String>("filePath")
            val type = call.argument<String>("scanType")

            // 点击开启相机扫描
            val intent = Intent(activity, CameraActivity::class.java)
            // Every scan uses the same path from FileUtil.
            val filePath: String = FileUtil.getSaveFile(activity.application).absolutePath
            intent.putExtra("outputFilePath", filePath)
            System.out.print("filePath：$filePath")
            // For example, "BankCard" maps to "bankCard", and anything else, including null, maps
            // to "general".
            if (type == "IDCard") {
                intent.putExtra("contentType", "IDCardFront")
            } else if (type == "BankCard") {
                intent.putExtra("contentType", "bankCard")
            } else {
                intent.putExtra("contentType", "general")
            }
            // The outcome reaches MainActivity.onActivityResult under this request code.
            activity.startActivityForResult(intent, MainActivity.REQUEST_CODE_ACCURATE_BASIC)
            // These fields can be set after the launch because the result arrives later.
            if (language != null) {
                languageType = language
            }
            if (filePath != null) {
                FlutterPlugin.filePath = filePath
            }
            if (type != null) {
                scanType = type
            }
        } else {
            result.notImplemented()
        }
    }


    companion object {
        private var channel: MethodChannel? = null
        /**
         * This default stays until a call passes languageType.
         */
        var languageType: String = "CHN_ENG"
        var filePath: String = ""
        var scanType: String = ""
        /**
         * Each call replaces the channel and its handler.
         */
        fun registerWith(messenger: BinaryMessenger, activity: Activity) {
            channel = MethodChannel(messenger, flutter_plugin_inscan)
            channel!!.setMethodCallHandler(FlutterPlugin(activity))
        }


        fun doCall(methodName: String, params: Map<String, Any>?) {
            channel!!.invokeMethod(methodName, params)
        }
    }
}
