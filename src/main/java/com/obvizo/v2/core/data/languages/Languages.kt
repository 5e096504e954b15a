package com.obvizo.v2.core.data.languages

import com.obvizo.v2.data.Settings

/** Texts from the "languages" node of the settings. */
object Languages {
    fun getMapRefreshButton(): String = Settings.getLanguage("map_refresh_button")

    fun getMapShowList(): String = Settings.getLanguage("map_show_list")

    fun getMapShowMap(): String = Settings.getLanguage("map_show_map")
}
