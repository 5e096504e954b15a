/*
 * Launches the app, optionally on the section named by the "section" system property, and waits
 * for its texts. It then prints those texts and renders the whole decor view into
 * target/screen.png.
 */
package com.obvizo.v2

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The README's start: the launcher's screen, its visible texts printed and saved as target/screen.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    @Test
    fun launcherShowsTheSectionItems() {
        val activity = TestApp.launch(System.getProperty("section")).get()
        val decor = activity.window.decorView
        // Runs the looper until more than three texts are visible, failing after TestApp's ten
        // seconds.
        TestApp.waitUntil { TestApp.visibleTexts(decor).size > 3 }
        val texts = TestApp.visibleTexts(decor)
        println("Visible texts: $texts")
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The "Old Harbour" check applies only to the default start, and with a section given the
        // run just records the screen.
        assertTrue(texts.contains("Old Harbour") || System.getProperty("section") != null)
    }
}
