/*
 * Routes navigation from banners, ads and plain type codes to the app's activities. Every launch
 * goes through `ActivityUtils.getCurrentActivity()`, so nothing starts when that returns null.
 * Each of the three `skip` overloads maps a numeric type to a helper, and unmatched numbers do
 * nothing. The helpers put string extras into a `Bundle` and start the target. The ad overload
 * first checks `loginType` against whether `Constant.user` is set and opens one-key login through
 * `ShanYanUtil` when the ad does not apply.
 */
package com.ixrolio.comic.mvvm.view.utils

import android.content.Intent
import android.os.Bundle

import com.ixrolio.comic.constant.Constant
import com.ixrolio.comic.mvvm.model.bean.AD
import com.ixrolio.comic.mvvm.model.bean.BannerInfo
import com.ixrolio.comic.mvvm.model.bean.ChapterList
import com.ixrolio.comic.mvvm.model.bean.Comic
import com.ixrolio.comic.mvvm.view.activity.ComicDetailActivity
import com.ixrolio.comic.mvvm.view.activity.ComicReadActivity
import com.ixrolio.comic.mvvm.view.activity.PrivacyActivity
import com.ixrolio.comic.mvvm.view.activity.VipActivity
import com.ixrolio.comic.mvvm.view.activity.WalletActivity
import com.ixrolio.comic.mvvm.view.activity.WebViewActivity
import com.melvitix.tools.base.BaseExtension
import com.melvitix.tools.utils.ActivityUtils

object SkipUtil {
    fun skip(bannerInfo: BannerInfo) {
        // In banners, 3 opens a web page with "title" and "url" extras; the plain-type overload
        // uses 3 for the wallet instead.
        when (bannerInfo.dumpType) {
            1 -> skipComicDetail(bannerInfo.bookId.toString())
            2 -> skipComicReadActivity(bannerInfo.bookId.toString(), bannerInfo.chapterId.toString())
            3 -> {
                val bundle = Bundle()
                bundle.putString("title", bannerInfo.title)
                bundle.putString("url", bannerInfo.h5Url)
                ActivityUtils.getCurrentActivity()?.apply {
                    val intent = Intent(this, WebViewActivity::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
            4 -> skipWalletActivity()
            5 -> skipVipActivity()
        }
    }

    fun skip(ad: AD, location: String? = null, comicId: String? = null) {
        // `loginType` 1 needs a stored user, 2 needs none, and 3 accepts either. Any other case,
        // such as 2 while a user is stored, goes to the login branch instead.
        if((ad.loginType == 1 && Constant.user != null)
            ||  (ad.loginType == 2 && Constant.user == null) ||
            ad.loginType == 3
        ){
            when (ad.dumpType) {
                1 -> skipComicDetail(ad.bookId)
                2 -> {
                    val bundle = Bundle()
                    bundle.putString("comicId", ad.bookId)
                    bundle.putString("chapterId",  ad.chapterId)
                    // An ad missing either id opens nothing, because the helper returns early.
                    skipComicReadActivity(ad.bookId ,ad.chapterId)
                }
                3 -> {
                    val bundle = Bundle()
                    bundle.putString("title", ad.name)
                    bundle.putString("url", ad.h5)
                    ActivityUtils.getCurrentActivity()?.apply {
                        val intent = Intent(this, WebViewActivity::class.java)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                }
                // The location is forwarded under the "form" key together with the comic id.
                4 -> skipWalletActivity(location, comicId)
                5 -> skipVipActivity(location, comicId)
                // Opens `PrivacyActivity` with "form" set to "floatVipPrivacy".
                7 -> {
                    val bundle = Bundle()
                    bundle.putString("form", "floatVipPrivacy")
                    ActivityUtils.getCurrentActivity()?.apply {
                        val intent = Intent(this, PrivacyActivity::class.java)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                }
            }
        }else{
            // If one-key login is not ready, this ends in the SMS login activity.
            ShanYanUtil.openLoginAuth(ActivityUtils.getCurrentActivity())
        }

    }

    /**
     * In this numbering 3 is wallet and 4 is VIP, unlike the banner and ad codes, where 3 is a web
     * page.
     */
    fun skip(type: Int, bookId: String?,chapterId:String?) {
        when (type) {
            1 -> skipComicDetail(bookId)
            2 -> skipComicReadActivity(bookId, chapterId)
            3 -> skipWalletActivity()
            4 -> skipVipActivity()
        }
    }


    /**
     * Has no empty check, so a null `chapterList` still starts the reader, with null "comicId" and
     * "chapterId". The comic travels as JSON from `asJson` under "comic".
     */
    fun skipComicReadActivity(chapterList: ChapterList?, comic: Comic?) {
        val bundle = Bundle()
        bundle.putString("comicId", chapterList?.work_id)
        bundle.putString("chapterId", chapterList?.chapter_id)
        bundle.putString("comic", BaseExtension{ asJson(comic)}   )
        ActivityUtils.getCurrentActivity()?.apply {
            val intent = Intent(this, ComicReadActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    fun skipComicReadActivity(comicId: String?, chapterId: String?) {
        // Returns silently when either id is null or empty, e.g. comicId "12" with chapterId ""
        // starts nothing.
        if (comicId.isNullOrEmpty() || chapterId.isNullOrEmpty()) return
        val bundle = Bundle()
        bundle.putString("comicId", comicId)
        bundle.putString("chapterId", chapterId)
        ActivityUtils.getCurrentActivity()?.apply {
            val intent = Intent(this, ComicReadActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    /**
     * The id is passed under "comicDetailPageId", not "comicId".
     */
    fun skipComicDetail(id: String?) {
        if (id.isNullOrEmpty()) return
        val bundle = Bundle()
        bundle.putString("comicDetailPageId", id)
        ActivityUtils.getCurrentActivity()?.apply {
            val intent = Intent(this, ComicDetailActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    /**
     * Null arguments are still put into the bundle as null extras.
     */
    fun skipVipActivity(location: String? = null, comicId: String? = null) {
        val bundle = Bundle()
        bundle.putString("form", location)
        bundle.putString("comicId", comicId)
        ActivityUtils.getCurrentActivity()?.apply {
            val intent = Intent(this, VipActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    /**
     * Uses the same "form" and "comicId" keys as `skipVipActivity`.
     */
    fun skipWalletActivity(location: String? = null, comicId: String? = null) {
        val bundle = Bundle()
        bundle.putString("form", location)
        bundle.putString("comicId", comicId)
        ActivityUtils.getCurrentActivity()?.apply {
            val intent = Intent(this, WalletActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }
}
