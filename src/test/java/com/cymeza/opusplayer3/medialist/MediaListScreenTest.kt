/*
 * Drives the main media-list screen end to end under Robolectric and Compose, starting from
 * AppHost's fresh install. voiceNotes() fills a voice-notes folder on external storage with a
 * playable tone and a small opus file. It also writes the legacy shared preferences that name that
 * folder as a saved path, so the screen lists it as its default source. start() hands the compose
 * rule to AppHost, launches the screen with or without media permission and waits for it to
 * settle. The until, waitFor and shows helpers poll the semantics tree while AppHost idles the
 * looper. The tests play, search, filter, delete, rename, share, copy, convert and manage
 * categories and folder entries, checking view models, disk and started intents.
 */
package com.cymeza.opusplayer3.medialist

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.graphics.Bitmap
import android.os.Environment
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isOff
import androidx.compose.ui.test.isOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.cymeza.opusplayer3.AppHost
import com.cymeza.opusplayer3.R
import com.obdatec.utility.R as UtilityR
import com.obdatec.fileslist.R as FilesR
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import com.obdatec.dataaccess.model.database.Category
import com.obdatec.mediacodec.MediaDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.cymeza.opusplayer3.filecopying.OPFileCopyingService
import com.cymeza.opusplayer3.converter.OPConverterService
import com.obdatec.feature.useroptions.android.model.NewRecordIntentExtractor
import com.obdatec.mediacodec.ReselectingShadowMediaExtractor
import org.robolectric.annotation.Config
import com.obdatec.utility.android.services.hostService
import java.io.File
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.util.Locale

