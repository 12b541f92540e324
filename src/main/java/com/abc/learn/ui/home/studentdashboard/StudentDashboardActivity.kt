/*
 * Hosts the student web dashboard in a WebView that is reached through a native sign-in handshake.
 * Compose effects watch the AutoLoginViewModel state: first the access check, then a one-time
 * sign-in URL that is opened in a WebView built on demand, while an overlay covers it. The WebView
 * starts in AUTOLOGIN mode. URL events from the WebViewClient, the chrome client and a JavaScript
 * bridge injected after each page load move it to DASHBOARD when a URL contains the success
 * marker, and retry the sign-in URL once when a login page appears. In DASHBOARD, a login URL or a
 * main-frame 401 ends the session through forceLogout, links to other hosts open in another app,
 * and immersive fullscreen follows the current URL. Lifecycle callbacks send focus and blur events
 * to the page, flush cookies, and pause or resume the WebView.
 */
package com.abc.learn.ui.home.studentdashboard

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Message
import android.util.Log
import android.view.ViewGroup
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import com.abc.learn.AppPreferences
import com.abc.learn.core.ui.ViewModelFactory
import com.abc.learn.ui.AccessDeniedActivity
import com.abc.learn.ui.authentication.autologin.AutoLoginScreen
import com.abc.learn.ui.authentication.autologin.AutoLoginViewModel
import com.abc.learn.ui.authentication.autologin.LoginUiState
import com.abc.learn.ui.authentication.login.LoginWithEmailActivity

class StudentDashboardActivity : AppCompatActivity() {

