package com.ixrolio.comic.mvvm.view.utils

import com.bytedance.applog.AppLog
import com.melvitix.tools.base.BaseExtension.asJson
import org.json.JSONObject

object VolcanoUtils {

    /**
     *  页面展示
     */
    fun pageShow(string: String, value: String) {
        // Each event carries exactly one key/value pair.
        val map = mapOf(string to value)
        uploadLog("TestPageShow", map)
    }

    /**
     *  点击
     */
    fun pageClick(string: String, value: String) {
        val map = mapOf(string to value)
        uploadLog("TestPageClick", map)
    }

    /**
     *  支付成功
     */
    fun paySuccess(string: String, value: String) {
        val map = mapOf(string to value)
        uploadLog("TestPaySuccess", map)
    }

    fun lockVipPop(string: String, value: String) {
        uploadLog("TestLockVipPop", mapOf(string to value))
    }

    fun openBottomPop(string: String, value: String) {
        uploadLog("TestOpenBottomPop", mapOf(string to value))
    }

    fun floatClick(click: String, page: String, location: String) {
        uploadLog("TestFloatClick", mapOf("click" to click, "page" to page, "location" to location))
    }

    fun close(page: String, value: String = "close") {
        uploadLog("TestClose", mapOf(page to value))
    }

    fun login(idNumber: String) {
        AppLog.setUserUniqueID(idNumber)
    }

    fun logOut() {
        // Passing null clears the user id set by login.
        AppLog.setUserUniqueID(null)
    }

    private fun uploadLog(eventName: String, map: Map<String, String>) {
        val entity = map.entries
        val json = JSONObject()
        entity.forEach {
            json.put(it.key, it.value)
        }
        // Logs the same JSON that is sent as the event parameters.
        log(json.asJson())
        AppLog.onEventV3(eventName, json)
    }
}
