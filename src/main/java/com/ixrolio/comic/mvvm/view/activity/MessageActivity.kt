/*
 * Loads the message lists one type at a time and shows each in its own ViewPager2 page under a
 * TabLayout tab. init starts a chain in which each getMessageList reply fills the page for
 * loadingType and then asks for the next type, so the two requests never overlap. pages is the
 * state shared between these replies and PageAdapter, which reads it on every bind. clearMessage
 * empties all of pages at once. Each page holds its own RecyclerView and MessageAdapter.
 */
package com.ixrolio.comic.mvvm.view.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayoutMediator
import com.ixrolio.comic.R
import com.ixrolio.comic.databinding.ActivityMessageBinding
import com.ixrolio.comic.databinding.ItemMessageBinding
import com.ixrolio.comic.databinding.ItemMessagePageBinding
import com.ixrolio.comic.mvvm.contract.MyContract
import com.ixrolio.comic.mvvm.model.bean.message.Message
import com.ixrolio.comic.mvvm.view.utils.showDefaultToast
import com.ixrolio.comic.mvvm.viewmodel.MyMessageViewModelImpl
import com.melvitix.tools.base.BaseActivity
import com.melvitix.tools.base.BaseRecyclerViewAdapter
import com.melvitix.tools.bean.Bean

/**
 * Message center: one tab per message type (0 system, 1 comment replies) from the server;
 * ivClear clears them all.
 */
class MessageActivity : BaseActivity<ActivityMessageBinding>(), MyContract.MyMessageView {
    override val binding by inflater(ActivityMessageBinding::inflate)

    private val viewModel: MyContract.MyMessageViewModel by lazy {
        ViewModelProvider(this)[MyMessageViewModelImpl::class.java].also { it.build(this) }
    }
    /**
     * An entry's position here is both its tab index and the message type sent to the server; the
     * array's size sets how many pages exist and where the load chain stops.
     */
    private val titles = intArrayOf(R.string.screen_message_system, R.string.screen_message_reply)
    /**
     * Every page starts empty, so each tab shows its empty hint until its reply arrives.
     */
    private val pages = Array<List<Message>>(titles.size) { emptyList() }
    private val pageAdapter = PageAdapter()

    /** The type whose list is being loaded: one request at a time, since the reply does not name its type. */
    private var loadingType = 0

    override fun init() {
        // The adapter must be set before TabLayoutMediator.attach, which throws if the ViewPager2
        // has no adapter.
        binding.vp2.adapter = pageAdapter
        TabLayoutMediator(binding.tl, binding.vp2) { tab, position -> tab.setText(titles[position]) }.attach()
        // Starts the chain with type 0; getMessageList requests each later type.
        viewModel.getMessageList(loadingType)
    }

    override fun setListeners() {
        binding.ivIncludeTitleBack.setOnClickListener { finish() }
        binding.ivClear.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_clear -> viewModel.clearMessage()
        }
    }

    override fun getMessageList(bean: Bean<List<Message>>) {
        // Once loadingType has passed the last type, any further reply is dropped, which also
        // keeps pages[loadingType] in range.
        if (loadingType >= titles.size) return
        // A failed reply leaves that page as it was but still moves the chain on: if type 0
        // answers with code 500, pages[0] stays empty and type 1 is still requested.
        if (bean.code == 200) {
            pages[loadingType] = bean.data.orEmpty()
            pageAdapter.notifyItemChanged(loadingType)
        }
        // Example: the reply for type 0 sets pages[0], loadingType becomes 1 and type 1 is
        // requested; its reply sets pages[1], loadingType becomes 2 and no request follows.
        if (++loadingType < titles.size) viewModel.getMessageList(loadingType)
    }

    override fun clearMessage(bean: Bean<Any>) {
        if (bean.code == 200) {
            pages.fill(emptyList())
            // Every page is rebound, so each one shows its empty hint.
            pageAdapter.notifyItemRangeChanged(0, pages.size)
        } else {
            showDefaultToast(bean.message)
        }
    }

    override fun onFail(e: Throwable) {
    }

    /**
     * Keeps the page's own MessageAdapter, so a rebind hands it new data instead of building
     * another.
     */
    private class PageHolder(val binding: ItemMessagePageBinding, val adapter: MessageAdapter) :
        RecyclerView.ViewHolder(binding.root)

    private inner class PageAdapter : RecyclerView.Adapter<PageHolder>() {
        override fun getItemCount() = pages.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
            val binding = ItemMessagePageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            val adapter = MessageAdapter(parent.context)
            binding.rv.layoutManager = LinearLayoutManager(parent.context)
            binding.rv.adapter = adapter
            return PageHolder(binding, adapter)
        }

        override fun onBindViewHolder(holder: PageHolder, position: Int) {
            // A rebind replaces the rows with the current list for that position; the hint shows
            // only while that list is empty.
            holder.adapter.set(pages[position])
            holder.binding.tvEmpty.isVisible = pages[position].isEmpty()
        }
    }

    private class MessageAdapter(context: Context) : BaseRecyclerViewAdapter<ItemMessageBinding, Message>(context) {
        override fun show(binding: ItemMessageBinding, data: Message, position: Int) {
            binding.tvTitle.text = data.title
            binding.tvContent.text = data.content
            binding.tvTime.text = data.time
        }

        override fun setViewBinding(inflater: LayoutInflater, parent: ViewGroup, attachToRoot: Boolean) =
            ItemMessageBinding.inflate(inflater, parent, attachToRoot)

        override fun setViewBinding(view: View) = ItemMessageBinding.bind(view)
    }
}
