/*
 * Turns the user options carried in an Intent into recording parameters: stream type, output file
 * naming, cover image and audio source. A UserOptionsIntentExtractor built from the Intent and the
 * defaults supplies the raw values. The stream type, taken from its video-track flag, picks the
 * file extension and MIME type for mediaData, and the two together configure the
 * OutputStreamProvider from the factory. Output location getters ask that provider anew on each
 * access, and getBitmap decodes the image from whichever source the extractor holds, rotating it
 * by its EXIF orientation.
 */
package com.obdatec.feature.useroptions.android.model

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import com.obdatec.dataaccess.model.MediaData
import com.obdatec.dataaccess.model.NotSupportedException
import com.obdatec.dataaccess.model.OutputStreamProvider
import com.obdatec.dataaccess.model.OutputStreamProviderFactory
import com.obdatec.dataaccess.model.StreamType
import java.io.FileDescriptor
import java.io.IOException

internal class FromIntentParametersProvider(
    intent : Intent,
    outputStreamProviderFactory: OutputStreamProviderFactory,
    private val fileExtensionForAudioFiles : String,
    private val fileExtensionForVideoFiles : String,
    private val mimeTypeForAudioFiles : String,
    private val mimeTypeForVideoFiles : String,
    userOptionsDefaultValues: UserOptionsDefaultValues
) : ParametersProvider {
    private val userOptionExtractor = UserOptionsIntentExtractor(intent, userOptionsDefaultValues)

    /**
     * Initializers run in declaration order: streamType must stay above mediaData and
     * outputStreamProvider, because getFileExtension, getMimeType and the factory read it.
     */
    override val streamType: StreamType = when(userOptionExtractor.withVideoTrack) {
        true -> StreamType.VIDEO
        false -> StreamType.AUDIO
    }

    /**
     * Example: display name "clip" with video extension "mp4" gives "clip.mp4"; an empty extension
     * leaves the name bare.
     */
    override val mediaData: MediaData = MediaData(userOptionExtractor.displayName+getFileExtension(), getMimeType(), userOptionExtractor.relativePath)

    /**
     * Built once here, so every output getter below shares this provider with the stream type and
     * media data fixed at construction.
     */
    private val outputStreamProvider: OutputStreamProvider = outputStreamProviderFactory
        .setStreamType(streamType)
        .setMediaData(mediaData)
        .getOutputStreamProvider()

    override val withVideoTrack: Boolean = userOptionExtractor.withVideoTrack

    override val displayName: String?
        get() = userOptionExtractor.displayName

    @Throws(IllegalArgumentException::class, IOException::class)
    override fun getBitmap(context : Context?): Bitmap? {
        // Sources are tried in the order URI, file path, resource id; a URI with no Context throws
        // at once rather than falling back to the file path. With no source at all, video streams
        // throw while audio streams return null.
        return if(userOptionExtractor.imageUri != null && context == null)
            throw IllegalArgumentException("A Context is needed to get a Bitmap from the uri")
        else if (userOptionExtractor.imageUri != null && context != null)
            getBitmapFromUri(context.contentResolver, Uri.parse(userOptionExtractor.imageUri))
        else if (userOptionExtractor.imageFilePath != null)
            getBitmapFromFilePath(userOptionExtractor.imageFilePath)
        else if(userOptionExtractor.imageResourceId != null) {
            if (context == null)
                throw IllegalArgumentException("A Context is needed to get a Bitmap from the resource id")
            else {
                val opts = BitmapFactory.Options().apply {
                    // Decodes at the resource's own pixel size, skipping density scaling to the
                    // screen.
                    inScaled = false
                }
                BitmapFactory.decodeResource(context.resources, userOptionExtractor.imageResourceId, opts)
            }
        }
        else when (streamType != StreamType.AUDIO) {
            true -> throw IllegalStateException("None of the image resources are stored in the Intent")
            false -> null
        }
    }

    override val imageResourceID : Int?
        get() = userOptionExtractor.imageResourceId

    override val imageFilePath: String?
        get() = userOptionExtractor.imageFilePath

    override val imageUri : String?
        get() = userOptionExtractor.imageUri

    override val outputFileFileDescriptor: FileDescriptor?
        get() = try {
            outputStreamProvider.getFileDescriptor(storagePosition = userOptionExtractor.storagePosition)
        } catch (e:Exception) {
            when(e) {
                is IOException, is NotSupportedException -> null
                else -> throw e
            }
        }

    override val outputFilePath: String?
        get() = try {
            outputStreamProvider.getFilePath(storagePosition = userOptionExtractor.storagePosition)
        } catch (e: Exception) {
            when (e) {
                is IOException, is NotSupportedException -> ""
                else -> throw e
            }
        }

    override val outputFileUri: Uri?
        get() = try {
            outputStreamProvider.getUri(storagePosition = userOptionExtractor.storagePosition)
        } catch (e: Exception) {
            when(e) {
                is IOException, is NotSupportedException -> null
                else -> throw e
            }
        }

    override val audioSourceType: AudioSource
        get() = userOptionExtractor.audioSource

    override val audioSourceFileAddress: String?
        get() = userOptionExtractor.audioSourceFileAddress

    override val audioSourceFileDurationInMilliseconds: Int?
        get() = userOptionExtractor.audioSourceFileDurationInMilliseconds

    /**
     * Video uses the video extension and everything else the audio one; an empty configured
     * extension adds no suffix.
     */
    private fun getFileExtension() : String {
        return if(streamType == StreamType.VIDEO) {
            if(fileExtensionForVideoFiles != "")
                getExtensionWithDot(fileExtensionForVideoFiles)
            else
                ""
        } else {
            if(fileExtensionForAudioFiles != "")
                getExtensionWithDot(fileExtensionForAudioFiles)
            else
                ""
        }
    }

    private fun getMimeType() : String {
        return if(streamType == StreamType.VIDEO)
            mimeTypeForVideoFiles
        else
            mimeTypeForAudioFiles
    }

    private fun getExtensionWithDot(extension : String) : String {
        // Example: "mp4" becomes ".mp4", while ".mp4" is returned unchanged.
        return if(extension.startsWith("."))
            extension
        else
            ".$extension"
    }

    @Throws(IOException::class)
    private fun getBitmapFromFilePath(filePath : String) : Bitmap? {
        val bitmap =  BitmapFactory.decodeFile(userOptionExtractor.imageFilePath)
        val exif = ExifInterface(filePath)
        // A missing orientation tag reads as 0, which matches no rotation case, so the bitmap is
        // returned unrotated.
        val orientation: Int = exif.getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            0
        )
        return rotateBitmapAccordingToOrientation(bitmap, orientation)
    }

    private fun getBitmapFromUri(contentResolver : ContentResolver, uri : Uri) : Bitmap? {
        var bitmap : Bitmap? = null
        try {
            // The stream is opened twice because decoding consumes it; EXIF is read from a fresh
            // stream, falling back to the URI's path when the second open returns null.
            contentResolver.openInputStream(uri)?.let {
                bitmap = BitmapFactory.decodeStream(it)
                it.close()
                // Reading EXIF data from a stream is only available from API 24
                val ei = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    contentResolver.openInputStream(uri)?.let {inputStream ->
                        ExifInterface(inputStream).apply {
                            inputStream.close()
                        }
                    } ?: ExifInterface(uri.path!!)
                else
                    ExifInterface(uri.path!!)
                val orientation: Int = ei.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    0
                )
                bitmap = rotateBitmapAccordingToOrientation(bitmap, orientation)
            }
        } catch (e : IOException) {
            e.printStackTrace()
        }
        return bitmap
    }

    private fun rotateBitmapAccordingToOrientation(bitmap : Bitmap?, orientation : Int) : Bitmap? {
        // Only the 90, 180 and 270 degree EXIF values rotate; flips and other values keep the
        // bitmap as decoded.
        return when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> rotateBitmap(bitmap, 90)
            ExifInterface.ORIENTATION_ROTATE_180 -> rotateBitmap(bitmap, 180)
            ExifInterface.ORIENTATION_ROTATE_270 -> rotateBitmap(bitmap, 270)
            else -> bitmap
        }
    }

    private fun rotateBitmap(bitmap: Bitmap?, degrees: Int): Bitmap? {
        return if (bitmap == null) {
            null
        } else {
            val m = Matrix()
            m.postRotate(degrees.toFloat())
            // The matrix rotates the whole source, so for 90 or 270 degrees a 400x300 bitmap comes
            // back 300x400; filtering smooths the resampling.
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, m, true)
        }
    }
}
