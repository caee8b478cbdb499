package com.ixrolio.comic.mvvm.view.widget

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout

/**
 * Pull layout around one scrolling child. Pulling down while the child is at its top (refresh
 * enabled) or up while it is at its bottom (load-more enabled) drags the child with resistance;
 * releasing past the trigger distance calls the refresh / load-more listener, then the child
 * springs back. While a refresh started through [setOnRefreshUntilFinished], or a load, runs, no new one
 * starts until [refresh] / [loadMore] reports it finished; a [setOnRefresh] listener finishes at once.
 * [setOnOutOfBounds] hears the pull distance (positive down, negative up) as it changes.
 */
class RefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var refreshEnabled = false
    private var loadMoreEnabled = false
    private var onRefresh: (() -> Unit)? = null
    private var onLoadMore: (() -> Unit)? = null
    private var autoFinishRefresh = false
    private var onOutOfBounds: ((Float) -> Unit)? = null
    private var refreshing = false
    private var loading = false

    private val slop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Distance of 64dp. The pull must get this far before release triggers.
     */
    private val trigger = 64 * resources.displayMetrics.density
    private var downY = 0f
    private var pulling = false
    private var offset = 0f
    private var springBack: ValueAnimator? = null

    fun setRefreshEnabled(enabled: Boolean): RefreshLayout {
        refreshEnabled = enabled
        return this
    }

    fun setLoadMoreEnabled(enabled: Boolean): RefreshLayout {
        loadMoreEnabled = enabled
        return this
    }

    fun setOnRefresh(listener: () -> Unit): RefreshLayout {
        onRefresh = listener
        autoFinishRefresh = true
        return this
    }

    fun setOnRefreshUntilFinished(listener: () -> Unit): RefreshLayout {
        onRefresh = listener
        autoFinishRefresh = false
        return this
    }

    fun setOnLoadMore(listener: () -> Unit): RefreshLayout {
        onLoadMore = listener
        return this
    }

    fun setOnOutOfBounds(listener: (Float) -> Unit): RefreshLayout {
        onOutOfBounds = listener
        return this
    }

    /** Ends the running refresh (the flag tells whether it succeeded). */
    fun refresh(success: Boolean) {
        refreshing = false
    }

    /** Ends the running load-more (the flag tells whether it succeeded). */
    fun loadMore(success: Boolean) {
        loading = false
    }

    private val child get() = if (childCount > 0) getChildAt(0) else null

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        track(ev)
        // Once a pull starts, intercepting sends the child a cancel and brings the rest of the
        // gesture here.
        return pulling
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Also reached when no child takes the touch (content that is not clickable).
        if (!pulling) return track(ev) || pulling
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                // Halving gives the resistance: 200px of finger travel moves the child 100px.
                // Triggering therefore takes twice [trigger] of travel.
                var dy = (ev.y - downY) / 2
                // Clamps the pull to the enabled direction(s).
                if (!refreshEnabled) dy = dy.coerceAtMost(0f)
                if (!loadMoreEnabled) dy = dy.coerceAtLeast(0f)
                setOffset(dy)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                pulling = false
                // A cancel only springs back and never calls a listener.
                if (ev.actionMasked == MotionEvent.ACTION_UP) release()
                springBack()
            }
        }
        return true
    }

    /** Follows a gesture until it becomes a pull; true on a down the layout may want to pull. */
    private fun track(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                pulling = false
                if (springBack?.isRunning == true) {
                    springBack?.cancel()
                    // Catching the spring mid-way resumes the pull. downY is placed so that (y -
                    // downY) / 2 equals the current offset.
                    pulling = offset != 0f
                    downY = ev.y - offset * 2
                }
                return refreshEnabled || loadMoreEnabled
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = ev.y - downY
                val c = child
                // Starts only past the touch slop and only when the child cannot scroll further
                // that way. With no child, the null check counts as being at the edge.
                if (dy > slop && refreshEnabled && c?.canScrollVertically(-1) != true ||
                    dy < -slop && loadMoreEnabled && c?.canScrollVertically(1) != true
                ) {
                    pulling = true
                    // Moving downY by the slop makes the offset start from 0 where pulling begins,
                    // instead of jumping.
                    downY += if (dy > 0) slop.toFloat() else -slop.toFloat()
                }
            }
        }
        return false
    }

    private fun release() {
        if (offset >= trigger && !refreshing) {
            // With a setOnRefresh listener, refreshing stays false, so the next pull can fire
            // again at once.
            refreshing = !autoFinishRefresh
            onRefresh?.invoke()
        } else if (offset <= -trigger && !loading) {
            loading = true
            onLoadMore?.invoke()
        }
    }

    private fun setOffset(value: Float) {
        offset = value
        child?.translationY = value
        // Also runs on every spring frame, so the listener hears the offset go back to 0.
        onOutOfBounds?.invoke(value)
    }

    private fun springBack() {
        // Keeps the animator so a new down can cancel it and pick up the offset.
        springBack = ValueAnimator.ofFloat(offset, 0f).apply {
            duration = 250
            addUpdateListener { setOffset(it.animatedValue as Float) }
            start()
        }
    }
}
