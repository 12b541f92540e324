package com.abc.learn.api.model.token

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The renewed token and its expiry sit under "data", which must be present.
 */
@JsonClass(generateAdapter = true)
data class TokenRenewResponse(
    @Json(name = "data") val data: Data
)
