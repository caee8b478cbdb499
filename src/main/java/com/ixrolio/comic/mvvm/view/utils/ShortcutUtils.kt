/*
 * Publishes the app's dynamic launcher shortcuts and removes them. `initShortcut` puts a first
 * entry chosen by `isOpen` in front of three fixed entries taken from the parallel lists.
 * `createShortcut` turns each entry into a `ShortcutInfo` whose intent opens `ShortcutLauncher`
 * with the id in the "shortcut" extra. The resulting list replaces all dynamic shortcuts.
 * `removeAll` collects the current dynamic ids, then disables and removes them.
 */
package com.ixrolio.comic.mvvm.view.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build

import androidx.annotation.RequiresApi
import androidx.fragment.app.FragmentActivity

import com.ixrolio.comic.R
import com.ixrolio.comic.mvvm.view.activity.ShortcutLauncher

import kotlin.collections.ArrayList

object ShortcutUtils {
    /**
     * `labels`, `ids` and `images` are parallel: index i in each describes one shortcut, so all
     * three must keep the same length and order.
     */
    private val labels = arrayListOf(
        R.string.shortcut_des_02,
        R.string.shortcut_des_03,
        R.string.shortcut_des_04
    )
    private val ids = arrayListOf("uninstall_2", "uninstall_3", "uninstall_4")
    private val images = arrayListOf(
        R.mipmap.icon_shortcut_02,
        R.mipmap.icon_shortcut_03,
        R.mipmap.icon_shortcut_04
    )

    @RequiresApi(Build.VERSION_CODES.N_MR1)
    fun initShortcut(activity:FragmentActivity,isOpen:Int?=0) {
        // Copies, so the first entry is added once per call and never twice to the shared lists.
        val labels = ArrayList(this.labels); val ids = ArrayList(this.ids); val images = ArrayList(this.images)
        // The default 0 takes the first branch, while null or any other value takes the else
        // branch. For example, `isOpen = 1` yields the ids "2", "uninstall_2", "uninstall_3" and
        // "uninstall_4".
        if(isOpen==0){
            labels.add( 0,R.string.shortcut_des_01)
            ids.add( 0,  "uninstall_1")
            images.add( 0, R.mipmap.icon_shortcut_01)
        }else{
            labels.add( 0,R.string.shortcut_label)
            ids.add( 0,  "2")
            images.add( 0, R.mipmap.icon_shortcut_gift)
        }
        val shortcutInfoList = ArrayList<ShortcutInfo>()
        for (i in labels.indices) {
            shortcutInfoList.add(
                createShortcut(
                    activity,
                    activity.getString(labels[i]),
                    ids[i],
                    images[i]
                )
            )
        }
        // The `!!` throws if the system returns no `ShortcutManager`.
        val shortcutManager = activity.getSystemService(ShortcutManager::class.java)!!
        // Replaces the whole dynamic set, so any shortcut not in this list disappears.
        shortcutManager.dynamicShortcuts = shortcutInfoList
    }

    @RequiresApi(Build.VERSION_CODES.N_MR1)
    private fun createShortcut(
        activity: Activity,
        label: String,
        shortcutId: String,
        icon: Int
    ): ShortcutInfo {
        // The shortcut id travels as the "shortcut" extra for `ShortcutLauncher` to read.
        val intent = Intent()
        intent
            .setAction(Intent.ACTION_VIEW)
            .putExtra("shortcut", shortcutId)
            .setClass(activity, ShortcutLauncher::class.java)
        // The same id names the `ShortcutInfo`, which is why `removeAll` can collect it back from
        // `dynamicShortcuts`.
        return ShortcutInfo.Builder(activity, shortcutId)
            .setShortLabel(label)
            .setLongLabel(label)
            .setIcon(Icon.createWithResource(activity, icon))
            .setIntent(intent)
            .build()
    }
    @RequiresApi(Build.VERSION_CODES.N_MR1)
    @SuppressLint("RestrictedApi")
    fun removeAll(activity: Activity){
        val shortcutManager = activity.getSystemService(ShortcutManager::class.java)!!
        val ids = ArrayList<String>()
        for(shortcut in shortcutManager.dynamicShortcuts){
            ids.add(shortcut.id)
        }
        // Disabling also covers copies the user has pinned, which removing the dynamic shortcuts
        // alone would leave in place.
        shortcutManager.disableShortcuts( ids)
        shortcutManager.removeDynamicShortcuts(ids)
    }
}
