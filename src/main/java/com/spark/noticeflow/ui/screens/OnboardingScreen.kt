package com.spark.noticeflow.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The RowScope receiver means this can only be called from inside a Row.
 */
@Composable
private fun RowScope.skipButton() {

    Text(text = "跳过")

}
