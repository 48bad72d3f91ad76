/*
 * Builds the preferences dialog in Compose. The public SettingsDialog collects the view model's
 * settings and media-access flows, wraps its callbacks and hands a settings snapshot plus view
 * model setters to the internal stateless SettingsDialog. That dialog shows SettingsPanel and then
 * any additional settings inside one scrolling column. SettingsPanel renders single-choice radio
 * groups, speed-control checkboxes with SpeedRangeControl, and optional manager sections; feature
 * flags and null callbacks decide which sections appear. Data flows one way: a row reports a
 * choice, the view model updates settings, and the re-collected state redraws the selection.
 */
package com.obdatec.settings.android.view.composableui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.LocalOffer
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.obdatec.settings.android.viewmodel.SettingsViewModel
import com.obdatec.settings.model.DarkThemeSettings
import com.obdatec.settings.model.DateExtractionMethod
import com.obdatec.settings.model.Settings
import com.obdatec.utility.R
import com.obdatec.utility.android.composableui.appelements.InfoAlertDialog
import com.obdatec.utility.android.composableui.text.EditModeFloatOutlinedTextField
import com.obdatec.utility.android.composableui.text.validateFloatInputValue

/**
 * Stateful entry point that binds the dialog to SettingsViewModel. Each speed limit parameter
 * bounds only the outer end of its field's range, because the inner ends are fixed at 0.99 and
 * 1.01.
 */
