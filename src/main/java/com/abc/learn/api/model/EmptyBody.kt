/*
 * JSON request body carrying only an id, which defaults to 0.
 */
package com.abc.learn.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EmptyBody(
    @Json(name = "id") val id: Int=0,
)
