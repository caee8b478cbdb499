/*
 * Binds the payment-method rows of a checkout list and tracks one checked row. masks holds one
 * flag per item and is rebuilt by set; show reads it to toggle the check mark. notifyCheckPosition
 * moves the single true flag and rebinds only the old and new rows.
 */
package com.ixrolio.comic.mvvm.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import coil.load

import com.ixrolio.comic.databinding.ItemCashierDeskBinding
import com.ixrolio.comic.mvvm.model.bean.CheckoutCounter
import com.melvitix.tools.base.BaseRecyclerViewAdapter

class CashierAdapter(context: Context) :
    BaseRecyclerViewAdapter<ItemCashierDeskBinding, CheckoutCounter>(context) {
    private val masks = mutableListOf<Boolean>()

    /**
     * Index of the checked row; set resets it to -1, meaning none.
     */
    private var position = 0

    override fun show(binding: ItemCashierDeskBinding, data: CheckoutCounter, position: Int) {
        binding.run {
            ivPayIcon.load(data.icon)
            // Turns literal backslash-n sequences in the data into real line breaks.
            tvName.text = data.name?.replace("\\n", "\n")
            // Relies on set having sized masks to match the data.
            ivPayChecked.visibility = if (masks[position]) View.VISIBLE else View.GONE
            onClick(cl, this, data, position)
        }
    }

    override fun set(data: List<CheckoutCounter>, onChange: ((Int) -> Unit)?) {
        super.set(data, onChange)

        masks.clear()

        this.position = -1

        data.forEach {
            masks.add(false)
        }
    }

    fun notifyCheckPosition(position: Int) {
        // Out-of-range indexes, including -1, are ignored so masks is never indexed outside its
        // size.
        if (!(position in 0 until itemCount)) return

        // For example, with row 2 checked, checking 5 clears and rebinds 2, then marks and rebinds
        // 5.
        if (this.position >= 0) {
            masks[this.position] = false
            notifyItemChanged(this.position)
        }

        masks[position] = true
        notifyItemChanged(position)

        this.position = position
    }

    override fun setViewBinding(
        inflater: LayoutInflater,
        parent: ViewGroup,
        attachToRoot: Boolean
    ): ItemCashierDeskBinding {
        return ItemCashierDeskBinding.inflate(inflater, parent, attachToRoot)
    }

    override fun setViewBinding(view: View): ItemCashierDeskBinding {
        return ItemCashierDeskBinding.bind(view)
    }
}
