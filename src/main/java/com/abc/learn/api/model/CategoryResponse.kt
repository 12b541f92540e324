/*
 * Moshi model for a response holding a list of Category entries plus id, name and status strings.
 */
package com.abc.learn.api.model

import com.squareup.moshi.Json

/**
 * Lists typed Any decode into Moshi's generic maps, lists, strings, doubles or booleans.
 */
data class CategoryResponse(
    @Json(name = "categories")

    val categories: List<Category>,
    @Json(name = "id")

    val id: String,
    @Json(name = "name")

    val name: String,
    @Json(name = "related_products")

    val relatedProducts: List<Any>,
    @Json(name = "status")

    val status: String,
    @Json(name = "testpapers")

    val testpapers: List<Any>,
    @Json(name = "testpapers_paid")

    val testpapersPaid: List<Any>
)
