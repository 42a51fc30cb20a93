/*
 * Provides the shared Compose building blocks of the settings screens: two page scaffolds, grouped
 * card sections, list rows and the floating tab selector. TabScaffold shares one BlurState and one
 * Backdrop between the content it hosts and the ScreenHeader and ModuleSelector drawn over it, so
 * both effects read the same pixels; the header's measured height flows back through
 * onHeightChanged into the content's top padding. ToolbarScaffold does the same with its top bar's
 * height. The rows share IconBadge for their leading space and Divider for their separators, so
 * rows that all have icons line up with each other.
 */
package app.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import app.ui.backdrop.Backdrop
import app.ui.backdrop.layer.backdropLayer
import app.ui.backdrop.layer.rememberBackdropLayer
import app.ui.blur.BlurState
import app.ui.blur.blurEffect
import app.ui.blur.blurSource
import app.ui.blur.rememberBlurState
import app.ui.navigation.BackGestureHandler
import app.ui.navigation.GlassTabBar
import app.ui.palette.LocalAppPalette
import app.ui.pressable.PressableSurface
import app.ui.theme.AppDimens
import app.ui.theme.BackgroundImage
import app.ui.theme.LocalBackgroundImage
import app.ui.theme.LocalGlassDisabled

/**
 * Shows items as a dropdown between 168 and 240 dp wide, in list order. A pick calls
 * onDismissRequest before the item's onClick, so the action runs after the caller has been asked
 * to drop the menu.
 */
@Composable
fun ActionMenu(
    onDismissRequest: () -> Unit,
    items: List<MenuAction>,
    modifier: Modifier = Modifier,
    offset: DpOffset = DpOffset(0.dp, 4.dp)
) {
    val colors = MaterialTheme.colorScheme
    // Always expanded; the caller shows the menu by composing it and hides it by dropping it from
    // composition, which onDismissRequest must bring about.
    DropdownMenu(
        expanded = true,
        onDismissRequest = onDismissRequest,
        modifier = modifier.widthIn(min = 168.dp, max = 240.dp),
        offset = offset,
        shape = AppDimens.cardShape,
        containerColor = colors.surface,
        tonalElevation = 2.dp,
        shadowElevation = 8.dp
    ) {
        items.forEach { item ->
            DropdownMenuItem(
                text = { Text(item.label, color = colors.onSurface) },
                onClick = {
                    onDismissRequest()
                    item.onClick()
                }
            )
        }
    }
}

/**
 * Lays out a main tab page as three layers in one Box: the content, the ScreenHeader pinned top
 * and the ModuleSelector pinned bottom, later siblings drawing above earlier ones. content gets
 * PaddingValues whose top is the header's measured height and whose bottom clears the tab bar; the
 * Box around it adds none, so content must apply them itself to keep clear of the header and bar.
 */
