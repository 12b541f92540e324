/*
 * Wraps composable content in a Material theme whose color palette is chosen by darkTheme, which
 * defaults to false, so callers get the light palette unless they pass true. Both palettes set
 * white text on primary and secondary. They differ in background, surface and the text color used
 * on them. Typography and shapes are the Material defaults.
 */
package com.abc.learn.ui.components

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Shapes
import androidx.compose.material.Typography
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun MyAppTheme(
    darkTheme: Boolean = false,
    content: @Composable () -> Unit
) {
    // In the dark palette, primary, primaryVariant and secondary share one value. In the light
    // palette, primary differs from the other two.
    val colors = if (darkTheme) {
        darkColors(
            primary = Color(0xFFFFAB40), // Orange for buttons & headers
            primaryVariant = Color(0xFFFFAB40),
            secondary = Color(0xFFFFAB40), // Orange headline/buttons
            background = Color(0xFF121212),   // Dark background
            surface = Color(0xFF1E1E1E),      // Surface
            onPrimary = Color.White,
            onSecondary = Color.White,
            onBackground = Color.White,
            onSurface = Color.White
        )
    } else {
        lightColors(
            primary = Color(0xFFFF6D00), // Orange buttons
            primaryVariant = Color(0xFFFFAB40),
            secondary = Color(0xFFFFAB40), // Orange headline
            background = Color(0xFFF5F5F5),   // Light background
            surface = Color.White,          // Cards/background sections
            onPrimary = Color.White,
            onSecondary = Color.White,
            onBackground = Color.Black,
            onSurface = Color.Black
        )
    }

    MaterialTheme(
        colors = colors,
        typography = Typography(),
        shapes = Shapes(),
        content = content
    )
}
