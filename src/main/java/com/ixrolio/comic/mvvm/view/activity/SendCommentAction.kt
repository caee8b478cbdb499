/*
 * Posts a comment for the current chapter; with either id missing nothing happens, otherwise the
 * text is kept in sendText, the input is cleared and hidden, then sent.
 */
package com.ixrolio.comic.mvvm.view.activity

import com.melvitix.tools.utils.ViewUtils

class SendCommentAction(private val readActivity: ComicReadActivity) : (String) -> Unit {
    override fun invoke(text: String) {
        if (readActivity.comicId.isNullOrEmpty() or readActivity.content?.id.isNullOrEmpty()) return

        readActivity.sendText = text
        readActivity.binding.controller.etComment.setText("")
        ViewUtils.hideKeyboard(readActivity.binding.controller.etComment)
        readActivity.commentViewModel.sendComment(readActivity.comicId!!, readActivity.content?.id!!, text)
    }

}
