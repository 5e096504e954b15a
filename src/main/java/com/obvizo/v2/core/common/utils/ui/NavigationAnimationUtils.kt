/*
 * Picks the window transition after a forward navigation from the section's settings.
 */
package com.obvizo.v2.core.common.utils.ui

import android.app.Activity

import com.obvizo.v2.data.Settings

object NavigationAnimationUtils {

    /** The section's settings name its forward animation: "fade", else a slide. */
    fun overrideForwardAnimation(activity: Activity, sectionId: String?) {
        // It takes effect only right after startActivity or finish. Any value other than fade,
        // including a missing one, gives the slide.
        if (Settings.getGbsettingsSectionsForwardAnimation(sectionId) == "fade") {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        } else {
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
        }
    }
}
