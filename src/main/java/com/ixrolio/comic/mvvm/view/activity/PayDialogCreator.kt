package com.ixrolio.comic.mvvm.view.activity

import android.content.Context
import com.ixrolio.comic.mvvm.view.widget.dialog.PayDialog

class PayDialogCreator(private val readActivity: ComicReadActivity) : Function0<PayDialog> {
    override fun invoke(): PayDialog {
        // Needs the activity to be a Context, or the cast throws.
        return PayDialog(readActivity.activity as Context)
    }
}
