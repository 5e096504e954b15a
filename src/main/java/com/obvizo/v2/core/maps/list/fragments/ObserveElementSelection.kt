/*
 * Collects the fragment's element selections into a BottomSheetElementSelectedCollector,
 * suspending while collection runs.
 */
package com.obvizo.v2.core.maps.list.fragments

suspend fun MapsBottomSheetPagerFragment.observeElementSelection() {
    mBrowsingModeViewModel.elementSelectedSharedFlow.collect(BottomSheetElementSelectedCollector(this))
}
