/*
 * Runs the map section fragment on MainActivity against the test content server and checks that
 * its pager pages, bottom sheet, map markers, slider and buttons stay in step. Each test starts
 * through TestApp.start, which waits for the first page and the map. The tests then reach views by
 * id and drive them with clicks, taps, view-model updates and InsetsManager screen states.
 */
package com.obvizo.v2.core.maps.list.fragments

import android.graphics.drawable.BitmapDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.obvizo.stubs.map.MapWidget
import com.obvizo.v2.InsetsManager
import com.obvizo.v2.R
import com.obvizo.v2.TestApp
import com.obvizo.v2.TestApp.map
import com.obvizo.v2.TestApp.page
import com.obvizo.v2.TestApp.waitUntil
import com.obvizo.v2.core.common.viewmodels.BrowsingModeViewModel
import com.obvizo.v2.core.common.viewmodels.SectionStatus
import com.obvizo.v2.core.common.viewmodels.SectionStatusState
import com.obvizo.v2.core.common.views.bottomsheet.GBBottomSheet
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.content.IDataManager
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.maps.list.mapslider.MapSliderView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MapsBottomSheetPagerFragmentTest {

    /**
     * Titles of the items a page holds, in list order.
     */
    private fun titles(section: MapsBottomSheetPagerFragment, page: Int) = page(section, page).getmItemsList().map { it.title }
    /**
     * Marker titles, in the order the map widget holds them.
     */
    private fun markers(section: MapsBottomSheetPagerFragment) = (map(section).view as MapWidget).markers.map { it.title }
    private fun sheet(section: MapsBottomSheetPagerFragment) = section.requireView().findViewById<GBBottomSheet>(R.id.maps_bottomsheet)
    private fun slider(section: MapsBottomSheetPagerFragment) = section.requireView().findViewById<MapSliderView>(R.id.map_slider_view)
    private fun button(section: MapsBottomSheetPagerFragment, id: Int) = section.requireView().findViewById<GBButtonIcon>(id)

    private fun tap(widget: MapWidget, x: Float, y: Float) {
        // A lone ACTION_UP at (x, y) with no preceding down, which the tests below rely on the
        // widget treating as a tap.
        widget.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun startShowsFirstPageInListMapAndSlider() {
        val (_, section) = TestApp.start()
        // The default section has two subsections and so two pages, while the gallery section has
        // one.
        assertEquals(2, section.pager.adapter!!.count)
        // The sheet starts expanded, showing the list.
        waitUntil { sheet(section).bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED }
        val first = listOf("Old Harbour", "Basilica Hill", "Palace Gardens", "Fort Saint John")
        assertEquals(first, titles(section, 0))
        // Markers and slider show the first page's four items, in list order.
        assertEquals(first, markers(section))
        assertEquals(4, slider(section).recyclerView.adapter!!.itemCount)
        assertEquals(1, TestApp.start("gallery").second.pager.adapter!!.count)
    }

    @Test
    fun mapButtonTogglesSheetLabelIconAndMap() {
        val (_, section) = TestApp.start()
        val sheet = sheet(section)
        val mapButton = button(section, R.id.display_map_or_list_btn)
        waitUntil { sheet.bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED }
        // While the sheet is expanded, the button offers the map, the map container is gone and
        // the grapple is hidden.
        assertEquals("Show map", mapButton.textView.text)
        assertEquals(R.drawable.map_button, shadowOf(mapButton.iconView.drawable).createdFromResId)
        assertEquals(View.GONE, section.requireView().findViewById<View>(R.id.map_container).visibility)
        assertEquals(View.INVISIBLE, sheet.bottomSheetGrapple.visibility)

        // Clicking collapses the sheet, flips the label and icon to the list, and shows the map
        // and the grapple.
        mapButton.performClick()
        waitUntil { sheet.bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED }
        assertEquals("Show list", mapButton.textView.text)
        assertEquals(R.drawable.list, shadowOf(mapButton.iconView.drawable).createdFromResId)
        assertEquals(View.VISIBLE, section.requireView().findViewById<View>(R.id.map_container).visibility)
        assertEquals(View.VISIBLE, sheet.bottomSheetGrapple.visibility)

        val margin = section.resources.getDimensionPixelSize(R.dimen.maps_visual_button_margin_bottom)
        // The two places insets differ only in the last flag, and the test expects the difference
        // to be the button height plus twice its bottom margin.
        assertEquals(
            mapButton.measuredHeight + 2 * margin + InsetsManager.getInsetValue("places", false, false, false, false),
            InsetsManager.getInsetValue("places", false, false, false, true)
        )
    }

    @Test
    fun refreshFetchesItemsNearTheDisplayedLocation() {
        val (_, section) = TestApp.start()
        val refresh = button(section, R.id.refresh_map_button)
        assertEquals("Search this area", refresh.textView.text)
        // Index 3 is Fort Saint John, the fourth item.
        map(section).selectMarker(3)
        refresh.performClick()
        // The button hides as soon as the fetch starts and comes back when the items arrive.
        assertEquals(View.GONE, refresh.visibility)
        waitUntil { refresh.visibility == View.VISIBLE }
        // Around that marker, the new results start with it, both in the list and on the map.
        assertEquals("Fort Saint John", titles(section, 0)[0])
        assertEquals("Fort Saint John", markers(section)[0])

        // A failed fetch (no such subsection on the server) leaves the button hidden.
        section.mSubsectionIndex = 7
        refresh.performClick()
        // A condition that must stay false cannot be awaited, so the looper is run twenty times
        // with short pauses instead.
        repeat(20) { waitUntil { true }; Thread.sleep(20) }
        assertEquals(View.GONE, refresh.visibility)
    }

    @Test
    fun pageChangeMovesMapSliderAndScrollingChild() {
        val (_, section) = TestApp.start()
        // Page 1's items are loaded before switching.
        waitUntil { page(section, 1).getmItemsList().isNotEmpty() }
        section.pager.currentItem = 1
        // Switching pages replaces the markers with page 1's items and updates the subsection
        // index and the slider.
        waitUntil { markers(section) == listOf("Calanque Beach", "Island Ferry") }
        assertEquals(1, section.mSubsectionIndex)
        assertEquals(2, slider(section).recyclerView.adapter!!.itemCount)
        // Only the current page's list has nested scrolling enabled.
        assertTrue(page(section, 1).recyclerView.isNestedScrollingEnabled)
        assertFalse(page(section, 0).recyclerView.isNestedScrollingEnabled)
    }

    @Test
    fun markersAndSliderSelectEachOther() {
        val (_, section) = TestApp.start()
        val widget = map(section).view as MapWidget
        val slider = slider(section)
        // Gives the widget a size so xOf and yOf match touch coordinates.
        widget.layout(0, 0, 320, 400)
        val bottom = map(section).mapPaddingBottom

        // Tapping marker 2 shows the slider and raises the map's bottom padding.
        tap(widget, widget.xOf(widget.markers[2]), widget.yOf(widget.markers[2]))
        assertEquals(View.VISIBLE, slider.recyclerView.visibility)
        assertTrue(map(section).mapPaddingBottom > bottom)

        // The slider must have bound its item views before one can be clicked.
        waitUntil { slider.recyclerView.findViewHolderForAdapterPosition(2) != null }
        slider.recyclerView.scrollToPosition(1)
        waitUntil { slider.recyclerView.findViewHolderForAdapterPosition(1) != null }
        // Clicking slider card 1 selects marker 1.
        slider.recyclerView.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(1, widget.selectedMarker)

        // A tap away from any marker hides the slider and restores the earlier padding.
        tap(widget, 1f, 1f)
        assertEquals(View.GONE, slider.recyclerView.visibility)
        assertEquals(bottom, map(section).mapPaddingBottom)
    }

    @Test
    fun browsingModeMovesHidesAndSelects() {
        val (activity, section) = TestApp.start()
        // This model is scoped to the activity and shared with the fragment.
        val model = ViewModelProvider(activity).get(BrowsingModeViewModel::class.java)
        // Setting the subsection index moves the pager.
        model.subSectionIndex.value = 1
        waitUntil { section.pager.currentItem == 1 }

        // A status for another section id leaves this view visible, and waitUntil { true } just
        // runs the looper once.
        model.sectionStatus.value = SectionStatusState("gallery", SectionStatus.SWITCHING_OUT)
        waitUntil { true }
        assertEquals(View.VISIBLE, section.requireView().visibility)
        // Switching out for this section's own id, places, hides its view.
        model.sectionStatus.value = SectionStatusState("places", SectionStatus.SWITCHING_OUT)
        waitUntil { section.requireView().visibility == View.GONE }
        // The padding is zeroed so the check below shows that switching in sets it to the sheet's
        // peek height.
        map(section).mapPaddingBottom = 0
        model.sectionStatus.value = SectionStatusState("places", SectionStatus.SWITCHING_IN)
        waitUntil { section.requireView().visibility == View.VISIBLE }
        assertEquals(sheet(section).bottomSheetBehavior.peekHeight, map(section).mapPaddingBottom)

        waitUntil { page(section, 1).getmItemsList().isNotEmpty() }
        // An item emitted on the shared flow selects the matching marker, index 1 on page 1, and
        // collapses the sheet.
        model.elementSelectedSharedFlow.tryEmit(GBItem("Island Ferry", 43.2800, 5.3250))
        waitUntil { (map(section).view as MapWidget).selectedMarker == 1 }
        waitUntil { sheet(section).bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED }
    }

    @Test
    fun screenStateChangeRecomputesInsets() {
        val (_, section) = TestApp.start()
        // The second value, 40, is added to the button margin, the sheet's peek height and the map
        // padding below.
        InsetsManager.updateScreenState(InsetsManager.OnScreenState(30, 40, 0, 0))
        val margin = section.resources.getDimensionPixelSize(R.dimen.maps_visual_button_margin_bottom)
        val mapButton = button(section, R.id.display_map_or_list_btn)
        assertEquals(margin + 40, (mapButton.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin)
        // The peek height adds up the button margin, the button height, 8dp, the grapple height
        // and the 40px inset.
        val collapsed = margin + mapButton.measuredHeight + com.obvizo.v2.core.common.utils.ui.getPx(8) + GBBottomSheet.grappleHeight + 40
        assertEquals(collapsed, sheet(section).bottomSheetBehavior.peekHeight)
        assertEquals(collapsed, map(section).mapPaddingBottom)
        // The map's top padding follows the fragment's under-navbar height.
        assertEquals(section.mUnderNavbarHeight, map(section).mapPaddingTop)
        // The slider sits 15dp above the collapsed sheet.
        assertEquals(collapsed + com.obvizo.v2.core.common.utils.ui.getPx(15),
            (slider(section).layoutParams as ViewGroup.MarginLayoutParams).bottomMargin)
        // Reset because InsetsManager is a shared object whose state would carry into other tests.
        InsetsManager.updateScreenState(InsetsManager.OnScreenState(0, 0, 0, 0))
    }

    @Test
    fun sheetBackgroundIsSnapshotOfFragmentBackground() {
        val (_, section) = TestApp.start()
        // The sheet's first child shows a bitmap the size of the fragment's background.
        val image = sheet(section).getChildAt(0) as ImageView
        val bitmap = (image.drawable as BitmapDrawable).bitmap
        assertEquals(section.mBackground.width, bitmap.width)
        assertEquals(section.mBackground.height, bitmap.height)
    }

    @Test
    fun sectionSubsectionAndTemplateSurviveRecreation() {
        val controller = TestApp.launch("gallery")
        // Lets the first launch settle before recreating.
        waitUntil { true }
        controller.recreate()
        val section = TestApp.section(controller.get())
        // The section id, subsection index and visual template all come back after recreation.
        assertEquals("gallery", section.mSectionId)
        assertEquals(0, section.mSubsectionIndex)
        waitUntil { section.pager.adapter != null }
        assertTrue(page(section, 0) is MapsListVisualFragment)
        // the restored map is replaced, not stacked under a new one
        assertEquals(1, section.childFragmentManager.fragments.count { it is MapListFragment })
        // The map container likewise holds a single view.
        assertEquals(1, section.requireView().findViewById<ViewGroup>(R.id.map_container).childCount)
    }

    @Test
    fun itemsOfNoSubsectionGoToFirstPageAndOfNoPageAreDropped() {
        val (_, section) = TestApp.start()
        val refresh = button(section, R.id.refresh_map_button)
        // Hidden first so the calls below show which deliveries bring it back.
        refresh.visibility = View.GONE
        // Subsection 2 has no page (pages are 0 and 1), so these items are dropped and the button
        // stays hidden.
        section.itemsRetrieved(IDataManager.ItemsContainer(2, arrayListOf(GBItem("Out", 1.0, 2.0))))
        assertEquals(View.GONE, refresh.visibility)
        // Subsection -1 goes to the first page, replacing its items, and shows the button again.
        section.itemsRetrieved(IDataManager.ItemsContainer(-1, arrayListOf(GBItem("Lone", 1.0, 2.0))))
        assertEquals(listOf("Lone"), titles(section, 0))
        assertEquals(View.VISIBLE, refresh.visibility)
    }
}
