package com.abc.learn.api.model.auth.email

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The signed-in user's session sits under "data", which must be present.
 */
@JsonClass(generateAdapter = true)
data class LoginWithEmailResponse(
    @Json(name = "data") val data: Data
)
