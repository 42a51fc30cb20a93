package com.spark.gartalia.ui.screens

import androidx.compose.runtime.Composable
import components.ToolbarScaffold

/**
 * Wraps ToolbarScaffold and passes onBack through, so the caller decides navigation.
 */
@Composable
fun OpenSourceLicensesSubPage(onBack: () -> Unit) {
    ToolbarScaffold(
        title = "开源声明",
        onBack = onBack,
        content = {}
    )
}
