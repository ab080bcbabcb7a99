// Stand-in for the OCR SDK's result callback.
package com.baidu.ocr.sdk

import com.baidu.ocr.sdk.exception.OCRError

interface OnResultListener<in T> {
    fun onResult(result: T)

    fun onError(error: OCRError)
}
