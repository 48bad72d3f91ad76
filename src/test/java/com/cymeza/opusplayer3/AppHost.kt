package com.cymeza.opusplayer3

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaFormat
import android.os.Looper
import android.provider.DocumentsContract
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.datastore.preferences.core.edit
import com.bumptech.glide.Glide
import com.cymeza.opusplayer3.consent.GoogleMobileAdsConsentManager
import com.cymeza.opusplayer3.dataaccess.OpusPlayerDatabaseImpl
import com.obdatec.mediacodec.MediaDevice
import com.obdatec.utility.R as UtilityR
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

/**
 * What the device and the user do around the app under Robolectric: the manifest's providers,
 * the answer to the permission request, the audio codecs, the launcher's start, taps on texts and
 * the picture of the screen. The app itself does everything else.
 */
object AppHost {
    val app: Application get() = ApplicationProvider.getApplicationContext()

    /**
     * A fresh install: the app's DataStores, database, Glide and consent manager live as long as
     * the test JVM (the database is opened again in the test's own data folder, the consent manager
     * writes to the test's own preferences).
     */
    fun freshInstall() = runBlocking {
        OpusPlayerDatabaseImpl::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        GoogleMobileAdsConsentManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        Glide.tearDown()
        app.navigationEntryDataStore.updateData { NavigationEntryList.getDefaultInstance() }
        app.categoryFilterDataStore.updateData { CategoryFilterPrefs.getDefaultInstance() }
        app.settingDataStore.edit { it.clear() }
        Unit
    }

    /**
     * Starts the merged manifest's providers (Robolectric starts none), the device's documents
     * provider of its shared storage and the launcher activity.
     */
    fun start(grantPermissions: Boolean): Activity {
        val packageManager = app.packageManager
        packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
        ExternalStorageDocuments.register()
        val requested = packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS)
            .requestedPermissions.orEmpty()
        if (grantPermissions) shadowOf(app).grantPermissions(*requested) else shadowOf(app).denyPermissions(*requested)
        MediaDevice.addCodec("aac.decoder", MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 48000, 1), false)
        val launcher = packageManager.queryIntentActivities(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName), 0
        ).first().activityInfo
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(
            Class.forName(launcher.name) as Class<Activity>,
            Intent(Intent.ACTION_MAIN).setClassName(app, launcher.name)
        ).setup()
        started += controller
        val activity = controller.get()
        settle()
        // Granted permissions are answered at once by the activity's result registry.
        if (!grantPermissions) answerPermissionRequests(activity, grant = false)
        return activity
    }

    private val started = mutableListOf<ActivityController<Activity>>()

    /**
     * The system's answer to an activity the app started: a single-top start of the activity on
     * top hands it the intent; a start that clears the task destroys the task's activities first.
     * Activities that finished are destroyed.
     */
    fun follow(intent: Intent): Activity {
        started.removeAll { it.get().isFinishing.also { finished -> if (finished) it.pause().stop().destroy() } }
        val top = started.lastOrNull()
        if (intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0 && top?.get()?.javaClass?.name == intent.component?.className) {
            top!!.newIntent(intent)
        } else {
            if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) close()
            @Suppress("UNCHECKED_CAST")
            started += Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
        }
        settle()
        return started.last().get()
    }

    /**
     * The user leaves the app and the system destroys its activities, their compositions and
     * their dialog windows with them. A composition left running would keep the Compose runtime
     * of the test JVM busy, so the next test's screen would never settle.
     */
    fun close() {
        started.reversed().forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        started.clear()
        idleLooper()
    }

    /**
     * The system's permission dialog: a pending request gets the answer the host was told. The app
     * asks only after its consent and billing checks, so the host waits a little for it.
     */
    fun answerPermissionRequests(activity: Activity, grant: Boolean) {
        val shadow = shadowOf(activity)
        repeat(50) {
            val request = shadow.lastRequestedPermission
            if (request != null) {
                val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
                activity.onRequestPermissionsResult(
                    request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { result }
                )
                settle()
                return
            }
            settle()
        }
    }

    /** The test's Compose rule, when one drives the frames (its clock composes, not the looper). */
    var compose: ComposeTestRule? = null

    fun settle() {
        idleLooper()
        compose?.waitForIdle()
    }

    /** Runs what the app's threads posted to the main thread (safe inside a Compose wait). */
    fun idleLooper() = repeat(10) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }

    /** Lets the app's background work (listing, billing, consent) settle until the screen stops changing. */
    fun waitForStableScreen() {
        var last = screenTexts()
        var stable = 0
        repeat(20) {
            settle()
            val now = screenTexts()
            stable = if (now == last) stable + 1 else 0
            last = now
            if (stable >= 3) return
        }
    }

    /** The root views of every window (the activity's and its dialogs'), in window order. */
    fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        return (global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>).toList()
    }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } }.orEmpty())

    private fun nodes(): List<SemanticsNode> {
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        return windows().flatMap { views(it) }.filterIsInstance<ViewRootForTest>()
            .flatMap { all(it.semanticsOwner.rootSemanticsNode) }
    }

    private fun texts(node: SemanticsNode) =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /** Texts and descriptions on the screen: Compose nodes and shown TextViews (view dialogs). */
    fun screenTexts(): List<String> =
        (nodes().flatMap { texts(it) } +
            windows().flatMap { views(it) }.filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() })
            .filter { it.isNotBlank() }.distinct()

    /** Taps the first node or view that shows [text]. */
    fun click(text: String) {
        val node = nodes().firstOrNull { text in texts(it) && it.config.getOrNull(SemanticsActions.OnClick) != null }
        if (node != null) node.config.getOrNull(SemanticsActions.OnClick)!!.action!!.invoke()
        else windows().flatMap { views(it) }.filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.toString() == text }
            ?.performClick() ?: error("\"$text\" is not on the screen")
        settle()
    }

    /** The user picks [path] of the shared storage in the system's folder picker and names its entry [name]. */
    fun addFolderEntry(activity: Activity, path: String, name: String) {
        val compose = compose!!
        compose.onNode(hasText(app.getString(UtilityR.string.choose_another_folder)) and hasClickAction()).performClick()
        pickFolder(activity, path, name)
    }

    /** In the system's folder picker that the app has opened, the user picks [path] and names its entry [name]. */
    fun pickFolder(activity: Activity, path: String, name: String) {
        val compose = compose!!
        // The system's folder picker answers with a document tree.
        val picker = shadowOf(activity).nextStartedActivityForResult
        check(picker.intent.action == Intent.ACTION_OPEN_DOCUMENT_TREE) { "no folder picker: ${picker.intent}" }
        val tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:$path")
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(tree))
        settle()
        compose.onNode(hasSetTextAction() and hasText("New item")).performTextReplacement(name)
        compose.onNode(hasText(app.getString(UtilityR.string.ok)) and hasClickAction()).performClick()
    }

    /** Draws the activity's window, then the dialogs' windows where they stand (NATIVE graphics). */
    fun picture(activity: Activity, file: File) {
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        windows().forEach { window ->
            val at = IntArray(2).also { window.getLocationOnScreen(it) }
            canvas.save()
            canvas.translate(at[0].toFloat(), at[1].toFloat())
            window.draw(canvas)
            canvas.restore()
        }
        file.absoluteFile.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
