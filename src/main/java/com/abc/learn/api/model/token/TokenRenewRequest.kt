/*
 * Request body with nullable token, user_id, api_id and api_hash, and a non-null realm; api_id and
 * api_hash default to empty strings.
 */
package com.abc.learn.api.model.token

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TokenRenewRequest(
    @Json(name="token") val token:String?,
    @Json(name="user_id") val userId:Int?,
    @Json(name="api_id") val apiId: String? = "",
    @Json(name="api_hash") val apiHash: String? = "",
    @Json(name = "realm")
    val realm: String
)
