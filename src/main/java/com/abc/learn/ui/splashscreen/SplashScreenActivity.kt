/*
 * Shows a full-screen splash image with a centered logo, waits one second, then routes to the
 * student dashboard or the email login screen. The choice depends on whether AppPreferences
 * reports a student login session. The splash activity finishes after starting the next screen, so
 * back does not return to it. AppPreferences.freshLogin is set to true on every creation, before
 * the content is composed.
 */
package com.abc.learn.ui.splashscreen

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.abc.learn.AppPreferences
import com.abc.learn.R
import com.abc.learn.ui.authentication.login.LoginWithEmailActivity
import com.abc.learn.ui.home.studentdashboard.StudentDashboardActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.delay

class SplashScreenActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppPreferences.freshLogin = true

        setContent {
            SplashScreen()
        }
    }

    @Composable
    private fun SplashScreen() {

        // Runs once when the splash composes. Any exception while routing is recorded in
        // Crashlytics, and the splash stays on screen.
        LaunchedEffect(Unit) {
            try {
                delay(1000)
                // The session check happens after the delay, at the moment of routing.
                val intent = if (AppPreferences.hasStudentLoginSession()) {
                    Intent(this@SplashScreenActivity, StudentDashboardActivity::class.java)
                } else {
                    Intent(this@SplashScreenActivity, LoginWithEmailActivity::class.java)
                }
                startActivity(intent)
                finish()
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
        SplashScreenUI()
    }

    @Composable
    private fun SplashScreenUI() {
            // The background is cropped to fill the screen, and the logo is drawn on top at a
            // fixed 200 by 250 dp in the center. The whole box carries a content description.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .semantics { contentDescription = "splash_screen" },
            ) {

                // Background Image
                Image(
                    painter = painterResource(id = R.drawable.examin8_bg),
                    contentDescription = "splash_background",
                    modifier = Modifier
                        .fillMaxSize(),
                    contentScale = ContentScale.Crop
                )

                // Center Logo
                Image(
                    painter = painterResource(id = R.drawable.splash),
                    contentDescription = "splash_logo",
                    modifier = Modifier
                        .align(Alignment.Center)
                        .width(200.dp)
                        .height(250.dp)
                )
            }
    }
}
