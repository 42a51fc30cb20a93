package app.ui.components

/** The main window's tabs, in the order the tab bar shows them. */
enum class AppTab(val title: String) {
    Overview("总览"),
    Features("功能"),
    Settings("设置"),
}

/** One entry of [ActionMenu]. */
data class MenuAction(
    val label: String,
    val onClick: () -> Unit,
)
