/*
 * Wraps a JSON string that the network stack sends as a UTF-8 body.
 */
package com.zoho.zanalytics;

public class JSONRequest {
	String data;
	public JSONRequest(String data){
		this.data=data;
	}
}
