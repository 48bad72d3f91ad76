/*
 * Collects helper routines shared by the player's screens. These cover public folder paths, intent
 * checks and audio source loading, media duration lookup, reading lists saved under older
 * preference names, voice note folder discovery, permission dialogs, record conversions and
 * billing helpers. Audio loading runs in a fixed order: the supported-format table is set up, a
 * SourceFromFile is built from the intent, its duration is resolved, and then the caller's
 * callbacks run. Duration lookup tries the media extractor and then the metadata retriever,
 * treating zero or negative results as missing. Almost every helper is stateless and reads only
 * what its Context, intent or arguments give it.
 */
package com.cymeza.opusplayer3

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.widget.Toast
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.cymeza.opusplayer3.filelist.ToStringColorEncoder
import com.cymeza.opusplayer3.medialist.MediaListScreenActivity
import com.cymeza.sqlitedatabase.RecordBuilder
import com.cymeza.sqlitedatabase.voicenotesgroups.GroupRecord
import com.cymeza.sqlitedatabase.voicenotesgroups.GroupTable
import com.obdatec.dataaccess.model.database.Category
import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.feature.useroptions.android.model.NewRecordManager
import com.obdatec.feature.useroptions.model.OfferType
import com.obdatec.feature.useroptions.model.ProductOffer
import com.obdatec.fileslist.android.view.MediaItemContainerData
import com.obdatec.mediacodec.android.utility.MediaUtility
import com.obdatec.mediacodec.model.exception.CodecException
import com.obdatec.utility.AudioTime
import com.obdatec.utility.android.GeneralPermissionRequesterWithInfoMessages
import com.obdatec.utility.android.SharedPrefListsSaver
import com.obdatec.utility.android.WhatsAppVoiceNotesPathsGetter
import com.obdatec.utility.file.FileExtensionValidator
import com.obdatec.utility.file.FilePathWithForbiddenPath
import com.obdatec.utility.file.OpusHeaderCondition
import com.obdatec.utility.file.SourceFromFile
import java.io.File
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

object Utility {


	/**
	 * Carries what startMainActivity needs to open the media list. When withVideoTrack is true,
	 * the image is chosen in a fixed order: imageResourceId first, then imageFilePath, then
	 * imageUri; the first non-null one wins.
	 */
	data class NewRecordParameters (
		val uri: String,
		val filePath: String?,
		val withVideoTrack: Boolean,
		val imageResourceId: Int?,
		val imageFilePath: String?,
		val imageUri: String?,
		val displayName: String?,
	)


