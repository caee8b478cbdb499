/*
 * Each view model sends one request per call and hands the reply Bean to the matching view method.
 * The calls go through the bound view, so replies arriving after onCleared, or before build, reach
 * nobody. Nothing is cached here.
 */
package com.ixrolio.comic.mvvm.viewmodel

import com.ixrolio.comic.mvvm.contract.ComicContract
import com.ixrolio.comic.mvvm.model.bean.ChapterDetails
import com.ixrolio.comic.mvvm.model.bean.Comic
import com.ixrolio.comic.mvvm.model.bean.HomeInfo
import com.ixrolio.comic.mvvm.model.request
import com.melvitix.tools.bean.Bean

class ComicReadViewModelImpl : BaseViewModelImpl<ComicContract.ComicReadView>(), ComicContract.ComicReadViewModel {
    /**
     * Shared by the three chapter calls. They send the same request and differ only in which view
     * method receives the reply, picked by the receiver lambda done.
     */
    private fun chapter(workId: String, chapterId: String, done: ComicContract.ComicReadView.(Bean<ChapterDetails>) -> Unit) =
        request<ChapterDetails>("comic/chapter", "comic_id" to workId, "chapter_id" to chapterId) { view?.done(it) }

    override fun getChapterDetails(workId: String, chapterId: String) = chapter(workId, chapterId) { getChapterDetails(it) }
    /**
     * The chapter id given is sent as is. The reply goes to getPrev rather than getChapterDetails,
     * so the view can tell the results apart.
     */
    override fun getPrev(workId: String, chapterId: String) = chapter(workId, chapterId) { getPrev(it) }
    override fun getNext(workId: String, chapterId: String) = chapter(workId, chapterId) { getNext(it) }

    override fun buyChapter(workId: String, chapterId: String) =
        request<Any>("comic/buyChapter", "comic_id" to workId, "chapter_id" to chapterId, post = true) { view?.buyChapter(it) }

    /**
     * Unlike AdViewModelImpl's call with the same name, this adds the type parameter.
     */
    override fun watchAdUnlockChapter(chapterId: String, type: Int) =
        request<Int>("ad/unlockChapter", "chapter_id" to chapterId, "type" to type, post = true) {
            view?.watchAdUnlockChapter(it)
        }
}

class ComicDetailsViewModelImpl : BaseViewModelImpl<ComicContract.ComicDetailsView>(),
    ComicContract.ComicDetailsViewModel {
    override fun getComicDetails(comicId: String) =
        request<Comic>("comic/detail", "comic_id" to comicId) { view?.getComicDetails(it) }

    /**
     * The reply is typed as a raw String, not a parsed list.
     */
    override fun getChapterList(comicId: String) =
        request<String>("comic/chapters", "comic_id" to comicId) { view?.getChapterList(it) }
}

class ComicLikeViewModelImpl : BaseViewModelImpl<ComicContract.ComicLikeView>(), ComicContract.ComicLikeViewModel {
    override fun getLikeList() = request<List<Comic>>("comic/like") { view?.getLikeList(it) }
}

class HomeViewModelImpl : BaseViewModelImpl<ComicContract.HomeView>(), ComicContract.HomeViewModel {
    override fun getHome() = request<HomeInfo>("home") { view?.getHome(it) }
}

class LeaderboardViewModelImpl : BaseViewModelImpl<ComicContract.LeaderboardView>(),
    ComicContract.LeaderboardViewModel {
    override fun getLeaderboard() = request<List<Comic>>("comic/leaderboard") { view?.getLeaderboard(it) }
}