@Composable
fun TabScaffold(
    selectedTab: AppTab,
    onSelectTab: (AppTab) -> Unit,
    title: String,
    subtitle: String?,
    headerBlurred: Boolean,
    showTabBar: Boolean,
    overlayActive: Boolean,
    content: @Composable (PaddingValues) -> Unit
) {
    // Two Haze states over the same content Box: blurState feeds the header's blur and
    // backdropLayer the tab bar's glass. Both are attached to the content below, so each effect
    // reads what lies beneath it.
    val backdropLayer = rememberBackdropLayer()
    val blurState = rememberBlurState()
    // Placeholder until ScreenHeader reports its measured height. While the header is hidden, no
    // size is reported, so the content keeps the last header height as its top padding.
    var headerHeight by remember { mutableStateOf(96.dp) }
    val density = LocalDensity.current
    // The inset arrives in pixels and is turned into dp; for example 132 px at density 2.75 gives
    // 48 dp, and bottomPadding then becomes TabBarHeight + TabBarSpacing + 52 dp.
    val navigationBarBottom = with(density) { WindowInsets.navigationBars.getBottom(this).toDp() }
    // Leaves room for the floating tab bar above the navigation bar.
    val bottomPadding = AppDimens.TabBarHeight + AppDimens.TabBarSpacing + navigationBarBottom + 4.dp
    Box(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        // At zIndex 200 the content draws over the header and tab bar, so an overlay composed
        // inside content covers them; at 0, declaration order puts both of them above it.
        // clipToBounds keeps content drawing inside this Box.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clipToBounds()
                .zIndex(if (overlayActive) 200f else 0f)
                .blurSource(blurState)
                .backdropLayer(backdropLayer)
        ) {
            // Caps and centres the content on wide screens; ScreenHeader applies the same
            // MaxContentWidth cap, so the title and content edges match.
            Box(
                modifier = Modifier
                    .widthIn(max = AppDimens.MaxContentWidth)
                    .fillMaxWidth()
                    .align(Alignment.TopCenter)
            ) {
                content(PaddingValues(top = headerHeight, bottom = bottomPadding))
            }
        }
        Box(modifier = Modifier.align(Alignment.TopCenter)) {
            // Exit is ExitTransition.None, so the header disappears at once when an overlay opens,
            // while coming back it fades in over 150 ms.
            AnimatedVisibility(
                visible = !overlayActive,
                enter = fadeIn(tween(150)),
                exit = ExitTransition.None
            ) {
                // Each write to headerHeight recomposes content with the new top padding; the
                // reported height includes the status bar spacer, so content starts below it.
                ScreenHeader(title, subtitle, blurState, headerBlurred, onHeightChanged = { headerHeight = it })
            }
        }
        Box(modifier = Modifier.align(Alignment.BottomCenter)) {
            // The slide lambdas return the full height, so the bar moves by exactly its own
            // height: 150 ms in, and out with a 100 ms fade against a 120 ms slide.
            AnimatedVisibility(
                visible = showTabBar,
                enter = fadeIn(tween(150)) + slideInVertically(tween(150)) { it },
                exit = fadeOut(tween(100)) + slideOutVertically(tween(120)) { it }
            ) {
                ModuleSelector(selectedTab, onSelectTab, backdropLayer)
            }
        }
    }
}

/**
 * Lays out a sub-page with a back arrow and title over its content. It picks the backing, either
 * the configured background image with its dim and blur or the theme background, and renders the
 * same ToolbarScaffoldBody in both. onBack serves the arrow and, when handleBackGesture is true,
 * the system back gesture too.
 */
@Composable
fun ToolbarScaffold(
    title: String,
    onBack: () -> Unit,
    contentPadding: PaddingValues = PaddingValues(),
    handleBackGesture: Boolean = false,
    enabled: Boolean = true,
    scrollable: Boolean = true,
    content: @Composable ColumnScope.() -> Unit
) {
    if (handleBackGesture) {
        // Only installed on request, so screens that handle back themselves are not intercepted
        // twice.
        BackGestureHandler(onBack = onBack)
    }
    val density = LocalDensity.current
    // Placeholder used until the top bar reports its measured height.
    val topBarHeight = remember { mutableStateOf(88.dp) }
    val background = LocalBackgroundImage.current
    val imageUri = background.imageUri
    // A null or blank uri falls back to the plain theme background.
    if (imageUri != null && !imageUri.isBlank()) {
        BackgroundImage(background.imageUri, background.dim, background.blur) {
            ToolbarScaffoldBody(scrollable, contentPadding, content, density, topBarHeight, onBack, title)
        }
    } else {
        Box(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
            ToolbarScaffoldBody(scrollable, contentPadding, content, density, topBarHeight, onBack, title)
        }
    }
}

/**
 * Needs BoxScope for align. Draws the content Column first and the top bar second, so the bar
 * paints over scrolled content. The bar writes its height into topBarHeight and the content reads
 * it as top padding, so the first frame uses the 88 dp placeholder and recomposes with the
 * measured value once the bar reports it.
 */
