/*
 * Builds a fresh PayDialog on the reader's activity property each time it is called.
 */
package com.ixrolio.comic.mvvm.view.activity

import com.ixrolio.comic.mvvm.view.widget.dialog.PayDialog

class PayDialogCreator(private val readActivity: ComicReadActivity) : Function0<PayDialog> {
    override fun invoke(): PayDialog {
        return PayDialog(readActivity.activity)
    }
}
