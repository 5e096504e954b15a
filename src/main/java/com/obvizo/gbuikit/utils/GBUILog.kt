/*
 * Debug logging that substitutes an empty message for a null one.
 */
package com.obvizo.gbuikit.utils

import android.util.Log

object GBUILog {
    fun d(tag: String, msg: String?, e: Throwable? = null) {
        Log.d(tag, msg ?: "", e)
    }
}
