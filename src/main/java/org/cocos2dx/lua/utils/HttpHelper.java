/*
 * Wraps one shared OkHttp client for asynchronous form POSTs and builds MD5 request signatures.
 * getInstance lazily builds the client together with one shared Callback. doPostAsyn builds the
 * request through basePostCall, stores the caller's listener in requestCallbacks keyed by its
 * Call, and enqueues with the shared callback. That callback removes the listener and reports the
 * outcome, switching to the UI thread when init supplied an Activity and the callback runs off the
 * main thread. getRequestSign sorts parameters by key, joins them as key=value pairs, appends
 * BaseSign and hashes the result with strToMD5.
 */
package org.cocos2dx.lua.utils;

import android.app.Activity;
import android.os.Looper;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * okhttp简单封装
 *
 */
public class HttpHelper {

    /**
     * Volatile because getInstance reads it outside the lock, so the first null check sees a fully
     * published client.
     */
    private static volatile OkHttpClient client;
    /**
     * Timeouts are in milliseconds, so reads, writes and connects each wait at most 5 seconds.
     */
    private static int readTimeout = 5000;
    private static int writeTimeout = 5000;
    private static int connectTimeout = 5000;

    /**
     * The pool keeps at most maxIdleConnection idle connections, each for keepAliveDuration
     * minutes, as the builder below applies them.
     */
    private static long keepAliveDuration = 5L;
    private static int maxIdleConnection = 5;
    /**
     * One shared Callback serves every request. It forwards to the listener that requestCallbacks
     * holds for the call that answered.
     */
    private static Callback callback;
    /**
     * Used as a secret suffix by getRequestSign; init replaces this default.
     */
    public static String BaseSign = "YOUR_BASE_SIGN";

    /**
     * Request回调本地方式
     */
    private static final Map<Call, HttpRequestCallback> requestCallbacks = new ConcurrentHashMap<>();
    /**
     * Request回调UI主线程方式，创建HttpHelper传入
     */
    public static Activity mActivity = null;

    /**
     * 初始化Activity及签名key
     * @param activity
     */
    public static void init(Activity activity,String baseSign) {
        mActivity = activity;
        BaseSign = baseSign;
    }

