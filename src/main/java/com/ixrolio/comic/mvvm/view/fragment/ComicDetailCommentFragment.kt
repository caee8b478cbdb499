/*
 * Shows a comic's comment list and lets a logged-in reader post a comment. init sets up the list
 * and asks the comment view model for the first page, and getCommentList fills, replaces or
 * empties the list and toggles the empty-state group. Sending copies the trimmed box text into
 * sendText, clears the box, then waits for sendComment or onFail: success forgets the text and may
 * report a finished task, while failure restores it. The task view model is touched only after a
 * successful send, and its reply is posted as an event.
 */
package com.ixrolio.comic.mvvm.view.fragment

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixrolio.comic.R
import com.ixrolio.comic.constant.Constant
import com.ixrolio.comic.databinding.FragmentComicDetailCommentBinding
import com.ixrolio.comic.mvvm.contract.CommentContract
import com.ixrolio.comic.mvvm.contract.MyContract
import com.ixrolio.comic.mvvm.model.bean.FinishTaskBean
import com.ixrolio.comic.mvvm.model.bean.Task
import com.ixrolio.comic.mvvm.model.bean.UserInfo
import com.ixrolio.comic.mvvm.model.bean.comment.CommentList
import com.ixrolio.comic.mvvm.view.adapter.ComicDetailCommentAdapter
import com.ixrolio.comic.mvvm.view.utils.ShanYanUtil
import com.ixrolio.comic.mvvm.view.utils.TaskUtils
import com.ixrolio.comic.mvvm.view.utils.UserUtils
import com.ixrolio.comic.mvvm.view.utils.VolcanoUtils
import com.ixrolio.comic.mvvm.view.utils.showDefaultToast
import com.ixrolio.comic.mvvm.viewmodel.CommentListViewModelImpl
import com.ixrolio.comic.mvvm.viewmodel.MyTaskViewModelImpl
import com.melvitix.tools.base.BaseFragment
import com.melvitix.tools.bean.Bean
import com.melvitix.tools.event.BaseEvent
import com.melvitix.tools.event.EventUtils
import com.melvitix.tools.utils.ViewUtils

