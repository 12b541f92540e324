/*
 * Robolectric tests of StudentDashboardActivity against the ApiStandIn server, which the companion
 * starts once for the whole class. Most tests call open(), which signs in through the app's login
 * view model, launches the dashboard and waits for its WebView. The tests then call the WebView
 * client's callbacks themselves through Robolectric shadows, such as page finished, URL override,
 * HTTP error and download start. After each callback they check the activity that was started
 * next, the stored session, the dashboard mode and the status-bar colour. The last test calls the
 * URL-rule functions directly, with no activity.
 */
package com.abc.learn

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.abc.learn.ui.AccessDeniedActivity
import com.abc.learn.ui.authentication.login.LoginWithEmailActivity
import com.abc.learn.ui.home.studentdashboard.StudentDashboardActivity
import com.abc.learn.ui.home.studentdashboard.WebViewMode
import com.abc.learn.ui.home.studentdashboard.isFullscreenUrl
import com.abc.learn.ui.home.studentdashboard.isInternalUrl
import com.abc.learn.ui.home.studentdashboard.isLoginUrl
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.ApiStandIn

/**
 * Passing this URL to onPageFinished moves the dashboard past sign-in: the overlay goes and the
 * mode becomes DASHBOARD, as the first test checks.
 */
private const val HOME = "https://web.learnportal.example/i/dashboard/"

