package com.obdatec.utility.android

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.obdatec.utility.R
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object Utility {
	/**
	 * modelClass is ignored and the cast is unchecked, so a T that is not the requested U fails
	 * with ClassCastException only where the result is used.
	 */
	fun <T> getFactory(viewModelConstructor: () -> T): ViewModelProvider.Factory {
		return object : ViewModelProvider.Factory {
			@Suppress("UNCHECKED_CAST")
			override fun <U : ViewModel> create(modelClass: Class<U>, extras: CreationExtras) =
				viewModelConstructor() as U
		}
	}

	/**
	 * Filters a list of app package names to include only those that can handle the given [intent].
	 *
	 * This method queries the [PackageManager] for activities that can resolve the [intent].
	 * It then iterates through the provided [packagesList] and includes a package name in the
	 * returned list only if it's present in the resolved activities.
	 *
	 * @param context The application context.
	 * @param intent The intent that the filtered applications must be able to handle.
	 * @param packagesList The list of app package names to filter.
	 * @return A list of app package names that can handle the given [intent] and are present in the [packagesList].
	 */
	fun filterAppPackagesListForIntent(
		context: Context,
		intent: Intent,
		packagesList: List<String>
	): List<String> {
		val packageManager = context.packageManager
		val resolveInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
		val filteredPackagesList = mutableListOf<String>()
		// The result keeps the order of packagesList, and duplicates in it are added only once.
		for (packageName in packagesList) {
			for (resolveInfo in resolveInfoList) {
				val resolvedPackageName = resolveInfo.activityInfo.packageName
				if (resolvedPackageName == packageName && !filteredPackagesList.contains(
						resolvedPackageName
					)
				) {
					filteredPackagesList.add(resolvedPackageName)
					break
				}
			}
		}
		return filteredPackagesList
	}

	fun getIconResourceIdFromAppPackage(resources: Resources, appPackage: String): Int {
		// The first matching package string wins; 0 for an unknown package is never a valid
		// resource id.
		return when (appPackage) {
			resources.getString(R.string.app_package_facebook) -> R.drawable.facebook_logo
			resources.getString(R.string.app_package_instagram) -> R.drawable.instagram_logo
			resources.getString(R.string.app_package_youtube) -> R.drawable.youtube_logo
			resources.getString(R.string.app_package_twitter) -> R.drawable.x_logo
			resources.getString(R.string.app_package_whatsapp) -> R.drawable.whatsapp_logo
			resources.getString(R.string.app_package_vk) -> R.drawable.vk_logo
			else -> 0
		}
	}

	fun getDescriptionStringFromAppPackage(resources: Resources, appPackage: String): String {
		return when (appPackage) {
			resources.getString(R.string.app_package_facebook) -> resources.getString(R.string.share_with_facebook)
			resources.getString(R.string.app_package_instagram) -> resources.getString(R.string.share_with_instagram)
			resources.getString(R.string.app_package_youtube) -> resources.getString(R.string.share_with_youtube)
			resources.getString(R.string.app_package_twitter) -> resources.getString(R.string.share_with_x)
			resources.getString(R.string.app_package_whatsapp) -> resources.getString(R.string.share_with_whatsapp)
			resources.getString(R.string.app_package_vk) -> resources.getString(R.string.share_with_vk)
			else -> ""
		}
	}

	inline fun setIntIfInBundle(
		bundle: Bundle,
		setValue: (Int) -> Unit,
		key: String,
		outOfRangeValue: Int
	) {
		// outOfRangeValue must be a value the key never legitimately holds: a stored value equal
		// to it is treated as absent.
		val value = bundle.getInt(key, outOfRangeValue)
		if (value != outOfRangeValue) {
			setValue(value)
		}
	}

	inline fun setFloatIfInBundle(
		bundle: Bundle,
		setValue: (Float) -> Unit,
		key: String,
		outOfRangeValue: Float
	) {
		// A NaN outOfRangeValue never compares equal, so setValue would run even when the key is
		// missing.
		val value = bundle.getFloat(key, outOfRangeValue)
		if (value != outOfRangeValue) {
			setValue(value)
		}
	}

	inline fun setStringIfInBundle(
		bundle: Bundle,
		setValue: (String) -> Unit,
		key: String,
		outOfRangeValue: String
	) {
		// The default is returned both when the key is missing and when it maps to null, so both
		// cases skip setValue.
		val value = bundle.getString(key, outOfRangeValue)
		if (value != outOfRangeValue) {
			setValue(value)
		}
	}

	inline fun setLongIfInBundle(
		bundle: Bundle,
		setValue: (Long) -> Unit,
		key: String,
		outOfRangeValue: Long
	) {
		val value = bundle.getLong(key, outOfRangeValue)
		if (value != outOfRangeValue) {
			setValue(value)
		}
	}

	/**
	 * Extracts a Uri from an Android Intent, searching in multiple potential locations.
	 *
	 * This function attempts to retrieve a Uri from an Intent using the following order of priority:
	 *
	 * 1. ClipData: If the Intent has ClipData, it takes the Uri of the first item.
	 * 2. Data URI: If the Intent has no ClipData, it takes the Intent's data field.
	 * 3. Extras Bundle: If no Uri was found so far, it iterates through all keys in the Intent's extras
	 * bundle, searching for a value that is an instance of a Uri.
	 *
	 * @param intent The Android Intent to extract the Uri from.
	 *
	 * @return The Uri found within the Intent, or null if no Uri is found.
	 */
	fun retrieveUriFromIntent(intent: Intent): Uri? {
		val clipData = intent.clipData
		// When ClipData is present, data is never consulted, even if the first item has no uri;
		// getItemAt(0) assumes at least one item.
		var uri = if (clipData != null) clipData.getItemAt(0).uri else intent.data
		if (uri == null) {
			val uriExtraBundle = intent.extras
			if (uriExtraBundle != null) {
				// keySet order is not defined, so with several Uri extras the one returned is
				// arbitrary.
				for (key in uriExtraBundle.keySet()) {
					val value = uriExtraBundle[key]
					if (value is Uri) {
						uri = value
						break
					}
				}
			}
		}
		return uri
	}

	fun getFileDirectoryForTemporaryFiles(context: Context): File {
		val directory = File(context.filesDir, "temp")
		// The result of mkdir is ignored, so an existing directory is returned as is.
		directory.mkdir()
		return directory
	}

	fun runOnMainDispatcher(coroutineScope: CoroutineScope, callback: () -> Unit) {
		// The callback always runs on Main; if the scope is cancelled before the switch, it never
		// runs.
		coroutineScope.launch(Dispatchers.IO) {
			withContext(Dispatchers.Main) {
				callback()
			}
		}
	}

	fun showText(context: Context, stringId: Int, length: Int) {
		Toast.makeText(
			context,
			context.resources.getString(stringId),
			length
		).show()
	}

	fun showTextOnMainDispatcher(
		context: Context,
		coroutineScope: CoroutineScope,
		stringId: Int,
		length: Int
	) {
		runOnMainDispatcher(coroutineScope) {
			showText(context, stringId, length)
		}
	}

	fun getAllAudioRelativePaths(context: Context): List<String> {
		// mutableSetOf keeps first-seen order, so the list follows the cursor order without
		// repeats.
		val audioPaths = mutableSetOf<String>() // Using a Set to avoid duplicates

		val projection = arrayOf(
			MediaStore.Audio.Media._ID,
			MediaStore.Audio.Media.RELATIVE_PATH
		)

		// Query the MediaStore for audio files
		context.contentResolver.query(
			MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
			projection,
			null,
			null,
			null
		)?.use { cursor ->
			val pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.RELATIVE_PATH)

			// A null cursor leaves the result empty; null and empty paths are skipped.
			while (cursor.moveToNext()) {
				val relativePath = cursor.getString(pathColumn)
				relativePath?.let {
					if (it.isNotEmpty()) {
						audioPaths.add(it)
					}
				}
			}
		}
		return audioPaths.toList()
	}

	fun parseBillingPeriod(context: Context, isoPeriod: String, withoutNumberIfOne: Boolean = false): String {
		// Only a single week, month or year count matches, e.g. "P3M"; "P1D" or "P1Y2M" come back
		// unchanged.
		val regex = Regex("^P(\\d+)([WMY])$")
		val matchResult = regex.matchEntire(isoPeriod) ?: return isoPeriod

		val (numberStr, unit) = matchResult.destructured
		// A count too large for an Int, e.g. "P99999999999M", also returns the input unchanged.
		val number = numberStr.toIntOrNull() ?: return isoPeriod

		return when {
			// "P1M" gives the plain month string here; otherwise "P1M" and "P3M" go through the
			// plurals with 1 and 3.
			withoutNumberIfOne && number == 1 -> {
				when (unit) {
					"W" -> context.resources.getString(R.string.week)
					"M" -> context.resources.getString(R.string.month)
					"Y" -> context.resources.getString(R.string.year)
					else -> isoPeriod
				}
			}
			else -> {
				when (unit) {
					"W" -> context.resources.getQuantityString(R.plurals.weeks, number, number)
					"M" -> context.resources.getQuantityString(R.plurals.months, number, number)
					"Y" -> context.resources.getQuantityString(R.plurals.years, number, number)
					else -> isoPeriod
				}
			}
		}
	}

	/**
	 * Checks if this `Intent` is a file URI intent.
	 *
	 * This extension function determines whether the `Intent` is a "file URI intent", which means that the intent is a local file URI.
	 *
	 * @receiver the `Intent` to check
	 * @return `true` if the `Intent` is a file URI intent, `false` otherwise
	 * @throws IllegalArgumentException if no URI can be retrieved from the intent.
	 * @see Intent.getUriFromIntent
	 */
	fun Intent.isFileUriIntent(): Boolean {
		// Throws instead of returning false when the intent carries no uri at all.
		val uri = getUriFromIntent()
			?: throw IllegalArgumentException("Can't retrieve a uri from this Intent")
		return ContentResolver.SCHEME_FILE == uri.scheme
	}

	/**
	 * Handles an `Intent` and retrieves a `Uri` from it.
	 *
	 * This extension function attempts to extract a `Uri` from the given `Intent` using the following priorities:
	 * - First, it tries to get the `Uri` from the intent's `ClipData`.
	 * - If no `Uri` was found, it tries to get the `Uri` from the intent's `data`.
	 * - If none of the above methods worked, it tries to get the `Uri` from the intent's `extras`.
	 *
	 * @receiver the `Intent` from which to retrieve the `Uri`
	 * @return a `Uri` object, or null if no `Uri` can be retrieved from the `Intent`
	 */
	fun Intent.getUriFromIntent(): Uri? {
		// Unlike retrieveUriFromIntent, an empty ClipData or a first item without a uri still
		// falls back to data.
		var uri = clipData?.getItemAt(0)?.uri
		if (uri == null) {
			uri = data
		}
		if (uri == null) {
			val uriExtraBundle = extras
			if (uriExtraBundle != null) {
				for (key in uriExtraBundle.keySet()) {
					// From API 33 the typed getParcelable is used; older levels read any
					// Parcelable and keep it only if it is a Uri.
					val value = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
						uriExtraBundle.getParcelable(key, Uri::class.java)
					} else {
						uriExtraBundle.getParcelable<Parcelable>(key) as? Uri
					}
					if (value != null) {
						uri = value
						break
					}
				}
			}
		}
		return uri
	}
}
