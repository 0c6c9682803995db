/*
 * Robolectric tests for the library's layout widgets: aspect-ratio measuring on frame, card,
 * linear and plain views, the divider's thickness on its cross axis, and the scroll and recycler
 * views that raise another view's elevation as they scroll. The top-level helpers build a themed
 * activity, XML attribute sets, measure specs and a main-looper flush, and TextWidgetsTest uses
 * materialActivity and attrs as well. Each test first installs a fresh MeowController, then builds
 * widgets, measures or lays them out, and checks the sizes, background or elevation that result.
 */
package ir.gallalix.meow.widget

import android.graphics.drawable.RippleDrawable
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.gallalix.meow.R
import ir.gallalix.meow.utils.MeowController
import ir.gallalix.meow.utils.MeowControllerHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** An activity with the library's MaterialComponents theme, as an app's screen. */
internal fun materialActivity(): AppCompatActivity {
    val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
    // The theme is set on the not-yet-created activity so it is in force when setup() runs the
    // create-to-resume lifecycle; set afterwards, views built during onCreate would not get it.
    controller.get().setTheme(R.style.Theme_Meow)
    return controller.setup().get()
}

/** XML attributes as an app's layout gives them, e.g. R.attr.hasStar to "true". */
internal fun attrs(vararg values: Pair<Int, String>): AttributeSet =
    Robolectric.buildAttributeSet().apply { values.forEach { addAttribute(it.first, it.second) } }.build()

/**
 * An EXACTLY spec makes the widget take that size, e.g. exactly(320) fixes the width so the ratio
 * derives the other side.
 */
internal fun exactly(size: Int) = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)

/**
 * UNSPECIFIED with size 0 leaves that side free for the widget's own rule, here the aspect ratio.
 */
internal val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

/**
 * Runs every task queued on the paused main looper, so layout passes and posted work finish before
 * the asserts.
 */
internal fun idle() = shadowOf(Looper.getMainLooper()).idle()

@RunWith(RobolectricTestRunner::class)
class LayoutWidgetsTest {
    private lateinit var activity: AppCompatActivity

    @Before
    fun setUp() {
        // The widgets read this shared controller; reassigning it before each test keeps a
        // replaced one, such as TextWidgetsTest's RTL controller, from carrying over.
        MeowControllerHelper.controller = MeowController()
        activity = materialActivity()
    }

    @Test
    fun ratioLayoutFromXmlKeepsRatioAndDrawsShape() {
        val layout = MeowFrameLayout(
            activity, attrs(
                R.attr.aspectRatio to "16:9", R.attr.hasCustomBackground to "true",
                R.attr.shapeRadius to "4dp", R.attr.shapeMainColor to "#ff0000"
            )
        )
        // Width fixed at 320 and height free, so 16:9 gives 320 * 9 / 16 = 180.
        layout.measure(exactly(320), unspecified)

        assertEquals(320, layout.measuredWidth)
        assertEquals(180, layout.measuredHeight)
        // hasCustomBackground makes the widget build its own background, expected to be a ripple.
        assertTrue(layout.background is RippleDrawable)
    }

    @Test
    fun ratioMeasuringReverseAndChangedRatio() {
        val card = MeowCardView(activity, attrs(R.attr.aspectRatio to "16:9", R.attr.calculateSizeReverse to "true"))
        // calculateSizeReverse derives width from height instead: height 90 gives 90 * 16 / 9 =
        // 160.
        card.measure(unspecified, exactly(90))
        assertEquals(160, card.measuredWidth)

        val linear = MeowLinearLayout(activity)
        // With no ratio set, the exact 30 px height stands.
        linear.measure(exactly(100), exactly(30))
        assertEquals(30, linear.measuredHeight)
        // A ratio set later takes effect on the next measure: 1:2 on width 100 gives 200,
        // overriding the exact 30.
        linear.aspectRatio = "1:2"
        linear.measure(exactly(100), exactly(30))
        assertEquals(200, linear.measuredHeight)

        val view = MeowView(activity, attrs(R.attr.aspectRatio to "4:3"))
        // 4:3 on width 400 gives 400 * 3 / 4 = 300.
        view.measure(exactly(400), unspecified)
        assertEquals(300, view.measuredHeight)
    }

    @Test
    fun dividerIsThinOnItsCrossAxis() {
        // Divider thickness in px, truncated by toInt as a measured size is.
        val thickness = activity.resources.getDimension(R.dimen.divider_height).toInt()
        val horizontal = MeowDivider(activity)
        val vertical = MeowDivider(activity, attrs(R.attr.he_divider_orientation to "vertical"))
        // Both get 100 x 100 exactly; only the cross axis shrinks to the thickness, horizontal
        // being the default orientation.
        horizontal.measure(exactly(100), exactly(100))
        vertical.measure(exactly(100), exactly(100))

        assertEquals(100, horizontal.measuredWidth)
        assertEquals(thickness, horizontal.measuredHeight)
        assertEquals(thickness, vertical.measuredWidth)
        assertEquals(100, vertical.measuredHeight)
    }

    @Test
    fun scrollViewLiftsTheViewUpToMaxElevation() {
        val root = FrameLayout(activity)
        // The bar is reached only through viewElevationId, so it needs a real generated id.
        val bar = View(activity).apply { id = View.generateViewId() }
        val sv = MeowScrollView(activity).apply {
            calculateElevation = true
            viewElevationId = bar.id
            // A 5000 px child makes the content far taller than the view, leaving room to scroll
            // to 3000.
            addView(View(activity).apply { minimumHeight = 5000 })
        }
        val positions = ArrayList<Int>()
        sv.scrollChangeListener = { positions.add(it) }
        // Bar and scroll view share one content root and the looper is flushed, so both are
        // attached and laid out before maxScroll is read.
        root.addView(sv)
        root.addView(bar)
        activity.setContentView(root)
        idle()

        // Half of maxScroll should give half of maxElevation, within 0.5.
        sv.scrollTo(0, (sv.maxScroll / 2).toInt())
        assertEquals(sv.maxElevation / 2, ViewCompat.getElevation(bar), 0.5f)
        // The test expects the full maxElevation by a scroll of 3000.
        sv.scrollTo(0, 3000)
        assertEquals(sv.maxElevation, ViewCompat.getElevation(bar), 0.01f)
        // The listener receives each scrolled-to y position once, in order.
        assertEquals(listOf((sv.maxScroll / 2).toInt(), 3000), positions)
    }

    @Test
    fun recyclerViewLiftsTheViewWhileScrolled() {
        val root = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        val bar = View(activity).apply { id = View.generateViewId() }
        val rv = MeowRecyclerView(activity).apply {
            calculateElevation = true
            viewElevationId = bar.id
            layoutManager = LinearLayoutManager(activity)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                // 100 rows of 100 px in a 400 px tall list give about 10000 px of content, far
                // more than the view shows.
                override fun getItemCount() = 100
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(View(activity).apply { minimumHeight = 100 }) {}
            }
        }
        // The bar is a fixed 10 x 10 above the list in the vertical layout.
        root.addView(bar, 10, 10)
        root.addView(rv, ViewGroup.LayoutParams(300, 400))
        activity.setContentView(root)
        idle()

        // A quarter of maxScroll should give a quarter of maxElevation.
        rv.scrollBy(0, (rv.maxScroll / 4).toInt())
        assertEquals(rv.maxElevation / 4, ViewCompat.getElevation(bar), 0.5f)
    }
}
