/*
 * Provides shared composable lambdas for the email login form: fixed text labels for the email and
 * password fields, and button content that shows a small white spinner when its Boolean is true
 * and a white semibold "Login" label otherwise. The button lambda extends AnimatedContentScope, so
 * it can only be called inside an AnimatedContent block. Because they are object vals, each lambda
 * is created once and reused.
 */
package com.abc.learn.ui.authentication.login

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

object LoginWithEmailSingletons {
    /**
     * The field labels use default text styling, unlike the white button label.
     */
    internal val emailLabel: @Composable () -> Unit = {
        Text(
            text = "Email",
        )
    }
    internal val passwordLabel: @Composable () -> Unit = {
        Text(
            text = "Password",
        )
    }

    // Login button content: a spinner while submitting, otherwise the label
    internal val loginButtonContent: @Composable AnimatedContentScope.(Boolean) -> Unit =
        { isSubmitting ->
            if (isSubmitting)
                CircularProgressIndicator(
                    modifier = Modifier.size(18.dp),
                    color = Color.White,
                    strokeWidth = 2.dp
                )
            else
                Text(
                    text = "Login",
                    color = Color.White,
                    fontWeight = FontWeight.SemiBold,
                )
        }
}
