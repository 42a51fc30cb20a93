/*
 * Shows and edits the set of apps allowed to push live notifications through the SDK, with
 * SdkWhitelistManager as the store. The screen keeps its own copy of allowedPackages and re-reads
 * it whenever refreshKey is incremented, which the remove and add actions do right after changing
 * the manager. A checkbox above the list toggles the global SDK preference, and a tappable row
 * opens AddPackageDialog, whose text is trimmed before the package is allowed.
 */
package com.spark.noticeflow.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Apps
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TextButton
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.spark.gartalia.sdk.host.SdkWhitelistManager
import com.spark.gartalia.ui.screens.PrefCheckbox
import app.ui.components.ToolbarScaffold
import app.ui.components.GroupedSection
import theme.AccentColor
import theme.ListRowHeight

/**
 * Add label; this and the labels below are fixed Text or Icon composables that read no state.
 */
@Composable
private fun RowScope.addButton() {

    Text(text = "添加")

}

@Composable
private fun RowScope.cancelButton() {

    Text(text = "取消")

}

@Composable
private fun packageNameLabel() {

    Text(text = "包名")

}

/**
 * Delete icon with a spoken description meaning remove, tinted with the variant surface text
 * color.
 */
@Composable
private fun deleteIcon() {

    Icon(
        imageVector = Icons.Outlined.Delete,
        contentDescription = "移除",
        tint = MaterialTheme.colorScheme.onSurfaceVariant
    )

}

@Composable
private fun addPackageNameText() {

    Text(text = "添加应用包名")

}

@Composable
fun SdkWhitelistSubPage(onBack: () -> Unit) {
    val context = LocalContext.current
    // One manager reference per composition; every read and write on this screen goes through it.
    val whitelist = remember { SdkWhitelistManager.get(context) }
    // A snapshot rather than a live view: changes reach the screen only when the effect below
    // copies the list again.
    var allowedPackages by remember { mutableStateOf(whitelist.allowedPackages) }
    var showAddDialog by remember { mutableStateOf(false) }
    // Bumped after each add or remove; its value matters only as a change trigger.
    var refreshKey by remember { mutableStateOf(0) }

    // Runs on first composition and again for each new refreshKey, replacing the snapshot with the
    // manager's current list.
    LaunchedEffect(refreshKey) {
        allowedPackages = whitelist.allowedPackages
    }

    ToolbarScaffold("允许调用的应用", onBack, scrollable = true) {
        GroupedSection(
            "已授权应用",
            "仅以下应用可通过 SDK 推送实况通知，默认仅允许本应用自身。关闭「对外 SDK」后，所有外部调用将被拒绝。"
        ) {
            // Bound to the manager's preferences under KEY_SDK_ENABLED, defaulting to on; the list
            // below is shown whatever its value.
            PrefCheckbox(whitelist.prefs, SdkWhitelistManager.KEY_SDK_ENABLED, true, "对外 SDK", "允许其他应用通过 SDK 推送实况通知")
            if (allowedPackages.isEmpty()) {
                Text(
                    text = "暂无已授权的外部应用",
                    modifier = Modifier.padding(16.dp),
                    color = androidx.compose.material3.MaterialTheme.colorScheme.onSurfaceVariant,
                    style = androidx.compose.material3.MaterialTheme.typography.bodyMedium
                )
            } else {
                // Sorted in natural string order on every recomposition, so com.b.app and
                // com.a.app are listed a first; the app name and installed flag are looked up
                // again for each row each time.
                allowedPackages.sorted().forEach { pkg ->
                    val name = whitelist.getAppName(pkg)
                    val installed = whitelist.isPackageInstalled(pkg)
                    // Removal disallows the package first and then bumps refreshKey, so the effect
                    // re-reads a list that no longer holds it.
                    AllowedPackageRow(
                        packageName = pkg,
                        appName = name,
                        installed = installed,
                        onRemove = {
                            whitelist.disallow(pkg)
                            refreshKey++
                        }
                    )
                }
            }
        }

        GroupedSection("添加应用") {
            // The whole row is the tap target; clickable comes before padding, so the padded area
            // responds too.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(ListRowHeight)
                    .clickable { showAddDialog = true }
                    .padding(horizontal = 14.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    Icons.Outlined.Add,
                    contentDescription = null,
                    modifier = Modifier
                        .size(30.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(AccentColor)
                        .padding(5.dp),
                    tint = Color.White
                )
                Spacer(Modifier.width(12.dp))
                Text(
                    text = "添加包名",
                    color = androidx.compose.material3.MaterialTheme.colorScheme.onSurface,
                    style = androidx.compose.material3.MaterialTheme.typography.bodyLarge
                )
            }
        }
    }

    // Blank input closes the dialog without adding anything; other input is trimmed, so "
    // com.x.app " is stored as com.x.app. Nothing here checks that the package is installed; the
    // row marks that later.
    if (showAddDialog) {
        AddPackageDialog(
            onConfirm = { packageName ->
                if (packageName.isNotBlank()) {
                    whitelist.allow(packageName.trim())
                    refreshKey++
                }
                showAddDialog = false
            },
            onDismiss = { showAddDialog = false }
        )
    }
}

