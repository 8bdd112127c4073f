package com.zoho.zanalytics;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Turns a throwable into the text of its stack trace, causes included.
 */
class StackTraceBuilder {
    static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
