/*
 * A singleton that builds the app's reusable pop-up dialogs on view bindings through the shared
 * dialog factory. Each builder fills in texts and click listeners inside onBinding, and every
 * button reports its click to Tracker before acting. Most builders return the dialog unshown so
 * the caller must show it, but couponDialog shows its own dialog. Behaviour is passed back through
 * nullable function properties on the object, which act as global state: the caller must set one
 * before the click happens, and the last value assigned applies to every dialog built later.
 */
package com.ixrolio.comic.mvvm.view.utils

import android.content.Intent
import android.view.Gravity
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.bytedance.applog.tracker.Tracker
import com.ixrolio.comic.R
import com.ixrolio.comic.databinding.DialogCouponBinding
import com.ixrolio.comic.databinding.DialogDelayCouponBinding
import com.ixrolio.comic.databinding.DialogGoldSuccessBinding
import com.ixrolio.comic.databinding.DialogSubtitleTwoButtonBinding
import com.ixrolio.comic.databinding.DialogVipSuccessBinding
import com.ixrolio.comic.mvvm.model.bean.CouponInfo
import com.ixrolio.comic.mvvm.view.activity.SettingActivity
import com.melvitix.tools.base.BaseDialogFragment
import com.melvitix.tools.base.FastDialogFragment
import com.melvitix.tools.base.dialog
import com.melvitix.tools.utils.ActivityUtils

object MultiplexDialog {
    //VIP开通成功弹框
    fun payVipSuccessDialog(): FastDialogFragment<DialogVipSuccessBinding> {
        // The listener lambdas capture this local, so either button closes this exact instance.
        val paySuccessDialog = dialog(DialogVipSuccessBinding::inflate)
        // Bottom gravity and the bottom-up animation together make the dialog slide in as a bottom
        // sheet.
        paySuccessDialog.setGravity(Gravity.BOTTOM)
            .setWindowAnimations(R.style.dialog_anim_bottom_up).onBinding {
                it.tvKnow.setOnClickListener { v ->
                    Tracker.onClick(v)
                    paySuccessDialog.dismiss()
                }
                it.ivClose.setOnClickListener { v ->
                    Tracker.onClick(v)
                    paySuccessDialog.dismiss()
                }
            }
        return paySuccessDialog
    }

    //金币开通成功弹框
    fun payGoldSuccessDialog(): FastDialogFragment<DialogGoldSuccessBinding> {
        // Same build as payVipSuccessDialog, but with the gold-success layout.
        val paySuccessDialog = dialog(DialogGoldSuccessBinding::inflate)
        paySuccessDialog.setGravity(Gravity.BOTTOM)
            .setWindowAnimations(R.style.dialog_anim_bottom_up).onBinding {
                it.tvKnow.setOnClickListener { v ->
                    Tracker.onClick(v)
                    paySuccessDialog.dismiss()
                }
                it.ivClose.setOnClickListener { v ->
                    Tracker.onClick(v)
                    paySuccessDialog.dismiss()
                }
            }
        return paySuccessDialog
    }

    /**
     * Both buttons of payResultDialog invoke this with no argument, so the handler gets the same
     * event whichever button is pressed; if it is null, a click only dismisses.
     */
    var payResultDialogClick: (() -> Unit)? = null
    fun payResultDialog(): FastDialogFragment<DialogSubtitleTwoButtonBinding> {
        val payResultDialog = dialog(DialogSubtitleTwoButtonBinding::inflate)
        payResultDialog.onBinding {
            it.title.text = "支付结果查询中"
            it.tvSubTitle.text = "您的订单正在查询支付结果请稍等~"
            it.tvLeft.text = "支付取消"
            it.tvRight.text = "我已支付"
            it.tvLeft.setOnClickListener { v ->
                Tracker.onClick(v)
                // The callback runs before dismiss, so the handler sees the dialog still attached.
                payResultDialogClick?.invoke()
                payResultDialog.dismiss()
            }
            it.tvRight.setOnClickListener { v ->
                Tracker.onClick(v)
                payResultDialogClick?.invoke()
                payResultDialog.dismiss()
            }
        }
        return payResultDialog
    }

