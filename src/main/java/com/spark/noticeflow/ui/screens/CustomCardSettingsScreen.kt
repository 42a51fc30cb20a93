/*
 * Provides small composables for the custom card settings screen, each emitting one fixed piece of
 * UI: an outlined apps icon tinted with the theme primary color, select and clear button labels,
 * and 12 sp labels for the card title, subtitle and capsule-state text.
 */
package com.spark.noticeflow.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Apps
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
private fun appsIcon() {

    // No content description is given, so accessibility services skip this icon.
    Icon(
        imageVector = Icons.Outlined.Apps,
        contentDescription = null,
        modifier = Modifier.padding(8.dp),
        tint = MaterialTheme.colorScheme.primary
    )

}

@Composable
private fun RowScope.selectButton() {

    Text(text = "去选择")

}

@Composable
private fun RowScope.clearButton() {

    Text(text = "清除")

}

@Composable
private fun cardSubtitle() {

    Text(text = "卡片副标题", fontSize = 12.sp)

}

@Composable
private fun capsuleStateText() {

    Text(text = "胶囊态显示文字", fontSize = 12.sp)

}

@Composable
private fun cardTitle() {

    Text(text = "卡片标题", fontSize = 12.sp)

}
