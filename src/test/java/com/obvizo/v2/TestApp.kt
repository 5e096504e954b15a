package com.obvizo.v2

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import androidx.fragment.app.FragmentPagerAdapter
import com.fasterxml.jackson.databind.ObjectMapper
import com.obvizo.stubs.ContentServerStub
import com.obvizo.v2.core.common.fragments.AbsAutomaticLoadMoreListFragment
import com.obvizo.v2.core.maps.list.fragments.MapListFragment
import com.obvizo.v2.core.maps.list.fragments.MapsBottomSheetPagerFragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.net.URI

/** Test helper: the content server stand-in on the settings' address, and the launcher as the app starts it. */
object TestApp {
    private val server by lazy {
        val address = ObjectMapper().readTree(File("src/main/assets/settings.json")).path("contentServer").asText()
        // Another test run on this machine may already serve the same data there.
        runCatching { ContentServerStub(URI(address).port, File(ContentServerStub.DATA_FILE)) }
    }

    fun launch(sectionId: String? = null): ActivityController<MainActivity> {
        server
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        sectionId?.let { intent.putExtra(MainActivity.EXTRA_SECTION_ID, it) }
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    }

    /** Runs the main looper until the condition holds (network answers come from other threads). */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not met in time" }
            Thread.sleep(10)
        }
    }

    fun section(activity: MainActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<MapsBottomSheetPagerFragment>().single()

    fun map(section: MapsBottomSheetPagerFragment) = section.childFragmentManager.fragments.filterIsInstance<MapListFragment>().last()

    fun page(section: MapsBottomSheetPagerFragment, index: Int) =
        (section.pager.adapter as FragmentPagerAdapter).getItem(index) as AbsAutomaticLoadMoreListFragment

    /** Starts the launcher on the section and waits until its first page shows its items. */
    fun start(sectionId: String? = null): Pair<MainActivity, MapsBottomSheetPagerFragment> {
        val activity = launch(sectionId).get()
        val section = section(activity)
        waitUntil { page(section, 0).getmItemsList().isNotEmpty() && map(section).view != null }
        return activity to section
    }

    fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
