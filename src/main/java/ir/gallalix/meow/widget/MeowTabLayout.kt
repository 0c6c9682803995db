/*
 * Extends the Material TabLayout with two optional behaviours that are read from XML. When
 * calculateWidth is true, every measure pass divides the measured width by the tab count and
 * writes the result through reflection into TabLayout's private minimum tab width. It then invokes
 * the private updateTabViews, so the tabs share the width equally. When setupWithViewPager gets a
 * pager, it selects the first page, or the last one in right-to-left mode. If changeFont is true,
 * it also keeps the selected tab's text in fontSelected and the other tabs' text in fontDefault as
 * pages change.
 */
package ir.gallalix.meow.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import ir.gallalix.meow.R
import ir.gallalix.meow.utils.MeowControllerHelper
import ir.gallalix.meow.utils.getFont

open class MeowTabLayout : TabLayout {
    //region variable
    var changeFont: Boolean = true
    var calculateWidth: Boolean = true
    //endregion

    private fun setAttributeFromXml(context: Context, attrs: AttributeSet) {
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.MeowTabLayout, 0, 0)
        try {
            a.apply {
                changeFont = getBoolean(R.styleable.MeowTabLayout_he_tab_changeFont, changeFont)
                calculateWidth = getBoolean(R.styleable.MeowTabLayout_he_tab_calculateWidth, calculateWidth)
            }
        } finally {
            a.recycle()
        }
    }

//region -------------------------------Initialize-----------------------------------------------------------
    private fun initializeView() {
        // Tabs are laid out left to right regardless of locale; setupWithViewPager starts on the
        // last tab in right-to-left mode.
        layoutDirection = View.LAYOUT_DIRECTION_LTR
    }
    //endregion

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (calculateWidth) updateTabWidths()
    }

    private fun updateTabWidths() {
        try {
            // With no tabs the division below would be by zero, so nothing is changed.
            if (tabCount == 0) return

            // reflect to change field of tabLayout

            val field = TabLayout::class.java.getDeclaredField("requestedTabMinWidth")
            field.isAccessible = true

            // Example: a 1080px width with 4 tabs gives 270px per tab, and toInt() drops any
            // fraction, so 1000px over 3 tabs gives 333.
            val value = measuredWidth.toFloat() / tabCount
            field.set(this, value.toInt())
            // call updateTabViews to implement change
            val method = TabLayout::class.java.getDeclaredMethod("updateTabViews", java.lang.Boolean.TYPE)
            method.isAccessible = true
            method.invoke(this, false)


        } catch (e: Exception) {
            e.printStackTrace()
            MeowControllerHelper.onException(e)
        }
    }

    /**
     * Sets TabLayout font by ViewPager
     */
    override fun setupWithViewPager(viewPager: ViewPager?) {
        super.setupWithViewPager(viewPager)
        if (viewPager == null) return
        // In right-to-left mode the last tab counts as the start; for example, with 5 tabs the
        // pager starts on position 4.
        val nowPos = if (MeowControllerHelper.isRtl()) tabCount - 1 else 0
        viewPager.currentItem = nowPos

        if (changeFont) {
            viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                override fun onPageSelected(position: Int) {
                    changeTabFont(position)
                }
            })
            // The listener only fires on later page changes, because currentItem was set before it
            // was added, so the starting tab is styled here directly.
            changeTabFont(nowPos)
        }
    }

    private fun changeTabFont(pos: Int) {
        // Child 0 must be the strip that holds one view group per tab; the casts throw
        // ClassCastException if the hierarchy differs.
        val tabStrip = getChildAt(0) as ViewGroup
        val tabsCount = tabStrip.childCount
        for (j in 0 until tabsCount) {
            val tabView = tabStrip.getChildAt(j) as ViewGroup
            val tabChildrenCount = tabView.childCount

            val font = if (j == pos) fontSelected else fontDefault

            for (i in 0 until tabChildrenCount) {
                val tabViewChild = tabView.getChildAt(i)
                // Only TextView children get the font, so icons and other views inside a tab are
                // left unchanged.
                if (tabViewChild is TextView) {
                    tabViewChild.typeface = font
                }
            }
        }
    }

    /**
     * These are open so subclasses can supply other typefaces, and each read looks the font up
     * again through getFont.
     */
    open val fontDefault: Typeface?
        get() = getFont(context, R.string.font_mainThin)

    open val fontSelected: Typeface?
        get() = getFont(context, R.string.font_mainMedium)


    //region Constructor
    constructor(context: Context) : super(context) {
        initializeView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setAttributeFromXml(context, attrs)
        initializeView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setAttributeFromXml(context, attrs)
        initializeView()
    }
    //endregion Constructor
}