@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    /**
     * A single server serves every test in the class, so its sessions and its received log carry
     * over from one test to the next.
     */
    companion object {
        private lateinit var api: ApiStandIn

        @BeforeClass @JvmStatic
        fun startStandIn() {
            api = startApi()
        }

        @AfterClass @JvmStatic
        fun stopStandIn() = api.stop()
    }

    /**
     * The application context is used for string resources and for the shadowed DownloadManager.
     */
    private val app = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Set by open() or launch(); reading it before either call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activity: StudentDashboardActivity
    private lateinit var webView: WebView

    // Its clock drives Compose, so the sign-in overlay's endless animations do not keep the looper busy.
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Searches the view tree depth-first and returns the first WebView it finds, or null if there
     * is none.
     */
    private fun findWebView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }

    /** Opens the dashboard for a signed-in user and waits for its WebView. */
    private fun open(home: Boolean = true) {
        // signIn returns only once the login state is saved or an error is set, so the activity
        // starts with a stored session.
        signIn()
        activity = launch()
        // waitFor keeps running the main looper until the WebView is in the tree, rather than
        // looking only once right after launch.
        webView = rule.waitFor { findWebView(activity.window.decorView) }
        // With home = false the page stays on the auto-login URL, which the sign-in tests need.
        if (home) shadowOf(webView).webViewClient.onPageFinished(webView, HOME)
    }

    private fun launch(): StudentDashboardActivity {
        lateinit var launched: StudentDashboardActivity
        // onActivity runs its block before it returns, so launched is always set by the next line.
        ActivityScenario.launch(StudentDashboardActivity::class.java).onActivity { launched = it }
        return launched
    }

    /**
     * Only the URL and isForMainFrame vary; the 401 test relies on isForMainFrame to tell a page
     * load from a resource load.
     */
    private fun request(url: String, mainFrame: Boolean = true) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * Robolectric removes each intent from its queue as it is read, so every call gives the next
     * started activity, or null once none are left.
     */
    private fun nextStarted(): Intent? = shadowOf(activity).nextStartedActivity

    private fun assertLoggedOut() {
        val next = nextStarted()!!
        assertEquals(LoginWithEmailActivity::class.java.name, next.component!!.className)
        // Compares the flags with exact equality, so any extra flag on the intent fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, next.flags)
        assertFalse(AppPreferences.hasStudentLoginSession())
        assertTrue(activity.isFinishing)
    }

    /**
     * open(home = false) leaves the WebView on the auto-login URL from third_party_mobile_login,
     * which the activity also keeps as pendingLoginUrl. Finishing HOME then removes the overlay.
     */
    @Test
    fun allowedUserIsSignedInToThePortalAndTheOverlayGoesAtHome() {
        open(home = false)
        assertTrue(shadowOf(webView).lastLoadedUrl.startsWith("https://web.learnportal.example/auth/auto/"))
        assertEquals(shadowOf(webView).lastLoadedUrl, activity.pendingLoginUrl)
        rule.onNodeWithText("Signing you in").assertExists()

        shadowOf(webView).webViewClient.onPageFinished(webView, HOME)
        rule.onNodeWithText("Signing you in").assertDoesNotExist()
        assertEquals(WebViewMode.DASHBOARD, activity.mode)
    }

    @Test
    fun deniedUserGetsTheAccessDeniedScreen() {
        // The server answers can_access false for this user, so the activity starts
        // AccessDeniedActivity and finishes.
        signIn(DENIED_STUDENT, DENIED_PASSWORD)
        activity = launch()
        val next = rule.waitFor { nextStarted() }
        assertEquals(AccessDeniedActivity::class.java.name, next.component!!.className)
        assertTrue(activity.isFinishing)

        // Builds the screen from the intent that was actually started, so any extras on that
        // intent reach it.
        val denied = Robolectric.buildActivity(AccessDeniedActivity::class.java, next).setup().get()
        assertEquals(listOf(app.getString(R.string.access_denied)), screenTexts(denied.window.decorView))
    }

    @Test
    fun failedAccessCheckIsShownAndCleared() {
        AppPreferences.isLoggedIn = true
        AppPreferences.userId = 7
        // No server session holds this token, and an expiry at Int.MAX_VALUE seconds keeps it far
        // from renewal. The access check therefore gets a 401, which the test expects to see in a
        // toast, after which the error state is cleared.
        AppPreferences.token = "unknown"
        AppPreferences.expiresAt = Int.MAX_VALUE
        activity = launch()
        val message = rule.waitFor { ShadowToast.getTextOfLatestToast() }
        assertTrue(message, message.contains("401"))
        assertNull(activity.autoLoginViewModel.uiState.value.error)
    }

    /**
     * There are two ways to log out: a navigation to a login URL, which the client overrides by
     * returning true, and a 401 on the main frame. The second open() signs in again because the
     * first logout cleared the session.
     */
    @Test
    fun loginPageOrMainFrame401InTheDashboardLogsOut() {
        open()
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, request("https://web.learnportal.example/accounts/login/")))
        assertLoggedOut()

        open()
        val client = shadowOf(webView).webViewClient
        val unauthorised = WebResourceResponse("text/html", "utf-8", 401, "Unauthorized", emptyMap(), null)
        client.onReceivedHttpError(webView, request("$HOME/logo.png", mainFrame = false), unauthorised)
        // A 401 on a resource that is not the main frame must start nothing.
        assertNull(nextStarted())
        client.onReceivedHttpError(webView, request(HOME), unauthorised)
        assertLoggedOut()
    }

    /**
     * External https and mailto links return true and leave the app as ACTION_VIEW intents. A
     * take-test URL stays in the WebView (returns false) and turns the status bar from black to
     * transparent.
     */
    @Test
    fun linksLeaveTheAppOrGoFullscreenByTheirUrl() {
        open()
        val client = shadowOf(webView).webViewClient

        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://example.org/page")))
        val browser = nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE))
        assertEquals("https://example.org/page", browser.dataString)

        assertTrue(client.shouldOverrideUrlLoading(webView, request("mailto:office@academy.example")))
        val mail = nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, mail.action)
        assertEquals("mailto:office@academy.example", mail.dataString)

        assertEquals(Color.BLACK, activity.window.statusBarColor)
        val test = "https://web.learnportal.example/testpaper/assessment/take-test/12/"
        assertFalse(client.shouldOverrideUrlLoading(webView, request(test)))
        assertEquals(Color.TRANSPARENT, activity.window.statusBarColor)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun downloadsGoToDownloadManagerAndBackWalksHistory() {
        open()
        shadowOf(webView).downloadListener.onDownloadStart(
            "https://web.learnportal.example/files/notes.pdf", "agent", "attachment; filename=notes.pdf", "application/pdf", 10
        )
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        assertEquals(1, downloads.requestCount)
        // The title is expected to come from the filename in the content-disposition header.
        assertEquals("notes.pdf", shadowOf(downloads.getRequest(0)).title)

        shadowOf(webView).pushEntryToHistory("$HOME/a")
        shadowOf(webView).pushEntryToHistory("$HOME/b")
        // With two history entries, back must call goBack exactly once and leave the activity
        // open.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun signInLoginPageRetriesOnceThenLogsOut() {
        open(home = false)
        val loginUrl = activity.pendingLoginUrl
        val client = shadowOf(webView).webViewClient
        // After loading about:blank, lastLoadedUrl equals loginUrl again only if the activity
        // reloads it.
        webView.loadUrl("about:blank")

        // The first login page seen during sign-in retries the pending URL; the second one logs
        // out.
        client.onPageFinished(webView, "https://web.learnportal.example/login/")
        assertEquals(loginUrl, shadowOf(webView).lastLoadedUrl)
        assertFalse(activity.isFinishing)

        client.onPageFinished(webView, "https://web.learnportal.example/login/")
        assertLoggedOut()
    }

    @Test
    fun urlRules() {
        assertTrue(isInternalUrl("https://web.learnportal.example/i/"))
        assertTrue(isInternalUrl("https://A.WEB.learnportal.example/x"))
        assertFalse(isInternalUrl("https://xweb.learnportal.example/"))
        assertFalse(isInternalUrl("/relative/web.learnportal.example"))
        assertFalse(isInternalUrl(null))

        assertTrue(isLoginUrl("https://web.learnportal.example/accounts/login/"))
        assertTrue(isLoginUrl("https://web.learnportal.example/login/reset"))
        assertFalse(isLoginUrl("https://web.learnportal.example/login?next=%2Fconnect%2Fhome"))
        assertFalse(isLoginUrl("https://web.learnportal.example/loginhelp/"))
        assertFalse(isLoginUrl(null))

        assertTrue(isFullscreenUrl("https://x.example/TestPaper/Assessment/Take-Test/5"))
        assertFalse(isFullscreenUrl("https://x.example/testpaper/assessment/"))
        assertFalse(isFullscreenUrl(null))
    }
}
