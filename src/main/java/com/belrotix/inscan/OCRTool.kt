/*
 * Wraps an OCR SDK so that a caller can recognize text in an image file of a chosen document type
 * and get the results back as a string map. Building an instance starts token initialization in
 * the background, and hasToken becomes true only when that succeeds. The caller sets scanType to
 * one of the ScanTypes constants and filePath to the image, then calls ocr(), which sends the
 * request to one recognizer method. Each recognizer builds SDK request parameters and submits the
 * file. In the SDK callback it answers the listener with a map and true, or with null and false
 * when the SDK reports an error or the reply is empty or cannot be parsed.
 */
package com.belrotix.inscan

import android.content.Context
import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.AccessToken
import com.baidu.ocr.sdk.model.BankCardParams
import com.baidu.ocr.sdk.model.BankCardResult
import com.baidu.ocr.sdk.model.GeneralBasicParams
import com.baidu.ocr.sdk.model.GeneralResult
import com.baidu.ocr.sdk.model.IDCardParams
import com.baidu.ocr.sdk.model.IDCardResult
import com.baidu.ocr.sdk.model.OcrRequestParams
import com.baidu.ocr.sdk.model.OcrResponseResult
import org.json.JSONException
import org.json.JSONObject
import java.io.File

/**
 * Keeps the caller's Context for every SDK call. ocr() reads scanType and filePath from fields
 * when it is invoked instead of taking them as arguments, so both must be set before each call.
 */
class OCRTool(private val context: Context) {
    /**
     * Set only by the success callback of initOCRToken. If token initialization fails it stays
     * false, and every later ocr() call reports failure to its listener.
     */
    private var hasToken = false
    /**
     * ocr() dispatches only when this equals one of the constants in ScanTypes.kt, and the empty
     * default matches none of them.
     */
    var scanType = ""
    /**
     * Path of the image read by whichever recognizer ocr() picks. It is wrapped in a File without
     * any check that the file exists.
     */
    var filePath = ""

    /**
     * Token setup starts here, so it runs once per instance. Its outcome arrives later, and any
     * ocr() call made before then sees hasToken as false.
     */
    init {
        initOCRToken()
    }

    /**
     * 获取授权文件
     */
    private fun initOCRToken() {
        val ocr = OCR.getInstance(context)
        // Passes the license file name aip.license together with the context. This listener is the
        // only place where the outcome of initialization can be observed.
        ocr.initAccessToken(object : OnResultListener<AccessToken> {
            override fun onResult(result: AccessToken) {
                result.accessToken
                // The token value is not stored in this class; only this flag records that
                // initialization succeeded.
                hasToken = true
            }
            // The error is ignored here and hasToken stays false. No listener is told, so the
            // failure only shows up later as a false reply from ocr().
            override fun onError(error: OCRError) {
            }
        }, "aip.license", context)
    }

    /**
     * OCR回调
     */
    interface OCRListener {
        fun onOCRFinish(success: Boolean?)
    }

    /**
     * OCR回调
     */
    interface ServiceListener {
        /**
         * Implementations receive either a non-null map with true, or null with false. The keys
         * depend on the recognizer: name/gender/ethnic/birthday/address/idNumber for ID cards,
         * bankCardNumber/typeName/bankName/validDate for bank cards, and a single "result" key for
         * the others.
         */
        fun onResult(result: Map<String, String>?, success: Boolean?)
    }

    /**
     * 识别
     * @param listener 回调
     */
    fun ocr(listener: ServiceListener) {
        // When there is no token, this check answers the listener at once. The individual
        // recognizer methods that check hasToken return silently instead.
        if (!hasToken) {
            listener.onResult(null, false)
            return
        }
        // scanType is compared with the constants in ScanTypes.kt. Any other value, including
        // CarReference or the empty default, returns without calling the listener.
        if (scanType == Documents) {
            ocrDocument(filePath, listener)
        } else if (scanType == IDCard) {
            ocrIDCard(filePath, listener)
        }
        else if (scanType == BankCard) {
            ocrBankCard(filePath, listener)
        }
        else if (scanType == BusinessLicense) {
            ocrBusinessLicense(filePath, listener)
        } else if (scanType == VehicleLicense) {
            ocrVehicleLicense(filePath, listener)
        } else if (scanType == DrivingLicense) {
            ocrDrivingLicense(filePath, listener)
        } else if (scanType == LicensePlate) {
            ocrLicensePlate(filePath, listener)
        } else if (scanType == Receipt) {
            ocrReceipt(filePath, listener)
        }
    }

