/*
 * Defines the filter pairs that tie search values to the voice notes table columns name and
 * file_path.
 */
package com.cymeza.opusplayer3.dataaccess.sqlite

import com.obdatec.dataaccess.model.filter.FilterPair

object VoiceNotesTableFilterPairs {

    class NameFilterPair(
        name: String?
    ) : FilterPair(name) {

        override val columnName: String = "name"

        /**
         * Rejects null and the empty string; any other value, including "%%", counts as valid.
         */
        override fun isValueValid(value: Any?): Boolean {
            return value != null && value != ""
        }
    }

    class RelativePathFilterPair(
        relativePath: String?
    ): FilterPair(relativePath) {

        override val columnName: String = "file_path"

        override fun isValueValid(value: Any?): Boolean {
            return value != null && value != ""
        }
    }

    /**
     * Targets the same name column as NameFilterPair, so the pattern is tested against file names
     * and not against a stored mime type.
     */
    class FauxMimeTypeByNameExtensionPair(
        pattern: String?
    ) : FilterPair(pattern) {

        override val columnName: String = "name"

        override fun isValueValid(value: Any?): Boolean {
            return value != null && value != ""
        }
    }
}
