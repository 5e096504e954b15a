/*
 * Tells whether the device runs at least API 33 or 29.
 */
package com.obvizo.v2.core.common.utils

import android.os.Build

object Utils {
    fun has_API33(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

    fun has_API29(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
}
