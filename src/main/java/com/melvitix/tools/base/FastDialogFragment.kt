/*
 * A concrete dialog fragment with empty hooks, so callers configure it only through onBinding and
 * the chained setters.
 */
package com.melvitix.tools.base

import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding

class FastDialogFragment<B : ViewBinding>(override val inflate: (LayoutInflater) -> B) : BaseDialogFragment<B>() {
    override fun init() {
    }

    override fun setListeners() {
    }

    override fun onClick(v: View?) {
    }
}
