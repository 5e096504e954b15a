/*
 * Robolectric tests for the maps list pages, run against the app as started by TestApp: the
 * default section and the "gallery" section. The first test checks each page's first cell, its
 * background, its swipe-layout flags and the markers handed to the map. The second checks that a
 * cell click starts MapDetailActivity with the clicked item, and that a click at position -1
 * starts nothing. The third checks that an element emitted on BrowsingModeViewModel scrolls the
 * list, and that recyclerViewScrollToTop brings it back.
 */
package com.obvizo.v2.core.maps.list.fragments

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.obvizo.stubs.map.MapWidget
import com.obvizo.v2.TestApp
import com.obvizo.v2.TestApp.map
import com.obvizo.v2.TestApp.page
import com.obvizo.v2.TestApp.waitUntil
import com.obvizo.v2.core.common.viewmodels.BrowsingModeViewModel
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.maps.detail.MapDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MapsListFragmentsTest {

    /**
     * Waits until the RecyclerView has laid out a holder at that position, because
     * findViewHolderForAdapterPosition gives null before layout. It then reads the cell as a
     * TextView, so a cell whose root view is not a TextView fails with a ClassCastException.
     */
    private fun cellText(page: com.obvizo.v2.core.common.fragments.AbsAutomaticLoadMoreListFragment, position: Int): String {
        waitUntil { page.recyclerView.findViewHolderForAdapterPosition(position) != null }
        return (page.recyclerView.findViewHolderForAdapterPosition(position)!!.itemView as TextView).text.toString()
    }

    @Test
    fun pagesShowTheirItemsAndReportThemToTheMap() {
        // start() gives a pair of the activity and the section; page and map look up that
        // section's pages and its map.
        val (_, places) = TestApp.start()
        val split = page(places, 0) as MapsListSplitFragment
        assertEquals("Old Harbour", cellText(split, 0))
        // 230 out of 255 is about 90% opacity, so the list is a mostly opaque white panel over the
        // map.
        assertEquals(Color.argb(230, 255, 255, 255), (split.recyclerView.background as ColorDrawable).color)
        assertFalse(split.swipeLayout.isEnabled)
        assertFalse(split.swipeLayout.isLoadMoreEnabled)
        // Only the first cell is checked, but the map must hold all four items of the page as
        // markers.
        assertEquals(4, (map(places).view as MapWidget).markers.size)

        val (_, gallery) = TestApp.start("gallery")
        val visual = page(gallery, 0) as MapsListVisualFragment
        assertEquals("City Museum", cellText(visual, 0))
        assertFalse(visual.swipeLayout.isEnabled)
        assertEquals(listOf("City Museum", "Modern Art Hall", "Photo Gallery"), (map(gallery).view as MapWidget).markers.map { it.title })
    }

    @Test
    fun cellClickOpensMapDetailOfThatItem() {
        val (activity, section) = TestApp.start()
        val split = page(section, 0)
        // Called only to wait until position 1 is bound; the text is dropped, and the click below
        // needs the holder.
        cellText(split, 1)
        split.recyclerView.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // nextStartedActivity removes the intent it returns. The null check after the -1 click
        // therefore sees only activities started after this point.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(MapDetailActivity::class.java.name, intent.component!!.className)
        assertEquals(android.R.anim.slide_in_left, shadowOf(activity).pendingTransitionEnterAnimationResourceId)
        // The detail screen is built from the captured intent, so this checks that the intent
        // carries the clicked item.
        val detail = Robolectric.buildActivity(MapDetailActivity::class.java, intent).setup().get()
        assertTrue(TestApp.visibleTexts(detail.window.decorView).contains("Basilica Hill"))

        split.processOnCellClick(null, null, -1)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun scrollToTopAndSelectedElementScrollTheList() {
        val (activity, section) = TestApp.start("gallery")
        val visual = page(section, 0)
        val layout = visual.recyclerView.layoutManager as androidx.recyclerview.widget.LinearLayoutManager
        ViewModelProvider(activity).get(BrowsingModeViewModel::class.java)
            .elementSelectedSharedFlow.tryEmit(GBItem("Photo Gallery", 48.8566, 2.3601))
        // The wait ends once index 2 is the last visible row.
        waitUntil { layout.findLastVisibleItemPosition() == 2 }
        visual.recyclerViewScrollToTop()
        waitUntil { layout.findFirstVisibleItemPosition() == 0 }
    }
}
