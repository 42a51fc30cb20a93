/*
 * Holds shared constants for the binder protocol: the API version, capability names, result codes,
 * transaction codes, and the permission and intent action used to reach the service.
 * RemoteCallAction raises SdkException with code 4, which is the value of
 * CODE_ERROR_SERVICE_UNAVAILABLE here.
 */
package com.spark.gartalia.sdk;

public final class SdkConstants {
    public static final int API_VERSION = 1;
    public static final String CAP_DISMISS = "dismiss";
    public static final String CAP_IS_ALIVE = "isAlive";
    public static final String CAP_POST_CUSTOM = "postCustom";
    public static final String CAP_UPDATE = "update";
    /**
     * Result codes are 0 for success and 1 through 7 for errors, each value used once.
     */
    public static final int CODE_ERROR_INVALID_CONTENT = 3;
    public static final int CODE_ERROR_RATE_LIMITED = 7;
    public static final int CODE_ERROR_SDK_DISABLED = 6;
    public static final int CODE_ERROR_SERVICE_UNAVAILABLE = 4;
    public static final int CODE_ERROR_SESSION_NOT_FOUND = 5;
    public static final int CODE_ERROR_UNAUTHORIZED = 2;
    public static final int CODE_ERROR_UNSUPPORTED = 1;
    public static final int CODE_OK = 0;
    public static final String PERMISSION = "com.spark.gartalia.sdk.permission.ACCESS";
    public static final String SERVICE_ACTION = "com.spark.gartalia.sdk.BIND";
    /**
     * Transaction codes cover 1 through 6, with no gaps and no repeats.
     */
    public static final int TRANS_CODE_DISMISS = 5;
    public static final int TRANS_CODE_GET_CAPABILITIES = 2;
    public static final int TRANS_CODE_IS_ALIVE = 6;
    public static final int TRANS_CODE_PING = 1;
    public static final int TRANS_CODE_POST_CUSTOM = 3;
    public static final int TRANS_CODE_UPDATE = 4;
    public static final SdkConstants INSTANCE = new SdkConstants();
}
