/*
 * Finds the WhatsApp and WhatsApp Business voice-note folders on every storage root that
 * FileUtility.getStorageDirectories reports, and keeps them in a list held by the instance. For
 * each root, four fixed folder chains are walked one child at a time through
 * FileDecorator.getChildByName. A chain that reaches a null child yields no path. Found absolute
 * paths are added once each, in root order and then in the order of the four lookups.
 */
package com.obdatec.utility.android

import android.content.Context
import com.obdatec.utility.file.FileUtility
import com.obdatec.utility.file.filedecorator.ContextProvider
import com.obdatec.utility.file.filedecorator.FileDecorator

class WhatsAppVoiceNotesPathsGetter {
    companion object {
        private const val WHATSAPP_FIRST_SUBFOLDER_NAME = "Media"
        private const val WHATSAPP_SECOND_SUBFOLDER_NAME = "WhatsApp Voice Notes"
        private const val WHATSAPP_FOLDER_NAME = "WhatsApp"
        private const val WHATSAPP_BUSINESS_FIRST_SUBFOLDER_NAME = "Media"
        private const val WHATSAPP_BUSINESS_SECOND_SUBFOLDER_NAME = "WhatsApp Business Voice Notes"
        private const val WHATSAPP_BUSINESS_FOLDER_NAME = "WhatsApp Business"

        /**
         * Each array is a folder chain under Android/media, walked name by name from the storage
         * root.
         */
        private val WHATSAPP_SECOND_PATH = arrayOf(
            "Android", "media", "com.whatsapp", "WhatsApp", "Media", "WhatsApp Voice Notes"
        )
        private val WHATSAPP_BUSINESS_SECOND_PATH = arrayOf(
            "Android", "media", "com.whatsapp.w4b", "WhatsApp Business", "Media",
            "WhatsApp Business Voice Notes"
        )
    }

    /**
     * Filled in place by the lookups and returned directly, so callers receive this same mutable
     * list.
     */
    private val paths = ArrayList<String>()

    /**
     * This function is used to get Whatsapp voice notes directories,
     * searched under the roots of the device storages.
     * The result is cached after the first non-empty lookup.
     */
    fun getWhatsAppVoiceNotesPaths(context: Context): List<String> {
        // An empty list does not count as cached, so a device with no matching folders repeats the
        // full search on every call.
        if (paths.isNotEmpty()) return paths

        // Only the map's values are used as root paths; its keys play no part here.
        val roots = FileUtility.getStorageDirectories(context).values.toList()

        for (root in roots)
            manuallyAddTheVoiceNotesPathsToThePathList(
                context = context,
                paths = paths,
                storageRootPath = root
            )
        return paths
    }

    private fun manuallyAddTheVoiceNotesPathsToThePathList(
        context: Context,
        paths: ArrayList<String>,
        storageRootPath: String
    ) {
        // The contains check skips a path that another root or lookup has already added.
        manuallyGetVoiceNotesPathFromRoot(
            context = context,
            rootPath = storageRootPath
        )?.also { if (!paths.contains(it)) paths.add(it) }

        manuallyGetSecondVoiceNotesPathFromRoot(
            context = context,
            rootPath = storageRootPath
        )?.also { if (!paths.contains(it)) paths.add(it) }

        manuallyGetBusinessVoiceNotesPathFromRoot(
            context = context,
            rootPath = storageRootPath
        )?.also { if (!paths.contains(it)) paths.add(it) }

        manuallyGetSecondBusinessVoiceNotesPathFromRoot(
            context = context,
            rootPath = storageRootPath
        )?.also { if (!paths.contains(it)) paths.add(it) }
    }

    private fun manuallyGetVoiceNotesPathFromRoot(context: Context, rootPath: String): String? {
        return FileDecorator(ContextProvider(context), rootPath)
            .getChildByName(WHATSAPP_FOLDER_NAME)?.getChildByName(WHATSAPP_FIRST_SUBFOLDER_NAME)
            ?.getChildByName(WHATSAPP_SECOND_SUBFOLDER_NAME)?.absolutePath
    }

    private fun manuallyGetBusinessVoiceNotesPathFromRoot(
        context: Context,
        rootPath: String
    ): String? {
        return FileDecorator(ContextProvider(context), rootPath)
            .getChildByName(WHATSAPP_BUSINESS_FOLDER_NAME)
            ?.getChildByName(WHATSAPP_BUSINESS_FIRST_SUBFOLDER_NAME)
            ?.getChildByName(WHATSAPP_BUSINESS_SECOND_SUBFOLDER_NAME)
            ?.absolutePath
    }

    private fun manuallyGetSecondVoiceNotesPathFromRoot(
        context: Context,
        rootPath: String
    ): String? {
        var file: FileDecorator? = FileDecorator(ContextProvider(context), rootPath)
        // Once a step returns null, the safe call keeps file null for the remaining names, so the
        // result is null.
        for (i in WHATSAPP_SECOND_PATH.indices) {
            file = file?.getChildByName(WHATSAPP_SECOND_PATH[i])
        }
        return file?.absolutePath
    }

    private fun manuallyGetSecondBusinessVoiceNotesPathFromRoot(
        context: Context,
        rootPath: String
    ): String? {
        var file: FileDecorator? = FileDecorator(ContextProvider(context), rootPath)
        for (i in WHATSAPP_BUSINESS_SECOND_PATH.indices) {
            // Stops at the first missing folder, which gives the same null result as the loop
            // above.
            if (file == null) break
            file = file.getChildByName(WHATSAPP_BUSINESS_SECOND_PATH[i])
        }
        return file?.absolutePath
    }
}
