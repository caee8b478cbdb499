package com.ixrolio.comic.mvvm.model.bean

import com.ixrolio.comic.mvvm.view.utils.SkipUtil

/** An ad slot's content; dumpType/loginType as SkipUtil.skip(ad) reads them. */
class AD(
    val adId: Int = 0,
    val icon: String? = null,
    val loginType: Int? = null,
    val dumpType: Int? = null,
    val bookId: String? = null,
    val chapterId: String? = null,
    val name: String? = null,
    val h5: String? = null,
) {
    /**
     * Hands the whole ad to SkipUtil.skip, which picks the target from dumpType.
     */
    fun onClick() = SkipUtil.skip(this)
}
