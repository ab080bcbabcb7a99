// Stand-ins for the OCR SDK's results, which the OCR stand-in fills from the service's reply.
package com.baidu.ocr.sdk.model

class AccessToken(val accessToken: String)

/**
 * A recognised piece of text; it reads as its words.
 */
class WordSimple(val words: String) {
    override fun toString() = words
}

class GeneralResult(val wordList: List<WordSimple>)

class IDCardResult(
    val name: WordSimple?,
    val gender: WordSimple?,
    val ethnic: WordSimple?,
    val birthday: WordSimple?,
    val address: WordSimple?,
    val idNumber: WordSimple?
)

class BankCardResult(
    val jsonRes: String,
    val bankCardNumber: String,
    val bankName: String,
    val bankCardType: BankCardType
) {
    enum class BankCardType { Unknown, Debit, Credit }
}

class OcrResponseResult(val jsonRes: String)
