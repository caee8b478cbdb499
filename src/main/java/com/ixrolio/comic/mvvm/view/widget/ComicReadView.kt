/*
 * Adds pinch zoom, double-tap zoom and panning to a RecyclerView by transforming the canvas around
 * its children in dispatchDraw, not by resizing them. Each touch event goes first to a
 * ScaleGestureDetector and a GestureDetector, then to RecyclerView's own handling. A pinch changes
 * the scale and offset directly. When a pinch ends outside the default-to-max range, or on a
 * double tap, zoomRedress animates scale and offset together on one shared ValueAnimator. The
 * shared isScaling flag blocks one-finger panning during a pinch or animation, and pans while
 * zoomed in are clamped so the content keeps covering the view.
 */
package com.ixrolio.comic.mvvm.view.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.animation.DecelerateInterpolator
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.RecyclerView
import com.ixrolio.comic.mvvm.view.utils.log

class ComicReadView : RecyclerView {
    private var lastTouchX = 0f
    private var lastTouchY = 0f
    private var activePointerId = -1 //当前占据触控点ID
    private var onTouch: ((MotionEvent) -> Unit)? = null
    private var onScroll: ((MotionEvent?, MotionEvent, Float, Float) -> Unit)? = null
    private var onFling: ((MotionEvent?, MotionEvent, Float, Float) -> Unit)? = null
    private val scaleDetector = ScaleGestureDetector(context, ScaleListener())
    private val gestureDetector = GestureDetectorCompat(context, GestureListener())
    /**
     * Offset in view pixels, applied before the scale in dispatchDraw; while zoomed in it is kept
     * between maxTranslate and 0.
     */
    private var translateX = 0f
    private var translateY = 0f
    private var mViewWidth = 0f
    private var mViewHeight = 0f
    private var currentScaleFactor = 1f
    /**
     * Most negative allowed offset, view size minus scaled size; for a 1000 px wide view at scale
     * 2 it is 1000 - 2000 = -1000.
     */
    private var maxTranslateX = 0f
    private var maxTranslateY = 0f
    /**
     * Point in view coordinates that stays still during a zoom, taken from the pinch focus, the
     * double-tap point or the current transform's fixed point.
     */
    private var scaleCenterX = 0f
    private var scaleCenterY = 0f
    /**
     * Set during a pinch and during a redress animation; one-finger panning in dispatchTouchEvent
     * is skipped while it is true.
     */
    private var isScaling = false
    private var maxScaleFactor = 2f
    private var minScaleFactor = 0.5f
    private var defaultScaleFactor = 1f
    private var scaleDuration = 300
    /**
     * Built on first use and reused for every redress, so zoomRedress can check isRunning to see
     * whether an animation is still playing.
     */
    private val scaleAnimator by lazy { ValueAnimator().apply { createAnimator(this) } }

