package com.melvitix.tools.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Shows one fragment of a fixed list in one container, hiding the others; each fragment is added
 * the first time it is shown and kept afterwards.
 */
class FragmentUtils(
    private val fragmentManager: FragmentManager,
    private val fragments: List<Fragment>,
    private val containerId: Int
) {

    fun switchFragment(position: Int) {
        // A position outside the list does nothing.
        val target = fragments.getOrNull(position) ?: return
        val transaction = fragmentManager.beginTransaction()
        fragments.forEach { if (it !== target && it.isAdded) transaction.hide(it) }
        if (target.isAdded) transaction.show(target) else transaction.add(containerId, target)
        // Allows state loss, so a switch after onSaveInstanceState does not throw, but it may be
        // missing after a restore.
        transaction.commitAllowingStateLoss()
    }
}
