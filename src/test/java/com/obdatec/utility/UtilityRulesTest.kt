/*
 * Checks four utility components under Robolectric. The first is a tree view model that files
 * dated strings under month and day nodes. The second is a WSOLA time stretcher whose output
 * length should scale by the inverse of its tempo. The third is a file validator that needs both a
 * listed extension and matching leading bytes, and the fourth is a saver that stores two path
 * lists in shared preferences and also reads keys under an older package prefix. The tree test
 * pumps the main looper while polling, because the tree is updated off the test thread.
 */
package com.obdatec.utility

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.obdatec.utility.android.SharedPrefListsSaver
import com.obdatec.utility.android.viewmodels.OnErrorModifyingTreeCallbacks
import com.obdatec.utility.android.viewmodels.TreeStructureViewModel
import com.obdatec.utility.audio.WSOLATimeStretcher
import com.obdatec.utility.file.FileExtensionValidator
import com.obdatec.utility.treestructure.TreeStructureModifier
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import kotlin.math.sin

@RunWith(RobolectricTestRunner::class)
class UtilityRulesTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun datedItemsFallUnderTheirMonthAndDay() {
        val errors = mutableListOf<String>()
        val viewModel = TreeStructureViewModel<String>(
            null, TreeStructureModifier.TreeElementType.PERSISTENT, { it }, true, false,
            OnErrorModifyingTreeCallbacks({ errors += it }, { errors += it }, { _, _ -> }, { errors += "generic" }), { a, b -> a == b })
        // The tree's collector registers on the IO dispatcher; events sent before that are lost.
        shadowOf(Looper.getMainLooper()).idle()
        // The fixed sleep gives that collector time to subscribe before addItems; if it is too
        // short, the items are lost.
        Thread.sleep(200)
        // Each string holds a month, a day and a leaf joined by "-%". The four items give months
        // 2024_01 and 2024_02, days 15 and 20 under January, and leaves a and b under the 15th.
        viewModel.addItems(listOf("2024_01-%15-%a", "2024_01-%15-%b", "2024_01-%20-%c", "2024_02-%03-%d"))
        val deadline = System.currentTimeMillis() + 5000
        // Polls until both month nodes exist or 5 seconds pass, idling the main looper each round
        // so that posted tree updates are applied.
        while (viewModel.tree.value.getChildren().size < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }

        val months = viewModel.tree.value.getChildren().sortedBy { it.name }
        assertEquals(listOf("2024_01", "2024_02"), months.map { it.name })
        assertEquals(listOf("15", "20"), months[0].getChildren().map { it.name }.sorted())
        assertEquals(listOf("a", "b"), months[0].getChildByName("15")!!.getChildren().map { it.name }.sorted())
        // The 15th holds a and b and the 20th holds c, so the content of the January node counts 3
        // leaves across both days.
        assertEquals(3, viewModel.getListOfChildrenContent(months[0]).size)
        assertTrue(errors.isEmpty())

        // Selecting a month that an earlier reset took from the tree is reported, not thrown.
        val later = System.currentTimeMillis() + 5000
        viewModel.reset()
        while (viewModel.tree.value.getChildren().isNotEmpty() && System.currentTimeMillis() < later) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        viewModel.selectElement(months[1])
        // This wait shares the 5-second deadline later with the reset loop, so both waits together
        // take at most that long.
        while (errors.isEmpty() && System.currentTimeMillis() < later) Thread.sleep(10)
        assertEquals(listOf("generic"), errors)
    }

    @Test
    fun wsolaChangesTheLengthOfTheSignalByItsTempo() {
        for (tempo in listOf(2.0, 0.5)) {
            val stretcher = WSOLATimeStretcher(WSOLATimeStretcher.Parameters.musicDefaults(tempo, 44100.0))
            // Two seconds of a sine wave with amplitude 0.5 at 44100 samples per second, which is
            // 88200 samples.
            val input = FloatArray(44100 * 2) { sin(it * 0.05).toFloat() * 0.5f }
            var cursor = 0
            var produced = 0
            // Feeds windows of inputBufferSize samples, each starting overlap samples before the
            // end of the last, and stops before a window would run past the input. The final
            // cursor is the total input advanced.
            while (cursor + stretcher.inputBufferSize <= input.size) {
                produced += stretcher.processSamples(input.sliceArray(cursor until cursor + stretcher.inputBufferSize)).size
                cursor += stretcher.inputBufferSize - stretcher.overlap
            }
            // produced/cursor must be within 0.01 of 1/tempo: tempo 2.0 expects about half as many
            // output samples as input advanced, and tempo 0.5 about twice as many.
            assertEquals(1 / tempo, produced.toDouble() / cursor, 0.01)
        }
    }

    @Test
    fun fileExtensionValidatorChecksExtensionAndMagicBytes() {
        // Fills the validator's supported extensions, magic numbers and offsets from resource
        // arrays before any check below runs.
        FileExtensionValidator.setSupportedFileExtensionFromResources(context, R.array.supported_file_descriptions,
            R.array.supported_file_extensions, R.array.supported_file_magic_number, R.array.supported_file_mn_offset)
        val dir = context.cacheDir
        // The opus and text files share the same 64 bytes and fake.opus starts with RIFF, so the
        // three cases separate the extension from the leading bytes: only an .opus name with an
        // OggS start passes.
        val opus = File(dir, "note.opus").apply { writeBytes("OggS".toByteArray() + ByteArray(60)) }
        val fakeOpus = File(dir, "fake.opus").apply { writeBytes("RIFF".toByteArray() + ByteArray(60)) }
        val text = File(dir, "note.txt").apply { writeBytes("OggS".toByteArray() + ByteArray(60)) }

        assertTrue(FileExtensionValidator.validateFileExtension(opus, null))
        assertFalse(FileExtensionValidator.validateFileExtension(fakeOpus, null))
        assertFalse(FileExtensionValidator.validateFileExtension(text, null))
    }

    @Test
    fun sharedPrefListsSaverRoundTripAndOldVersionKeys() {
        val saver = SharedPrefListsSaver(context, "lists", "folders")
        saver.saveLists(listOf("/a", "/b"), listOf("/c"))
        val first = mutableListOf<String>()
        val second = mutableListOf<String>()
        saver.loadLists(first, second)
        // The first list is compared after sorting, so the test accepts any order from loadLists.
        assertEquals(listOf("/a", "/b"), first.sorted())
        assertEquals(listOf("/c"), second)

        // What the previous version of the app wrote is found under the same suffix.
        context.getSharedPreferences("old", Context.MODE_PRIVATE).edit()
            .putStringSet("com.cymeza.customlibrary.SharedPrefListsSaver.folders_1", setOf("/old")).commit()
        val old = mutableListOf<String>()
        SharedPrefListsSaver(context, "old", "folders").loadLists(old, null)
        assertEquals(listOf("/old"), old)
    }
}
