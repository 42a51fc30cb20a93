/*
 * Draws a pill-shaped tab bar whose background is either a Haze blur of the shared backdrop or a
 * plain surface. A custom Layout places the children in equal-width slots, and taps are turned
 * into slot indices for onSelect. The selected index is read through a lambda and fed to a float
 * animation. The drawBehind pass paints a rounded indicator at that animated, possibly fractional,
 * slot, so it glides between tabs. RowScopeHolder gives the content a RowScope receiver whose
 * modifiers do nothing, because the Layout does all the placing.
 */
package app.ui.navigation

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import app.ui.theme.AppDimens
import app.ui.backdrop.Backdrop
import dev.chrisbanes.haze.HazeStyle
import dev.chrisbanes.haze.HazeTint
import dev.chrisbanes.haze.hazeEffect
import theme.EmphasizedEasing

/**
 * The floating tab bar: a pill of frosted glass over [backdrop] (Haze's blur of what the content
 * area draws), or a plain surface when [glassEnabled] is false. The [tabCount] children of [content] each get an equal
 * slot; the indicator sits behind the slot [selectedIndex] returns and slides when it changes.
 */
@Composable
fun GlassTabBar(
    selectedIndex: () -> Int,
    onSelect: (Int) -> Unit,
    backdrop: Backdrop,
    tabCount: Int,
    indicatorColor: Color,
    accentColor: Color,
    glassEnabled: Boolean,
    modifier: Modifier = Modifier,
    content: @Composable RowScope.() -> Unit,
) {
    val shape = RoundedCornerShape(50)
    // selectedIndex is called during composition, so a new value retargets the animation. While it
    // runs the float passes through fractional values, for example 1.4 between tabs 1 and 2, which
    // drawBehind uses directly as a slot offset.
    val indicator by animateFloatAsState(selectedIndex().toFloat(), tween(320, easing = EmphasizedEasing), label = "tabIndicator")
    val glass = if (glassEnabled) {
        val surface = MaterialTheme.colorScheme.surface
        // The clip comes before hazeEffect so the blurred backdrop stays inside the pill; a 60%
        // surface tint is laid over a 24 dp blur.
        Modifier.clip(shape).hazeEffect(
            backdrop,
            HazeStyle(backgroundColor = surface, tint = HazeTint(surface.copy(alpha = 0.6f)), blurRadius = 24.dp),
        )
    } else {
        // Without glass the same pill clip keeps the shape, filled with the opaque surface color.
        Modifier.clip(shape).background(MaterialTheme.colorScheme.surface)
    }
    Layout(
        content = { RowScopeHolder.content() },
        modifier = modifier
            .fillMaxWidth()
            .height(AppDimens.TabBarHeight)
            .then(glass)
            .pointerInput(tabCount) {
                // Tap x divided by the slot width gives the slot: at width 300 px with 3 tabs each
                // slot is 100 px, so a tap at x 250 selects 2. The clamp keeps edge taps in range,
                // and a zero count never calls onSelect.
                detectTapGestures { offset ->
                    if (tabCount > 0) onSelect((offset.x / (size.width / tabCount)).toInt().coerceIn(0, tabCount - 1))
                }
            }
            .drawBehind {
                // With no tabs the slot width would come from a division by zero, so nothing is
                // drawn.
                if (tabCount <= 0) return@drawBehind
                val inset = 4.dp.toPx()
                val slot = size.width / tabCount
                // The indicator is inset 4 dp on every side and shifted by slot times the animated
                // index. With a 100 px slot and an 8 px inset, index 1.5 starts it at x 158 and
                // makes it 84 px wide. A corner radius of half its height rounds the ends fully.
                drawRoundRect(
                    color = indicatorColor,
                    topLeft = Offset(slot * indicator + inset, inset),
                    size = Size(slot - 2 * inset, size.height - 2 * inset),
                    cornerRadius = CornerRadius((size.height - 2 * inset) / 2),
                )
                // The same rectangle is drawn again with a 12% accent tint, blending accentColor
                // over indicatorColor.
                drawRoundRect(
                    color = accentColor.copy(alpha = 0.12f),
                    topLeft = Offset(slot * indicator + inset, inset),
                    size = Size(slot - 2 * inset, size.height - 2 * inset),
                    cornerRadius = CornerRadius((size.height - 2 * inset) / 2),
                )
            },
    ) { measurables, constraints ->
        val slots = if (tabCount > 0) tabCount else measurables.size.coerceAtLeast(1)
        // This is integer division, so leftover pixels stay empty at the end. When tabCount is 0
        // the slot count falls back to the number of children, and it is never less than 1.
        val slotWidth = constraints.maxWidth / slots
        // Each child may be at most one slot wide and the full height, with a minimum of 0, so it
        // can come out smaller than its slot.
        val placeables = measurables.map { it.measure(Constraints(maxWidth = slotWidth, maxHeight = constraints.maxHeight)) }
        layout(constraints.maxWidth, constraints.maxHeight) {
            // Each child is centered in its slot: with slotWidth 120, a 48 px child at index 2
            // goes to x 240 + 36 = 276.
            placeables.forEachIndexed { index, placeable ->
                placeable.placeRelative(
                    slotWidth * index + (slotWidth - placeable.width) / 2,
                    (constraints.maxHeight - placeable.height) / 2,
                )
            }
        }
    }
}

/** The Row scope [GlassTabBar] hands its content; the bar lays the children out itself. */
private object RowScopeHolder : RowScope {
    /**
     * Every RowScope modifier returns the receiver unchanged, so weight or align set by the
     * content has no effect on placement.
     */
    override fun Modifier.weight(weight: Float, fill: Boolean): Modifier = this
    override fun Modifier.align(alignment: androidx.compose.ui.Alignment.Vertical): Modifier = this
    override fun Modifier.alignBy(alignmentLine: androidx.compose.ui.layout.HorizontalAlignmentLine): Modifier = this
    override fun Modifier.alignByBaseline(): Modifier = this
    override fun Modifier.alignBy(alignmentLineBlock: (androidx.compose.ui.layout.Measured) -> Int): Modifier = this
}
