/*
 * Holds the parsed settings tree and answers typed lookups on it. load must run before any getter;
 * until then root is a MissingNode and every getter returns its default. Getters read the tree on
 * every call and keep no copy. A missing key or section falls back to false, 1, black, SPLIT or
 * NONE, depending on the getter.
 */
package com.obvizo.v2.data

import android.content.Context
import android.graphics.Color

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.MissingNode
import com.obvizo.gbuikit.styles.GBUIGradient
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.data.SettingsConstants.CategoryTemplate
import com.obvizo.v2.data.SettingsConstants.TemplateType

/**
 * The app's settings, read from assets/settings.json: the content server's address, the texts and, by
 * section id, each section's settings.
 */
object Settings {

    private var root: JsonNode = MissingNode.getInstance()

    fun load(context: Context) {
        // Replaces the whole tree. A missing asset or malformed JSON throws out of load and leaves
        // the old root in place.
        context.assets.open("settings.json").use { root = ObjectMapper().readTree(it) }
    }

    val contentServer: String
        get() = root.path("contentServer").asText()

    /**
     * Gives the section keys in the order the JSON lists them.
     */
    val sectionIds: List<String>
        get() = root.path("sections").fieldNames().asSequence().toList()

    fun getLanguage(key: String): String = root.path("languages").path(key).asText()

    /** A dimension in dp read as px; isDefault tells a value of the default node, which is used as it is. */
    @JvmStatic
    fun getDimension(node: JsonNode, key: String, default: Int, isDefault: Boolean): Int {
        // asInt returns default for a missing or non-numeric key. With isDefault false, both a
        // read value and the default are converted, so 10 at density 3 gives 30 px.
        val value = node.path(key).asInt(default)
        return if (isDefault) value else getPx(value)
    }

    /**
     * An unknown id gives a missing node, so every section getter falls back to its default.
     */
    private fun section(sectionId: String?) = root.path("sections").path(sectionId ?: "")

    /**
     * A missing colour reads as #000000, which is black. A present but unparsable colour makes
     * Color.parseColor throw IllegalArgumentException.
     */
    private fun color(sectionId: String?, key: String) = Color.parseColor(section(sectionId).path(key).asText("#000000"))

    /**
     * valueOf needs the exact enum name, case included, and throws IllegalArgumentException for
     * anything else; a missing key gives SPLIT.
     */
    fun getGbsettingsSectionsTemplateType(sectionId: String?) =
        TemplateType.valueOf(section(sectionId).path("templatetype").asText(TemplateType.SPLIT.name))

    fun getGbsettingsSectionsMapbuttonbackgroundcolorgradient(sectionId: String?): GBUIGradient {
        val node = section(sectionId).path("mapbuttonbackgroundcolorgradient")
        // Missing parts give enabled false and no colours. floatValue reads 0 for a missing or
        // non-numeric coordinate, so a "0.5" written as text counts as 0.
        return GBUIGradient(
            node.path("enabled").asBoolean(),
            node.path("colors").map { Color.parseColor(it.asText()) }.toIntArray(),
            node.path("startX").floatValue(), node.path("startY").floatValue(),
            node.path("endX").floatValue(), node.path("endY").floatValue()
        )
    }

    fun getGbsettingsSectionsMapbuttonbackgroundcolor(sectionId: String?) = color(sectionId, "mapbuttonbackgroundcolor")

    fun getGbsettingsSectionsMapbuttoniconcolor(sectionId: String?) = color(sectionId, "mapbuttoniconcolor")

    fun getGbsettingsSectionsListbackgroundcolor(sectionId: String?) = color(sectionId, "listbackgroundcolor")

    /**
     * Defaults to full opacity, 1.0, when unset.
     */
    fun getGbsettingsSectionsListbackgroundopacity(sectionId: String?) =
        section(sectionId).path("listbackgroundopacity").asDouble(1.0).toFloat()

    fun getGbsettingsSectionsShowMapButton(sectionId: String?) = section(sectionId).path("showmapbutton").asBoolean()

    fun getGbsettingsSectionsMapSliderEnabled(sectionId: String?) = section(sectionId).path("mapsliderenabled").asBoolean()

    fun getGbsettingsSectionsMapRefreshButtonEnabled(sectionId: String?) =
        section(sectionId).path("maprefreshbuttonenabled").asBoolean()

    fun getGbsettingsSectionsSubsectionsEnabled(sectionId: String?) = section(sectionId).path("subsectionsenabled").asBoolean()

    /**
     * Defaults to 1, the same single page used when subsections are off.
     */
    fun getGbsettingsSectionsSubsectionsCount(sectionId: String?) = section(sectionId).path("subsectionscount").asInt(1)

    /**
     * As with the template type, an unknown name throws; a missing key gives NONE.
     */
    fun getGbsettingsSectionsCategoriesTemplate(sectionId: String?) =
        CategoryTemplate.valueOf(section(sectionId).path("categoriestemplate").asText(CategoryTemplate.NONE.name))

    /**
     * A missing key never equals fade, so navigation then slides.
     */
    fun getGbsettingsSectionsForwardAnimation(sectionId: String?) = section(sectionId).path("forwardanimation").asText()
}
