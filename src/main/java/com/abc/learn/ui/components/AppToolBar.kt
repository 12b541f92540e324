/*
 * Draws a 56 dp app bar with an orange gradient, placed below the status bar inset. Optional back
 * and confirmation-close icons sit at the start, then a title that fills the leftover width, then
 * optional home, settings, close icons and a bordered SUBMIT button. Each element appears only
 * when its show flag is true, and its tap calls the matching callback if one was given, or does
 * nothing otherwise.
 */
package com.abc.learn.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.abc.learn.R

/**
 * Flags and callbacks are independent. A shown icon with a null callback is still clickable but
 * has no effect. Both close icons use the same drawable and differ only in side and callback.
 */
@Composable
fun AppToolbar(
    title: String,
    modifier: Modifier = Modifier,
    color: Color = Color.White,
    showBackIcon: Boolean = false,
    showConfirmationCloseIcon: Boolean = false,
    showHomeIcon: Boolean = false,
    showSettingsIcon: Boolean = false,
    showCloseIcon: Boolean = false,
    showSubmit: Boolean = false,
    onBackClick: (() -> Unit)? = null,
    onHomeClick: (() -> Unit)? = null,
    onSettingsClick: (() -> Unit)? = null,
    onCloseClick: (() -> Unit)? = null,
    onConfirmationCloseClick: (() -> Unit)? = null,
    onSubmitClick: (() -> Unit)? = null
) {
    val statusBarPadding = WindowInsets.statusBars.asPaddingValues()
    // Row padding comes before height and background, so the total height is the inset plus 56 dp.
    // With a 24 dp inset that gives 80 dp, and the gradient covers only the lower 56 dp.
    val statusBarTop = statusBarPadding.calculateTopPadding()
    // This size is shared by the title and SUBMIT and drives the icon size. At font scale 1.0
    // icons are 40 dp. At 1.3 they are 52 dp, close to the 56 dp bar.
    val textSize = 20.sp
    // Icons are sized to twice the title text height
    val iconSize = with(LocalDensity.current) { textSize.toDp() * 2 }

    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = statusBarTop)
            .height(56.dp)
            .background(
                brush = Brush.linearGradient(
                    colors = listOf(
                        Color(0xFFFF6D00),
                        Color(0xFFFFAB40)
                    )
                )
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (showBackIcon) {
            // Padding comes after size, so the 16 dp start gap is taken from inside the icon box.
            // A 40 dp icon draws in a 24 dp wide area, and clickable comes last, so only that area
            // reacts to taps.
            Image(
                painter = painterResource(id = R.drawable.ic_back),
                contentDescription = "backIcon",
                modifier = Modifier
                    .size(iconSize)
                    .padding(start = 16.dp)
                    .clickable { onBackClick?.invoke() },
                contentScale = ContentScale.Fit
            )
        }

        if (showConfirmationCloseIcon) {
            Image(
                painter = painterResource(id = R.drawable.ic_close_white_24dp),
                contentDescription = "confirmationCloseIcon",
                modifier = Modifier
                    .size(iconSize)
                    .padding(start = 16.dp)
                    .clickable { onConfirmationCloseClick?.invoke() },
                contentScale = ContentScale.Fit
            )
        }

        // weight(1f) makes the title absorb the free width, which pushes every later element to
        // the end. The start gap grows to 32 dp only for the back icon, while the
        // confirmation-close icon leaves it at 16 dp.
        Text(
            text = title,
            color = color,
            fontSize = textSize,
            modifier = Modifier
                .padding(start = if (showBackIcon) 32.dp else 16.dp)
                .weight(1f)
        )

        // Trailing icons put their 16 dp gap on the end side, inside their iconSize box, the
        // mirror of the leading icons.
        if (showHomeIcon) {
            Image(
                painter = painterResource(id = R.drawable.ic_home),
                contentDescription = "homeIcon",
                modifier = Modifier
                    .size(iconSize)
                    .padding(end = 16.dp)
                    .clickable { onHomeClick?.invoke() },
                contentScale = ContentScale.Fit
            )
        }

        if (showSettingsIcon) {
            Image(
                painter = painterResource(id = R.drawable.ic_settings_white_24),
                contentDescription = "settingIcon",
                modifier = Modifier
                    .size(iconSize)
                    .padding(end = 16.dp)
                    .clickable { onSettingsClick?.invoke() },
                contentScale = ContentScale.Fit
            )
        }

        if (showCloseIcon) {
            Image(
                painter = painterResource(id = R.drawable.ic_close_white_24dp),
                contentDescription = "closeIcon",
                modifier = Modifier
                    .size(iconSize)
                    .padding(end = 16.dp)
                    .clickable { onCloseClick?.invoke() },
                contentScale = ContentScale.Fit
            )
        }

        if (showSubmit) {
            // Used both as the corner radius and as the vertical inner padding, so the text sits 4
            // dp from the top and bottom border.
            val borderRadius = 4.dp

            // Modifier order sets the layers. The end padding is an outer margin outside both
            // border and touch area, clickable covers the bordered box, and the last padding keeps
            // the text 8 dp and 4 dp inside the border.
            Box(
                modifier = Modifier
                    .wrapContentSize()
                    .padding(end = 16.dp)
                    .clickable { onSubmitClick?.invoke() }
                    .border(
                        BorderStroke(1.dp, Color.White),
                        shape = RoundedCornerShape(borderRadius)
                    )
                    .padding(horizontal = 8.dp, vertical = borderRadius),
                contentAlignment = Alignment.Center
            ) {
                // Uses the same color and size as the title, so it follows the color argument.
                Text(
                    text = "SUBMIT",
                    color = color,
                    fontSize = textSize
                )
            }
        }
    }
}
