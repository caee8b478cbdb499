/*
 * Holds the system vibrator, looked up in init; it stays null before init or when the service is
 * not a Vibrator.
 */
package com.melvitix.tools.utils

import android.app.Application
import android.content.Context
import android.os.Vibrator

object VibratorUtils {

    var vibrator: Vibrator? = null
        private set

    fun init(application: Application) {
        vibrator = application.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
    }
}
