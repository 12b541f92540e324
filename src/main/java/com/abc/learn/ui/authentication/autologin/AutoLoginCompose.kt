/*
 * AutoLoginScreen draws a full-screen splash for sign-in: a dark gradient backdrop with a centred
 * column holding a pulsing app icon, a fixed heading, a rotating status line, a spinner and a
 * footer. Two independent time sources drive it: a coroutine advances a step index every 1.2 s,
 * and an infinite transition scales the icon. It takes no parameters and reads no login state, so
 * the status line cycles regardless of how sign-in is actually progressing.
 */
package com.abc.learn.ui.authentication.autologin

import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.abc.learn.R
import kotlinx.coroutines.delay

@Composable
fun AutoLoginScreen() {
    // The list is rebuilt on each recomposition, but its contents are constant, and its size
    // bounds stepIndex.
    val statusSteps = listOf(
        "Checking credentials",
        "Restoring secure session",
        "Preparing dashboard"
    )
    // remember keeps the index across recompositions, and mutableIntStateOf makes each write
    // recompose the Text that reads it.
    var stepIndex by remember { mutableIntStateOf(0) }
    // Keying on Unit starts the loop once when the screen enters composition and cancels it when
    // it leaves; delay is the suspension point where that cancellation takes effect.
    LaunchedEffect(Unit) {
        while (true) {
            delay(1200)
            // The modulo wraps the index: with three steps it goes 0→1→2→0, so each caption shows
            // for about 1.2 s and the whole cycle takes 3.6 s.
            stepIndex = (stepIndex + 1) % statusSteps.size
        }
    }

    val pulseTransition = rememberInfiniteTransition(label = "pulse")
    // Reverse mode runs the scale from 1 to 1.08 over 900 ms and back again, so one full pulse
    // lasts 1.8 s; reading .value during composition recomposes this screen on every animation
    // frame.
    val pulseScale = pulseTransition.animateFloat(
        initialValue = 1f,
        targetValue = 1.08f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 900, easing = EaseInOut),
            repeatMode = RepeatMode.Reverse
        ),
        label = "scale"
    ).value

    // The gradient runs top to bottom across the three colours, and contentAlignment centres the
    // column as a whole.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        Color(0xFF0B1220),
                        Color(0xFF111827),
                        Color(0xFF0F172A)
                    )
                )
            ),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier
                .padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_launcher),
                contentDescription = null,
                modifier = Modifier.size(88.dp).scale(pulseScale),
                tint = Color.Unspecified
            )
            Spacer(Modifier.height(28.dp))
            Text(
                text = "Signing you in",
                color = Color.White,
                style = MaterialTheme.typography.headlineSmall
            )
            Spacer(Modifier.height(10.dp))
            // Indexing is always in range because the modulo keeps stepIndex within 0..2.
            Text(
                text = statusSteps[stepIndex],
                color = Color(0xFF9CA3AF),
                style = MaterialTheme.typography.bodyMedium
            )
            Spacer(Modifier.height(28.dp))
            // No progress value is given, so the indicator spins indefinitely.
            CircularProgressIndicator(
                modifier = Modifier.size(28.dp),
                color = Color(0xFF60A5FA),
                strokeWidth = 2.dp
            )
            Spacer(Modifier.height(18.dp))
            Text(
                text = "Securing your session...",
                color = Color(0xFF6B7280),
                style = MaterialTheme.typography.labelMedium
            )
        }
    }
}
