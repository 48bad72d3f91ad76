/*
 * Id reserved for the synthetic "No category" row in the filter list.
 */
package com.obdatec.fileslist.android.viewmodel

const val UNCATEGORIZED_ID = 0
