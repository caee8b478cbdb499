package com.melvitix.tools.utils

import android.content.Context
import android.content.res.Resources

object SizeUtils {

    /**
     * Uses the context's density, while getPx uses the system one, and the two can differ.
     */
    fun px2dip(context: Context, px: Float): Float = px / context.resources.displayMetrics.density

    /**
     * dp to px with the system display density.
     */
    fun getPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density
}
