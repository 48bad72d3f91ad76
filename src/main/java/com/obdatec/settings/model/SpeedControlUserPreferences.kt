package com.obdatec.settings.model

/**
 * Class that represents the user's speed control selection be it for recording or playing a record
 */
data class SpeedControlUserPreferences(
    val speedControlEnabled: Boolean,
    val minSpeed: Float,
    val maxSpeed: Float
)
