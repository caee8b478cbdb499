/*
 * Stateless factory object that returns whatever MultiplexDialog.payResultDialog builds, typed as
 * a dialog fragment over the two-button subtitle layout binding.
 */
package com.ixrolio.comic.mvvm.view.activity

import com.ixrolio.comic.databinding.DialogSubtitleTwoButtonBinding
import com.ixrolio.comic.mvvm.view.utils.MultiplexDialog
import com.melvitix.tools.base.FastDialogFragment

object PaySuccessDialogCreator : Function0<FastDialogFragment<DialogSubtitleTwoButtonBinding>> {
    override fun invoke(): FastDialogFragment<DialogSubtitleTwoButtonBinding> {
        return MultiplexDialog.payResultDialog()
    }
}
