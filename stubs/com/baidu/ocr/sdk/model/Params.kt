// Stand-ins for the OCR SDK's request params: they keep what the caller sets.
package com.baidu.ocr.sdk.model

import java.io.File

class GeneralBasicParams {
    var isDetectDirection = false
    var imageFile: File? = null
}

class IDCardParams {
    var imageFile: File? = null
    var idCardSide: String? = null
    var isDetectDirection = false
    var imageQuality = 0
}

class BankCardParams {
    var imageFile: File? = null
}

class OcrRequestParams {
    private var imageFile: File? = null
    /**
     * Nothing in these stubs reads the params stored here, so they reach no service, whereas the
     * SDK's own request params are sent with the recognition request.
     */
    private val params = HashMap<String, String>()

    fun setImageFile(imageFile: File) {
        this.imageFile = imageFile
    }

    fun getImageFile() = imageFile

    fun putParam(key: String, value: String) {
        params[key] = value
    }
}
