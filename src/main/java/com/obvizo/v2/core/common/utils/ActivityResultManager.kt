/*
 * Routes gallery picks, camera captures and permission prompts through launchers tied to a
 * registered AppCompatActivity, so callers can start them from anywhere with a lambda.
 * registerForActivityResult builds six launchers for an activity and appends them to a list keyed
 * by the activity's hash code, and unRegisterActivity removes that entry. Each launch method
 * stores its callback in a shared field, then launches through the last entry in the list. When
 * the result arrives, the launcher's lambda invokes whatever callback is stored at that moment, so
 * a second launch of the same kind before the first returns replaces the first callback.
 */
package com.obvizo.v2.core.common.utils

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity

object ActivityResultManager {

    /**
     * Callback slots, one per request kind: each is overwritten by its launch method and read by
     * the result lambda made in registerForActivityResult, and none is cleared after it runs.
     */
    private var mediaUriCallback: ((Uri?) -> Unit)? = null
    private var multipleContentCallback: ((List<Uri>) -> Unit)? = null
    private var cameraPictureCallback: ((Boolean) -> Unit)? = null
    private var cameraVideoCallback: ((Bitmap?) -> Unit)? = null
    private var permissionRequestCallback: ((Boolean) -> Unit)? = null
    private var multiplePermissionRequestCallback: ((Map<String, Boolean>) -> Unit)? = null
    // Launchers of every registered activity; launches always go through the most recently registered one
    private val launchersList = mutableListOf<Launchers>()

    /**
     * Returns null for an empty list instead of throwing, so with no registered activity every
     * launch call does nothing and its callback is never invoked.
     */
    fun <T> List<T>.getLast(): T? = takeIf { it.isNotEmpty() }?.get(this.lastIndex)

    fun launchGetMediaFromGallery(mediaType: String = "image/*", callback: (Uri?) -> Unit) {
        mediaUriCallback = callback
        launchersList.getLast()?.mediaResultLauncher?.launch(mediaType)
    }

    fun launchGetMultipleContentFromGallery(callback: (List<Uri>) -> Unit) {
        multipleContentCallback = callback
        launchersList.getLast()?.multipleContentResultLauncher?.launch("*/*")
    }

    fun launchRequestMultiplePermission(permissions: Array<String>, callback: (Map<String, Boolean>) -> Unit) {
        multiplePermissionRequestCallback = callback
        launchersList.getLast()?.multiplePermissionResultLauncher?.launch(permissions)
    }

    fun launchRequestStoragePermission(
        successCallback: (success: Boolean) -> Unit,
        storagePermissionType: PermissionsUtils.StoragePermissionType
    ) {
        // Chooses permissions by Utils checks: when has_API33 is true, the media permission
        // matching the type (VIDEO gives only READ_MEDIA_VIDEO, ALL gives both); otherwise, when
        // has_API29 is true, read only; else read and write.
        val permissionsArray = if (Utils.has_API33()) {
            when(storagePermissionType) {
                PermissionsUtils.StoragePermissionType.ALL -> {
                    arrayOf(
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO,
                    )
                }
                PermissionsUtils.StoragePermissionType.IMAGE -> {
                    arrayOf(
                        Manifest.permission.READ_MEDIA_IMAGES
                    )
                }
                PermissionsUtils.StoragePermissionType.VIDEO -> {
                    arrayOf(
                        Manifest.permission.READ_MEDIA_VIDEO
                    )
                }
            }
        } else if(Utils.has_API29()) {
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
            )
        } else {
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
            )
        }

        // Granted only when no requested permission maps to false. An empty result map counts as
        // granted.
        launchRequestMultiplePermission(permissionsArray) { successMap ->
            val anyDenied: Boolean = successMap.containsValue(false)
            // For example, {READ_MEDIA_IMAGES=true, READ_MEDIA_VIDEO=false} yields false.
            successCallback(!anyDenied)
        }
    }

    fun launchTakePicture(uri: Uri?, callback: (success: Boolean) -> Unit){
        cameraPictureCallback = callback
        // TakePicture writes the captured image to the given uri, and the callback receives
        // whether the image was saved.
        launchersList.getLast()?.cameraPictureResultLauncher?.launch(uri)
    }

    fun launchTakeVideo(uri: Uri?, callback: (bitmap: Bitmap?) -> Unit){
        cameraVideoCallback = callback
        launchersList.getLast()?.cameraVideoResultLauncher?.launch(uri)
    }

    /**
     * Must be called while the activity is being created, because AndroidX rejects
     * registerForActivityResult once the lifecycle has reached STARTED. Activities that are not
     * AppCompatActivity are skipped, so later launches still use the previously registered entry.
     */
    fun registerForActivityResult(activity: Activity){
        if (activity is AppCompatActivity){
            val mediaResultLauncher = activity.registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
                mediaUriCallback?.invoke(uri)
            }
            val multipleContentResultLauncher = activity.registerForActivityResult(ActivityResultContracts.GetMultipleContents()) { list ->
                multipleContentCallback?.invoke(list)
            }
            val cameraPictureResultLauncher = activity.registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
                cameraPictureCallback?.invoke(success)
            }

            // A null thumbnail is dropped, so cameraVideoCallback is never invoked with null even
            // though its type allows it.
            val cameraVideoResultLauncher = activity.registerForActivityResult(ActivityResultContracts.TakeVideo()) { bitmap ->
                if (bitmap != null) {
                    cameraVideoCallback?.invoke(bitmap)
                }
            }

            val permissionResultLauncher = activity.registerForActivityResult(ActivityResultContracts.RequestPermission()){ success ->
                permissionRequestCallback?.invoke(success)
            }

            val multiplePermissionResultLauncher = activity.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { successMap ->
                multiplePermissionRequestCallback?.invoke(successMap)
            }

            // The hash code is the key that unRegisterActivity matches on to find this entry.
            val id = activity.hashCode()
            launchersList.add(Launchers(mediaResultLauncher, multipleContentResultLauncher, cameraPictureResultLauncher, cameraVideoResultLauncher, permissionResultLauncher, multiplePermissionResultLauncher, id))
        }
    }

    fun unRegisterActivity(activity: Activity) {
        if (activity is AppCompatActivity) {
            // With no match, launchers is null and remove(null) leaves the list unchanged. If the
            // same activity was registered twice, only the oldest matching entry is removed.
            val launchers = launchersList.firstOrNull { it.id == activity.hashCode() }
            launchersList.remove(launchers)
        }
    }

    /**
     * Holds one activity's launchers plus its hash-code id. Each field is filled from a non-null
     * registration in registerForActivityResult.
     */
    private data class Launchers(
        val mediaResultLauncher: ActivityResultLauncher<String>?,
        val multipleContentResultLauncher: ActivityResultLauncher<String>,
        val cameraPictureResultLauncher: ActivityResultLauncher<Uri>?,
        val cameraVideoResultLauncher: ActivityResultLauncher<Uri>?,
        val permissionResultLauncher: ActivityResultLauncher<String>?,
        val multiplePermissionResultLauncher: ActivityResultLauncher<Array<String>>?,
        val id: Int,
    )
}
