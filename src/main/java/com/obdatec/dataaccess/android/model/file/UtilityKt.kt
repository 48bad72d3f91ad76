/*
 * Turns a File into MediaData and MediaItem values and maps between mime types and StreamType.
 * getMediaItemFromFile builds the MediaData first and then derives the StreamType from its mime
 * type, while the prefix helpers go the other way, from StreamType values to mime type prefixes.
 */
package com.obdatec.dataaccess.android.model.file

import com.obdatec.dataaccess.model.DateFromStringProvider
import com.obdatec.dataaccess.model.MediaData
import com.obdatec.dataaccess.model.NameFromAddressProvider
import com.obdatec.dataaccess.model.StreamType
import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.dataaccess.model.toMediaDataSize
import com.obdatec.utility.file.fileutility.getMimeTypeFromFileName
import java.io.File

fun getMediaDataFromFile(file: File, dateFromStringProvider: DateFromStringProvider? = null,
                                 nameFromAddressProvider: NameFromAddressProvider? = null): MediaData {
    // A missing path already fails this first check, since isFile is false for a file that does
    // not exist.
    if(!file.isFile)
        throw IllegalArgumentException("The file ${file.absoluteFile} is not a file")
    if(!file.exists())
        throw IllegalArgumentException("The file ${file.absoluteFile} does not exist")

    val fileName = file.name
    var displayName: String = fileName
    // The name provider is asked with the absolute path; if it returns null the plain file name
    // stays as displayName.
    nameFromAddressProvider?.let { provider ->
        val fileAddress = file.absolutePath
        provider.getName(fileAddress)?.let {
            displayName = it
        }
    }
    val mimeType = getMimeTypeFromFileName(fileName)
    // Holds the parent folder's absolute path, or null when the file has no parent.
    val relativePath = file.parentFile?.absolutePath
    val size = file.length()
    var dateOfCreation = file.lastModified()
    var dateOfCreationFromString: Long? = null
    // The date provider reads only the file name, not its path.
    dateFromStringProvider?.let {
        dateOfCreationFromString = it.getDate(fileName)
    }

    // Without providers, the raw file name and the modification time are used. A size of 2 GiB
    // or more is kept at the largest Int instead of wrapping to a negative or smaller value.
    return MediaData(nameFromAddressProvider?.chooseName(fileName, displayName) ?: fileName,
        mimeType, relativePath, null, null, size.toMediaDataSize(),
        dateFromStringProvider?.chooseDate(dateOfCreation, dateOfCreationFromString) ?: dateOfCreation
    )
}

fun getMediaItemFromFile(file: File, fromNameDateProvider: DateFromStringProvider? = null,
                                 nameFromAddressProvider: NameFromAddressProvider? = null): MediaItem{
    val fileData = getMediaDataFromFile(file, fromNameDateProvider, nameFromAddressProvider)
    // For example a mime type of video/mp4 yields StreamType.VIDEO; the item's address is the
    // file's absolute path.
    val streamType = getStreamTypeFromMimeType(fileData.mimeType)
    val fileAddress = file.absolutePath
    return MediaItem(fileAddress, streamType, fileData)
}

fun getStreamTypeFromMimeType(mimeType: String): StreamType {
    return when {
        // Matching is by prefix only, so a mime type not starting with audio, video or image, such
        // as application/pdf, becomes UNDEFINED.
        mimeType.startsWith("audio") -> StreamType.AUDIO
        mimeType.startsWith("video") -> StreamType.VIDEO
        mimeType.startsWith("image") -> StreamType.IMAGE
        else -> StreamType.UNDEFINED
    }
}

fun getMimeTypePrefixFromStreamType(streamType: StreamType): String{
    return when(streamType){
        StreamType.AUDIO -> "audio"
        StreamType.VIDEO -> "video"
        StreamType.IMAGE -> "image"
        else -> "*"
    }
}

fun getListOfMimeTypePrefixFromStreamTypeList(streamTypeList: List<StreamType>): List<String>{
    val mimeTypeList: MutableList<String> = mutableListOf()
    for(streamType in streamTypeList){
        val mimeTypePrefix = getMimeTypePrefixFromStreamType(streamType)
        // Duplicates are dropped while first-seen order is kept: [UNDEFINED, AUDIO, UNDEFINED]
        // gives [*, audio].
        if(!mimeTypeList.contains(mimeTypePrefix))
            mimeTypeList.add(mimeTypePrefix)
    }
    return mimeTypeList
}