@Composable
fun SettingsDialog(
    onDismiss: () -> Unit,
    viewModel: SettingsViewModel,
    supportDynamicColor: Boolean,
    audioPlayerMinSpeedLimit: Float,
    audioPlayerMaxSpeedLimit: Float,
    voiceRecorderMinSpeedLimit: Float,
    voiceRecorderMaxSpeedLimit: Float,
    onRangeError: (Float, String) -> Unit = { _, _ -> },
    onNotValidInput: (String) -> Unit = {},
    unlockFullRangeButton: @Composable RowScope.() -> Unit,
    withVoiceRecorder: Boolean = false,
    withDateExtractionMethod: Boolean = false,
    withNavigationEntryManager: Boolean = false,
    onOpenNavigationEntryManager: () -> Unit = {},
    withCategoryManager: Boolean = false,
    onOpenCategoryManager: () -> Unit = {},
    onDismissAfterDateExtractionChange: () -> Unit = {}
) {

    // Remembered so it survives recompositions while the dialog stays shown. Once it is set,
    // nothing in this function clears it.
    var dateExtractionMethodChanged by remember { mutableStateOf(false) }
    // collectAsState recomposes this function on each emission. The toggle lambdas below read
    // settingState.value at click time, so they always negate the latest stored flag rather than
    // the one seen at composition.
    val settingState = viewModel.settings.collectAsState()

    // The State object itself, not its current value, is handed on to
    // settingsDialogMediaAccessContent.
    val isPartialMediaAccessGranted = viewModel.isPartialMediaAccessGranted.collectAsState()

    // Each label is used twice: as the text field label, and as the name passed to onRangeError
    // and onNotValidInput, so an error report says which field failed.
    val minString = stringResource(R.string.minimum)
    val maxString = stringResource(R.string.maximum)

    // No comparison is made with the current method, so picking the option that is already
    // selected still marks the method as changed.
    val onChangeDateExtractionMethod: (DateExtractionMethod) -> Unit =
        {
            viewModel.setDateExtractionMethod(it)
            dateExtractionMethodChanged = true
        }
    // Runs onDismiss first, then the follow-up only if a method was chosen during this dialog's
    // lifetime. The same wrapper serves dismiss requests, the OK text and the media access
    // content.
    val onDismissWrapper: () -> Unit = {
        onDismiss()
        if (dateExtractionMethodChanged)
            onDismissAfterDateExtractionChange()
    }

    // Snapshot values for the audio player fields; the voice recorder values are read inline below
    // in the same way.
    val minSpeed = settingState.value.audioPlayerSpeedControl.minSpeed
    val maxSpeed = settingState.value.audioPlayerSpeedControl.maxSpeed

    // A null date callback hides that section in SettingsPanel. The min range ends at 0.99 and the
    // max range starts at 1.01, so any accepted pair has min below max; with a min limit of 0.5
    // the min field accepts 0.5..0.99. Four characters fit inputs such as "0.75" or "2.50".
    SettingsDialog(
        onDismiss = onDismissWrapper,
        settings = settingState.value,
        supportDynamicColor = supportDynamicColor,
        onChangeDarkThemeSettings = viewModel::setDarkTheme,
        onChangeDateExtractionMethod = if (withDateExtractionMethod) onChangeDateExtractionMethod else null,
        onChangeDynamicColors = viewModel::setDynamicColors,
        onChangeBackgroundRecording = viewModel::setBackgroundRecording,
        additionalSettings = settingsDialogMediaAccessContent(isPartialMediaAccessGranted, viewModel, onDismissWrapper),
        onToggleAudioPlayerSpeedControl = {
            viewModel.setAudioPlayerSpeedControl(!settingState.value.audioPlayerSpeedControl.speedControlEnabled)
        },
        onToggleVoiceRecorderSpeedControl = {
            viewModel.setVoiceRecorderSpeedControl(!settingState.value.voiceRecorderSpeedControl.speedControlEnabled)
        },
        audioPlayerSpeedControlRangeParameters = SpeedControlRangeParameters(
            FloatInputParams(
                currentValue = minSpeed,
                onValueChange = viewModel::setAudioPlayerMinSpeedControl,
                range = audioPlayerMinSpeedLimit..0.99f,
                onRangeError = { onRangeError(it, minString) },
                onNotValidInput = { onNotValidInput(minString) },
                label = minString,
                maxCharNumber = 4
            ),
            FloatInputParams(
                currentValue = maxSpeed,
                onValueChange = viewModel::setAudioPlayerMaxSpeedControl,
                range = 1.01f..audioPlayerMaxSpeedLimit,
                onRangeError = { onRangeError(it, maxString) },
                onNotValidInput = { onNotValidInput(maxString) },
                label = maxString,
                maxCharNumber = 4
            )
        ),
        voiceRecorderSpeedControlRangeParameters = SpeedControlRangeParameters(
            FloatInputParams(
                currentValue = settingState.value.voiceRecorderSpeedControl.minSpeed,
                onValueChange = viewModel::setVoiceRecorderMinSpeedControl,
                range = voiceRecorderMinSpeedLimit..0.99f,
                onRangeError = { onRangeError(it, minString) },
                onNotValidInput = { onNotValidInput(minString) },
                label = minString,
                maxCharNumber = 4
            ),
            FloatInputParams(
                currentValue = settingState.value.voiceRecorderSpeedControl.maxSpeed,
                onValueChange = viewModel::setVoiceRecorderMaxSpeedControl,
                range = 1.01f..voiceRecorderMaxSpeedLimit,
                onRangeError = { onRangeError(it, maxString) },
                onNotValidInput = { onNotValidInput(maxString) },
                label = maxString,
                maxCharNumber = 4
            )
        ),
        unlockFullRangeButton = unlockFullRangeButton,
        withVoiceRecorder = withVoiceRecorder,
        withCategoryManager = withCategoryManager,
        withNavigationEntryManager = withNavigationEntryManager,
        onOpenNavigationEntryManager = onOpenNavigationEntryManager,
        onOpenCategoryManager = onOpenCategoryManager
    )
}

/**
 * Emits a title, two buttons and a divider as siblings, so the caller's layout decides how they
 * are stacked; each button only forwards its click to the matching callback.
 */
@Composable
fun ManageMediaPermissionSection(
    requestMediaAccessCallback: () -> Unit,
    openAppSettings: () -> Unit
) {
    SettingsDialogSectionTitle(text = stringResource(R.string.manage_media_access_permission))
    Button(
        onClick = requestMediaAccessCallback,
        shape = MaterialTheme.shapes.small,
    ) {
        Text(text = stringResource(id = R.string.manage_individual_files_media_access))
    }
    Button(
        onClick = openAppSettings,
        shape = MaterialTheme.shapes.small,
    ) {
        Text(text = stringResource(id = R.string.manage_global_files_medial_access))
    }
    HorizontalDivider()
}

/**
 * Settings dialog, from which to set the user's preferences.
 */
