/*
 * Maps a category to a composable that takes a modifier and draws that category's icon through
 * CategoryIconModifierContent.
 */
package com.cymeza.opusplayer3.medialist

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.obdatec.dataaccess.model.database.Category

object CategoryIconContentFactory : (Category) -> (@Composable (Modifier) -> Unit) {
    override fun invoke(category: Category): @Composable (Modifier) -> Unit {
        return { CategoryIconModifierContent(category)(it) }
    }
}
