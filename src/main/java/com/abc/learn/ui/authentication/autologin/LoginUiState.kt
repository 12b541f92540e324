/*
 * Immutable auto-login state; defaults describe an idle screen with no permission check, response
 * or error.
 */
package com.abc.learn.ui.authentication.autologin

import com.abc.learn.api.model.auth.UserLoginResponse

data class LoginUiState(
    val isLoading: Boolean = false,
    val permissionChecked: Boolean = false,
    val canAccess: Boolean = false,
    val userLoginResponse: UserLoginResponse? = null,
    val error: Throwable? = null
)