class ComicDetailCommentFragment : BaseFragment<FragmentComicDetailCommentBinding>(),
    CommentContract.CommentListView, MyContract.MyTaskView {

    override val binding by inflater(FragmentComicDetailCommentBinding::inflate)

    /**
     * Fetched lazily from this fragment's ViewModelProvider and handed the fragment through build,
     * so its first use in init creates it.
     */
    private val viewModel: CommentContract.CommentListViewModel by lazy {
        ViewModelProvider(this)[CommentListViewModelImpl::class.java].apply {
            build(this@ComicDetailCommentFragment)
        }
    }

    private val taskViewModel: MyContract.MyTaskViewModel by lazy {
        ViewModelProvider(this)[MyTaskViewModelImpl::class.java].apply {
            build(this@ComicDetailCommentFragment)
        }
    }

    private val adapter: ComicDetailCommentAdapter by lazy {
        ComicDetailCommentAdapter(requireContext)
    }

    /**
     * type and page go into every list request; page also picks between replacing the list (1) and
     * appending (any other value) in getCommentList.
     */
    private var type: Int = 1
    private var page: Int = 1
    /**
     * Holds the text of a comment in flight, so a non-empty value means a send is still waiting
     * for its reply.
     */
    private var sendText: String = ""
    /**
     * A null value means nobody is logged in, and tapping send then opens the login flow instead
     * of posting.
     */
    private var userInfo: UserInfo? = null
    var comicId: String = ""

    override fun init() {
        // Observed with the fragment as owner; userInfo is replaced only when
        // UserUtils.userInfoIsChange reports a difference.
        Constant.userInfo.observe(this) {
            if (UserUtils.userInfoIsChange(userInfo, it.data)) {
                userInfo = it.data
            }
        }
        binding.sv2.adapter = adapter
        binding.sv2.layoutManager = LinearLayoutManager(context)
        // Asks for 30 comments of comicId, which the host must set before init runs because it is
        // read here.
        viewModel.getCommentList(comicId, type, page, 30)
    }

    override fun setListeners() {
        binding.run {
            tvSend.setOnClickListener(this@ComicDetailCommentFragment)
            flKeyBord.setOnClickListener(this@ComicDetailCommentFragment)
            ivNotData.setOnClickListener(this@ComicDetailCommentFragment)
            etComment.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
                // Checks the raw text while onClick trims it, so a box holding only spaces shows
                // the first color yet sends nothing.
                override fun afterTextChanged(s: Editable?) {
                    binding.tvSend.setTextColor(
                        if (s.toString().isNotEmpty()) {
                            ContextCompat.getColor(requireContext, R.color.FAFCFC)
                        } else {
                            ContextCompat.getColor(requireContext, R.color._8EE4FA)
                        }
                    )
                }
            })
            // Losing focus hides the keyboard, matching the taps on the background and the empty
            // image.
            binding.etComment.setOnFocusChangeListener { view, focus ->
                if (!focus) {
                    ViewUtils.hideKeyboard(binding.etComment)
                }

            }
        }
    }

    override fun onResume() {
        super.onResume()
        VolcanoUtils.pageClick("comicDetailClick", "comment")
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_send -> {
                if (userInfo != null) {
                    // Saved before the box is cleared so that a failed send can restore it through
                    // putBackSendText.
                    sendText = binding.etComment.text.toString().trim()
                    if (sendText.isNotEmpty()) {
                        viewModel.sendComment(comicId, null, sendText)
                        binding.etComment.setText("")
                        ViewUtils.hideKeyboard(binding.etComment)
                    }
                } else {
                    ShanYanUtil.openLoginAuth(activity)
                }
            }
            // Tapping the backdrop or the empty-state image only dismisses the keyboard.
            R.id.fl_key_bord, R.id.iv_not_data -> {
                ViewUtils.hideKeyboard(binding.etComment)
            }
        }
    }

    override fun getCommentList(bean: Bean<List<CommentList>>) {
        // On code 200, empty or null data clears the adapter and shows the empty group. Any other
        // code shows the empty group but leaves the list and its visibility as they were.
        when (bean.code) {
            200 -> {
                if (bean.data.isNullOrEmpty()) {
                    adapter.clear()
                    binding.sv2.visibility = View.GONE
                    binding.groupNotData.visibility = View.VISIBLE
                } else {
                    if (page == 1) {
                        // The non-null assertion holds because the branch above already caught
                        // null data.
                        adapter.set(bean.data!!)
                    } else {
                        adapter.add(bean.data!!)
                    }
                    binding.groupNotData.visibility = View.GONE
                    binding.sv2.visibility = View.VISIBLE
                }
            }
            else -> {
                binding.groupNotData.visibility = View.VISIBLE
            }
        }

    }

    override fun sendComment(bean: Bean<Any>) {
        when (bean.code) {
            200 -> {
                // Cleared first so that the non-empty check in onFail no longer brings this text
                // back.
                sendText = ""
                showDefaultToast(getString(R.string.comment_send_success))
                // Task id "3" is reported only when TaskUtils.commentTask() allows it; the reply
                // arrives in finishTask.
                if (TaskUtils.commentTask()) {
                    taskViewModel.finishTask("3")
                }
            }
            else -> {
                putBackSendText()
                showDefaultToast(bean.message)
            }
        }
    }

    /** Puts an unsent comment back in the box; sendText is cleared here or once sent. */
    private fun putBackSendText() {
        binding.etComment.setText(sendText)
        binding.etComment.setSelection(sendText.length)
        sendText = ""
    }

    override fun finishTask(bean: Bean<FinishTaskBean>) {
        if (bean.code == 200) {
            // Broadcasts the finished-task data under event code 122 to any subscribers.
            EventUtils.post(BaseEvent(122, bean.data))
        }
    }

    /**
     * Required by the task view contract; this screen does not show the task list.
     */
    override fun getTaskList(bean: Bean<Task>) {
    }

    /**
     * Required by the comment list contract; this screen has no like action.
     */
    override fun likeComment(bean: Bean<Any>) {
    }

    override fun onFail(e: Throwable) {
        // A send that failed before any reply gets its text back too (sendText is cleared once sent).
        if (sendText.isNotEmpty()) putBackSendText()
    }

}
