/*
 * Sets up process-wide state at startup: preferences, logging, a shared typeface and the reminders
 * notification channel. It also builds two Retrofit clients on one base URL. The plain client
 * serves calls that need no credentials, including token renewal. The auth client's interceptor
 * renews the stored token when needed, then stamps every request with it. Both Retrofit instances
 * are lazy, so they are built on first use, after onCreate has initialised the preferences that
 * the interceptor reads.
 */
package com.abc.learn

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.multidex.MultiDex
import com.abc.learn.api.ApiService
import com.abc.learn.api.model.token.TokenRenewRequest
import com.abc.learn.core.constants.AppConstants
import com.abc.learn.core.constants.BuildConfig
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import timber.log.Timber
import java.util.concurrent.TimeUnit

class Examin8Application: Application() {

    companion object {
        /**
         * Set in onCreate; reading it before then throws because it is lateinit.
         */
        lateinit var typeface: Typeface
        /**
         * Held by the companion, so every caller of getProgressDialogArrayList gets the same list.
         */
        var mProgressDialogArrayList: java.util.ArrayList<ProgressBar> = java.util.ArrayList()
    }

    fun getProgressDialogArrayList(): ArrayList<ProgressBar> {
        return mProgressDialogArrayList
    }

    /**
     * Chosen once, when the Application object is constructed; any mode other than MODE_PROD falls
     * to the development branch.
     */
    val BASE_URL: String = when (BuildConfig.API_MODE) {
        AppConstants.MODE_PROD -> "https://api.learn.example/"
        // 10.0.2.2 is the emulator's alias for the host machine; the api.base.url system
        // property points the app at another address, such as a server on this machine.
        else -> System.getProperty("api.base.url") ?: "http://10.0.2.2:8000/"
    }
    /**
     * Both clients read each value as minutes, so connect, read and write may each wait up to ten
     * minutes.
     */
    val CONNECT_TIMEOUT = 10.toLong()
    val READ_TIMEOUT = 10.toLong()
    val WRITE_TIMEOUT = 10.toLong()

    val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(CONNECT_TIMEOUT, TimeUnit.MINUTES)
        .readTimeout(READ_TIMEOUT, TimeUnit.MINUTES)
        .writeTimeout(WRITE_TIMEOUT, TimeUnit.MINUTES)
        .build()

    /**
     * Uses the client without the interceptor, so the renewal call below does not pass back
     * through the interceptor and trigger itself.
     */
    val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .client(client)
            .baseUrl(BASE_URL).addConverterFactory(MoshiConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()
    }

    var clientWithAuth: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                if (AppPreferences.shouldRenewToken()) {
                    val tokenRequest = TokenRenewRequest(
                        AppPreferences.token,
                        AppPreferences.userId,
                        AppPreferences.apiId,
                        AppPreferences.apiHash,
                        realm = "examin8"
                    )
                    // Blocks the thread running the intercepted call until renewal returns. The
                    // stored token and expiry change only on HTTP 200 with a non-null data body;
                    // otherwise the request goes out with the old token.
                    val tokenResponseRequest = retrofit.create(ApiService::class.java)
                        .renewToken(tokenRequest).execute()
                    if (tokenResponseRequest.code() == 200) {
                        tokenResponseRequest.body()?.data?.let {
                            AppPreferences.token = it.token
                            AppPreferences.expiresAt = it.expiresAt
                        }
                    }
                }
                // Built after renewal so that the header carries the newest stored token.
                val request = chain.request().newBuilder()
                    .addHeader("Authorization", "Token ${AppPreferences.token}")
                    .addHeader("X-Client-Source", "com.examin8.exam").build()
                return chain.proceed(request)
            }
        })
        .connectTimeout(CONNECT_TIMEOUT, TimeUnit.MINUTES)
        .readTimeout(READ_TIMEOUT, TimeUnit.MINUTES)
        .writeTimeout(WRITE_TIMEOUT, TimeUnit.MINUTES)
        .build()

    val retrofitWithAuth: Retrofit by lazy {
        Retrofit.Builder()
            .client(clientWithAuth)
            .baseUrl(BASE_URL).addConverterFactory(MoshiConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()
    }

    override fun onCreate() {
        super.onCreate()
        // Comes first because the auth interceptor reads AppPreferences on every request.
        AppPreferences.init(this)
        Timber.plant(Timber.DebugTree())
        typeface = Typeface.createFromAsset(resources.assets, "opensans_regular.ttf")
        createNotificationsChannels()
    }

    private fun createNotificationsChannels() {
        // NotificationChannel exists only from Android 8.0 (API 26), so older versions skip
        // channel setup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(getString(R.string.reminders_notification_channel_id),
                getString(R.string.reminders_notification_channel_name),
                NotificationManager.IMPORTANCE_HIGH)
            val notificationManager = ContextCompat.getSystemService(
                this,
                NotificationManager::class.java
            )
            notificationManager?.createNotificationChannel(notificationChannel)
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installed here, before onCreate, so that classes in secondary dex files can load once
        // the app starts running.
        MultiDex.install(this)
    }

}
