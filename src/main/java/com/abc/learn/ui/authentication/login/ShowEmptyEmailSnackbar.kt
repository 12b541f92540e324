/*
 * Suspends while showing the localized empty-email message on the given snackbar host, then
 * returns its result.
 */
package com.abc.learn.ui.authentication.login

import androidx.compose.material3.SnackbarHostState
import com.abc.learn.R

internal suspend fun showEmptyEmailSnackbar(snackbarHostState: SnackbarHostState, activity: LoginWithEmailActivity) =
    snackbarHostState.showSnackbar(activity.getString(R.string.empty_email))
