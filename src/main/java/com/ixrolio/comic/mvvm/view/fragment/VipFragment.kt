package com.ixrolio.comic.mvvm.view.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.JsonArray
import com.ixrolio.comic.R
import com.ixrolio.comic.constant.Constant
import com.ixrolio.comic.databinding.FragmentVipBinding
import com.ixrolio.comic.databinding.ItemPayPackageBinding
import com.ixrolio.comic.mvvm.contract.PayContract
import com.ixrolio.comic.mvvm.model.bean.CheckoutCounter
import com.ixrolio.comic.mvvm.model.bean.PayItem
import com.ixrolio.comic.mvvm.model.bean.PayResult
import com.ixrolio.comic.mvvm.model.bean.UserInfo
import com.ixrolio.comic.mvvm.view.utils.Base64Util
import com.ixrolio.comic.mvvm.view.utils.LoginUtils
import com.ixrolio.comic.mvvm.view.utils.PayUtils
import com.ixrolio.comic.mvvm.view.utils.UserUtils
import com.ixrolio.comic.mvvm.view.utils.VolcanoUtils
import com.ixrolio.comic.mvvm.view.utils.showDefaultToast
import com.ixrolio.comic.mvvm.view.widget.dialog.PayDialog
import com.ixrolio.comic.mvvm.viewmodel.PayViewModelImpl
import com.melvitix.tools.base.BaseExtension.asEntity
import com.melvitix.tools.base.BaseFragment
import com.melvitix.tools.base.BaseRecyclerViewAdapter
import com.melvitix.tools.bean.Bean
import com.melvitix.tools.event.BaseEvent
import com.melvitix.tools.event.EventUtils

/**
 * The packages page and its pay flow: the VIP tab, and the body of VipActivity (type 1, VIP
 * packages) and WalletActivity (type 2, coin packages). Arguments: "type", "form", "comicId";
 * without arguments it is the VIP tab (no back button).
 * A package -> cashier desk (PayDialog) -> the chosen channel's order -> PayUtils.
 */
class VipFragment : BaseFragment<FragmentVipBinding>(), PayContract.PayView {
    override val binding by inflater(FragmentVipBinding::inflate)

    private val viewModel: PayContract.PayViewModel by lazy {
        ViewModelProvider(this)[PayViewModelImpl::class.java].also { it.build(this) }
    }
    private val adapter by lazy { PackageAdapter() }
    private val payDialog by lazy { PayDialog(requireContext) }
    private val payUtils by lazy { PayUtils(requireActivity) }

    private val type get() = arguments?.getInt("type", 1) ?: 1
    private var payType = 0
    private var payItem: PayItem? = null
    private var isNeedVerifyPay = false

    override fun onResume() {
        super.onResume()
        if (isNeedVerifyPay) viewModel.payResult()
    }

    override fun init() {
        binding.include.ivIncludeTitleBack.visibility = if (arguments == null) View.GONE else View.VISIBLE
        binding.include.tvTitle.setText(if (type == 2) R.string.screen_wallet_title else R.string.screen_vip_title)
        arguments?.getString("form")?.let { VolcanoUtils.pageShow("payLocation", it) }
        arguments?.getString("comicId")?.takeIf { it.isNotEmpty() }?.let { VolcanoUtils.pageShow("payComicId", it) }
        binding.rv.layoutManager = LinearLayoutManager(requireContext)
        binding.rv.adapter = adapter
        Constant.userInfo.observe(viewLifecycleOwner) { showUser(it.data) }
        viewModel.getPayList(type)
    }

    private fun showUser(user: UserInfo?) {
        binding.tvState.text = when {
            user == null -> getString(R.string.screen_not_login)
            type == 2 -> getString(R.string.screen_score, user.score)
            UserUtils.isVip() -> getString(R.string.screen_vip_on, user.vipetime.orEmpty())
            else -> getString(R.string.screen_vip_off)
        }
    }

    override fun setListeners() {
        binding.include.ivIncludeTitleBack.setOnClickListener { requireActivity.finish() }
        adapter.setOnItemClick { _, _, data, _ ->
            payItem = data
            LoginUtils(requireActivity).login { viewModel.cashierDesk() }
        }
        payDialog.setOnClickListener { channel, item, _, _ ->
            payType = channel
            viewModel.pay(channel, item)
        }
    }

    override fun onClick(v: View?) {
    }

    override fun getPayList(bean: Bean<List<PayItem>>) {
        if (bean.code == 200) bean.data?.let { adapter.set(it) }
    }

    override fun cashierDesk(bean: Bean<String>) {
        when (bean.code) {
            // Salted Base64 of a JSON array of channels; entries that do not parse are skipped.
            200 -> if (!bean.data.isNullOrEmpty()) {
                val cashierList = mutableListOf<CheckoutCounter>()
                Base64Util.decodeSaltToString(bean.data).asEntity<JsonArray>()?.forEach {
                    it.toString().asEntity<CheckoutCounter>()?.let { cashier -> cashierList.add(cashier) }
                }
                payDialog.setDataList(cashierList).setPayItem(payItem).show(childFragmentManager)
            }
            else -> showDefaultToast(bean.message)
        }
    }

    override fun pay(bean: Bean<String>) {
        when (bean.code) {
            200 -> bean.data?.let {
                isNeedVerifyPay = true
                // 2 WeChat SDK, 5/7 QMF, any other channel H5.
                when (payType) {
                    2 -> payUtils.payByWx(it)
                    5, 7 -> payUtils.payQMFWx(it)
                    else -> payUtils.H5Pay(it)
                }
            }
            else -> showDefaultToast(bean.message)
        }
    }

    override fun payResult(bean: Bean<PayResult>) {
        if (bean.code == 200) isNeedVerifyPay = false
        // Paid: the pay success event every channel posts (MainActivity refreshes the user).
        if (bean.code == 200 && bean.data?.orderStatus == 1) EventUtils.post(BaseEvent(110, payType))
    }

    override fun onFail(e: Throwable) {
    }

    private inner class PackageAdapter : BaseRecyclerViewAdapter<ItemPayPackageBinding, PayItem>(requireContext) {
        override fun show(binding: ItemPayPackageBinding, data: PayItem, position: Int) {
            binding.tvTitle.text = data.title
            binding.tvDesc.text = data.desc
            binding.tvPrice.text = context.getString(R.string.screen_price, data.price.orEmpty())
            onClick(binding.cl, binding, data, position)
        }

        override fun setViewBinding(inflater: LayoutInflater, parent: ViewGroup, attachToRoot: Boolean) =
            ItemPayPackageBinding.inflate(inflater, parent, attachToRoot)

        override fun setViewBinding(view: View) = ItemPayPackageBinding.bind(view)
    }
}
