/*
 * Builds a new PayUtils on the reader's activity property on each call.
 */
package com.ixrolio.comic.mvvm.view.activity

import com.ixrolio.comic.mvvm.view.utils.PayUtils

class PayUtilsCreator(private val readActivity: ComicReadActivity) : Function0<PayUtils> {

    override fun invoke(): PayUtils {
        return PayUtils(readActivity.activity)
    }
}