    /**
     * 通用文字识别
     * @param filePath 文件路径
     * @param listener 回调
     */
    fun ocrDocument(filePath: String?, listener: ServiceListener) {
        // Returns without calling the listener when no token is present. Only ocr() turns that
        // case into a false reply.
        if (!hasToken) {
            return
        }
        val param = GeneralBasicParams()
        param.isDetectDirection = true
        param.imageFile = File(filePath)
        // The request is asynchronous: this method returns at once, and the listener is called
        // later from the SDK callback.
        OCR.getInstance(context).recognizeGeneralBasic(param, object : OnResultListener<GeneralResult> {
            override fun onResult(result: GeneralResult) {
                val sb = StringBuilder()
                // Joins every recognized line, each followed by a newline; for example, lines "A"
                // and "B" give "A\nB\n". An image with no words yields an empty string that is
                // still reported as success.
                for (words in result.wordList) {
                    sb.append(words.words)
                    sb.append("\n")
                }

                listener.onResult(
                    mapOf("result" to sb.toString()),
                    true
                )
            }

            // Every SDK error becomes the same null/false reply, and the OCRError details are not
            // passed on.
            override fun onError(error: OCRError) {
                listener.onResult(null, false)
            }
        })
    }

    /**
     * 身份证识别
     * @param filePath 文件路径
     * @param listener 回调
     */
    fun ocrIDCard(filePath: String?, listener: ServiceListener) {
        // Unlike the other recognizers, this one does not check hasToken before building its
        // request.
        val param = IDCardParams()
        param.imageFile = File(filePath) // 设置身份证正面照片
        param.idCardSide = "front" // 设置检测身份证正面
        param.isDetectDirection = true // 设置是否检测身份证的方向
        param.imageQuality = 20 // 设置身份证照片的质量评分阈值
// 调用身份证识别服务
        OCR.getInstance(context).recognizeIDCard(
            param,
            object : OnResultListener<IDCardResult?> {
                // The SDK may deliver a null result here, and that case is reported as failure
                // rather than as an empty map.
                override fun onResult(result: IDCardResult?) {
                    if (result != null) {
                        val message = String.format(
                            "姓名：%s\n\n性别：%s\n\n民族：%s\n\n出生：%s\n\n住址：%s\n\n身份证号：%s",
                            result.name, result.gender,
                            result.ethnic, result.birthday,
                            result.address, result.idNumber
                        )

                        // Each value is the field's toString(), so a successful reply always has
                        // all six keys. From here on this local map shadows the SDK result.
                        val result = mapOf(
                            "name" to result.name.toString(),
                            "gender" to result.gender.toString(),
                            "ethnic" to result.ethnic.toString(),
                            "birthday" to result.birthday.toString(),
                            "address" to result.address.toString(),
                            "idNumber" to result.idNumber.toString()
                        )

                        listener.onResult(result, true)
                    } else {
                        listener.onResult(null, false)
                    }
                }

                override fun onError(error: OCRError) {
                    listener.onResult(null, false)
                }
            })
    }

    /**
     * 银行卡识别
     * @param filePath 文件路径
     * @param listener 回调
     */
    fun ocrBankCard(filePath: String?, listener: ServiceListener) {
        if (!hasToken) {
            return
        }
        val param = BankCardParams()
        param.imageFile = File(filePath)
        OCR.getInstance(context)
            .recognizeBankCard(param, object : OnResultListener<BankCardResult> {
                override fun onResult(result: BankCardResult) {
                    // The expiry date is read from this raw JSON reply under result.valid_date,
                    // while the other fields come from the typed BankCardResult.
                    val res = result.jsonRes
                    // An empty reply string counts as failure, and no parse is attempted.
                    if (res.isNotEmpty()) {
                        try {
                            // getJSONObject and getString throw JSONException when result or
                            // valid_date is missing, and the catch below turns that into a
                            // null/false reply.
                            var validDate = JSONObject(
                                res
                            ).getJSONObject("result").getString(
                                "valid_date"
                            )
                            var message: String

                            // Starts as the unknown label. Only the Debit and Credit card types
                            // replace it, so any other type keeps the default.
                            var typeName = "未知"
                            if (result.bankCardType ==
                                BankCardResult.BankCardType.Debit) {
                                typeName = "借记卡"
                            } else if (result.bankCardType ==
                                BankCardResult.BankCardType.Credit) {
                                typeName = "信用卡"
                            }

                            message = String.format(
                                "卡号：%s\n\n类型：%s\n\n发卡行：%s\n\n有效期：%s",
                                result.bankCardNumber, typeName, result.bankName, validDate
                            )

                            // validDate is passed on exactly as the JSON string holds it, with no
                            // reformatting.
                            val result = mapOf(
                                "bankCardNumber" to result.bankCardNumber.toString(),
                                "typeName" to typeName,
                                "bankName" to result.bankName.toString(),
                                "validDate" to validDate
                            )

                            listener.onResult(result, true)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            listener.onResult(null, false)
                        }
                    } else {
                        listener.onResult(null, false)
                    }
                }

                override fun onError(error: OCRError) {
                    listener.onResult(null, false)
                }
            })
    }

