/*
 * Hosts the app's main screen: four bottom-navigation fragments, a floating coupon, an open-book
 * animation view, and the responses to bus events, ads, coupons and tasks. init seeds the global
 * user state, builds the fragments and starts the first requests through six lazily built view
 * models. Each view model reports back through the contract callbacks implemented here, and some
 * callbacks start the next request: getCoupon asks for couponDetail(2), and finishTask reloads
 * tasks and the user. Navigation clicks post BaseEvent code 100, which comes back through onEvent
 * into switchMain. setListeners reads homeFragment and fragmentUtil, which init assigns, so init
 * has to run first.
 */
package com.ixrolio.comic.mvvm.view.activity

import android.content.Intent
import android.os.Build
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import coil.load
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd
import com.ixrolio.comic.R
import com.ixrolio.comic.app.event.OpenBookEvent
import com.ixrolio.comic.app.helper.NavigationHelper
import com.ixrolio.comic.constant.AdConstant
import com.ixrolio.comic.constant.Constant
import com.ixrolio.comic.databinding.ActivityMainBinding
import com.ixrolio.comic.databinding.DialogCouponBinding
import com.ixrolio.comic.databinding.DialogDelayCouponBinding
import com.ixrolio.comic.databinding.DialogMainAdBinding
import com.ixrolio.comic.databinding.DialogMainQuitBinding
import com.ixrolio.comic.databinding.DialogTeenagerBinding
import com.ixrolio.comic.mvvm.contract.AdContract
import com.ixrolio.comic.mvvm.contract.MyContract
import com.ixrolio.comic.mvvm.contract.UserContract
import com.ixrolio.comic.mvvm.model.bean.AD
import com.ixrolio.comic.mvvm.model.bean.AdObject
import com.ixrolio.comic.mvvm.model.bean.CouponInfo
import com.ixrolio.comic.mvvm.model.bean.FinishTaskBean
import com.ixrolio.comic.mvvm.model.bean.PopContentBean
import com.ixrolio.comic.mvvm.model.bean.PopSwitchBean
import com.ixrolio.comic.mvvm.model.bean.Task
import com.ixrolio.comic.mvvm.model.bean.UserInfo
import com.ixrolio.comic.mvvm.room.DatabaseManager
import com.ixrolio.comic.mvvm.view.adapter.NavigationAdapter
import com.ixrolio.comic.mvvm.view.fragment.HomeFragment
import com.ixrolio.comic.mvvm.view.fragment.MyFragment
import com.ixrolio.comic.mvvm.view.fragment.ShelfFragment
import com.ixrolio.comic.mvvm.view.fragment.VipFragment
import com.ixrolio.comic.mvvm.view.listener.AdCallBackByAdMobile
import com.ixrolio.comic.mvvm.view.utils.AdLoadUtils
import com.ixrolio.comic.mvvm.view.utils.ShanYanUtil
import com.ixrolio.comic.mvvm.view.utils.ShortcutUtils
import com.ixrolio.comic.mvvm.view.utils.SkipUtil
import com.ixrolio.comic.mvvm.view.utils.TeenagerUtil
import com.ixrolio.comic.mvvm.view.utils.UserUtils
import com.ixrolio.comic.mvvm.view.utils.VolcanoUtils
import com.ixrolio.comic.mvvm.view.utils.showDefaultToast
import com.ixrolio.comic.mvvm.view.widget.OpenBookView
import com.ixrolio.comic.mvvm.viewmodel.AdPopControllerViewModelImpl
import com.ixrolio.comic.mvvm.viewmodel.AdViewModelImpl
import com.ixrolio.comic.mvvm.viewmodel.MyCouponViewModelImpl
import com.ixrolio.comic.mvvm.viewmodel.MyTaskViewModelImpl
import com.ixrolio.comic.mvvm.viewmodel.UserRefreshViewModelImpl
import com.ixrolio.comic.mvvm.viewmodel.UserThirdPartyLoginViewModelImpl
import com.melvitix.tools.base.BaseActivity
import com.melvitix.tools.base.dialog
import com.melvitix.tools.bean.Bean
import com.melvitix.tools.constant.BaseConstants
import com.melvitix.tools.event.BaseEvent
import com.melvitix.tools.event.EventUtils
import com.melvitix.tools.utils.ActivityUtils
import com.melvitix.tools.utils.FragmentUtils
import com.melvitix.tools.utils.SharedPreferencesUtils
import com.melvitix.tools.utils.StatusBarUtils
import com.umeng.analytics.MobclickAgent
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements the view side of six contracts, so each view model built with build(this) delivers
 * its results to the override of the same name below.
 */
