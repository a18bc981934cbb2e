/*
 * Listener for one request, given the body text or an error message.
 */
package org.cocos2dx.lua.utils;

/**
 * 请求callback
 *
 */
public interface HttpRequestCallback {

    void onSuccess(String response);

    void onError(String error);
}
