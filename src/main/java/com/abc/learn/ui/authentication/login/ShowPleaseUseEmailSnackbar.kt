/*
 * Shows a snackbar asking for an address of the app named by AppPreferences.APP_NAME; the text is
 * built in code, not from resources.
 */
package com.abc.learn.ui.authentication.login

import androidx.compose.material3.SnackbarHostState
import com.abc.learn.AppPreferences

internal suspend fun showPleaseUseEmailSnackbar(snackbarHostState: SnackbarHostState) =
    snackbarHostState.showSnackbar("Please use your ${AppPreferences.APP_NAME} email address.")
