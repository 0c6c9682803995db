/*
 * Horizontal bottom bar that holds one cell per Model and marks one of them as selected. add()
 * builds a weighted cell for a model and appends it to cells and models at the same index.
 * show(id) walks both lists together: it enables the matching cell, shows its fragment and fires
 * onShowListener, and it disables every other cell. Models must be added before setup(), because
 * setup builds the fragment helper from the fragments present at that moment and then waits for
 * the first layout pass to show the first model.
 */
package ir.gallalix.meow.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import ir.gallalix.meow.utils.MeowControllerHelper
import ir.gallalix.meow.utils.SimpleFragmentHelper
import ir.gallalix.meow.utils.dip
import ir.gallalix.meow.utils.dipf
import ir.gallalix.meow.utils.setElevationCompat

class MeowBottomNavigation : LinearLayout {
    /**
     * Index i here pairs with cells[i] only because add() appends to both lists; adding to this
     * list directly leaves show() indexing past the end of cells.
     */
    var models = ArrayList<Model>()
    private var cells = ArrayList<MeowBottomNavigationCell>()
    // fragment
    private var activity: AppCompatActivity? = null
    /**
     * Starts at 0, so isShowing(0) is true before any show() call.
     */
    private var nowShowId: Int = 0
    private var fragmentHelper: SimpleFragmentHelper? = null
    //event
    var onClickedListener: (Model) -> Unit = {}
    var onShowListener: (Model) -> Unit = {}
    val heightCell = dip(48)

    constructor(context: Context) : super(context) {
        initializeViews()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setAttributeFromXml(context, attrs)
        initializeViews()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setAttributeFromXml(context, attrs)
        initializeViews()
    }

    private fun setAttributeFromXml(context: Context, attrs: AttributeSet) {
        //todo set attribute from xml
    }

    private fun initializeViews() {
        orientation = LinearLayout.HORIZONTAL
        minimumHeight = heightCell
        setElevationCompat(this, dipf(4))
    }

    fun add(model: Model) {
        val cell = MeowBottomNavigationCell(context)
        // Zero width with weight 1 splits the bar's width equally among the cells.
        cell.layoutParams = LayoutParams(0, heightCell, 1f)
        cell.name = model.name
        cell.icon = model.icon
        cell.count = model.count
        // The cell switches first and the click listener runs after onShowListener has already
        // fired.
        cell.setOnClickListener {
            show(model.id)
            onClickedListener(model)
        }
        addView(cell)
        cells.add(cell)
        models.add(model)
    }

    /**
     * Every model with this id is enabled, and the listener fires once for each. Before setup()
     * the helper is null, so only the cells change.
     */
    fun show(id: Int) {
        nowShowId = id
        models.forEachIndexed { index, model ->
            val cell = cells[index]
            if (model.id == id) {
                cell.enableCell()
                model.fragment?.let { fragmentHelper?.show(it) }
                onShowListener(model)
            } else {
                cell.disableCell()
            }
        }
    }

    fun setup(activity: AppCompatActivity, resLayout: Int) {
        this.activity = activity
        // Only fragments of models already added are handed over; models whose fragment is null
        // are left out.
        fragmentHelper = SimpleFragmentHelper(activity.supportFragmentManager, resLayout, 0, 0, *models.mapNotNull { it.fragment }.toTypedArray())
        fragmentHelper?.removeAll()
        // once laid out, show the first item
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                try {
                    if (models.size > 0)
                        show(models[0].id)

                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                } catch (e: Exception) {
                    e.printStackTrace()
                    MeowControllerHelper.onException(e)
                }
            }
        }
        viewTreeObserver.addOnGlobalLayoutListener(listener)


    }

    fun isShowing(id: Int): Boolean {
        return nowShowId == id
    }

    class Model(var id: Int, var name: String?, var icon: Int, var fragment: Fragment?) {
        var count = MeowBottomNavigationCell.EMPTY_VALUE
    }

    fun getModelById(id: Int) = models.find { it.id == id }
    /**
     * An unknown id gives position -1, which getOrNull turns into null.
     */
    fun getCellById(id: Int): MeowBottomNavigationCell? = cells.getOrNull(getModelPosition(id))
    fun getModelPosition(id: Int): Int {
        for (item in models.withIndex())
            if (item.value.id == id)
                return item.index
        return -1
    }

    /**
     * Does nothing for an unknown id. The cell's setter may shorten the text, so the model can
     * keep the longer original.
     */
    fun setCount(id: Int, count: String) {
        getModelById(id)?.let {
            val pos = getModelPosition(id)
            it.count = count
            cells[pos].count = count
        }
    }


}
