package com.abc.learn

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.abc.learn.core.ui.ViewModelFactory
import com.abc.learn.ui.authentication.login.LoginUiState
import com.abc.learn.ui.authentication.login.LoginWithEmailViewModel
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import stubs.ApiStandIn

const val STUDENT = "asha@academy.example"
const val STUDENT_PASSWORD = "maths-rocks"
const val DENIED_STUDENT = "ben@academy.example"
const val DENIED_PASSWORD = "physics-too"

/** Starts the API stand-in and points the app at it; call before the application is created. */
fun startApi(api: ApiStandIn = ApiStandIn()): ApiStandIn =
    api.start()
        .also { System.setProperty("api.base.url", it.baseUrl) }

/** Signs in through the app's own view model, as the login screen does. */
fun signIn(email: String = STUDENT, password: String = STUDENT_PASSWORD): LoginUiState {
    val viewModel = ViewModelFactory(ApplicationProvider.getApplicationContext())
        .create(LoginWithEmailViewModel::class.java)
    viewModel.login(email, password)
    return await { viewModel.uiState.value.takeIf { it.loginStateSaved || it.error != null } }
}

/** Runs the main looper, a frame at a time, until [value] gives non-null, while other threads work. */
fun <T> await(timeoutMillis: Long = 10_000, value: () -> T?): T {
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        value()?.let { return it }
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}

/** Waits, through [ComposeTestRule]'s clock and the main looper, until [value] gives non-null. */
fun <T> ComposeTestRule.waitFor(value: () -> T?): T {
    var result: T? = null
    // Network answers reach the main looper, which the rule's own wait does not run.
    waitUntil(10_000) {
        shadowOf(Looper.getMainLooper()).idle()
        value().also { result = it } != null
    }
    return result!!
}

/** The texts and content descriptions that a screen shows, Compose and plain views alike. */
fun screenTexts(view: View): List<String> = when (view) {
    is ViewRootForTest -> screenTexts(view.semanticsOwner.unmergedRootSemanticsNode)
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { screenTexts(view.getChildAt(it)) }
    else -> emptyList()
}

private fun screenTexts(node: SemanticsNode): List<String> =
    node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() +
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        node.children.flatMap { screenTexts(it) }
