/*
 * Tests token renewal in the application's authorised Retrofit client against a server whose
 * tokens last one hour. Each test signs in, sets up the stored expiry or user id, and makes one
 * blocking API call. It then checks the stored token and, through the server's received log and
 * pushTokens map, what was sent.
 */
package com.abc.learn

import androidx.test.core.app.ApplicationProvider
import com.abc.learn.api.ApiService
import com.abc.learn.api.model.FCMToken
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.ApiStandIn

@RunWith(RobolectricTestRunner::class)
class TokenRenewalTest {
    companion object {
        private lateinit var api: ApiStandIn

        // Tokens live one hour, under the 24 h after which the app renews.
        @BeforeClass @JvmStatic
        fun startStandIn() {
            api = startApi(ApiStandIn(tokenLifetimeSeconds = 3600))
        }

        @AfterClass @JvmStatic
        fun stopStandIn() = api.stop()
    }

    /**
     * A getter, so each read creates a new service from the application's retrofitWithAuth.
     */
    private val service: ApiService
        get() = ApplicationProvider.getApplicationContext<Examin8Application>()
            .retrofitWithAuth.create(ApiService::class.java)

    @Test
    fun farExpirySendsTheStoredTokenAndUpdatesThePushToken() {
        signIn()
        val token = AppPreferences.token
        // 90_000 s is 25 h ahead, above the 24 h threshold, so no renewal is due.
        AppPreferences.expiresAt = (System.currentTimeMillis() / 1000 + 90_000).toInt()
        // Counting before and after the call shows that the call added no renew request.
        val renewals = api.received.count { it.endsWith("/renew-token/") }

        // blockingFirst waits on this thread until the server has answered.
        service.updateFireBaseToken(FCMToken(token = "push-1")).blockingFirst()

        assertEquals("push-1", api.pushTokens[STUDENT])
        assertEquals(token, AppPreferences.token)
        assertEquals(renewals, api.received.count { it.endsWith("/renew-token/") })
    }

    @Test
    fun underADayLeftRenewsFirstAndSendsTheNewToken() {
        signIn()
        val old = AppPreferences.token

        // The stand-in drops the old token on renewal, so this passes only with the new one.
        assertTrue(service.checkUserAccess().blockingFirst()!!.canAccess)

        assertNotEquals(old, AppPreferences.token)
        // The renewed expiry lies about 3600 s ahead, so it must be more than 3000 s from now.
        assertTrue(AppPreferences.expiresAt > System.currentTimeMillis() / 1000 + 3000)
    }

    @Test
    fun refusedRenewalKeepsAndSendsTheOldToken() {
        signIn()
        val old = AppPreferences.token
        // The server renews only when user_id matches the session's user. With 99 it refuses,
        // while the old token stays valid for its hour and the call still succeeds.
        AppPreferences.userId = 99

        assertTrue(service.checkUserAccess().blockingFirst()!!.canAccess)

        assertEquals(old, AppPreferences.token)
    }
}
