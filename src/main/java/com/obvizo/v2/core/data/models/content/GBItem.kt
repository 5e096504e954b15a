/*
 * Serializable, so item lists can travel in intent extras; compared by value.
 */
package com.obvizo.v2.core.data.models.content

import java.io.Serializable

data class GBItem(val title: String, val latitude: Double, val longitude: Double) : Serializable
