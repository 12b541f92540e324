/*
 * Model read from JSON, with a required integer id and string slug.
 */
package com.abc.learn.api.model.organizationCode

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VerifyInstituteCodeResponse(
    @Json(name="id") val id:Int,
    @Json(name="slug") val slug:String

)
