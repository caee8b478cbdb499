/*
 * Shows a dialog fragment whose content comes from a ViewBinding and whose look and behaviour are
 * set through chained setters. The setters only store values in fields; onCreateDialog reads the
 * theme, and onViewCreated copies the rest onto the Dialog and its window, so they must be set
 * before the view is created to take effect. Callbacks for cancel, dismiss, key and outside-touch
 * are forwarded from the dialog's lifecycle overrides. Every show and dismiss path commits
 * allowing state loss, writing DialogFragment's private show flags through reflection. Event-bus
 * registration runs in onViewCreated and is undone in onDestroy.
 */
package com.melvitix.tools.base

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.viewbinding.ViewBinding
import com.melvitix.tools.R
import com.melvitix.tools.event.BaseEvent
import com.melvitix.tools.event.EventUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseDialogFragment<B : ViewBinding> : DialogFragment(), View.OnClickListener {
    var onBinding: ((B) -> Unit)? = null

    /**
     * The callback runs in onCreateView right after inflation and before init(), so it can fill
     * views without subclassing.
     */
    fun onBinding(onBinding: (B) -> Unit): BaseDialogFragment<B> {
        this.onBinding = onBinding
        return this
    }

    /**
     * Called once per onCreateView; the result replaces binding.
     */
    abstract val inflate: (LayoutInflater) -> B

    /**
     * Reading this before onCreateView has run throws UninitializedPropertyAccessException.
     */
    lateinit var binding: B

    /**
     * Read only in onCreateDialog, so changing it after the dialog exists has no effect.
     */
    var themeResId = R.style.BaseDialogStyle

    var gravity = Gravity.CENTER

    var dimAmount = 0.5f

    var windowAnimations = R.style.dialog_anim_center_scale

    /**
     * Takes WindowManager.LayoutParams sizes: MATCH_PARENT (-1), WRAP_CONTENT (-2), or a pixel
     * count.
     */
    var width = WindowManager.LayoutParams.MATCH_PARENT

    var height = WindowManager.LayoutParams.WRAP_CONTENT

    var canceledOnTouchOutside = true

    var dialogCancelable = true

    fun setThemeResId(themeResId: Int): BaseDialogFragment<B> {
        this.themeResId = themeResId
        return this
    }

    fun setGravity(gravity: Int): BaseDialogFragment<B> {
        this.gravity = gravity
        return this
    }

    fun setDimAmount(dimAmount: Float): BaseDialogFragment<B> {
        this.dimAmount = dimAmount
        return this
    }

    fun setWindowAnimations(windowAnimations: Int): BaseDialogFragment<B> {
        this.windowAnimations = windowAnimations
        return this
    }

    fun setWidth(width: Int): BaseDialogFragment<B> {
        this.width = width
        return this
    }

    fun setHeight(height: Int): BaseDialogFragment<B> {
        this.height = height
        return this
    }

    fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): BaseDialogFragment<B> {
        this.canceledOnTouchOutside = canceledOnTouchOutside
        return this
    }

    /**
     * Only wired up when the dialog is a BaseDialog, which onCreateDialog returns unless
     * overridden.
     */
    var onTouchOutside: (() -> Unit)? = null

    fun setOnTouchOutside(onTouchOutside: () -> Unit): BaseDialogFragment<B> {
        this.onTouchOutside = onTouchOutside
        return this
    }

    fun setDialogCancelable(cancelable: Boolean): BaseDialogFragment<B> {
        this.dialogCancelable = cancelable
        return this
    }

    var onCancel: ((DialogInterface) -> Unit)? = null

    fun setOnCancel(onCancel: (DialogInterface) -> Unit): BaseDialogFragment<B> {
        this.onCancel = onCancel
        return this
    }

    var onDismiss: ((DialogInterface) -> Unit)? = null

    fun setOnDismiss(onDismiss: (DialogInterface) -> Unit): BaseDialogFragment<B> {
        this.onDismiss = onDismiss
        return this
    }

    var onKey: ((DialogInterface, Int, KeyEvent) -> Boolean)? = null

    fun setOnKey(onKey: (DialogInterface, Int, KeyEvent) -> Boolean): BaseDialogFragment<B> {
        this.onKey = onKey
        return this
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BaseDialog(requireContext(), themeResId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Assigned before onBinding runs, so the callback and later hooks see the new binding.
        binding = inflate(inflater)
        onBinding?.invoke(binding)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventUtils.register(this)
        // Subclass hooks run before the dialog settings below are applied, so setters called
        // inside init() still take effect on this pass.
        init()
        setListeners()
        getDialog()?.apply {
            setCanceledOnTouchOutside(canceledOnTouchOutside)
            if (this is BaseDialog) {
                this.onTouchOutside = {
                    this@BaseDialogFragment.onTouchOutside?.invoke()
                }
            }
            setCancelable(dialogCancelable)
            // With no onKey set this returns false, so the key, such as back, keeps its default
            // handling.
            setOnKeyListener { dialogInterface, keyCode, event -> onKey?.invoke(dialogInterface, keyCode, event) ?: false }
            window?.apply {
                // Lets content lay out behind the status bar; together with the transparent status
                // bar colour, the dialog window can extend under it.
                decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = Color.TRANSPARENT
                // Attributes are edited and passed back through setAttributes so the window
                // applies the new gravity, size, animation and dim.
                setAttributes(attributes?.apply {
                    this.gravity = this@BaseDialogFragment.gravity
                    this.windowAnimations = this@BaseDialogFragment.windowAnimations
                    width = this@BaseDialogFragment.width
                    height = this@BaseDialogFragment.height
                    // Cutout mode exists only from API 28; older devices skip it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    }
                    this.dimAmount = this@BaseDialogFragment.dimAmount
                })
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventUtils.unregister(this)
    }

    protected abstract fun init()

    protected abstract fun setListeners()

    val requireContext: Context
        get() = requireContext()

    val requireActivity: FragmentActivity
        get() = requireActivity()

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: BaseEvent<Any>) {
    }

    open fun show(manager: FragmentManager) {
        // Same as show with a null tag.
        showAllowingStateLoss(manager, null)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        showAllowingStateLoss(manager, tag)
    }

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        return showAllowingStateLoss(transaction, tag)
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        showAllowingStateLoss(manager, tag)
        // Runs the add at once, as showNow promises: the dialog and binding exist on return.
        manager.executePendingTransactions()
    }

    override fun dismiss() {
        // Dismissing after the host saved its state would otherwise throw IllegalStateException.
        super.dismissAllowingStateLoss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismiss?.invoke(dialog)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onCancel?.invoke(dialog)
    }

    fun isShowing(): Boolean {
        // False before the dialog is created and after it is gone.
        return getDialog()?.isShowing ?: false
    }

    val isShow: Boolean
        get() = isShowing()

    // Updates DialogFragment's private show state via reflection, then commits allowing state loss
    open fun showAllowingStateLoss(manager: FragmentManager, tag: String?) {
        // getDeclaredField throws NoSuchFieldException if DialogFragment has no field with this
        // name.
        val dismissed = DialogFragment::class.java.getDeclaredField("mDismissed")
        dismissed.isAccessible = true
        val shownByMe = DialogFragment::class.java.getDeclaredField("mShownByMe")
        shownByMe.isAccessible = true
        // A show whose transaction has not run yet counts too: adding again would throw.
        if (isAdded || shownByMe[this] == true) return
        // These flags mark the dialog as shown by this call; mShownByMe is also what the guard
        // above reads on a repeat call.
        dismissed[this] = false
        shownByMe[this] = true
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    // Updates DialogFragment's private show state via reflection, then commits allowing state loss
    open fun showAllowingStateLoss(transaction: FragmentTransaction, tag: String?): Int {
        // Returns 0 without adding when the fragment is already attached.
        if (isAdded) return 0
        var backStackId = 0
        val dismissed = DialogFragment::class.java.getDeclaredField("mDismissed")
        dismissed.isAccessible = true
        dismissed[this] = false
        val shownByMe = DialogFragment::class.java.getDeclaredField("mShownByMe")
        shownByMe.isAccessible = true
        shownByMe[this] = true
        val viewDestroyed = DialogFragment::class.java.getDeclaredField("mViewDestroyed")
        viewDestroyed.isAccessible = true
        viewDestroyed[this] = false
        // add returns the same transaction, so ft is the caller's transaction.
        val ft = transaction.add(this, tag)
        // commitAllowingStateLoss returns the back stack entry id when addToBackStack was called
        // on the transaction, otherwise a negative number.
        backStackId = ft.commitAllowingStateLoss()
        val backStackIdField = DialogFragment::class.java.getDeclaredField("mBackStackId")
        backStackIdField.isAccessible = true
        // Stored so DialogFragment's own dismiss logic sees the same id it would after a normal
        // show(transaction).
        backStackIdField[this] = backStackId
        return backStackId
    }

    /**
     * Returns this instance typed as BaseDialogFragment<B>, handy at the end of a setter chain.
     */
    val fragment
        get() = this

}

/**
 * The resulting fragment has empty hooks, so setup goes through onBinding and the setters, for
 * example dialog(MyBinding::inflate).onBinding { }.show(manager).
 */
fun <B : ViewBinding> dialog(inflate: (LayoutInflater) -> B): FastDialogFragment<B> {
    return FastDialogFragment(inflate)
}
