/*
 * Shows the account that already holds the user's phone number beside the current account, and
 * lets the user choose whether to change the binding. init creates the view model with this
 * activity as its view and calls getBindingInfo. The result returns through the getBindingInfo
 * callback, which fills both panels and stores the number in mobile. Tapping tv_change_bind sends
 * that number to changeMobile, and its reply reaches changeMobileResult. Any other registered
 * click goes through onBackPressed.
 */
package com.ixrolio.comic.mvvm.view.activity

import android.view.View
import coil.load
import com.ixrolio.comic.R
import com.ixrolio.comic.databinding.ActivityChangePhoneBinding
import com.ixrolio.comic.mvvm.contract.UserContract
import com.ixrolio.comic.mvvm.model.bean.BindingInfo
import com.ixrolio.comic.mvvm.model.bean.UserInfo
import com.ixrolio.comic.mvvm.view.utils.NotificationToast
import com.ixrolio.comic.mvvm.view.utils.ShanYanUtil
import com.ixrolio.comic.mvvm.viewmodel.UserChangeMobileInfoViewModelImpl
import com.melvitix.tools.base.BaseActivity
import com.melvitix.tools.bean.Bean
import com.melvitix.tools.utils.ActivityUtils

class ChangeMobileHintActivity  : BaseActivity<ActivityChangePhoneBinding>(),
    UserContract.UserChangeMobileInfoView, UserContract.UserRefreshView {

   override val binding: ActivityChangePhoneBinding by inflater(ActivityChangePhoneBinding::inflate)
    private lateinit var viewModel: UserContract.UserChangeMobileInfoViewModel
    private lateinit var userRefreshViewModel: UserContract.UserRefreshViewModel
    private var nickNameTitle: String = ""
    private var mobile: String? = null                  //下方账号绑定的手机号

    override fun setListeners() {
        binding.backOff.setOnClickListener(this)
        binding.tvChangeBind.setOnClickListener(this)
        binding.tvNotChangeBind.setOnClickListener(this)

    }

    override fun init() {
        viewModel = viewModel(UserChangeMobileInfoViewModelImpl::class, this)
        viewModel.getBindingInfo()
    }

    override fun onBackPressed() {
        // After the normal back handling, this also finishes the auth activity through ShanYanUtil
        // and closes every activity except MainActivity.
        super.onBackPressed()
        ShanYanUtil.finishAuthActivity()
        ActivityUtils.closeAllExceptThis(MainActivity::class.java)
    }
    override fun onClick(view: View?) {
        when (view?.id) {
            // Until getBindingInfo has stored a number, mobile is null and this tap does nothing.
            R.id.tv_change_bind -> mobile?.let { viewModel.changeMobile(it) }
            else -> onBackPressed()
        }
    }

    override fun getBindingInfo(bean: Bean<BindingInfo>) {
        // Only code 200 fills the panels; any other code leaves them as laid out.
        if (bean.code == 200){
            bean.data?.run {
                bindingAccount?.run {
                    binding.tvOldTitle.text = nickName
                    nickName?.let { nickNameTitle = it }
                    mobile?.let {
                        // The label is needed because inside bindingAccount?.run a bare mobile
                        // resolves to the account's own property, not to this activity's field.
                        this@ChangeMobileHintActivity.mobile = it
                        binding.tvPhoneNumber.text = "你的手机号 $it 已被下方账号绑定："
                    }
                    binding.tvId.text = this.id.toString()
                    // A vipStatus of 1 shows the expiry from vipetime; any other value shows no
                    // membership.
                    binding.tvVipTime.text = if (vipStatus  == 1) "会员状态：至 " + this.vipetime else "会员状态：无"
                    avatar?.let { binding.ivAvatar.load(it) }
                }

                currentAccount?.run {
                    binding.tvCurrentTitle.text = nickName
                    binding.tvCurrentId.text = this.id.toString()
                    binding.tvCurrentVipTime.text = if (vipStatus  == 1) "会员状态：至 " + this.vipetime else "会员状态：无"
                    avatar?.let { binding.ivCurrentAvatar.load(it) }
                }

            }
        }
    }

    override fun changeMobileResult(bean: Bean<Any>) {
        // Only code 2019 shows the server message as a toast, but the auth activity is finished
        // whatever the code.
        if (bean.code == 2019){
            NotificationToast.show(activity, bean.message)
        }
        ShanYanUtil.finishAuthActivity()
    }

    override fun refreshToken(bean: Bean<String>) {
    }

    override fun refreshUser(bean: Bean<UserInfo>) {
    }

    override fun onFail(e: Throwable) {
    }

}
