/*
 * Base for view-binding activities. onCreate first asks ActivityUtils.onCreate whether to stop.
 * Otherwise it shows the binding's root, styles the status bar, registers with EventUtils and
 * ActivityUtils, creates the permission and result launchers, and then calls the subclass init()
 * and setListeners(). onDestroy undoes both registrations, and each launcher forwards its result
 * to the callback stored by the latest permissionLauncher or resultLauncher call.
 */
package com.melvitix.tools.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import com.melvitix.tools.event.EventUtils
import com.melvitix.tools.utils.ActivityUtils
import com.melvitix.tools.utils.PermissionUtils
import com.melvitix.tools.utils.StatusBarUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.reflect.KClass

abstract class BaseActivity<B : ViewBinding> : FragmentActivity(), View.OnClickListener {

    /**
     * Must be usable by onCreate, since setContentView takes its root; the lazy inflate/inflater
     * delegates below can supply it.
     */
    abstract val binding: B

    val activity: BaseActivity<B>
        get() = this

    protected abstract fun setListeners()

    protected abstract fun init()

    private lateinit var requestPermissionLauncher: ActivityResultLauncher<Array<String>>
    /**
     * Holds only the latest callback; a second request before the first answers replaces it, so
     * the first caller is never told.
     */
    private var onPermissionResultListener: ((Boolean) -> Unit)? = null

    private lateinit var requestResultLauncher: ActivityResultLauncher<Intent>
    private var onResultListener: ((Boolean, Intent?) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When this returns true the rest is skipped, leaving the launchers uninitialised, so
        // permissionLauncher or resultLauncher would then throw on the lateinit access.
        if (ActivityUtils.onCreate(this, savedInstanceState)) return
        setContentView(binding.root)
        StatusBarUtils.setStatusBarImmersive(this)
        StatusBarUtils.setStatusBarLight(this, true)
        EventUtils.register(this)
        ActivityUtils.add(this)

        // The lambda reads the listener field when the result arrives, so it calls whatever
        // callback is current then.
        requestPermissionLauncher = PermissionUtils.createPermission(this) {
            onPermissionResultListener?.invoke(it)
        }
        requestResultLauncher = PermissionUtils.requestResult(this) { isOk, result ->
            onResultListener?.invoke(isOk, result)
        }
        init()
        setListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityUtils.remove(this)
        EventUtils.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: Any) {}

    /**
     * 委托属性
     */
    fun <B> inflate(inflate: (LayoutInflater) -> B) = lazy {
        // Evaluated on first access, so the inflater is taken from the activity at that moment,
        // not at construction.
        inflate(activity.layoutInflater)
    }

    fun <VB : ViewBinding> inflater(inflater: (LayoutInflater) -> VB) = lazy {
        inflater(activity.layoutInflater)
    }

    /**
     * Brings an activity already in the task to the front (those above it close), else starts it.
     */
    fun switchActivity(clazz: KClass<out Activity>) {
        startActivity(Intent(this, clazz.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
    }

    /**
     * 权限申请
     */

    fun permissionLauncher(permissions: Array<String>, onResult: ((Boolean) -> Unit)? = null) {
        onPermissionResultListener = onResult
        requestPermissionLauncher.launch(permissions)
    }

    fun resultLauncher(intent: Intent, onResult: ((Boolean, Intent?) -> Unit)? = null) {
        onResultListener = onResult
        requestResultLauncher.launch(intent)
    }
}
