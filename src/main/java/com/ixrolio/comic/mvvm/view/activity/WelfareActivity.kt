/*
 * Keeps three parts of the page in step: the coin count and sign button follow Constant.userInfo,
 * the task list comes from MyTaskViewModel, and signing goes through MySignViewModel after a login
 * check. The task list is requested in init, again on event 122, and again after each successful
 * finishTask reply. Only the normal task group is shown, one row per Task.Item in TaskAdapter.
 */
package com.ixrolio.comic.mvvm.view.activity

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixrolio.comic.R
import com.ixrolio.comic.constant.Constant
import com.ixrolio.comic.databinding.ActivityWelfareBinding
import com.ixrolio.comic.databinding.ItemWelfareTaskBinding
import com.ixrolio.comic.mvvm.contract.MyContract
import com.ixrolio.comic.mvvm.model.bean.FinishTaskBean
import com.ixrolio.comic.mvvm.model.bean.Task
import com.ixrolio.comic.mvvm.model.bean.UserInfo
import com.ixrolio.comic.mvvm.view.utils.LoginUtils
import com.ixrolio.comic.mvvm.view.utils.showDefaultToast
import com.ixrolio.comic.mvvm.viewmodel.MySignViewModelImpl
import com.ixrolio.comic.mvvm.viewmodel.MyTaskViewModelImpl
import com.melvitix.tools.base.BaseActivity
import com.melvitix.tools.base.BaseRecyclerViewAdapter
import com.melvitix.tools.bean.Bean
import com.melvitix.tools.event.BaseEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Welfare: the user's coins, today's sign-in and the daily tasks (finished by reading, commenting
 * and staying online; the list follows event 122).
 */
class WelfareActivity : BaseActivity<ActivityWelfareBinding>(), MyContract.MyTaskView, MyContract.MySignView {
    override val binding by inflater(ActivityWelfareBinding::inflate)

    /**
     * Each view model is built with this page on first use, so signViewModel is created only when
     * a sign is tapped.
     */
    private val taskViewModel: MyContract.MyTaskViewModel by lazy {
        ViewModelProvider(this)[MyTaskViewModelImpl::class.java].also { it.build(this) }
    }
    private val signViewModel: MyContract.MySignViewModel by lazy {
        ViewModelProvider(this)[MySignViewModelImpl::class.java].also { it.build(this) }
    }
    private val adapter by lazy { TaskAdapter() }

    /**
     * The layout manager and adapter are attached before any data is requested.
     */
    override fun init() {
        binding.include.tvTitle.setText(R.string.screen_welfare_title)
        binding.rv.layoutManager = LinearLayoutManager(this)
        binding.rv.adapter = adapter
        Constant.userInfo.observe(this) { showUser(it.data) }
        taskViewModel.getTaskList()
    }

    private fun showUser(user: UserInfo?) {
        // A null user or a null score shows 0 coins through the screen_score format.
        binding.tvScore.text = getString(R.string.screen_score, user?.score ?: 0)
        val signed = user?.todaySign == 1
        binding.tvSign.setText(if (signed) R.string.screen_signed else R.string.screen_sign)
        // Once todaySign is 1, the button shows the signed text and is disabled, so it cannot
        // start a second sign; any other value, null included, allows signing.
        binding.tvSign.isEnabled = !signed
    }

    override fun setListeners() {
        binding.include.ivIncludeTitleBack.setOnClickListener { finish() }
        binding.tvSign.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // sign() is called only from inside the callback passed to LoginUtils.login.
            R.id.tv_sign -> LoginUtils(this).login { signViewModel.sign() }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BaseEvent<Any?>) {
        // Any other event code is ignored.
        if (event.code == 122) taskViewModel.getTaskList()
    }

    override fun sign(bean: Bean<UserInfo>) {
        // On success the view model has already published the user (todaySign, score).
        showDefaultToast(if (bean.code == 200) getString(R.string.screen_sign_done) else bean.message)
    }

    override fun getTaskList(bean: Bean<Task>) {
        // A non-200 reply, null data or a null normal list leaves the current rows unchanged.
        if (bean.code == 200) bean.data?.normal?.let { adapter.set(it) }
    }

    override fun finishTask(bean: Bean<FinishTaskBean>) {
        // A successful reply reloads the list so the completion states are current; a failed one
        // is ignored.
        if (bean.code == 200) taskViewModel.getTaskList()
    }

    override fun onFail(e: Throwable) {
    }

    private inner class TaskAdapter : BaseRecyclerViewAdapter<ItemWelfareTaskBinding, Task.Item>(this@WelfareActivity) {
        override fun show(binding: ItemWelfareTaskBinding, data: Task.Item, position: Int) {
            binding.tvTitle.text = data.title
            // The reward text is data.score formatted with screen_task_reward.
            binding.tvReward.text = context.getString(R.string.screen_task_reward, data.score)
            // A complete_status of 1 shows done; any other value shows undone.
            binding.tvState.setText(if (data.complete_status == 1) R.string.screen_task_done else R.string.screen_task_undone)
        }

        override fun setViewBinding(inflater: LayoutInflater, parent: ViewGroup, attachToRoot: Boolean) =
            ItemWelfareTaskBinding.inflate(inflater, parent, attachToRoot)

        override fun setViewBinding(view: View) = ItemWelfareTaskBinding.bind(view)
    }
}