@Composable
internal fun SettingsDialog(
    onDismiss: () -> Unit,
    settings: Settings,
    supportDynamicColor: Boolean,
    onChangeDarkThemeSettings: (DarkThemeSettings) -> Unit,
    onChangeDateExtractionMethod: ((DateExtractionMethod) -> Unit)?,
    onChangeDynamicColors: (Boolean) -> Unit,
    onChangeBackgroundRecording: (Boolean) -> Unit,
    additionalSettings: @Composable ColumnScope.() -> Unit = {},
    onToggleAudioPlayerSpeedControl: () -> Unit,
    onToggleVoiceRecorderSpeedControl: () -> Unit,
    audioPlayerSpeedControlRangeParameters: SpeedControlRangeParameters,
    voiceRecorderSpeedControlRangeParameters: SpeedControlRangeParameters,
    unlockFullRangeButton: @Composable RowScope.() -> Unit,
    withVoiceRecorder: Boolean = false,
    withNavigationEntryManager: Boolean = false,
    onOpenNavigationEntryManager: () -> Unit = {},
    withCategoryManager: Boolean = false,
    onOpenCategoryManager: () -> Unit = {},
) {
    // The confirm slot is clickable text rather than a Button, and no dismiss button is given.
    // Tapping outside, pressing back and pressing OK therefore all end in the same onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Text(
                text = stringResource(id = R.string.ok),
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .clickable {
                        // Because OK calls onDismiss rather than a separate confirm action, the
                        // public wrapper's date-extraction follow-up runs whichever way the dialog
                        // is closed.
                        onDismiss()
                    },
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.labelLarge,
            )
        },
        title = {
            Text(
                text = stringResource(id = R.string.preferences),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(all = 16.dp),
                style = MaterialTheme.typography.headlineSmall,
                textAlign = TextAlign.Center
            )
        },
        text = {
            HorizontalDivider()
            Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                // The first arguments are positional, so they must keep the exact order of
                // SettingsPanel's parameters. Several parameters share types such as () -> Unit,
                // so a reordering there would still compile but would wire callbacks to the wrong
                // rows.
                SettingsPanel(
                    settings,
                    supportDynamicColor,
                    onChangeDynamicColorPreference = onChangeDynamicColors,
                    onChangeDarkThemeConfig = onChangeDarkThemeSettings,
                    onChangeDateExtractionMethod = onChangeDateExtractionMethod,
                    onChangeBackgroundRecording,
                    onToggleAudioPlayerSpeedControl,
                    onToggleVoiceRecorderSpeedControl,
                    audioPlayerSpeedControlRangeParameters,
                    voiceRecorderSpeedControlRangeParameters,
                    unlockFullRangeButton,
                    withVoiceRecorder,
                    withNavigationEntryManager,
                    onOpenNavigationEntryManager,
                    withCategoryManager,
                    onOpenCategoryManager
                )
                // The divider separates the built-in panel from caller-supplied content.
                HorizontalDivider(modifier = Modifier.padding(top = 8.dp))
                // Called inside the scrolling Column, so the extra content scrolls together with
                // the panel and receives this Column as its ColumnScope.
                additionalSettings()
            }
        },
    )
}

/**
 * Here is where the input requests are made
 */
