package com.spark.noticeflow.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Button labels take a RowScope receiver, so they only fit inside a Row.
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

@Composable
private fun deleteIcon() {

    // Unlike the decorative icons, this one has a content description, so screen readers announce
    // the remove action.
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
