/*
 * Provides Compose pieces: a pill-shaped search field, a float entry field that switches between a
 * read-only display and an editable string, a validator that routes a float string to one of four
 * callbacks, and a section whose body animates open and shut. None of the composables holds state
 * of its own. Text, edit mode and visibility come from the caller, and user actions go back only
 * through callbacks, so the caller must hoist and update that state for anything on screen to
 * change.
 */
package com.obdatec.utility.android.composableui.text

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.obdatec.utility.R
import kotlin.ranges.ClosedFloatingPointRange


/**
 * Close icon with a localized description, kept as a composable lambda so it can be passed
 * straight into an icon slot.
 */
val clearFilterIconComposable: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.Close,
        contentDescription = stringResource(R.string.clear_filter),
        tint = MaterialTheme.colorScheme.onSurface
    )
}


/**
 * A controlled field: each keystroke goes to search, and the shown text changes only when the
 * caller passes a new currentFilterKeyword.
 */
@Composable
internal fun SearchTextField(
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.secondaryContainer,
    currentFilterKeyword: String,
    search: (String) -> Unit
) {
    val typography = MaterialTheme.typography.bodyLarge
    // The container is the same color whether focused or not, and every indicator is transparent,
    // so no underline is drawn in any state.
    val textFieldColors = TextFieldDefaults.colors(
        focusedContainerColor = color,
        unfocusedContainerColor = color,
        focusedIndicatorColor = Color.Transparent,
        unfocusedIndicatorColor = Color.Transparent,
        disabledIndicatorColor = Color.Transparent,
        cursorColor = Color.Transparent
    )
    // A 32.dp corner radius turns a single-line field into a pill shape.
    val roundedShape = RoundedCornerShape(32.dp)
    // Uri keyboard type with a Done action, so the keyboard offers a finish key instead of a
    // newline.
    val textFieldKeyboardOptions = KeyboardOptions.Default.copy(
        keyboardType = KeyboardType.Uri,
        imeAction = ImeAction.Done
    )

    // The trailing clear icon appears only while the keyword is non-empty, and tapping it sends an
    // empty string to search, which the caller treats like any other edit.
    TextField(
        modifier = modifier,
        value = currentFilterKeyword,
        onValueChange = { search(it) },
        textStyle = typography,
        leadingIcon = { Icon(Icons.Filled.Search, null, tint = MaterialTheme.colorScheme.onSurface) },
        trailingIcon = {
            if (currentFilterKeyword != "")
                Icon(
                    modifier = Modifier.clickable { search("") },
                    imageVector = Icons.Filled.Close,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onSurface
                )
        },
        keyboardOptions = textFieldKeyboardOptions,
        singleLine = true,
        maxLines = 1,
        shape = roundedShape,
        colors = textFieldColors
    )
}
/**
 * Shows textFieldStartingValue.toString() when not editing and the caller's raw string while editing. Edits longer
 * than maxChar are dropped, not truncated. With the default of 4, "0.12" is passed on but
 * "0.125" is ignored and the previous text stays.
 */
@Composable
fun EditModeFloatOutlinedTextField(
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester?,
    editMode: Boolean,
    textFieldStartingValue: Float,
    editModeValueRange: ClosedFloatingPointRange<Float> = 0f..1f,
    editModeValue: String,
    onEditModeValueChange: (String) -> Unit = {},
    maxChar: Int = 4,
    label: String,
    colors: TextFieldColors = OutlinedTextFieldDefaults.colors(
        disabledLabelColor = Color.Gray,
        disabledBorderColor = Color.Gray,
        disabledTextColor = Color.Gray,
        disabledPlaceholderColor = Color.Gray
    )
) {
    // Outside edit mode the field is disabled and read-only, so the grey disabled colors apply.
    // The error flag is set only in edit mode, when editModeValue, with commas read as dots, fails
    // to parse or lies outside editModeValueRange. The `!!` is reached only after the null test,
    // because `||` stops early. With the default 0f..1f range, "0,5" becomes 0.5 and shows no
    // error, while "1.5" is flagged. The placeholder prints the range as "0.0-1.0".
    OutlinedTextField(
        modifier = modifier.run {
            // The focus requester is attached only when one is given; otherwise the caller's
            // modifier passes through unchanged.
            if (focusRequester != null) {
                focusRequester(focusRequester)
            } else this
        },
        value = if (editMode) editModeValue else textFieldStartingValue.toString(),
        onValueChange = { newText ->
            if (newText.length <= maxChar) onEditModeValueChange(newText)
        },
        enabled = editMode,
        readOnly = !editMode,
        label = {
            Text(
                text = label,
                style = MaterialTheme.typography.labelSmall
            )
        },
        placeholder = {
            Text(
                text = "${editModeValueRange.start}-${editModeValueRange.endInclusive}",
                modifier = Modifier.basicMarquee(),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.labelSmall
            )
        },
        isError = editMode && (editModeValue.replace(',', '.').toFloatOrNull() == null ||
                !editModeValueRange.contains(editModeValue.replace(',', '.').toFloatOrNull()!!)),
        keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Number),
        singleLine = true,
        shape = MaterialTheme.shapes.small,
        colors = colors
    )
}

