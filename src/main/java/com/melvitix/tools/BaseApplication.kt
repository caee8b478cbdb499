/*
 * Application base: attachBaseContext installs MultiDex and sets the web data directory suffix,
 * then onCreate stores getRebootAfterRecycling() in ActivityUtils, initialises the preference,
 * toast and vibrator helpers, and finally calls the subclass init().
 */
package com.melvitix.tools

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import com.melvitix.tools.utils.ActivityUtils
import com.melvitix.tools.utils.SharedPreferencesUtils
import com.melvitix.tools.utils.ToastUtils
import com.melvitix.tools.utils.VibratorUtils
import com.melvitix.tools.utils.WebUtils

abstract class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        ActivityUtils.rebootAfterRecycling = getRebootAfterRecycling()

        SharedPreferencesUtils.init(this)
        ToastUtils.init(this)
        VibratorUtils.init(this)
        // Runs last, so subclass code can use the helpers set up above.
        init()
    }

    abstract fun getRebootAfterRecycling(): Class<*>?

    abstract fun init()

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
        WebUtils.setDataDirectorySuffix(this)
    }
}
