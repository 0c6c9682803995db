/*
 * Binds a drawer menu of a header, a menu item with a count badge, a divider and a selected item
 * through MeowDrawerAdapter, with DrawerDecoration added to the same RecyclerView. The
 * RecyclerView is measured and laid out by hand at 720 by 2000 px, so every child exists straight
 * away. It checks the bound texts and badge visibility, that the selected item cannot be clicked,
 * and the extra space the decoration puts around the divider. Tapping a menu row hands that item's
 * id, not its position, to the adapter's callback.
 */
package ir.gallalix.meow.mvp

import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.gallalix.meow.R
import ir.gallalix.meow.mvp.drawer.model.MeowDrawerModel.UI
import ir.gallalix.meow.mvp.drawer.view.DrawerDecoration
import ir.gallalix.meow.mvp.drawer.view.MeowDrawerAdapter
import ir.gallalix.meow.utils.dip
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MeowDrawerAdapterTest {

    @Test
    fun drawerMenuShowsItemsAndReportsTheTappedId() {
        val activity = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        val list = listOf(
            UI.Header("Ali", "ali@example.com"),
            UI.Menu(id = 7, icon = R.drawable.ic_error_api, title = "Inbox", count = "3", countColorBackground = Color.RED),
            UI.Divider(),
            UI.Menu(id = 8, icon = R.drawable.ic_error_api, title = "Home", isSelected = true)
        )
        var tapped = -1
        val rv = RecyclerView(activity)
        rv.layoutManager = LinearLayoutManager(activity)
        rv.addItemDecoration(DrawerDecoration(list))
        rv.adapter = MeowDrawerAdapter(activity, list) { tapped = it }
        activity.findViewById<FrameLayout>(R.id.fl_example_content)!!.addView(rv)
        // Measuring and laying out directly makes all four children available at once.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 720, 2000)

        val header = rv.getChildAt(0)
        assertEquals("Ali", header.findViewById<TextView>(R.id.tv_header_primary).text.toString())
        assertEquals("ali@example.com", header.findViewById<TextView>(R.id.tv_header_secondary).text.toString())
        val inbox = rv.getChildAt(1)
        assertEquals("Inbox", inbox.findViewById<TextView>(R.id.tv_menu_title).text.toString())
        assertEquals(View.VISIBLE, inbox.findViewById<View>(R.id.tv_menu_count).visibility)
        val home = rv.getChildAt(3)
        // Home has no count, so its badge is GONE; being selected, it is not clickable.
        assertEquals(View.GONE, home.findViewById<View>(R.id.tv_menu_count).visibility)
        assertFalse(home.isClickable)

        val space = Rect()
        rv.getDecoratedBoundsWithMargins(rv.getChildAt(2), space)
        // The decoration adds 8 dip above and below the divider; where 1 dip is 1 px, a 1 px
        // divider takes 17 px in all.
        assertEquals(rv.getChildAt(2).height + 2 * 8.dip(), space.height())
        // A child with no adapter position (-1), such as one being removed, gets no offsets.
        val offsets = Rect()
        DrawerDecoration(list).getItemOffsets(offsets, View(activity).apply { layoutParams = RecyclerView.LayoutParams(0, 0) }, rv, RecyclerView.State())
        assertEquals(Rect(), offsets)

        // performClick returns true only when a click listener ran; the callback then receives id
        // 7, while the row's position is 1.
        assertTrue(inbox.performClick())
        assertEquals(7, tapped)
    }
}
