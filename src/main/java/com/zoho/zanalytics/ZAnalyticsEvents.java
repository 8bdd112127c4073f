package com.zoho.zanalytics;

import java.util.HashMap;

/**
 * <p>
 * Class for adding events.
 * </p>
 *
 * <ul>
 * <li><b>Kotlin</b><blockquote><pre>
 * ZAnalyticsEvents.addEvent("eventName")
 * </pre></blockquote></li>
 *
 * <li><b>Java</b><blockquote><pre>
 * ZAnalyticsEvents.addEvent("eventName");
 * </pre></blockquote></li>
 * </ul>
 */
public class ZAnalyticsEvents {

    /**
     * Method to be called when user wants to add an event
     * @param eventName Name of the event (not to be null)
     */
    public static void addEvent(String eventName) {
        // No custom value and no properties. The false flag marks this as a plain, untimed event.
        EventProcessor.addToList(eventName, null, null, false);
    }

    /**
     * Method to be called when user wants to add an event
     * @param eventName          Name of the event (not to be null)
     * @param eventCustomValue   Value of the event (optional)
     */
    public static void addEvent(String eventName, String eventCustomValue) {
        EventProcessor.addToList(eventName, eventCustomValue,null, false);
    }

    /**
     * Method to be called when user wants to add an event
     * @param eventName          Name of the event (not to be null)
     * @param eventCustomValue   Value of the event (optional)
     * @param customProperty     Custom Properties
     */
    public static void addEvent(String eventName, String eventCustomValue, HashMap<String,String> customProperty){
        // The limit is on the HashMap.toString() form, which includes braces, "=" and ", ". For
        // example, {a=b} counts as 5 characters. Over 10000 characters the event is dropped and
        // only logged. A null map throws here.
        if(customProperty.toString().length()>10000){
            Utils.printLog("Custom Property limit exceeded, event eliminated");
        }
        else{
            EventProcessor.addToList(eventName, eventCustomValue,customProperty, false);
        }
    }

    /**
     * Method to be called when user wants to start the timer for an event
     * @param eventName Name of the event (not to be null)
     */
    public static void startTimedEvent(String eventName) {
        // Keyed by name. The matching stop is stopTimedEvent with the same name.
        EventProcessor.addToTimedHash(eventName);
    }

    /**
     * Method to be called when user wants to stop the timer for an event
     * @param eventName          Name of the event (not to be null)
     * @param eventCustomValue   Value of the event (optional)
     * @param customProperty     Custom Properties
     */
    public static void stopTimedEvent(String eventName, String eventCustomValue, HashMap<String,String> customProperty) {
        if(customProperty.toString().length()>10000){
            Utils.printLog("Custom Property limit exceeded, event eliminated");
        }
        else{
            // The true flag marks this as the stop of a timed event rather than a plain add.
            EventProcessor.addToList(eventName, eventCustomValue,customProperty, true);
        }
    }

    public static void addEvent(ZAEventProtocol zaEvent) {
        // Only the numeric id is passed, with no custom value slot.
        EventProcessor.addToList(zaEvent.getValue(), null, false);
    }

    public static void addEvent(ZAEventProtocol zaEvent, HashMap<String,String> customProperty){
        if(customProperty.toString().length()>10000){
            Utils.printLog("Custom Property limit exceeded, event eliminated");
        }else{
            EventProcessor.addToList(zaEvent.getValue(), customProperty, false);
        }
    }

    public static void startTimedEvent(ZAEventProtocol zaEvent) {
        // Uses addToTimedEventIdHash, keyed by the numeric id rather than by name.
        EventProcessor.addToTimedEventIdHash(zaEvent.getValue());
    }

    public static void stopTimedEvent(ZAEventProtocol zaEvent, HashMap<String,String> customProperty) {
        if(customProperty.toString().length()>10000){
            Utils.printLog("Custom Property limit exceeded, event eliminated");
        }
        else{
            EventProcessor.addToList(zaEvent.getValue(), customProperty, true);
        }
    }
}
