/*
 * Keeps a digit string of at most LENGTH characters in the text property and draws it as a row of
 * boxes with dots. Every input path writes through the text setter: IME commits and deletes go
 * through the InputConnection built here, and digit and delete keys go through onKeyDown. Only
 * that setter filters, caps, redraws and notifies the listener. Touch and focus decide only
 * whether the keyboard opens and which box is highlighted.
 */
package com.ixrolio.comic.mvvm.view.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.InputType
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputMethodManager

/**
 * 4-digit PIN input drawn as four boxes; each entered digit shows as a dot. Takes digits from the
 * soft keyboard or key events; [text] holds the digits entered so far.
 */
class PasswordView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    /**
     * Called after each real change with the new digits; a write that leaves the value unchanged
     * does not call it.
     */
    var onTextChangeListener: ((String) -> Unit)? = null

    var text: String = ""
        set(value) {
            // Drops non-digits, then keeps the first LENGTH. For example "12a345" becomes "1234".
            // Appending a fifth digit to "1234" also yields "1234", so the early return below
            // skips the redraw and the callback.
            val digits = value.filter { it in '0'..'9' }.take(LENGTH)
            if (digits == field) return
            field = digits
            invalidate()
            onTextChangeListener?.invoke(digits)
        }

    /**
     * Pixels per dp; the stroke width, the default height, the gap and the corner radius are all
     * scaled by it.
     */
    private val density = resources.displayMetrics.density
    private val boxPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = density
    }
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#232323") }
    /**
     * One rect reused for every box on each draw.
     */
    private val rect = RectF()

    /**
     * Focus is needed for onKeyDown and the focus highlight in onDraw.
     */
    init {
        isFocusable = true
        isFocusableInTouchMode = true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Asks for 56dp of height. resolveSize lets an exact spec win, and under an at-most spec
        // it takes the smaller value.
        val h = resolveSize((56 * density).toInt(), heightMeasureSpec)
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), h)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val gap = 12 * density
        // The box side is the smaller of the width share and the inner height. For example, with
        // width 1080, height 168, density 3 and no padding: gap is 36, the width share is
        // (1080-108)/4 = 243, so size is 168, and the row is centred with left = (1080-672-108)/2
        // = 150.
        val size = minOf((width - paddingLeft - paddingRight - gap * (LENGTH - 1)) / LENGTH,
            (height - paddingTop - paddingBottom).toFloat())
        var left = (width - size * LENGTH - gap * (LENGTH - 1)) / 2
        val top = (height - size) / 2
        for (i in 0 until LENGTH) {
            rect.set(left, top, left + size, top + size)
            // Only the box at the next empty slot is highlighted, and only while focused. When all
            // LENGTH digits are in, no box is highlighted.
            boxPaint.color = Color.parseColor(if (i == text.length && hasFocus()) "#31CEF7" else "#CCCACA")
            canvas.drawRoundRect(rect, 6 * density, 6 * density, boxPaint)
            if (i < text.length) canvas.drawCircle(rect.centerX(), rect.centerY(), size / 8, dotPaint)
            left += size + gap
        }
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        invalidate()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Focus and keyboard are requested only on finger-up. Returning true for every event keeps
        // the gesture here, so the up event arrives.
        if (event.action == MotionEvent.ACTION_UP) {
            requestFocus()
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                ?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
        }
        return true
    }

    override fun onCheckIsTextEditor(): Boolean = true

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection {
        // Asks the IME for a numeric password keyboard.
        outAttrs.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE
        // Commits are appended and deletes trim from the end; the text setter then filters and
        // caps the result.
        return object : BaseInputConnection(this, false) {
            override fun commitText(text: CharSequence?, newCursorPosition: Int): Boolean {
                this@PasswordView.text += text ?: ""
                return true
            }

            override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
                // afterLength is ignored because the text is always edited at its end.
                if (beforeLength > 0) this@PasswordView.text = this@PasswordView.text.dropLast(beforeLength)
                return true
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> text += ('0' + (keyCode - KeyEvent.KEYCODE_0))
            KeyEvent.KEYCODE_DEL -> text = text.dropLast(1)
            else -> return super.onKeyDown(keyCode, event)
        }
        return true
    }

    private companion object {
        const val LENGTH = 4
    }
}
