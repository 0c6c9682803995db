package ir.gallalix.meow.utils

import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SimpleFragmentHelperTest {
    @Test
    fun showsOneFragmentOfTheSetAndRemovesAll() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setContentView(FrameLayout(activity).apply { id = 42 })
        val first = Fragment()
        val second = Fragment()
        val helper = SimpleFragmentHelper(activity.supportFragmentManager, 42, 0, 0, first, second)

        helper.show(first)
        helper.show(second)
        assertTrue(first.isAdded && first.isHidden)
        assertTrue(second.isAdded && !second.isHidden && second.id == 42)
        helper.show(first)
        assertTrue(!first.isHidden && second.isHidden)

        helper.removeAll()
        assertFalse(first.isAdded || second.isAdded)
    }
}
