/*
 * Three fixed button labels for update prompts: acknowledge, do-not-remind-again, and a second
 * acknowledge wording.
 */
package com.spark.noticeflow.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
private fun RowScope.acknowledgeButton() {

    Text(text = "知道了")

}

@Composable
private fun RowScope.dontRemindButton() {

    Text(text = "不再提醒")

}

@Composable
private fun RowScope.understoodButton() {

    Text(text = "我知道了")

}
