/*
 * Runs Robolectric tests of the launch routing and of the session rules in AppPreferences.
 * launch() resolves the manifest's launcher activity, asserts it is the splash, waits in real time
 * until it finishes and returns the class of the activity it started. The first test also checks
 * application setup, then expects the login screen with no stored session and the dashboard once
 * all three session fields are set. The second test pins down which fields hasStudentLoginSession
 * needs and what reset keeps.
 */
package com.abc.learn

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.abc.learn.ui.authentication.login.LoginWithEmailActivity
import com.abc.learn.ui.home.studentdashboard.StudentDashboardActivity
import com.abc.learn.ui.splashscreen.SplashScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val app = ApplicationProvider.getApplicationContext<Context>()

    /** Starts the launcher activity the manifest names and returns the screen it moves on to. */
    private fun launch(): String {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // single() fails if the manifest has no launcher activity or more than one.
        val launcher = app.packageManager.queryIntentActivities(intent, 0).single().activityInfo
        assertEquals(SplashScreenActivity::class.java.name, launcher.name)
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, intent).setup().get()
        // The splash's delay runs on kotlinx's own clock, in real time.
        val shown = System.currentTimeMillis()
        // takeIf turns false into null, so the lambda yields a value only once the splash is
        // finishing.
        await { splash.isFinishing.takeIf { it } }
        // The splash must have stayed up for at least 900 ms before moving on.
        assertTrue(System.currentTimeMillis() - shown >= 900)
        // nextStartedActivity takes the intent the splash started; component!! fails if that
        // intent named no explicit class.
        return shadowOf(splash).nextStartedActivity.component!!.className
    }

    @Test
    fun startsAtLoginWithoutSessionAndAtDashboardWithOne() {
        assertNotNull(Examin8Application.typeface)
        // If the application never created the "reminders" channel, channel is null and the next
        // line fails.
        val channel = app.getSystemService(NotificationManager::class.java).getNotificationChannel("reminders")
        assertEquals("Reminders", channel.name)

        // This expects no session to be stored when the test starts, and the login route to set
        // freshLogin.
        assertEquals(LoginWithEmailActivity::class.java.name, launch())
        assertTrue(AppPreferences.freshLogin)

        // All three fields are set, since a session needs each of them.
        AppPreferences.isLoggedIn = true
        AppPreferences.userId = 7
        AppPreferences.token = "abc"
        assertEquals(StudentDashboardActivity::class.java.name, launch())
    }

    @Test
    fun sessionNeedsAllThreeFieldsAndResetEndsIt() {
        AppPreferences.isLoggedIn = true
        AppPreferences.userId = 7
        AppPreferences.token = "abc"
        assertTrue(AppPreferences.hasStudentLoginSession())
        // An empty token alone ends the session, as does a userId of -1 or isLoggedIn being false.
        AppPreferences.token = ""
        assertFalse(AppPreferences.hasStudentLoginSession())
        AppPreferences.token = "abc"
        AppPreferences.userId = -1
        assertFalse(AppPreferences.hasStudentLoginSession())
        AppPreferences.userId = 7
        AppPreferences.isLoggedIn = false
        assertFalse(AppPreferences.hasStudentLoginSession())

        AppPreferences.isLoggedIn = true
        AppPreferences.apiId = "id-1"
        AppPreferences.userType = "Teacher"
        AppPreferences.freshLogin = true
        // reset clears the session fields, sets userType to "Student" and freshLogin to true, and
        // leaves apiId as it was.
        AppPreferences.reset()
        assertFalse(AppPreferences.hasStudentLoginSession())
        assertEquals(-1, AppPreferences.userId)
        assertEquals("", AppPreferences.token)
        assertEquals("Student", AppPreferences.userType)
        assertEquals("id-1", AppPreferences.apiId)
        assertTrue(AppPreferences.freshLogin)
    }
}