@Composable
fun BoxScope.ToolbarScaffoldBody(
    scrollable: Boolean,
    contentPadding: PaddingValues,
    content: @Composable ColumnScope.() -> Unit,
    density: Density,
    topBarHeight: MutableState<Dp>,
    onBack: () -> Unit,
    title: String
) {
    val colors = MaterialTheme.colorScheme
    // verticalScroll comes before the paddings, so the top bar offset, insets and contentPadding
    // scroll along with the content, and content can move up under the translucent top bar.
    Column(
        modifier = Modifier
            .align(Alignment.TopCenter)
            .widthIn(max = AppDimens.MaxContentWidth)
            .fillMaxWidth()
            .fillMaxHeight()
            .then(if (scrollable) Modifier.verticalScroll(rememberScrollState()) else Modifier)
            .padding(top = topBarHeight.value)
            .padding(horizontal = AppDimens.ScreenPadding)
            .padding(contentPadding)
            .windowInsetsPadding(WindowInsets.navigationBars)
    ) {
        content()
    }
    // The top bar is drawn over the content; its measured height offsets the content.
    Column(
        modifier = Modifier
            .align(Alignment.TopCenter)
            .widthIn(max = AppDimens.MaxContentWidth)
            .fillMaxWidth()
            .background(
                Brush.verticalGradient(
                    listOf(colors.background.copy(alpha = 0.95f), colors.background.copy(alpha = 0f))
                )
            )
            .onSizeChanged { topBarHeight.value = with(density) { it.height.toDp() } }
            .padding(end = 8.dp)
    ) {
        // Puts the status bar inset inside the measured bar, so topBarHeight covers it: a 24 dp
        // status bar plus the 56 dp row gives 80 dp of top padding for the content.
        Spacer(modifier = Modifier.windowInsetsTopHeight(WindowInsets.statusBars))
        Row(
            modifier = Modifier.fillMaxWidth().height(56.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
            }
            Text(
                title,
                color = colors.onBackground,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleLarge
            )
        }
    }
}

@Composable
fun Divider() {
    HorizontalDivider(
        modifier = Modifier.padding(start = 52.dp),
        thickness = 0.5.dp,
        color = MaterialTheme.colorScheme.outline.copy(alpha = 0.55f)
    )
}

/**
 * Wraps rows in one rounded card between an optional label and an optional footnote, the footnote
 * also left out when null or blank. clip comes before background, so the surface colour takes the
 * card's rounded shape and children are cut to it.
 */
