package com.belrotix.inscan

import android.app.Activity
import android.os.Looper
import com.baidu.ocr.ui.camera.CameraActivity
import io.flutter.plugin.common.MethodCall
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ScanTest {
    /**
     * Built on first use; JUnit makes a new instance for each test, so each test gets a fresh
     * activity and messenger.
     */
    private val app by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }

    /**
     * The stub licence server refuses every token, so reflection is the only way this flag becomes
     * true.
     */
    private val hasToken = OCRTool::class.java.getDeclaredField("hasToken").apply { isAccessible = true }

    private fun ocrTool() = MainActivity::class.java.getDeclaredField("ocrTool").apply { isAccessible = true }.get(app)

    /**
     * Passes the token check as the token callback would, writes the photo that holds the
     * service's reply, and scans it; returns Dart's last call.
     */
    private fun scan(scanType: String, reply: String): MethodCall {
        // Must come before the scan; otherwise the flag stays false, as the first test checks.
        hasToken.setBoolean(ocrTool(), true)
        FileUtil.getSaveFile(app).writeText(reply)
        return scanOCR(app, scanType).last()
    }

    private fun result(scanType: String, reply: String) = (scan(scanType, reply).arguments as Map<*, *>)["result"] as Map<*, *>

    /**
     * Text-producing scan types nest their text one level deeper; for Documents with one line "A"
     * this gives "A\n".
     */
    private fun text(scanType: String, reply: String) = result(scanType, reply)["result"]

    private fun assertFails(scanType: String, reply: String) = assertEquals("scanOCRFail", scan(scanType, reply).method)

    @Test
    fun startRegistersChannelAndTokenIsRefused() {
        // Without a registered handler, sendFromDart leaves notImplemented false, so true here
        // also proves that the channel is registered.
        assertTrue(dart(app).sendFromDart(CHANNEL, MethodCall("getVersion", null)).notImplemented)
        assertFalse(hasToken.getBoolean(ocrTool()))
    }

    @Test
    fun scanOCROpensCameraForScanType() {
        val photo = File(app.filesDir, "pic.jpg").absolutePath
        // A null scanType falls through to the general camera content type.
        for ((scanType, contentType) in listOf("IDCard" to "IDCardFront", "BankCard" to "bankCard", null to "general")) {
            dart(app).sendFromDart(CHANNEL, MethodCall("scanOCR", mapOf("scanType" to scanType)))
            val started = shadowOf(app).nextStartedActivityForResult
            assertEquals(MainActivity.REQUEST_CODE_ACCURATE_BASIC, started.requestCode)
            assertEquals(CameraActivity::class.java.name, started.intent.component!!.className)
            assertEquals(photo, started.intent.getStringExtra("outputFilePath"))
            assertEquals(contentType, started.intent.getStringExtra("contentType"))
        }
    }

    @Test
    fun cameraResultAnswersDart() {
        // No token and no reply file: Dart hears scanOCRIng and then scanOCRFail.
        assertEquals(listOf("scanOCRIng", "scanOCRFail"), scanOCR(app, Documents).map { it.method })

        // dartReceived keeps every call for the activity's life, so it is cleared between cases.
        dart(app).dartReceived.clear()
        val success = scan(Documents, """{"words_result":[{"words":"A"}]}""")
        assertEquals(listOf("scanOCRIng", "scanOCRSuccess"), dart(app).dartReceived.map { it.method })
        assertEquals(mapOf("filePath" to FileUtil.getSaveFile(app).absolutePath, "result" to mapOf("result" to "A\n")), success.arguments)

        dart(app).dartReceived.clear()
        dart(app).sendFromDart(CHANNEL, MethodCall("scanOCR", mapOf("scanType" to Documents)))
        // A cancelled camera with null data must leave Dart with no calls at all, not even
        // scanOCRIng.
        shadowOf(app).receiveResult(shadowOf(app).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<MethodCall>(), dart(app).dartReceived)
    }

    @Test
    fun documentsGiveEachLineFollowedByNewline() {
        assertEquals("A\nB\n", text(Documents, """{"words_result":[{"words":"A"},{"words":"B"}]}"""))
    }

    @Test
    fun idCardGivesSixKeys() {
        val reply = """{"words_result":{"姓名":{"words":"张三"},"性别":{"words":"男"},"民族":{"words":"汉"},
            "出生":{"words":"19900101"},"住址":{"words":"北京市"},"身份证号":{"words":"110101199001011234"}}}"""
        assertEquals(
            mapOf("name" to "张三", "gender" to "男", "ethnic" to "汉", "birthday" to "19900101", "address" to "北京市", "idNumber" to "110101199001011234"),
            result(IDCard, reply)
        )
    }

    @Test
    fun bankCardGivesFourKeysAndNeedsValidDate() {
        val reply = """{"result":{"bank_card_number":"6222 0200","bank_name":"工商银行","bank_card_type":%d%s}}"""
        val validDate = ""","valid_date":"12/30""""
        assertEquals(
            mapOf("bankCardNumber" to "6222 0200", "typeName" to "借记卡", "bankName" to "工商银行", "validDate" to "12/30"),
            result(BankCard, reply.format(1, validDate))
        )
        assertEquals("信用卡", result(BankCard, reply.format(2, validDate))["typeName"])
        assertEquals("未知", result(BankCard, reply.format(0, validDate))["typeName"])
        // With no valid_date the scan fails, even though every other field is present.
        assertFails(BankCard, reply.format(1, ""))
    }

    @Test
    fun licencesGiveKeyAndWordsInReplyOrder() {
        val reply = """{"words_result":{"号牌号码":{"words":"京A12345"},"车辆类型":{"words":"小型轿车"}}}"""
        for (scanType in listOf(VehicleLicense, DrivingLicense, BusinessLicense)) {
            // Each field reads "key: words" and then a blank line, in the order the reply gives.
            assertEquals("号牌号码: 京A12345\n\n车辆类型: 小型轿车\n\n", text(scanType, reply))
            // A field that has no words makes the scan fail.
            assertFails(scanType, """{"words_result":{"号牌号码":{"location":1}}}""")
        }
    }

    @Test
    fun licensePlateGivesNumberAndColourInChinese() {
        // The colour "blue" comes back in Chinese.
        assertEquals("车牌号码: 京A12345\n\n车牌颜色: 蓝色\n\n", text(LicensePlate, """{"words_result":{"number":"京A12345","color":"blue"}}"""))
        assertFails(LicensePlate, """{"words_result":{"color":"blue"}}""")
    }

    @Test
    fun receiptGivesEachLineFollowedByNewline() {
        assertEquals("A\nB\nC\n", text(Receipt, """{"words_result":[{"words":"A"},{"words":"B"},{"words":"C"}]}"""))
    }

    @Test
    fun emptyReplyFails() {
        assertFails(VehicleLicense, "")
    }
}
