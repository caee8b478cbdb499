/*
 * Holds the pay items and the selected index in fields that outlive the view. The row adapter
 * exists only between init and onDestroyView. Setters given items or coupon data before the view
 * exists store them, and init shows them; afterwards they update the live views. Row taps move the
 * selection and repaint the two affected rows. The ItemAdapter colours each row by comparing its
 * position with the dialog's selected field.
 */
package com.ixrolio.comic.mvvm.view.widget.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixrolio.comic.R
import com.ixrolio.comic.databinding.DialogReadBuyBinding
import com.ixrolio.comic.databinding.ItemReadBuyBinding
import com.ixrolio.comic.mvvm.model.bean.CouponInfo
import com.ixrolio.comic.mvvm.model.bean.PayItem
import com.melvitix.tools.base.BaseDialogFragment
import com.melvitix.tools.base.BaseRecyclerViewAdapter

/**
 * The sheet shown on a locked chapter: pay items to choose from (first one chosen), open VIP / pay
 * for the chosen item, unlock by watching an ad, turn on auto-buy, look at other comics. The
 * buttons only call their listeners; the close mark and a touch outside call the close listener
 * and dismiss.
 */
class ReadBuyDialog : BaseDialogFragment<DialogReadBuyBinding>() {
    override val inflate: (LayoutInflater) -> DialogReadBuyBinding = DialogReadBuyBinding::inflate

    private var items: List<PayItem> = emptyList()
    /**
     * Index into items. It is reset to 0 whenever a list is set, so payItem is null only when the
     * list is empty.
     */
    private var selected = 0
    private var couponInfo: CouponInfo? = null
    /**
     * Set in init and cleared in onDestroyView, so setters can tell whether rows are on screen.
     */
    private var adapter: ItemAdapter? = null
    private var lookMore: (() -> Unit)? = null
    private var autoBuy: (() -> Unit)? = null
    private var unlock: (() -> Unit)? = null
    private var openVip: (() -> Unit)? = null
    private var closeAndClickOut: (() -> Unit)? = null

    /** The chosen pay item. */
    val payItem: PayItem?
        get() = items.getOrNull(selected)

    init {
        gravity = Gravity.BOTTOM
        windowAnimations = R.style.dialog_anim_bottom_up
        // A touch outside reports through the same listener as the close mark.
        onTouchOutside = { closeAndClickOut?.invoke() }
    }

    fun setCommodityList(list: List<PayItem>): ReadBuyDialog {
        items = list
        selected = 0
        // Null before init; the stored items are bound there instead.
        adapter?.set(items)
        return this
    }

    fun setCouponInfo(info: CouponInfo?) {
        couponInfo = info
        // Before the view exists, only the value is kept, and init calls showCoupon.
        if (view != null) showCoupon()
    }

    fun setLookMoreClickListener(listener: () -> Unit): ReadBuyDialog {
        lookMore = listener
        return this
    }

    fun setAutoBuyClickListener(listener: () -> Unit): ReadBuyDialog {
        autoBuy = listener
        return this
    }

    fun setUnlockClickListener(listener: () -> Unit): ReadBuyDialog {
        unlock = listener
        return this
    }

    fun setOpenVipClickListener(listener: () -> Unit): ReadBuyDialog {
        openVip = listener
        return this
    }

    fun setCloseAndClickOutListener(listener: () -> Unit): ReadBuyDialog {
        closeAndClickOut = listener
        return this
    }

    override fun init() {
        binding.rv.layoutManager = LinearLayoutManager(requireContext())
        adapter = ItemAdapter(requireContext()).also {
            it.set(items)
            it.setOnItemClick { _, _, _, position ->
                val old = selected
                selected = position
                it.notifyItemChanged(old)
                it.notifyItemChanged(position)
            }
            binding.rv.adapter = it
        }
        showCoupon()
    }

    private fun showCoupon() {
        val info = couponInfo
        // The coupon line shows only when there is a coupon object; its text is the info title.
        binding.tvCoupon.visibility = if (info?.coupon != null) View.VISIBLE else View.GONE
        binding.tvCoupon.text = info?.title
    }

    override fun setListeners() {
        binding.tvClose.setOnClickListener(this)
        binding.tvOpenVip.setOnClickListener(this)
        binding.tvUnlock.setOnClickListener(this)
        binding.tvAutoBuy.setOnClickListener(this)
        binding.tvLookMore.setOnClickListener(this)
    }

    /**
     * Only the close mark dismisses; every other button leaves the sheet open for its listener to
     * decide.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_close -> {
                closeAndClickOut?.invoke()
                dismiss()
            }
            R.id.tv_open_vip -> openVip?.invoke()
            R.id.tv_unlock -> unlock?.invoke()
            R.id.tv_auto_buy -> autoBuy?.invoke()
            R.id.tv_look_more -> lookMore?.invoke()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adapter = null
    }

    /**
     * Inner so that show can read the dialog's selected index.
     */
    private inner class ItemAdapter(context: Context) : BaseRecyclerViewAdapter<ItemReadBuyBinding, PayItem>(context) {
        override fun show(binding: ItemReadBuyBinding, data: PayItem, position: Int) {
            binding.tvTitle.text = data.title
            binding.tvDesc.text = data.desc
            binding.tvPrice.text = context.getString(R.string.widget_pay_price, data.price.orEmpty())
            // The chosen row gets a different background; the colour is decided per bind, so
            // changing the selection needs the notifyItemChanged calls in init.
            binding.cl.setBackgroundColor(
                ContextCompat.getColor(context, if (position == selected) R.color.E6F9FE else R.color.F2F2F2)
            )
            onClick(binding.cl, binding, data, position)
        }

        override fun setViewBinding(inflater: LayoutInflater, parent: ViewGroup, attachToRoot: Boolean) =
            ItemReadBuyBinding.inflate(inflater, parent, attachToRoot)

        override fun setViewBinding(view: View) = ItemReadBuyBinding.bind(view)
    }
}
