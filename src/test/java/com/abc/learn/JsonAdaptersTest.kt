/*
 * Round-trips the API model classes through a plain Moshi instance, with no adapter factories
 * added. The tests check that snake_case keys map to the fields, and that absent optional keys
 * take their defaults while unknown keys are skipped. They also check that a missing required key
 * or a null in a non-null field throws JsonDataException, and that requests are written under
 * their JSON names.
 */
package com.abc.learn

import com.abc.learn.api.model.FCMToken
import com.abc.learn.api.model.auth.InstituteAppAccessResponse
import com.abc.learn.api.model.auth.UserLoginResponse
import com.abc.learn.api.model.auth.email.Data
import com.abc.learn.api.model.auth.email.LoginWithEmailRequest
import com.abc.learn.api.model.auth.email.LoginWithEmailResponse
import com.abc.learn.api.model.token.TokenRenewRequest
import com.abc.learn.api.model.token.TokenRenewResponse
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class JsonAdaptersTest {
    private val moshi = Moshi.Builder().build()

    /**
     * The !! makes a JSON null fail with NullPointerException instead of passing as a value.
     */
    private inline fun <reified T> parse(json: String): T = moshi.adapter(T::class.java).fromJson(json)!!

    @Test
    fun absentKeysTakeTheirDefaultsAndUnknownKeysAreSkipped() {
        assertEquals(
            Data(token = "t", userId = 7, firstName = null),
            parse<Data>("""{"token":"t","extra":{"a":[1,{"b":2}]},"user_id":7,"first_name":null}""")
        )
        assertEquals(FCMToken(token = "p"), parse<FCMToken>("""{"token":"p"}"""))
        // Only realm is given, so the token and user id come out null.
        assertEquals(TokenRenewRequest(null, null, realm = "r"), parse<TokenRenewRequest>("""{"realm":"r"}"""))
        assertEquals(UserLoginResponse(), parse<UserLoginResponse>("""{"other":1}"""))
        assertEquals(7, parse<LoginWithEmailResponse>("""{"status":"ok","data":{"user_id":7}}""").data.userId)
        assertEquals("n", parse<TokenRenewResponse>("""{"data":{"token":"n","expires_at":5,"x":0}}""").data.token)
    }

    @Test
    fun missingRequiredKeysAndNullsInNonNullFieldsFail() {
        listOf(
            InstituteAppAccessResponse::class.java to """{"msg":"m"}""",
            InstituteAppAccessResponse::class.java to """{"can_access":null,"msg":"m"}""",
            com.abc.learn.api.model.token.Data::class.java to """{"token":"t"}""",
            TokenRenewRequest::class.java to """{"token":"t"}""",
            FCMToken::class.java to """{"source":null,"token":"t"}""",
            FCMToken::class.java to """{"source":"s"}""",
            Data::class.java to """{"token":null}""",
            LoginWithEmailResponse::class.java to """{}""",
            LoginWithEmailRequest::class.java to """{"api_id":"a","password":"p","api_hash":"h","email":"e"}"""
        ).forEach { (type, json) ->
            assertThrows(json, JsonDataException::class.java) { moshi.adapter(type).fromJson(json) }
        }
    }

    @Test
    fun requestsSerialiseUnderTheirJsonNames() {
        assertEquals(
            """{"api_id":"id","password":"pw","api_hash":"hash","email":"e@x","realm":"sampleapp"}""",
            moshi.adapter(LoginWithEmailRequest::class.java).toJson(LoginWithEmailRequest("id", "pw", "hash", "e@x", "sampleapp"))
        )
        // api_id and api_hash default to empty strings and are still written out. Because the
        // whole string is compared, the key order must match too.
        assertEquals(
            """{"token":"t","user_id":7,"api_id":"","api_hash":"","realm":"examin8"}""",
            moshi.adapter(TokenRenewRequest::class.java).toJson(TokenRenewRequest("t", 7, realm = "examin8"))
        )
    }
}
