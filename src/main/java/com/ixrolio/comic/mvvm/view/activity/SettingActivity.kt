/*
 * Shows the account settings screen: the user's profile, an auto-buy switch, an ad switch, a
 * cache-size figure with a clear action, and logout. Profile data comes from the observed
 * Constant.userInfo and is drawn by getRefreshPage. Toggling auto-buy sends a request whose
 * successful reply triggers a user refresh. initCache measures history sizes on the IO dispatcher
 * and publishes cacheSize and the label on the main thread, and the clear-cache dialog relies on
 * that value. Logout is confirmed in a dialog, and the screen only closes on a successful reply.
 */
package com.ixrolio.comic.mvvm.view.activity

import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import coil.load
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixrolio.comic.R
import com.ixrolio.comic.constant.Constant
import com.ixrolio.comic.databinding.ActivitySettingBinding
import com.ixrolio.comic.databinding.DialogTitleTwoButtonBinding
import com.ixrolio.comic.mvvm.contract.MyContract
import com.ixrolio.comic.mvvm.contract.UserContract
import com.ixrolio.comic.mvvm.model.bean.UserInfo
import com.ixrolio.comic.mvvm.room.AdEntity
import com.ixrolio.comic.mvvm.room.DatabaseManager
import com.ixrolio.comic.mvvm.view.utils.UserUtils
import com.ixrolio.comic.mvvm.viewmodel.MyAutoBuyViewModelImpl
import com.ixrolio.comic.mvvm.viewmodel.MyLogoutViewModelImpl
import com.ixrolio.comic.mvvm.viewmodel.UserRefreshViewModelImpl
import com.melvitix.tools.base.BaseActivity
import com.melvitix.tools.base.BaseExtension.asJson
import com.melvitix.tools.base.BaseExtension.toInt
import com.melvitix.tools.base.dialog
import com.melvitix.tools.bean.Bean
import com.melvitix.tools.event.BaseEvent
import com.melvitix.tools.event.EventUtils
import com.melvitix.tools.utils.ActivityUtils
import com.melvitix.tools.utils.BigDecimalUtils
import com.melvitix.tools.utils.SharedPreferencesUtils
import com.melvitix.tools.utils.ViewUtils.paddingTopByStatusBar
import com.melvitix.tools.utils.toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingActivity : BaseActivity<ActivitySettingBinding>(),
    UserContract.UserRefreshView, MyContract.MyAutoBuyView, MyContract.MyLogoutView {

    override val binding: ActivitySettingBinding by inflater(ActivitySettingBinding::inflate)

    /**
     * Null means no user is shown. It selects the logged-out branch of getRefreshPage and keeps
     * the auto-buy switch from sending requests.
     */
    private var userInfo: UserInfo? = null
    /**
     * Both view models are created lazily and built with this activity as their view, so replies
     * arrive in logout and autoBuy below.
     */
    private val viewModel: MyContract.MyLogoutViewModel by lazy { ViewModelProvider(this)[MyLogoutViewModelImpl::class.java].also { it.build(this) } }
    private val autoBuyViewModel: MyContract.MyAutoBuyViewModel by lazy { ViewModelProvider(this)[MyAutoBuyViewModelImpl::class.java].also { it.build(this) } }

    private fun getRefreshPage() {
        userInfo?.let {
            binding.tvNickName.text = it.username
            binding.tvId.text = it.idnumber
            binding.ivAvatar.load(it.thumb)
            binding.tvNotLogin.visibility = View.GONE
            binding.tvNickName.visibility = View.VISIBLE
            binding.tvId.visibility = View.VISIBLE
            binding.tvLogout.visibility = View.VISIBLE
            // Only auto_buy == 1 shows the switch as on; any other value shows it off.
            binding.sSwitch.isChecked = it.auto_buy == 1
        } ?: let {
            binding.ivAvatar.load(R.mipmap.icon_avatar)
            binding.tvNotLogin.visibility = View.VISIBLE
            binding.tvNickName.visibility = View.GONE
            binding.tvId.visibility = View.GONE
            binding.tvLogout.visibility = View.GONE
            binding.sSwitch.isChecked = false
        }
    }

    override fun init() {
        binding.include.cl.paddingTopByStatusBar()
        binding.include.tvTitle.text = "编辑资料"
        // The first non-null data is adopted directly. After that the page is redrawn only when
        // UserUtils.userInfoIsChange reports a difference, so repeated identical emissions cause
        // no redraw.
        Constant.userInfo.observe(this) {
            if (userInfo == null) {
                if (it.data != null) {
                    userInfo = it.data
                    getRefreshPage()
                }
            } else {
                if (UserUtils.userInfoIsChange(userInfo, it.data)) {
                    userInfo = it.data
                    getRefreshPage()
                }
            }
        }
        // Runs once here and again after a clear, so the label always reflects the last
        // measurement.
        initCache()
    }

    override fun setListeners() {
        binding.vBgAvatar.setOnClickListener(this)
        binding.tvSafe.setOnClickListener(this)
        binding.tvClearCache.setOnClickListener(this)
        binding.tvAbout.setOnClickListener(this)
        binding.tvLogout.setOnClickListener(this)
        binding.include.ivIncludeTitleBack.setOnClickListener {
            finish()
        }
        binding.sSwitch.setOnCheckedChanged { isChecked ->
            userInfo?.let {
                // Sends "1" when checked and "0" when unchecked, and only while a user is loaded.
                autoBuyViewModel.autoBuy("${if (isChecked) 1 else 0}")
            }
        }
        // The initial state comes from the in-memory Constant.adStatus, where 1 means on.
        binding.adSwitch.isChecked = Constant.adStatus == 1
        binding.adSwitch.setOnCheckedChanged { isChecked ->
            binding.adSwitch.isChecked = isChecked
            val adEntity = AdEntity(Constant.userId, isChecked.toInt())
            // The in-memory status changes at once, even when nothing is saved because no user id
            // is set.
            Constant.adStatus = isChecked.toInt()
            // Room access is moved to the IO dispatcher to keep it off the main thread.
            lifecycleScope.launch(Dispatchers.IO) {
                val adDao = DatabaseManager.getDB().adDao
                // Only persisted for a logged-in user
                if (Constant.userId.isNotEmpty()) {
                    adDao.insert(adEntity)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            //头像
            R.id.v_bg_avatar -> {
                // If ActivityUtils has no current activity, nothing is opened. The same applies to
                // the other navigation entries.
                ActivityUtils.currentActivity?.let { it.startActivity(Intent(it, SettingEditActivity::class.java)) }
            }
            //账号与安全
            R.id.tv_safe -> {
                ActivityUtils.currentActivity?.let { it.startActivity(Intent(it, SafeActivity::class.java)) }
            }
            //清除缓存
            R.id.tv_clear_cache -> {
                // cacheSize is 0 until the first initCache finishes, so a tap made before then
                // only shows the toast.
                if (cacheSize > 0f) {
                    val fragment = dialog(DialogTitleTwoButtonBinding::inflate)
                    fragment.onBinding {
                        // The prompt reuses the size text currently shown, not a fresh
                        // measurement.
                        it.title.text = "发现${binding.tvCacheSize.text}缓存，清理后搜索记录和浏览历史都木有了哦，确认清除吗？"
                        it.tvLeft.setOnClickListener {
                            //执行清理
                            lifecycleScope.launch(Dispatchers.IO) {
                                // Deletes the history rows, removes the searchHistory preference
                                // and posts event 113. It then re-measures and closes the dialog
                                // on the main thread, because both touch views.
                                val comicDao = DatabaseManager.getDB().comicDao
                                comicDao.getComicHistory()?.let { list -> comicDao.deleteList(list) }
                                SharedPreferencesUtils.remove("searchHistory")
                                EventUtils.post(BaseEvent(113, null))
                                withContext(Dispatchers.Main) {
                                    initCache()
                                    fragment.dismiss()
                                }
                            }
                        }
                        it.tvRight.setOnClickListener {
                            fragment.dismiss()
                        }
                    }
                    fragment.show(activity.supportFragmentManager)
                } else {
                    toast("已经很干净了~")
                }
            }
            //关于我们
            R.id.tv_about -> {
                ActivityUtils.currentActivity?.let { it.startActivity(Intent(it, AboutUsActivity::class.java)) }
            }
            //退出登录
            R.id.tv_logout -> {
                val fragment = dialog(DialogTitleTwoButtonBinding::inflate)
                fragment.onBinding {
                    it.title.text = "确定退出登录吗？"
                    it.tvLeft.setOnClickListener {
                        // The dialog closes straight away. Whether the screen also closes depends
                        // on the reply handled in logout.
                        viewModel.logout()
                        fragment.dismiss()
                    }
                    it.tvRight.setOnClickListener {
                        fragment.dismiss()
                    }
                }
                fragment.show(activity.supportFragmentManager)
            }
        }
    }

    /**
     * The total measured bytes as a float. It is written only on the main thread inside initCache.
     */
    var cacheSize = 0f

    fun initCache() {
        lifecycleScope.launch(Dispatchers.IO) {
            // The size is an estimate: the byte length of the history list serialised as JSON. An
            // empty list counts as 0 (not the 2 bytes of "[]").
            val comicHistorySize =
                DatabaseManager.getDB().comicDao.getComicHistory(Constant.userId).takeIf { it.isNotEmpty() }.asJson()?.toByteArray()?.size?.toLong() ?: 0L
            // The stored value is JSON-decoded as a single String. A missing value, or one that
            // fails to parse, counts as 0 bytes.
            val searchHistory = SharedPreferencesUtils.sharedPreferences.getString("searchHistory", "")?.let {
                try {
                    Gson().fromJson<String>(it, object : TypeToken<String>() {}.type)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
            val searchHistorySize = searchHistory?.toByteArray()?.size?.toLong() ?: 0L
            withContext(Dispatchers.Main) {
                // The stored number and the label come from the same sum, so the clear check and
                // the dialog text agree.
                cacheSize = (comicHistorySize + searchHistorySize).toFloat()
                binding.tvCacheSize.text = getSize(comicHistorySize + searchHistorySize)
            }
        }
    }

    /**
     * Converts bytes to KB, or to MB once the KB value reaches 1024, using base 1024. For example,
     * 2048 gives 2 KB, 512 gives 0.5 KB, and 1572864 gives 1536 KB, which is at least 1024 and so
     * becomes 1.5 MB. The value is then passed to BigDecimalUtils.scale with 2 places and the unit
     * is appended.
     */
    fun getSize(bytes: Long): String {
        val length = bytes.toDouble()
        val value: Double
        val unit: String
        val base: Double = 1024.0
        if ((length / base) >= base) {
            unit = "MB"
            value = (length / base) / base
        } else {
            unit = "KB"
            value = (length / base)
        }
        return BigDecimalUtils.scale(value, 2) + unit
    }

    override fun refreshUser(baseBean: Bean<UserInfo>) {
    }

    override fun refreshToken(baseBean: Bean<String>) {
    }

    override fun onFail(throwable: Throwable) {
    }

    override fun logout(baseBean: Bean<Any>) {
        // Any code other than 200 leaves the user signed in and the screen open.
        if (baseBean.code == 200) {
            UserUtils.logout()
            finish()
        }
    }

    override fun autoBuy(baseBean: Bean<Any>) {
        // On success the user is reloaded. On any other code nothing happens, and the switch stays
        // where the user moved it.
        if (baseBean.code == 200) {
            userRefreshViewModel.refreshUser()
        }
    }

    /**
     * Declared after its use in autoBuy, but it is lazy, so it is first created on the first
     * successful auto-buy reply.
     */
    private val userRefreshViewModel: UserContract.UserRefreshViewModel by lazy {
        ViewModelProvider(this)[UserRefreshViewModelImpl::class.java].also { it.build(this) }
    }

}
