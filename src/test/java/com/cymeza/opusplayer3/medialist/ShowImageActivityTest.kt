/*
 * Opens ShowImageActivity directly with the intent extras the main screen would send, an image
 * file's path and name. It checks that the name is shown, then searches the window's views for an
 * ImageView and waits until its drawable has the 4:3 shape of the 40x30 source. Native graphics
 * mode makes the bitmap encode and decode into real pixels and sizes.
 */
package com.cymeza.opusplayer3.medialist

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.widget.ImageView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShowImageActivityTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()

    /** Lets the looper and the composition run until [done] holds. */
    private fun waitUntil(done: () -> Boolean) = compose.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); done() }

    /**
     * Idling before and after runs any main-looper tasks left pending, so none spill into the next
     * test.
     */
    @Before
    @After
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun anImageIsShownFullScreenUnderItsName() {
        val image = File(app.cacheDir, "photo.png")
        image.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // What the main screen sends for an image item.
        val intent = Intent(app, ShowImageActivity::class.java).putExtra(IMAGE_URI_KEY, image.path).putExtra(IMAGE_NAME_KEY, "photo.png")
        // setup() runs the activity through create, start and resume.
        val activity = Robolectric.buildActivity(ShowImageActivity::class.java, intent).setup().get()
        compose.onNodeWithText("photo.png").assertExists()
        // A depth-first search that returns the first ImageView in the view tree, or null if there
        // is none.
        fun imageView(view: android.view.View): ImageView? = view as? ImageView
            ?: (view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { imageView(g.getChildAt(it)) } }
        // Glide fits the 40x30 image to the view: the 4:3 bitmap replaces the square placeholder.
        waitUntil { imageView(activity.window.decorView)?.drawable?.run { intrinsicWidth * 3 == intrinsicHeight * 4 } == true }
    }
}