class MainActivity : BaseActivity<ActivityMainBinding>(), UserContract.UserRefreshView, UserContract.UserThirdPartyLoginView, AdContract.AdView, MyContract.MyCouponView, AdContract.AdPopControllerView, MyContract.MyTaskView {
    /**
     * Kept apart from the list because scroll, alpha, position and drag-view calls go straight to
     * it.
     */
    private lateinit var homeFragment: HomeFragment
    /**
     * Order matters: index i is the page shown for navigation position i, and switchMain uses the
     * same numbering.
     */
    private lateinit var fragments: MutableList<Fragment>
    private var navigationAdapter: NavigationAdapter? = null
    /**
     * Last user data seen by the observer in init, compared with each new emission to decide
     * whether the stored ad status must be reloaded.
     */
    private var userInfo: UserInfo? = null
    override val binding by inflater(ActivityMainBinding::inflate)
    /**
     * Each view model is created on first use only, and apply{build(this)} attaches this activity
     * as its callback target before any request is made.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(UserRefreshViewModelImpl::class.java).apply {
            build(this@MainActivity)
        }
    }
    private val thirdPartyLoginViewModel by lazy {
        ViewModelProvider(this).get(UserThirdPartyLoginViewModelImpl::class.java).apply {
            build(this@MainActivity)
        }
    }
    private val advertisementViewModel by lazy {
        ViewModelProvider(this).get(AdViewModelImpl::class.java).apply {
            build(this@MainActivity)
        }
    }
    private val popModelImpl by lazy {
        ViewModelProvider(this).get(AdPopControllerViewModelImpl::class.java).apply {
            build(this@MainActivity)
        }
    }
    private val taskViewModel by lazy {
        ViewModelProvider(this).get(MyTaskViewModelImpl::class.java).apply {
            build(this@MainActivity)
        }
    }
    private val couponViewModel by lazy {
        ViewModelProvider(this).get(MyCouponViewModelImpl::class.java).apply {
            build(this@MainActivity)
        }
    }
    /**
     * Switches the visible page inside R.id.fl by index into fragments.
     */
    private lateinit var fragmentUtil: FragmentUtils
    override fun init() {
        // A weak reference lets other code reach this activity without keeping it alive after it
        // is destroyed.
        Constant.mainActivity = WeakReference(this)
        navigationAdapter = NavigationHelper.initBottom(this)
        // With a cached user the bean gets code 200 and that user, and userId and token are
        // refreshed from it; otherwise code and data are left unset here.
        val bean = Bean<UserInfo>()
        if (Constant.user != null) {
            bean.code = 200
            bean.data = Constant.user
            Constant.userId = Constant.user?.id.toString()
            Constant.token = Constant.user?.access_token.toString()
        }
        // Setting the bean before observing means the observer also receives this first value, so
        // the login state is handled at startup.
        Constant.userInfo.set(bean)
        Constant.userInfo.observe(this) {
            // Compares the previous and the new user data so that the database is read only when
            // the user actually changes.
            val userInfoIsChange = UserUtils.userInfoIsChange(this.userInfo, it.data)
            if (userInfoIsChange) {
                // The database read runs on the IO dispatcher; adStatus falls back to 1 when there
                // is no userId or no stored row for it.
                lifecycleScope.launch(Dispatchers.IO) {
                    Constant.adStatus = if (Constant.userId.isNotEmpty()) {
                        DatabaseManager.getDB().adDao.getAdStatusById(Constant.userId)?.status ?: 1
                    } else {
                        1
                    }
                }
            }
            this.userInfo = it.data
            if (it.code == 200 && it.data != null) {
                SharedPreferencesUtils.put("userInfo", it.data)
                // Phone info is fetched when a logged-in user has no mobile number, and also on
                // the else branch whenever the code is not 200 or there is no user.
                if (it.data?.mobile.isNullOrEmpty()) {
                    ShanYanUtil.getPhoneInfo()
                }
            } else {
                ShanYanUtil.getPhoneInfo()
            }
        }
        fragments = mutableListOf()
        homeFragment = HomeFragment()
        fragments.add(homeFragment)
        fragments.add(ShelfFragment())
        fragments.add(VipFragment())
        fragments.add(MyFragment())
        fragmentUtil = FragmentUtils(supportFragmentManager, fragments, R.id.fl)
        // Shows page 0 (home) first, matching the default navigation selection.
        fragmentUtil.switchFragment(0)
        popModelImpl.popSwitch()
        // Requests ad "9"; the response is handled in getAD, where adId 9 opens the main ad
        // dialog.
        advertisementViewModel.getAD("9")
        showTeenagerDialog()
        taskViewModel.getTaskList()
        // App shortcuts are set up only on API 25 (N_MR1) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) ShortcutUtils.initShortcut(this)
    }
    override fun setListeners() {
        // post runs after the layout pass, so the stored width and height are the measured size of
        // rl, not zero.
        binding.rl.post {
            Constant.screenWidth = binding.rl.width
            Constant.screenHeight = binding.rl.height
        }
        // A click selects the item, swaps the page, then posts event 100 with the position;
        // onEvent receives it and runs switchMain for analytics, status bar and the shelf
        // interstitial.
        navigationAdapter?.setOnItemClick { _, holder ->
            navigationAdapter?.setSelected(holder.position)
            fragmentUtil.switchFragment(holder.position)
            EventUtils.post(BaseEvent(100, holder.position))
        }
        homeFragment.setOnScrollChangeListener { headerHeight: Int, scrollOffset: Int ->
            var progress = scrollOffset * 1.0f / headerHeight
            if (progress > 1) progress = 1.0f
            // Each call is made only when isDark disagrees with the wanted state, so scrolling
            // inside one half does not repeat it.
            if (!BaseConstants.isDark && progress > 0.5f) {
                StatusBarUtils.setStatusBarLight(this, true)
            } else if (BaseConstants.isDark && progress <= 0.5f) {
                StatusBarUtils.setStatusBarLight(this, false)
            }
        }
    }
    override fun onResume() {
        super.onResume()
        // Posts event 133 on every resume for other subscribers; this class has no branch for it.
        EventUtils.post(BaseEvent(133, null))
        // Closes the open-book view left open after an OpenBookEvent, so it is not still showing
        // when the user comes back from the reader.
        if (binding.obv.isOpen) {
            binding.obv.close()
        }
    }
    override fun onBackPressed() {
        // Back press does not call super; it requests ad "18", whose quit dialog in getAD is where
        // leaving the app happens. If the response is not 200 or has no items, nothing is shown.
        advertisementViewModel.getAD("18")
    }
    private fun showTeenagerDialog() {
        // Skipped when teenager mode is already on or the dialog was already shown; isShowed is
        // set once the dialog binds.
        if (TeenagerUtil.teenagerStatus || TeenagerUtil.isShowed) {
            return
        }
        val teenagerDialog = dialog(DialogTeenagerBinding::inflate)
        teenagerDialog.onBinding {
            val tip = "为呵护未成年人健康成长，${getString(R.string.app_name)}特别推出青少年模式，模式该部分功能将无法正常使用。请监护人主动选择，并设置监护密码。"
            it.tv.text = tip
            it.tvOpenTeenager.setOnClickListener {
                // Starts the teenager screen from whichever activity is current when the button is
                // tapped.
                ActivityUtils.getCurrentActivity()?.apply {
                    startActivity(Intent(this, TeenagerActivity::class.java))
                }
                teenagerDialog.dismiss()
            }
            it.tvKnow.setOnClickListener {
                teenagerDialog.dismiss()
            }
            TeenagerUtil.isShowed = true
        }.show(supportFragmentManager)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OpenBookEvent) {
        binding.obv.setOnOpenListener(object : OpenBookView.OnOpenListener {
            override fun onOpen() {
                ActivityUtils.getCurrentActivity()?.apply {
                    val intent = Intent(this, ComicReadActivity::class.java)
                    event.bundle?.apply {
                        intent.putExtras(this)
                    }
                    startActivity(intent)
                }
            }
        })
        binding.obv.open(event.bitmap, event.mX, event.mY)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BaseEvent<Any?>) {
        when (event.code) {
            110 -> {
                showDefaultToast(getString(R.string.pay_success))
                viewModel.refreshUser()
            }
            99 -> {
                showDefaultToast(getString(R.string.net_error))
            }
            100 -> {
                switchMain(event.data as Int)
            }
            101 -> {
                switchHome(event.data as Int)
            }
            111, 114 -> {
                viewModel.refreshUser()
            }
            132 -> {
                viewModel.refreshUser()
            }
            122 -> {
                taskViewModel.getTaskList()
            }
            // With a cached user the refresh token is used to get a new access token, handled in
            // refreshToken; without one the user is logged out.
            401 -> {
                val user = Constant.user
                if (user == null) {
                    UserUtils.logout()
                } else {
                    viewModel.refreshToken(user.refresh_token.toString())
                }
            }
            402 -> {
                UserUtils.logout()
            }
            // Closes the auth screen, asks for coupon type 1 (result in getCoupon) and shows the
            // success toast unless data is "TOURS". The sign-in report needs a cached user and
            // non-null data, with data as the first argument and idnumber as the second.
            103 -> {
                ShanYanUtil.finishAuthActivity()
                couponViewModel.getCoupon(1)
                if (event.data as String? != "TOURS") {
                    showDefaultToast(getString(R.string.login_success))
                }
                val user = Constant.user ?: return
                (event.data as String?)?.let {
                    MobclickAgent.onProfileSignIn(it, user.idnumber.toString())
                }
            }
            104 -> {
                thirdPartyLoginViewModel.loginShanYan(event.data as String)
            }
            105 -> {
                thirdPartyLoginViewModel.loginByThirdParty(event.data as String?)
            }
        }
    }
    /**
     * Position 0 defers to switchHome with the home page's own tab position; only position 1, the
     * shelf, may show an interstitial.
     */
    private fun switchMain(position: Int) {
        when (position) {
            0 -> {
                VolcanoUtils.pageClick("navigationClick", "book")
                switchHome(homeFragment.position)
            }
            1 -> {
                VolcanoUtils.pageClick("navigationClick", "bookshelf")
                if (!BaseConstants.isDark) StatusBarUtils.setStatusBarLight(this, true)
                showInterstitial()
            }
            2 -> {
                VolcanoUtils.pageClick("navigationClick", "vip")
                if (BaseConstants.isDark) StatusBarUtils.setStatusBarLight(this, false)
            }
            3 -> {
                VolcanoUtils.pageClick("navigationClick", "mine")
                if (!BaseConstants.isDark) StatusBarUtils.setStatusBarLight(this, true)
            }
        }
    }
    private fun switchHome(position: Int?) {
        // Only home tabs 0 to 2 change the status bar: a fully opaque header (alpha 1.0) gets a
        // light status bar, any other alpha gets the dark one; null or other positions change
        // nothing.
        if (position == 0 || position == 1 || position == 2) {
            if (homeFragment.alpha == 1.0f) {
                if (!BaseConstants.isDark) StatusBarUtils.setStatusBarLight(this, true)
            } else {
                if (BaseConstants.isDark) StatusBarUtils.setStatusBarLight(this, false)
            }
        }
    }
    /**
     * Errors reported by the view models are not acted on here.
     */
    override fun onFail(e: Throwable) {
    }
    private fun initOnlineTask(normal: List<Task.Item>?) {
        // A null list means no tasks to schedule.
        normal ?: return
        normal.forEach {
            // Only incomplete tasks (complete_status 0) with ids "6" to "9" get a timer; every
            // other id is ignored.
            if (it.complete_status == 0) {
                when (it.id) {
                    "6", "7", "8", "9" -> {
                        // finish the online-time task after 15 minutes
                        this.lifecycleScope.launch(Dispatchers.IO) {
                            // 15 * 60 * 1000 is 900000 ms. The wait runs in lifecycleScope, so it
                            // is cancelled if the activity is destroyed first, and the finish call
                            // is made on the main thread.
                            delay(15 * 60 * 1000)
                            withContext(Dispatchers.Main) {
                                taskViewModel.finishTask(it.id.toString())
                            }
                        }

                    }
                }
            }
        }
    }
    override fun getAD(bean: Bean<List<AD>>) {
        if (bean.code == 200) {
            // Only the first item is used, and its adId chooses the dialog; null or empty data
            // shows nothing.
            val data = bean.data ?: return
            if (data.isEmpty()) return
            when (data[0].adId) {
                9 -> {
                    val adDialog = dialog(DialogMainAdBinding::inflate)
                    // Touching outside or pressing back does not close this dialog; only the
                    // image, which follows the ad through SkipUtil, or the close icon dismisses
                    // it.
                    adDialog.setCanceledOnTouchOutside(false)
                        .setDialogCancelable(false)
                        .onBinding {
                            it.iv.load(data[0].icon)
                            it.iv.setOnClickListener {
                                SkipUtil.skip(data[0])
                                adDialog.dismiss()
                            }
                            it.ivClose.setOnClickListener {
                                adDialog.dismiss()
                            }
                        }.show(supportFragmentManager)
                }
                18 -> {
                    val quitDialog = dialog(DialogMainQuitBinding::inflate)
                    quitDialog.onBinding {
                        it.ivAd.load(data[0].icon)
                        it.tvLeft.setOnClickListener {
                            quitDialog.dismiss()
                            // The left button closes all activities, which is how the back press
                            // leads to leaving the app.
                            ActivityUtils.closeAll()
                        }
                        it.tvRight.setOnClickListener {
                            // The right button follows the ad and keeps the app open.
                            SkipUtil.skip(data[0])
                            quitDialog.dismiss()
                        }
                    }.show(supportFragmentManager)
                }
            }
        }
    }
    override fun loginByThirdParty(bean: Bean<UserInfo>) {
        // Only failures are handled here: the server message is shown as a toast, and success
        // needs no action in this method.
        if (bean.code != 200 || bean.data == null) {
            showDefaultToast(bean.message)
        }
    }
    override fun loginShanYan(bean: Bean<UserInfo>) {
        if (bean.code != 200 || bean.data == null) {
            showDefaultToast(bean.message)
        }
    }
    override fun popSwitch(bean: Bean<PopSwitchBean>) {
    }
    override fun popContent(bean: Bean<PopContentBean>) {
    }
    private fun showInterstitial() {
        if (UserUtils.isHasAd()) {
            // The shelf interstitial is shown at most once per key; a null entry counts as not
            // shown yet.
            if (AdConstant.interstitialShownMap[AdConstant.shelfAd] == null || !AdConstant.interstitialShownMap[AdConstant.shelfAd]!!) {
                // Marked as shown before loading, so later shelf clicks do not request another ad
                // even if this load fails.
                AdConstant.interstitialShownMap[AdConstant.shelfAd] = true
                AdLoadUtils.interstitialFullAd(
                    activity,
                    object : AdCallBackByAdMobile<GMInterstitialFullAd?> {
                        override fun onAdClose(ad: AdObject<GMInterstitialFullAd?>?) {
                            super.onAdClose(ad)
                            // The ad object is destroyed when it closes, after the default close
                            // handling.
                            ad?.destroyAd()
                        }
                    })
            }
        }
    }
    private fun couponFloat(coupon: CouponInfo.Coupon?) {
        // A VIP user never sees the float: it is hidden, its timer is cancelled, and the home drag
        // view goes to state 1.
        val vip = UserUtils.isVip()
        if (vip) {
            binding.floatCoupon.visibility = View.GONE
            homeFragment.changeDragView(1)
            binding.floatCoupon.cancelTime()
            return
        } else {
            // For a non-VIP user with no coupon, visibility is left as it was; the close and icon
            // listeners below are still set.
            if (coupon != null) {
                binding.floatCoupon.visibility = View.VISIBLE
                homeFragment.changeDragView(0)
                binding.floatCoupon.setCoupon(this@MainActivity, coupon)
            }
        }
        // Closing by hand does the same as the VIP branch: hide, switch the drag view to state 1
        // and cancel the timer.
        binding.floatCoupon.setClickClose {
            binding.floatCoupon.visibility = View.GONE
            homeFragment.changeDragView(1)
            binding.floatCoupon.cancelTime()
        }
        binding.floatCoupon.setClickIcon { SkipUtil.skipVipActivity("homeFloatCoupon", "") }
    }
    override fun refreshToken(bean: Bean<String>) {
        if (bean.code == 200) {
            bean.data ?: return
            val user = Constant.user ?: return
            // The new access token is written into the cached user object, then global ids are
            // refreshed and userInfo is re-set, which runs the init observer again.
            user.access_token = bean.data
            val userBean = Bean<UserInfo>()
            userBean.code = 200
            userBean.data = user
            Constant.userId = user.id.toString()
            Constant.token = user.access_token.toString()
            Constant.userInfo.set(userBean)
        }
    }
    override fun getCoupon(bean: Bean<CouponInfo>) {
        if (bean.code == 200) {
            val data = bean.data
            // A dialog appears only when status is 1; couponType 0 and 1 use different layouts but
            // the same data, and a missing remainTime counts down from 0.
            if (data != null && data.status == 1) {
                when (data.couponType) {
                    0 -> {
                        val couponDialog = dialog(DialogCouponBinding::inflate)
                        couponDialog.onBinding {
                            it.price.text = data.coupon?.amount.toString()
                            it.countDown.setBaseTime(
                                data.coupon?.remainTime ?: 0L
                            )
                            it.countDown.start(activity)
                            it.tvNowUse.setOnClickListener {
                                SkipUtil.skipVipActivity("couponDialog", "")
                                couponDialog.dismiss()
                            }
                            it.ivClose.setOnClickListener {
                                couponDialog.dismiss()
                            }
                        }.show(supportFragmentManager)
                    }
                    1 -> {
                        val delayCouponDialog = dialog(DialogDelayCouponBinding::inflate)
                        delayCouponDialog.onBinding {
                            it.price.text = data.coupon?.amount.toString()
                            it.countDown.setBaseTime(data.coupon?.remainTime ?: 0L)
                            it.countDown.start(activity)
                            it.tvNowUse.setOnClickListener {
                                SkipUtil.skipVipActivity("delayCouponDialog", "")
                                delayCouponDialog.dismiss()
                            }
                            it.ivClose.setOnClickListener {
                                delayCouponDialog.dismiss()
                            }
                        }.show(supportFragmentManager)
                    }
                }
            }
            // Runs for every 200 response, whether or not a dialog was shown, so the floating
            // coupon is refreshed after each coupon check.
            couponViewModel.couponDetail(2)
        }
    }
    override fun couponDetail(bean: Bean<CouponInfo>) {
        if (bean.code == 200) {
            // A 200 response without data leaves the float untouched; a null coupon inside the
            // data is passed on to couponFloat.
            bean.data ?: return
            couponFloat(bean.data?.coupon)
        }
    }
    override fun finishTask(bean: Bean<FinishTaskBean>) {
        if (bean.code == 200) {
            // After a task is finished, both the task list and the user are reloaded to pick up
            // the new state.
            taskViewModel.getTaskList()
            viewModel.refreshUser()
        }
    }
    override fun getTaskList(bean: Bean<Task>) {
        if (bean.code == 200) {
            bean.data ?: return
            // Timers are scheduled from the normal list before the whole task data is stored
            // globally.
            initOnlineTask(bean.data?.normal)
            Constant.taskList = bean.data
        }
    }
    override fun onClick(v: View?) {
    }
    override fun refreshUser(bean: Bean<UserInfo>) {
    }
}
