/*
 * Defines the intent extra keys that ShowImageActivity reads, plus a themed preview.
 */
@file:JvmName("ShowImageActivityKt")

package com.cymeza.opusplayer3.medialist

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.cymeza.opusplayer3.ui.theme.OpusPlayerTheme

@Preview(showBackground = true)
@Composable
fun GreetingPreview9() {
    OpusPlayerTheme {
        Text(text = "Hello")
    }
}

/**
 * Callers must store the name and the URI strings under these exact keys.
 */
const val IMAGE_NAME_KEY = "imageName"

const val IMAGE_URI_KEY = "imageUri"
