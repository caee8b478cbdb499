/*
 * Shows the user's "My" home tab: a profile header, a grid of eight menu entries and the message
 * badge on one of them. The login state lives only in userInfo, which is filled by observing
 * Constant.userInfo; initUserInfo draws the header from it, and checkLogin reads it to gate most
 * actions behind the login flow. Two view models are bound lazily with this fragment as their
 * view. MyHomeViewModel results come back through home(), which updates the badge on grid position
 * 1. The order of entries built in init is what the position switch in setListeners and the index
 * in home rely on.
 */
package com.ixrolio.comic.mvvm.view.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import coil.load
import com.ixrolio.comic.R
import com.ixrolio.comic.constant.Constant
import com.ixrolio.comic.databinding.FragmentHomeMyBinding
import com.ixrolio.comic.mvvm.contract.MyContract
import com.ixrolio.comic.mvvm.contract.UserContract
import com.ixrolio.comic.mvvm.model.bean.MyItemBean
import com.ixrolio.comic.mvvm.model.bean.UserInfo
import com.ixrolio.comic.mvvm.model.bean.message.MyInfo
import com.ixrolio.comic.mvvm.view.activity.AuthorCommissionActivity
import com.ixrolio.comic.mvvm.view.activity.FaceBackActivity
import com.ixrolio.comic.mvvm.view.activity.MessageActivity
import com.ixrolio.comic.mvvm.view.activity.PrivacyActivity
import com.ixrolio.comic.mvvm.view.activity.ServiceActivity
import com.ixrolio.comic.mvvm.view.activity.SettingActivity
import com.ixrolio.comic.mvvm.view.activity.SettingEditActivity
import com.ixrolio.comic.mvvm.view.activity.TeenagerActivity
import com.ixrolio.comic.mvvm.view.activity.WelfareActivity
import com.ixrolio.comic.mvvm.view.adapter.MyItemAdapter
import com.ixrolio.comic.mvvm.view.utils.ShanYanUtil
import com.ixrolio.comic.mvvm.view.utils.SkipUtil
import com.ixrolio.comic.mvvm.view.utils.UserUtils
import com.ixrolio.comic.mvvm.viewmodel.MyHomeViewModelImpl
import com.ixrolio.comic.mvvm.viewmodel.UserRefreshViewModelImpl
import com.melvitix.tools.base.BaseFragment
import com.melvitix.tools.bean.Bean
import com.melvitix.tools.utils.ActivityUtils
import com.melvitix.tools.utils.ViewUtils

/**
 *  @Description: 首页-我的
 */
