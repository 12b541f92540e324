/*
 * Holds user account and session fields, with each JSON key mapped by its @Json name. Every
 * property has a default that is used when its key is absent, and the nullable properties also
 * accept an explicit JSON null.
 */
package com.abc.learn.api.model.auth.email

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Data(
    @Json(name = "user_type") val userType: String? = "",
    @Json(name = "expires_at") val expiresAt: Int = 0,
    @Json(name = "user_class_category") val userClassCategory: Int? = -1,
    @Json(name = "user_id") val userId: Int = 0,
    @Json(name = "last_name") val lastName: String? = "",
    @Json(name = "user_class") val userClass: String? = "",
    @Json(name = "first_name") val firstName: String? = "",
    @Json(name = "email") val email: String = "",
    @Json(name = "show_referral_screen") val showReferralScreen: Boolean = false,
    @Json(name = "token") val token: String = ""
)
