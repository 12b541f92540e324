/*
 * Request body holding one institute code, serialized under the JSON key institute_code.
 */
package com.abc.learn.api.model.organizationCode

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VerifyInstituteCodeRequest(
    @Json(name="institute_code") val instituteCode: String
)
