package com.bratania.android.sns.sdk.facebook;

/**
 * Only these three verbs can be used for requests.
 */
public enum HttpMethod {
    /**
     * HTTP GET
     */
    GET,
    /**
     * HTTP POST
     */
    POST,
    /**
     * HTTP DELETE
     */
    DELETE,;
}
