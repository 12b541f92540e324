package com.abc.learn

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.abc.learn.core.ui.ViewModelFactory
import com.abc.learn.ui.authentication.login.LoginUiState
import com.abc.learn.ui.authentication.login.LoginWithEmailViewModel
import org.robolectric.Shadows.shadowOf
import stubs.ApiStandIn

const val STUDENT = "asha@academy.example"
const val STUDENT_PASSWORD = "maths-rocks"
const val DENIED_STUDENT = "ben@academy.example"
const val DENIED_PASSWORD = "physics-too"

/** Starts the API stand-in and points the app at it; call before the application is created. */
fun startApi(tokenLifetimeSeconds: Long = 7 * 24 * 3600): ApiStandIn =
    ApiStandIn(tokenLifetimeSeconds = tokenLifetimeSeconds).start()
        .also { System.setProperty("api.base.url", it.baseUrl) }

/** Signs in through the app's own view model, as the login screen does. */
fun signIn(email: String = STUDENT, password: String = STUDENT_PASSWORD): LoginUiState {
    val viewModel = ViewModelFactory(ApplicationProvider.getApplicationContext())
        .create(LoginWithEmailViewModel::class.java)
    viewModel.login(email, password)
    return await { viewModel.uiState.value.takeIf { it.loginStateSaved || it.error != null } }
}

/** Runs the main looper until [value] gives non-null, while other threads do their work. */
fun <T> await(timeoutMillis: Long = 10_000, value: () -> T?): T {
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        value()?.let { return it }
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}
