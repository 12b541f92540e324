package com.abc.learn

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.ApiStandIn

/**
 * Starts the app as Android does, with Robolectric as Android: the launcher intent from the
 * manifest, then each activity the app starts in turn, printing every screen's name and texts.
 * The default test run skips it; `mvn -B test -Dtest=AppStart` runs it. It asserts nothing.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    companion object {
        private lateinit var api: ApiStandIn

        @BeforeClass @JvmStatic
        fun startStandIn() {
            api = startApi()
            println("API stand-in at ${api.baseUrl}")
        }

        @AfterClass @JvmStatic
        fun stopStandIn() = api.stop()
    }

    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        var intent: Intent? = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        while (intent != null) {
            val name = intent.component?.className
                ?: app.packageManager.queryIntentActivities(intent, 0).first().activityInfo.name
            @Suppress("UNCHECKED_CAST")
            val activity = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup().get()
            // Lets the screen settle and start its next screen, in real time, for up to 3 s.
            val started = runCatching { await(3_000) { shadowOf(app).nextStartedActivity } }.getOrNull()
            println("== $name")
            screenTexts(activity.window.decorView).forEach { println("   $it") }
            intent = started
        }
    }
}
