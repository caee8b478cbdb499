package com.melvitix.tools.constant

/**
 * Process-wide and not saved, so it is false again in a new process.
 */
object BaseConstants {
    /**
     * True while the status bar shows dark icons (a light bar); kept by StatusBarUtils.setStatusBarLight.
     */
    var isDark: Boolean = false
}
