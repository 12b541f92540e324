/*
 * Keeps the app's login session, user profile, institute details, ad settings and push-token data
 * in one private SharedPreferences file, exposed as typed properties of a single object. Each
 * stored value has a key/default pair. Each getter reads its key with that default, and each
 * setter writes through a small helper that opens an editor, puts the value and applies it. init
 * must run first, because every accessor goes through the lateinit preferences field. reset
 * returns the session and profile keys to their defaults, while shouldRenewToken and
 * hasStudentLoginSession make decisions from the stored token data.
 */
package com.abc.learn

import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.TimeUnit

object AppPreferences {
    /**
     * These are plain in-memory values, never written to or read from the preferences file.
     */
    val INSTITUTE_EMAIL_DOMAIN = "@academy.example"
    val APP_NAME = "Academy App"

    /**
     * This is the name of the preferences file; changing it makes the app open a different, empty
     * file, so every stored value would read back as its default.
     */
    private const val NAME = "Examin8"
    private const val MODE = Context.MODE_PRIVATE

    /**
     * Only init sets this field, so reading or writing any property before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var preferences: SharedPreferences

    /**
     * Each pair holds the storage key first and the default returned when the key is absent
     * second. The default's type decides which getter and putter the matching property uses, and a
     * key must be read with the same type it was written with, or SharedPreferences throws
     * ClassCastException.
     */
    private val API_ID = Pair("api_id", "YOUR_API_ID")
    private val API_HASH = Pair("api_hash", "YOUR_API_HASH")

    /**
     * A value of -1 marks no user, which hasStudentLoginSession checks against.
     */
    private val USER_ID = Pair("user_id", -1)
    private val EMAIL = Pair("email", "")
    private val FIRST_NAME = Pair("first_name", "")
    private val LAST_NAME = Pair("last_name", "")
    private val IS_LOGGED_IN = Pair("is_logged_in", false)
    private val PHONE_NUMBER = Pair("phone_number", "")
    private val PHONE_CODE = Pair("phone_code", "")
    private val PHONE_CODE_HASH = Pair("phone_code_hash", "")
    private val TOKEN = Pair("token", "")
    private val EXPIRES_AT = Pair("expires_at", 0)
    private val USER_CLASS_CATEGORY = Pair("user_class_category", -1)
    private val USER_CLASS = Pair("user_class", "")
    private val USER_TYPE = Pair("user_type", "Student")
    private val APP_USER_TYPE = Pair("app_user_type", "")
    private val FRESH_LOGIN = Pair("fresh_login", false)
    private val SHOW_INTERSTIAL_AD = Pair("show_interstitial_ad", false)
    private val INTERSTIAL_AD_ID = Pair("interstitial_ad_id", "")
    private val SHOW_BANNER_AD = Pair("show_banner_ad", false)
    private val BANNER_AD_ID = Pair("banner_ad_id", "")
    private val INSTITUTE_ID = Pair("institute_id", "")
    private val INSTITUTE_CODE = Pair("institute_code", "")
    private val INSTITUTE_SLUG = Pair("institute_slug", "")
    private val INSTITUTE_NAME = Pair("institute_name", "")

    /**
     * Call this with a Context before touching any other member; calling it again only reassigns
     * the instance for the same file.
     */
    fun init(context: Context) {
        preferences = context.getSharedPreferences(NAME, MODE)
    }

    /**
     * This member extension takes a lambda, so it does not clash with the platform's no-argument
     * edit(). The inner edit() call resolves to that platform method, which gives every setter its
     * own editor.
     */
    private inline fun SharedPreferences.edit(doAction: SharedPreferences.Editor.() -> Unit) {
        with(edit()) {
            doAction()
            // apply updates the in-memory map at once and schedules the disk write in the
            // background without blocking the caller, so a getter right after a setter already
            // sees the new value.
            apply()
        }
    }


    /**
     * Passing null to putString removes the key, so setting any String property here to null makes
     * its getter return the declared default again.
     */
    var instituteId: String?
        get() = preferences.getString(INSTITUTE_ID.first, INSTITUTE_ID.second)
        set(value) {
            preferences.edit({
                putString(INSTITUTE_ID.first, value)
            })
        }

