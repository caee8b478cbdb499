package com.ixrolio.comic.mvvm.model

import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixrolio.comic.constant.Constant
import com.ixrolio.comic.mvvm.viewmodel.BaseViewModelImpl
import com.melvitix.tools.bean.Bean
import com.melvitix.tools.event.BaseEvent
import com.melvitix.tools.event.EventUtils
import java.io.IOException
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The server client: GET with a query or POST with a form, the user's token in header "token". */
object Api {
    private val gson = Gson()

    /**
     * Blocking, so call it off the main thread (send does). Null params are dropped; values go out
     * as toString(), URL-encoded in UTF-8, keys as given.
     */
    fun <T> call(path: String, params: Map<String, Any?>, post: Boolean, type: Type): Bean<T> {
        val form = params.filterValues { it != null }.entries
            .joinToString("&") { "${it.key}=${URLEncoder.encode(it.value.toString(), "UTF-8")}" }
        // GET puts the form in the query, POST sends it as the body. Example: path "a", params x=1
        // and y=null gives baseUrl + "a?x=1".
        val url = Constant.baseUrl + path + if (!post && form.isNotEmpty()) "?$form" else ""
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            // 15 s each for connect and read; a timeout throws an IOException.
            connection.connectTimeout = 15_000
            connection.readTimeout = 15_000
            if (Constant.token.isNotEmpty()) connection.setRequestProperty("token", Constant.token)
            if (post) {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                connection.outputStream.use { it.write(form.toByteArray()) }
            }
            // From 400 up the body comes from errorStream, so an error reply holding a JSON Bean
            // still parses and reaches done; a null stream becomes an IOException.
            val stream = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
            val body = stream?.bufferedReader()?.use { it.readText() }
                ?: throw IOException("HTTP ${connection.responseCode}")
            // Gson returns null for an empty body; that becomes an IOException, which send reports
            // as a network failure.
            return gson.fromJson(body, type) ?: throw IOException("empty reply")
        } finally {
            // Runs on every path, including a throw from fromJson.
            connection.disconnect()
        }
    }
}

/**
 * Sends a request off the main thread and hands the Bean to [done] on the main thread. A failure
 * goes to the view's onFail (a network failure also posts event 99); codes 401 and 402 also post
 * their event (MainActivity refreshes the token or logs out).
 */
inline fun <reified T> BaseViewModelImpl<*>.request(
    path: String, vararg params: Pair<String, Any?>, post: Boolean = false, noinline done: (Bean<T>) -> Unit
) = send(object : TypeToken<Bean<T>>() {}.type, path, params.toMap(), post, done)

fun <T> BaseViewModelImpl<*>.send(
    type: Type, path: String, params: Map<String, Any?>, post: Boolean, done: (Bean<T>) -> Unit
) {
    // Started on the next turn of the main loop, so [done] never runs inside the caller (a reply
    // quick enough to beat the switch to IO would otherwise come back before the caller's next line).
    viewModelScope.launch(Dispatchers.Main) {
        val bean = try {
            withContext(Dispatchers.IO) { Api.call<T>(path, params, post, type) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Only I/O failures (timeouts, an empty reply) post event 99; a Gson parse error
            // reaches onFail alone.
            if (e is IOException) EventUtils.post(BaseEvent(99, null))
            // With no view attached the failure is dropped.
            view?.onFail(e)
            return@launch
        }
        // The event goes out before done, and done still runs for these codes.
        if (bean.code == 401 || bean.code == 402) EventUtils.post(BaseEvent(bean.code, null))
        done(bean)
    }
}
