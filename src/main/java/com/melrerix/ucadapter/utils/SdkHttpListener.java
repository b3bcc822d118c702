/*
 * Receives an HTTP request's response body, or notice of its cancellation.
 */
package com.melrerix.ucadapter.utils;

public interface SdkHttpListener {
	public void onResponse(String response);
    public void onCancelled();
}
