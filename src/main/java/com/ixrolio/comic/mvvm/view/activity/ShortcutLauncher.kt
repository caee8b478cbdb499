package com.ixrolio.comic.mvvm.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.ixrolio.comic.mvvm.view.utils.VolcanoUtils

/**
 * Target of the launcher shortcuts (ShortcutUtils; extra "shortcut" = the shortcut's id): records
 * which one was used, opens the app and closes itself.
 */
class ShortcutLauncher : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The click is recorded only when the extra is present; the app opens either way.
        intent.getStringExtra("shortcut")?.let { VolcanoUtils.pageClick("shortcutClick", it) }
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing right away keeps this activity out of the back stack.
        finish()
    }
}
