/*
 * Holds a column-scoped composable taking a nullable Category, a String and a callback; it ignores
 * all three and draws nothing.
 */
package com.cymeza.opusplayer3.composeutility.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.obdatec.dataaccess.model.database.Category

internal object EmptyCategoriesMenu {
    val content: @Composable ColumnScope.(Category?, String, () -> Unit) -> Unit = { _, _, _ -> }
}
