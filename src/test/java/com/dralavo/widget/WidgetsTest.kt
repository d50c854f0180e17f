/*
 * Robolectric tests that build the custom views from attribute sets made in code and check what
 * they show. They cover MultiStatusView's visible layout and texts, LineBreakLayout's row
 * wrapping, divider path and adapter children, and MainTabItemLayout's icon, title and selection.
 * Every view uses the activity created with the test instance as its Context. No window drives
 * layout, so the tests call measure and layout themselves wherever positions or drawing are
 * checked.
 */
package com.dralavo.widget

import android.app.Activity
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import common.widget.res.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WidgetsTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own activity, built
     * through setup() to the resumed state.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun multiStatusViewReadsAttributesAndSwitchesStatus() {
        // Robolectric resolves these string values by the format of each attribute. So "error" and
        // "top" must be names the attributes declare, and "30px" is read as a dimension.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.status, "error")
            .addAttribute(R.attr.msv_errorText, "Oops")
            .addAttribute(R.attr.msv_emptyText, "Nothing")
            .addAttribute(R.attr.msv_gravity, "top")
            .addAttribute(R.attr.msv_topMargin, "30px")
            .build()
        val view = MultiStatusView(activity, attrs)
        // Maps the layouts in the order empty, loading, error to whether each is visible, so a
        // single true marks the status on screen.
        fun shown() = listOf(view.emptyLayout, view.loadingLayout, view.errorLayout).map { it.visibility == View.VISIBLE }
        assertEquals(listOf(false, false, true), shown())
        assertEquals("Oops", view.errorTextView.text.toString())
        assertEquals("Nothing", view.emptyTextView.text.toString())
        // Pixel units are not scaled by density, so 30px gives a top margin of exactly 30.
        assertEquals(30, (view.errorLayout.layoutParams as ViewGroup.MarginLayoutParams).topMargin)
        // Switching status must hide the layout shown before it, not only show the new one.
        view.setStatus(MultiStatusView.STATUS_LOADING)
        assertEquals(listOf(false, true, false), shown())
        view.setStatus(MultiStatusView.STATUS_EMPTY)
        assertEquals(listOf(true, false, false), shown())
    }

    @Test
    fun lineBreakLayoutWrapsChildrenIntoRows() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.horizontalSpacing, "10px")
            .addAttribute(R.attr.verticalSpacing, "5px")
            .build()
        val layout = LineBreakLayout(activity, attrs)
        // The children are 40x20 with 10px horizontal spacing in a 100px-wide layout. Two fit in a
        // row (40+10+40 = 90), and a third would need 140, so it wraps.
        repeat(3) { layout.addView(View(activity), ViewGroup.LayoutParams(40, 20)) }
        // An UNSPECIFIED height lets the layout report the height of its content.
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        layout.layout(0, 0, 100, layout.measuredHeight)
        // Two rows of 20 plus one 5px vertical gap: 20+5+20 = 45.
        assertEquals(45, layout.measuredHeight)
        // The second child starts after the first child and the gap, at 40+10 = 50. The third
        // opens row two at 20+5 = 25.
        assertEquals(listOf(0 to 0, 50 to 0, 0 to 25), (0 until 3).map { layout.getChildAt(it).let { c -> c.left to c.top } })
    }

    @Test
    fun lineBreakLayoutDrawsDividersInViewCoordinates() {
        // Builds a layout with the given child count and column setting, then places it at left 30
        // within its parent. It draws on a bare Canvas and returns the bounds of the divider path
        // that drawing built.
        fun dividerBounds(children: Int, columns: Int): RectF {
            val layout = LineBreakLayout(activity, null)
            layout.setHorizontalSpacing(10)
            layout.setVerticalSpacing(5)
            layout.setNumColumns(columns)
            layout.setDivider(Color.RED)
            repeat(children) { layout.addView(View(activity), ViewGroup.LayoutParams(40, 20)) }
            layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            // The layout sits at x 30..130 in its parent, yet the expected bounds start at 0 and
            // 40, which shows the path is in the view's own coordinates.
            layout.layout(30, 0, 130, layout.measuredHeight)
            layout.dispatchDraw(Canvas())
            return RectF().also { layout.dividerPath.computeBounds(it, true) }
        }
        // One row: only the gap between the two children; two rows: a band across the view.
        assertEquals(RectF(40f, 0f, 50f, 20f), dividerBounds(2, -1))
        // With two children the gap lies at x 40..50, after the first 40px child. With three
        // children the band spans the full 100px width and both rows, 20+5+20 = 45 high.
        assertEquals(RectF(0f, 0f, 100f, 45f), dividerBounds(3, 0))
    }

    @Test
    fun lineBreakLayoutKeepsAdapterItemParams() {
        val layout = LineBreakLayout(activity, null)
        // simple_list_item_1 inflates a view whose own params have width MATCH_PARENT. The
        // assertion checks that the layout kept those params instead of replacing them.
        layout.setAdapter(ArrayAdapter(activity, android.R.layout.simple_list_item_1, listOf("a")))
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, layout.getChildAt(0).layoutParams.width)
    }

    @Test
    fun mainTabItemShowsIconTitleAndSelection() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.title, "Home")
            .addAttribute(R.attr.icon, "@android:drawable/ic_menu_add")
            .build()
        val tab = MainTabItemLayout(activity, attrs)
        assertEquals("Home", tab.titleView.text.toString())
        assertTrue(tab.iconView.drawable != null)
        // The expected title colour before selection is white.
        assertEquals(Color.WHITE, tab.titleView.currentTextColor)
        var clicked: MainTabItemLayout? = null
        // The listener receives the clicked tab, and the test records which instance it was.
        tab.onTabClickListener = MainTabItemLayout.OnTabClickListener { clicked = it }
        // Selection is set before the click, and the assertion after it checks that the icon and
        // title both carry the selected state.
        tab.isSelected = true
        tab.performClick()
        assertTrue(tab.iconView.isSelected && tab.titleView.isSelected)
        assertSame(tab, clicked)
    }
}
