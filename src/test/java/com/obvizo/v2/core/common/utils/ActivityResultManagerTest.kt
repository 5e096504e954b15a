/*
 * Drives ActivityResultManager against real MainActivity instances launched through TestApp. Each
 * started intent or permission request is answered with a shadow result, and the test collects
 * what the callbacks receive. It covers the content, camera and storage-permission launchers, and
 * which activity the manager launches from as activities are unregistered or destroyed.
 */
package com.obvizo.v2.core.common.utils

import android.Manifest.permission.READ_MEDIA_IMAGES
import android.Manifest.permission.READ_MEDIA_VIDEO
import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.ClipData
import android.content.Intent
import android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES
import android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.graphics.Bitmap
import android.net.Uri
import com.obvizo.v2.MainActivity
import com.obvizo.v2.TestApp
import com.obvizo.v2.core.common.utils.PermissionsUtils.StoragePermissionType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class ActivityResultManagerTest {
    /**
     * Every launched controller is kept here, so tearDown can take each one through pause, stop
     * and destroy.
     */
    private val controllers = mutableListOf<ActivityController<MainActivity>>()

    private fun launch() = TestApp.launch().also { controllers += it }.get()

    @After
    fun tearDown() = controllers.forEach { it.pause().stop().destroy() }

    /** Delivers the result to [activity] for the intent the last launch started, and returns that intent. */
    private fun respond(activity: MainActivity, resultCode: Int, data: Intent?): Intent {
        // Reading the next intent started for a result also removes it, so each launch must be
        // answered once and in order.
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        // The result goes back through the activity as the system would deliver it, and reaches
        // the callback given to that launch.
        shadowOf(activity).receiveResult(started, resultCode, data)
        return started
    }

    @Test
    fun launchesReachTheActivityAndResultsReachTheCallbacks() {
        val activity = launch()
        val a = Uri.parse("content://m/1")
        val b = Uri.parse("content://m/2")
        val got = mutableListOf<Any?>()

        // The gallery launch passes its MIME type to the started intent, as the next line checks.
        ActivityResultManager.launchGetMediaFromGallery("video/*") { got += it }
        assertEquals("video/*", respond(activity, RESULT_OK, Intent().setData(a)).type)
        ActivityResultManager.launchGetMultipleContentFromGallery { got.add(it) }
        val clip = ClipData.newRawUri(null, a).apply { addItem(ClipData.Item(b)) }
        // Several picked items come back as ClipData and arrive as one list of Uris, in clip
        // order.
        respond(activity, RESULT_OK, Intent().apply { clipData = clip })
        ActivityResultManager.launchTakePicture(a) { got += it }
        // The picture callback gets a Boolean: true for RESULT_OK even without data, and false
        // when cancelled.
        respond(activity, RESULT_OK, null)
        ActivityResultManager.launchTakePicture(a) { got += it }
        respond(activity, RESULT_CANCELED, null)
        val bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)
        ActivityResultManager.launchTakeVideo(a) { got += it }
        // The video result's bitmap is read from the "data" extra.
        respond(activity, RESULT_OK, Intent().putExtra("data", bitmap))
        ActivityResultManager.launchTakeVideo(a) { got += "no bitmap" }
        // A cancelled video never calls back, which is why "no bitmap" is absent from the expected
        // list.
        respond(activity, RESULT_CANCELED, null)

        assertEquals(listOf(a, listOf(a, b), true, false, bitmap), got)
    }

    @Test
    fun storagePermissionRequestsTheTypesMediaAndSucceedsOnlyWhenAllGranted() {
        val activity = launch()
        val expected = mapOf(
            StoragePermissionType.ALL to listOf(READ_MEDIA_IMAGES, READ_MEDIA_VIDEO),
            StoragePermissionType.IMAGE to listOf(READ_MEDIA_IMAGES),
            StoragePermissionType.VIDEO to listOf(READ_MEDIA_VIDEO),
        )
        val got = mutableListOf<Boolean>()
        for ((type, permissions) in expected) {
            for (grant in listOf(PERMISSION_GRANTED, PERMISSION_DENIED)) {
                // Each type is requested twice, once fully granted and once with its last
                // permission denied.
                ActivityResultManager.launchRequestStoragePermission({ got += it }, type)
                // ALL asks for images and video, while IMAGE and VIDEO ask for one permission
                // each.
                assertEquals(permissions, shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
                // Every entry is granted except the last, which takes grant, and for the
                // single-permission types that entry is the only one.
                val results = IntArray(permissions.size) { PERMISSION_GRANTED }.also { it[it.lastIndex] = grant }
                // The permission answer arrives as an activity result carrying the standard
                // permission names and results extras.
                respond(activity, RESULT_OK, Intent().putExtra(EXTRA_REQUEST_PERMISSIONS_NAMES, permissions.toTypedArray())
                    .putExtra(EXTRA_REQUEST_PERMISSIONS_RESULTS, results))
            }
        }
        // The callback gets true only when every permission was granted, giving one true and false
        // pair per type.
        assertEquals(listOf(true, false, true, false, true, false), got)
    }

    @Test
    fun unregisteringFallsBackToThePreviousActivityAndNoneLaunchesNothing() {
        // Three activities are launched one after another, and the manager launches from the
        // newest one it still holds.
        val (first, second, third) = List(3) { launch() }
        val uri = Uri.parse("content://m/1")
        fun pickThrough(activity: MainActivity): Uri? {
            var got: Uri? = null
            ActivityResultManager.launchGetMediaFromGallery { got = it }
            respond(activity, RESULT_OK, Intent().setData(uri))
            return got
        }
        // Unregistering second, which is not the newest, leaves third in use.
        ActivityResultManager.unRegisterActivity(second)
        assertEquals(uri, pickThrough(third))
        // With third unregistered too, launches fall back to first.
        ActivityResultManager.unRegisterActivity(third)
        assertEquals(uri, pickThrough(first))

        // first is removed from controllers so tearDown does not destroy it again. second is still
        // unregistered, so no activity is left to launch from.
        controllers.removeAt(0).pause().stop().destroy()
        ActivityResultManager.launchGetMediaFromGallery { }
        // second, although alive, gets no started intent.
        assertNull(shadowOf(second).nextStartedActivityForResult)
    }
}