class MyFragment : BaseFragment<FragmentHomeMyBinding>(),
    UserContract.UserRefreshView,
    MyContract.MyHomeView {

    override val binding: FragmentHomeMyBinding by inflater { FragmentHomeMyBinding.inflate(it) }

    /**
     * Null means logged out: initUserInfo then draws the guest layout, and checkLogin opens login
     * instead of the action. It is only assigned by the Constant.userInfo observer in init.
     */
    private var userInfo: UserInfo? = null

    private val adapter: MyItemAdapter by lazy { MyItemAdapter(requireContext) }

    /**
     * The fragment passes itself to build as the UserRefreshView, but its refreshUser and
     * refreshToken callbacks are empty, so the header redraw comes only from the observer in init.
     */
    private val viewModel: UserContract.UserRefreshViewModel by lazy {
        ViewModelProvider(this)[UserRefreshViewModelImpl::class.java].also {
            it.build(this)
        }
    }

    /**
     * Each home() request made here is answered through the home(bean) callback at the end of this
     * class.
     */
    private val homeViewModel: MyContract.MyHomeViewModel by lazy {
        ViewModelProvider(this)[MyHomeViewModelImpl::class.java].also {
            it.build(this)
        }
    }

    override fun init() {

        // On the first emission the header is always drawn, even when bean.data is null, which
        // gives the logged-out layout. Later emissions redraw only when UserUtils.userInfoIsChange
        // reports a difference from the stored user.
        Constant.userInfo.observe(this) { bean ->
            this.userInfo?.let { u ->
                if (UserUtils.userInfoIsChange(u, bean.data)) {
                    this.userInfo = bean.data
                    initUserInfo()
                }
            } ?: also {
                this.userInfo = bean.data
                initUserInfo()
            }
        }

        ViewUtils.paddingTopByStatusBar(binding.tv1)

        // Eight entries in four equal columns give two rows of four.
        binding.rv.layoutManager = GridLayoutManager(context, 4)

        binding.rv.adapter = adapter
        // With no item animator, the notifyItemChanged in home redraws the badge cell without the
        // default change fade.
        binding.rv.itemAnimator = null

        // Names and icons are paired by index, so both lists must keep the same order and length.
        // A shorter listIcons throws in the loop below, and any reordering shifts the positions
        // used in setListeners and home.
        val listNames: MutableList<String> = mutableListOf(
            "我的钱包",
            "消息中心",
            "隐私模式",
            "设置",
            "意见反馈",
            "在线客服",
            "作者分佣",
            "青少年模式"
        )

        val listIcons: MutableList<Int> = mutableListOf(
            R.mipmap.icon_my_wallet,
            R.mipmap.icon_my_message,
            R.mipmap.icon_my_privacy,
            R.mipmap.icon_my_setting,
            R.mipmap.icon_my_face_back,
            R.mipmap.icon_my_service_online,
            R.mipmap.icon_my_business,
            R.mipmap.icon_my_teenager
        )

        val list: MutableList<MyItemBean> = arrayListOf<MyItemBean>().apply {
            val size = listNames.size
            for (index in 0 until size) {
                // The positional copy replaces the first two constructor properties of a default
                // MyItemBean with the name and icon. All other fields keep their defaults.
                add(MyItemBean().copy(listNames[index], listIcons[index]))
            }
        }

        adapter.set(list)

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, logged in or not, so the message badge is refreshed each time the
        // host comes back to the front.
        homeViewModel.home()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Showing or hiding a fragment through a transaction does not call onResume, so the badge
        // is refreshed here when the tab is shown again. That only happens while a user is known.
        if (!hidden && !(userInfo == null)) {
            homeViewModel.home()
        }
    }

    override fun setListeners() {

        binding.sl.also {
            it.setRefreshEnabled(true)
            // Pulling to refresh with no user does nothing: neither view model is called.
            it.setOnRefresh {
                userInfo?.let {
                    viewModel.refreshUser()
                    homeViewModel.home()
                }
            }
            it.setOnOutOfBounds { scrollY ->
                if (scrollY > 0) {
                    // For example, an overscroll of 50 on a layout 1000 high gives 1 + 0.05 × 10 =
                    // 1.5. A value of zero or below leaves the last scale in place.
                    val scale = 1 + (scrollY / binding.sl.height) * 10
                    binding.ivTopBg.scaleX = scale
                    binding.ivTopBg.scaleY = scale
                }
            }
        }

        // All four views send their clicks to onClick below, so their ids must match its branches.
        binding.tvLogin.setOnClickListener(this)
        binding.tvSignIn.setOnClickListener(this)
        binding.vBgComicVip.setOnClickListener(this)
        binding.ivAvatar.setOnClickListener(this)

        adapter.setOnItemClick { _, _, _, position ->
            when (position) {
                0 -> { // 我的钱包
                    if (checkLogin) {
                        SkipUtil.skipWalletActivity("minePage")
                    }
                }

                1 -> { // 消息中心
                    if (checkLogin) {
                        // If ActivityUtils has no current activity, the click does nothing.
                        ActivityUtils.getCurrentActivity()?.also {
                            it.startActivity(Intent(it, MessageActivity::class.java))
                        }
                    }
                }

                2 -> { // 隐私模式
                    if (checkLogin) {
                        Bundle().also {
                            it.putString("form","mineVipPrivacy")
                            ActivityUtils.getCurrentActivity()?.also { context ->
                                val intent = Intent(context, PrivacyActivity::class.java)
                                intent.putExtras(it)
                                context.startActivity(intent)
                            }
                        }
                    }
                }

                3 -> { // 设置
                    if (checkLogin) {
                        ActivityUtils.getCurrentActivity()?.also {
                            it.startActivity(Intent(it, SettingActivity::class.java))
                        }
                    }
                }

                4 -> { // 意见反馈
                    if (checkLogin) {
                        ActivityUtils.getCurrentActivity()?.also {
                            it.startActivity(Intent(it, FaceBackActivity::class.java))
                        }
                    }
                }

                5 -> { // 在线客服
                    ActivityUtils.getCurrentActivity()?.also {
                        it.startActivity(Intent(it, ServiceActivity::class.java))
                    }
                }

                6 -> { // 作者分佣
                    if (checkLogin) {
                        ActivityUtils.getCurrentActivity()?.also {
                            it.startActivity(Intent(it, AuthorCommissionActivity::class.java))
                        }
                    }
                }

                7 -> { // 青少年模式
                    ActivityUtils.getCurrentActivity()?.also {
                        it.startActivity(Intent(it, TeenagerActivity::class.java))
                    }
                }
            }
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_login -> {
                // The login text always starts the login flow directly, with no checkLogin test.
                ShanYanUtil.openLoginAuth(activity)
            }

            R.id.tv_sign_in -> { // 签到
                if (checkLogin) {
                    ActivityUtils.getCurrentActivity()?.also {
                        it.startActivity(Intent(it, WelfareActivity::class.java))
                    }
                }
            }

            R.id.v_bg_comic_vip -> {
                if (checkLogin) {
                    SkipUtil.skipVipActivity("mineVip")
                }
            }

            R.id.iv_avatar -> { // 头像
                if (checkLogin) {
                    ActivityUtils.getCurrentActivity()?.also {
                        it.startActivity(Intent(it, SettingEditActivity::class.java))
                    }
                }
            }
        }
    }

    private fun initUserInfo() {
        userInfo?.also { userInfo ->
            //设置用户头像
            binding.ivAvatar.load(userInfo.thumb)

            //用户昵称
            binding.tvNickName.text = userInfo.username

            //ID
            binding.tvId.text = "ID: ${userInfo.idnumber}"

            //设置VIP、SVIP标识
            binding.ivVipTag.load(
                if (UserUtils.isSVip()) R.mipmap.icon_my_svip_tag else R.mipmap.icon_my_vip_tag
            )
            // The icon chosen and its visibility come from UserUtils, not from userInfo. A user
            // that isVip but not isSVip gets the plain VIP tag, and a non-VIP user gets no tag.
            binding.ivVipTag.isVisible = UserUtils.isVip()

            //签到按钮
            binding.tvSignIn.apply {
                isVisible = true
                // Only 1 shows the grey "signed" state; any other value shows the blue sign-in
                // button.
                if (userInfo.todaySign == 1) { //todaySign：1-已签到
                    background = ContextCompat.getDrawable(context, R.drawable.shape_e3e5e6_27)
                    text = "已签到"
                } else {
                    background = ContextCompat.getDrawable(context, R.drawable.shape_31cef7_27)
                    text = "签到"
                }
            }

            //立即登录文本
            binding.tvLogin.isGone = true

            //用户昵称，ID
            binding.tvNickName.isVisible = true
            binding.tvId.isVisible = true
        } ?: also {
            //未登录：默认头像
            binding.ivAvatar.load(R.mipmap.icon_avatar)
            binding.ivVipTag.isGone = true

            //用户昵称，ID
            binding.tvNickName.isGone = true
            binding.tvId.isGone = true

            //签到按钮
            binding.tvSignIn.apply {
                // Invisible rather than gone, so the button keeps its space in the header while
                // logged out.
                isInvisible = true
                background = ContextCompat.getDrawable(context, R.drawable.shape_31cef7_27)
                text = "签到"
            }

            //立即登录文本
            binding.tvLogin.isVisible = true
        }
    }

    /**
     * Reading this has a side effect: every read while logged out opens login again. Each click
     * handler therefore reads it only once.
     */
    private val checkLogin: Boolean
        get() {
            if (userInfo == null) {
                ShanYanUtil.openLoginAuth(requireActivity)
                return false
            }
            return true
        }

    override fun refreshUser(bean: Bean<UserInfo>) {

    }

    override fun refreshToken(bean: Bean<String>) {

    }

    /**
     * Failures are dropped here, so the screen keeps whatever it last showed.
     */
    override fun onFail(e: Throwable) {
    }

    override fun home(bean: Bean<MyInfo>) {
        // Any code other than 200, or a null data, leaves the badge unchanged.
        if (bean.code == 200) {
            bean.data?.let {
                // A redraw happens when the new count is positive or an earlier badge is showing.
                // For example, 0 over 0 is skipped, while 0 over 3 writes 0.
                if (it.messageCount > 0 || adapter.data[1].msgNum > 0) {
                    // Index 1 is the message center item only because of the order of listNames
                    // and listIcons in init; reordering those lists breaks this badge. A count of
                    // zero clears an earlier badge.
                    adapter.data[1].also { item ->
                        item.msgNum = it.messageCount
                        // The item is passed as the change payload, and how the cell applies it is
                        // left to MyItemAdapter. This step relies on init having filled at least
                        // two entries before the first home result arrives.
                        adapter.notifyItemChanged(1, item)
                    }
                }
            }
        }
    }

}
