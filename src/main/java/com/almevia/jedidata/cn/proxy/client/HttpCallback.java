/*
 * Receives the parsed JSON result from sendGet on that request's worker thread.
 */
package com.almevia.jedidata.cn.proxy.client;

import com.alibaba.fastjson.JSONObject;

public interface HttpCallback {
    void onSuccess(JSONObject json);
}
