/*
 * Holds a token string with its expires_at integer, both required in JSON.
 */
package com.abc.learn.api.model.token

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Data(
    @Json(name = "expires_at") val expiresAt: Int,
    @Json(name = "token") val token: String
)
