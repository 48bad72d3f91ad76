/*
 * Shows the are_you_sure string as one Text whose font size follows the body-large style of the
 * current Material theme.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.obdatec.utility.R

@Composable
fun AreYouSureText(){
    // Only the font size is taken from bodyLarge, so other parts of that style, such as weight and
    // line height, are not applied.
    Text(
        text = stringResource(id = R.string.are_you_sure),
        fontSize = MaterialTheme.typography.bodyLarge.fontSize
    )
}
