/*
 * Both view models post a comment with the same parameters. The list model also pages the
 * comments. Replies are passed to the bound view when it exists.
 */
package com.ixrolio.comic.mvvm.viewmodel

import com.ixrolio.comic.mvvm.contract.CommentContract
import com.ixrolio.comic.mvvm.model.bean.comment.CommentList
import com.ixrolio.comic.mvvm.model.request

class CommentViewModelImpl : BaseViewModelImpl<CommentContract.CommentView>(), CommentContract.CommentViewModel {
    override fun sendComment(comicId: String, chapterId: String?, text: String) =
        request<Any>("comment/send", "comic_id" to comicId, "chapter_id" to chapterId, "content" to text, post = true) {
            view?.sendComment(it)
        }
}

class CommentListViewModelImpl : BaseViewModelImpl<CommentContract.CommentListView>(),
    CommentContract.CommentListViewModel {
    /**
     * page and size are sent as given, so paging is driven by the caller.
     */
    override fun getCommentList(comicId: String, type: Int, page: Int, size: Int) = request<List<CommentList>>(
        "comment/list", "comic_id" to comicId, "type" to type, "page" to page, "size" to size
    ) { view?.getCommentList(it) }

    override fun sendComment(comicId: String, chapterId: String?, text: String) =
        request<Any>("comment/send", "comic_id" to comicId, "chapter_id" to chapterId, "content" to text, post = true) {
            view?.sendComment(it)
        }
}
