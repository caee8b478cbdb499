/*
 * A cashier sheet that shows the pay channels for one pay item and reports the chosen channel. The
 * channel list, the selected index and the adapter live in fields from construction, so data can
 * be set before the view exists; init attaches the adapter and shows the price. A row tap only
 * moves the selection. Pay reads the selection, calls the listener and dismisses.
 */
package com.ixrolio.comic.mvvm.view.widget.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixrolio.comic.R
import com.ixrolio.comic.databinding.DialogPayBinding
import com.ixrolio.comic.mvvm.model.bean.CheckoutCounter
import com.ixrolio.comic.mvvm.model.bean.PayItem
import com.ixrolio.comic.mvvm.view.adapter.CashierAdapter
import com.melvitix.tools.base.BaseDialogFragment

/**
 * Cashier desk: the pay channels ([CashierAdapter], first one chosen) for one pay item. "Pay"
 * calls the listener with (channel type, pay item, channel, channel position) and closes.
 */
class PayDialog(context: Context) : BaseDialogFragment<DialogPayBinding>() {
    override val inflate: (LayoutInflater) -> DialogPayBinding = DialogPayBinding::inflate

    /**
     * Built once with the constructor's context and kept across view creation, so setDataList
     * works before the dialog is shown.
     */
    private val adapter = CashierAdapter(context)
    private var list: List<CheckoutCounter> = emptyList()
    private var selected = -1
    private var payItem: PayItem? = null
    private var onClickListener: ((Int, PayItem?, CheckoutCounter, Int) -> Unit)? = null

    init {
        gravity = Gravity.BOTTOM
        windowAnimations = R.style.dialog_anim_bottom_up
        adapter.setOnItemClick { _, _, _, position ->
            selected = position
            adapter.notifyCheckPosition(position)
        }
    }

    fun setDataList(list: List<CheckoutCounter>): PayDialog {
        this.list = list
        adapter.set(list)
        // A new list always selects its first channel, or -1 when it is empty.
        selected = if (list.isEmpty()) -1 else 0
        adapter.notifyCheckPosition(selected)
        return this
    }

    fun setPayItem(item: PayItem?): PayDialog {
        payItem = item
        // Views are touched only once they exist; otherwise init shows the item through showPrice.
        if (view != null) showPrice()
        return this
    }

    fun setOnClickListener(listener: (type: Int, item: PayItem?, counter: CheckoutCounter, position: Int) -> Unit) {
        onClickListener = listener
    }

    override fun init() {
        binding.rv.layoutManager = LinearLayoutManager(requireContext())
        binding.rv.adapter = adapter
        showPrice()
    }

    private fun showPrice() {
        // With no pay item, both the price and the item text are cleared.
        binding.tvPrice.text = payItem?.let { getString(R.string.widget_pay_price, it.price.orEmpty()) }
        binding.tvItem.text = payItem?.title
    }

    override fun setListeners() {
        binding.tvClose.setOnClickListener(this)
        binding.tvPay.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_close -> dismiss()
            R.id.tv_pay -> {
                // With no selection (an empty list), Pay does nothing and the dialog stays open.
                val counter = list.getOrNull(selected) ?: return
                onClickListener?.invoke(counter.type, payItem, counter, selected)
                dismiss()
            }
        }
    }
}
