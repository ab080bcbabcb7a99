package com.belrotix.inscan

/**
 * 通用文字识别
 */
const val Documents = "Documents"

/**
 * 身份证识别
 */
const val IDCard = "IDCard"

/**
 * 车险识别
 */
const val CarReference = "CarReference"

/**
 * 银行卡识别
 */
const val BankCard = "BankCard"

/**
 * 行驶证识别
 */
const val VehicleLicense = "VehicleLicense"

/**
 * 驾驶证识别
 */
const val DrivingLicense = "DrivingLicense"

/**
 * 车牌识别
 */
const val LicensePlate = "LicensePlate"

/**
 * 营业执照识别
 */
const val BusinessLicense = "BusinessLicense"

/**
 * 发票识别
 */
const val Receipt = "Receipt"
