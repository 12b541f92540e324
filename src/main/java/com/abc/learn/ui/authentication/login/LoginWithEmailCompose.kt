/*
 * Lays out the email and password sign-in form and reacts to LoginUiState. The caller owns the
 * field states and the UI state. The button checks the inputs and calls the view model's login.
 * While isLoading is true the button is disabled and shows a spinner. handleLoginStateSaved and
 * handleLoginError read the same state, and each calls the view model's matching clear method
 * after acting on it.
 */
package com.abc.learn.ui.authentication.login

import android.content.Intent
import android.widget.Toast
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.abc.learn.AppPreferences
import com.abc.learn.ui.home.studentdashboard.StudentDashboardActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The labels and the button's content are the shared lambdas of LoginWithEmailSingletons.
 */
@Composable
fun LoginContent(
    email: MutableState<String>,
    password: MutableState<String>,
    uiState: State<LoginUiState>,
    keyboardController: SoftwareKeyboardController?,
    focusManager: FocusManager,
    scope: CoroutineScope,
    activity: LoginWithEmailActivity,
    snackbarHostState: SnackbarHostState,
    innerPadding: PaddingValues
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(innerPadding)
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The field shows email.value and writes each edit back to it; KeyboardType.Email only
        // picks the keyboard layout and checks nothing.
        OutlinedTextField(
            value = email.value,
            onValueChange = { email.value = it },
            label = LoginWithEmailSingletons.emailLabel,
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            modifier = Modifier.fillMaxWidth()
        )
        Spacer(Modifier.height(12.dp))
        // PasswordVisualTransformation masks only what is drawn; password.value still holds the
        // plain text.
        OutlinedTextField(
            value = password.value,
            onValueChange = { password.value = it },
            label = LoginWithEmailSingletons.passwordLabel,
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            modifier = Modifier.fillMaxWidth()
        )
        Spacer(Modifier.height(24.dp))
        // Disabling the button while loading stops a second login call until the first finishes.
        Button(
            onClick = {
                // The checks run in this order, and only the first that fails is shown.
                scope.launch {
                    // Password is checked last, so a non-matching address with an empty password
                    // shows only the please-use snackbar.
                    when {
                        email.value.isEmpty() -> showEmptyEmailSnackbar(snackbarHostState, activity)
                        // endsWith is case-sensitive, so an address whose domain differs from
                        // INSTITUTE_EMAIL_DOMAIN only in letter case, or has trailing spaces,
                        // fails this check.
                        !email.value.endsWith(AppPreferences.INSTITUTE_EMAIL_DOMAIN) ->
                            showPleaseUseEmailSnackbar(snackbarHostState)
                        password.value.isEmpty() -> showEmptyPasswordSnackbar(snackbarHostState, activity)
                        else -> {
                            // Keyboard and focus are cleared before the request so no field stays
                            // active while it runs.
                            keyboardController?.hide()
                            focusManager.clearFocus()
                            activity.viewModel.login(email.value, password.value)
                        }
                    }
                }
            },
            enabled = !uiState.value.isLoading,
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
        ) {
            // When isLoading flips, AnimatedContent animates between the two states and passes the
            // new Boolean to loginButtonContent.
            AnimatedContent(
                targetState = uiState.value.isLoading,
                label = "loginButton",
                content = LoginWithEmailSingletons.loginButtonContent
            )
        }
    }
}

/**
 * Ignores the initial false; once the session is saved, moves on to the dashboard for good.
 */
internal fun handleLoginStateSaved(activity: LoginWithEmailActivity, state: State<LoginUiState>) {
    if (!state.value.loginStateSaved) return
    // Starting the dashboard, clearing the flag, then finishing means the login screen leaves the
    // back stack and the same flag cannot start the dashboard twice.
    activity.startActivity(Intent(activity, StudentDashboardActivity::class.java))
    activity.viewModel.clearLoginStateSaved()
    activity.finish()
}

/**
 * Shows a failed sign-in, whether the server refused it or could not be reached, then clears it.
 */
internal fun handleLoginError(state: State<LoginUiState>, activity: LoginWithEmailActivity) {
    val error = state.value.error ?: return
    // When the error has no message, its toString() is shown instead.
    Toast.makeText(activity, error.message ?: error.toString(), Toast.LENGTH_LONG).show()
    activity.viewModel.clearError()
}
