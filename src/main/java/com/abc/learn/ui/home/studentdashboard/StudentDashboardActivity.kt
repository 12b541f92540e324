package com.abc.learn.ui.home.studentdashboard

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.webkit.CookieManager
import android.webkit.URLUtil
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext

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
 * Null or empty input is never internal. Hosts are compared ignoring case. Both
 * "web.learnportal.example" and "a.web.learnportal.example" match, but "xweb.learnportal.example"
 * does not, because the dot before the base host is required.
 */
internal fun isInternalUrl(urlString: String?): Boolean {
    if (urlString.isNullOrEmpty()) return false
    return try {
        val uri = Uri.parse(urlString)
        // URLs with no host, such as relative paths, are not internal.
        val host = uri.host ?: return false
        host.equals(INTERNAL_HOST, ignoreCase = true) || host.endsWith(".$INTERNAL_HOST", ignoreCase = true)
    } catch (e: Exception) {
        // If parsing throws, this falls back to a substring match anywhere in the string.
        urlString.contains(INTERNAL_HOST, ignoreCase = true)
    }
}

private const val AUTOLOGIN_SUCCESS_MARKER = "/i"

private val fullscreenUrls = listOf(
    "/testpaper/assessment/take-test/"
)

/**
 * Matches when the take-test path appears anywhere in the URL, ignoring case.
 */
internal fun isFullscreenUrl(url: String?): Boolean {
    if (url == null) return false
    return url.contains(fullscreenUrls[0], ignoreCase = true)
}

internal fun isLoginUrl(urlString: String?): Boolean {
    if (urlString == null) return false
    // This exact login URL, with its encoded next target, is reported as not a login URL. The
    // check runs on the raw string before any parsing.
    if (urlString.contains("/login?next=%2Fconnect%2Fhome", ignoreCase = true)) return false
    return try {
        val path = Uri.parse(urlString).path ?: return false
        // The trailing slash is trimmed first, so "/accounts/login/" gives "login". The "/login/"
        // check also catches deeper paths such as "/login/reset".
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
    try {
        // No package is set, so any app that handles browsable view intents may open the link. If
        // none does, the toast below shows the error.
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
        val request = DownloadManager.Request(Uri.parse(url))

        // getCookie returns null when nothing is stored. The header is added only when cookies
        // exist, so the download carries the web session.
        val cookies = CookieManager.getInstance().getCookie(url)
        if (cookies != null) {
            request.addRequestHeader("cookie", cookies)
        }
        request.addRequestHeader("User-Agent", userAgent)
        request.setMimeType(mimeType)
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

        // The name comes from the Content-Disposition header or the URL, with the MIME type
        // guiding the extension. It is also used as the notification title.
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
