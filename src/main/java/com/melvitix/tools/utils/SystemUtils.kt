/*
 * Reads the device brand and model from Build and the install channel from manifest meta-data.
 */
package com.melvitix.tools.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

object SystemUtils {

    val brand: String
        get() = Build.BRAND

    val model: String
        get() = Build.MODEL

    /**
     * The channel named by the manifest meta-data UMENG_CHANNEL, or null.
     */
    fun getChannel(context: Context): String? = try {
        // metaData is null when no meta-data is declared, which gives null; any value type is
        // turned into text.
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.get("UMENG_CHANNEL")?.toString()
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
}
