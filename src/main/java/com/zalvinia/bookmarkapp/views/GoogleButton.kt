/*
 * Draws a clickable white row holding a 24 dp logo and the label, 12 dp apart. Taps anywhere in
 * the row, padding included, go to onClick.
 */
package com.zalvinia.bookmarkapp.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zalvinia.bookmarkapp.R

/**
 * The "Sign in with Google" button of the login screen, built from compose foundation.
 */
@Composable
fun GoogleButton(onClick: () -> Unit) {
    // clickable comes before background and padding, so the touch area covers the whole padded
    // white box.
    Row(
        modifier = Modifier.clickable(onClick = onClick).background(Color.White).padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The null content description leaves the logo out of accessibility; the label beside it
        // is what gets read.
        Image(painterResource(R.drawable.ic_google_logo), null, Modifier.size(24.dp))
        BasicText("Sign in with Google", Modifier.padding(start = 12.dp))
    }
}
