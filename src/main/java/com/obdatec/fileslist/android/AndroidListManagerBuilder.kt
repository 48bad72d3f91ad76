package com.obdatec.fileslist.android

// Maximum number of items sent in a single callback.
internal const val MAX_NUMBER_OF_ITEM_PER_CALLBACK = 100
