/*
 * Drives the media list of a picked folder through Compose semantics under Robolectric, with the
 * app started fresh before each test and closed after it. startInPickedFolder writes seven files
 * into a folder, starts the app and adds that folder as a navigation entry, then waits until the
 * list shows its five media items. The helpers find rows by their displayed name, open a row's
 * menu, tap its buttons and long-click to select. Each test then checks the disk, the outgoing
 * share intent or the saved copies. MediaStoreFiles is registered under the media store authority
 * so that saved copies become real files that can be compared byte by byte.
 */
package com.cymeza.opusplayer3.medialist

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import com.cymeza.opusplayer3.AppHost
import com.cymeza.opusplayer3.R
import com.cymeza.opusplayer3.filecopying.OPFileCopyingService
import com.obdatec.mediacodec.MediaDevice
import com.obdatec.utility.R as UtilityR
import com.obdatec.utility.android.services.hostService
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The jobs of the list on a folder picked through the system's folder picker, from the launcher. */
@RunWith(RobolectricTestRunner::class)
class PickedFolderTest {

    /**
     * An empty rule launches no activity; AppHost starts the app, and the rule is only used to
     * query and wait on whatever Compose content is on screen.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun freshInstall() = AppHost.freshInstall()

    @After
    fun leaveTheApp() = AppHost.close()

    /**
     * The relative path here must match the one given to addFolderEntry in startInPickedFolder.
     */
    private val folder = File(Environment.getExternalStorageDirectory(), "Documents/Harbor Trip")

    /**
     * Each poll idles the main looper before checking done(), so posted work such as list loads
     * and dialogs runs between checks; waitUntil throws if done() is still false after ten
     * seconds.
     */
    private fun until(done: () -> Boolean) = compose.waitUntil(10_000) { AppHost.idleLooper(); done() }

    private fun text(id: Int) = AppHost.app.getString(id)

    /**
     * The current snapshot of the list's view model, reduced to the media items, so names can be
     * compared without the UI.
     */
    private fun MediaListScreenActivity.items() = mediaListScreen.listViewModel.mediaContainerDataList.value.map { it.mediaItem }

