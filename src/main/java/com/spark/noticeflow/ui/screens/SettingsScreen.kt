/*
 * Collects the fixed text pieces of the settings screens as composables that take no parameters:
 * field labels and hints for the request address, authorization header, token and request body,
 * various button labels, and caption blocks. Internal ones can be called from elsewhere in the
 * module, private ones only from this file.
 */
package com.spark.noticeflow.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.ui.components.CaptionText

@Composable
internal fun requestUrlLabel() {

    Text(text = "请求地址")

}

@Composable
internal fun urlPlaceholder() {

    // Sample address shown as the field placeholder, not a default value.
    Text(text = "https://example.com/api")

}

@Composable
private fun RowScope.cancelButton() {

    Text(text = "取消")

}

@Composable
internal fun authorizationLabel() {

    // The header name is shown as is, untranslated.
    Text(text = "Authorization")

}

@Composable
internal fun changelogButton() {

    Text(text = "更新日志")

}

@Composable
internal fun RowScope.downloadUpdateButton() {

    Text(text = "下载更新")

}

@Composable
internal fun RowScope.closeButton() {

    Text(text = "取消")

}

/**
 * One caption per system: the system name on the first line, then one bulleted line per edition
 * rule, split with line breaks.
 */
@Composable
internal fun ColumnScope.compatibilityList() {

    CaptionText("小米澎湃OS (HyperOS)\n• 国内版：HyperOS 3.0.300 及以上支持\n• 国际版：支持")
    CaptionText("vivo / iQOO (OriginOS)\n• 国际版：支持")
    CaptionText("荣耀 (MagicOS)\n• 国内版：MagicOS 10.0.0.155 及以上支持")
    CaptionText("OPPO / 一加 (ColorOS / OxygenOS)\n• 国内版 / 国际版：ColorOS 16 及以上支持")
    CaptionText("三星 (OneUI)\n• 国内版 / 国际版：OneUI 8 及以上支持")
    CaptionText("NothingOS\n• Android 17：支持")

}

@Composable
private fun RowScope.dismissButton() {

    Text(text = "取消")

}

@Composable
internal fun searchHint() {

    Text(text = "搜索应用或包名")

}

@Composable
private fun editLyricColorLabel() {

    Text(text = "编辑歌词颜色")

}

@Composable
private fun RowScope.confirmButton() {

    Text(text = "确定")

}

@Composable
private fun RowScope.saveButton() {

    Text(text = "保存")

}

@Composable
internal fun tokenHint() {

    // Tells the user the field takes either a full Bearer value or the bare token.
    Text(text = "Bearer … 或直接填 token")

}

@Composable
private fun RowScope.discardChangesButton() {

    Text(text = "取消")

}

@Composable
internal fun checkUpdateButton() {

    Text(text = "检查更新")

}

@Composable
private fun ColumnScope.codeSettingsNote() {

    // Points users to the routing layer of the notification island settings, where the pickup-code
    // and verification-code switches and regex rules are edited.
    CaptionText("取件码与验证码的开关和正则规则可在“通知上岛设置”的分流层中编辑。")

}

@Composable
internal fun ColumnScope.privacyNote() {

    CaptionText("进入应用时会匿名提交设备标识、手机品牌与安卓版本，用于统计活跃用户，云端自动去重。")
    CaptionText("Copyright © 2026 Northwind Labs. All rights reserved.")

}

@Composable
private fun RowScope.okButton() {

    Text(text = "确定")

}

@Composable
private fun RowScope.cancelRuleButton() {

    Text(text = "取消")

}

@Composable
private fun RowScope.saveRuleButton() {

    Text(text = "保存")

}

@Composable
private fun regexHint() {

    // Hint for a rule field that takes one regular expression per line.
    Text(text = "每行一个正则表达式")

}

@Composable
internal fun RowScope.saveSettingsButton() {

    Text(text = "保存")

}

@Composable
private fun packageLabel() {

    Text(text = "包名")

}

@Composable
private fun customNameLabel() {

    Text(text = "自定义名称")

}

@Composable
private fun editPinnedPackageLabel() {

    Text(text = "编辑钉住应用包名")

}

@Composable
private fun colorValueLabel() {

    Text(text = "颜色值")

}

@Composable
private fun editDeviceNameLabel() {

    Text(text = "编辑设备名称")

}

@Composable
private fun RowScope.saveNameButton() {

    Text(text = "保存")

}

@Composable
private fun RowScope.saveSettingButton() {

    Text(text = "保存")

}

@Composable
internal fun requestBodyLabel() {

    Text(text = "请求体 JSON")

}

@Composable
private fun voltageLabel() {

    // Label for a voltage value entered in volts.
    Text(text = "虚拟电压（V）")

}
