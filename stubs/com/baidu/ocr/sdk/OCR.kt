// Stand-in for Baidu's OCR SDK, its licence server and its recognition service. No OCR is done:
// the photo, the params' image file, holds the service's JSON reply for that photo, and each
// recognize call hands it on in the form of its result. The licence server always refuses.
package com.baidu.ocr.sdk

import android.content.Context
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
import com.baidu.ocr.sdk.model.WordSimple
import org.json.JSONObject
import java.io.File

class OCR private constructor() {

    /**
     * The licence server refuses every token.
     */
    fun initAccessToken(listener: OnResultListener<AccessToken>, licenseFile: String, context: Context) {
        listener.onError(OCRError("licence $licenseFile refused"))
    }

    fun recognizeGeneralBasic(params: GeneralBasicParams, listener: OnResultListener<GeneralResult>) =
        reply(params.imageFile, listener) { json ->
            val lines = JSONObject(json).getJSONArray("words_result")
            GeneralResult((0 until lines.length()).map { WordSimple(lines.getJSONObject(it).getString("words")) })
        }

    fun recognizeIDCard(params: IDCardParams, listener: OnResultListener<IDCardResult>) =
        reply(params.imageFile, listener) { json ->
            val fields = JSONObject(json).getJSONObject("words_result")
            fun word(label: String) = fields.optJSONObject(label)?.let { WordSimple(it.getString("words")) }
            IDCardResult(word("姓名"), word("性别"), word("民族"), word("出生"), word("住址"), word("身份证号"))
        }

    fun recognizeBankCard(params: BankCardParams, listener: OnResultListener<BankCardResult>) =
        reply(params.imageFile, listener) { json ->
            val card = JSONObject(json).getJSONObject("result")
            val type = when (card.optInt("bank_card_type")) {
                1 -> BankCardResult.BankCardType.Debit
                2 -> BankCardResult.BankCardType.Credit
                else -> BankCardResult.BankCardType.Unknown
            }
            BankCardResult(json, card.optString("bank_card_number"), card.optString("bank_name"), type)
        }

    fun recognizeVehicleLicense(params: OcrRequestParams, listener: OnResultListener<OcrResponseResult>) =
        reply(params.getImageFile(), listener, ::OcrResponseResult)

    fun recognizeDrivingLicense(params: OcrRequestParams, listener: OnResultListener<OcrResponseResult>) =
        reply(params.getImageFile(), listener, ::OcrResponseResult)

    fun recognizeLicensePlate(params: OcrRequestParams, listener: OnResultListener<OcrResponseResult>) =
        reply(params.getImageFile(), listener, ::OcrResponseResult)

    fun recognizeBusinessLicense(params: OcrRequestParams, listener: OnResultListener<OcrResponseResult>) =
        reply(params.getImageFile(), listener, ::OcrResponseResult)

    fun recognizeReceipt(params: OcrRequestParams, listener: OnResultListener<OcrResponseResult>) =
        reply(params.getImageFile(), listener, ::OcrResponseResult)

    /**
     * Reads the service's reply from the photo; a photo that can't be read, or a reply that parse
     * rejects, goes to onError.
     */
    private fun <T> reply(photo: File?, listener: OnResultListener<T>, parse: (String) -> T) {
        val result = try {
            parse(photo!!.readText())
        } catch (e: Exception) {
            listener.onError(OCRError(e.toString()))
            return
        }
        listener.onResult(result)
    }

    companion object {
        private val instance = OCR()

        fun getInstance(context: Context) = instance
    }
}
