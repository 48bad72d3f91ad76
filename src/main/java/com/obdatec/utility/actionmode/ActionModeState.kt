package com.obdatec.utility.actionmode

/**
 * State of action mode.
 *
 * @property enabled whether action mode is enabled.
 * @property selectedItems the items currently selected.
 */
data class ActionModeState<T>(val enabled: Boolean, val selectedItems: List<T>)
