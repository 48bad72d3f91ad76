package com.obdatec.fileslist.android.view.composableui
