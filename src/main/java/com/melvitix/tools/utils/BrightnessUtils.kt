package com.melvitix.tools.utils

import android.app.Activity
import android.provider.Settings

/**
 * Brightness on the 0..255 scale of the system setting.
 */
object BrightnessUtils {

    /**
     * Sets this activity window's brightness; the system setting is left alone.
     */
    fun setScreenBrightness(activity: Activity, brightness: Int) {
        val window = activity.window
        window.attributes = window.attributes.apply {
            // The window takes 0..1 and out-of-range input is clamped; for example, 128 gives
            // about 0.502.
            screenBrightness = brightness.coerceIn(0, 255) / 255f
        }
    }

    /**
     * The system brightness setting, 125 if it cannot be read.
     */
    fun getScreenBrightness(activity: Activity): Int =
        Settings.System.getInt(activity.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 125)
}
