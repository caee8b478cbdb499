/*
 * A horizontal seek bar view that draws a rounded track, a progress bar inset by a margin, and a
 * circular thumb at the bar's right end. Every touch event goes from dispatchTouchEvent into a
 * gesture detector, which first settles the drag axis and then, for horizontal drags only, turns
 * scroll distances into indicatorWidth and progress. It reports progress through onChanging while
 * dragging and through onStopChange on release. setProgress instead animates indicatorWidth with a
 * shared ValueAnimator. Width conversions rely on the sizes set in onMeasure, so setMax and
 * setProgress defer them with post.
 */
package com.ixrolio.comic.mvvm.view.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.annotation.ColorInt
import androidx.core.view.GestureDetectorCompat
import com.ixrolio.comic.R
import com.melvitix.tools.listener.AnimatorListener
import kotlin.math.abs
import kotlin.math.max

class AgileSeekBar : View {
    private val paint = Paint()
    private lateinit var gestureDetectorCompat: GestureDetectorCompat
    private var onStopChange: ((progress: Float) -> Unit)? = null
    private var onChanging: ((progress: Float) -> Unit)? = null
    private var onDrawBackground: ((paint: Paint) -> Unit)? = null
    private var onDrawIndicator: ((paint: Paint) -> Unit)? = null

    private var cornerRadius = 0.0f
    private var indicatorCornerRadius = 0.0f
    private var indicatorMargin = 0.0f
    private var indicatorLeft = 0.0f
    private var indicatorTop = 0.0f
    private var indicatorWidth = 0.0f
    private var indicatorBottom = 0.0f
    private var indicatorMaxWidth = 0.0f
    /**
     * Upper end of the progress range; progress maps linearly onto 0..indicatorMaxWidth.
     */
    private var max = 100.0f
    private var progressColor = Color.parseColor("#31CEF7")
    private var color = Color.parseColor("#EAE6EB")
    private var thumbColor = Color.WHITE
    private var viewWidth = 0
    private var viewHeight = 0
    private var progress = 0f
    private var isStart = false
    private var min = 0f

    // -1 为垂直 0 为未确定 1 为水平
    private var direction = 0f

    constructor(context: Context) : super(context) {
        this.init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.init(context, attrs)
    }

