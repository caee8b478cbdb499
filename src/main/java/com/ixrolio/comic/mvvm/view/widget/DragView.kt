package com.ixrolio.comic.mvvm.view.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import coil.load
import com.ixrolio.comic.databinding.ViewDragBinding
import kotlin.math.abs

/**
 * Floating ad icon with a close mark. The user can drag it anywhere inside its parent; a tap on
 * the icon calls the icon listener, the close mark hides it and calls the close listener.
 */
class DragView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val binding = ViewDragBinding.inflate(LayoutInflater.from(context), this, true)
    private var clickIcon: (() -> Unit)? = null
    private var clickClose: (() -> Unit)? = null
    private val slop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var startTx = 0f
    private var startTy = 0f
    private var dragging = false

    init {
        binding.ivIcon.setOnClickListener { clickIcon?.invoke() }
        binding.tvClose.setOnClickListener {
            visibility = GONE
            clickClose?.invoke()
        }
    }

    fun load(url: String?) {
        binding.ivIcon.load(url)
    }

    fun setClickIcon(listener: () -> Unit) {
        clickIcon = listener
    }

    fun setClickClose(listener: () -> Unit) {
        clickClose = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.rawX
                downY = ev.rawY
                startTx = translationX
                startTy = translationY
                dragging = false
            }
            MotionEvent.ACTION_MOVE ->
                if (abs(ev.rawX - downX) > slop || abs(ev.rawY - downY) > slop) dragging = true
        }
        return dragging
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> return true
            MotionEvent.ACTION_MOVE -> {
                val p = parent as? View ?: return true
                // Keeps the whole view inside the parent.
                translationX = (startTx + ev.rawX - downX).coerceIn(-left.toFloat(), (p.width - right).toFloat())
                translationY = (startTy + ev.rawY - downY).coerceIn(-top.toFloat(), (p.height - bottom).toFloat())
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = false
        }
        return true
    }
}
