/*
 * Declares the comment screens' contracts: a single-comment sender, and a comment list that can
 * also send and like. Replies come back through the View method of the same name.
 */
package com.ixrolio.comic.mvvm.contract

import com.ixrolio.comic.mvvm.model.bean.comment.CommentList
import com.melvitix.tools.bean.Bean

interface CommentContract {
    interface CommentView : BaseView {
        fun sendComment(bean: Bean<Any>)
    }

    interface CommentViewModel {
        /**
         * chapterId is nullable while comicId is not, so send fills comicId with an empty string.
         */
        fun sendComment(comicId: String, chapterId: String?, text: String)

        /** The server finds the comic from the chapter. */
        fun send(chapterId: String, text: String) = sendComment("", chapterId, text)
    }

    interface CommentListView : BaseView {
        fun getCommentList(bean: Bean<List<CommentList>>)
        fun sendComment(bean: Bean<Any>)
        fun likeComment(bean: Bean<Any>)
    }

    interface CommentListViewModel {
        /** Newest first. */
        fun getCommentList(comicId: String, type: Int, page: Int, size: Int)
        fun sendComment(comicId: String, chapterId: String?, text: String)
    }
}
