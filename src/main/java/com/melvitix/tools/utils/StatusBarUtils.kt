/*
 * Adjusts the status bar through window flags and system UI visibility bits. The immersive call
 * makes the bar transparent over the content. The light call sets the icon colour and records the
 * choice in BaseConstants.isDark for other code to read.
 */
package com.melvitix.tools.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import com.melvitix.tools.constant.BaseConstants

object StatusBarUtils {

    /**
     * Transparent status bar with the content laid out behind it.
     */
    fun setStatusBarImmersive(activity: Activity) {
        activity.window.apply {
            // statusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
            // FLAG_TRANSLUCENT_STATUS cleared.
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // The OR keeps any visibility bits already set.
            decorView.systemUiVisibility = decorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            statusBarColor = Color.TRANSPARENT
        }
    }

    /**
     * light = true: a light bar with dark icons; recorded in BaseConstants.isDark.
     */
    fun setStatusBarLight(activity: Activity, light: Boolean) {
        // The light status bar bit exists from API 23; below that nothing changes on screen, yet
        // isDark is still recorded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = activity.window.decorView
            decorView.systemUiVisibility = if (light) {
                decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                // Clears only the light bit and leaves the others as they were.
                decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
        BaseConstants.isDark = light
    }
}
