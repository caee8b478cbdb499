/*
 * Shows the reader's catalog dialog with the activity's support fragment manager.
 */
package com.ixrolio.comic.mvvm.view.activity

class ShowCatalogAction(private val readActivity: ComicReadActivity) : Function0<Unit> {
    override fun invoke() {
        readActivity.catalogDialog.show(readActivity.supportFragmentManager)
    }
}
