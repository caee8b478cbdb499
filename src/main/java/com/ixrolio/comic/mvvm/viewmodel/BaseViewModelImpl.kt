package com.ixrolio.comic.mvvm.viewmodel

import androidx.lifecycle.ViewModel
import com.ixrolio.comic.mvvm.contract.BaseView
import com.ixrolio.comic.mvvm.model.bean.UserInfo
import com.ixrolio.comic.mvvm.view.utils.UserUtils
import com.melvitix.tools.bean.Bean

/** Base of the XxxViewModelImpl classes: results go to the view given to build. */
abstract class BaseViewModelImpl<V : BaseView> : ViewModel() {
    /**
     * Only build and onCleared change it.
     */
    var view: V? = null
        private set

    fun build(view: V) {
        this.view = view
    }

    override fun onCleared() {
        // Replies arriving after this are dropped, since every callback goes through view?.
        view = null
    }
}

/** A user reply that succeeded is stored: with [method], as a login (event 103), else as a refresh. */
internal fun Bean<UserInfo>.store(method: String? = null) = apply {
    // A failed reply or one without data is stored nowhere. The bean is still returned unchanged.
    if (code != 200 || data == null) return@apply
    if (method == null) UserUtils.refreshUser(this) else UserUtils.saveUserInfo(this, method)
}
