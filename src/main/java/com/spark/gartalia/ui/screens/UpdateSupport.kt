/*
 * Fetches the cloud update configuration, decides whether it offers a newer version, and draws the
 * update and announcement bottom sheets. checkUpdate runs fetchUpdateConfig in an IO coroutine,
 * compares versions with compareVersions, and passes an UpdateInfo or null to its callback; the
 * caller can then show UpdateBottomSheet with that value. UpdateBottomSheet turns the free-form
 * description into display lines with formatCloudUpdateDescribe and lists link rows whose taps go
 * through openLinkOrCopy. UPDATE_SECTION_HEADERS is shared by the formatter, which breaks text
 * before each header, and the sheet, which styles any line equal to a header.
 */
package com.spark.gartalia.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.material3.SheetValue
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.backup.Announcement
import app.backup.UpdateConfig
import com.spark.gartalia.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 检查云端配置更新
 */
fun checkUpdate(
    context: Context,
    currentVersion: String,
    callback: (UpdateInfo?) -> Unit
) {
    // Both outcomes reach the callback exactly once: a missing config or a blank latestVersion
    // gives null, so the caller cannot tell a failed fetch from an empty version field.
    val onConfigLoaded: (UpdateConfig?) -> Unit = { cloudConfig ->
        if (cloudConfig != null && !cloudConfig.latestVersion.isBlank()) {
            // Only a strictly greater cloud version counts as new; an equal or older one still
            // yields an UpdateInfo, with the flag false.
            val hasNewVersion = compareVersions(cloudConfig.latestVersion, currentVersion) > 0

            // The arguments are positional, so their order must match the UpdateInfo constructor;
            // a blank downloadUrl becomes null.
            val updateInfo = UpdateInfo(
                hasNewVersion,
                cloudConfig.latestVersion,
                cloudConfig.describe,
                cloudConfig.force,
                cloudConfig.downloadUrl.takeIf { !it.isBlank() }
            )
            // The callback runs on the IO dispatcher thread, not the main thread, so a caller that
            // touches UI or Compose state must switch threads itself.
            callback(updateInfo)
        } else {
            callback(null)
        }
    }
    // The scope is created fresh and not kept, so nothing cancels the fetch if the caller goes
    // away.
    CoroutineScope(Dispatchers.IO).launch {
        onConfigLoaded(fetchUpdateConfig(context))
    }
}

/**
 * 比较版本号
 * @return 1: v1 > v2, 0: v1 == v2, -1: v1 < v2
 */
private fun compareVersions(v1: String, v2: String): Int {
    // Each dot-separated piece that is not a plain Int becomes 0: "1.2b" gives [1, 0], and a piece
    // too large for Int or with spaces also gives 0.
    val parts1 = v1.split('.').map { runCatching { it.toInt() }.getOrDefault(0) }
    val parts2 = v2.split('.').map { runCatching { it.toInt() }.getOrDefault(0) }

    // The shorter list is padded with zeros, so "1.0" and "1" compare equal, and "1.0.1" is
    // greater than "1".
    val maxLen = maxOf(parts1.size, parts2.size)
    for (i in 0 until maxLen) {
        val num1 = parts1.getOrElse(i) { 0 }
        val num2 = parts2.getOrElse(i) { 0 }
        // The first differing piece decides, compared numerically: "1.10" against "1.9" gives [1,
        // 10] and [1, 9], and 10 > 9, so the result is positive where a string comparison would
        // say the opposite. checkUpdate only checks for a positive result.
        if (num1 != num2) return compareValues(num1, num2)
    }
    return 0
}

// ==================== UI 渲染 ====================

/**
 * 将云端更新说明整理为逐行列表：统一换行符，分区标题前补空行，正则匹配处另起一行，最后去除空白行。
 */
