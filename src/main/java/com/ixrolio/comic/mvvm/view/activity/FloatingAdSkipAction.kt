/*
 * Passes the given floating ad to SkipUtil with the source tag floating and the current comic id.
 */
package com.ixrolio.comic.mvvm.view.activity

import com.ixrolio.comic.mvvm.model.bean.AD
import com.ixrolio.comic.mvvm.view.utils.SkipUtil

class FloatingAdSkipAction(private val ad: AD, private val comicReadActivity: ComicReadActivity) : () -> Unit {
    override fun invoke() {
        SkipUtil.skip(ad, "floating", comicReadActivity.comicId)
    }
}
