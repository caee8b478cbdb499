package com.ixrolio.comic.mvvm.view.widget.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixrolio.comic.R
import com.ixrolio.comic.databinding.DialogCatalogBinding
import com.ixrolio.comic.mvvm.model.bean.ChapterList
import com.ixrolio.comic.mvvm.view.adapter.CatalogAdapter
import com.melvitix.tools.base.BaseDialogFragment

/**
 * The reader's chapter catalog (bottom sheet over [CatalogAdapter]). Data, title, status and the
 * current chapter may be set before the dialog is shown; a tap on a chapter calls the listener
 * with (position, chapter) and closes the dialog.
 */
class CatalogDialog : BaseDialogFragment<DialogCatalogBinding>() {
    override val inflate: (LayoutInflater) -> DialogCatalogBinding = DialogCatalogBinding::inflate

    private var data: List<ChapterList> = emptyList()
    private var title: String? = null
    private var isEnd: Int? = null
    /**
     * -1 means no current chapter: nothing is checked or scrolled to.
     */
    private var check = -1
    private var adapter: CatalogAdapter? = null
    private var onClickListener: ((Int, ChapterList) -> Unit)? = null

    init {
        gravity = Gravity.BOTTOM
        windowAnimations = R.style.dialog_anim_bottom_up
    }

    /** Index of the chapter with this chapter_id, or -1. */
    fun getPositionById(id: String?): Int = data.indexOfFirst { it.chapter_id == id }

    fun setCheck(position: Int) {
        check = position
        // Before the view exists, adapter is null. The position is kept and applied in
        // bindAdapter.
        adapter?.check(position)
    }

    fun setData(list: List<ChapterList>?): CatalogDialog {
        data = list.orEmpty()
        // Before init, the list just waits. init binds it.
        if (adapter != null) bindAdapter()
        return this
    }

    fun setTitle(title: String?): CatalogDialog {
        this.title = title
        return this
    }

    /** isEnd 1 = finished, otherwise still updating. */
    fun setUpdateStatus(isEnd: Int?): CatalogDialog {
        this.isEnd = isEnd
        return this
    }

    fun setOnClickListener(listener: (Int, ChapterList) -> Unit) {
        onClickListener = listener
    }

    override fun init() {
        // Sheet is 70% of the screen height, e.g. 2000px → 1400px.
        height = (resources.displayMetrics.heightPixels * 0.7f).toInt()
        binding.tvTitle.text = title
        binding.rv.layoutManager = LinearLayoutManager(requireContext())
        bindAdapter()
        if (check >= 0) binding.rv.scrollToPosition(check)
    }

    // A fresh adapter per data set, checked again at the current chapter.
    private fun bindAdapter() {
        // The status string is formatted with the chapter count.
        binding.tvStatus.text = getString(
            if (isEnd == 1) R.string.widget_catalog_end else R.string.widget_catalog_updating, data.size
        )
        adapter = CatalogAdapter(requireContext()).also { a ->
            a.set(data)
            if (check >= 0) a.check(check)
            a.setOnItemClick { _, _, item, position ->
                onClickListener?.invoke(position, item)
                // The listener runs before the dialog closes.
                dismiss()
            }
            binding.rv.adapter = a
        }
    }

    override fun setListeners() {
        binding.tvClose.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.tv_close) dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the adapter with the view, so a later setData or setCheck does not touch the
        // binding.
        adapter = null
    }
}