    companion object {
        private const val PROPERTY_SCALE = "scale"
        private const val PROPERTY_TRAN_X = "tranX"
        private const val PROPERTY_TRAN_Y = "tranY"
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    /**
     * The setters return the view through apply so calls can be chained.
     */
    fun setOnTouchListener(onTouch: (MotionEvent) -> Unit) = apply { this.onTouch = onTouch }

    fun setOnScrollListener(onScroll: (MotionEvent?, MotionEvent, Float, Float) -> Unit) =
            apply { this.onScroll = onScroll }

    fun setOnFlingListener(onFling: (MotionEvent?, MotionEvent, Float, Float) -> Unit) =
            apply { this.onFling = onFling }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Sizes are read from the specs before measuring; they set the pan bounds in maxTranslateX
        // and maxTranslateY.
        mViewWidth = MeasureSpec.getSize(widthMeasureSpec).toFloat()
        mViewHeight = MeasureSpec.getSize(heightMeasureSpec).toFloat()
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun dispatchTouchEvent(e: MotionEvent?): Boolean {
        // Both detectors see every event, and their combined result is ORed with the result from
        // super below.
        val handled = e?.run {
            val scaleResult = scaleDetector.onTouchEvent(this)
            val gestureResult = gestureDetector.onTouchEvent(this)
            var resetDispatchEvent = gestureResult || scaleResult
            when (actionMasked) {
                MotionEvent.ACTION_MOVE -> {
                    val pointerIndex = findPointerIndex(activePointerId)
                    val x: Float
                    val y: Float
                    if (pointerIndex >= 0) {
                        x = getX(pointerIndex)
                        y = getY(pointerIndex)
                    } else {
                        // If the active pointer is not in this event, the coordinates of the first
                        // pointer are used instead.
                        x = this.x
                        y = this.y
                    }
                    // Panning applies only when zoomed in and not scaling, but the last touch
                    // point is updated either way so the next move does not jump.
                    if (!isScaling && currentScaleFactor > 1f) {
                        val dx = x - lastTouchX
                        val dy = y - lastTouchY
                        //移动画布(与画笔位置无关)
                        setTranslateXY(translateX + dx, translateY + dy)
                        //校正画布不能超越控件的边界
                        correctTranslateXY(translateX, translateY).run {
                            translateX = this[0]
                            translateY = this[1]
                        }
                        log("dx:$dx dy:$dy  x:$x  y:$y  translateX:$translateX  translateY:$translateY")
                    }
                    invalidate()
                    lastTouchX = x
                    lastTouchY = y
                }
                MotionEvent.ACTION_DOWN -> {
                    val pointerIndex = actionIndex
                    lastTouchX = getX(pointerIndex)
                    lastTouchY = getY(pointerIndex)
                    // 保存ID（第一个触点ID为0）
                    activePointerId = getPointerId(0)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    activePointerId = -1
                    // Marks that no touch is in progress.
                    lastTouchX = -1f
                    lastTouchY = -1f
                }
                MotionEvent.ACTION_POINTER_UP -> {
                    // 检查被抬起的触点是否是活动触点
                    val pointerIndex = actionIndex
                    val pointerId =getPointerId(pointerIndex)
                    if (pointerId == activePointerId) {
                        // 选择一个新的活动触点
                        val newActiveIndex = if (pointerIndex == 0) 1 else 0
                        lastTouchX = getX(newActiveIndex)
                        lastTouchY = getY(newActiveIndex)
                        activePointerId = getPointerId(newActiveIndex)
                    }
                }
            }
            resetDispatchEvent
        } ?: false
        // The event still reaches RecyclerView after a detector handles it, so list scrolling runs
        // alongside the zoom gestures.
        return super.dispatchTouchEvent(e) || handled
    }

    override fun dispatchDraw(canvas: Canvas?) {
        canvas?.save()
        // Translate then scale, so a child point p is drawn at translate + scale * p; save and
        // restore keep this transform off the rest of the canvas.
        canvas?.translate(translateX, translateY)
        canvas?.scale(currentScaleFactor, currentScaleFactor)
        super.dispatchDraw(canvas)
        canvas?.restore()
    }

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * GestureDetector calls this only after the double-tap timeout, so a double tap does not
         * also report a single tap.
         */
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            onTouch?.invoke(e)
            return super.onSingleTapConfirmed(e)
        }
        override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            onScroll?.invoke(e1, e2, distanceX, distanceY)
            return super.onScroll(e1, e2, distanceX, distanceY)
        }
        override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            onFling?.invoke(e1, e2, velocityX, velocityY)
            return super.onFling(e1, e2, velocityX, velocityY)
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            val startValue = currentScaleFactor
            // At the default scale, the tap point becomes the zoom center and the target is
            // maxScaleFactor; otherwise the view zooms back to the default.
            val endValue = if (currentScaleFactor == defaultScaleFactor) {
                scaleCenterX = e.x
                scaleCenterY = e.y
                maxScaleFactor
            } else {
                // -translate / (scale - 1) is the point the current transform leaves in place, so
                // zooming to scale 1 around it ends at offset 0; at scale 2 with offset -300 the
                // center is 300. The 1f check avoids dividing by zero.
                scaleCenterX = if (currentScaleFactor == 1f) e.x else -translateX / (currentScaleFactor - 1)
                scaleCenterY = if (currentScaleFactor == 1f) e.y else -translateY / (currentScaleFactor - 1)
                defaultScaleFactor
            }
            zoomRedress(startValue, endValue)
            return super.onDoubleTap(e)
        }
    }

    private fun setTranslateXY(tranX: Float, tranY: Float) {
        translateX = tranX
        translateY = tranY
    }

    /**
     * 滑动偏差校正值
     */
    private fun correctTranslateXY(x: Float, y: Float): FloatArray {
        // At scale 1 or below, the offsets pass through unchanged. Above it, each is clamped to
        // [maxTranslate, 0]: with maxTranslateX -1000, an offset of -1200 becomes -1000 and 50
        // becomes 0.
        if (currentScaleFactor <= 1) return floatArrayOf(x, y)
        return floatArrayOf(
            when {
                x > 0 -> 0f
                x < maxTranslateX -> maxTranslateX
                else -> x
            },
            when {
                y > 0 -> 0f
                y < maxTranslateY -> maxTranslateY
                else -> y
            }
        )
    }

    private inner class ScaleListener : ScaleGestureDetector.OnScaleGestureListener {
        override fun onScale(detector: ScaleGestureDetector?): Boolean {
            detector?.run {
                val prevScaleFactor = currentScaleFactor
                // The detector gives the change since the last event, so multiplying builds up the
                // total scale.
                currentScaleFactor *= scaleFactor
                // The bounds follow the new scale but are applied only on the next pan or redress.
                maxTranslateX = mViewWidth - mViewWidth * currentScaleFactor
                maxTranslateY = mViewHeight - mViewHeight * currentScaleFactor
                scaleCenterX = focusX
                scaleCenterY = focusY
                // Adding (focus - translate) * (prev - current) / prev keeps the pinch focus still,
                // whatever the scale and translate before. For example, focus 200 going from scale
                // 1 to 1.5 adds -100 to translate, and 200 then maps to -100 + 1.5 * 200 = 200.
                val translateX = (scaleCenterX - this@ComicReadView.translateX) * (prevScaleFactor - currentScaleFactor) / prevScaleFactor
                val translateY = (scaleCenterY - this@ComicReadView.translateY) * (prevScaleFactor - currentScaleFactor) / prevScaleFactor
                //更新偏移量
                setTranslateXY(this@ComicReadView.translateX + translateX, this@ComicReadView.translateY + translateY)
                isScaling = true
                invalidate()
            }
            // Returning true makes the detector take this event as its new reference, so each
            // scaleFactor is relative to the previous event.
            return true
        }

        override fun onScaleBegin(detector: ScaleGestureDetector?): Boolean {
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector?) {
            when {
                // At or below the default, the view animates back around the transform's fixed
                // point, which returns the offset to 0 as in onDoubleTap.
                currentScaleFactor <= defaultScaleFactor -> {
                    scaleCenterX = -translateX / (currentScaleFactor - 1)
                    scaleCenterY = -translateY / (currentScaleFactor - 1)
                    // At scale exactly 1 with offset 0 the division is 0 / 0, and the NaN it gives
                    // is replaced by 0.
                    scaleCenterX = if (scaleCenterX.isNaN()) 0f else scaleCenterX
                    scaleCenterY = if (scaleCenterY.isNaN()) 0f else scaleCenterY
                    zoomRedress(currentScaleFactor, defaultScaleFactor)
                }
                // Above the maximum, the view animates back to maxScaleFactor around the last
                // pinch focus still held in scaleCenter.
                currentScaleFactor > maxScaleFactor -> zoomRedress(currentScaleFactor, maxScaleFactor)
            }
            // A redress animation that just started keeps the flag until it ends.
            isScaling = scaleAnimator.isRunning
        }
    }

    private fun zoomRedress(startValue: Float, endValue: Float) {
        // A request that comes while a redress is playing is dropped, not restarted.
        if (scaleAnimator.isRunning) return
        // The bounds are computed for the target scale, so the clamped end offset is valid when
        // the animation ends.
        maxTranslateX = mViewWidth - mViewWidth * endValue
        maxTranslateY = mViewHeight - mViewHeight * endValue
        val startTranslateX = translateX
        val startTranslateY = translateY
        val difValue = endValue - startValue
        // This keeps scaleCenter still: starting from offset 0 at scale 1, a tap at 300 zoomed to
        // 2 gives 0 - 300 * 1 = -300, and -300 + 2 * 300 = 300.
        val endTranslateX = startTranslateX - scaleCenterX * difValue
        val endTranslateY = startTranslateY - scaleCenterY * difValue
        correctTranslateXY(endTranslateX, endTranslateY).run {
            val endValueX = this[0]
            val endValueY = this[1]
            val scalePVH = PropertyValuesHolder.ofFloat(PROPERTY_SCALE, startValue, endValue)
            val translateXPVH = PropertyValuesHolder.ofFloat(PROPERTY_TRAN_X, startTranslateX, endValueX)
            val translateYPVH = PropertyValuesHolder.ofFloat(PROPERTY_TRAN_Y, startTranslateY, endValueY)
            // All three properties run on one animator, so the scale and both offsets move in
            // step.
            scaleAnimator.setValues(scalePVH, translateXPVH, translateYPVH)
            scaleAnimator.start()
        }
    }

    private fun createAnimator(animator: ValueAnimator) {
        animator.interpolator = DecelerateInterpolator()
        animator.duration = scaleDuration.toLong()
        // Each frame writes the animated scale and offsets into the shared fields and redraws.
        animator.addUpdateListener { valueAnimator ->
            val scaleValue = valueAnimator.getAnimatedValue(PROPERTY_SCALE) as Float
            val translateX = valueAnimator.getAnimatedValue(PROPERTY_TRAN_X) as Float
            val translateY = valueAnimator.getAnimatedValue(PROPERTY_TRAN_Y) as Float
            currentScaleFactor = scaleValue
            setTranslateXY(translateX, translateY)
            invalidate()
        }
        val listener: Animator.AnimatorListener = object : AnimatorListenerAdapter() {
            // isScaling stays set for the whole animation; cancel clears it the same way end does.
            override fun onAnimationStart(animation: Animator) {
                isScaling = true
            }

            override fun onAnimationEnd(animation: Animator) {
                isScaling = false
            }

            override fun onAnimationCancel(animation: Animator) {
                isScaling = false
            }
        }
        animator.addListener(listener)
    }
}
