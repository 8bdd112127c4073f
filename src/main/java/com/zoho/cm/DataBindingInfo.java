package com.zoho.cm;

/**
 *  Framework Class for data binding
 *
 */
public class DataBindingInfo {
}
