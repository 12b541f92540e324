/*
 * Names the two phases of the dashboard WebView: sign-in and dashboard.
 */
package com.abc.learn.ui.home.studentdashboard

enum class WebViewMode { AUTOLOGIN, DASHBOARD }
