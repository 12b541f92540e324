/*
 * Holds the login URL read from the JSON key url, with a default when that key is absent.
 */
package com.abc.learn.api.model.auth

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserLoginResponse(
    @Json(name = "url") val loginUrl: String = ""
)
