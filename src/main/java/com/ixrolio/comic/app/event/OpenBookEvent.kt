package com.ixrolio.comic.app.event

import android.graphics.Bitmap
import android.os.Bundle

/** Opens the reader (extras in [bundle]) with the open-book animation from a cover at (mX, mY). */
class OpenBookEvent(val bundle: Bundle?, val bitmap: Bitmap?, val mX: Float, val mY: Float)
