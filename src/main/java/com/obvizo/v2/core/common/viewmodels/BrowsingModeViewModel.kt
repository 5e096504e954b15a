package com.obvizo.v2.core.common.viewmodels

import androidx.lifecycle.ViewModel

import com.obvizo.v2.core.data.models.content.GBItem

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

enum class SectionStatus {
    SWITCHING_IN, SWITCHING_OUT
}

data class SectionStatusState(val sectionId: String?, val status: SectionStatus)

/**
 * Browsing state shared by the fragments of one activity; the rest of the app emits into these flows.
 */
class BrowsingModeViewModel : ViewModel() {
    val subSectionIndex = MutableStateFlow<Int?>(null)
    val sectionStatus = MutableStateFlow<SectionStatusState?>(null)
    val elementSelectedSharedFlow = MutableSharedFlow<GBItem>(extraBufferCapacity = 1)
}
