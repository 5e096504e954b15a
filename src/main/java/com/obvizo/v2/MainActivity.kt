/*
 * Sets up shared state before any UI: loads settings, registers with ActivityResultManager until
 * onDestroy, and forwards every system-bar inset change to InsetsManager, which notifies the
 * registered section fragments.
 */
package com.obvizo.v2

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.obvizo.v2.core.common.utils.ActivityResultManager
import com.obvizo.v2.core.maps.list.fragments.MapsBottomSheetPagerFragment
import com.obvizo.v2.data.Settings

/**
 * The launcher: shows the map section its intent names (EXTRA_SECTION_ID), the settings' first when none.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before Settings.sectionIds and the template lookup below.
        Settings.load(this)
        ActivityResultManager.registerForActivityResult(this)
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { view, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            InsetsManager.updateScreenState(InsetsManager.OnScreenState(bars.top, bars.bottom, bars.left, bars.right))
            // Keeps the decor view's default inset handling, which the listener otherwise
            // replaces.
            ViewCompat.onApplyWindowInsets(view, insets)
        }
        // On recreation the fragment manager restores the fragment already shown, so no new one is
        // made.
        if (savedInstanceState == null) {
            // first() throws when no section ids are configured.
            val sectionId = intent.getStringExtra(EXTRA_SECTION_ID) ?: Settings.sectionIds.first()
            supportFragmentManager.beginTransaction()
                .replace(
                    android.R.id.content,
                    MapsBottomSheetPagerFragment.newInstance(sectionId, 0, Settings.getGbsettingsSectionsTemplateType(sectionId))
                )
                .commit()
        }
    }

    override fun onDestroy() {
        ActivityResultManager.unRegisterActivity(this)
        super.onDestroy()
    }

    companion object {
        const val EXTRA_SECTION_ID = "sectionId"
    }
}
