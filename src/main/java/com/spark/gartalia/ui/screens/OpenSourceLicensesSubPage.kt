/*
 * Shows an open-source licenses page. A toolbar scaffold with a back action wraps one grouped
 * section, whose subtitle says the license text follows each project's repository. The section
 * lists each project's name, license and address as caption text, followed by bottom spacing.
 */
package com.spark.gartalia.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.components.CaptionText
import app.ui.components.GroupedSection
import app.ui.components.ToolbarScaffold

@Composable
fun OpenSourceLicensesSubPage(onBack: () -> Unit) {
    ToolbarScaffold(
        title = "开源声明",
        onBack = onBack,
        content = { licenseIntro() }
    )
}

@Composable
private fun ColumnScope.licenseIntro() {

    GroupedSection(
        subtitle = "许可证文本以对应项目仓库中的最新版本为准。",
        modifier = Modifier.padding(top = 24.dp)
    ) { licenseList() }

    Spacer(modifier = Modifier.padding(bottom = 24.dp))

}

/**
 * Each entry is one caption with the name, license and address on separate lines.
 */
@Composable
private fun ColumnScope.licenseList() {

    CaptionText("AndroidLiquidGlassView\nMIT License\nhttps://github.com/example-author/AndroidLiquidGlassView")
    CaptionText("Lyricify-Lyrics-Helper\nApache License 2.0\nhttps://github.com/example-maintainer/Lyricify-Lyrics-Helper")

}
