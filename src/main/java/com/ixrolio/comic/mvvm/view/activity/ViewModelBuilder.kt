package com.ixrolio.comic.mvvm.view.activity

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.ixrolio.comic.mvvm.contract.BaseView
import com.ixrolio.comic.mvvm.viewmodel.BaseViewModelImpl
import kotlin.reflect.KClass

/**
 * Gets the view model from the owner's store and builds it against the view.
 */
fun <V : BaseView, VM : BaseViewModelImpl<V>> ViewModelStoreOwner.viewModel(clazz: KClass<VM>, view: V): VM =
    ViewModelProvider(this)[clazz.java].apply { build(view) }