    //游客模式弹框
    var toursDialogClick: ((view: View) -> Unit)? = null
    /**
     * The left button starts login through ShanYanUtil with the given activity and never calls
     * toursDialogClick; only the right button calls toursDialogClick, passing the clicked view.
     */
    fun toursDialog(activity: FragmentActivity): FastDialogFragment<DialogSubtitleTwoButtonBinding> {
        val toursDialog = dialog(DialogSubtitleTwoButtonBinding::inflate)
        toursDialog.setGravity(Gravity.CENTER)
            .onBinding {
                // Only this builder centres the title text.
                it.title.gravity = Gravity.CENTER
                it.title.text = "您还没有登录哦~"
                it.tvSubTitle.text = "游客模式下购买的会员仅限当前的设备使用哦！建议您选择登录后开通会员~"
                it.tvLeft.text = "登录开通"
                it.tvRight.text = "直接开通"
                it.tvLeft.setOnClickListener { v ->
                    Tracker.onClick(v)
                    ShanYanUtil.openLoginAuth(activity)
                    toursDialog.dismiss()
                }
                it.tvRight.setOnClickListener { v ->
                    Tracker.onClick(v)
                    toursDialogClick?.invoke(v)
                    toursDialog.dismiss()
                }
            }
        return toursDialog
    }

    //优惠券弹窗
    var couponClick: ((Int) -> Unit)? = null
    /**
     * couponClick is called with the coupon type that was shown, 0 or 1.
     */
    fun couponDialog(couponInfo: CouponInfo?, activity: FragmentActivity) {
        // A null couponInfo, or any type other than 0 or 1, matches no branch, so no dialog
        // appears and nothing is returned.
        when (couponInfo?.couponType) {
            0 -> {
                val dialog = dialog(DialogCouponBinding::inflate)
                // The dialog is shown on the activity's supportFragmentManager, so the caller gets
                // nothing back to show or dismiss.
                dialog.onBinding {
                    // If coupon or amount is null, Kotlin's nullable toString sets the text to
                    // "null".
                    it.price.text = couponInfo.coupon?.amount.toString()
                    // A missing remainTime starts the countdown from 0; the countdown is started
                    // with the activity.
                    it.countDown.setBaseTime(couponInfo.coupon?.remainTime ?: 0)
                    it.countDown.start(activity)
                    it.tvNowUse.setOnClickListener { v ->
                        Tracker.onClick(v)
                        // Closing with ivClose does not call couponClick; only the use-now button
                        // does.
                        couponClick?.invoke(0)
                        dialog.dismiss()
                    }
                    it.ivClose.setOnClickListener { v ->
                        Tracker.onClick(v)
                        dialog.dismiss()
                    }
                }.show(activity.supportFragmentManager)
            }

            // The same flow as type 0, but with the delayed-coupon layout, and it reports 1.
            1 -> {
                val dialog = dialog(DialogDelayCouponBinding::inflate)
                dialog.onBinding {
                    it.price.text = couponInfo.coupon?.amount.toString()
                    it.countDown.setBaseTime(couponInfo.coupon?.remainTime ?: 0)
                    it.countDown.start(activity)
                    it.tvNowUse.setOnClickListener { v ->
                        Tracker.onClick(v)
                        couponClick?.invoke(1)
                        dialog.dismiss()
                    }
                    it.ivClose.setOnClickListener { v ->
                        Tracker.onClick(v)
                        dialog.dismiss()
                    }
                }.show(activity.supportFragmentManager)
            }
        }
    }

    //广告开关状态
    fun adStatusDialog(): BaseDialogFragment<DialogSubtitleTwoButtonBinding> {
        val dialog = dialog(DialogSubtitleTwoButtonBinding::inflate)
        // Returns the result of onBinding, typed as BaseDialogFragment, rather than the local,
        // unlike the other builders.
        return dialog.onBinding {
            it.title.text = "小主，您的个性化广告推荐已关闭，导致无法看广告解锁章节！"
            it.tvSubTitle.text = "需要您点击【设置】-->点击【个性化广告推荐开关】-->打开【个性化广告推荐】即可正常使用"
            it.tvLeft.text = "稍后设置"
            it.tvRight.text = "前往设置"
            it.tvLeft.setOnClickListener { v ->
                Tracker.onClick(v)
                dialog.dismiss()
            }
            it.tvRight.setOnClickListener { v ->
                Tracker.onClick(v)
                // The settings screen opens from whichever activity ActivityUtils reports as
                // current; if there is none, nothing starts but the dialog still dismisses.
                ActivityUtils.getCurrentActivity()?.let { currentActivity ->
                    currentActivity.startActivity(Intent(currentActivity, SettingActivity::class.java))
                }
                dialog.dismiss()
            }
        }
    }
}
