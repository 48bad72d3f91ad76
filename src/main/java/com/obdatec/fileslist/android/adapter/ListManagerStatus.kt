package com.obdatec.fileslist.android.adapter

/**
 * Defines the possible states of the [WithCoroutineListManagerAdapter] while providing media items.
 *
 * - [SEARCHING]:
 *   Reported when the adapter starts a search for media items.
 *
 * - [READY]
 */
enum class ListManagerStatus { SEARCHING, READY }
