/*
 * Push token request body in which source has a default string and token is required.
 */
package com.abc.learn.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FCMToken(
    @Json(name = "source") val source: String="Examin8",
    @Json(name = "token") val token: String,
)
