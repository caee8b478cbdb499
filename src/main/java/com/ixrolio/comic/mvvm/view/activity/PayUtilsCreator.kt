package com.ixrolio.comic.mvvm.view.activity

import androidx.fragment.app.FragmentActivity
import com.ixrolio.comic.mvvm.view.utils.PayUtils

class PayUtilsCreator(private val readActivity: ComicReadActivity) : Function0<PayUtils> {

    override fun invoke(): PayUtils {
        // Throws ClassCastException unless the activity is a FragmentActivity.
        return PayUtils(readActivity.activity as FragmentActivity)
    }
}
