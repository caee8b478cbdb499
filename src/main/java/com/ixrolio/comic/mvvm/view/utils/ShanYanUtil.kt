/*
 * Wraps the one-key login SDK (`OneKeyLoginManager`) in a singleton whose two flags gate each
 * step. `init` sets `isInit` only when its callback reports code 1022. `getPhoneInfo` runs only
 * after that and sets `isReady` on the same code. `openLoginAuth` shows the one-key page only when
 * `isReady` is set and falls back to the SMS login activity otherwise. Before each opening,
 * `initView` rebuilds the shared `builder` with the custom views and privacy settings. A code-1000
 * login result has its "token" parsed from JSON and posted as event 104.
 */
package com.ixrolio.comic.mvvm.view.utils

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixrolio.comic.R
import com.ixrolio.comic.constant.Constant
import com.ixrolio.comic.databinding.LayoutShanyanBinding
import com.ixrolio.comic.databinding.LayoutShanyanThirdPartyBinding
import com.ixrolio.comic.mvvm.view.activity.LoginPasswordActivity
import com.ixrolio.comic.mvvm.view.activity.LoginSmsActivity
import com.ixrolio.comic.mvvm.view.activity.QQEntryActivity
import com.melvitix.tools.base.BaseExtension
import com.melvitix.tools.event.BaseEvent
import com.melvitix.tools.event.EventUtils
import com.melvitix.tools.utils.ActivityUtils
import com.melvitix.tools.utils.SizeUtils

object ShanYanUtil {
    /**
     * Set to true only in the `getPhoneInfo` callback and never reset in this object, so one
     * success keeps `openLoginAuth` on the one-key path.
     */
    private var isReady = false
    private var isInit = false
    /**
     * Assigned only in `initView`, which `openLoginAuth` calls before `builder.build()`, so the
     * lateinit is never read unset.
     */
    private lateinit var builder: ShanYanUIConfig.Builder

    /**
     * The callback may arrive after this returns; any code other than 1022 leaves `isInit` false,
     * so every later `getPhoneInfo` call does nothing.
     */
    fun init(context: Context) {
        OneKeyLoginManager.getInstance()
            .init(
                context,
                "YOUR_SHANYAN_APP_ID"
            ) { code, result -> if (code == 1022) isInit = true }
    }

    /**
     * Calls made before the init callback has set `isInit` are dropped, not retried.
     */
    fun getPhoneInfo() {
        if (isInit) {
            OneKeyLoginManager.getInstance()
                .getPhoneInfo { code, result -> if (code == 1022) isReady = true }
        }
    }

