package com.melvitix.tools.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import com.melvitix.tools.event.EventUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * ViewBinding fragment, the counterpart of BaseActivity: the binding is created lazily when the
 * view is created, then init() and setListeners() run; events are received while the view exists.
 */
abstract class BaseFragment<B : ViewBinding> : Fragment(), View.OnClickListener {

    /**
     * Declare with by inflate { } so the binding is created on first use in onCreateView and then
     * kept.
     */
    abstract val binding: B

    protected abstract fun init()

    protected abstract fun setListeners()

    val requireContext: Context
        get() = requireContext()

    val requireActivity: FragmentActivity
        get() = requireActivity()

    /**
     * Both helpers read layoutInflater, so first access must come after the fragment is attached.
     */
    fun <VB : ViewBinding> inflate(inflate: (LayoutInflater) -> VB) = lazy {
        inflate(layoutInflater)
    }

    fun <VB : ViewBinding> inflater(inflater: (LayoutInflater) -> VB) = lazy {
        inflater(layoutInflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding outlives the view, so a recreated view reuses the same root.
        (binding.root.parent as? ViewGroup)?.removeView(binding.root)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered before init, so events posted during init arrive; this is undone in
        // onDestroyView.
        EventUtils.register(this)
        init()
        setListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventUtils.unregister(this)
    }

    /**
     * Gives every subclass a subscriber method, so register never fails for lack of one. Override
     * it to handle events on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: Any) {}
}
