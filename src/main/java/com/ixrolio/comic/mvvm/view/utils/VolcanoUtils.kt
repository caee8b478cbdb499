/*
 * Sends analytics events through AppLog. Each public event method picks a fixed event name and
 * puts its arguments into a string map. uploadLog turns that map into a JSONObject, writes it to
 * the local log and passes it to AppLog.onEventV3. login and logOut set or clear the user unique
 * ID in AppLog.
 */
package com.ixrolio.comic.mvvm.view.utils

import com.bytedance.applog.AppLog
import com.melvitix.tools.base.BaseExtension.asJson
import org.json.JSONObject

object VolcanoUtils {

    /**
     *  页面展示
     */
    fun pageShow(key: String, value: String) {
        uploadLog("TestPageShow", mapOf(key to value))
    }

    /**
     *  点击
     */
    fun pageClick(key: String, value: String) {
        uploadLog("TestPageClick", mapOf(key to value))
    }

    /**
     *  支付成功
     */
    fun paySuccess(key: String, value: String) {
        uploadLog("TestPaySuccess", mapOf(key to value))
    }

    fun lockVipPop(key: String, value: String) {
        uploadLog("TestLockVipPop", mapOf(key to value))
    }

    fun openBottomPop(key: String, value: String) {
        uploadLog("TestOpenBottomPop", mapOf(key to value))
    }

    /**
     * Unlike the other events, this one uses the fixed keys click, page and location.
     */
    fun floatClick(click: String, page: String, location: String) {
        uploadLog("TestFloatClick", mapOf("click" to click, "page" to page, "location" to location))
    }

    fun close(page: String, value: String = "close") {
        // The page name becomes the JSON key, so close("reader") sends {"reader":"close"}.
        uploadLog("TestClose", mapOf(page to value))
    }

    fun login(idNumber: String) {
        AppLog.setUserUniqueID(idNumber)
    }

    fun logOut() {
        AppLog.setUserUniqueID(null)
    }

    private fun uploadLog(eventName: String, map: Map<String, String>) {
        val json = JSONObject()
        map.entries.forEach {
            json.put(it.key, it.value)
        }
        log(json.asJson())
        AppLog.onEventV3(eventName, json)
    }
}
