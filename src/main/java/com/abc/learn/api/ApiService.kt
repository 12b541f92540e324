/*
 * Retrofit interface for the app's HTTP endpoints: email sign-in, auto-login, app access checks,
 * push token registration and token renewal. Each endpoint sends a JSON content type header. Most
 * return RxJava Observables, while token renewal returns a Call.
 */
package com.abc.learn.api

import com.abc.learn.api.model.FCMToken
import com.abc.learn.api.model.auth.InstituteAppAccessResponse
import com.abc.learn.api.model.auth.UserLoginResponse
import com.abc.learn.api.model.auth.email.LoginWithEmailRequest
import com.abc.learn.api.model.auth.email.LoginWithEmailResponse
import com.abc.learn.api.model.token.TokenRenewRequest
import com.abc.learn.api.model.token.TokenRenewResponse
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

interface ApiService {

    /**
     * Paths begin with a slash, so Retrofit resolves them against the base URL's host root and
     * drops any path in the base URL.
     */
    @Headers("Content-Type: application/json;charset=utf-8")
    @POST("/v1/auth/institute-signin/email/")
    fun loginWithEmail(@Body authRequest: LoginWithEmailRequest): Observable<LoginWithEmailResponse>

    @Headers("Content-Type: application/json;charset=utf-8")
    @POST("/v1/user/third_party_mobile_login/")
    fun getUserAutoLogin(): Observable<UserLoginResponse?>

    @GET("/v1/user/institute-app-access/")
    @Headers("Content-Type: application/json;charset=utf-8")
    fun checkUserAccess(): Observable<InstituteAppAccessResponse?>

    @Headers("Content-Type: application/json;charset=utf-8")
    @POST("/v1/user/notification/update_token/")
    fun updateFireBaseToken(@Body token: FCMToken): Observable<Unit>

    /**
     * A Call can be run synchronously with execute() or queued with enqueue(), unlike the
     * Observable methods above.
     */
    @Headers("Content-Type: application/json;charset=utf-8")
    @POST("/v1/auth/renew-token/")
    fun renewToken(@Body req: TokenRenewRequest): Call<TokenRenewResponse>


}
