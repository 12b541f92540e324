/*
 * Robolectric tests of app entry points and shared UI; the rule launches MainActivity before each
 * test. The tests check the activity's layout and the FileProvider authority. The Compose tests
 * replace the activity's content with setContent to render AppToolbar and MyAppTheme. The last
 * test checks that the view-model delegates share or separate instances by scope.
 */
package com.abc.learn

import activityModel
import activityModelRoot
import android.view.ViewGroup
import androidx.activity.compose.setContent
import android.widget.FrameLayout
import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.abc.learn.ui.authentication.autologin.AutoLoginViewModel
import com.abc.learn.ui.components.AppToolbar
import com.abc.learn.ui.components.MyAppTheme
import fragModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EntriesTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun mainActivityShowsItsLayout() {
        val content = rule.activity.findViewById<ViewGroup>(android.R.id.content)
        assertEquals(1, content.childCount)
        // Compares exact classes, so a FrameLayout subclass here would fail.
        assertEquals(FrameLayout::class.java, content.getChildAt(0).javaClass)
    }

    @Test
    fun fileProviderGivesAReadableContentUriForAnAppFile() {
        val file = File(rule.activity.filesDir, "notes.txt").apply { writeText("chapter 1") }
        // The authority must match the provider the app declares. FileProvider throws
        // IllegalArgumentException if the file lies outside the paths that provider shares.
        val uri = FileProvider.getUriForFile(rule.activity, "com.abc.learn.fileprovider", file)
        assertEquals("content", uri.scheme)
        assertEquals("chapter 1", rule.activity.contentResolver.openInputStream(uri)!!.reader().readText())
    }

    @Test
    fun toolbarShowsItsTitleAndFlaggedIconsAndTapsReachTheirCallbacks() {
        val taps = mutableListOf<String>()
        rule.activity.setContent {
            AppToolbar(
                title = "Physics",
                showBackIcon = true,
                showSettingsIcon = true,
                showSubmit = true,
                onBackClick = { taps += "back" },
                onHomeClick = { taps += "home" },
                onSettingsClick = { taps += "settings" },
                onSubmitClick = { taps += "submit" }
            )
        }
        rule.onNodeWithText("Physics").assertIsDisplayed()
        // Only back, settings and submit are turned on, so the icons for the other states must be
        // absent.
        listOf("confirmationCloseIcon", "homeIcon", "closeIcon").forEach {
            rule.onNodeWithContentDescription(it).assertDoesNotExist()
        }
        rule.onNodeWithContentDescription("backIcon").performClick()
        rule.onNodeWithContentDescription("settingIcon").performClick()
        rule.onNodeWithText("SUBMIT").performClick()
        // The order shows that each tap reached its own callback, and that onHomeClick never
        // fired.
        assertEquals(listOf("back", "settings", "submit"), taps)
    }

    @Test
    fun themeIsLightUnlessDarkIsAsked() {
        lateinit var light: Colors
        lateinit var dark: Colors
        rule.activity.setContent {
            MyAppTheme { light = MaterialTheme.colors }
            MyAppTheme(darkTheme = true) { dark = MaterialTheme.colors }
        }
        assertTrue(light.isLight)
        assertEquals(Color(0xFFFF6D00), light.primary)
        assertFalse(dark.isLight)
        assertEquals(Color(0xFF121212), dark.background)
    }

    @Test
    fun viewModelHelpersScopeToTheActivityOrTheFragment() {
        val activity = rule.activity
        // These delegates resolve on first read, in the assertions below. The fragment is added
        // with commitNow before then, so it has a host activity to take models from.
        val fromActivity by activity.activityModelRoot<AutoLoginViewModel>()
        val fragment = Fragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, "helpers").commitNow()
        val shared by fragment.activityModel<AutoLoginViewModel>()
        val own by fragment.fragModel<AutoLoginViewModel>()

        // activityModel on the fragment reads the activity's store, so it gives the same instance
        // as activityModelRoot. fragModel uses the fragment's own store, and a second fragModel
        // delegate gets back the instance already stored there.
        assertSame(fromActivity, shared)
        assertNotSame(fromActivity, own)
        assertSame(own, fragment.fragModel<AutoLoginViewModel>().value)
    }
}
