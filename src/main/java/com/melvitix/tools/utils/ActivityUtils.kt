package com.melvitix.tools.utils

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity

/**
 * Registry of live activities (BaseActivity adds and removes itself), newest last.
 */
object ActivityUtils {

    /**
     * Activity to restart from when the system restores an activity into a new process.
     */
    var rebootAfterRecycling: Class<*>? = null

    private val activities = mutableListOf<Activity>()

    /**
     * Cleared by the first onCreate call for any activity, so only the first activity of a process
     * can trigger a reboot.
     */
    private var firstCreate = true

    /**
     * Returns true when the activity was handled here and must skip its own setup: it is the first
     * activity of this process yet comes with saved state (the process was recycled), so the app
     * restarts from rebootAfterRecycling instead.
     */
    fun onCreate(activity: Activity, savedInstanceState: Bundle?): Boolean {
        val first = firstCreate
        // Cleared before the target check, so the first call is used up even when no target is
        // set.
        firstCreate = false
        val target = rebootAfterRecycling ?: return false
        // A fresh start without saved state, or the target itself, continues normally.
        if (!first || savedInstanceState == null || activity.javaClass == target) return false
        // NEW_TASK with CLEAR_TASK drops the restored back stack and starts the target alone.
        activity.startActivity(
            Intent(activity, target).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        activity.finish()
        return true
    }

    fun add(activity: Activity) {
        // Entries of an earlier Application instance (a previous process) are dead.
        activities.removeAll { it.application !== activity.application }
        activities.add(activity)
    }

    fun remove(activity: Activity) {
        activities.remove(activity)
    }

    /**
     * The newest activity that is not finishing, or null.
     */
    val currentActivity: FragmentActivity?
        @JvmName("currentActivity")
        get() = activities.lastOrNull { !it.isFinishing } as? FragmentActivity

    fun getCurrentActivity(): FragmentActivity? = currentActivity

    fun close(activity: Activity) {
        activity.finish()
    }

    fun closeAll() {
        // Iterates a copy, so remove calls made while finishing cannot disturb the loop.
        activities.toList().forEach { it.finish() }
    }

    fun closeAllExceptThis(clazz: Class<*>) {
        // Compares exact classes, so subclasses of clazz are finished too.
        activities.filter { it.javaClass != clazz }.forEach { it.finish() }
    }

    /**
     * Finishes the other instances of this activity's class, keeping this one.
     */
    fun closeRepeat(activity: Activity) {
        activities.filter { it !== activity && it.javaClass == activity.javaClass }.forEach { it.finish() }
    }
}
