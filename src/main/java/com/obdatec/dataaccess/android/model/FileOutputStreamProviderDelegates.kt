/*
 * Name of the empty marker file that tells media scanners to skip its directory.
 */
package com.obdatec.dataaccess.android.model

const val NO_MEDIA_FILE_NAME = ".nomedia"
