/*
 * Holds a composable that stacks a clear icon above a single-line no-category label, both centered
 * horizontally inside 12 dp side and 8 dp top and bottom padding. The icon's content description
 * reuses the remove_from_category string, while the visible text is the no_category string.
 */
package com.cymeza.opusplayer3.composeutility.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.obdatec.utility.R

internal object NoCategoryIconLabel {


    val content: @Composable () -> Unit = {
        Column(
            modifier = Modifier
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The icon is sized to 28 dp, and its description is what accessibility services
            // announce for it.
            Icon(
                imageVector = Icons.Default.Clear,
                contentDescription = stringResource(R.string.remove_from_category),
                modifier = Modifier.size(28.dp)
            )
            // Arrangement.Top adds no gaps itself, so this spacer alone separates icon and label
            // by 8 dp.
            Spacer(modifier = Modifier.height(8.dp))
            // With maxLines 1 and Ellipsis, a long translation is cut off with an ellipsis rather
            // than wrapping and making the column taller.
            Text(
                stringResource(R.string.no_category),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}