/** The main screen's jobs, from the launcher, on voice notes in a WhatsApp folder the previous version knew. */
@RunWith(RobolectricTestRunner::class)
class MediaListScreenTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun freshInstall() = AppHost.freshInstall()

    /**
     * JUnit runs this after each test, whether the test passed or failed.
     */
    @After
    fun leaveTheApp() = AppHost.close()

    /**
     * The folder the legacy path preference points to; tests that need notes fill it through
     * voiceNotes().
     */
    private val folder = File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Voice Notes")

    /** Two voice notes (one a playable tone) in a folder that the previous version's settings name. */
    private fun voiceNotes() {
        folder.mkdirs()
        MediaDevice.audioFile(folder, 3)
        File(folder, "PTT-20240102-WA0001.opus").writeBytes(ByteArray(10))
        val app = AppHost.app
        // The count key is 1 and the single path sits under the prefix key plus index 0, so the
        // legacy settings describe one path; commit() writes synchronously, so the values are
        // stored before the screen starts.
        app.getSharedPreferences(app.getString(R.string.old_project_shared_preferences_name), Context.MODE_PRIVATE).edit()
            .putInt(app.getString(R.string.old_project_number_of_vn_path_preference_key), 1)
            .putString(app.getString(R.string.old_project_vn_path_preference_prefix_key) + 0, folder.absolutePath).commit()
    }

    private fun start(grant: Boolean = true): MediaListScreenActivity {
        AppHost.compose = compose
        val activity = AppHost.start(grant) as MediaListScreenActivity
        AppHost.waitForStableScreen()
        return activity
    }

    /**
     * True when any node's text contains text; it checks once and does not wait.
     */
    private fun shows(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

    /** Runs the app's main-thread work and frames until [done] holds. */
    private fun until(done: () -> Boolean) = compose.waitUntil(10_000) { AppHost.idleLooper(); done() }

    private fun waitFor(text: String) = until { shows(text) }

    private fun text(id: Int) = AppHost.app.getString(id)

    /** Taps [option] in the top bar's menu. */
    private fun menu(option: Int) {
        compose.onNodeWithContentDescription("Menu").performClick()
        compose.onNodeWithText(text(option)).performClick()
        AppHost.settle()
    }

    /**
     * Matches a clickable node containing name, so it finds an item's own row rather than a plain
     * label with the same text.
     */
    private fun item(name: String): SemanticsNodeInteraction = compose.onNode(hasText(name, substring = true) and hasClickAction())

    @Test
    fun startShowsTheDefaultSourceWhenMediaAccessIsGranted() {
        voiceNotes()
        start()
        waitFor("PTT-20240102-WA0001")
        // The source named in the legacy preferences appears under its folder's name, and the top
        // bar carries the app title.
        assertTrue(shows("tone") && shows("WhatsApp") && shows("Opus Player"))
    }

    @Test
    fun startExplainsWhyWhenMediaAccessIsDenied() {
        start(grant = false)
        val texts = AppHost.screenTexts()
        // Without access the explanation takes the place of the list, so the app title is not
        // shown.
        assertTrue(texts.contains(text(R.string.title_main_activity_perm_declined)))
        assertFalse(texts.contains("Opus Player"))
    }

    @Test
    fun browseAndPlayWithinTheFreeSpeedRange() {
        voiceNotes()
        val activity = start()
        // Switching to Images and back to the voice-notes source reloads that list before the tone
        // is looked for.
        compose.onNodeWithText("Images").performClick()
        compose.onNodeWithText("WhatsApp").performClick()
        waitFor("tone")
        // While the tone's menu is closed its row has a single clickable child, the play button;
        // tapping the row itself would open the menu, as toneMenu does.
        compose.onNode(hasParent(hasText("tone", substring = true)) and hasClickAction()).performClick()
        val player = activity.mediaListScreen.audioPlayerViewModel
        // The tone is loaded into the player and played (the device's track takes its writes at once).
        until { player.durationInMilliSeconds.value == 3000L && player.currentTimeInMilliseconds.value > 1L }
        // The slider spans the free range: its end is 2.0x.
        compose.onNode(androidx.compose.ui.test.SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo))
            .performSemanticsAction(SemanticsActions.SetProgress) { it(1f) }
        // SetProgress with 1f puts the slider at its end, so the factor read back is the top of
        // the range offered without premium.
        assertEquals(2.0, player.timeStretchingFactor.value, 0.001)
        // The lock beside the speed settings offers the full range.
        menu(UtilityR.string.settings)
        // The settings may be longer than the screen, so the lock is scrolled into view before the
        // tap.
        compose.onNodeWithContentDescription("Premium feature").performScrollTo().performClick()
        waitFor(text(UtilityR.string.increase_speed_range_dialog_title))
    }

    @Test
    fun speedControlSettingHidesAndShowsThePlayersSlider() {
        voiceNotes()
        val activity = start()
        activity.waitForList("tone", "PTT-20240102-WA0001")
        compose.onNode(hasParent(hasText("tone", substring = true)) and hasClickAction()).performClick()
        val player = activity.mediaListScreen.audioPlayerViewModel
        until { player.currentTimeInMilliseconds.value > 1L }
        // Counts nodes with a progress range; in this state the speed slider is the only one, so 1
        // means shown and 0 hidden.
        fun sliders() = compose.onAllNodes(androidx.compose.ui.test.SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo))
            .fetchSemanticsNodes().size
        // The box shows the stored setting before the user closes the settings.
        fun setSpeedControl(on: Boolean) {
            menu(UtilityR.string.settings)
            val box = hasText(text(UtilityR.string.speed_control)) and hasClickAction()
            compose.onNode(box).performScrollTo().performClick()
            until { compose.onAllNodes(box and if (on) isOn() else isOff()).fetchSemanticsNodes().isNotEmpty() }
            // The settings are closed through the view model, which brings back the screen where
            // the slider count is taken.
            activity.mediaListActivityViewModel.setSettingsDialogVisibility(false)
        }
        assertEquals(1, sliders())
        setSpeedControl(false)
        until { sliders() == 0 }
        setSpeedControl(true)
        until { sliders() == 1 }
    }

    @Test
    fun aSearchThatMatchesNothingSaysSoAndClearingItBringsTheNotesBack() {
        voiceNotes()
        val activity = start()
        activity.waitForList("tone", "PTT-20240102-WA0001")
        // onNode demands exactly one match, so the search field must be the only editable text
        // node here.
        compose.onNode(hasSetTextAction()).performTextInput("zzz")
        waitFor(text(UtilityR.string.no_items_found))
        compose.onNode(hasSetTextAction()).performTextReplacement("")
        activity.waitForList("tone", "PTT-20240102-WA0001")
    }

    @Test
    fun deletingACategoryWithItsFilesDeletesThemFromDisk() {
        voiceNotes()
        // A third note that gets no category, so it is the one expected to survive the deletion.
        File(folder, "PTT-20240103-WA0002.opus").writeBytes(ByteArray(10))
        val activity = start()
        activity.waitForList("tone", "PTT-20240102-WA0001", "PTT-20240103-WA0002")
        val list = activity.mediaListScreen.listViewModel
        list.addCategory(Category(-1, "Trip", null, null, null))
        until { list.categoryList.value.any { it.name == "Trip" } }
        // Every listed item except the third note gets Trip, the only category, so two items end
        // up carrying it.
        list.mediaList.value.filter { it.data.displayName != "PTT-20240103-WA0002" }
            .forEach { list.setCategoryForMediaItem(it, list.categoryList.value.first()) }
        until { list.mediaContainerDataList.value.count { it.category?.name == "Trip" } == 2 }
        menu(UtilityR.string.settings)
        compose.onNode(hasText(text(UtilityR.string.manage_categories)) and hasClickAction()).performScrollTo().performClick()
        compose.onNodeWithContentDescription(text(UtilityR.string.delete)).performClick()
        // The toggle beside the delete-with-files label asks for the category's files to be
        // removed from disk as well.
        compose.onNode(isToggleable() and hasAnySibling(hasText(text(UtilityR.string.delete_category_checkbox)))).performClick()
        compose.onNode(hasText(text(UtilityR.string.delete)) and hasClickAction()).performClick()
        until { list.categoryList.value.isEmpty() }
        // Only the untagged third note remains in the folder, so both files carrying Trip were
        // deleted from disk.
        until { folder.list()!!.toList() == listOf("PTT-20240103-WA0002.opus") }
    }

    // The list the screen's grid shows (the grid keeps its scroll position when items come back).
    private fun MediaListScreenActivity.listed() =
        mediaListScreen.listViewModel.mediaContainerDataList.value.map { it.mediaItem.data.displayName }

    /**
     * Compares sorted names, so the grid's order does not matter; called with no names it waits
     * for an empty list.
     */
    private fun MediaListScreenActivity.waitForList(vararg names: String) =
        until { listed().sorted() == names.sorted() }

    @Test
    fun searchAndTheDrawersDateAndCategoryFiltersNarrowTheList() {
        voiceNotes()
        val activity = start()
        activity.waitForList("tone", "PTT-20240102-WA0001")
        compose.onNode(hasSetTextAction()).performTextInput("PTT")
        activity.waitForList("PTT-20240102-WA0001")
        // The drawer follows the search: only the older note's month is left.
        val thisMonth = YearMonth.now().format(DateTimeFormatter.ofPattern("yyyy MMMM", Locale.ENGLISH))
        // Both halves are checked: the older note's month appears, and the current month, which is
        // the tone's, disappears.
        until { shows("2024 January") && !shows(thisMonth) }
        compose.onNode(hasSetTextAction()).performTextReplacement("")
        activity.waitForList("tone", "PTT-20240102-WA0001")
        // The drawer's month of the older note.
        waitFor("2024 January")
        // OnClick is sent as a semantics action, which works without the node being placed on
        // screen, unlike an injected touch.
        compose.onNode(hasText("2024 January", substring = true)).performSemanticsAction(SemanticsActions.OnClick)
        activity.waitForList("PTT-20240102-WA0001")
        compose.onNodeWithContentDescription(text(UtilityR.string.remove_date_filter))
            .performSemanticsAction(SemanticsActions.OnClick)
        activity.waitForList("tone", "PTT-20240102-WA0001")
        // A category given to the tone, then hidden in the drawer's category filter.
        val list = activity.mediaListScreen.listViewModel
        list.addCategory(Category(-1, "Work", null, null, null))
        until { list.categoryList.value.any { it.name == "Work" } }
        // Only the tone gets Work, so hiding Work in the drawer should leave the other note
        // listed.
        list.setCategoryForMediaItem(list.mediaList.value.first { it.data.displayName == "tone" }, list.categoryList.value.first())
        compose.onNode(hasText(text(UtilityR.string.categories))).performSemanticsAction(SemanticsActions.OnClick)
        waitFor("Work")
        // Tapping Work in the category filter turns it off, which hides the tone.
        compose.onNode(hasText("Work") and hasClickAction()).performSemanticsAction(SemanticsActions.OnClick)
        activity.waitForList("PTT-20240102-WA0001")
    }

    /** Opens the tone's menu; its buttons are play, add image, delete, share, rename and copy. */
    private fun toneMenu(button: Int) {
        // A tap opens the menu, a second tap closes it.
        if (toneButtons().size < 6) item("tone").performClick()
        // Six clickable children mean the menu is open, and the index picks a button in the order
        // given above, for example 2 for delete and 4 for rename.
        until { toneButtons().size == 6 }
        toneButtons()[button].performSemanticsAction(SemanticsActions.OnClick)
        AppHost.settle()
    }

    /**
     * Each found node is readdressed by its semantics id, so one button can be tapped by index
     * even though all of them share the tone's row as parent.
     */
    private fun toneButtons() = compose.onAllNodes(hasParent(hasText("tone", substring = true)) and hasClickAction())
        .fetchSemanticsNodes().map { node -> compose.onNode(androidx.compose.ui.test.SemanticsMatcher("#${node.id}") { it.id == node.id }) }

    @Test
    fun deleteAsksForConfirmationThenRemovesTheFile() {
        voiceNotes()
        val activity = start()
        activity.waitForList("tone", "PTT-20240102-WA0001")
        toneMenu(2)
        compose.onNodeWithText(text(UtilityR.string.delete_confirmation)).assertExists()
        compose.onNodeWithText(text(UtilityR.string.delete)).performClick()
        activity.waitForList("PTT-20240102-WA0001")
        assertFalse(File(folder, "tone.m4a").exists())
    }

    // WhatsApp's notes are listed through the app's voice-notes table: a rename names the note
    // there and leaves WhatsApp's file as it is, as the dialog says.
    @Test
    fun renameNamesTheVoiceNoteAndKeepsWhatsAppsFile() {
        voiceNotes()
        val activity = start()
        activity.waitForList("tone", "PTT-20240102-WA0001")
        toneMenu(4)
        compose.onNodeWithText(text(UtilityR.string.file_not_renamed)).assertExists()
        // The rename field starts out holding the current name, tone, which is replaced.
        compose.onNode(hasSetTextAction() and hasText("tone")).performTextReplacement("renamed")
        compose.onNodeWithText(text(UtilityR.string.rename)).performClick()
        activity.waitForList("renamed", "PTT-20240102-WA0001")
        // The file on disk keeps its name; only the listed name changed.
        assertTrue(File(folder, "tone.m4a").exists())
    }

    @Test
    fun shareOffersTheAppsAndSaveCopiesThroughTheCopyingService() {
        voiceNotes()
        val activity = start()
        activity.waitForList("tone", "PTT-20240102-WA0001")
        toneMenu(3)
        // No app here answers the chooser, so the share intent itself is started. The note's file
        // goes out through the app's FileProvider, as a content Uri.
        val shared = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, shared.action)
        assertEquals("content", shared.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.scheme)
        // The system delivers the service's start before the client's connection.
        hostService(OPFileCopyingService::class.java) { toneButtons()[5].performSemanticsAction(SemanticsActions.OnClick) }
        // The test waits for any toast and then expects the copy-completed text, so an error toast
        // makes it fail here rather than hang.
        MediaDevice.waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(text(UtilityR.string.copying_completed), ShadowToast.getTextOfLatestToast())
    }

    @Test
    @Config(shadows = [ReselectingShadowMediaExtractor::class])
    fun addImageTurnsTheNoteIntoAVideoThatIsOfferedForSharing() {
        voiceNotes()
        MediaDevice.addVideoEncoders()
        val activity = start()
        activity.waitForList("tone", "PTT-20240102-WA0001")
        toneMenu(1)
        // The image screen replaces the list; its default image is confirmed.
        val selectImage = AppHost.follow(shadowOf(activity).nextStartedActivity)
        // The one clickable node that is not the change-image button confirms the default image.
        compose.onNode(hasClickAction() and !hasText(text(R.string.change_image))).performClick()
        // The list comes back, has the conversion service make the video and is told of it.
        lateinit var list: MediaListScreenActivity
        hostService(OPConverterService::class.java) {
            // The list is followed inside hostService, so the conversion it starts reaches a
            // hosted OPConverterService.
            list = AppHost.follow(shadowOf(selectImage).nextStartedActivity) as MediaListScreenActivity
        }
        // The list starts an activity once the video exists; NewRecordIntentExtractor reads the
        // new record's path and Uri from that intent.
        MediaDevice.waitUntil { shadowOf(list).peekNextStartedActivity() != null }
        val created = shadowOf(list).nextStartedActivity
        AppHost.follow(created)
        val video = NewRecordIntentExtractor(created)
        assertTrue(File(video.newRecordFilePath!!).length() > 0)
        // The share dialog offers the new video under its time-stamped name.
        val newItem = list.mediaListScreen.newItemViewModel
        until { newItem.shareDialogVisible.value }
        assertEquals(video.newRecordUri, newItem.uriToBeShared.value)
        // The display name is OP_, eight digits, an underscore, six digits and _recording.
        assertTrue(newItem.displayName.value!!.matches(Regex("OP_\\d{8}_\\d{6}_recording")))
        waitFor("Share \"${newItem.displayName.value}\"")
    }

    @Test
    fun selectionModeGivesTwoNotesACategoryThenDeletesThem() {
        voiceNotes()
        val activity = start()
        val list = activity.mediaListScreen.listViewModel
        list.addCategory(Category(-1, "Trip", null, null, null))
        activity.waitForList("tone", "PTT-20240102-WA0001")
        // Long clicks select each note, and the selection counter then shows 2.
        item("tone").performSemanticsAction(SemanticsActions.OnLongClick)
        item("PTT-20240102-WA0001").performSemanticsAction(SemanticsActions.OnLongClick)
        compose.onNodeWithText("2").assertExists()
        compose.onNodeWithContentDescription(text(UtilityR.string.add_to_category)).performClick()
        compose.onNode(hasText("Trip") and hasClickAction()).performClick()
        until { list.mediaContainerDataList.value.all { it.category?.name == "Trip" } }
        item("tone").performSemanticsAction(SemanticsActions.OnLongClick)
        item("PTT-20240102-WA0001").performSemanticsAction(SemanticsActions.OnLongClick)
        compose.onNodeWithContentDescription(text(UtilityR.string.delete)).performClick()
        // The confirmation text starts with the number of selected files, here 2.
        compose.onNodeWithText("2 " + text(UtilityR.string.files_to_be_deleted)).assertExists()
        compose.onNode(hasText(text(UtilityR.string.delete)) and hasClickAction()).performClick()
        activity.waitForList()
        // isNullOrEmpty, because File.list returns null when the folder itself is gone.
        assertTrue(folder.list().isNullOrEmpty())
    }

    @Test
    fun categoriesAreCreatedEditedAndDeletedInTheManager() {
        val activity = start()
        val categories = activity.mediaListScreen.listViewModel.categoryList
        fun names() = categories.value.map { it.name }
        // The drawer's category filter offers the manager while there is no category.
        compose.onNode(hasText(text(UtilityR.string.categories))).performSemanticsAction(SemanticsActions.OnClick)
        compose.onNode(hasText(text(UtilityR.string.manage_categories)) and hasClickAction()).performSemanticsAction(SemanticsActions.OnClick)
        compose.onNode(hasText("Aggiungi...") and hasClickAction()).performClick()
        compose.onNode(hasSetTextAction() and hasText(text(UtilityR.string.new_category))).performTextReplacement("Trip")
        compose.onNodeWithText(text(UtilityR.string.ok)).performClick()
        until { names() == listOf("Trip") }
        // With a single category there is one rename icon and one delete icon, so each content
        // description matches once.
        compose.onNodeWithContentDescription(text(UtilityR.string.rename)).performClick()
        compose.onNode(hasSetTextAction() and hasText("Trip")).performTextReplacement("Holiday")
        compose.onNodeWithText(text(UtilityR.string.ok)).performClick()
        until { names() == listOf("Holiday") }
        compose.onNodeWithContentDescription(text(UtilityR.string.delete)).performClick()
        compose.onNode(hasText(text(UtilityR.string.delete)) and hasClickAction()).performClick()
        until { names().isEmpty() }
    }

    @Test
    fun detailsOfAnImageGiveItACategoryAndOpenItFullScreen() {
        val photos = File(Environment.getExternalStorageDirectory(), "Pictures/Photos").apply { mkdirs() }
        File(photos, "photo.png").outputStream().use {
            // An 8x8 PNG is enough for the screen to list the file as an image.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val activity = start()
        AppHost.addFolderEntry(activity, "Pictures/Photos", "Photos")
        activity.waitForList("photo")
        // A tap on the thumbnail (its box and its image take the same place) opens the details.
        compose.onAllNodes(hasContentDescription("image") and hasClickAction())[0].performClick()
        waitFor(text(R.string.no_category))
        // The details' category dialog: a category without an icon shows its initial.
        val list = activity.mediaListScreen.listViewModel
        list.addCategory(Category(-1, "Trip", null, null, null))
        compose.onNode(hasText(text(R.string.no_category)) and hasClickAction()).performClick()
        waitFor("Trip")
        // Requiring both the name and the initial T picks the dialog's option rather than any
        // other node labelled Trip.
        compose.onNode(hasText("Trip") and hasText("T") and hasClickAction()).performClick()
        until { list.mediaContainerDataList.value.single().category?.name == "Trip" }
        // A tap on the details' image shows it full screen.
        compose.onNode(hasContentDescription("photo") and hasClickAction()).performClick()
        val fullScreen = AppHost.follow(shadowOf(activity).nextStartedActivity)
        assertTrue(fullScreen is ShowImageActivity)
        waitFor("photo")
        // The full-screen activity receives the item's address as its imageUri extra.
        assertEquals(list.mediaList.value.single().address, fullScreen.intent.getStringExtra("imageUri"))
    }

    @Test
    fun userAddsRenamesAndRemovesAFolderEntry() {
        val activity = start()
        val ok = text(UtilityR.string.ok)
        // Blocks to take the first value of the source-list flow; the !! expects the flow to exist
        // once the screen has started.
        fun entries() = runBlocking { activity.mediaListScreen.mediaListScreenViewModel.dynamicListSourceList!!.first() }
            .map { it.navData.itemName }
        AppHost.addFolderEntry(activity, "Music/Notes", "Notes")
        until { "Notes" in entries() }
        waitFor("Notes")
        // The entry manager (the list's add button): rename, then remove.
        compose.onNodeWithContentDescription(text(UtilityR.string.add)).performClick()
        fun notesButtons(name: String) = compose.onAllNodes(hasParent(hasText(name)) and hasClickAction())
        // Replacing Notes is cancelled in the folder chooser; a folder added next stands beside Notes.
        notesButtons("Notes")[0].performClick()
        compose.onNode(hasText(text(UtilityR.string.cancel)) and hasClickAction()).performClick()
        // This add button is labelled from the files-list module's strings, not the app's own.
        compose.onNode(hasText(text(FilesR.string.add)) and hasClickAction()).performClick()
        compose.onNodeWithText(text(FilesR.string.folder)).performClick()
        AppHost.pickFolder(activity, "Music/Other", "Other")
        until { "Other" in entries() }
        assertTrue("Notes" in entries())
        notesButtons("Notes")[1].performClick()
        compose.onNode(hasSetTextAction() and hasText("Notes")).performTextReplacement("Voice")
        compose.onNode(hasText(ok) and hasClickAction()).performClick()
        until { "Voice" in entries() && "Notes" !in entries() }
        notesButtons("Voice")[4].performClick()
        until { "Voice" !in entries() }
    }

    @Test
    fun menuOpensSettingsOffersAndTheStoreIntents() {
        val activity = start()
        menu(UtilityR.string.settings)
        waitFor(text(UtilityR.string.preferences))
        activity.mediaListActivityViewModel.setSettingsDialogVisibility(false)
        menu(R.string.upgrade_to_premium)
        assertTrue(activity.mediaListActivityViewModel.isUpgradeToPremiumDialogVisible.value)
        activity.mediaListActivityViewModel.setUpgradeToPremiumDialogVisibility(false)
        // Each store option starts an intent, taken in order from the shadow's queue of started
        // activities.
        menu(R.string.more_apps)
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
        menu(R.string.rate_this_app)
        // The rate option opens a store page whose address holds details?id=.
        assertTrue(shadowOf(activity).nextStartedActivity.dataString.orEmpty().contains("details?id="))
        menu(R.string.share_with_freinds)
        assertEquals(Intent.ACTION_SEND, shadowOf(activity).nextStartedActivity.action)
        // The stand-in consent platform reports no consent form is required, so there is no privacy option.
        compose.onNodeWithContentDescription("Menu").performClick()
        assertFalse(shows(text(R.string.privacy_settings)))
    }
}
