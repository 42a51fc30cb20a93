package com.spark.gartalia.sdk

/**
 * GartaLiaClient raises code 4 both when binding fails and on timeout.
 */
class SdkException(val code: Int, message: String) : Exception(message)
// Error Codes
// 4: Service unavailable / timeout
