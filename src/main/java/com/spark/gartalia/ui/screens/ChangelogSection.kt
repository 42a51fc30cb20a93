package com.spark.gartalia.ui.screens

/**
 * 更新日志中的一个段落：标题及其各行内容。
 */
data class ChangelogSection(
    val title: String,
    val lines: List<String>
)
