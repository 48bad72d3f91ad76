package com.cymeza.opusplayer3

import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaFormat
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.obdatec.mediacodec.MediaDevice
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): starts the program as Android would, under Robolectric, and shows
 * what the launcher draws. It does only the host's part: the manifest's providers, the permissions
 * (-Dapp.permissions=grant|deny), the device's audio codecs, then the launcher activity of the
 * merged manifest. -Dapp.click="Text,Other text" taps those texts in turn; the screen's texts are
 * printed and a PNG is written to -Dapp.png (default target/app-start.png).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val packageManager = app.packageManager
        // Robolectric creates the Application but no <provider>; the host starts them.
        packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
        val requested = packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS)
            .requestedPermissions.orEmpty()
        if (System.getProperty("app.permissions", "grant") == "grant")
            shadowOf(app).grantPermissions(*requested)
        else
            shadowOf(app).denyPermissions(*requested)
        MediaDevice.addCodec("aac.decoder", MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 48000, 1), false)

        val launcher = packageManager.queryIntentActivities(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName), 0
        ).first().activityInfo
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(
            Class.forName(launcher.name) as Class<Activity>,
            Intent(Intent.ACTION_MAIN).setClassName(app, launcher.name)
        ).setup().get()
        settle()
        System.getProperty("app.click").orEmpty().split(',').filter { it.isNotBlank() }.forEach { text ->
            val node = nodes(activity).firstOrNull { text in texts(it) }
                ?: error("\"$text\" is not on the screen")
            node.config.getOrNull(SemanticsActions.OnClick)?.action?.invoke()
                ?: error("\"$text\" cannot be clicked")
            settle()
        }
        println("== ${activity.javaClass.simpleName} shows:")
        nodes(activity).flatMap { texts(it) }.distinct().forEach { println("  $it") }
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The activity's window, then the dialogs' windows above it where they stand.
        windows().forEach { window ->
            val at = IntArray(2).also { window.getLocationOnScreen(it) }
            canvas.save()
            canvas.translate(at[0].toFloat(), at[1].toFloat())
            window.draw(canvas)
            canvas.restore()
        }
        val png = File(System.getProperty("app.png", "target/app-start.png"))
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== picture: ${png.absolutePath}")
    }

    private fun settle() = repeat(20) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }

    private fun texts(node: SemanticsNode) =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /** The root views of every window (the activity's and its dialogs'), in window order. */
    private fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        return (global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>).toList()
    }

    private fun nodes(activity: Activity): List<SemanticsNode> {
        fun roots(view: View): List<View> =
            if (view is ViewRootForTest) listOf(view)
            else (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { roots(group.getChildAt(it)) } }.orEmpty()
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        return windows().flatMap { roots(it) }.flatMap { all((it as ViewRootForTest).semanticsOwner.rootSemanticsNode) }
    }
}
