/*
 * Names the kinds of storage permission: all, images or videos.
 */
package com.obvizo.v2.core.common.utils

object PermissionsUtils {
    enum class StoragePermissionType {
        ALL, IMAGE, VIDEO
    }
}