fun formatCloudUpdateDescribe(raw: String): List<String> {
    // All line endings become "\n" first, so the later "previous char is not '\n'" tests see a
    // single kind of line break.
    var text = raw.trim()
    text = text.replace("\r\n", "\n").replace('\r', '\n')

    if (!text.contains('\n') && text.contains("")) {
        text = text.replace("", "\n")
    }

    // 较长的标题优先处理，避免被较短的标题拆开；空标题在每个位置都匹配、永不前进，跳过
    for (header in UPDATE_SECTION_HEADERS.filter { it.isNotEmpty() }.sortedByDescending { it.length }) {
        // Each header pass rebuilds the text into sb and then replaces text with it, so a later,
        // shorter header scans the output of the longer ones.
        val sb = StringBuilder()
        var pos = 0
        while (true) {
            val i = text.indexOf(header, pos)
            if (i < 0) {
                text = sb.append(text, pos, text.length).toString()
                break
            }
            sb.append(text, pos, i)
            // A blank line goes in front of a header only when it is glued to earlier text: "abcH"
            // becomes "abc\n\nH", while a header at the very start or after a newline is copied
            // unchanged.
            if (i > 0 && text[i - 1] != '\n') sb.append("\n\n")
            sb.append(header)
            // Scanning resumes after the header, so the same occurrence is never found twice.
            pos = i + header.length
        }
    }

    val numbered = Regex("")
    // last marks the end of the previous match; the text between two matches is copied as it is,
    // and only the match itself may get a line break before it.
    var last = 0
    val lineBroken = StringBuilder()
    for (m in numbered.findAll(text)) {
        val i = m.range.first
        lineBroken.append(text, last, i)
        // A match is pushed onto a new line only when it does not already start one, so text that
        // is already split gains no extra blank lines.
        if (i > 0 && text[i - 1] != '\n') {
            lineBroken.append('\n')
        }
        lineBroken.append(m.value)
        last = m.range.last + 1
    }
    lineBroken.append(text, last, text.length)
    // Lines are trimmed and blank ones dropped, which removes the extra blank lines added before
    // headers; empty or all-whitespace input gives an empty list.
    return lineBroken.toString()
        .lineSequence()
        .map { it.trim() }
        .filter { it.isNotEmpty() }
        .toList()
}

// ==================== 更新 BottomSheet ====================

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UpdateBottomSheet(
    info: UpdateInfo,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    val colorScheme = MaterialTheme.colorScheme
    val screenHeightDp = LocalConfiguration.current.screenHeightDp.dp
    // The column is capped at 82% of the screen height and scrolls inside the sheet, so a long
    // description cannot push the buttons off screen.
    val sheetHeight = screenHeightDp * 0.82f

    // skipPartiallyExpanded opens the sheet fully, and the insets are zeroed so the Column's own
    // bottom padding is the only bottom spacing.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = colorScheme.surface,
        contentWindowInsets = { WindowInsets(0.dp, 0.dp, 0.dp, 0.dp) }
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .heightIn(max = sheetHeight)
                .padding(horizontal = 20.dp)
                .padding(bottom = 24.dp)
                .verticalScroll(rememberScrollState())
        ) {
            Text(
                text = info.version,
                color = colorScheme.onSurface,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.headlineSmall
            )
            Spacer(Modifier.height(16.dp))

            Text(
                text = "",
                color = colorScheme.primary,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )
            Spacer(Modifier.height(8.dp))

            for (line in formatCloudUpdateDescribe(info.describe)) {
                // A line gets header styling only if its whole trimmed text equals a header; a
                // header followed by text on the same line stays one body-styled line, because the
                // formatter adds breaks only before headers.
                val isHeader = line in UPDATE_SECTION_HEADERS
                Text(
                    text = line,
                    color = if (isHeader) colorScheme.onSurface else colorScheme.onSurfaceVariant,
                    fontWeight = if (isHeader) FontWeight.SemiBold else FontWeight.Normal,
                    lineHeight = 20.sp,
                    style = if (isHeader) MaterialTheme.typography.titleSmall else MaterialTheme.typography.bodyMedium
                )
                // Headers get more space below them than body lines, which visually groups each
                // section.
                Spacer(Modifier.height(if (isHeader) 8.dp else 4.dp))
            }

            Spacer(Modifier.height(16.dp))
            HorizontalDivider(color = colorScheme.outlineVariant)
            Spacer(Modifier.height(16.dp))

            Text(
                text = "",
                color = colorScheme.primary,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )
            Spacer(Modifier.height(8.dp))

            UpdateLinkRow(
                iconRes = R.drawable.coolapk,
                label = "",
                url = "",
                context = context
            )
            Spacer(Modifier.height(8.dp))
            UpdateLinkRow(
                iconRes = R.drawable.github,
                label = "",
                url = "",
                context = context
            )

            Spacer(Modifier.height(16.dp))
            HorizontalDivider(color = colorScheme.outlineVariant)
            Spacer(Modifier.height(16.dp))

            Text(
                text = "",
                color = colorScheme.primary,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )
            Spacer(Modifier.height(8.dp))

            UpdateLinkRow(
                iconRes = R.drawable.qq,
                label = "",
                url = "",
                context = context,
                primary = true
            )

            Spacer(Modifier.height(16.dp))
            HorizontalDivider(color = colorScheme.outlineVariant)
            Spacer(Modifier.height(16.dp))

            Text(
                text = "关注作者获取最新动态：",
                color = colorScheme.primary,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )
            Spacer(Modifier.height(8.dp))

            UpdateLinkRow(
                iconRes = 2131165341,
                label = "",
                url = "",
                context = context
            )

            Spacer(Modifier.height(8.dp))

            UpdateLinkRow(
                iconRes = 2131165379,
                label = "",
                url = "",
                context = context
            )
            Spacer(Modifier.height(8.dp))

            UpdateLinkRow(
                iconRes = 2131165339,
                label = "",
                url = "https://coolapk.example/u/10000000",
                context = context
            )
            Spacer(Modifier.height(8.dp))

            UpdateLinkRow(
                iconRes = R.drawable.bilibili,
                label = "",
                url = "https://bilibili.example/space/10000000",
                context = context
            )

            Spacer(Modifier.height(16.dp))

            // The button only calls onDismiss; the sheet stays composed until the caller stops
            // showing it.
            Button(
                onClick = onDismiss,
                modifier = Modifier.fillMaxWidth()
            ) {
                Text("知道了")
            }
        }
    }
}

