package com.abc.learn.api.model.auth.email

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every field is required and non-null; realm names the app that signs in.
 */
@JsonClass(generateAdapter = true)
data class LoginWithEmailRequest(
    @Json(name = "api_id") val apiId: String,
    @Json(name = "password") val password: String,
    @Json(name = "api_hash") val apiHash: String,
    @Json(name = "email") val email: String,
    @Json(name = "realm") val realm: String
)