    /**
     * 行驶证识别
     * @param filePath 文件路径
     * @param listener 回调
     */
    fun ocrVehicleLicense(filePath: String?, listener: ServiceListener) {
        if (!hasToken) {
            return
        }
        val param = OcrRequestParams()
        param.setImageFile(File(filePath))
        OCR.getInstance(context).recognizeVehicleLicense(param, object : OnResultListener<OcrResponseResult> {
            override fun onResult(result: OcrResponseResult) {
                val res = result.jsonRes
                if (res.isNotEmpty()) {
                    try {
                        val obj = JSONObject(res)
                        // Expects words_result to be an object whose values are themselves
                        // objects, each holding a words string. Any entry of another shape throws,
                        // and the whole reply becomes null/false.
                        val resultObj = obj.getJSONObject("words_result")
                        val keys = resultObj.keys()
                        var resultText: String = ""
                        while (keys.hasNext()) {
                            val key = keys.next()
                            val wordsObj = resultObj.getJSONObject(key)
                            val value = wordsObj.getString("words")
                            // Each field becomes "key: value" followed by a blank line; for
                            // example, key a with words b adds "a: b\n\n". Field order follows the
                            // JSON object's key iterator.
                            resultText += "$key: $value\n\n"
                        }
                        // Unlike the ID card and bank card paths, the fields are not split into
                        // separate map entries; they arrive as one formatted string under
                        // "result".
                        listener.onResult(mapOf("result" to resultText), true)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        listener.onResult(null, false)
                    }
                } else {
                    listener.onResult(null, false)
                }
            }

            override fun onError(error: OCRError) {
                listener.onResult(null, false)
            }
        })
    }

    /**
     * 驾驶证识别
     * @param filePath 文件路径
     * @param listener 回调
     */
    fun ocrDrivingLicense(filePath: String?, listener: ServiceListener) {
        // Uses the same guard and the same key-by-key parsing as ocrVehicleLicense; only the SDK
        // recognizer it calls is different.
        if (!hasToken) {
            return
        }
        val param = OcrRequestParams()
        param.setImageFile(File(filePath))
        OCR.getInstance(context).recognizeDrivingLicense(param, object : OnResultListener<OcrResponseResult> {
            override fun onResult(result: OcrResponseResult) {
                val res = result.jsonRes
                if (res.isNotEmpty()) {
                    try {
                        val obj = JSONObject(result.jsonRes)
                        val resultObj = obj.getJSONObject("words_result")
                        val keys = resultObj.keys()
                        var resultText: String = ""
                        while (keys.hasNext()) {
                            val key = keys.next()
                            val wordsObj = resultObj.getJSONObject(key)
                            val value = wordsObj.getString("words")
                            // A key whose words value is empty still adds a line, which then reads
                            // "key: " followed by a blank line.
                            resultText += "$key: $value\n\n"
                        }

                        listener.onResult(mapOf("result" to resultText), true)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        listener.onResult(null, false)
                    }
                } else {
                    listener.onResult(null, false)
                }
            }

            override fun onError(error: OCRError) {
                listener.onResult(null, false)
            }
        })
    }

