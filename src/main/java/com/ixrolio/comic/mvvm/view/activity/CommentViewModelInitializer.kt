/*
 * Supplies the CommentViewModelImpl scoped to the reading activity. ViewModelProvider keeps one
 * instance per activity, and build runs again on each invoke.
 */
package com.ixrolio.comic.mvvm.view.activity

import androidx.lifecycle.ViewModelProvider
import com.ixrolio.comic.mvvm.viewmodel.CommentViewModelImpl
import kotlin.jvm.functions.Function0

class CommentViewModelInitializer(private val comicReadActivity: ComicReadActivity) :
        Function0<CommentViewModelImpl> {
    override fun invoke(): CommentViewModelImpl =
            ViewModelProvider(comicReadActivity)[CommentViewModelImpl::class.java].apply { build(comicReadActivity) }
}
