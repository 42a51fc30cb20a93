/*
 * Decides whether a notification or a package belongs to a known SMS app, using only a fixed set
 * of package names.
 */
package com.spark.gartalia.service

import android.app.Notification
import android.service.notification.StatusBarNotification

object NotificationClassifier {
    /**
     * Matching is by exact string, so each package variant must be listed on its own.
     */
    private val SMS_PACKAGES =
        setOf(
            "com.android.messaging",
            "com.google.android.apps.messaging", // Google Messages
            "com.android.mms",
            "com.android.mms.service",
            "com.android.providers.telephony", // 系统短信
            "com.coloros.mms", // OPPO / OnePlus
            "com.oplus.mms",
            "com.oneplus.mms",
            "com.samsung.android.messaging", // 三星信息
            "com.miui.mms", // 小米
            "com.xiaomi.mms",
        )

    /**
     * Example: a message-category notification from a package outside the set returns false.
     */
    fun isSmsNotification(sbn: StatusBarNotification): Boolean {
        // 包名白名单覆盖最常见情况
        if (sbn.packageName in SMS_PACKAGES) return true
        // 补充：category 是消息且 package 是已知短信 App 则命中
        if (sbn.notification?.category == Notification.CATEGORY_MESSAGE && sbn.packageName in SMS_PACKAGES) return true
        return false
    }

    /** 仅判断包名 */
    fun isSmsPackage(packageName: String): Boolean = packageName in SMS_PACKAGES
}
