package com.abc.learn.core.ui

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.abc.learn.Examin8Application
import com.abc.learn.api.ApiService
import com.abc.learn.ui.authentication.autologin.AutoLoginViewModel
import com.abc.learn.ui.authentication.login.LoginWithEmailViewModel

/**
 * Builds the app's view models with the API service each one needs: sign-in goes without the
 * token, everything after it through the authorised client.
 */
class ViewModelFactory(private val context: Context) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val app = context.applicationContext as Examin8Application
        return when (modelClass) {
            LoginWithEmailViewModel::class.java ->
                LoginWithEmailViewModel(app.retrofit.create(ApiService::class.java))
            AutoLoginViewModel::class.java ->
                AutoLoginViewModel(app.retrofitWithAuth.create(ApiService::class.java))
            else -> throw IllegalArgumentException("Unknown view model: ${modelClass.name}")
        } as T
    }
}
