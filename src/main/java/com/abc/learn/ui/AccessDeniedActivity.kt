/*
 * Puts up one message from the access_denied string resource, centred in the full screen with 24
 * dp of padding on every side. The screen offers no buttons or navigation of its own.
 */
package com.abc.learn.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.abc.learn.R

/**
 * Shown when the user's institute does not let the user into the app.
 */
class AccessDeniedActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            Box(modifier = Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
                // stringResource reads the text at composition, so it follows the device's current
                // language resources.
                Text(text = stringResource(R.string.access_denied))
            }
        }
    }
}
