package com.zoho.accounts.zohoaccounts;

/**
 * Outcome of an SDK call. The constant's name is the error name the accounts server sends, so a
 * server's "error" value maps to the constant of the same name (Util.getErrorCode).
 */
public enum IAMErrorCodes {
    OK("Success"),
    NETWORK_ERROR("The server could not be reached or sent an unreadable answer"),
    SSL_ERROR("The secure connection to the server failed"),
    UNAUTHORISED_USER("This account may not sign in to the app"),
    general_error("Something went wrong"),
    inactive_refreshtoken_failed("The inactive session could not be activated"),
    invalid_json_response("The server's answer lacks the expected fields"),
    invalid_mobile_code("The session was revoked; sign in again"),
    main_thread_exception("Token fetch was called on the main thread"),
    no_user("No signed-in user"),
    nodata("The redirect carried no data"),
    remote_token_error("The remote login key could not be fetched"),
    scope_enhancement_failed("The extra permissions were not granted"),
    user_cancelled("Sign-in was cancelled"),
    user_change_dc("The user switched the data centre"),
    user_feedback("The user chose to send feedback");

    private final String description;
    private Throwable trace;

    IAMErrorCodes(String description) {
        this.description = description;
    }

    public String getName() {
        return name();
    }

    public String getDescription() {
        return description;
    }

    public Throwable getTrace() {
        return trace;
    }

    public void setTrace(Throwable trace) {
        this.trace = trace;
    }
}
