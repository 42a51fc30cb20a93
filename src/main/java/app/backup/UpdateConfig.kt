package app.backup

/** The update config of one channel, as the server gives it. */
data class UpdateConfig(
    val latestVersion: String,
    val describe: String,
    val force: Boolean,
    val downloadUrl: String,
)
