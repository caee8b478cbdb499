package com.ixrolio.comic

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.ixrolio.comic.constant.Constant
import com.ixrolio.comic.mvvm.model.Api
import com.ixrolio.comic.mvvm.model.bean.UserInfo
import com.ixrolio.comic.mvvm.view.utils.UserUtils
import com.ixrolio.stub.server.StubServer
import com.melvitix.tools.bean.Bean
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Base of the app's tests: the stub server runs in-process on a free port and the app's server
 * setting points at it; the app (App) is started by Robolectric; activities are launched as the
 * system would and destroyed after each test.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: StubServer
    private val controllers = mutableListOf<ActivityController<*>>()

    @Before
    fun startServer() {
        // Port 0 lets the system pick a free port; the URL is read back from the server.
        server = StubServer.start(0)
        Constant.baseUrl = server.baseUrl()
    }

    @After
    fun stopAll() {
        // Newest activities are torn down first; a failure on one already destroyed does not stop
        // the rest.
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        // Logout runs before the server stops, so no user is carried into the next test.
        UserUtils.logout()
        idle()
        server.stop()
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T {
        val controller = Robolectric.buildActivity(cls, intent)
        controllers.add(controller)
        // setup() takes the activity through create, start and resume; the idle then runs what it
        // posted.
        return controller.setup().get().also { idle() }
    }

    /** Starts the activity [from] asked for last (waiting for it, as a server reply may ask), as the system would. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        waitUntil { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        // Fails naming the started page if it is not the expected one.
        check(intent?.component?.className == cls.name) { "started ${intent?.component}, not ${cls.name}" }
        return launch(Class.forName(intent.component!!.className) as Class<T>, intent)
    }

    /** [a] goes to the background and comes back, as after a page or app on top of it closes. */
    fun comeBack(a: Activity) {
        // Fails unless [a] was started through launch().
        controllers.single { it.get() === a }.pause().stop().restart().start().resume()
        idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done] holds (the server answers on other threads). */
    fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(5)
        }
    }

    /** Logs the data file's account in through the app's server client, stored as the app does. */
    fun login(phone: String = "13800000000", pwd: String = "123456"): UserInfo {
        val type = object : TypeToken<Bean<UserInfo>>() {}.type
        val bean = Api.call<UserInfo>("user/login", mapOf("phone" to phone, "pwd" to pwd), true, type)
        UserUtils.refreshUser(bean)
        idle()
        // Throws if the reply carries no data.
        return bean.data!!
    }

    /** Texts of the shown TextViews under [view]. */
    fun texts(view: View): List<String> = when {
        // A hidden view gives no text, and neither do its children.
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
