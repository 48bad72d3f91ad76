package com.obdatec.audioplayer.android.viewmodel

/**
 * Starting size of the wave form, shared package-wide as a top-level constant.
 */
const val WAVE_FORM_INITIAL_SIZE = 500
