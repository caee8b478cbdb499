/*
 * Declares the view and view model pairs for the comic screens: reader, detail page, liked list,
 * home and leaderboard. A screen calls a view model method and gets the reply through the View
 * method of the same name, as a Bean with code and data. Failures reach BaseView.onFail instead.
 */
package com.ixrolio.comic.mvvm.contract

import com.ixrolio.comic.mvvm.model.bean.ChapterDetails
import com.ixrolio.comic.mvvm.model.bean.Comic
import com.ixrolio.comic.mvvm.model.bean.HomeInfo
import com.melvitix.tools.bean.Bean

interface ComicContract {
    interface ComicReadView : BaseView {
        fun getChapterDetails(bean: Bean<ChapterDetails>)
        /**
         * getPrev and getNext each have their own callback, so the reader can tell which neighbour
         * a ChapterDetails answers.
         */
        fun getPrev(bean: Bean<ChapterDetails>)
        fun getNext(bean: Bean<ChapterDetails>)
        fun buyChapter(bean: Bean<Any>)
        fun watchAdUnlockChapter(bean: Bean<Int>)
    }

    /** A locked chapter (paid, not bought, no VIP) comes with its first picture only. */
    interface ComicReadViewModel {
        fun getChapterDetails(workId: String, chapterId: String)
        fun getPrev(workId: String, chapterId: String)
        fun getNext(workId: String, chapterId: String)
        /** Pays the chapter's price from the user's score. */
        fun buyChapter(workId: String, chapterId: String)
        fun watchAdUnlockChapter(chapterId: String, type: Int = 0)
    }

    interface ComicDetailsView : BaseView {
        /** data: salted Base64 (Base64Util) of a JSON List<ChapterList>. */
        fun getChapterList(bean: Bean<String>)
        fun getComicDetails(bean: Bean<Comic>)
    }

    interface ComicDetailsViewModel {
        fun getComicDetails(comicId: String)
        /**
         * Its reply is the encoded String of getChapterList(bean), which the view decodes itself.
         */
        fun getChapterList(comicId: String)
    }

    interface ComicLikeView : BaseView {
        fun getLikeList(bean: Bean<List<Comic>>)
    }

    interface ComicLikeViewModel {
        fun getLikeList()
    }

    interface HomeView : BaseView {
        fun getHome(bean: Bean<HomeInfo>)
    }

    interface HomeViewModel {
        fun getHome()
    }

    interface LeaderboardView : BaseView {
        fun getLeaderboard(bean: Bean<List<Comic>>)
    }

    interface LeaderboardViewModel {
        fun getLeaderboard()
    }
}
