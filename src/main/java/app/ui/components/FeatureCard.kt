/*
 * Draws one on/off row for a feature setting from this package's IconBadge and Divider. The caller
 * owns the checked state: a tap anywhere on the row reports the flipped value through
 * onCheckedChange, and the switch only moves once the caller passes the new checked value back.
 */
package app.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import app.ui.theme.AppDimens

/** A feature's on/off row: icon badge, title, description and a switch. */
@Composable
fun FeatureCard(
    title: String,
    description: String? = null,
    checked: Boolean,
    icon: ImageVector? = null,
    iconColor: Color = MaterialTheme.colorScheme.primary,
    showDivider: Boolean = true,
    enabled: Boolean = true,
    onCheckedChange: (Boolean) -> Unit,
) {
    val colors = MaterialTheme.colorScheme
    val typography = MaterialTheme.typography
    Column {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                // The whole row toggles, not the switch alone.
                .toggleable(value = checked, enabled = enabled, role = Role.Switch, onValueChange = onCheckedChange)
                .padding(horizontal = 14.dp, vertical = 10.dp)
                .heightIn(min = AppDimens.MinRowHeight),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A disabled row keeps the caller's icon colour at 40% alpha, while the title switches
            // to onSurfaceVariant and the Switch greys itself through its own enabled flag.
            IconBadge(icon, if (enabled) iconColor else iconColor.copy(alpha = 0.4f))
            Column(modifier = Modifier.weight(1f)) {
                Text(title, color = if (enabled) colors.onSurface else colors.onSurfaceVariant, style = typography.bodyLarge)
                if (!description.isNullOrBlank()) {
                    Text(description, color = colors.onSurfaceVariant, style = typography.bodySmall)
                }
            }
            Spacer(modifier = Modifier.width(8.dp))
            // With a null onCheckedChange the Switch only mirrors checked and takes no touches of
            // its own, so each tap is handled once, by the row's toggleable.
            Switch(checked = checked, onCheckedChange = null, enabled = enabled)
        }
        if (showDivider) {
            Divider()
        }
    }
}
