package com.bratania.android.sns.sdk.facebook;

/**
 * Log entries are categorized using this enum.
 */
public enum LoggingBehavior {
    /**
     * Includes all information written to the logs related to requests (REST API
     * calls, FQL Queries, etc.).
     */
    REQUESTS,

    /**
     * Includes access tokens in logged information.
     */
    INCLUDE_ACCESS_TOKENS,

    /**
     * Includes the raw contents of any request or response sent/received
     * by the SDK, including such things as the JSON received from the server when
     * making a REST call.
     */
    INCLUDE_RAW_RESPONSES,

    /**
     * Includes information about cache operations.
     */
    CACHE,

    /**
     * Includes information about insights/app events.
     */
    APP_EVENTS,

    /**
     * Includes likely developer errors.
     */
    DEVELOPER_ERRORS;

    /**
     * Old name for app events logging.
     * @deprecated Use {@link #APP_EVENTS} instead.
     */
    @Deprecated
    public static final LoggingBehavior INSIGHTS = APP_EVENTS;
}
