package com.ixrolio.comic.constant

/**
 * interstitialShownMap lives in memory only, so a new process shows each slot again.
 */
object AdConstant {
    /** Interstitial ads already shown this run, by slot. */
    val interstitialShownMap = mutableMapOf<String, Boolean>()
    const val shelfAd = "shelf"
}