    /** Starts the app with a .jpg, two .png, an .mp3, an .ogg, a .pdf and a .txt in the folder the user picks. */
    private fun startInPickedFolder(): MediaListScreenActivity {
        folder.mkdirs()
        // The images are real encoded 8x8 bitmaps so that they decode as pictures; the other four
        // files get 32 bytes counting up from 0.
        for ((name, format) in listOf("harbor.jpg" to Bitmap.CompressFormat.JPEG, "boat.png" to Bitmap.CompressFormat.PNG,
                "map.png" to Bitmap.CompressFormat.PNG)) {
            File(folder, name).outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(format, 100, it) }
        }
        listOf("waves.mp3", "gulls.ogg", "tickets.pdf", "notes.txt").forEach { File(folder, it).writeBytes(ByteArray(32) { i -> i.toByte() }) }
        // AppHost gets this test's rule before the app starts.
        AppHost.compose = compose
        // The cast fails if the launched activity is not the media list screen.
        val activity = AppHost.start(true) as MediaListScreenActivity
        AppHost.waitForStableScreen()
        AppHost.addFolderEntry(activity, "Documents/Harbor Trip", "Harbor Trip")
        // Five of the seven files are listed: the three images plus the mp3 and the ogg, but not
        // the pdf or the txt.
        until { activity.items().size == 5 }
        AppHost.waitForStableScreen()
        return activity
    }

    /** The item named [name], scrolled into the list's view. */
    private fun item(name: String): SemanticsNodeInteraction {
        // A lazy list composes only the rows near its viewport, so the list (the scrollable node
        // with an "image" description below it) is first scrolled to a row whose text contains
        // name.
        compose.onNode(hasScrollToNodeAction() and hasAnyDescendant(hasContentDescription("image")))
            .performScrollToNode(hasText(name, substring = true))
        // A substring match, so a name is also found inside longer text on the row.
        return compose.onNode(hasText(name, substring = true) and hasClickAction())
    }

    /**
     * Both sides are sorted, so only the set of names and their counts matter, not the list's
     * order.
     */
    private fun MediaListScreenActivity.waitForList(vararg names: String) =
        until { items().map { it.data.displayName }.sorted() == names.sorted() }

    /** Opens [name]'s menu with a tap on the item; gives the descriptions of its buttons. */
    private fun menu(name: String): List<String> {
        // A button is a clickable node whose parent carries name, other than the thumbnail; nodes
        // with no description or an empty one are dropped, and single() throws if a node has more
        // than one description.
        fun buttons() = compose.onAllNodes(hasParent(hasText(name, substring = true)) and hasClickAction() and !hasContentDescription("image"))
            .fetchSemanticsNodes().mapNotNull { it.config.getOrNull(SemanticsProperties.ContentDescription)?.single()?.ifEmpty { null } }
        item(name).performSemanticsAction(SemanticsActions.OnClick)
        // More than two described buttons means the menu has opened; the image's menu has four.
        until { buttons().size > 2 }
        return buttons()
    }

    /**
     * Finds the button among the row's children by its localized description, clicks it, then lets
     * the app settle.
     */
    private fun tap(name: String, description: Int) {
        compose.onNode(hasParent(hasText(name, substring = true)) and hasContentDescription(text(description)))
            .performSemanticsAction(SemanticsActions.OnClick)
        AppHost.settle()
    }

    /**
     * A long click on each row adds it to the selection.
     */
    private fun select(vararg names: String) = names.forEach { item(it).performSemanticsAction(SemanticsActions.OnLongClick) }

    /**
     * The displayed names of the listed files, which carry no extension.
     */
    private val listed = listOf("harbor", "boat", "map", "waves", "gulls")

    @Test
    fun deleteRemovesTheFileFromDisk() {
        val activity = startInPickedFolder()
        menu("boat")
        tap("boat", UtilityR.string.delete_content_description)
        // The confirmation dialog's button; the file is only deleted after it.
        compose.onNodeWithText(text(UtilityR.string.delete)).performClick()
        activity.waitForList(*(listed - "boat").toTypedArray())
        // The file is gone from disk, not just from the list.
        assertFalse(File(folder, "boat.png").exists())
        // The next listing doesn't bring it back.
        activity.mediaListScreen.listViewModel.refreshList()
        // Lets the refreshed listing load before the list is checked again.
        AppHost.waitForStableScreen()
        activity.waitForList(*(listed - "boat").toTypedArray())
    }

    // The picked folder is listed through the app's database, whose renamer names the item there
    // and keeps the file's name, as the dialog says.
    @Test
    fun renameGivesTheNameTheSourcesRenamerGives() {
        val activity = startInPickedFolder()
        menu("map")
        tap("map", UtilityR.string.rename_content_description)
        compose.onNodeWithText(text(UtilityR.string.file_not_renamed)).assertExists()
        // The dialog's text field starts out holding the current name.
        compose.onNode(hasSetTextAction() and hasText("map")).performTextReplacement("route")
        compose.onNodeWithText(text(UtilityR.string.rename)).performClick()
        // The list shows the new name while the file on disk keeps its old one.
        activity.waitForList(*(listed - "map" + "route").toTypedArray())
        assertTrue(File(folder, "map.png").exists())
    }

    @Test
    fun anImageShowsAsAnImageAndASharedSelectionCarriesTheItemsType() {
        val activity = startInPickedFolder()
        // The image's menu (an audio file's adds "add image" and play).
        assertEquals(listOf(UtilityR.string.delete_content_description, UtilityR.string.share_content_description,
            UtilityR.string.rename_content_description).map { text(it) } + "Copy to...", menu("harbor"))
        // Its details show the image itself.
        compose.onAllNodes(hasContentDescription("image") and hasClickAction() and hasAnyAncestor(hasText("harbor")))[0].performClick()
        // The detail view is open once a clickable node described with the item's name appears.
        until { compose.onAllNodes(hasContentDescription("harbor") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        activity.onBackPressedDispatcher.onBackPressed()
        AppHost.settle()
        // An image and an audio file shared together go out as any type.
        select("harbor", "waves")
        // The share button of the selection bar, not the one inside harbor's own row.
        compose.onNode(hasContentDescription(text(UtilityR.string.share)) and !hasParent(hasText("harbor", substring = true))).performClick()
        // nextStartedActivity takes the intent that the share button started.
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.action)
        assertEquals("*/*", share.type)
        // One stream Uri for each of the two selected items.
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java)!!.size)
    }

    @Test
    fun savingThreeSelectedItemsGivesThreeCopies() {
        val activity = startInPickedFolder()
        // Inserts into the media store from now on reach MediaStoreFiles.
        Robolectric.buildContentProvider(MediaStoreFiles::class.java).create(MediaStore.AUTHORITY)
        select("harbor", "boat", "waves")
        // The copy runs in OPFileCopyingService, so the save click happens inside hostService with
        // that service.
        hostService(OPFileCopyingService::class.java) {
            compose.onNodeWithContentDescription(text(UtilityR.string.save)).performClick()
        }
        // Waits for any toast, then checks that it reports completion.
        MediaDevice.waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(text(UtilityR.string.copying_completed), ShadowToast.getTextOfLatestToast())
        // A template with two %s filled with kind and name; for "Pictures" and "harbor.jpg" it
        // gives external storage/Pictures/<folder_name>/Saved/harbor.jpg.
        val saved = File(Environment.getExternalStorageDirectory(), "%s/" + text(R.string.folder_name) + "/Saved/%s")
        for ((kind, name) in listOf("Pictures" to "harbor.jpg", "Pictures" to "boat.png", "Music" to "waves.mp3")) {
            // Each saved copy must be byte-identical to its source.
            assertArrayEquals(File(folder, name).readBytes(), File(saved.path.format(kind, name)).readBytes())
        }
    }

    /** The device's media store as far as a saved copy goes: an inserted item is a file at its relative path. */
    class MediaStoreFiles : ContentProvider() {
        /**
         * A file's position plus one is the id returned for it.
         */
        private val files = mutableListOf<File>()
        override fun onCreate() = true
        /**
         * RELATIVE_PATH and DISPLAY_NAME are joined with no separator, so the relative path has to
         * end in a slash; the returned Uri ends in the new list size, so the first insert gets id
         * 1.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            files += File(Environment.getExternalStorageDirectory(),
                values!!.getAsString(MediaStore.MediaColumns.RELATIVE_PATH) + values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
            return ContentUris.withAppendedId(uri, files.size.toLong())
        }
        /**
         * Id 1 maps to files[0]; the parent folders are made only when the file is opened, in the
         * mode the caller asks for.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = files[ContentUris.parseId(uri).toInt() - 1]
            .let { it.parentFile!!.mkdirs(); ParcelFileDescriptor.open(it, ParcelFileDescriptor.parseMode(mode)) }
        /**
         * Nothing else is supported: queries give null and updates and deletes change nothing.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?) = null
        override fun getType(uri: Uri) = null
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    }
}