@Composable
private fun ColumnScope.SettingsPanel(
    settings: Settings,
    supportDynamicColor: Boolean,
    onChangeDynamicColorPreference: (Boolean) -> Unit,
    onChangeDarkThemeConfig: (DarkThemeSettings) -> Unit,
    onChangeDateExtractionMethod: ((DateExtractionMethod) -> Unit)?,
    onChangeBackgroundRecording: (Boolean) -> Unit,
    onToggleAudioPlayerSpeedControl: () -> Unit,
    onToggleVoiceRecorderSpeedControl: () -> Unit,
    audioPlayerSpeedControlRangeParameters: SpeedControlRangeParameters,
    voiceRecorderSpeedControlRangeParameters: SpeedControlRangeParameters,
    unlockFullRangeButton: @Composable RowScope.() -> Unit,
    withVoiceRecorder: Boolean = false,
    withNavigationEntryManager: Boolean = false,
    onOpenNavigationEntryManager: () -> Unit = {},
    withCategoryManager: Boolean = false,
    onOpenCategoryManager: () -> Unit = {},
) {
    // Shown only when supportDynamicColor is true. The Yes and No rows derive from the single
    // dynamicColors flag, so exactly one of them is selected.
    if (supportDynamicColor) {
        Column {
            SettingsDialogSectionTitle(text = stringResource(R.string.dynamic_color_preference))
            // selectableGroup marks the rows as one single-choice set for accessibility services.
            Column(Modifier.selectableGroup()) {
                SettingsDialogThemeChooserRow(
                    text = stringResource(R.string.yes),
                    selected = settings.dynamicColors,
                    onClick = { onChangeDynamicColorPreference(true) }
                )
                SettingsDialogThemeChooserRow(
                    text = stringResource(R.string.no),
                    selected = !settings.dynamicColors,
                    onClick = { onChangeDynamicColorPreference(false) }
                )
            }
        }
    }

    // Each row is selected by comparing settings.darkTheme with its enum value, and clicking a row
    // reports that value.
    SettingsDialogSectionTitle(text = stringResource(R.string.dark_mode_preference))
    Column(Modifier.selectableGroup()) {
        SettingsDialogThemeChooserRow(
            text = stringResource(R.string.dark_mode_config_system_default),
            selected = settings.darkTheme == DarkThemeSettings.SYSTEM_DEFAULT,
            onClick = { onChangeDarkThemeConfig(DarkThemeSettings.SYSTEM_DEFAULT) }
        )
        SettingsDialogThemeChooserRow(
            text = stringResource(R.string.dark_mode_config_light),
            selected = settings.darkTheme == DarkThemeSettings.LIGHT,
            onClick = { onChangeDarkThemeConfig(DarkThemeSettings.LIGHT) }
        )
        SettingsDialogThemeChooserRow(
            text = stringResource(R.string.dark_mode_config_dark),
            selected = settings.darkTheme == DarkThemeSettings.DARK,
            onClick = { onChangeDarkThemeConfig(DarkThemeSettings.DARK) }
        )
    }

    // Background recording is offered only together with the voice recorder.
    if (withVoiceRecorder) {
        SettingsDialogSectionTitle(text = stringResource(R.string.background_recording))
        Column(Modifier.selectableGroup()) {
            SettingsDialogThemeChooserRow(
                text = stringResource(R.string.yes),
                selected = settings.backgroundRecording,
                onClick = { onChangeBackgroundRecording(true) }
            )
            SettingsDialogThemeChooserRow(
                text = stringResource(R.string.no),
                selected = !settings.backgroundRecording,
                onClick = { onChangeBackgroundRecording(false) }
            )
        }
    }

    // The speed control title is always shown, even when only the audio player checkbox follows.
    SettingsDialogSectionTitle(text = stringResource(R.string.speed_control))

    Column {
        // Without a voice recorder there is a single checkbox, so it reuses the generic speed
        // control label; with one, it is labelled for the audio player to tell it apart from the
        // recorder row.
        SettingsDialogThemeCheckBoxRow(
            text = stringResource(
                if (withVoiceRecorder)
                    R.string.audio_player
                else R.string.speed_control
            ),
            checked = settings.audioPlayerSpeedControl.speedControlEnabled,
            onClick = onToggleAudioPlayerSpeedControl
        )

        // When the flag turns false, SpeedRangeControl leaves composition after the exit
        // animation, and its remembered edit mode and typed text are lost. Enabling the flag again
        // starts out of edit mode with empty fields.
        AnimatedVisibility(visible = settings.audioPlayerSpeedControl.speedControlEnabled) {
            SpeedRangeControl(
                minInputParams = audioPlayerSpeedControlRangeParameters.minInputParams,
                maxInputParams = audioPlayerSpeedControlRangeParameters.maxInputParams,
                editButtonText = stringResource(R.string.edit),
                okButtonText = stringResource(R.string.ok),
                unlockFullRangeButton = unlockFullRangeButton
            )
        }

        // The recorder checkbox and its range control sit below the player's, separated by a 4 dp
        // spacer.
        if (withVoiceRecorder) {
            Spacer(Modifier.height(4.dp))
            SettingsDialogThemeCheckBoxRow(
                text = stringResource(R.string.audio_recorder),
                checked = settings.voiceRecorderSpeedControl.speedControlEnabled,
                onClick = onToggleVoiceRecorderSpeedControl
            )

            AnimatedVisibility(visible = settings.voiceRecorderSpeedControl.speedControlEnabled) {
                SpeedRangeControl(
                    minInputParams = voiceRecorderSpeedControlRangeParameters.minInputParams,
                    maxInputParams = voiceRecorderSpeedControlRangeParameters.maxInputParams,
                    editButtonText = stringResource(R.string.edit),
                    okButtonText = stringResource(R.string.ok),
                    unlockFullRangeButton = unlockFullRangeButton
                )
            }
        }
    }

    // The null check smart-casts the callback, so the rows inside can call it directly.
    if (onChangeDateExtractionMethod != null) {

        val fromFile = stringResource(R.string.from_file)
        val fromName = stringResource(R.string.from_name)

        val fromFileMoreInfo = stringResource(R.string.from_file_more_info)
        val fromNameMoreInfo = stringResource(R.string.from_name_more_info)

        // One dialog state is shared by both info buttons. The from-file texts are only initial
        // values; each info click overwrites title and message before showing the dialog.
        var infoDialogTitle by remember { mutableStateOf(fromFile) }
        var infoDialogMessage by remember { mutableStateOf(fromFileMoreInfo) }
        var fromFileInfoDialogVisible by remember { mutableStateOf(false) }

        // Shown while the flag is true; its dismiss callback clears the flag.
        if (fromFileInfoDialogVisible)
            InfoAlertDialog(
                title = infoDialogTitle,
                message = infoDialogMessage,
                dismissDialog = { fromFileInfoDialogVisible = false }
            )

        SettingsDialogSectionTitle(text = stringResource(R.string.date_extraction_method))
        Column(Modifier.selectableGroup()) {
            // The radio row sets the method, while the separate info icon only opens the
            // explanation dialog and leaves the selection unchanged.
            SettingsDialogThemeChooserRow(
                text = fromFile,
                selected = settings.dateExtractionMethod == DateExtractionMethod.FROM_FILE_DATE,
                onClick = { onChangeDateExtractionMethod(DateExtractionMethod.FROM_FILE_DATE) },
                withInfo = true,
                onInfoClick = {
                    infoDialogTitle = fromFile
                    infoDialogMessage = fromFileMoreInfo
                    fromFileInfoDialogVisible = true
                }
            )
            // Same pattern as the from-file row, filling the shared dialog with the from-name
            // texts.
            SettingsDialogThemeChooserRow(
                text = fromName,
                selected = settings.dateExtractionMethod == DateExtractionMethod.FROM_NAME,
                onClick = { onChangeDateExtractionMethod(DateExtractionMethod.FROM_NAME) },
                withInfo = true,
                onInfoClick = {
                    infoDialogTitle = fromName
                    infoDialogMessage = fromNameMoreInfo
                    fromFileInfoDialogVisible = true
                }
            )
        }
    }

    // The optional category manager entry opens the manager through the caller's callback.
    if (withCategoryManager)
        SingleButtonSettingSection(
            sectionTitle = stringResource(R.string.categories),
            onButtonClick = onOpenCategoryManager,
            icon = {
                Icon(
                    imageVector = Icons.Default.LocalOffer,
                    contentDescription = stringResource(R.string.icon_local_offer),
                    tint = MaterialTheme.colorScheme.outline
                )
            },
            buttonTitle = stringResource(R.string.manage_categories),
            optionDescription = stringResource(R.string.manage_categories_description),
            trailing = {
                Icon(
                    imageVector = Icons.Default.KeyboardArrowRight,
                    contentDescription = stringResource(R.string.arrow_forward_icon),
                    tint = MaterialTheme.colorScheme.outline
                )
            })

    // The optional navigation entry manager section uses the same layout as the categories
    // section.
    if (withNavigationEntryManager)
        SingleButtonSettingSection(
            sectionTitle = stringResource(R.string.bottom_bar),
            onButtonClick = onOpenNavigationEntryManager,
            icon = {
                Icon(
                    imageVector = Icons.Default.Settings,
                    contentDescription = stringResource(R.string.settings_icon),
                    tint = MaterialTheme.colorScheme.outline
                )
            },
            buttonTitle = stringResource(R.string.manage_bottom_bar_items),
            optionDescription = stringResource(R.string.bottom_bar_description),
            trailing = {
                Icon(
                    imageVector = Icons.Default.KeyboardArrowRight,
                    contentDescription = stringResource(R.string.arrow_forward_icon),
                    tint = MaterialTheme.colorScheme.outline
                )
            }
        )
}

