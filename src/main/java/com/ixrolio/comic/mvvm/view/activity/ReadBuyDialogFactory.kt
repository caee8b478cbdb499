/*
 * Singleton factory that returns a new ReadBuyDialog on each invoke, so it can serve as a lazy
 * initializer.
 */
package com.ixrolio.comic.mvvm.view.activity

import com.ixrolio.comic.mvvm.view.widget.dialog.ReadBuyDialog
import kotlin.jvm.functions.Function0

internal object ReadBuyDialogFactory : Function0<ReadBuyDialog> {
  override fun invoke(): ReadBuyDialog = ReadBuyDialog()
}