    /**
     * 获取请求Client
     * @return OkHttpClient
     */
    public static OkHttpClient getInstance() {
        if (client == null) {
            synchronized (HttpHelper.class) {
                if (client == null) {
                    OkHttpClient newClient = new OkHttpClient.Builder()
                        .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                        .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                        .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                        .connectionPool(new ConnectionPool(maxIdleConnection,keepAliveDuration, TimeUnit.MINUTES))
                        .retryOnConnectionFailure(true)
                        .build();
                    // Built together with the client, so anything that enqueues with it must first
                    // go through getInstance. basePostCall does that. The client is published only
                    // after it, so a caller that sees the client also sees the callback.
                    callback = new Callback() {
                        @Override
                        public void onFailure(Call call, final IOException e) {
                            // Removing the entry here keeps requestCallbacks from growing with
                            // finished calls.
                            final HttpRequestCallback requestCallback = requestCallbacks.remove(call);
                            // With an Activity set and the callback on a background thread, the
                            // listener runs on the UI thread. Otherwise it runs on the current
                            // thread.
                            if (mActivity != null && Looper.getMainLooper() != Looper.myLooper()) {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        requestCallback.onError(e.getMessage());
                                    }
                                });
                            }else {
                                requestCallback.onError(e.getMessage());
                            }
                        }

                        @Override
                        public void onResponse(Call call, final Response response) throws IOException {
                            final HttpRequestCallback requestCallback = requestCallbacks.remove(call);
                            if (mActivity != null && Looper.getMainLooper() != Looper.myLooper()) {
                                // The body is read here, on OkHttp's thread, and only the outcome
                                // goes to the UI thread. Any status other than 200, including
                                // other 2xx codes, is reported as an error carrying the code.
                                String result = null;
                                // This message is used only when no body is read, either because
                                // of a non-200 status or because reading failed.
                                String error = "response error: " + response.code();
                                if (response.code() != 200) {
                                    // Closing the unread response returns its connection to the
                                    // pool.
                                    response.close();
                                }else {
                                    try {
                                        // string() reads the whole body into memory and closes the
                                        // response.
                                        result = response.body().string();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        error = "response error: " + e.getLocalizedMessage();
                                    }
                                }
                                final String body = result;
                                final String failure = error;
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A null body marks the failure path, so a 200 response
                                        // whose read failed reports the IOException message.
                                        if (body == null) {
                                            requestCallback.onError(failure);
                                        }else {
                                            requestCallback.onSuccess(body);
                                        }
                                    }
                                });
                            }else {
                                // Without an Activity, the listener runs on OkHttp's worker
                                // thread, so it must not touch views.
                                if (response.code() != 200) {
                                    response.close();
                                    requestCallback.onError("response error: " + response.code());
                                }else {
                                    String result = response.body().string();
                                    requestCallback.onSuccess(result);
                                }
                            }
                        }
                    };
                    // The client is assigned last, so a null check in another thread cannot pass
                    // before callback is set.
                    client = newClient;
                }
            }
        }
        return client;
    }

    /**
     * post请求
     * @param url
     * @param headMap
     * @param paramsMap
     * @return Call
     */
    private static Call basePostCall(String url,Map<String, String> headMap,Map<String, String> paramsMap) {

        FormBody.Builder formBuilder = new FormBody.Builder();
        // A null paramsMap gives an empty form body rather than no body.
        if (paramsMap != null) {
            for (String key : paramsMap.keySet()) {
                formBuilder.add(key, paramsMap.get(key));
            }
        }
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        //添加自定义header
        if (headMap != null) {
            for (Map.Entry<String, String> entry : headMap.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // The form body is sent as application/x-www-form-urlencoded.
        builder.post(formBuilder.build());
        Request request = builder.build();
        // Going through getInstance guarantees the shared callback exists before doPostAsyn
        // enqueues with it.
        return getInstance().newCall(request);
    }

    /*************** post **************/
    public static void doPostAsyn(String url, Map<String, String> headMap, Map<String, String> paramMap, HttpRequestCallback callback) {
        Call call = basePostCall(url,headMap,paramMap);
        // Must be stored before enqueue, because the shared callback looks up this call's listener
        // when the response arrives.
        requestCallbacks.put(call, callback);
        call.enqueue(HttpHelper.callback);
    }

    /**
     * 计算参数MD5
     * @param paramsMap
     * @return
     */
    public static String getRequestSign(HashMap<String, String> paramsMap) {
        StringBuilder builder = new StringBuilder();
        //根据Key升序排列
        Map<String,String> treeMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String key1, String key2) {
                return key1.compareTo(key2);
            }
        });
        for (Map.Entry<String,String> entry : paramsMap.entrySet()) {
            treeMap.put(entry.getKey(),entry.getValue());
        }

        //转换成key1=param1&key2=param2的形式
        for (Map.Entry<String,String> entry : treeMap.entrySet()) {
            // Only the first pair goes in without a leading "&". For {b=2, a=1} the string becomes
            // "a=1&b=2".
            if (builder.toString().equals("")) {
                builder.append(entry.getKey()).append("=").append(entry.getValue());
            }else {
                builder.append("&").append(entry.getKey()).append("=").append(entry.getValue());
            }
        }
        // The key is appended with no separator. An empty paramsMap therefore hashes BaseSign
        // alone.
        builder.append(BaseSign);
        return strToMD5(builder.toString());
    }

    public static String strToMD5(String str) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII parameters hash according
            // to that encoding.
            digest.update(str.getBytes());
            byte[] messageDigest = digest.digest();
            // Create Hex String
            StringBuffer hexString = new StringBuffer("");
            for (int i = 0; i < messageDigest.length; i++) {
                // Java bytes are signed from -128 to 127, and adding 256 maps negatives into 0 to
                // 255. For example, -1 becomes 255, which prints "ff".
                int bt = messageDigest[i];
                if (bt < 0) {
                    bt += 256;
                }
                // Values below 16 get a leading zero, for example 10 becomes "0a", so the result
                // is always 32 hex characters.
                if (bt < 16) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(bt));
            }
            return hexString.toString();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the digest throws, so callers get an empty string instead of a hash.
        return "";
    }
}