/** 用浏览器打开链接，失败时把链接复制到剪贴板 */
internal fun openLinkOrCopy(context: Context, url: String, label: String) {
    // When no app can handle the VIEW intent, startActivity throws; the catch falls back to
    // copying instead of crashing.
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    } catch (_: Exception) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The label becomes the clip's description, and the URL is the copied text.
        clipboard.setPrimaryClip(ClipData.newPlainText(label, url))
        Toast.makeText(context, "链接已复制，请在浏览器打开", Toast.LENGTH_SHORT).show()
    }
}

@Composable
internal fun UpdateLinkRow(
    iconRes: Int,
    label: String,
    url: String,
    context: Context,
    primary: Boolean = false
) {
    val colorScheme = MaterialTheme.colorScheme

    // clip comes before clickable so the ripple follows the rounded corners, and padding comes
    // after it so the padded area is also tappable.
    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .clickable { openLinkOrCopy(context, url, label) }
            .padding(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A primary row shows a larger icon on a white, rounded backing inset by 2 dp; clip runs
        // before background so the white fill keeps the corners.
        Image(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier
                .size(if (primary) 32.dp else 24.dp)
                .clip(RoundedCornerShape(if (!primary) 6.dp else 8.dp))
                .then(if (primary) Modifier.background(Color.White).padding(2.dp) else Modifier)
        )
        Spacer(Modifier.width(12.dp))
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            color = colorScheme.onSurface,
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

// ==================== 公告 BottomSheet ====================
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AnnouncementBottomSheet(
    announcement: Announcement,
    onDismiss: () -> Unit,
    onAcknowledge: () -> Unit,
    onNoMoreRemind: () -> Unit
) {
    val colorScheme = MaterialTheme.colorScheme
    // A force announcement is not hidden by back, the scrim or a swipe: only its own buttons close it.
    val closable = announcement.type != "force"

    // Any type other than "force" can be swiped, backed or tapped away, and all of these go to
    // onDismiss rather than onAcknowledge.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(confirmValueChange = { closable || it != SheetValue.Hidden }),
        properties = ModalBottomSheetProperties(shouldDismissOnBackPress = closable, shouldDismissOnClickOutside = closable),
        containerColor = colorScheme.surface,
        content = {
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp)
                    .padding(bottom = 24.dp)
            ) {
                Text(
                    text = announcement.title,
                    color = colorScheme.onSurface,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.headlineSmall
                )

                Spacer(Modifier.height(12.dp))

                Text(
                    text = announcement.content,
                    color = colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium
                )

                // target is shown only when it has visible text, so a blank value leaves no gap.
                if (!announcement.target.isBlank()) {
                    Spacer(Modifier.height(8.dp))
                    Text(
                        text = announcement.target,
                        color = colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelSmall
                    )
                }

                Spacer(Modifier.height(20.dp))

                Button(
                    onClick = onAcknowledge,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text("知道了")
                }
                // Only the "dismissible" type offers the opt-out button; any other type, force
                // included, shows just the acknowledge button.
                if (announcement.type == "dismissible") {
                    Spacer(Modifier.height(8.dp))

                    OutlinedButton(
                        onClick = onNoMoreRemind,
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text("不再提醒")
                    }
                }
            }
        }
    )
}

// ==================== 常量 ====================

/** 更新说明中的分区标题 */
private val UPDATE_SECTION_HEADERS: Set<String> = setOf(
    "",
    "",
    "",
    "",
    "",
    "",
    "",
    "",
    "",
    "",
    ""
)
