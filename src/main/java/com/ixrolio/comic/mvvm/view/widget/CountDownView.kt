package com.ixrolio.comic.mvvm.view.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Shows the time left as HH:mm:ss and counts it down once a second while the activity given to
 * [start] lives (and the view stays attached).
 */
class CountDownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var remain = 0L
    private var job: Job? = null

    /** Time left in milliseconds. */
    fun setBaseTime(time: Long) {
        remain = time.coerceAtLeast(0)
        show()
    }

    fun start(activity: FragmentActivity) {
        job?.cancel()
        job = activity.lifecycleScope.launch {
            show()
            while (remain > 0) {
                delay(1000)
                remain = (remain - 1000).coerceAtLeast(0)
                show()
            }
        }
    }

    fun cancel() {
        job?.cancel()
        job = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancel()
    }

    private fun show() {
        val s = remain / 1000
        text = String.format(Locale.ROOT, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
    }
}
