/*
 * Mutable background: a colour, an opacity defaulting to 1, optional gradient.
 */
package com.obvizo.gbuikit.styles.v2

import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIGradient

class GBUIBackgroundV2(var color: GBUIColor, var opacity: Float = 1f, var gradient: GBUIGradient? = null)
