/*
 * Tests MeowAdapter's view type handling and its first-screen animation. RowAdapter builds a
 * TextHolder for model type 1 and returns null for any other type, and the adapter then shows an
 * EmptyViewHolder for that item. RowView records every alpha it is given, so the test can see each
 * row start its fade at 0 and end at full opacity. The test also checks that each later row's
 * start delay grows from the one before it. The adapter and the RecyclerView share one
 * LinearLayoutManager.
 */
package ir.gallalix.meow.mvp

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.gallalix.meow.R
import ir.gallalix.meow.mvp.base.MeowActivity
import ir.gallalix.meow.mvp.base.adapter.BaseViewHolder
import ir.gallalix.meow.mvp.base.adapter.BaseViewModel
import ir.gallalix.meow.mvp.base.adapter.EmptyViewHolder
import ir.gallalix.meow.mvp.base.adapter.MeowAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Model type 1 has a holder in RowAdapter; any other type, such as 9 below, does not.
 */
class Row(var text: String, override var modelType: Int = 1) : BaseViewModel

/**
 * Keeps every value passed to setAlpha in order, before handing it on to the TextView.
 */
class RowView(context: Context) : TextView(context) {
    val alphas = mutableListOf<Float>()
    override fun setAlpha(alpha: Float) {
        alphas += alpha
        super.setAlpha(alpha)
    }
}

class TextHolder(v: TextView) : BaseViewHolder<Row>(v) {
    override fun onBind(position: Int, model: Row) {
        (itemView as TextView).text = model.text
    }
}

class RowAdapter(activity: MeowActivity, list: List<BaseViewModel>) : MeowAdapter(activity, list) {
    override fun getViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*>? =
        if (viewType == 1) TextHolder(RowView(activity).apply { layoutParams = RecyclerView.LayoutParams(-1, 100) }) else null
}

@RunWith(RobolectricTestRunner::class)
class MeowAdapterTest {

    @Test
    fun adapterHoldsModelsByTypeAndAnimatesTheFirstScreen() {
        val activity = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        val rv = RecyclerView(activity)
        val adapter = RowAdapter(activity, listOf(Row("a"), Row("b"), Row("unknown", modelType = 9)))
        adapter.isEnabledAnimation = true
        // The adapter is given the same layout manager the RecyclerView uses.
        adapter.layoutManager = LinearLayoutManager(activity)
        rv.layoutManager = adapter.layoutManager
        rv.adapter = adapter
        activity.findViewById<FrameLayout>(R.id.fl_example_content)!!.addView(rv, FrameLayout.LayoutParams(-1, -1))
        idleMain()

        val first = rv.getChildAt(0) as RowView
        assertEquals("a", first.text.toString())
        // The third model has type 9, for which no holder exists, so it is bound as an
        // EmptyViewHolder.
        assertTrue(rv.getChildViewHolder(rv.getChildAt(2)) is EmptyViewHolder)
        // Each item of the first screen faded in from 0; the last one ends the animations.
        assertEquals(listOf(0f), first.alphas)
        assertEquals(1f, first.alpha)
        // Each later item starts delayValue after the one before it.
        assertEquals(0L, first.animate().startDelay)
        // The second row starts 200 ms after the first, which starts with no delay.
        assertEquals(200L, rv.getChildAt(1).animate().startDelay)
        // Once the first screen has been laid out, allowShowAnimation is off.
        assertFalse(adapter.allowShowAnimation)
    }
}
