package com.ixrolio.comic.mvvm.view.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import coil.load
import com.ixrolio.comic.R
import com.ixrolio.comic.constant.Constant
import com.ixrolio.comic.databinding.FragmentShelfBinding
import com.ixrolio.comic.databinding.ItemShelfBinding
import com.ixrolio.comic.mvvm.room.ComicEntity
import com.ixrolio.comic.mvvm.room.DatabaseManager
import com.ixrolio.comic.mvvm.view.utils.SkipUtil
import com.melvitix.tools.base.BaseFragment
import com.melvitix.tools.base.BaseRecyclerViewAdapter
import com.melvitix.tools.event.BaseEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Bookshelf (tab 1): the user's reading history from Room, newest first; a tap resumes reading.
 */
class ShelfFragment : BaseFragment<FragmentShelfBinding>() {
    override val binding by inflater(FragmentShelfBinding::inflate)

    private val adapter by lazy { ShelfAdapter() }

    override fun init() {
        binding.include.ivIncludeTitleBack.visibility = View.GONE
        binding.include.tvTitle.setText(R.string.screen_shelf_title)
        binding.rv.layoutManager = LinearLayoutManager(requireContext)
        binding.rv.adapter = adapter
        load()
    }

    override fun setListeners() {
        adapter.setOnItemClick { _, _, data, _ ->
            SkipUtil.skipComicReadActivity(data.id.toString(), data.chapterId)
        }
    }

    private fun load() {
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            val list = DatabaseManager.getDB().comicDao.getComicHistory(Constant.userId)
                .sortedByDescending { it.updateTime ?: 0L }
            withContext(Dispatchers.Main) {
                adapter.set(list)
                binding.tvEmpty.isVisible = list.isEmpty()
            }
        }
    }

    /** 102 history saved, 113 history cleared; 103/107 change the user the history belongs to. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BaseEvent<Any?>) {
        when (event.code) {
            102, 103, 107, 113 -> load()
        }
    }

    override fun onClick(v: View?) {
    }

    private inner class ShelfAdapter : BaseRecyclerViewAdapter<ItemShelfBinding, ComicEntity>(requireContext) {
        override fun show(binding: ItemShelfBinding, data: ComicEntity, position: Int) {
            binding.ivCover.load(data.cover)
            binding.tvName.text = data.name
            binding.tvChapter.text = context.getString(R.string.screen_shelf_read_to, data.chapterName.orEmpty())
            onClick(binding.cl, binding, data, position)
        }

        override fun setViewBinding(inflater: LayoutInflater, parent: ViewGroup, attachToRoot: Boolean) =
            ItemShelfBinding.inflate(inflater, parent, attachToRoot)

        override fun setViewBinding(view: View) = ItemShelfBinding.bind(view)
    }
}
