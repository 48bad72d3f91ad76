/*
 * One menu entry: its label, its click action and a composable icon.
 */
package com.cymeza.opusplayer3.medialist

import androidx.compose.runtime.Composable

data class MenuOptionUiData(
    val title: String,
    val action: () -> Unit,
    val icon: @Composable () -> Unit,
)