@Composable
fun GroupedSection(
    title: String? = null,
    subtitle: String? = null,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    val colors = MaterialTheme.colorScheme
    Column(modifier = modifier.fillMaxWidth()) {
        // Null or blank titles omit the label entirely. Shown titles are uppercased.
        if (!title.isNullOrBlank()) {
            Text(
                title.uppercase(),
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                color = colors.onSurfaceVariant,
                style = MaterialTheme.typography.labelMedium
            )
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(AppDimens.cardShape)
                .background(colors.surface)
        ) {
            content()
        }
        if (!subtitle.isNullOrBlank()) {
            Text(
                subtitle,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                color = colors.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

/**
 * Draws the page title under a status bar spacer and reports its full height, spacer included, on
 * each size change; the padding after onSizeChanged is horizontal only and does not alter that
 * height. Blur is applied only while blurred is true; otherwise the Column has no background and
 * content shows through it.
 */
@Composable
fun ScreenHeader(
    title: String,
    subtitle: String?,
    blurState: BlurState,
    blurred: Boolean,
    onHeightChanged: (Dp) -> Unit
) {
    val density = LocalDensity.current
    val colors = MaterialTheme.colorScheme
    val typography = MaterialTheme.typography
    Column(
        modifier = Modifier
            .widthIn(max = AppDimens.MaxContentWidth)
            .fillMaxWidth()
            .then(if (blurred) Modifier.blurEffect(blurState) {} else Modifier)
            .onSizeChanged { onHeightChanged(with(density) { it.height.toDp() }) }
            .padding(horizontal = AppDimens.ScreenPadding)
    ) {
        Spacer(modifier = Modifier.windowInsetsTopHeight(WindowInsets.statusBars))
        Text(
            title,
            modifier = Modifier.padding(top = 8.dp),
            color = colors.onBackground,
            style = typography.displaySmall
        )
        // Without a subtitle both its Text and the 2 dp spacer are left out, so the header is
        // shorter and headerHeight follows.
        if (!subtitle.isNullOrBlank()) {
            Spacer(modifier = Modifier.height(2.dp))
            Text(subtitle, color = colors.onSurfaceVariant, style = typography.bodySmall)
        }
        Spacer(modifier = Modifier.height(10.dp))
    }
}

/** A blurred header of [title]; a tap asks to toggle [visible], which shows [subtitle] below it. */
@Composable
fun ExpandableSection(
    title: String,
    subtitle: String,
    blurState: BlurState,
    visible: Boolean,
    onClick: (Boolean) -> Unit
) {
    // The tap only reports the flipped value; the section opens or closes once the caller passes
    // the new visible back.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .blurEffect(blurState) {}
            .clickable { onClick(!visible) }
    ) {
        Text(title, modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp), style = MaterialTheme.typography.titleMedium)
        // Uses AnimatedVisibility's default expand and fade; CaptionText here draws no divider.
        AnimatedVisibility(visible = visible) { CaptionText(subtitle) }
    }
}

@Composable
fun CaptionText(
    text: String,
    showDivider: Boolean = false
) {
    Column {
        Text(
            text,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
        if (showDivider) {
            Divider()
        }
    }
}

@Composable
fun IconBadge(
    icon: ImageVector?,
    color: Color
) {
    // With an icon, the leading space is 42dp (a 30dp badge plus 12dp). Without one it is 4dp, so
    // labels in rows with and without icons do not line up.
    if (icon != null) {
        // clip precedes background, so the colour fills a 30 dp square with 8 dp corners; the 5 dp
        // padding then leaves 20 dp for the glyph, tinted white whatever color is.
        Icon(
            icon,
            contentDescription = null,
            modifier = Modifier
                .size(30.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(color)
                .padding(5.dp),
            tint = Color.White
        )
        Spacer(modifier = Modifier.width(12.dp))
    } else {
        Spacer(modifier = Modifier.width(4.dp))
    }
}

/**
 * A whole-row pressable entry with an optional trailing value. PressableSurface always receives
 * the click; the enabled check inside the lambda drops it, so a disabled row never reaches
 * onClick. The value Text follows the weighted column, so it keeps its own width and the label
 * column takes what is left.
 */
@Composable
fun ActionButton(
    label: String,
    onClick: () -> Unit,
    subtitle: String? = null,
    value: String? = null,
    icon: ImageVector?,
    color: Color,
    showDivider: Boolean = true,
    enabled: Boolean = true
) {
    val colors = MaterialTheme.colorScheme
    val typography = MaterialTheme.typography
    Column {
        PressableSurface(
            modifier = Modifier.fillMaxWidth(),
            color = colors.surface,
            onClick = { if (enabled) onClick() }
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 14.dp, vertical = 10.dp)
                    .heightIn(min = AppDimens.MinRowHeight),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A disabled row dims the given color to 40% alpha. CheckboxRow instead switches
                // to onSurfaceVariant.
                IconBadge(icon, if (enabled) color else color.copy(alpha = 0.4f))
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        label,
                        color = if (enabled) colors.onSurface else colors.onSurfaceVariant.copy(alpha = 0.6f),
                        style = typography.bodyLarge
                    )
                    if (!subtitle.isNullOrBlank()) {
                        Text(subtitle, color = colors.onSurfaceVariant, style = typography.bodySmall)
                    }
                }
                if (!value.isNullOrBlank()) {
                    Text(value, color = colors.onSurfaceVariant, style = typography.bodyMedium)
                }
            }
        }
        if (showDivider) {
            Divider()
        }
    }
}

/**
 * Stateless: value is drawn as given and each drag step goes to onValueChange, so the caller must
 * store it for the thumb to move. supporting sits at the right of the title and is omitted when
 * null or blank.
 */
