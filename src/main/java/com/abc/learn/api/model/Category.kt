/*
 * Moshi model for one category, mapping snake_case JSON keys such as mobile_logo and web_logo onto
 * camelCase properties.
 */
package com.abc.learn.api.model

import com.squareup.moshi.Json

data class Category(
    @Json(name = "id") val id: Int,
    @Json(name = "mobile_logo") val mobileLogo: String,
    @Json(name = "name") val name: String,
    @Json(name = "parent") val parent: Int,
    @Json(name = "web_logo") val webLogo: String,
    @Json(name = "weight") val weight: Int
)