    /**
     * Obtained through ViewModelProvider with this activity as owner, so the same instance is
     * returned after a configuration change.
     */
    internal val autoLoginViewModel: AutoLoginViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory(applicationContext)).get(AutoLoginViewModel::class.java)
    }

    /**
     * Holds the WebView and applies system-bar padding. It is a plain field, not Compose state, so
     * it only appears on screen when a state change (the webView assignment in openWebView)
     * recomposes setContent.
     */
    private var rootView: FrameLayout? = null
    /**
     * Compose state: assigning it in openWebView triggers the recomposition that renders rootView.
     * The destroy paths set it back to null.
     */
    private var webView by mutableStateOf<WebView?>(null)
    /**
     * Kept so the back handler can ask the page to leave fullscreen; customView is non-null
     * exactly while a page fullscreen view is attached.
     */
    private var chromeClient: WebChromeClient? = null
    private var customView: android.view.View? = null
    private var customViewCallback: android.webkit.WebChromeClient.CustomViewCallback? = null
    private var directEntryUrl: String? = null

    /**
     * Set by the first retryLoginOnce call and never cleared, which limits sign-in reloads to one.
     */
    internal var hasRetried = false
    /**
     * True from the retry reload until a success-marker check or the second retry clears it. While
     * it is set, the success checks in handleUrlChange and onPageFinished only clear it and do not
     * switch mode.
     */
    private var isRetrying = false
    /**
     * Compose state: once true, the AutoLoginScreen overlay is removed, and any later
     * retryLoginOnce call logs out instead of reloading.
     */
    internal var hasReachedHome by mutableStateOf(false)

    /**
     * Sign-in URL saved by userLoginResponseEffect; the single retry reloads it.
     */
    internal var pendingLoginUrl: String? = null
    /**
     * Starts as AUTOLOGIN. Only the success-marker checks assign it, always to DASHBOARD, so it
     * never returns to AUTOLOGIN in this activity.
     */
    internal var mode by mutableStateOf(WebViewMode.AUTOLOGIN)

    /**
     * Registered on the WebView as AndroidLocationBridge and called by the script injected in
     * onPageFinished whenever the page's location changes without a full load.
     */
    private inner class LocationBridge {
        @JavascriptInterface
        fun onUrlChanged(url: String) {
            // JavaScript interface methods are invoked on a WebView background thread, so the
            // handling is posted to the UI thread, where mode and the WebView may be touched.
            runOnUiThread { handleUrlChange(url) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        directEntryUrl = intent.getStringExtra("LOGIN_URL")

        // FLAG_SECURE keeps the window's content out of screenshots, screen recordings and the
        // recent-apps preview.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)

        // Back press priority: first leave page fullscreen, then go back in WebView history, and
        // only then let the activity handle back.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (customView != null) {
                    // A fullscreen custom view is showing — exit it first
                    chromeClient?.onHideCustomView()
                } else if (webView?.canGoBack() == true) {
                    webView?.goBack()
                } else {
                    // Disabling this callback before re-dispatching lets the dispatcher fall
                    // through to the default handling, which finishes the activity.
                    isEnabled = false
                    onBackPressedDispatcher.onBackPressed()
                }
            }
        })

        // requestWindowFeature must be called before content is set, so it has to stay ahead of
        // setContent.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        setContent {
            val state = autoLoginViewModel.uiState.collectAsState()

            // only check permission
            LaunchedEffect(Unit) {
                autoLoginViewModel.checkAccessPermission()
            }

            // Re-runs whenever permissionChecked changes. The first run, with false, returns early
            // inside permissionCheckedEffect.
            LaunchedEffect(state.value.permissionChecked) {
                permissionCheckedEffect(this@StudentDashboardActivity, state)
            }

            // Re-runs when a sign-in response arrives. The effect clears the response, which
            // re-runs it once more with null and returns.
            LaunchedEffect(state.value.userLoginResponse) {
                userLoginResponseEffect(this@StudentDashboardActivity, state)
            }

            LaunchedEffect(state.value.error) {
                errorEffect(state, this@StudentDashboardActivity)
            }

            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                // Nothing is drawn here until openWebView has created rootView. The factory hands
                // the existing view to Compose instead of building a new one.
                rootView?.let { view ->
                    AndroidView(
                        factory = { view },
                        modifier = Modifier.fillMaxSize()
                    )
                }
                // The overlay sits above the WebView in the Box and hides the sign-in pages until
                // the success marker is reached.
                if (!hasReachedHome) {
                    AutoLoginScreen()
                }
            }
            println("mode: $mode")
        }
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
        // Pages only see window focus events, so entering multi-window mode is reported as blur
        // and leaving it as focus. Posting runs the script on the WebView's message queue.
        webView?.post {
            val event = if (isInMultiWindowMode) "blur" else "focus"
            webView?.evaluateJavascript("window.dispatchEvent(new Event('$event'))", null)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        webView?.post {
            val event = if (hasFocus) "focus" else "blur"
            webView?.evaluateJavascript("window.dispatchEvent(new Event('$event'))", null)
        }
        // Focus can return with the system bars visible, so immersive mode is reapplied for a
        // fullscreen URL in DASHBOARD. The argument is true in this branch.
        if (hasFocus && mode == WebViewMode.DASHBOARD && isFullscreenUrl(webView?.url)) {
            applyImmersiveFullscreen(isFullscreenUrl(webView?.url))
        }
    }

    override fun onPause() {
        super.onPause()
        webView?.post {
            webView?.evaluateJavascript("window.dispatchEvent(new Event('blur'))", null)
        }
        // Flushing writes session cookies to storage, so they survive if the process is killed
        // while in the background.
        CookieManager.getInstance().flush()
        webView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
        // resumeTimers resumes JavaScript timers for every WebView in the process, not only this
        // one.
        webView?.resumeTimers()
        webView?.post {
            webView?.evaluateJavascript("window.dispatchEvent(new Event('focus'))", null)
        }
        // Returning from the background can leave the WebView blank, so a relayout is forced.
        forceWebViewRedraw()
        if (mode == WebViewMode.DASHBOARD) {
            applyImmersiveFullscreen(isFullscreenUrl(webView?.url))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        webView?.destroy()
        webView = null
    }

    private fun forceWebViewRedraw() {
        val view = webView ?: return
        // Hiding the view and showing it again on the next message, then invalidating and
        // requesting layout, makes the WebView redraw and re-measure itself.
        view.visibility = android.view.View.GONE
        view.post {
            view.visibility = android.view.View.VISIBLE
            view.invalidate()
            view.requestLayout()
        }
    }

    /**
     * With enable true, the status and navigation bars are hidden and the content draws behind
     * them. With false, the content is laid out inside the bars, which are shown in black.
     */
    private fun applyImmersiveFullscreen(enable: Boolean) {
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        // False gives light status-bar icons, which suit the black or transparent bars set below.
        controller?.isAppearanceLightStatusBars = false

        if (enable) {
            WindowCompat.setDecorFitsSystemWindows(window, false)
            // On API 30 and above the WindowInsetsController hides the bars. Older versions use
            // the deprecated systemUiVisibility flags, where IMMERSIVE_STICKY gives similar swipe
            // behavior.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.insetsController?.let {
                    it.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                    // A swipe from the edge shows the bars briefly, and they hide again without
                    // leaving immersive mode.
                    it.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                }
            } else {
                @Suppress("DEPRECATION")
                window.decorView.systemUiVisibility = (
                    android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
                )
            }
            window.statusBarColor = android.graphics.Color.TRANSPARENT
            window.navigationBarColor = android.graphics.Color.TRANSPARENT
        } else {
            WindowCompat.setDecorFitsSystemWindows(window, true)
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                @Suppress("DEPRECATION")
                window.decorView.systemUiVisibility = android.view.View.SYSTEM_UI_FLAG_VISIBLE
            } else {
                window.insetsController?.show(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
            }
            window.statusBarColor = android.graphics.Color.BLACK
            window.navigationBarColor = android.graphics.Color.BLACK
        }
    }

    /**
     * Applies the same AUTOLOGIN rules as onPageFinished to URLs reported by the bridge. In
     * DASHBOARD it only watches for login URLs.
     */
    private fun handleUrlChange(url: String?) {
        if (mode == WebViewMode.AUTOLOGIN) {
            when {
                url?.contains(AUTOLOGIN_SUCCESS_MARKER, true) == true -> {
                    if (isRetrying) {
                        isRetrying = false
                        return
                    }
                    hasReachedHome = true
                    mode = WebViewMode.DASHBOARD
                    applyImmersiveFullscreen(isFullscreenUrl(url))
                }
                // The success check comes first, so a URL containing both the marker and "/login"
                // counts as success.
                url?.contains("/login", true) == true -> retryLoginOnce()
            }
        } else {
            if (isLoginUrl(url)) forceLogout()
        }
    }

    /**
     * Reuses an existing WebView by loading the new URL into it. Otherwise it builds rootView,
     * then the WebView, and only then assigns webView, so rootView is set by the time the
     * recomposition reads it.
     */
    internal fun openWebView(url: String) {
        if (webView != null) {
            webView?.loadUrl(url)
            return
        }

        rootView = FrameLayout(this)
        // Pads rootView by the current system-bar insets so the page stays clear of visible bars.
        // Returning the insets unchanged still lets child views receive them.
        ViewCompat.setOnApplyWindowInsetsListener(rootView!!) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        webView = WebView(this).apply {
            // JS bridge that reports in-page URL changes
            addJavascriptInterface(LocationBridge(), "AndroidLocationBridge")

            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            // Together with multiple-window support, window.open and target=_blank links go to
            // onCreateWindow instead of replacing the current page.
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.setSupportMultipleWindows(true)
            // Lets page media start without a tap.
            settings.mediaPlaybackRequiresUserGesture = false
            settings.setSupportZoom(false)   // Prevent user zoom

            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            // Third-party cookies are enabled per WebView, so this call applies to this instance
            // only.
            cookieManager.setAcceptThirdPartyCookies(this, true)

            setDownloadListener { url, userAgent, contentDisposition, mimeType, _ ->
                downloadFile(
                    this@StudentDashboardActivity,
                    url,
                    userAgent,
                    contentDisposition,
                    mimeType
                )
            }

            // The client is kept in chromeClient as well as set on the WebView, so the back
            // handler can call onHideCustomView.
            chromeClient = buildChromeClient()
            webChromeClient = chromeClient

            webViewClient = buildWebViewClient()

            // Added to rootView inside apply, before webView is assigned and before the first
            // loadUrl.
            this@StudentDashboardActivity.rootView?.addView(
                this,
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
        }

        // Sign-in pages are shown with the system bars visible.
        applyImmersiveFullscreen(false)
        webView?.loadUrl(url)
    }

    private fun buildChromeClient() = object : WebChromeClient() {

        // Show the page's fullscreen custom view (e.g. video)
        override fun onShowCustomView(view: android.view.View?, callback: CustomViewCallback?) {
            customView = view
            customViewCallback = callback
            (window.decorView as ViewGroup).addView(view)
            // The system bars are hidden only for a fullscreen URL in DASHBOARD. Otherwise the
            // custom view covers the decor view with the bars still shown.
            if (mode == WebViewMode.DASHBOARD) {
                if (isFullscreenUrl(webView?.url)) {
                    applyImmersiveFullscreen(enable = true)
                }
            }
        }

        override fun onHideCustomView() {
            (window.decorView as ViewGroup).removeView(customView)
            // Clearing customView sends the next back press to WebView history again. Hiding the
            // bars unconditionally leaves them visible on a fullscreen URL until a focus, resume
            // or page event reapplies immersive mode.
            customView = null
            applyImmersiveFullscreen(false)
        }

        override fun onCreateWindow(
            view: WebView?,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message
        ): Boolean {
            // Route the popup's target URL to the main WebView or the browser, then drop the popup
            fun handle(url: String?, popup: WebView?) {
                // Popups often start on about:blank before navigating, so that URL is ignored and
                // the popup waits for its real target.
                if (url == null || url == "about:blank") return
                // An internal target replaces the main WebView's page; any other host goes to an
                // external app. Either way the popup is destroyed afterwards.
                if (isInternalUrl(url)) {
                    CookieManager.getInstance().flush()
                    webView?.loadUrl(url)
                } else {
                    openInChrome(this@StudentDashboardActivity, url)
                }
                (popup?.parent as? ViewGroup)?.removeView(popup)
                popup?.destroy()
            }

            // The popup is never added to the layout. It exists only to learn the URL the page
            // opens in it.
            val popupWebView = WebView(this@StudentDashboardActivity).apply {
                settings.javaScriptEnabled = true
                webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(
                        view: WebView?,
                        request: WebResourceRequest?
                    ): Boolean {
                        handle(request?.url?.toString(), view)
                        // Returning true keeps the popup from loading the URL itself after handle
                        // has routed it.
                        return true
                    }

                    // Catches a first load that reaches the popup without going through
                    // shouldOverrideUrlLoading.
                    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                        handle(url, view)
                    }
                }
                setDownloadListener { url, userAgent, contentDisposition, mimeType, _ ->
                    downloadFile(
                        this@StudentDashboardActivity,
                        url,
                        userAgent,
                        contentDisposition,
                        mimeType
                    )
                    (this.parent as? ViewGroup)?.removeView(this)
                    this.destroy()
                }
            }
            // The WebView requires the new window to be delivered through the message's
            // WebViewTransport, and sendToTarget must follow the assignment. Returning true
            // confirms a window was created.
            val transport = resultMsg.obj as WebView.WebViewTransport
            transport.webView = popupWebView
            resultMsg.sendToTarget()
            return true
        }

        override fun onCloseWindow(window: WebView?) {
            window?.destroy()
        }
    }

    private fun buildWebViewClient() = object : WebViewClient() {

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            // With a null request this yields the text "null", which none of the checks below
            // match.
            val url = request?.url.toString()
            val scheme = request?.url?.scheme

            // During sign-in, any URL containing "/login" is blocked and counts as a failed
            // attempt. All other URLs load in place, without the host or scheme checks below.
            if (mode == WebViewMode.AUTOLOGIN) {
                if (url.contains("/login", true)) {
                    retryLoginOnce()
                    return true
                }
                return false
            }

            // In DASHBOARD the checks run in order: login URL, then non-web scheme, then foreign
            // host. Only internal http(s) URLs fall through to load here.
            if (isLoginUrl(url)) {
                view?.stopLoading()
                forceLogout()
                return true
            }

            // A scheme such as mailto or tel is handed to an app for ACTION_VIEW. If no app
            // accepts it, false lets the WebView try the URL itself.
            if (scheme != null && scheme != "http" && scheme != "https") {
                return try {
                    startActivity(Intent(Intent.ACTION_VIEW, request?.url))
                    true
                } catch (_: Exception) {
                    false
                }
            }

            if (!isInternalUrl(url)) {
                openInChrome(this@StudentDashboardActivity, url)
                return true
            }

            // Apply fullscreen for fullscreen URLs
            applyImmersiveFullscreen(isFullscreenUrl(url))
            // False lets the WebView load the internal URL itself.
            return false
        }

        // Repeats the sign-in and login checks when a load starts, including loads started by
        // loadUrl and redirects, so a login page is stopped before it renders.
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            if (mode == WebViewMode.AUTOLOGIN) {
                if (url?.contains("/login", true) == true) retryLoginOnce()
                return
            }

            if (isLoginUrl(url)) {
                view?.stopLoading()
                forceLogout()
                return
            }
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            if (url != null && url != "about:blank") {
                // Report history API navigations to the native bridge
                view?.evaluateJavascript(
                    """
                    (function() {
                        function notify() { AndroidLocationBridge.onUrlChanged(location.href); }
                        var _push = history.pushState;
                        history.pushState = function() { _push.apply(history, arguments); notify(); };
                        var _replace = history.replaceState;
                        history.replaceState = function() { _replace.apply(history, arguments); notify(); };
                        window.addEventListener('popstate', notify);
                        notify();
                    })();
                    """.trimIndent(),
                    null
                )

                // Runs after the bridge script has been injected. A DASHBOARD login URL ends the
                // session here before the cookies are flushed.
                if (mode == WebViewMode.DASHBOARD && isLoginUrl(url)) {
                    forceLogout()
                    return
                }

                // Persists cookies after every completed page that was not a login redirect.
                CookieManager.getInstance().flush()

                if (mode == WebViewMode.AUTOLOGIN) {
                    println("it is here: $url")
                    println("it is here: $mode")
                    println("it is here: $hasReachedHome")
                    when {
                        // For example, after a retry has set isRetrying, reaching a success URL
                        // first only clears the flag here. The bridge's notify() for the same URL
                        // then reaches handleUrlChange with the flag cleared and switches to
                        // DASHBOARD.
                        url.contains(AUTOLOGIN_SUCCESS_MARKER, true) -> {
                            if (isRetrying) {
                                isRetrying = false
                                return
                            }
                            hasReachedHome = true
                            mode = WebViewMode.DASHBOARD
                            applyImmersiveFullscreen(isFullscreenUrl(url))
                        }
                        url.contains("/login", true) -> retryLoginOnce()
                    }
                    return
                } else {
                    // Apply fullscreen based on URL
                    applyImmersiveFullscreen(isFullscreenUrl(url))
                }
            }
        }

        // Also fires for history API changes within a page. In AUTOLOGIN a success URL switches
        // mode here even while isRetrying is set, unlike the other two success checks, and clears
        // the flag.
        override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
            super.doUpdateVisitedHistory(view, url, isReload)
            if (mode == WebViewMode.AUTOLOGIN) {
                println("doUpdateVisitedHistory AUTOLOGIN url: $url")
                if (url?.contains(AUTOLOGIN_SUCCESS_MARKER, true) == true) {
                    if (isRetrying) isRetrying = false
                    hasReachedHome = true
                    mode = WebViewMode.DASHBOARD
                    applyImmersiveFullscreen(isFullscreenUrl(url))
                }
                return
            }
            if (mode == WebViewMode.DASHBOARD && isLoginUrl(url)) forceLogout()
        }

        override fun onReceivedHttpError(
            view: WebView?,
            request: WebResourceRequest?,
            errorResponse: WebResourceResponse?
        ) {
            // HTTP errors are ignored during sign-in and for subresources. Only main-frame
            // responses in DASHBOARD are checked.
            if (mode != WebViewMode.DASHBOARD) return
            if (request?.isForMainFrame == true) {
                when (errorResponse?.statusCode) {
                    401 -> forceLogout()
                    // A 403 is only logged; the page stays and the session continues.
                    403 -> Log.w("HttpErrorCheck", "403 on main frame: ${request.url}")
                }
            }
        }
    }

    /**
     * The first "/login" hit during sign-in reloads pendingLoginUrl. The second hit, or any hit
     * after the dashboard was reached, logs out. If there is no saved URL or no WebView at the
     * first hit, it logs out at once.
     */
    private fun retryLoginOnce() {
        if (hasReachedHome) {
            forceLogout()
            return
        }

        if (!hasRetried) {
            hasRetried = true
            isRetrying = true
            pendingLoginUrl?.let { loginUrl ->
                webView?.let {
                    it.loadUrl(loginUrl)
                    return
                }
            }
            forceLogout()
            return
        }

        isRetrying = false
        forceLogout()
    }

    /**
     * Tears down the WebView before leaving. The task flags clear the back stack, so back does not
     * return to the dashboard.
     */
    internal fun redirectToAccessDenied() {
        webView?.stopLoading()
        webView?.destroy()
        webView = null

        val intent = Intent(this, AccessDeniedActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

    /**
     * Destroys the WebView, clears stored preferences and the Firebase token, then starts the
     * email login screen in a fresh task and finishes this activity.
     */
    private fun forceLogout() {
        webView?.stopLoading()
        webView?.destroy()
        webView = null
        AppPreferences.reset()
        AppPreferences.setFirebaseToken(null)
        startActivity(
            Intent(this, LoginWithEmailActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
        )
        finish()
    }

    private fun redirectToUserType() {
        AppPreferences.reset()
        AppPreferences.setFirebaseToken(null)
        startActivity(
            Intent(this, LoginWithEmailActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
        )
    }
}

@Composable
fun StudentDashboardRoot() {
    val context = LocalContext.current
    Box(modifier = Modifier.fillMaxSize())

    // Root-level back handler; registered disabled
    BackHandler(enabled = false) {
        Toast.makeText(context, "Press back again to exit", Toast.LENGTH_SHORT).show()
    }
}

// treat exact host and any subdomains as internal
private const val INTERNAL_HOST = "web.learnportal.example"

/**
 * Internal means the host equals INTERNAL_HOST or is a subdomain of it, ignoring case. A host that
 * only ends with the same letters without a dot before them does not match. Null, empty or
 * host-less URLs are not internal.
 */
internal fun isInternalUrl(urlString: String?): Boolean {
    if (urlString.isNullOrEmpty()) return false
    return try {
        val uri = Uri.parse(urlString)
        val host = uri.host ?: return false
        host.equals(INTERNAL_HOST, ignoreCase = true) || host.endsWith(".$INTERNAL_HOST", ignoreCase = true)
    } catch (e: Exception) {
        // If parsing throws, the check falls back to a substring match on the whole string.
        urlString.contains(INTERNAL_HOST, ignoreCase = true)
    }
}

/**
 * Matched as a case-insensitive substring anywhere in the URL, so a path such as "/i/home" or
 * "/items" counts as success.
 */
private const val AUTOLOGIN_SUCCESS_MARKER = "/i"

private val fullscreenUrls = listOf(
    "/testpaper/assessment/take-test/"
)

/**
 * Only the first entry of fullscreenUrls is checked, as a case-insensitive substring of the URL.
 */
internal fun isFullscreenUrl(url: String?): Boolean {
    if (url == null) return false
    return url.contains(fullscreenUrls[0], ignoreCase = true)
}

/**
 * Looks only at the path, so query strings are ignored. For example, "/auth/login/" trims to a
 * last segment of "login" and matches. "/login/reset" matches through "/login/". "/login-help"
 * does not match.
 */
internal fun isLoginUrl(urlString: String?): Boolean {
    if (urlString == null) return false
    // This exact login URL with its next parameter is exempt, checked against the full string
    // before any parsing.
    if (urlString.contains("/login?next=%2Fconnect%2Fhome", ignoreCase = true)) return false
    return try {
        val path = Uri.parse(urlString).path ?: return false
        val segment = path.trimEnd('/').substringAfterLast('/')
        segment.equals("login", ignoreCase = true) || path.contains("/login/", ignoreCase = true)
    } catch (e: Exception) {
        urlString.contains("/login", ignoreCase = true)
    }
}

/**
 * Opens a URL with a browsable view intent.
 */
internal fun openInChrome(activity: AppCompatActivity, url: String) {
    // The BROWSABLE category lets any app that can open web links handle the URL, not only a
    // specific browser. A failure such as no matching app shows a toast instead of throwing.
    try {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        activity.startActivity(intent)
    } catch (e: Exception) {
        Toast.makeText(activity, "Unable to open link: ${e.message}", Toast.LENGTH_SHORT).show()
    }
}

/**
 * Download a file using DownloadManager.
 * Adds the cookies stored for the URL and the user agent as request headers.
 */
internal fun downloadFile(
    activity: AppCompatActivity,
    url: String,
    userAgent: String?,
    contentDisposition: String?,
    mimeType: String?
) {
    try {
        // DownloadManager.Request accepts only http and https URIs. Other URLs, such as blob or
        // data ones, end in the toast in the catch block.
        val request = DownloadManager.Request(Uri.parse(url))

        // The WebView's cookies for the URL are sent with the request, so downloads that need the
        // signed-in session still work.
        val cookies = CookieManager.getInstance().getCookie(url)
        if (cookies != null) {
            request.addRequestHeader("cookie", cookies)
        }
        request.addRequestHeader("User-Agent", userAgent)
        request.setMimeType(mimeType)
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

        // The file name comes from the Content-Disposition header, the URL and the MIME type, and
        // is saved under the public Downloads folder.
        val fileName = URLUtil.guessFileName(url, contentDisposition, mimeType)
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
        request.setTitle(fileName)
        request.setDescription("Downloading file…")
        request.allowScanningByMediaScanner()

        val dm = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        dm.enqueue(request)
        Toast.makeText(activity, "Downloading…", Toast.LENGTH_SHORT).show()
    } catch (e: Exception) {
        Toast.makeText(activity, "Unable to download file: ${e.message}", Toast.LENGTH_SHORT).show()
    }
}

/**
 * Once the access check has answered, an allowed user is signed in to the web app; any other
 * answer leads to the access-denied screen.
 */
internal fun permissionCheckedEffect(activity: StudentDashboardActivity, state: State<LoginUiState>) {
    // The effect also runs on the first composition, before the check has answered, and returns
    // here.
    if (!state.value.permissionChecked) return
    if (state.value.canAccess) {
        activity.autoLoginViewModel.getUserAutoLogin()
    } else {
        activity.redirectToAccessDenied()
    }
}

/**
 * Opens the one-time sign-in URL, keeping it for a single retry, then consumes the response.
 */
internal fun userLoginResponseEffect(activity: StudentDashboardActivity, state: State<LoginUiState>) {
    val url = state.value.userLoginResponse?.loginUrl ?: return
    activity.pendingLoginUrl = url
    activity.openWebView(url)
    // Clearing the response means the same sign-in URL is not opened again when the effect
    // re-runs.
    activity.autoLoginViewModel.clearUserLoginResponse()
}

/**
 * Shows a state error once as a long toast, falling back to the exception's toString when it has
 * no message, then clears it so it is not shown again.
 */
internal fun errorEffect(state: State<LoginUiState>, activity: StudentDashboardActivity) {
    val error = state.value.error ?: return
    Toast.makeText(activity, error.message ?: error.toString(), Toast.LENGTH_LONG).show()
    activity.autoLoginViewModel.clearError()
}