/**
 * Validates an input value against a given range.
 * Invokes the corresponding callback based on the validation result.
 *
 * @param input The input value to be validated.
 * @param range The valid range for the input value.
 * @param onValidInput Callback invoked when the input is valid and within the range.
 * @param onOutOfRange Callback invoked when the input is valid but not within the range.
 * @param onInvalidInput Callback invoked when the input is not a valid float.
 * @param onEmptyInput Callback invoked when the input is empty.
 */
fun validateFloatInputValue(
    input: String,
    range: ClosedFloatingPointRange<Float>,
    onValidInput: (Float) -> Unit,
    onOutOfRange: (Float) -> Unit,
    onInvalidInput: () -> Unit,
    onEmptyInput: () -> Unit
) {
    // An empty string is caught first, so it reaches onEmptyInput rather than onInvalidInput.
    if (input != "") {
        // A comma is read as a decimal point, so "0,75" parses as 0.75, the same as "0.75".
        val floatValue = input.replace(',', '.').toFloatOrNull()
        if (floatValue != null) {
            // Both range ends are inclusive: with 0f..1f, "1" goes to onValidInput and "1,5" goes
            // to onOutOfRange with 1.5.
            if (floatValue in range) {
                onValidInput(floatValue)
            } else {
                onOutOfRange(floatValue)
            }
        } else {
            // Text that parses to no float, such as "abc", reaches this branch.
            onInvalidInput()
        }
    } else {
        onEmptyInput()
    }
}

/**
 * Visibility is owned by the caller: onToggle is expected to flip isVisible, and this composable
 * only draws from it.
 */
@Composable
internal fun CollapsibleSection(
    modifier: Modifier = Modifier,
    isVisible: Boolean,
    onToggle: () -> Unit,
    color: Color = MaterialTheme.colorScheme.surfaceColorAtElevation(2.dp),
    contentPadding: PaddingValues = PaddingValues(0.dp, 0.dp, 0.dp, 0.dp),
    toggleable: Boolean = false,
    header: @Composable (Modifier, () -> Unit) -> Unit,
    content: @Composable () -> Unit,
) {
    Column(modifier = modifier.fillMaxWidth()) {
        // With toggleable set, the whole header box takes the click.
        Box(
            modifier = Modifier
                .run { if (toggleable) clickable(onClick = onToggle) else this }
                .fillMaxWidth()
                .background(color)
        ) {
            // The header also receives onToggle, so it can attach its own toggle control when the
            // box is not clickable.
            header(Modifier.fillMaxWidth().padding(bottom = 15.dp), onToggle)
            // When the whole header is clickable, the icon itself is not
            val iconModifier = Modifier.align(Alignment.BottomEnd).size(20.dp).clip(CircleShape)
            // The arrow points up while the section is open and down while it is closed.
            Icon(
                imageVector = if (isVisible) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown,
                contentDescription = if (isVisible) "Collapse section" else "Expand section",
                modifier = if (toggleable) iconModifier else iconModifier.clickable(onClick = onToggle)
            )
        }
        // The content expands and fades in as isVisible turns true, then shrinks and fades out,
        // and it leaves the layout once hidden.
        AnimatedVisibility(
            visible = isVisible,
            enter = expandVertically() + fadeIn(),
            exit = shrinkVertically() + fadeOut()
        ) {
            Column(
                modifier = Modifier.fillMaxWidth().padding(contentPadding)
            ) { content() }
        }
    }
}
