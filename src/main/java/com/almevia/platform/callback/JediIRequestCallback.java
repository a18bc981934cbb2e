/*
 * Receives the outcome of an HTTP request: the response body on success, or an error text.
 */
package com.almevia.platform.callback;

import org.json.JSONException;

public interface JediIRequestCallback {

	/**
	 * 处理成功
	 */
	public void onSuccess(String result) throws JSONException;

	/**
	 * 处理失败
	 */
	public void onError(String error);

}
