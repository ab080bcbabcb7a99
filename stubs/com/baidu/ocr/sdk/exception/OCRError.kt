// Stand-in for the OCR SDK's error.
package com.baidu.ocr.sdk.exception

class OCRError(message: String) : Exception(message)
