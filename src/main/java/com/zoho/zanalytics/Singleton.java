/*
 * Holds the shared static instances through which the library's engines and lifecycle handlers
 * reach one another, each filled in by its create method.
 */
package com.zoho.zanalytics;

public class Singleton {
    public static EngineImpl engine;
    static ShakeForFeedbackEngine shakeForFeedbackEngine;
    static StrokesImpl strokes;
    static ShakeForFeedbackStrokes feedbackStrokes;
}
