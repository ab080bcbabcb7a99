// Stand-in for the OCR SDK's camera screen. A camera is a device, so it takes no picture: the
// photo is whatever file stands at its outputFilePath extra, and it finishes at once with RESULT_OK.
package com.baidu.ocr.ui.camera

import android.app.Activity
import android.os.Bundle

class CameraActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(RESULT_OK)
        finish()
    }
}