/**
 * Shows a section title and then one full-width clickable row. The icon, a text column and the
 * trailing content sit in that row, and a tap anywhere on the row calls onButtonClick.
 */
@Composable
fun SingleButtonSettingSection(
    sectionTitle: String,
    onButtonClick: () -> Unit,
    icon: @Composable () -> Unit = {},
    buttonTitle: String,
    optionDescription: String,
    trailing: @Composable () -> Unit = {},
) {
    SettingsDialogSectionTitle(text = sectionTitle)
    Row(

        modifier = Modifier
            .fillMaxWidth()
            .clickable { onButtonClick() }
            .padding(12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        icon()
        Spacer(modifier = Modifier.width(8.dp))
        // weight(1f) gives the text column all the width left after icon, spacer and trailing
        // content. That keeps the trailing content at the row's end and lets long descriptions
        // wrap.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = buttonTitle)
            Text(
                text = optionDescription,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        }
        trailing()
    }
}

/**
 * Settings dialog section title
 */
@Composable
private fun SettingsDialogSectionTitle(text: String) {
    // The top and bottom padding space sections apart, since titles are placed directly in the
    // caller's column.
    Text(
        text = text,
        modifier = Modifier.padding(top = 16.dp, bottom = 8.dp),
        style = MaterialTheme.typography.titleMedium
    )
}

/**
 * Thematic option selection row.
 */
@Composable
fun SettingsDialogThemeChooserRow(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
    withInfo: Boolean = false,
    onInfoClick: (() -> Unit)? = {}
) {
    // The whole row is the selectable target, with the RadioButton role, so tapping the text or
    // the padding selects the option.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .selectable(
                selected = selected,
                onClick = onClick,
                role = Role.RadioButton
            )
            .padding(12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // onClick is null so the radio button does not handle clicks itself. The row's selectable
        // modifier takes the taps, and screen readers see a single element.
        RadioButton(
            selected = selected,
            onClick = null
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(text = text)
        if (withInfo)
            // A null onInfoClick falls back to a no-op. The icon button handles its own clicks
            // apart from the row's selection.
            IconButton(onClick = onInfoClick ?: {}) {
                Icon(
                    imageVector = Icons.Outlined.Info,
                    contentDescription = stringResource(R.string.info_icon)
                )
            }
    }
}

@Composable
fun SettingsDialogThemeCheckBoxRow(
    text: String,
    checked: Boolean,
    onClick: () -> Unit
) {
    // onValueChange ignores the proposed new value and just calls onClick. The caller must flip
    // the stored flag itself, as the public SettingsDialog does by negating the current value.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .toggleable(
                role = Role.Checkbox,
                value = checked,
                onValueChange = { onClick() }
            )
            .padding(12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // As with the radio rows, the checkbox gets no handler of its own, so the toggleable row
        // receives the taps.
        Checkbox(checked = checked, onCheckedChange = null)
        Spacer(modifier = Modifier.width(8.dp))
        Text(text = text)
    }
}

