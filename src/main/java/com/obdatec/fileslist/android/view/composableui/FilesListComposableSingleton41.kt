package com.obdatec.fileslist.android.view.composableui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object FilesListComposableSingleton41 {
    /**
     * The description "Favorites" is a literal rather than a resource, so it stays untranslated.
     */
    val `lambda-1`: @Composable () -> Unit = {
        Icon(
            Icons.Default.Favorite,
            "Favorites"
        )
    }
}
