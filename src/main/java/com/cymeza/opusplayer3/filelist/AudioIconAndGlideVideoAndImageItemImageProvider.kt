/*
 * Picks a thumbnail composable for each media item from its MIME type prefix. Audio gets a tinted
 * music-note icon, video and image get a 50 dp Glide thumbnail with a type-specific placeholder,
 * and anything else gets a question-mark icon. The returned lambda reads the expanded-elements map
 * from the composition local at render time. When expansion is on, thumbnails are wrapped in an
 * expandable element keyed by item address, and its callback records the item in that map.
 */
package com.cymeza.opusplayer3.filelist

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.cymeza.opusplayer3.R
import com.cymeza.opusplayer3.composeutility.GlideImageBox
import com.cymeza.opusplayer3.composeutility.LocalExpandedMediaElementsMap
import com.obdatec.dataaccess.android.composableui.ItemIconImage
import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.fileslist.android.view.ItemImageProvider
import com.obdatec.utility.android.composableui.animation.WithLocalProviderExpandableElement

/**
 * Image provider which shows an icon for audio items and loads Glide thumbnails for video and images.
 * It relies on [LocalExpandedMediaElementsMap] in order to retrieve the map where expanded
 * media items are stored.
 *
 * [expandImageOnClick] whether video and image thumbnails are wrapped in an expandable element.
 * By default it is true.
 */
class AudioIconAndGlideVideoAndImageItemImageProvider(
    private val expandImageOnClick: Boolean = true
): ItemImageProvider {

    override fun getItemImageComposable(mediaItem: MediaItem): @Composable (Modifier) -> Unit {
        // The lambda is composed later by the caller, so the composition local is read in the
        // caller's composition, not here. A null map makes the expansion callbacks do nothing.
        return { modifier ->
            val map = LocalExpandedMediaElementsMap.current
            // Checks run in order audio, video, image, so "video/mp4" fails the first test and
            // takes the video branch.
            if (isAudioItem(mediaItem)) {
                ItemIconImage(
                    image = painterResource(id = com.obdatec.fileslist.R.drawable.baseline_music_note_24),
                    imageContentDescription = "audio",
                    colorResource(id = R.color.icon_translucent)
                )
            }
            else if (isVideoItem(mediaItem)) {
                // The callback stores this item under whatever String it receives, so later
                // lookups by that key resolve back to the item.
                VideoItemComposable(
                    modifier = modifier,
                    mediaItemAddress = mediaItem.address,
                    expandable = expandImageOnClick,
                    onElementExpanded = { map?.put(it, mediaItem) }
                )
            }
            else if (isImageItem(mediaItem)) {
               ImageItemComposable(
                   modifier = modifier,
                   mediaItemAddress = mediaItem.address,
                   expandable = expandImageOnClick,
                   onElementExpanded = { map?.put(it, mediaItem) }
               )
            }
            else {
                // Fallback for any other MIME type, such as "application/pdf"; unlike the audio
                // icon it gets no tint colour.
                ItemIconImage(
                    image = painterResource(id = com.obdatec.fileslist.R.drawable.baseline_question_mark_24),
                    imageContentDescription = "unknown type"
                )
            }
        }
    }


    /**
     * Prefix match only, so "audio/ogg" and "audio/mpeg" both count as audio.
     */
    private fun isAudioItem(mediaItem: MediaItem): Boolean {
        return mediaItem.data.mimeType.startsWith("audio")
    }

    private fun isVideoItem(mediaItem: MediaItem): Boolean {
        return mediaItem.data.mimeType.startsWith("video")
    }

    private fun isImageItem(mediaItem: MediaItem): Boolean {
        return mediaItem.data.mimeType.startsWith("image")
    }

    @Composable
    private fun VideoItemComposable(
        modifier: Modifier,
        mediaItemAddress: String,
        expandable: Boolean,
        onElementExpanded: (String) -> Unit,
    ) {
        // The 50 dp size is appended to whatever modifier the element receives, so the expandable
        // wrapper and the plain path show the same thumbnail size.
        val element: @Composable (Modifier) -> Unit = { elementModifier ->

            GlideImageBox(
                modifier = elementModifier
                    .size(50.dp),
                mediaAddress = mediaItemAddress,
                contentDescription = "video",
                placeholder = com.obdatec.fileslist.R.drawable.baseline_movie_24
            )
        }

        // When expandable, the outer modifier goes to the wrapper rather than directly to the
        // element.
        if(expandable) {
            WithLocalProviderExpandableElement(
                modifier = modifier,
                key = mediaItemAddress,
                onElementExpanded = onElementExpanded,
                element = element
            )
        } else {
            element(modifier)
        }
    }

    @Composable
    private fun ImageItemComposable(
        modifier: Modifier,
        mediaItemAddress: String,
        expandable: Boolean,
        onElementExpanded: (String) -> Unit,
    ) {
        // Same structure as the video version; only the content description and placeholder
        // drawable differ.
        val element: @Composable (Modifier) -> Unit = { elementModifier ->
            GlideImageBox(
                modifier = elementModifier
                    .size(50.dp),
                mediaAddress = mediaItemAddress,
                contentDescription = "image",
                placeholder = com.obdatec.utility.R.drawable.baseline_image_24,
            )
        }
        if(expandable) {
            WithLocalProviderExpandableElement(
                modifier = modifier,
                key = mediaItemAddress,
                onElementExpanded = onElementExpanded,
                element = element
            )
        } else {
            element(modifier)
        }
    }

}
