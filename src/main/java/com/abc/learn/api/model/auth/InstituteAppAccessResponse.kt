/*
 * Carries an access check result: the can_access flag and its msg text from JSON.
 */
package com.abc.learn.api.model.auth

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InstituteAppAccessResponse(
    @Json(name = "can_access") val canAccess: Boolean,
    @Json(name = "msg") val msg: String
)
