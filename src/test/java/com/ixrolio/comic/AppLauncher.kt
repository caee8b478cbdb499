package com.ixrolio.comic

import android.graphics.Bitmap
import android.graphics.Canvas
import com.ixrolio.comic.mvvm.view.activity.MainActivity
import java.io.File
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command (`mvn -B test -Dtest=AppLauncher`): Robolectric hosts the app as a
 * device would. Starts the stub server, then App and the launcher MainActivity, saves a screenshot
 * of the first screen to target/screenshot.png and prints its visible texts. Not part of the tests.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher : AppTest() {
    @Test
    fun start() {
        val main = launch(MainActivity::class.java)
        // Wait until the first fragment is placed in the container.
        waitUntil { main.binding.fl.childCount > 0 }
        // Real time for replies on other threads to arrive, then a looper pass to apply them
        // before the capture.
        Thread.sleep(1000)
        idle()
        val root = main.window.decorView
        // The bitmap takes the decor view's laid-out size.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: target/screenshot.png")
        println("visible texts: " + texts(root))
    }
}
