/*
 * Creates a new ComicReadAdapter on each call, built from the reading activity's activity
 * property.
 */
package com.ixrolio.comic.mvvm.view.activity

import kotlin.jvm.functions.Function0

internal class AdapterInitializer(private val comicReadActivity: ComicReadActivity) : Function0<ComicReadAdapter> {
    override fun invoke(): ComicReadAdapter =
            ComicReadAdapter(comicReadActivity.activity)
}
