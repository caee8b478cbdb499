/*
 * Singleton function that inflates the reading screen's view binding from a LayoutInflater, for
 * places that expect a binding factory.
 */
package com.ixrolio.comic.mvvm.view.activity

import android.view.LayoutInflater
import com.ixrolio.comic.databinding.ActivityComicReadBinding

object ComicReadBindingInflater : (LayoutInflater) -> ActivityComicReadBinding {
    override fun invoke(inflater: LayoutInflater): ActivityComicReadBinding =
            ActivityComicReadBinding.inflate(inflater)
}