    @SuppressLint("Recycle")
    private fun init(context: Context, attrs: AttributeSet? = null) {
        run {
            if (context != null && attrs != null) {
                val ta = context.obtainStyledAttributes(attrs, R.styleable.AgileSeekBar)
                cornerRadius = ta.getDimension(R.styleable.AgileSeekBar_custom_radius, 0f)
                indicatorCornerRadius = ta.getDimension(R.styleable.AgileSeekBar_indicator_radius, 0f)
                indicatorMargin = ta.getDimension(R.styleable.AgileSeekBar_indicator_margin, 0f)
                ta.recycle()
            }
        }

        gestureDetectorCompat = GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDown(e: MotionEvent?): Boolean {
                // Clearing the axis here makes each new gesture decide its own direction;
                // returning isEnabled lets a disabled view report the down as unhandled.
                direction = 0f
                return isEnabled
            }

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
                if (direction == 0f) {
                    val x1 = e1?.x
                    val y1 = e1?.y
                    val x2 = e2?.x
                    val y2 = e2?.y
                    if (x1 != null && y1 != null && x2 != null && y2 != null) {
                        val moveX = abs(x2 - x1)
                        val moveY = abs(y2 - y1)
                        // The axis is locked once either displacement exceeds 16 px, e.g. 20 px
                        // across and 5 px down gives horizontal (1), while 10 and 12 stays
                        // undecided; vertical drags (-1) never move progress.
                        if (max(moveX, moveY) > 16) {
                            direction = if (moveX > moveY) 1f else -1f
                        }
                    }
                } else if (direction == 1f) {
                    // distanceX is the previous x minus the current x, so a 10 px drag to the
                    // right gives -10 and widens the bar from 100 to 110, then it is clamped to
                    // 0..indicatorMaxWidth.
                    indicatorWidth -= distanceX
                    if (indicatorWidth < 0) indicatorWidth = 0f
                    if (indicatorWidth > indicatorMaxWidth) indicatorWidth = indicatorMaxWidth
                    // With indicatorMaxWidth 200, width 50 and max 100, progress becomes 25.
                    progress = (indicatorWidth / indicatorMaxWidth) * max
                    onChanging?.invoke(progress)
                    invalidate()
                }
                return super.onScroll(e1, e2, distanceX, distanceY)
            }
        })

        va.duration = 300
        va.interpolator = DecelerateInterpolator()
        va.addUpdateListener {
            // Each frame overwrites indicatorWidth with the interpolated value, so a drag during
            // an animation is replaced on the next frame.
            indicatorWidth = it.animatedValue as Float
            invalidate()
        }
        va.addListener(object : AnimatorListener {
            override fun onAnimationStart(animator: Animator?) {
                isStart = true
            }

            override fun onAnimationEnd(animator: Animator?) {
                isStart = false
            }

        })
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = MeasureSpec.getSize(widthMeasureSpec)
        viewHeight = MeasureSpec.getSize(heightMeasureSpec)
        // The bar is inset by the margin on every side, e.g. width 300 and margin 4 give
        // indicatorMaxWidth 292.
        indicatorTop = indicatorMargin
        indicatorBottom = viewHeight - indicatorMargin
        indicatorLeft = indicatorMargin
        indicatorMaxWidth = viewWidth - (indicatorMargin * 2)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        invalidate()
    }

    private val va: ValueAnimator by lazy { ValueAnimator() }
    private fun startAnim(start: Float, end: Float) {
        // Cancelling first lets a new target start from the current width rather than finishing
        // the old run.
        va.cancel()
        va.setFloatValues(start, end)
        va.start()
    }

    private fun resetPaint(color: Int) {
        // Reset clears any style or shader left by the previous layer or by the draw hooks.
        paint.reset()
        paint.isAntiAlias = true
        paint.color = color
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // 绘制背景
        resetPaint(color)
        // The hook runs after the color is set, so it can override color or add effects for the
        // track.
        onDrawBackground?.invoke(paint)
        canvas?.drawRoundRect(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat(), cornerRadius, cornerRadius, paint)

        // 绘制进度指标
        resetPaint(progressColor)
        onDrawIndicator?.invoke(paint)
        val right = indicatorLeft + indicatorWidth
        // The bar's right edge is kept at least viewHeight so it never gets narrower than the
        // thumb; with height 40 and width 10, the right edge is 40.
        val indicatorRight = if (right < viewHeight) {
            viewHeight.toFloat()
        } else {
            right
        }
        canvas?.drawRoundRect(
            indicatorLeft,
            indicatorTop,
            indicatorRight - 1,
            indicatorBottom,
            indicatorCornerRadius,
            indicatorCornerRadius,
            paint
        )

        // 绘制指示点
        resetPaint(thumbColor)
        paint.style = Paint.Style.FILL_AND_STROKE
        // The thumb's center sits half a height left of the bar's end and is clamped to at least
        // its radius so the circle stays inside the left edge; viewHeight / 2 is integer division.
        val cx = indicatorLeft + indicatorWidth - (viewHeight / 2)
        val cxFixed = if (cx < (viewHeight / 2)) viewHeight / 2f else cx
        canvas?.drawCircle(cxFixed, viewHeight / 2f, viewHeight / 2f, paint)
    }


    /**
     * Once a horizontal drag is locked, the parent is asked not to intercept so a scrolling
     * container cannot take the gesture, and release or cancel reports the final progress; the
     * event counts as handled if either the view or the detector handled it.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val res = gestureDetectorCompat.onTouchEvent(event)
        if (direction == 1f) {
            parent.requestDisallowInterceptTouchEvent(true)
            if (event != null && (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL)) {
                onStopChange?.invoke(progress)
            }
        }
        if (!super.dispatchTouchEvent(event) && !res) {
            return false
        }
        return true
    }

    @Suppress("unused")
    fun setDirection(direction: Float) = apply { this.direction = direction }

    @Suppress("unused")
    fun setOnStopChangeListener(onStopChange: ((progress: Float) -> Unit)?) = apply { this.onStopChange = onStopChange }

    @Suppress("unused")
    fun setOnChangingListener(onChanging: ((progress: Float) -> Unit)?) = apply { this.onChanging = onChanging }

    @Suppress("unused")
    fun setMax(max: Float) = apply {
        // Max takes effect at once, but the bar jumps to its new width without animation.
        this.max = max
        post {
            indicatorWidth = (this.progress / max) * indicatorMaxWidth
            invalidate()
        }
    }

    @Suppress("unused")
    fun setProgress(progress: Float) = apply {
        // Progress is stored right away while the width animates, e.g. progress 50 with max 100
        // and indicatorMaxWidth 200 animates toward 100.
        this.progress = progress
        post { startAnim(indicatorWidth, progress / max * indicatorMaxWidth) }
    }

    fun setProgress(progress: Int) = setProgress(progress.toFloat())

    @Suppress("unused")
    fun setProgressColor(@ColorInt progressColor: Int) = apply {
        // The color setters only store the value and redraw; onDraw applies it through resetPaint.
        this.progressColor = progressColor
        invalidate()
    }

    @Suppress("unused")
    fun setColor(@ColorInt color: Int) = apply {
        this.color = color
        invalidate()
    }

    @Suppress("unused")
    fun setThumbColor(@ColorInt thumbColor: Int) = apply {
        this.thumbColor = thumbColor
        invalidate()
    }
}
