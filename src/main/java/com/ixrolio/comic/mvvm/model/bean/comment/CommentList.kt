/*
 * Holds one comment of a getCommentList reply; every field is nullable.
 */
package com.ixrolio.comic.mvvm.model.bean.comment

class CommentList(
    val id: String? = null,
    val nickname: String? = null,
    val avatar: String? = null,
    val content: String? = null,
    val time: String? = null,
)
