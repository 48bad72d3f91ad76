package com.cymeza.opusplayer3

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): starts the program as a user would, under Robolectric, through
 * [AppHost] (the host's part only). -Dapp.permissions=grant|deny answers the permission request;
 * -Dapp.click="Text,Other text" taps those texts in turn; the screen's texts are printed and a
 * PNG is written to -Dapp.png (default target/app-start.png).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    // Keeps Compose's semantics up to date, so the screen's texts can be read and tapped.
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        AppHost.compose = compose
        val activity = AppHost.start(grantPermissions = System.getProperty("app.permissions", "grant") == "grant")
        AppHost.waitForStableScreen()
        System.getProperty("app.click").orEmpty().split(',').filter { it.isNotBlank() }.forEach {
            AppHost.click(it.trim())
            AppHost.waitForStableScreen()
        }
        println("== ${activity.javaClass.simpleName} shows:")
        AppHost.screenTexts().forEach { println("  $it") }
        val png = File(System.getProperty("app.png", "target/app-start.png"))
        AppHost.picture(activity, png)
        println("== picture: ${png.absolutePath}")
    }
}