    var instituteCode: String?
        get() = preferences.getString(INSTITUTE_CODE.first, INSTITUTE_CODE.second)
        set(value) {
            preferences.edit({
                putString(INSTITUTE_CODE.first, value)
            })
        }

    var instituteSlug: String?
        get() = preferences.getString(INSTITUTE_SLUG.first, INSTITUTE_SLUG.second)
        set(value) {
            preferences.edit({
                putString(INSTITUTE_SLUG.first, value)
            })
        }
    var instituteName: String?
        get() = preferences.getString(INSTITUTE_NAME.first, INSTITUTE_NAME.second)
        set(value) {
            preferences.edit({
                putString(INSTITUTE_NAME.first, value)
            })
        }


    var freshLogin: Boolean
        get() = preferences.getBoolean(FRESH_LOGIN.first, FRESH_LOGIN.second)
        set(value) {
            preferences.edit({
                putBoolean(FRESH_LOGIN.first, value)
            })
        }

    var apiId: String?
        get() = preferences.getString(API_ID.first, API_ID.second)
        set(value) {
            preferences.edit({
                putString(API_ID.first, value)
            })
        }
    var apiHash: String?
        get() = preferences.getString(API_HASH.first, API_HASH.second)
        set(value) {
            preferences.edit({
                putString(API_HASH.first, value)
            })
        }

    var phoneNumber: String?
        get() = preferences.getString(PHONE_NUMBER.first, PHONE_NUMBER.second)
        set(value) {
            preferences.edit({
                putString(PHONE_NUMBER.first, value)
            })
        }
    /**
     * This value is stored as an Int and must only be written with putInt, which is what the
     * setter does.
     */
    var userId: Int
        get() = preferences.getInt(USER_ID.first, USER_ID.second)
        set(value) {
            preferences.edit({
                putInt(USER_ID.first, value)
            })
        }
    var email: String?
        get() = preferences.getString(EMAIL.first, EMAIL.second)
        set(value) {
            preferences.edit({
                putString(EMAIL.first, value)
            })
        }
    var firstName: String?
        get() = preferences.getString(FIRST_NAME.first, FIRST_NAME.second)
        set(value) {
            preferences.edit({
                putString(FIRST_NAME.first, value)
            })
        }
    var lastName: String?
        get() = preferences.getString(LAST_NAME.first, LAST_NAME.second)
        set(value) {
            preferences.edit({
                putString(LAST_NAME.first, value)
            })
        }
    var isLoggedIn: Boolean
        get() = preferences.getBoolean(IS_LOGGED_IN.first, IS_LOGGED_IN.second)
        set(value) {
            preferences.edit({
                putBoolean(IS_LOGGED_IN.first, value)
            })
        }
    var phoneCode: String?
        get() = preferences.getString(PHONE_CODE.first, PHONE_CODE.second)
        set(value) {
            preferences.edit({
                putString(PHONE_CODE.first, value)
            })
        }
    var phoneCodeHash: String?
        get() = preferences.getString(PHONE_CODE_HASH.first, PHONE_CODE_HASH.second)
        set(value) {
            preferences.edit({
                putString(PHONE_CODE_HASH.first, value)
            })
        }
    var token: String?
        get() = preferences.getString(TOKEN.first, TOKEN.second)
        set(value) {
            preferences.edit({
                putString(TOKEN.first, value)
            })
        }
    /**
     * This holds the expiry time in seconds, as its comparison with the clock in shouldRenewToken
     * shows; reset writes 0 here.
     */
    var expiresAt: Int
        get() = preferences.getInt(EXPIRES_AT.first, EXPIRES_AT.second)
        set(value) {
            preferences.edit({
                putInt(EXPIRES_AT.first, value)
            })
        }
    var userClass: String?
        get() = preferences.getString(USER_CLASS.first, USER_CLASS.second)
        set(value) {
            preferences.edit({
                putString(USER_CLASS.first, value)
            })
        }

    var userClassCategory: Int
        get() = preferences.getInt(USER_CLASS_CATEGORY.first, USER_CLASS_CATEGORY.second)
        set(value) {
            preferences.edit({
                putInt(USER_CLASS_CATEGORY.first, value)
            })
        }

