/*
 * Gathers the media list screen's reusable composable lambdas into one object. Each field points
 * at the content of a small holder object rather than building its own lambda. Callers therefore
 * get the same lambda instance on every access, so a slot given one of these compares equal across
 * recompositions.
 */
package com.cymeza.opusplayer3.medialist

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.obdatec.dataaccess.model.database.Category

internal object ComposableSingletonsMediaListScreenActivityKt {
    val grantAccessButtonIcon: @Composable () -> Unit = GrantAccessButtonIcon.content

    /**
     * lambda_2, lambda_17 and lambda_18 come from three separate holders but all draw the same
     * crown drawable. They give the same output yet are distinct instances.
     */
    val lambda_2: @Composable () -> Unit = ComposableSingletonsMediaListScreenActivityKt11.lambda_2

    val premiumDialogFeatures: @Composable () -> Unit = PremiumDialogFeatures.content

    val premiumDialogLifetimeNote: @Composable () -> Unit = PremiumDialogLifetimeNote.content

    /**
     * lambda_5 and lambda_11 likewise share one body, a category icon loaded through
     * GlideImageBox, held in two different objects.
     */
    val lambda_5: @Composable (Category, Modifier) -> Unit = ComposableSingletonsMediaListScreenActivityKt14.lambda_5

    val showFiltersIcon: @Composable AnimatedVisibilityScope.() -> Unit = ShowFiltersIcon.content

    val hideFiltersIcon: @Composable AnimatedVisibilityScope.() -> Unit = HideFiltersIcon.content

    val drawerSheetContainer: @Composable (@Composable ColumnScope.() -> Unit) -> Unit = DrawerSheetContainer.content

    val checkBadge: @Composable AnimatedVisibilityScope.() -> Unit = CheckBadge.content

    val minusBadge: @Composable AnimatedVisibilityScope.() -> Unit = MinusBadge.content

    val lambda_11: @Composable (Category, Modifier) -> Unit = ComposableSingletonsMediaListScreenActivityKt3.lambda_11

    val settingsIcon: @Composable () -> Unit = SettingsIcon.content

    val shieldIcon: @Composable () -> Unit = ShieldIcon.content

    val appsIcon: @Composable () -> Unit = AppsIcon.content

    val starIcon: @Composable () -> Unit = StarIcon.content

    val unlabelledShareIcon: @Composable () -> Unit = UnlabelledShareIcon.content

    val lambda_17: @Composable () -> Unit = ComposableSingletonsMediaListScreenActivityKt9.lambda_17

    val lambda_18: @Composable () -> Unit = ComposableSingletonsMediaListScreenActivityKt10.lambda_18
}
