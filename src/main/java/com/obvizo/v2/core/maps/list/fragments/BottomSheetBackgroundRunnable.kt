/*
 * When run, snapshots the fragment's background view into a bitmap and hands it to the bottom
 * sheet as its background.
 */
package com.obvizo.v2.core.maps.list.fragments

import android.view.View
import android.widget.ImageView

import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.bottomsheet.GBBottomSheet

class BottomSheetBackgroundRunnable(
    private val view: View,
    private val sheet: GBBottomSheet,
    private val fragment: MapsBottomSheetPagerFragment
) : Runnable {

    // Uses a snapshot of the fragment background as the sheet background
    override fun run() {
        // The fragment's fields are read when run executes, not when this runnable is built.
        sheet.setBottomSheetBackground(
            UiUtils.getBitmapFromView(fragment.mBackground),
            ImageView.ScaleType.MATRIX,
            fragment.mUnderNavbarHeight,
            true
        )
    }
}
