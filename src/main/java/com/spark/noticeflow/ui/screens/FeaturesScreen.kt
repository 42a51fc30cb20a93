package com.spark.noticeflow.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
private fun permissionDisabledText() {

    Text(text = "权限未开启")

}

@Composable
private fun RowScope.grantButton() {

    Text(text = "去授权")

}

/**
 * File-level private functions, so this cancelButton does not clash with the ones in other files.
 */
@Composable
private fun RowScope.cancelButton() {

    Text(text = "取消")

}
