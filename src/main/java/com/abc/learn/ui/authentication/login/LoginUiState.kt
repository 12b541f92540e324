/*
 * Immutable login state; the defaults mean idle, nothing saved yet and no error.
 */
package com.abc.learn.ui.authentication.login

data class LoginUiState(
    val isLoading: Boolean = false,
    val loginStateSaved: Boolean = false,
    val error: Throwable? = null
)
