/*
 * Drives LoginWithEmailActivity's Compose screen against the ApiStandIn server: it types into the
 * fields found by their label text and taps Login. The tests then check where the app goes, what
 * session is stored and what the user is shown. The validation test uses the server's received log
 * to prove that rejected input sends no request.
 */
package com.abc.learn

import android.app.Application
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.abc.learn.ui.authentication.login.LoginWithEmailActivity
import com.abc.learn.ui.home.studentdashboard.StudentDashboardActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.ApiStandIn

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    companion object {
        private lateinit var api: ApiStandIn

        @BeforeClass @JvmStatic
        fun startStandIn() {
            api = startApi()
        }

        @AfterClass @JvmStatic
        fun stopStandIn() = api.stop()
    }

    @get:Rule
    val rule = createAndroidComposeRule<LoginWithEmailActivity>()

    private fun submit(email: String, password: String) {
        // An empty value leaves its field blank, so the empty-field checks are reached.
        if (email.isNotEmpty()) rule.onNodeWithText("Email").performTextInput(email)
        if (password.isNotEmpty()) rule.onNodeWithText("Password").performTextInput(password)
        rule.onNodeWithText("Login").performClick()
    }

    @Test
    fun knownUserWithRightPasswordLandsOnTheDashboard() {
        submit(STUDENT, STUDENT_PASSWORD)

        // The sign-in answer arrives from another thread, so the started intent is looked up on
        // the application's shadow and waited for.
        val next = rule.waitFor { shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity }
        assertEquals(StudentDashboardActivity::class.java.name, next.component!!.className)
        assertTrue(AppPreferences.isLoggedIn)
        // 7 is the user id the test data gives STUDENT; DashboardTest uses the same id.
        assertEquals(7, AppPreferences.userId)
        assertTrue(AppPreferences.token!!.isNotEmpty())
        assertTrue(rule.activity.isFinishing)
    }

    @Test
    fun wrongPasswordIsShownAndSavesNoSession() {
        submit(STUDENT, "wrong")

        val message = rule.waitFor { ShadowToast.getTextOfLatestToast() }
        // The server answers 401 for a wrong password, and the toast is expected to contain that
        // status code. The screen's error is then cleared.
        assertTrue(message, message.contains("401"))
        assertNull(rule.activity.viewModel.uiState.value.error)
        assertFalse(AppPreferences.hasStudentLoginSession())
    }

    @Test
    fun eachCheckShowsItsOwnMessageAndSendsNothing() {
        listOf(
            Triple("", "pw", "Please enter your email address."),
            Triple("asha@mail.example", "pw", "Please use your Academy App email address."),
            Triple(STUDENT, "", "Please enter your password.")
        ).forEach { (email, password, message) ->
            val sent = api.received.size
            // recreate gives each case a new activity before its input is typed.
            rule.activityRule.scenario.recreate()
            submit(email, password)
            rule.onNodeWithText(message).assertExists()
            assertEquals(sent, api.received.size)
        }
        assertFalse(AppPreferences.hasStudentLoginSession())
    }
}
