/*
 * Each method sends one request and passes the reply Bean to the view's method of the same name. A
 * reply is dropped when no view was given to build or after onCleared.
 */
package com.ixrolio.comic.mvvm.viewmodel

import com.ixrolio.comic.mvvm.contract.AdContract
import com.ixrolio.comic.mvvm.model.bean.AD
import com.ixrolio.comic.mvvm.model.bean.PopSwitchBean
import com.ixrolio.comic.mvvm.model.request

class AdViewModelImpl : BaseViewModelImpl<AdContract.AdView>(), AdContract.AdViewModel {
    override fun getAD(position: String) = request<List<AD>>("ad/list", "position" to position) { view?.getAD(it) }

    /**
     * This is a posted request with only the chapter id; the reader's version also sends a type.
     */
    override fun watchAdUnlockChapter(chapterId: String) =
        request<Int>("ad/unlockChapter", "chapter_id" to chapterId, post = true) { view?.watchAdUnlockChapter(it) }
}

class AdPopControllerViewModelImpl : BaseViewModelImpl<AdContract.AdPopControllerView>(),
    AdContract.AdPopControllerViewModel {
    override fun popSwitch() = request<PopSwitchBean>("ad/popSwitch") { view?.popSwitch(it) }
}
