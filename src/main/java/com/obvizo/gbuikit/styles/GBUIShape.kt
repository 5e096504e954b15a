package com.obvizo.gbuikit.styles

/**
 * customRadius is in dp and is used by the CUSTOM type only.
 */
data class GBUIShape(val shapeType: ShapeType = ShapeType.SHARP, val customRadius: Int = 0) {

    enum class ShapeType {
        SHARP, ROUNDED, ROUND, CUSTOM
    }
}