    fun openLoginAuth(activity: FragmentActivity?) {
        if (isReady && activity != null) {
            // Must run before `setAuthThemeConfig`, because `builder` is created inside
            // `initView`.
            initView(activity)
            OneKeyLoginManager.getInstance().setAuthThemeConfig(builder.build(), null)
            // In the first callback, any code except 1000 or 1031 sends the user to SMS login. The
            // second callback parses the token on 1000 and otherwise shows a toast when no user is
            // stored.
            OneKeyLoginManager.getInstance()
                .openLoginAuth(false,
                    { code, result -> if (code != 1000 && code != 1031) {
                        ActivityUtils.getCurrentActivity()?.apply {
                            startActivity(Intent(this,LoginSmsActivity::class.java ))
                        } }
                    },
                    { code, result ->
                        if (code == 1000) {
                            var map: Map<String, String>? = null
                            BaseExtension {
                                result ?: return@BaseExtension
                                try {
                                    map = Gson().fromJson(
                                        result,
                                        object : TypeToken<Map<String?, String?>?>() {}.type
                                    )
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            // Returns null for a null result or unparsable JSON, which ends the
                            // chain quietly. A result {"token":"t1"} posts `BaseEvent(104, "t1")`;
                            // a map without "token" posts nothing.
                            BaseExtension {
                                if (result == null) return@BaseExtension null
                                try {
                                    Gson().fromJson<Map<String?, String?>>(result, object : TypeToken<Map<String?, String?>?>() {}.type)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    null
                                }
                            }?.get("token")?.let {
                               EventUtils.post(BaseEvent(104, it))
                            }
                        } else if (Constant.user == null) {
                            // Reached only for non-1000 codes while `Constant.user` is null; with
                            // a user stored, the code is ignored.
                            NotificationToast.show(
                                activity,
                                activity.resources.getString(R.string.host_you_not_login)
                            )
                        }
                    })
        } else {
            // Either one-key login is not ready or no activity was passed, so SMS login opens from
            // the current activity; if there is none, nothing happens.
            ActivityUtils.getCurrentActivity()?.apply {
                startActivity(Intent(this,LoginSmsActivity::class.java ))
            }
        }
    }


    /**
     * A new builder is made on every call, so custom views and click listeners from an earlier
     * opening are not carried into the next config.
     */
    private fun initView(activity: FragmentActivity) {
        builder = ShanYanUIConfig.Builder()
        builder.setNavText("")
        builder.setNumberSize(31)
        builder.setLogBtnImgPath(
            ContextCompat.getDrawable(
                activity,
                R.drawable.bg_button_blue_428eff_25
            )
        )
        builder.setLogBtnTextColor(ContextCompat.getColor(activity, R.color.white))
        builder.setLogBtnTextSize(16)
        builder.setLogBtnTextBold(true)
        // Button width is the screen width converted by `SizeUtils.px2dip` less 34; if `px2dip`
        // gives 360, the width passed is 326.
        val widthPixels = activity.resources.displayMetrics.widthPixels
        builder.setLogBtnWidth(
            (SizeUtils.px2dip(
                activity,
                widthPixels.toFloat()
            ) - 34).toInt()
        )
        builder.setLogBtnHeight(46)
        val textView = TextView(activity)
        val layoutParams = RelativeLayout.LayoutParams(
           RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.leftMargin = SizeUtils.getPx(17f).toInt()
        // Assigned as the plain number 88, without `SizeUtils.getPx`, unlike `leftMargin` above.
        layoutParams.topMargin = 88
        textView.layoutParams = layoutParams
        textView.text = activity.getString(R.string.login_or_register)
        textView.setTextColor(ContextCompat.getColor(activity, R.color.text_3))
        textView.textSize = 21f
        textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        builder.addCustomView(textView, false, false, null)

        val bindingShanyan = LayoutShanyanBinding.inflate(LayoutInflater.from(activity))
        val layoutParamsShanYan = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        // Places the alternate-login block at `getPx(270f)` from the top of the page.
        layoutParamsShanYan.topMargin = SizeUtils.getPx(270f).toInt()
        bindingShanyan.root.layoutParams = layoutParamsShanYan
        // This link and the QQ and password links below launch from
        // `ActivityUtils.getCurrentActivity()`, not from the `activity` parameter.
        bindingShanyan.tvOther.setOnClickListener {
            ActivityUtils.getCurrentActivity()?.apply {
                startActivity(Intent(this,LoginSmsActivity::class.java ))
            }
        }
        builder.addCustomView(bindingShanyan.root, false, false, null)

        val bindingThirdParty = LayoutShanyanThirdPartyBinding.inflate(LayoutInflater.from(activity))
        val layoutParamsThirdParty = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        // Anchors the third-party row to the bottom edge, raised by `getPx(90f)`.
        layoutParamsThirdParty.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        layoutParamsThirdParty.bottomMargin = SizeUtils.getPx(90f).toInt()
        bindingThirdParty.root.layoutParams = layoutParamsThirdParty
        bindingThirdParty.llLoginQq.setOnClickListener {
            ActivityUtils.getCurrentActivity()?.apply {
                startActivity(Intent(this,QQEntryActivity::class.java ))
            }
        }
        bindingThirdParty.llLoginPassword.setOnClickListener {
            ActivityUtils.getCurrentActivity()?.apply {
                startActivity(Intent(this, LoginPasswordActivity::class.java ))
            }
        }
        builder.addCustomView(bindingThirdParty.root, false, false, null)

        // Links the two agreement titles to the URLs held in `Constant.urlUser` and
        // `Constant.urlPrivacy`.
        builder.setAppPrivacyOne(activity.getString(R.string.user_agreement), Constant.urlUser)
        builder.setAppPrivacyTwo(activity.getString(R.string.privacy_policy), Constant.urlPrivacy)
        // First color is for the plain privacy text, second for the agreement links.
        builder.setAppPrivacyColor(
            ContextCompat.getColor(activity, R.color.text_9),
            ContextCompat.getColor(activity, R.color._428EFF)
        )
        // Supplies the literal connector strings placed around the agreement names, with the
        // trailing text from `R.string.authorize_shanyan`.
        builder.setPrivacyText("我已阅读并同意","和","、", "", activity.resources.getString(R.string.authorize_shanyan))
        builder.setPrivacySmhHidden(false)
        builder.setPrivacyOffsetX(30)
        // The agreement checkbox starts unchecked; the custom toast text set below goes with that
        // unchecked state.
        builder.setPrivacyState(false)
        builder.setCheckBoxWH(13, 13)
        builder.setcheckBoxOffsetXY(30, 5)
        builder.setCheckBoxMargin(10, 10, 0, 10)
        builder.setPrivacyCustomToastText("需勾选同意协议和政策才能登陆呦")
        // Unchecked and checked images are both drawn at the 13 by 13 size set above.
        builder.setUncheckedImgPath(
            ContextCompat.getDrawable(
                activity,
                R.mipmap.icon_login_check
            )
        )
        builder.setCheckedImgPath(
            ContextCompat.getDrawable(
                activity,
                R.mipmap.icon_login_checked
            )
        )
    }

    /**
     * Delegates to the manager so that callers close the one-key page without touching the SDK
     * directly.
     */
    fun finishAuthActivity() {
        OneKeyLoginManager.getInstance().finishAuthActivity()
    }
}
