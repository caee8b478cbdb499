/*
 * Multi-type RecyclerView adapter for the comic reading screen. It adds nothing beyond passing the
 * activity to its base class.
 */
package com.ixrolio.comic.mvvm.view.activity

import com.ixrolio.comic.databinding.ActivityComicReadBinding
import com.melvitix.tools.base.BaseActivity
import com.melvitix.tools.base.BaseMultipleRecyclerViewAdapter

class ComicReadAdapter(activity: BaseActivity<ActivityComicReadBinding>) :
        BaseMultipleRecyclerViewAdapter(activity)
