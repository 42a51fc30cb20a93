/*
 * Holds an API call's outcome: success flag, HTTP status, raw response text and optional error
 * message.
 */
package app.backup

data class ApiResult(val ok: Boolean, val httpCode: Int, val raw: String, val error: String?) {
    override fun toString(): String = "Result(ok=$ok, httpCode=$httpCode, raw=$raw, error=$error)"
}
