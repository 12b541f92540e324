/*
 * AutoLoginViewModel runs two Rx calls on ApiService and folds their outcomes into a single
 * LoginUiState, exposed as a StateFlow. Each call subscribes on the io scheduler, delivers its
 * result on the main thread, and is added to the inherited disposables. Every update uses copy, so
 * each write replaces only the named fields. The two clear methods reset one field each and leave
 * the rest of the state intact.
 */
package com.abc.learn.ui.authentication.autologin

import com.abc.learn.api.ApiService
import com.abc.learn.core.ui.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import timber.log.Timber

class AutoLoginViewModel(private val authApiService: ApiService) : BaseViewModel() {

    /**
     * Only this class writes the mutable flow; callers see the read-only view.
     */
    private val _uiState = MutableStateFlow(LoginUiState())
    val uiState: StateFlow<LoginUiState> = _uiState.asStateFlow()

    fun checkAccessPermission(){
        // isLoading stays true until either callback fires.
        _uiState.value = _uiState.value.copy(isLoading = true)

        disposables.add(
            authApiService.checkUserAccess()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result ->
                        _uiState.value = _uiState.value.copy(
                            isLoading = false
                        )

                        // A null result, a null flag or false all take the denied branch. The
                        // first copy above already emitted isLoading=false with the old permission
                        // fields, so a collector may briefly see that intermediate state.
                        if (result?.canAccess == true) {
                            // Access granted
                            _uiState.value = _uiState.value.copy(
                                permissionChecked = true,
                                canAccess = true
                            )
                        } else {
                            // Access denied, expose the error
                            _uiState.value = _uiState.value.copy(
                                permissionChecked = true,
                                canAccess = false,
                                error = Throwable("ACCESS_DENIED")
                            )
                        }
                    },
                    { error ->
                        _uiState.value = _uiState.value.copy(
                            isLoading = false,
                            permissionChecked = true,
                            error = error
                        )
                    }
                )
        )
    }

    /**
     * Unlike checkAccessPermission, this call does not set isLoading first; both callbacks only
     * set it to false.
     */
    fun getUserAutoLogin() {
        disposables.add(
            authApiService.getUserAutoLogin()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->
                        // Store the login response
                        _uiState.value = _uiState.value.copy(
                            isLoading = false,
                            userLoginResponse = response,
                            )
                    },
                    { error ->
                        // Log and expose the error
                        Timber.e(error)
                        // An earlier userLoginResponse is left in place alongside the new error.
                        _uiState.value = _uiState.value.copy(
                            isLoading = false,
                            error = error
                        )
                    }
                ))
    }

    /**
     * Setting error to null leaves permissionChecked and canAccess unchanged.
     */
    fun clearError() {
        _uiState.value = _uiState.value.copy(error = null)
    }

    /**
     * Only the response is cleared; isLoading and error keep their current values.
     */
    fun clearUserLoginResponse() {
        _uiState.value = _uiState.value.copy(userLoginResponse = null)
    }
}
