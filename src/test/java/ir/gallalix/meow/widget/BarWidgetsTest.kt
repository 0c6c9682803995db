/*
 * Tests the bar-type widgets: the circular and horizontal progress bars (visibility and tint
 * substitution), MeowBottomNavigation switching fragments and cell styling, MeowTabLayout in RTL
 * (start page, fonts, equal tab widths), and MeowToolbar with its own title TextView. setUp resets
 * the global controller and builds a new activity before each test. Tests that need a different
 * controller install it before creating the widget.
 */
package ir.gallalix.meow.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import ir.gallalix.meow.R
import ir.gallalix.meow.utils.MeowController
import ir.gallalix.meow.utils.MeowControllerHelper
import ir.gallalix.meow.utils.MyShapeDrawable
import ir.gallalix.meow.utils.getColorCompat
import ir.gallalix.meow.utils.getFont
import me.zhanghai.android.materialprogressbar.CircularProgressDrawable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BarWidgetsTest {
    private lateinit var activity: AppCompatActivity

    @Before
    fun setUp() {
        // The controller is static, so any override left by an earlier test is cleared before each
        // one.
        MeowControllerHelper.controller = MeowController()
        activity = materialActivity()
    }

    @Test
    fun progressBarShowsHidesAndSubstitutesTint() {
        // This controller maps blue to red. It is installed before the progress bar is created and
        // before the tint is set.
        MeowControllerHelper.controller = object : MeowController() {
            override fun changeColor() = true
            override fun getColor(context: Context, color: Int) = if (color == Color.BLUE) Color.RED else color
        }
        val pb = MeowProgressBar(activity)
        // The circular bar starts INVISIBLE, and show and hide switch between VISIBLE and
        // INVISIBLE, never GONE.
        assertEquals(View.INVISIBLE, pb.visibility)
        pb.show()
        assertEquals(View.VISIBLE, pb.visibility)
        pb.hide()
        assertEquals(View.INVISIBLE, pb.visibility)

        // The tint setter goes through the controller's substitution, so blue set here reads back
        // as red.
        pb.supportProgressTintList = ColorStateList.valueOf(Color.BLUE)
        assertEquals(Color.RED, pb.supportProgressTintList!!.defaultColor)
        // With indeterminate mode turned off, the progress drawable is a CircularProgressDrawable.
        pb.setIndeterminateProgress(false)
        assertTrue(pb.progressDrawable is CircularProgressDrawable)

        val horizontal = MeowProgressBarHorizontal(activity)
        // Unlike the circular bar, the horizontal bar starts VISIBLE.
        assertEquals(View.VISIBLE, horizontal.visibility)
        horizontal.hide()
        assertEquals(View.INVISIBLE, horizontal.visibility)
    }

    @Test
    fun bottomNavigationSwitchesFragmentsAndCellLook() {
        // The container needs an id, because setup takes container.id as the place to put the
        // fragments.
        val container = FrameLayout(activity).apply { id = View.generateViewId() }
        val nav = MeowBottomNavigation(activity)
        activity.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(container, 300, 300)
            // The bar is given exactly heightCell as its height.
            addView(nav, 300, nav.heightCell)
        })
        val home = Fragment()
        val profile = Fragment()
        nav.add(MeowBottomNavigation.Model(1, "Home", R.drawable.ic_error_api, home))
        nav.add(MeowBottomNavigation.Model(2, "Me", R.drawable.ic_user_circle, profile))
        // Item 3 has no fragment, so selecting it changes the selection without a fragment to
        // show.
        nav.add(MeowBottomNavigation.Model(3, "Help", R.drawable.ic_error_api, null))
        val clicked = ArrayList<Int>()
        // The listener is set before setup so that later clicks are recorded. The click done by
        // setup is not in the list, which only ever holds 2.
        nav.onClickedListener = { clicked.add(it.id) }
        nav.setup(activity, container.id)
        // Idling lets the fragment transaction from setup commit before isShowing is checked.
        idle()
        assertTrue(nav.isShowing(1))

        // Clicking cell 2 calls the listener with id 2, hides the home fragment and shows the
        // profile fragment. Fragments are hidden and shown, not replaced.
        nav.getCellById(2)!!.performClick()
        idle()
        assertTrue(nav.isShowing(2))
        assertEquals(listOf(2), clicked)
        assertTrue(home.isHidden)
        assertFalse(profile.isHidden)
        val name = { id: Int -> nav.getCellById(id)!!.findViewById<TextView>(R.id.tv_name)!! }
        // The selected cell's name uses the enable colour, and the other cells use the disable
        // colour.
        assertEquals(activity.getColorCompat(R.color.bottomNavigation_enable), name(2).currentTextColor)
        assertEquals(activity.getColorCompat(R.color.bottomNavigation_disable), name(1).currentTextColor)

        // A count of "120" is shown as "1..". A three-character count is cut to its first
        // character followed by "..", and the badge becomes visible.
        nav.setCount(2, "120")
        val count = nav.getCellById(2)!!.findViewById<TextView>(R.id.tv_count)!!
        assertEquals("1..", count.text.toString())
        assertEquals(View.VISIBLE, count.visibility)

        // A cell with no fragment still becomes the showing item straight away, with no idle
        // needed.
        nav.getCellById(3)!!.performClick()
        assertTrue(nav.isShowing(3))
    }

    @Test
    fun tabLayoutStartsOnLastPageInRtlWithSelectedFontAndEqualWidths() {
        MeowControllerHelper.controller = object : MeowController() {
            // With isRtl on, the tab layout is expected to start on the last page.
            override val isRtl = true
        }
        val pager = ViewPager(activity).apply {
            id = View.generateViewId()
            adapter = object : PagerAdapter() {
                // Three pages titled T0 to T2. Each page view is added to and removed from the
                // pager itself.
                override fun getCount() = 3
                override fun isViewFromObject(view: View, item: Any) = view === item
                override fun getPageTitle(position: Int) = "T$position"
                override fun instantiateItem(container: ViewGroup, position: Int): Any =
                    View(activity).also { container.addView(it) }

                override fun destroyItem(container: ViewGroup, position: Int, item: Any) =
                    container.removeView(item as View)
            }
        }
        val tabs = MeowTabLayout(activity).apply { tabMode = TabLayout.MODE_SCROLLABLE }
        activity.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(tabs)
            addView(pager, 300, 300)
        })
        tabs.setupWithViewPager(pager)

        // The pager has three pages, and in RTL setupWithViewPager moves it to the last one, index
        // 2.
        assertEquals(2, pager.currentItem)
        val strip = tabs.getChildAt(0) as ViewGroup
        val label = { i: Int -> (strip.getChildAt(i) as ViewGroup).let { tab -> (0 until tab.childCount).map { tab.getChildAt(it) }.first { it is TextView } as TextView } }
        // The selected tab's label uses the medium font and the others use the thin font.
        // assertSame holds because getFont returns the same Typeface instance on each call.
        assertSame(getFont(activity, R.string.font_mainMedium)!!, label(2).typeface)
        assertSame(getFont(activity, R.string.font_mainThin), label(0).typeface)

        // Measured at an exact 600 px across three tabs, each tab gets a minimum width of 600 / 3
        // = 200.
        tabs.measure(exactly(600), unspecified)
        (0 until 3).forEach { assertEquals(200, strip.getChildAt(it).minimumWidth) }
    }

    @Test
    fun toolbarShowsItsTitleInItsOwnTextView() {
        val toolbar = MeowToolbar(activity)
        toolbar.text = "Home"
        toolbar.textColor = Color.RED

        assertEquals("Home", toolbar.textView.text.toString())
        assertEquals(Color.RED, toolbar.textView.currentTextColor)
        // The title TextView is added as a direct child of the toolbar.
        assertSame(toolbar, toolbar.textView.parent)
        toolbar.shapeDrawable = MyShapeDrawable()
        // Setting a shape drawable keeps the single child and its text.
        assertEquals(1, toolbar.childCount)
        assertEquals("Home", toolbar.textView.text.toString())

        // With he_toolbar_addTextDefault set to false, the TextView is never attached, but it
        // still gets the default toolbar text colour.
        val fromXml = MeowToolbar(activity, attrs(R.attr.he_toolbar_addTextDefault to "false"))
        assertNull(fromXml.textView.parent)
        assertEquals(activity.getColorCompat(R.color.toolbar_textColor_default), fromXml.textView.currentTextColor)
    }
}
