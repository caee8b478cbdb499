/*
 * Singleton factory that returns a new CatalogDialog on each invoke, so it can serve as a lazy
 * initializer.
 */
package com.ixrolio.comic.mvvm.view.activity

import com.ixrolio.comic.mvvm.view.widget.dialog.CatalogDialog
import kotlin.jvm.functions.Function0

internal object CatalogDialogFactory : Function0<CatalogDialog> {
    override fun invoke(): CatalogDialog = CatalogDialog()
}
