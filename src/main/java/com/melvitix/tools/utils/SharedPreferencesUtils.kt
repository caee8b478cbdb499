package com.melvitix.tools.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Typed access to one SharedPreferences file. Every value is stored as a JSON string (Gson), so
 * get<T> reads back Int, Boolean, String, objects and lists such as List<BannerInfo>.
 */
object SharedPreferencesUtils {

    /**
     * Set by init; any access before init throws UninitializedPropertyAccessException.
     */
    lateinit var sharedPreferences: SharedPreferences
        private set

    @PublishedApi
    internal val gson = Gson()

    fun init(context: Context) {
        // This is the same file name the platform uses for an app's default preferences.
        sharedPreferences = context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
    }

    /**
     * A null value removes the key.
     */
    fun put(key: String, value: Any?) {
        if (value == null) {
            remove(key)
        } else {
            // apply writes in the background; a get right after still sees the new value.
            sharedPreferences.edit().putString(key, gson.toJson(value)).apply()
        }
    }

    /**
     * Null when the key is missing or its value does not read as T.
     */
    inline fun <reified T> get(key: String): T? = try {
        // A value stored as a non-string makes getString throw, which is caught here and read as
        // null.
        sharedPreferences.getString(key, null)?.let { gson.fromJson<T>(it, object : TypeToken<T>() {}.type) }
    } catch (e: Exception) {
        null
    }

    fun remove(key: String) {
        sharedPreferences.edit().remove(key).apply()
    }
}
