/*
 * Binds each CommentList to a comment row, loading the avatar with Coil and setting the name, time
 * and text; no click handler is registered for the rows.
 */
package com.ixrolio.comic.mvvm.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import coil.load
import com.ixrolio.comic.databinding.ItemComicDetailCommentBinding
import com.ixrolio.comic.mvvm.model.bean.comment.CommentList
import com.melvitix.tools.base.BaseRecyclerViewAdapter

/**
 * Comment rows: avatar, nickname, time and text.
 */
class ComicDetailCommentAdapter(context: Context) :
    BaseRecyclerViewAdapter<ItemComicDetailCommentBinding, CommentList>(context) {
    override fun show(binding: ItemComicDetailCommentBinding, data: CommentList, position: Int) {
        binding.ivAvatar.load(data.avatar)
        binding.tvName.text = data.nickname
        binding.tvTime.text = data.time
        binding.tvContent.text = data.content
    }

    /**
     * This overload inflates a new row binding, while the View overload below only binds to views
     * that are already inflated.
     */
    override fun setViewBinding(inflater: LayoutInflater, parent: ViewGroup, attachToRoot: Boolean): ItemComicDetailCommentBinding =
        ItemComicDetailCommentBinding.inflate(inflater, parent, attachToRoot)

    override fun setViewBinding(view: View): ItemComicDetailCommentBinding = ItemComicDetailCommentBinding.bind(view)
}