/**
 * One list row: an app icon, the app name and package name each cut to one line with an ellipsis,
 * a not-installed note in the error color when needed, and a delete button that calls onRemove.
 */
@Composable
private fun AllowedPackageRow(
    packageName: String,
    appName: String,
    installed: Boolean,
    onRemove: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(ListRowHeight)
            .padding(horizontal = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Accent background for installed apps, outline color otherwise
        Icon(
            Icons.Outlined.Apps,
            contentDescription = null,
            modifier = Modifier
                .size(30.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(
                    if (installed) AccentColor
                    else androidx.compose.material3.MaterialTheme.colorScheme.outline
                )
                .padding(5.dp),
            tint = Color.White
        )
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the text column all leftover width, which keeps the delete button at
        // the row's end however long the names are.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = appName,
                color = androidx.compose.material3.MaterialTheme.colorScheme.onSurface,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = androidx.compose.material3.MaterialTheme.typography.bodyLarge
            )
            Text(
                text = packageName,
                color = androidx.compose.material3.MaterialTheme.colorScheme.onSurfaceVariant,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = androidx.compose.material3.MaterialTheme.typography.bodySmall
            )
            if (!installed) {
                Text(
                    text = "未安装",
                    color = androidx.compose.material3.MaterialTheme.colorScheme.error,
                    style = androidx.compose.material3.MaterialTheme.typography.bodySmall
                )
            }
        }
        // The caller's onRemove runs straight away; no confirmation is asked.
        IconButton(onClick = onRemove) {
            Icon(Icons.Outlined.Delete, contentDescription = null)
        }
    }
}

/**
 * Collects one package name. Confirm is enabled only while the text is not blank, so
 * whitespace-only input cannot be submitted, and the raw text is passed on untrimmed for the
 * caller to trim.
 */
@Composable
private fun AddPackageDialog(
    onConfirm: (String) -> Unit,
    onDismiss: () -> Unit
) {
    // Starts empty each time the dialog enters composition, because this state lives inside the
    // dialog, which leaves composition when closed.
    var packageName by remember { mutableStateOf("") }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("添加应用") },
        text = {
            Column {
                Text(
                    text = "输入要授权的应用包名，例如：com.example.app",
                    color = androidx.compose.material3.MaterialTheme.colorScheme.onSurfaceVariant,
                    style = androidx.compose.material3.MaterialTheme.typography.bodySmall
                )
                Spacer(Modifier.height(12.dp))
                // singleLine keeps the Enter key from inserting a line break into the package
                // name.
                OutlinedTextField(
                    value = packageName,
                    onValueChange = { packageName = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("包名") },
                    singleLine = true
                )
            }
        },
        confirmButton = {
            TextButton(
                onClick = { onConfirm(packageName) },
                enabled = packageName.isNotBlank()
            ) {
                Text("添加包名")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("取消")
            }
        }
    )
}
