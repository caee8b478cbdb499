/*
 * Drives the reading screen's control overlay: a top bar (fl) and a bottom bar (clBottom) that
 * slide in and out together, plus three bottom sheets (flKeyBord, clProgress and clBrightness).
 * The open flags for these live on ComicReadActivity, so the activity and this helper share one
 * state. All button clicks go through onClick, which either switches sheets or calls the callbacks
 * the activity registers with the chained setters. Brightness and night settings are read from
 * SharedPreferences at construction, pushed into the switches and slider, and saved again whenever
 * the user changes them.
 */
package com.ixrolio.comic.mvvm.view.widget

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import com.ixrolio.comic.R
import com.ixrolio.comic.constant.Constant
import com.ixrolio.comic.databinding.ViewReadControllerBinding
import com.ixrolio.comic.mvvm.view.activity.ComicReadActivity
import com.ixrolio.comic.mvvm.view.utils.ShanYanUtil
import com.ixrolio.comic.mvvm.view.utils.VolcanoUtils
import com.ixrolio.comic.mvvm.view.utils.log
import com.melvitix.tools.base.BaseExtension.get
import com.melvitix.tools.utils.BrightnessUtils
import com.melvitix.tools.utils.SharedPreferencesUtils
import com.melvitix.tools.utils.ViewUtils.delay
import com.melvitix.tools.utils.ViewUtils.hideKeyboard

/**
 * 阅读页面面板视图
 */
class ComicViewHelper(val activity: ComicReadActivity, val binding: ViewReadControllerBinding) : View.OnClickListener {
    /**
     * Each open flag passes straight through to the activity, so nothing is cached here and every
     * open/close call reads the activity's current value.
     */
    private var isOpenPanel: Boolean
        get() = activity.isOpenPanel
        set(value) {
            activity.isOpenPanel = value
        }
    private var isOpenProgress: Boolean
        get() = activity.isOpenProgress
        set(value) {
            activity.isOpenProgress = value
        }
    private var isOpenBrightness: Boolean
        get() = activity.isOpenBrightness
        set(value) {
            activity.isOpenBrightness = value
        }
    private var isOpenCatalog: Boolean
        get() = activity.isOpenCatalog
        set(value) {
            activity.isOpenCatalog = value
        }
    /**
     * Callbacks stay null until set; the ?.invoke calls turn a missing one into a no-op.
     */
    private var catalogOnClick: (() -> Unit)? = null
    private var sendRecommend: ((content:String) -> Unit)? = null
    private var prevAndNext: ((state: Int) -> Unit)? = null
    /**
     * Extra distance added below each bottom sheet's own height when it is hidden. It is read once
     * in init from vBg's height, so later size changes of vBg are not picked up.
     */
    private var bavHeight = 0f
    /**
     * Each setter returns this so the activity can chain them after construction.
     */
    fun setCatalogOnclick(l:(() -> Unit)): ComicViewHelper{
        catalogOnClick = l
        return this
    }
    fun setSendRecommendOnclick(l:((content:String) -> Unit)): ComicViewHelper{
        sendRecommend = l
        return this
    }
    fun setPrevAndNext(l:((state:Int) -> Unit)): ComicViewHelper{
        prevAndNext = l
        return this
    }
    /**
     * Order matters: initStatus first pushes the progress and brightness sheets below the screen.
     * The panel and brightness sheet are then closed, each a no-op unless its flag on the activity
     * is already set. Next the flKeyBord frame is opened, and the saved brightness settings are
     * applied last.
     */
    init {
        bavHeight = binding.vBg.height.toFloat()
        binding.ivIncludeTitleBack.setOnClickListener {
            activity.finish()
        }
        binding.ivCatalog.setOnClickListener(this)
        binding.ivProgressRate.setOnClickListener(this)
        binding.ivBrightness.setOnClickListener(this)
        binding.tvSend.setOnClickListener(this)
        binding.ivNext.setOnClickListener(this)
        binding.ivPrevious.setOnClickListener(this)
        initStatus()
        closePanel()
        closeBrightness()
        openCatalog()
        initBrightness()
    }

