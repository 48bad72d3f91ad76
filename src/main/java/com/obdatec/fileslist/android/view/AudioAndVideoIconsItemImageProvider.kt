/*
 * Builds the image slot for a list item as a placeholder icon chosen from the item's MIME type.
 * Types starting with "audio" show a music note, types starting with "video" show a movie icon,
 * and anything else shows a question mark. Each icon gets a matching content description.
 */
package com.obdatec.fileslist.android.view

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.obdatec.dataaccess.android.composableui.ItemIconImage
import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.fileslist.R

class AudioAndVideoIconsItemImageProvider : ItemImageProvider {
    override fun getItemImageComposable(mediaItem: MediaItem): @Composable (Modifier) -> Unit = { modifier ->
        Box(modifier = modifier) {
        // The audio check runs first, so a type such as "audio/mpeg" picks the note icon. The test
        // is case-sensitive.
        ItemIconImage(
            image = painterResource(
                id =
                if (isAudioItem(mediaItem))
                    R.drawable.baseline_music_note_24
                else if (isVideoItem(mediaItem))
                    R.drawable.baseline_movie_24
                else
                    R.drawable.baseline_question_mark_24
            ),
            imageContentDescription = if (isAudioItem(mediaItem))
                "audio"
            else if (isVideoItem(mediaItem))
                "video"
            else
                "unknown type"
        )
        }
    }

    fun isAudioItem(mediaItem: MediaItem) : Boolean {
        return mediaItem.data.mimeType.startsWith("audio")
    }

    fun isVideoItem(mediaItem: MediaItem) : Boolean {
        return mediaItem.data.mimeType.startsWith("video")
    }
}