@Composable
fun LabeledSlider(
    title: String,
    value: Float,
    onValueChange: (Float) -> Unit,
    valueRange: ClosedFloatingPointRange<Float>,
    supporting: String?,
    showDivider: Boolean = true
) {
    val colors = MaterialTheme.colorScheme
    val typography = MaterialTheme.typography
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 10.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(title, modifier = Modifier.weight(1f), color = colors.onSurface, style = typography.bodyLarge)
            if (!supporting.isNullOrBlank()) {
                Text(supporting, color = colors.onSurfaceVariant, style = typography.bodyMedium)
            }
        }
        Spacer(modifier = Modifier.height(8.dp))
        Slider(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth(),
            valueRange = valueRange
        )
        if (showDivider) {
            // The extra gap above the divider appears only when the divider is drawn.
            Spacer(modifier = Modifier.height(8.dp))
            Divider()
        }
    }
}

/**
 * A checkbox row whose only touch target is the box. When disabled, onCheckedChange is swapped for
 * null, which makes the Checkbox non-interactive, and the title and subtitle fade to
 * onSurfaceVariant at 60% and 50% alpha.
 */
@Composable
fun CheckboxRow(
    title: String,
    subtitle: String? = null,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    icon: ImageVector? = null,
    color: Color = MaterialTheme.colorScheme.primary,
    showDivider: Boolean = true,
    enabled: Boolean = true
) {
    val colors = MaterialTheme.colorScheme
    val typography = MaterialTheme.typography
    Column {
        // The row itself is not clickable; only the Checkbox responds to taps.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 10.dp)
                .heightIn(min = AppDimens.MinRowHeight),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconBadge(icon, if (enabled) color else colors.onSurfaceVariant.copy(alpha = 0.4f))
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    title,
                    color = if (enabled) colors.onSurface else colors.onSurfaceVariant.copy(alpha = 0.6f),
                    style = typography.bodyLarge
                )
                if (!subtitle.isNullOrBlank()) {
                    Text(
                        subtitle,
                        color = if (enabled) colors.onSurfaceVariant else colors.onSurfaceVariant.copy(alpha = 0.5f),
                        style = typography.bodySmall
                    )
                }
            }
            Spacer(modifier = Modifier.width(8.dp))
            Checkbox(
                checked = checked,
                onCheckedChange = if (enabled) onCheckedChange else null
            )
        }
        if (showDivider) {
            Divider()
        }
    }
}

/**
 * Wraps GlassTabBar with one Text per tab, inset 36 dp on each side and lifted 12 dp above the
 * navigation bar, for example 60 dp over a 48 dp inset. The bar reports picks by index, mapped
 * back through AppTab.entries, so it must report only indexes below tabCount; each label also
 * reports its own tab directly when tapped.
 */
@Composable
fun ModuleSelector(
    selected: AppTab,
    onSelect: (AppTab) -> Unit,
    backdrop: Backdrop,
    modifier: Modifier = Modifier
) {
    // Built once per composition; the tab list follows AppTab.entries order, which the index
    // mapping below relies on.
    val tabs = remember { AppTab.entries.map { it to it.title } }
    val index = AppTab.entries.indexOf(selected)
    // rememberUpdatedState lets the selectedIndex lambda read the latest index without being
    // recreated. A missing tab falls back to the first.
    val currentIndex by rememberUpdatedState(if (index < 0) 0 else index)
    val density = LocalDensity.current
    val navigationBarBottom = with(density) { WindowInsets.navigationBars.getBottom(this).toDp() }
    val palette = LocalAppPalette.current
    // Label and indicator colours are palette values at 92% and 40% alpha; glassEnabled reads the
    // same LocalGlassDisabled flag that blurEffect uses.
    val labelColor = palette.content.value.copy(alpha = 0.92f)
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 36.dp, end = 36.dp, bottom = 12.dp + navigationBarBottom),
        contentAlignment = Alignment.Center
    ) {
        GlassTabBar(
            selectedIndex = { currentIndex },
            onSelect = { onSelect(AppTab.entries[it]) },
            backdrop = backdrop,
            tabCount = tabs.size,
            indicatorColor = palette.surface.value.copy(alpha = 0.4f),
            accentColor = palette.accent.value,
            glassEnabled = !LocalGlassDisabled.current
        ) {
            tabs.forEach { (tab, label) ->
                Text(label, modifier = Modifier.clickable { onSelect(tab) }, color = labelColor)
            }
        }
    }
}
