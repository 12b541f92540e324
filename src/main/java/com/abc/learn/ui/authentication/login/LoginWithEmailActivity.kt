/*
 * Hosts the email login screen in Compose. It reads LoginWithEmailViewModel's uiState and keeps
 * the typed email and password as local state. It hands these, with the snackbar host, coroutine
 * scope, keyboard and focus handles and the activity itself, to LoginContent. Two LaunchedEffect
 * blocks pass changes in loginStateSaved and error to separate handlers.
 */
package com.abc.learn.ui.authentication.login

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.lifecycle.ViewModelProvider
import com.abc.learn.core.ui.ViewModelFactory

class LoginWithEmailActivity : AppCompatActivity() {
    /**
     * Built on first access, inside setContent. ViewModelProvider keeps the same instance for this
     * activity across configuration changes, and ViewModelFactory builds it from the application
     * context.
     */
    val viewModel: LoginWithEmailViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory(applicationContext))[LoginWithEmailViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val state = viewModel.uiState.collectAsState()
            val snackbarHostState = remember { SnackbarHostState() }
            val scope = rememberCoroutineScope()
            // These use remember, not rememberSaveable, so typed text survives recomposition but
            // is lost when the activity is recreated.
            val email = remember { mutableStateOf("") }
            val password = remember { mutableStateOf("") }
            val keyboardController = LocalSoftwareKeyboardController.current
            val focusManager = LocalFocusManager.current

            Scaffold(
                modifier = Modifier
                    .fillMaxSize()
                    .statusBarsPadding()
                    .navigationBarsPadding(),
                snackbarHost = { SnackbarHost(hostState = snackbarHostState) },
            ) { innerPadding ->
                LoginContent(
                    email = email,
                    password = password,
                    uiState = state,
                    keyboardController = keyboardController,
                    focusManager = focusManager,
                    scope = scope,
                    activity = this@LoginWithEmailActivity,
                    snackbarHostState = snackbarHostState,
                    innerPadding = innerPadding
                )
            }

            // Keyed on the flag, so this restarts on first composition and whenever
            // loginStateSaved flips, including back to false; the handler runs in every case.
            LaunchedEffect(state.value.loginStateSaved) {
                handleLoginStateSaved(this@LoginWithEmailActivity, state)
            }

            // Restarts whenever the error value changes, including when clearError sets it to
            // null.
            LaunchedEffect(state.value.error) {
                handleLoginError(state, this@LoginWithEmailActivity)
            }
        }
    }
}
