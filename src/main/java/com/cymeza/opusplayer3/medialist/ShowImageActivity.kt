/*
 * Shows a single image full-screen beneath a top bar. The image URI and the title come from the
 * launching intent's extras under IMAGE_URI_KEY and IMAGE_NAME_KEY. The back button goes through
 * the back-press dispatcher, so it behaves like system back.
 */
package com.cymeza.opusplayer3.medialist

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.ui.Modifier
import com.cymeza.opusplayer3.composeutility.ui.AndroidImageView
import com.cymeza.opusplayer3.ui.theme.OpusPlayerTheme
import com.obdatec.utility.android.composableui.position.SimpleTopBarWithBackButton

class ShowImageActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Either extra may be absent. A missing value becomes an empty string below instead of
        // stopping the activity.
        val imageUriString = intent.getStringExtra(IMAGE_URI_KEY)
        val imageName = intent.getStringExtra(IMAGE_NAME_KEY)
        enableEdgeToEdge()
        setContent {
            OpusPlayerTheme {
                Scaffold(modifier = Modifier.fillMaxSize(), topBar = {
                    SimpleTopBarWithBackButton(
                        title = imageName ?: "",
                        onBackClick = { onBackPressedDispatcher.onBackPressed() }
                    )
                }) { innerPadding ->
                    AndroidImageView(
                        Modifier.padding(innerPadding).fillMaxSize(),
                        imageUriString ?: "",
                        com.obdatec.utility.R.drawable.rounded_image_24,
                        {},
                        true
                    )
                }
            }
        }
    }
}
