/*
 * An immutable width and height pair with value equality and copy.
 */
package com.obvizo.gbuikit.utils

data class GBUIDimension(val width: Int, val height: Int)
