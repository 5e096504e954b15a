package com.obvizo.v2.data

import com.obvizo.gbuikit.styles.GBUIShape

object SettingsConstants {

    enum class ButtonStyle(val shapeType: GBUIShape.ShapeType) {
        ROUNDED_NORMAL(GBUIShape.ShapeType.ROUNDED)
    }

    enum class CategoryTemplate {
        NONE, TABS
    }

    /** Picks the list page kind of a map section. */
    enum class TemplateType {
        SPLIT, VISUAL
    }
}