    var userType: String?
        get() = preferences.getString(USER_TYPE.first, USER_TYPE.second)
        set(value) {
            preferences.edit({
                putString(USER_TYPE.first, value)
            })
        }
    var appUserType: String?
        get() = preferences.getString(APP_USER_TYPE.first, APP_USER_TYPE.second)
        set(value) {
            preferences.edit({
                putString(APP_USER_TYPE.first, value)
            })
        }
    var showInterstitialAd: Boolean
        get() = preferences.getBoolean(SHOW_INTERSTIAL_AD.first, SHOW_INTERSTIAL_AD.second)
        set(value) {
            preferences.edit({
                putBoolean(SHOW_INTERSTIAL_AD.first, value)
            })
        }

    var interstitialAdId: String?
        get() = preferences.getString(INTERSTIAL_AD_ID.first, INTERSTIAL_AD_ID.second)
        set(value) {
            preferences.edit({
                putString(INTERSTIAL_AD_ID.first, value)
            })
        }
    var showBannerAd: Boolean
        get() = preferences.getBoolean(SHOW_BANNER_AD.first, SHOW_BANNER_AD.second)
        set(value) {
            preferences.edit({
                putBoolean(SHOW_BANNER_AD.first, value)
            })
        }
    var bannerAdId: String?
        get() = preferences.getString(BANNER_AD_ID.first, BANNER_AD_ID.second)
        set(value) {
            preferences.edit({
                putString(BANNER_AD_ID.first, value)
            })
        }


    /**
     * The result is true when the token expires within one day or has already expired.
     */
    fun shouldRenewToken(): Boolean {
        // This converts the millisecond clock to seconds so it matches expiresAt; the Int
        // expiresAt is widened to Long in the subtraction.
        val currentTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
        val diff = expiresAt - currentTime
        // The limit is 24 * 60 * 60 = 86400 seconds. With the clock at 1000000, an expiresAt of
        // 1090000 gives a diff of 90000 and returns false, while 1080000 gives 80000 and returns
        // true. The default expiresAt of 0 gives a negative diff and also returns true.
        return diff <= 24 * 60 * 60
    }

    /**
     * Each session, profile, ad and institute value is written back to its declared default, with
     * one apply per property. apiId, apiHash, freshLogin, userClass and the firebase token and
     * timestamp entries keep their current values.
     */
    fun reset(){
        userId = -1
        email = ""
        firstName = ""
        lastName = ""
        isLoggedIn = false
        phoneNumber = ""
        phoneCode = ""
        phoneCodeHash = ""
        token = ""
        expiresAt = 0
        userClassCategory = -1
        userType = "Student"
        showInterstitialAd = false
        interstitialAdId = ""
        showBannerAd = false
        bannerAdId = ""
        instituteSlug = ""
        instituteCode = ""
        instituteId = ""
        appUserType = ""
        instituteName = ""
    }

    /**
     * The result is true only when all three markers are set: the login flag, a user id other than
     * -1, and a non-empty token.
     */
    fun hasStudentLoginSession(): Boolean {
        // A token set to null reads back as the empty default, so it fails this check just as an
        // empty token does.
        return isLoggedIn && userId != -1 && token != ""
    }

    /**
     * With a null default, getFirebaseToken returns null until a token has been saved, unlike the
     * empty-string defaults above.
     */
    private val FIREBASE_TOKEN = Pair("firebase_token", null)
    /**
     * The default is the Long 0L, so this entry is read with getLong and written with putLong
     * below.
     */
    private val TOKEN_TIMESTAMP = Pair("fcm_token_timestamp", 0L)

    fun getFirebaseToken(): String? {
        return preferences.getString(FIREBASE_TOKEN.first, FIREBASE_TOKEN.second)
    }

    fun setFirebaseToken(token: String?) {
        preferences.edit({
            putString(FIREBASE_TOKEN.first, token)
        })
    }

    /**
     * This returns 0 when no timestamp has been stored.
     */
    fun getTokenTimestamp(): Long {
        return preferences.getLong(TOKEN_TIMESTAMP.first, TOKEN_TIMESTAMP.second)
    }

    fun setTokenTimestamp(timestamp: Long) {
        preferences.edit({
            putLong(TOKEN_TIMESTAMP.first, timestamp)
        })
    }


}
