/*
 * Holds three Text-only composables for the app picker dialog: a save label, a search placeholder
 * for app or package name, and a cancel label.
 */
package com.spark.noticeflow.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
private fun RowScope.saveButton() {

    Text(text = "保存")

}

@Composable
private fun searchPlaceholder() {

    Text(text = "搜索应用或包名")

}

@Composable
private fun RowScope.cancelButton() {

    Text(text = "取消")

}
