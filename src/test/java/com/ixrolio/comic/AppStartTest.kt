/*
 * Checks that MainActivity opens on HomeFragment with four tabs, and that switching tabs swaps the
 * visible fragment in R.id.fl and toggles BaseConstants.isDark.
 */
package com.ixrolio.comic

import androidx.recyclerview.widget.RecyclerView
import com.ixrolio.comic.mvvm.view.activity.MainActivity
import com.ixrolio.comic.mvvm.view.fragment.HomeFragment
import com.ixrolio.comic.mvvm.view.fragment.MyFragment
import com.melvitix.tools.constant.BaseConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class AppStartTest : AppTest() {
    @Test
    fun startsOnHomeWithFourTabsAndSwitchesTabs() {
        val main = launch(MainActivity::class.java)
        val tabs = main.binding.cbn
        assertEquals(listOf("首页", "书架", "VIP", "我的"), texts(tabs))
        // single throws unless exactly one fragment in the container is visible.
        val shown = { main.supportFragmentManager.fragments.single { it.id == R.id.fl && !it.isHidden } }
        assertTrue(shown() is HomeFragment)

        tabs.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        idle()
        assertTrue(shown() is MyFragment)
        assertTrue(BaseConstants.isDark)
        tabs.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        idle()
        assertFalse(BaseConstants.isDark)
    }
}
