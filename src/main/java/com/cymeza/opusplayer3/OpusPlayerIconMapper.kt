/*
 * Maps icon ids to drawable resources through IconMapper, whose fallback gives the logo drawable
 * for the logo id and a folder drawable otherwise.
 */
package com.cymeza.opusplayer3

import com.obdatec.utility.android.IconMapper

object OpusPlayerIconMapper {
    const val ICON_OPUS_PLAYER_LOGO = 100

    fun iconIdToDrawable(iconId: Int): Int =
        IconMapper.iconIdToDrawable(iconId) { id ->
            when (id) {
                ICON_OPUS_PLAYER_LOGO -> R.drawable.app_icon
                else -> com.obdatec.utility.R.drawable.baseline_folder_24
            }
        }

    /**
     * Stable means the logo id, or any id IconMapper maps to something other than the -1 its
     * fallback returns.
     */
    fun isStableIconId(iconId: Int): Boolean =
        iconId == ICON_OPUS_PLAYER_LOGO || IconMapper.iconIdToDrawable(iconId) { -1 } != -1
}