	/**
	 * On API 29 (Q) and above this returns a path relative to storage, such as
	 * "Music/<folder_name>", built from the public Music folder's name. Below Q it returns
	 * folder_name alone.
	 */
	fun getDirectoryPathForAudioAccordingToAndroidVersion(context: Context): String {
		return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			getAppPublicFolderAudiosRelativePath(context)
		} else {
			getRelativePathForAndroid9Less(context)
		}
	}

	/**
	 * Same split as the audio variant, but it uses the public Movies folder on Q and above.
	 */
	fun getDirectoryPathForVideoAccordingToAndroidVersion(context: Context): String {
		return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			getAppPublicFolderVideosRelativePath(context)
		} else {
			getRelativePathForAndroid9Less(context)
		}
	}

	/**
	 * Same split as the audio variant, but it uses the public Pictures folder on Q and above.
	 */
	fun getDirectoryPathForImageAccordingToAndroidVersion(context: Context): String {
		return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			getAppPublicFolderImagesRelativePath(context)
		} else {
			getRelativePathForAndroid9Less(context)
		}
	}

	/**
	 * Keeps only the last path segment of the public Music directory. The !! throws if
	 * musicDirectoryPath is null.
	 */
	val musicFolderName: String
		get() = File(musicDirectoryPath!!).name

	val videoFolderName: String
		get() = File(videoDirectoryPath!!).name

	val imageFolderName: String
		get() = File(imageDirectoryPath!!).name

	/**
	 * Reads the platform public Music directory each time it is accessed and is null when the
	 * platform returns no directory.
	 */
	val musicDirectoryPath: String?
		get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)?.absolutePath

	val videoDirectoryPath: String?
		get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)?.absolutePath

	val imageDirectoryPath: String?
		get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)?.absolutePath

	/**
	 * Joins the public folder's short name with the app folder resource, so the result is relative
	 * and not absolute.
	 */
	fun getAppPublicFolderAudiosRelativePath(context: Context): String {
		return musicFolderName + File.separator + context.resources.getString(R.string.folder_name)
	}

	fun getAppPublicFolderVideosRelativePath(context: Context): String {
		return videoFolderName + File.separator + context.resources.getString(R.string.folder_name)
	}

	fun getAppPublicFolderImagesRelativePath(context: Context): String {
		return imageFolderName + File.separator + context.resources.getString(R.string.folder_name)
	}

	/**
	 * Returns true only when the audio source value read from the intent is exactly "file". A null
	 * intent gives false.
	 */
	fun checkIfThereIsConversionToBeMade(context: Context?, intent: Intent?): Boolean {
		if (intent == null) return false
		if (com.obdatec.feature.useroptions.android.Utility.getAudioSourceStringValue(intent, null) == "file") {
			return true
		}
		return false
	}

	/**
	 * Data in extras takes precedence over intent.data. Any failure to resolve or open the address
	 * yields false, not an exception.
	 */
	fun checkIfThereIsAccessToAudioFile(context: Context?, intent: Intent?): Boolean {
		if (intent == null) return false
		if (context != null && intent.extras != null) {
			return try {
				val audioSourceFileAddress =
					com.obdatec.feature.useroptions.android.Utility.getAudioSourceFileAddress(
						intent,
						null
					)
						?: return false
				// A plain file that exists is accepted without opening it. Otherwise the same
				// string is parsed as a content URI and probed by opening a stream.
				if (File(audioSourceFileAddress).exists()) return true
				val ecgsFile = context.contentResolver.openInputStream(
					Uri.parse(audioSourceFileAddress)
				)
				// A null stream from the resolver still counts as accessible, because only a
				// thrown exception makes the result false.
				ecgsFile?.close()
				true
			} catch (e: Exception) {
				e.printStackTrace()
				false
			}
		} else if (context != null && intent.data != null) {
			return try {
				// Used when there are no extras. The URI is only opened and closed to prove that
				// it can be read.
				val ecgsFile = context.contentResolver.openInputStream(intent.data!!)
				ecgsFile?.close()
				true
			} catch (e: Exception) {
				e.printStackTrace()
				false
			}
		}
		return false
	}

	/**
	 * Scanning runs on a new thread so the caller does not wait. An empty path is skipped, and no
	 * completion callback is given.
	 */
	fun scanNewFile(context: Context, filePath: String) {
		Thread {
			if ("" != filePath) {
				MediaScannerConnection.scanFile(
					context,
					arrayOf(filePath),
					null,
					null
				)
			}
		}.start()
	}

	@Throws(IOException::class)
	fun getDuration(context: Context, source: SourceFromFile): AudioTime {
		val durationMillis = MediaUtility.getDurationFromMediaMetadataRetriever(context, source)
		if (durationMillis != 0L) {
			return AudioTime(durationMillis)
		}
		val durationMicro = MediaUtility.getDurationInMicrosecondsFromMediaExtractor(source)
		if (durationMicro != 0L) {
			return AudioTime(durationMicro / 1000)
		}
		return AudioTime(0)
	}

	/**
	 * Opens MediaListScreenActivity through NewRecordManager and passes either an audio-only
	 * record or a record with a video track plus an image.
	 */
	fun startMainActivity(currentActivity: Activity, newRecordParameters: NewRecordParameters) {
		val newRecordManager =
			NewRecordManager(
				currentActivity,
				MediaListScreenActivity::class.java
			) {
				// CLEAR_TOP with SINGLE_TOP reuses an existing media list instance and drops the
				// activities above it instead of stacking a new copy.
				it.setFlags(
					Intent.FLAG_ACTIVITY_NEW_TASK
							or Intent.FLAG_ACTIVITY_CLEAR_TOP
							or Intent.FLAG_ACTIVITY_SINGLE_TOP
				)
			}

		val fileUri: String = newRecordParameters.uri
		val filePath: String? = newRecordParameters.filePath
		if (!newRecordParameters.withVideoTrack) {
			newRecordManager.startNextActivityWithoutVideoTrack(fileUri, filePath)
		} else {
			val imageResourceId: Int? = newRecordParameters.imageResourceId
			val imageFilePath: String? = newRecordParameters.imageFilePath
			val imageUri: Uri? = newRecordParameters.imageUri?.let { Uri.parse(it) }
			val videoName: String? = newRecordParameters.displayName
			if (imageResourceId != null) {
				// Image from resource
				newRecordManager.startNextActivityWithVideoTrack(
					fileUri,
					filePath,
					imageResourceId,
					videoName
				)
			} else if (imageFilePath != null) {
				// Image from file
				newRecordManager.startNextActivityWithVideoTrack(
					fileUri,
					filePath,
					imageFilePath,
					videoName
				)
			} else if (imageUri != null) {
				// Image from URI
				newRecordManager.startNextActivityWithVideoTrack(
					fileUri,
					filePath,
					imageUri,
					videoName
				)
			} else {
				// No image selected
				newRecordManager.startNextActivityWithoutVideoTrack(fileUri, filePath)
			}
		}

	}

	/**
	 * Used below API 29, where the app folder name is used on its own, with no public-folder
	 * prefix.
	 */
	private fun getRelativePathForAndroid9Less(context: Context): String {
		return context.resources.getString(R.string.folder_name)
	}

	// MONETIZATION things

	fun getLocalizedPriceAndPeriod(
		context: Context,
		pricingPhase: ProductDetails.PricingPhase,
		withoutNumberIfOne: Boolean = false
	): String {
		// The price text is already formatted by the billing library. Only the billing period
		// needs to be turned into localized text.
		val priceDisplayText: String = pricingPhase.formattedPrice
		val periodDisplayText: String = com.obdatec.utility.android.Utility.parseBillingPeriod(context, pricingPhase.billingPeriod, withoutNumberIfOne)
		return context.getString(
			com.obdatec.utility.R.string.price_and_period,
			priceDisplayText,
			periodDisplayText
		)
	}

	/**
	 * Prefers the purchaseState field from the purchase's raw JSON over Purchase.purchaseState.
	 */
	fun getUnmaskedPurchaseState(purchase: Purchase): Int {
		var state = purchase.purchaseState
		try {
			val json = JSONObject(purchase.originalJson)
			// If the key is missing, optInt gives 1. If the JSON cannot be parsed, the catch keeps
			// the value from purchase.purchaseState.
			state = json.optInt("purchaseState", 1)
		} catch (e: JSONException) {
			e.printStackTrace()
		}
		return state
	}

	// MEDIA ITEM CONTAINER DATA

	fun getMediaItemListFromMediaItemContainerDataList(containerData: List<MediaItemContainerData>): List<MediaItem> {
		// Keeps list order and returns one MediaItem for each container.
		return containerData.map { it.mediaItem }
	}

	/**
	 * Returns containers in the order of items, matched by MediaItem.address. For example, items
	 * [a, c] with containers for [a, b] give [container(a)] plus onMissing(c) if onMissing is
	 * given. Without onMissing, c is dropped.
	 */
	fun extractMediaItemContainersFromList(
		items: List<MediaItem>,
		containers: List<MediaItemContainerData>,
		onMissing: ((MediaItem) -> MediaItemContainerData)? = null
	): List<MediaItemContainerData> {
		// If two containers share an address, associateBy keeps the last one.
		val containerByAddress = containers.associateBy { it.mediaItem.address }
		return items.mapNotNull { item ->
			containerByAddress[item.address] ?: onMissing?.invoke(item)
		}
	}

	/**
	 * Needs both INTERNET and VALIDATED. A network that is connected but has not passed the
	 * platform's connectivity check returns false.
	 */
	fun Context.hasValidatedInternet(): Boolean {
		val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
		val network = cm.activeNetwork ?: return false
		val capabilities = cm.getNetworkCapabilities(network) ?: return false

		return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
				capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
	}

	/**
	 * Declared inline, so the lambdas can return from the caller. The extension table is loaded
	 * from resources before the source is built and checked. onSourceRetrieved always runs just
	 * before onSourceAndDurationAvailable.
	 */
	inline fun getSourceAndDurationFromIntent(
		activity: Activity,
		intent: Intent,
		onErrorRetrievingAudioSource: () -> Unit,
		onSourceRetrieved: (audioSource: SourceFromFile) -> Unit,
		onSourceAndDurationAvailable: (audioSource: SourceFromFile, duration: AudioTime) -> Unit,
	) {
		// Only ACTION_SEND and ACTION_VIEW intents carry a source to read. Any other action goes
		// straight to the error callback.
		if (intent.action != Intent.ACTION_SEND && intent.action != Intent.ACTION_VIEW) {
			onErrorRetrievingAudioSource()
		} else {
			try {
				FileExtensionValidator.setSupportedFileExtensionFromResources(
					activity,
					R.array.supported_file_descriptions,
					R.array.supported_file_extensions,
					R.array.supported_file_magic_number,
					R.array.supported_file_mn_offset
				)
				val audioSource = SourceFromFile.getSourceFromIntent(intent, activity)
				// Duration is worked out before the source is validated. A null duration is later
				// passed on as AudioTime(0).
				var duration: AudioTime? = audioSource?.let {
					getDurationFromSource(
						activity,
						it
					)
				}

				// When no source can be built, only the "not supported" toast is shown. None of
				// the three callbacks runs in this branch.
				if (audioSource == null) {
					val toast = Toast.makeText(activity, activity.resources.getString(R.string.error_not_supported), Toast.LENGTH_LONG)
					toast.show()
				} else if (audioSource.fileExtension != null && audioSource.fileExtension != "") {
					onSourceRetrieved(audioSource)
					onSourceAndDurationAvailable(audioSource, duration ?: AudioTime(0L))
				} else if (FileExtensionValidator.validateFileExtension(
						audioSource.sourceStream,
						"",
						OpusHeaderCondition(audioSource)
					)
				) {
					onSourceRetrieved(audioSource)
					onSourceAndDurationAvailable(audioSource, duration ?: AudioTime(0L))
				} else {
					val toast = Toast.makeText(activity, activity.resources.getString(R.string.error_not_supported), Toast.LENGTH_LONG)
					toast.show()
				}
			} catch (e: IOException) {
				e.printStackTrace()
				val toast = Toast.makeText(activity, activity.resources.getString(R.string.error_while_reading), Toast.LENGTH_LONG)
				toast.show()
				onErrorRetrievingAudioSource()
			} catch (e: IllegalStateException) {
				e.printStackTrace()
				val toast = Toast.makeText(activity, activity.resources.getString(R.string.error_cant_open), Toast.LENGTH_LONG)
				toast.show()
				onErrorRetrievingAudioSource()
			} catch (e: SecurityException) {
				e.printStackTrace()
				val toast = Toast.makeText(activity, activity.resources.getString(R.string.error_cant_open), Toast.LENGTH_LONG)
				toast.show()
				onErrorRetrievingAudioSource()
			}

		}
	}

	@Throws(IOException::class)
	fun getDurationFromSource(context: Context, source: SourceFromFile): AudioTime? {
		var duration: AudioTime? = null
		try {
			val mimeType = MediaUtility.getMimeTypeFromFile(source)
			// The detected MIME type is stored on the source before the duration lookup, and only
			// when it is non-empty.
			if (mimeType != null && "" != mimeType) source.mimeType = mimeType
			if (!isDurationAvailableFromFile(source) { newDuration ->
					duration = newDuration
				}
			) {
				// This fallback calls getDuration, which tries the retriever and then the
				// extractor again.
				duration = tryToRetrieveDurationFromMediaMetadataRetriever(context, source)
			}
		} catch (e: CodecException) {
			e.printStackTrace()
		}
		return duration
	}

	/**
	 * Reports through the callback only when the extractor gives more than 0 µs. The value is
	 * divided by 1000, so 1,999 µs becomes AudioTime(1).
	 */
	private fun isDurationAvailableFromFile(file: SourceFromFile, onDurationProvided: (duration: AudioTime) -> Unit): Boolean {
		val durationInMicrosecond = MediaUtility.getDurationInMicrosecondsFromMediaExtractor(file)
		val isDurationAvailable = durationInMicrosecond > 0
		if (isDurationAvailable) onDurationProvided(AudioTime(durationInMicrosecond / 1000))
		return isDurationAvailable
	}

	/**
	 * Turns a non-positive getDuration result, or an IOException, into null. This lets
	 * getDurationFromSource tell the difference between "no duration" and a real value.
	 */
	private fun tryToRetrieveDurationFromMediaMetadataRetriever(context: Context, file: SourceFromFile): AudioTime? {
		var retrievedDuration: AudioTime? = null
		try {
			retrievedDuration = getDuration(context, file)
			val durationInMilliseconds = retrievedDuration.timeInMilliseconds
			if (durationInMilliseconds <= 0) {
				retrievedDuration = null
			}
		} catch (e: IOException) {
			e.printStackTrace()
		}

		return retrievedDuration
	}

	// OLD PROJECT SHARED PREFERENCES

	fun getFilePathOrUriListFromOldProjectSharedPreferences(context: Context): MutableList<FilePathWithForbiddenPath> {
		val oldProjectFileListPreferencesName = context.resources.getString(R.string.old_project_shared_preferences_name)
		val preferences = context.getSharedPreferences(oldProjectFileListPreferencesName, Context.MODE_PRIVATE)

		val numberOfVnPathPreferenceKey = context.resources.getString(R.string.old_project_number_of_vn_path_preference_key)
		val vnPathPreferencePrefixKey = context.resources.getString(R.string.old_project_vn_path_preference_prefix_key)
		val vnAvoidPathPreferencePrefixKey = context.resources.getString(R.string.old_project_vn_avoid_path_preference_prefix_key)

		val numberOfVnPath = preferences.getInt(numberOfVnPathPreferenceKey, 0)
		val vnPathList = mutableListOf<FilePathWithForbiddenPath>()
		for (i in 0 until numberOfVnPath) {
			val vnPath = preferences.getString(vnPathPreferencePrefixKey + i, null)
			val vnAvoidPathSet = preferences.getStringSet(vnAvoidPathPreferencePrefixKey + i, null)
			// A missing set of excluded paths becomes an empty list, so only a missing path string
			// makes an index be skipped.
			val vnAvoidPathList = vnAvoidPathSet?.toList() ?: emptyList()
			if (vnPath != null) {
				vnPathList.add(
					FilePathWithForbiddenPath(vnPath, vnAvoidPathList)
				)
			}
		}
		return vnPathList
	}

	/**
	 * Every path gets the same forbiddenKeywords list instance, so all entries share one set of
	 * excluded keywords.
	 */
	fun getAdvancedOptionsFilePathWithForbiddenPathListFromOldProjectSharedPreferences(context: Context): List<FilePathWithForbiddenPath> {
		val advancedOptionsPreferencesName = context.resources.getString(R.string.old_project_advanced_options_shared_preferences_name)
		val preferencesKeyPrefix = context.resources.getString(R.string.old_project_list_saver_key_prefix)
		val listSaverSharedPrefs = SharedPrefListsSaver(context, advancedOptionsPreferencesName, preferencesKeyPrefix)
		val voiceNotePath = mutableListOf<String>()
		val forbiddenKeywords = mutableListOf<String>()
		// loadLists fills both lists in place, and they are only read after this call.
		listSaverSharedPrefs.loadLists(voiceNotePath, forbiddenKeywords)
		val filePathWithForbiddenPathList = mutableListOf<FilePathWithForbiddenPath>()
		for (path: String in voiceNotePath) {
			filePathWithForbiddenPathList.add(
				FilePathWithForbiddenPath(
					path,
					forbiddenKeywords
				)
			)
		}
		return filePathWithForbiddenPathList
	}

	/**
	 * Only the path list is wanted. A fresh list is passed to take the keyword list, which is then
	 * discarded.
	 */
	fun getAdvancedOptionsFilePathListFromOldProjectSharedPreferences(context: Context): List<String> {
		val advancedOptionsPreferencesName = context.resources.getString(R.string.old_project_advanced_options_shared_preferences_name)
		val preferencesKeyPrefix = context.resources.getString(R.string.old_project_list_saver_key_prefix)
		val listSaverSharedPrefs = SharedPrefListsSaver(context, advancedOptionsPreferencesName, preferencesKeyPrefix)
		val voiceNotePath = mutableListOf<String>()
		listSaverSharedPrefs.loadLists(voiceNotePath, mutableListOf<String>())
		return voiceNotePath
	}

	/**
	 * Any exception from the package lookup, including the package not being found, gives false.
	 * Flag 0 asks for no extra package details.
	 */
	fun isInstalled(context: Context, pkg: String): Boolean = try {
		context.packageManager.getPackageInfo(pkg, 0)
		true
	} catch (_: Exception) { false }

	/**
	 * The folder lookup runs on the IO dispatcher, so calling this from the main thread does not
	 * block it.
	 */
	suspend fun findOrSuggestWhatsAppVoiceNoteFolders(context: Context): List<String> =
		withContext(Dispatchers.IO) {
			WhatsAppVoiceNotesPathsGetter().getWhatsAppVoiceNotesPaths(context)
		}

	// Checks the known WhatsApp voice note folders under the usual external storage roots
	fun findWhatsAppVoiceNotesCandidatesLegacy(): List<String> {
		// These root strings can point at the same storage, so one folder may be found under more
		// than one root path.
		val storageRoots = listOf(
			"/storage/emulated/0",
			"/sdcard",
			"/storage/self/primary"
		).distinct()
		val voiceNotesRelativePaths = listOf(
			"WhatsApp/Media/WhatsApp Voice Notes",
			"Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Voice Notes",
			"WhatsApp Business/Media/WhatsApp Business Voice Notes",
			"Android/media/com.whatsapp.w4b/WhatsApp Business/Media/WhatsApp Business Voice Notes"
		)
		val candidates = mutableListOf<String>()
		// Checks every root with every relative path (3 × 4 = 12 locations) and keeps only folders
		// that exist and can be read.
		for (root in storageRoots) {
			for (relativePath in voiceNotesRelativePaths) {
				val directory = File("$root/$relativePath")
				if (directory.isDirectory && directory.canRead()) {
					candidates.add(directory.absolutePath)
				}
			}
		}
		// distinct removes only identical path strings. The same folder reached through different
		// roots stays as separate entries.
		return candidates.distinct()
	}

	/**
	 * Shows permission explanations as an AlertDialog, taking all text from the given provider.
	 * The OK listener runs when the positive button is pressed.
	 */
	class DialogInformUserSystem(private val informUserSystemTextProvider: InformUserSystemTextProvider) : GeneralPermissionRequesterWithInfoMessages.InformUserSystem {
		override fun informUserAboutPermission(activity: Activity, onOkButtonPressedListener: GeneralPermissionRequesterWithInfoMessages.OnOkButtonPressedListener?, notGrantedPermission: String?, isPermanentlyDenied: Boolean) {
			val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
			val title: String? = informUserSystemTextProvider.getTitle(notGrantedPermission, isPermanentlyDenied)
			val message = informUserSystemTextProvider.getMessage(notGrantedPermission, isPermanentlyDenied)
			val okButtonString = informUserSystemTextProvider.getOkButtonText(
				notGrantedPermission, isPermanentlyDenied
			)
			val okButtonActualString: String
			// A null or empty button label falls back to the literal "OK".
			okButtonActualString = if (okButtonString == null || "" == okButtonString) {
				"OK"
			} else {
				okButtonString
			}
			// A null title leaves the dialog without a title instead of showing an empty one.
			if (title != null) {
				builder.setTitle(title)
			}
			builder.setMessage(message)
				.setPositiveButton(okButtonActualString) { dialog: DialogInterface?, which: Int ->
					if (onOkButtonPressedListener != null) {
						onOkButtonPressedListener.onOkButtonPressed()
					}
				}
			val alertDialog = builder.create()
			alertDialog.show()
		}
	}

	/**
	 * Supplies dialog text based on the denied permission and on whether the denial is permanent.
	 * Returning null for the title means no title is shown.
	 */
	interface InformUserSystemTextProvider {
		fun getTitle(notGrantedPermission: String?, isPermanentlyDenied: Boolean): String?
		fun getMessage(notGrantedPermission: String?, isPermanentlyDenied: Boolean): String?
		fun getOkButtonText(notGrantedPermission: String?, isPermanentlyDenied: Boolean): String?
	}

	/**
	 * Fixes the title and button text for every permission, using separate titles for a normal and
	 * a permanent denial. Subclasses supply only the message.
	 */
	abstract class SimpleTitleInformUserSystemTextProvider(val activity: Activity) : InformUserSystemTextProvider {
		override fun getTitle(notGrantedPermission: String?, isPermanentlyDenied: Boolean): String? {
			return if (isPermanentlyDenied)
				activity.resources.getString(R.string.title_main_activity_perm_declined)
			else activity.resources.getString(R.string.title_main_activity_declined)
		}

		override fun getOkButtonText(notGrantedPermission: String?, isPermanentlyDenied: Boolean): String? {
			return activity.resources.getString(R.string.ok_button_permission_dialog)
		}
	}

	class ReadAudioAndWriteStorageInformUserSystemTextProvider(activity: Activity) : SimpleTitleInformUserSystemTextProvider(activity) {
		/**
		 * Handles write storage, read media audio and read external storage. Any other permission,
		 * or null, gives a null message.
		 */
		override fun getMessage(notGrantedPermission: String?, isPermanentlyDenied: Boolean): String? {
			if (notGrantedPermission == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
				return if (isPermanentlyDenied)
					activity.resources.getString(R.string.message_write_ext_st_new_files_perm_declined)
				else activity.resources.getString(R.string.message_write_ext_st_new_files_declined)
			} else if (notGrantedPermission == Manifest.permission.READ_MEDIA_AUDIO) {
				return if (isPermanentlyDenied)
					activity.resources.getString(R.string.message_read_media_audio_perm_declined)
				else activity.resources.getString(R.string.message_read_media_audio_declined)
			} else if (notGrantedPermission == Manifest.permission.READ_EXTERNAL_STORAGE) {
				return if (isPermanentlyDenied)
					activity.resources.getString(R.string.message_read_ext_st_audio_perm_declined)
				else activity.resources.getString(R.string.message_read_ext_st_audio_declined)
			}
			return null
		}
	}

	class OnlyReadAudioInformUserSystemTextProvider(activity: Activity) : SimpleTitleInformUserSystemTextProvider(activity) {
		/**
		 * Same as the read-and-write provider but without write storage, which gets a null message
		 * here.
		 */
		override fun getMessage(notGrantedPermission: String?, isPermanentlyDenied: Boolean): String? {
			if (notGrantedPermission == Manifest.permission.READ_EXTERNAL_STORAGE) {
				return if (isPermanentlyDenied)
					activity.resources.getString(R.string.message_read_ext_st_audio_perm_declined)
				else activity.resources.getString(R.string.message_read_ext_st_audio_declined)
			} else if (notGrantedPermission == Manifest.permission.READ_MEDIA_AUDIO) {
				return if (isPermanentlyDenied)
					activity.resources.getString(R.string.message_read_media_audio_perm_declined)
				else activity.resources.getString(R.string.message_read_media_audio_declined)
			}
			return null
		}
	}

	/**
	 * The color is passed in separately because GroupRecord has no color field. toGroupRecord
	 * stores it inside additionalText instead.
	 */
	fun GroupRecord.toCategory(color: Int?): Category {
		return Category(
			groupID,
			name,
			iconFilePath,
			color,
			additionalText
		)
	}

	fun Category.toGroupRecord(toStringColorEncoder: ToStringColorEncoder): GroupRecord {
		// Text and color are packed together into one string. A null text is encoded as "".
		val mediaDataInAdditionalText = toStringColorEncoder.encodeColor(text ?: "", color)
		// Builds a new record from the group table instead of changing an existing one. A null
		// icon path becomes "".
		return (RecordBuilder.getInstance(GroupTable.getTable()) as GroupRecord).apply {
			groupID = this@toGroupRecord.id
			name = this@toGroupRecord.name
			iconFilePath = this@toGroupRecord.iconFilePath ?: ""
			additionalText = mediaDataInAdditionalText
		}
	}

	@Throws(
		IllegalAccessException::class,
		InstantiationException::class,
		NoSuchMethodException::class,
		InvocationTargetException::class
	)
	/**
	 * Returns a new GroupRecord with the given id and the other fields copied, leaving the
	 * receiver unchanged. A null icon path becomes "".
	 */
	fun GroupRecord.changeId(newId: Int): GroupRecord {
		return (RecordBuilder.getInstance(GroupTable.getTable()) as GroupRecord).apply {
			groupID = newId
			name = this@changeId.name
			iconFilePath = this@changeId.iconFilePath ?: ""
			additionalText = this@changeId.additionalText
		}
	}


	// PREMIUM ACCOUNT ALTERNATIVE OFFER

	fun List<ProductOffer>.removeOlderOffer(): List<ProductOffer> {
		// Removes only one-time purchase offers with this exact product id. Offers with the same
		// id but another offer type are kept.
		return this.filterNot { productOffer ->
			productOffer.offerType == OfferType.ONE_TIME_PURCHASE && productOffer.productId == "opus_player_premium" }
	}
}