    private fun initStatus() {
        // Hidden offset is the sheet's own height plus bavHeight. For example, a 300px sheet with
        // bavHeight 120 sits 420px down, the same distance closeBrightness and closeProgress
        // animate to.
        binding.clBrightness.translationY = binding.clBrightness.height + bavHeight
        binding.clProgress.translationY = binding.clProgress.height + bavHeight
        binding.flKeyBord.alpha = 1f
        binding.etComment.setOnFocusChangeListener { _, hasFocus ->
            log(hasFocus.toString())
        }
        binding.etComment.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                
            }
            
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                
            }
            
            // The send label colour tracks whether the input is empty: _8EE4FA for null or empty
            // text, FAFCFC otherwise.
            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrEmpty()){
                    binding.tvSend.setTextColor(ContextCompat.getColor(activity, R.color._8EE4FA))
                }else{
                    binding.tvSend.setTextColor(ContextCompat.getColor(activity, R.color.FAFCFC))
                }
            }
            
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The catalog button closes the panel and every sheet before handing off to
            // catalogOnClick.
            R.id.iv_catalog -> {
                //目录
                VolcanoUtils.pageClick("readPageClick", "details")
                closeCatalog()
                closePanel()
                closeBrightness()
                closeProgress()
                catalogOnClick?.invoke()
            }
            // Progress and brightness exclude each other: opening one closes the other and the
            // flKeyBord frame, while the panel bars stay as they are.
            R.id.iv_progress_rate -> {
                closeBrightness()
                closeCatalog()
                //进度快慢
                openProgress()
                VolcanoUtils.pageClick("readPageClick", "speedOfProgress")
            }
            R.id.iv_brightness -> {
                //亮度滤镜
                openBrightness()
                closeProgress()
                closeCatalog()
                VolcanoUtils.pageClick("readPageClick", "brightness")
            }
            R.id.tv_send -> {
                //评论
                if (Constant.user == null){
                    ShanYanUtil.openLoginAuth(activity)
                }else{
                    val content = binding.etComment.text.toString()
                    if (content.isNotEmpty()){
                        sendRecommend?.invoke(content)
                    }
                    binding.tvSend.delay()
                }
            }
            R.id.iv_next -> {
                // Direction code passed to the activity: 1 for next, -1 for previous.
                prevAndNext?.invoke(1)
            }
            R.id.iv_previous -> {
                prevAndNext?.invoke(-1)
            }
        }
    }

    /**
     * Shows both bars and the flKeyBord frame and leaves fullscreen. It returns true every time,
     * even when the panel was already open.
     */
    fun openPanel(): Boolean {
        if (!isOpenPanel) {
            isOpenPanel = true
            openCatalog()
            binding.fl.animate().translationY(0f).alpha(1f).start()
            binding.clBottom.animate().translationY(0f).alpha(1f).start()
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        return true
    }

    /**
     * Slides the top bar up by its own height and the bottom bar down by its own height, fading
     * both. It then restores fullscreen and hides the soft keyboard, and does nothing if the panel
     * is already closed.
     */
    fun closePanel() {
        if (isOpenPanel) {
            closeCatalog()
            binding.fl.animate().translationY(-binding.fl.height.toFloat()).alpha(0f).start()
            binding.clBottom.animate().translationY(binding.clBottom.height.toFloat()).alpha(0f).start()
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            isOpenPanel = false
            binding.fl.hideKeyboard()
        }
    }

    /**
     * Each open/close pair checks its flag first, so repeated calls do not restart an animation.
     * Opening always animates back to translationY 0 and alpha 1.
     */
    fun openCatalog() {
        if (!isOpenCatalog) {
            isOpenCatalog = true
            binding.flKeyBord.animate().translationY(0f).alpha(1f).start()
        }
    }

    fun closeCatalog() {
        if (isOpenCatalog) {
            binding.flKeyBord.animate().translationY(binding.flKeyBord.height + bavHeight).alpha(0f).start()
            isOpenCatalog = false
        }
    }

    fun openProgress() {
        if (!isOpenProgress) {
            isOpenProgress = true
            binding.clProgress.animate().translationY(0f).alpha(1f).start()
        }
    }

    fun closeProgress() {
        if (isOpenProgress) {
            binding.clProgress.animate().translationY(bavHeight + binding.clProgress.height).alpha(0f).start()
            isOpenProgress = false
        }
    }

    fun openBrightness() {
        if (!isOpenBrightness) {
            isOpenBrightness = true
            binding.clBrightness.animate().translationY(0f).alpha(1f).start()
        }
    }

    fun closeBrightness() {
        if (isOpenBrightness) {
            binding.clBrightness.animate().translationY(binding.clBrightness.height + bavHeight).alpha(0f).start()
            isOpenBrightness = false
        }
    }

    /**
     * brightnessMode 0 means automatic, shown as the auto switch checked; 1 means manual, using
     * the slider's brightness value.
     */
    private var brightnessMode: Int = 0
    private var night: Boolean = false
    private fun initBrightness() {
        // Missing preference keys fall back to auto mode, level 0 and night off.
        brightnessMode = SharedPreferencesUtils.get<Int>("brightnessMode") ?: 0
        brightness = SharedPreferencesUtils.get<Int>("brightness") ?: 0
        night = SharedPreferencesUtils.get<Boolean>("night") ?: false
        initBrightnessMode()
        // Turning auto off applies the manual level; turning it on applies
        // BrightnessUtils.getScreenBrightness. In both cases the new mode is saved and the switch
        // is re-synced.
        binding.swAutoBrightness.setOnCheckedChanged { isChecked ->
            if (!isChecked) {
                brightnessMode = 1
                BrightnessUtils.setScreenBrightness(activity, brightness)
            } else {
                brightnessMode = 0
                BrightnessUtils.setScreenBrightness(activity, BrightnessUtils.getScreenBrightness(activity))
            }
            SharedPreferencesUtils.put("brightnessMode", brightnessMode)
            initBrightnessMode()

        }
        if (brightnessMode == 1) {
            BrightnessUtils.setScreenBrightness(activity, brightness)
        }
        // The slider runs from 0 to 255, and while dragging only the brightness field changes. On
        // release the value is applied and saved, and auto mode is turned off first if it was on.
        // For example, dragging to 180 under auto sets mode 1, applies 180 and unchecks the auto
        // switch.
        binding.sbBrightness.setMax(255f).setProgress(brightness).
        setOnStopChangeListener { _ ->
            if (brightnessMode == 0) {
                brightnessMode = 1
                SharedPreferencesUtils.put("brightnessMode", brightnessMode)
            }
            BrightnessUtils.setScreenBrightness(activity, brightness)
            SharedPreferencesUtils.put("brightness",brightness)

            initBrightnessMode()
        }.setOnChangingListener { progress ->
            this.brightness = progress.toInt()
        }
        initNight()
        // The night toggle updates the overlay first, then saves the checked state.
        binding.swNightBrightness.setOnCheckedChanged { isChecked ->
            night = isChecked
            initNight()
            SharedPreferencesUtils.put("night",isChecked)
        }

    }

    private var brightness = 0

    private fun initBrightnessMode() {
        binding.swAutoBrightness.setChecked(brightnessMode == 0)
    }

    /**
     * Fades the activity's vNight overlay in or out over 1000 ms with deceleration, then syncs the
     * night switch to the flag.
     */
    private fun initNight() {
        if (night) {
            activity.binding.vNight.animate().alpha(1f).setDuration(1000).setInterpolator(DecelerateInterpolator()).start()
        } else {
            activity.binding.vNight.animate().alpha(0f).setDuration(1000).setInterpolator(DecelerateInterpolator()).start()
        }
        binding.swNightBrightness.setChecked(night)
    }

}
