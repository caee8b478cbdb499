/*
 * Pairs the screens that show ad slots and ad popups with the view models that fetch them. Each
 * view model call is answered by the same-named View method with the server's Bean.
 */
package com.ixrolio.comic.mvvm.contract

import com.ixrolio.comic.mvvm.model.bean.AD
import com.ixrolio.comic.mvvm.model.bean.PopContentBean
import com.ixrolio.comic.mvvm.model.bean.PopSwitchBean
import com.melvitix.tools.bean.Bean

interface AdContract {
    interface AdView : BaseView {
        fun getAD(bean: Bean<List<AD>>)
        /**
         * Has an empty default, so ad views that never unlock chapters need not override it.
         */
        fun watchAdUnlockChapter(bean: Bean<Int>) {}
    }

    interface AdViewModel {
        /** position: the ad slot ("9" start dialog, "17" reader, "18" quit dialog). */
        fun getAD(position: String)
        fun watchAdUnlockChapter(chapterId: String)
    }

    interface AdPopControllerView : BaseView {
        fun popSwitch(bean: Bean<PopSwitchBean>)
        fun popContent(bean: Bean<PopContentBean>)
    }

    interface AdPopControllerViewModel {
        fun popSwitch()
    }
}
