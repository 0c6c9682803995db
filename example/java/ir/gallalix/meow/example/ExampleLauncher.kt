package ir.gallalix.meow.example

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Insets
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.TextView
import ir.gallalix.meow.utils.DisplayHelper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * Starts ExampleActivity under Robolectric as Android would (create, start, resume), prints its title and the views
 * on screen, and writes pictures of the screen to target/example.png and, with the drawer open,
 * target/example-drawer.png. Not a test: run it with `mvn -q test -Dtest=ExampleLauncher`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ExampleLauncher {

    @Test
    fun launch() {
        val activity = Robolectric.buildActivity(ExampleActivity::class.java).setup().visible().get()
        // Robolectric's window has no status bar: hand the window the insets a phone's status bar gives it.
        val statusBar = Insets.of(0, DisplayHelper.getStatusBarHeight(activity), 0, 0)
        activity.window.decorView.dispatchApplyWindowInsets(WindowInsets.Builder().setSystemWindowInsets(statusBar).build())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        println("title: ${activity.title}")
        printViews(activity.findViewById(android.R.id.content), 0)
        writePicture(activity.window.decorView, "target/example.png")

        activity.openDrawer()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        writePicture(activity.window.decorView, "target/example-drawer.png")
    }

    private fun printViews(view: View, depth: Int) {
        if (view.visibility != View.VISIBLE) return
        val id = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }
        println("  ".repeat(depth) + view.javaClass.simpleName + (id?.let { " #$it" } ?: "") + (text?.let { " \"$it\"" } ?: ""))
        if (view is ViewGroup) for (i in 0 until view.childCount) printViews(view.getChildAt(i), depth + 1)
    }

    private fun writePicture(view: View, path: String) {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File(path).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("picture: $path")
    }
}