    /**
     * 车牌识别
     * @param filePath 文件路径
     * @param listener 回调
     */
    fun ocrLicensePlate(filePath: String?, listener: ServiceListener) {
        // Unlike the other license readers, this one expects words_result to hold flat color and
        // number strings rather than nested objects.
        if (!hasToken) {
            return
        }
        val param = OcrRequestParams()
        param.setImageFile(File(filePath))
        OCR.getInstance(context).recognizeLicensePlate(param, object : OnResultListener<OcrResponseResult> {
            override fun onResult(result: OcrResponseResult) {
                val res = result.jsonRes
                if (res.isNotEmpty()) {
                    try {
                        val obj = JSONObject(result.jsonRes)
                        val resultObj = obj.getJSONObject("words_result")
                        var color = resultObj.getString("color")
                        // Only the five listed English color names are translated; for example,
                        // "blue" becomes the blue label. Any other value is shown exactly as the
                        // service returned it.
                        when (color) {
                            "white" -> color = "白色"
                            "yellow" -> color = "黄色"
                            "green" -> color = "绿色"
                            "blue" -> color = "蓝色"
                            "unknown" -> color = "未知"
                        }
                        val number = resultObj.getString("number")
                        val numberText = "车牌号码: $number\n\n"
                        // The output is the plate number line followed by the color line, and each
                        // line ends with a blank line.
                        val resultText = "${numberText}车牌颜色: $color\n\n"

                        listener.onResult(mapOf("result" to resultText), true)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        listener.onResult(null, false)
                    }
                } else {
                    listener.onResult(null, false)
                }
            }

            override fun onError(error: OCRError) {
                listener.onResult(null, false)
            }
        })
    }

    /**
     * 营业执照识别
     * @param filePath 文件路径
     * @param listener 回调
     */
    fun ocrBusinessLicense(filePath: String?, listener: ServiceListener) {
        // Uses the same guard and key-by-key formatting as ocrVehicleLicense, applied to the
        // business license reply.
        if (!hasToken) {
            return
        }
        val param = OcrRequestParams()
        param.setImageFile(File(filePath))
        OCR.getInstance(context).recognizeBusinessLicense(param, object : OnResultListener<OcrResponseResult> {
            override fun onResult(result: OcrResponseResult) {
                val res = result.jsonRes
                if (res.isNotEmpty()) {
                    try {
                        val obj = JSONObject(result.jsonRes)
                        val resultObj = obj.getJSONObject("words_result")
                        val keys = resultObj.keys()
                        var resultText: String = ""
                        while (keys.hasNext()) {
                            val key = keys.next()
                            val wordsObj = resultObj.getJSONObject(key)
                            val value = wordsObj.getString("words")
                            resultText += "$key: $value\n\n"
                        }

                        listener.onResult(mapOf("result" to resultText), true)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        listener.onResult(null, false)
                    }
                } else {
                    listener.onResult(null, false)
                }
            }

            override fun onError(error: OCRError) {
                listener.onResult(null, false)
            }
        })
    }

    /**
     * 发票识别
     * @param filePath 文件路径
     * @param listener 回调
     */
    fun ocrReceipt(filePath: String?, listener: ServiceListener) {
        if (!hasToken) {
            return
        }
        val param = OcrRequestParams()
        param.setImageFile(File(filePath))
        // Sent as a raw key/value request parameter to ask for orientation detection, with the
        // value given as the string "true".
        param.putParam("detect_direction", "true")
        OCR.getInstance(context).recognizeReceipt(param,
            object : OnResultListener<OcrResponseResult> {
                override fun onResult(result: OcrResponseResult) {
                    val res = result.jsonRes
                    if (res.isNotEmpty()) {
                        try {
                            val obj = JSONObject(result.jsonRes)
                            // Here words_result is read as an array of line objects, not the keyed
                            // object that the license readers expect. An object in its place
                            // throws JSONException and yields null/false.
                            val resultArray = obj.getJSONArray("words_result")
                            var resultText: String = ""
                            for (i in 0 until resultArray.length()) {
                                val wordsObj = resultArray.getJSONObject(i)
                                val value = wordsObj.getString("words")
                                // Lines are joined with single newlines, so "A" then "B" give
                                // "A\nB\n". This matches the general text recognizer's format
                                // rather than the blank-line format of the license readers.
                                resultText = "$resultText$value\n"
                            }

                            listener.onResult(mapOf("result" to resultText), true)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            listener.onResult(null, false)
                        }
                    } else {
                        listener.onResult(null, false)
                    }
                }

                override fun onError(error: OCRError) {
                    listener.onResult(null, false)
                }
            })
    }
}
