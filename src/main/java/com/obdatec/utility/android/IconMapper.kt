/*
 * Maps integer icon ids to drawable resources: eight built-in ids resolve to this module's
 * drawables, and any other id is passed to the caller's otherIds function, whose result is
 * returned unchanged, so callers can supply their own icons.
 */
package com.obdatec.utility.android

import androidx.annotation.DrawableRes
import com.obdatec.utility.R

object IconMapper {
    @DrawableRes
    fun iconIdToDrawable(iconId: Int, otherIds: (Int) -> Int) =
        when (iconId) {
            ICON_FOLDER -> R.drawable.baseline_folder_24
            ICON_IMAGE -> R.drawable.baseline_image_24
            ICON_MUSIC -> R.drawable.baseline_music_note_24
            ICON_MIC -> R.drawable.baseline_mic_none_24
            ICON_MOVIE -> R.drawable.baseline_movie_24
            ICON_WHATSAPP -> R.drawable.whatsapp_logo
            ICON_X -> R.drawable.x_logo
            ICON_INSTAGRAM -> R.drawable.instagram_logo
            else -> otherIds(iconId)
        }

    /**
     * Ids 1 to 8 are each used exactly once, so an id such as 0 or 9 falls through to otherIds.
     */
    const val ICON_FOLDER = 1
    const val ICON_IMAGE = 3
    const val ICON_MUSIC = 2
    const val ICON_MIC = 4
    const val ICON_MOVIE = 5
    const val ICON_WHATSAPP = 6
    const val ICON_X = 7
    const val ICON_INSTAGRAM = 8
}