@Composable
internal fun SpeedRangeControl(
    modifier: Modifier = Modifier,
    minInputParams: FloatInputParams,
    maxInputParams: FloatInputParams,
    editButtonText: String,
    okButtonText: String,
    unlockFullRangeButton: @Composable RowScope.() -> Unit = {},
) {

    // The typed text is kept apart from the stored speeds and starts empty. Outside edit mode the
    // fields show currentValue instead.
    var editMode by remember { mutableStateOf(false) }
    var minTextFieldValue by remember { mutableStateOf("") }
    var maxTextFieldValue by remember { mutableStateOf("") }

    val requester = remember { FocusRequester() }
    // Keyed on editMode, so it reruns on each switch but requests focus only when entering edit
    // mode. Only the min field gets the requester, so focus lands there.
    LaunchedEffect(editMode) {
        if (editMode) {
            requester.requestFocus()
        }
    }

    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // textFieldStartingValue carries the stored speed, while editModeValue and its change
        // callback hold the text being typed.
        EditModeFloatOutlinedTextField(
            modifier = Modifier
                .weight(3f),
            editMode = editMode,
            textFieldStartingValue = minInputParams.currentValue,
            editModeValueRange = minInputParams.range,
            editModeValue = minTextFieldValue,
            onEditModeValueChange = { minTextFieldValue = it },
            maxChar = minInputParams.maxCharNumber,
            label = minInputParams.label,
            focusRequester = requester
        )
        Spacer(modifier = Modifier.width(8.dp))
        // The max field receives no focus requester, so it is focused only when the user taps it.
        EditModeFloatOutlinedTextField(
            modifier = Modifier
                .weight(3f),
            editMode = editMode,
            textFieldStartingValue = maxInputParams.currentValue,
            editModeValueRange = maxInputParams.range,
            editModeValue = maxTextFieldValue,
            onEditModeValueChange = { maxTextFieldValue = it },
            maxChar = maxInputParams.maxCharNumber,
            label = maxInputParams.label,
            focusRequester = null
        )
        // Row measures unweighted children first, the 8 dp spacer and the unlock button, then
        // shares the rest 3:3:1:1. For 240 dp left that is 90 dp per field and 30 dp for this
        // spacer and for the button.
        Spacer(modifier = Modifier.weight(1f))
        val buttonModifier = Modifier.weight(1f)
        // Crossfade animates between the OK and edit buttons. Inside, the lambda's it is the state
        // being drawn, so an outgoing button keeps its own layout during the fade.
        Crossfade(targetState = editMode, label = "ButtonCrossfade") {
            if (it) {
                // The min check sets flags, and the max check's callbacks read them to decide the
                // outcome. The code after both calls also reads these flags once the calls return.
                // If min is reported out of range or invalid, no branch below matches, so edit
                // mode stays on. No min-below-max check is needed here, since the two ranges
                // cannot overlap.
                IconButton(
                    onClick = {
                        // Leaves edit mode once the entered values are valid (or left empty) and commits them
                        var minValueEmpty = false
                        var isMinValueValidInput = false
                        var isMaxValueValidInput = false
                        var minValueValidInput = 0f
                        validateFloatInputValue(minTextFieldValue,
                            range = minInputParams.range,
                            onValidInput = { minValueValidInput = it; isMinValueValidInput = true },
                            onOutOfRange = minInputParams.onRangeError,
                            onInvalidInput = minInputParams.onNotValidInput,
                            onEmptyInput = { minValueEmpty = true })
                        validateFloatInputValue(maxTextFieldValue,
                            range = maxInputParams.range,
                            onValidInput = {
                                isMaxValueValidInput = true
                                when {
                                    // Both fields valid, for example "0.75" and "1.50": leave edit
                                    // mode and commit both values.
                                    isMinValueValidInput -> {
                                        editMode = false
                                        minInputParams.onValueChange(minValueValidInput)
                                        maxInputParams.onValueChange(it)
                                    }

                                    // Min left blank keeps the stored minimum, and only the valid
                                    // max is committed.
                                    minValueEmpty -> {
                                        editMode = false
                                        maxInputParams.onValueChange(it)
                                    }
                                }
                            },
                            onOutOfRange = maxInputParams.onRangeError,
                            onInvalidInput = maxInputParams.onNotValidInput,
                            onEmptyInput = {
                                when {
                                    // Both fields blank leaves edit mode without changing
                                    // anything.
                                    minValueEmpty -> editMode = false
                                    // A valid min with a blank max commits only the min.
                                    isMinValueValidInput -> {
                                        editMode = false
                                        minInputParams.onValueChange(minValueValidInput)
                                    }
                                }
                            })
                        if (!isMinValueValidInput)
                            minTextFieldValue = ""
                        if (!isMaxValueValidInput)
                            maxTextFieldValue = ""
                        if (!editMode) {
                            // After a successful exit both texts are cleared, so the next edit
                            // starts empty. While still in edit mode, only the fields that failed
                            // are cleared, and valid text stays for the user to keep.
                            minTextFieldValue = ""
                            maxTextFieldValue = ""
                        }
                    },
                    modifier = buttonModifier
                ) {
                    // speedRangeOkIcon returns a composable function, which is invoked right away
                    // to draw the icon.
                    speedRangeOkIcon(okButtonText)()
                }
            } else {
                IconButton(
                    onClick = {
                        editMode = true
                    },
                    modifier = buttonModifier,
                ) {
                    // speedRangeEditIcon works the same way for the edit button; clicking it only
                    // sets editMode, which triggers the focus effect above.
                    speedRangeEditIcon(editButtonText)()
                }
            }
        }
        // The caller's unlock button is placed last, in this Row's scope, after the edit/OK
        // button.
        unlockFullRangeButton()
    }
}
