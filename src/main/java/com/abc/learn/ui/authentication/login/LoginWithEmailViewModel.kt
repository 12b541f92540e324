/*
 * Sends the email login request and publishes its progress as a LoginUiState flow. login marks the
 * state loading, sends the request on the io scheduler and takes the result on the main thread.
 * Success writes the account data into AppPreferences and then sets loginStateSaved; failure
 * stores the throwable in error. clearError and clearLoginStateSaved reset those fields, so a
 * later identical outcome counts as a new change.
 */
package com.abc.learn.ui.authentication.login

import com.abc.learn.AppPreferences
import com.abc.learn.api.ApiService
import com.abc.learn.api.model.auth.email.LoginWithEmailRequest
import com.abc.learn.api.model.auth.email.LoginWithEmailResponse
import com.abc.learn.core.ui.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class LoginWithEmailViewModel(
    private val noAuthApiService: ApiService
) : BaseViewModel() {

    /**
     * Only this class writes the state; each update copies the current value, so fields it doesn't
     * name stay as they are.
     */
    private val _uiState = MutableStateFlow(LoginUiState())
    val uiState: StateFlow<LoginUiState> = _uiState.asStateFlow()

    fun login(email: String, password: String) {
        _uiState.value = _uiState.value.copy(isLoading = true, error = null)
        // Precondition: AppPreferences.apiId and apiHash must be non-null, or the !! operators
        // throw before any request is sent.
        val req = LoginWithEmailRequest(
            AppPreferences.apiId!!,
            password,
            AppPreferences.apiHash!!,
            email,
            "sampleapp"
        )
        disposables.add(
            noAuthApiService.loginWithEmail(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->
                        saveLoginDataInPreferences(response)
                    },
                    { error ->
                        _uiState.value = _uiState.value.copy(isLoading = false, error = error)
                    }
                )
        )
    }

    private fun saveLoginDataInPreferences(resp: LoginWithEmailResponse) {
        with(resp.data) {
            // The optional profile fields below overwrite stored values only when present; a null
            // in the response keeps what was saved earlier.
            AppPreferences.token = resp.data.token
            AppPreferences.userId = userId
            AppPreferences.email = email
            AppPreferences.isLoggedIn = true
            AppPreferences.expiresAt = expiresAt
            firstName?.let { AppPreferences.firstName = it }
            lastName?.let { AppPreferences.lastName = it }
            userClass?.let { AppPreferences.userClass = it }
            userType?.let { AppPreferences.userType = it }
            userClassCategory?.let { AppPreferences.userClassCategory = it }
        }
        // Set only after all the preference writes above, so an observer reacting to
        // loginStateSaved reads the new account data.
        _uiState.value = _uiState.value.copy(loginStateSaved = true, isLoading = false)
    }

    fun clearError() {
        _uiState.value = _uiState.value.copy(error = null)
    }

    fun clearLoginStateSaved() {
        _uiState.value = _uiState.value.copy(loginStateSaved = false)
    }
}
