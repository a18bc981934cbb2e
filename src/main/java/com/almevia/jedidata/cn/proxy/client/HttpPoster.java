/*
 * Sends blocking form-style POSTs and background GETs over URLConnection. sendPost writes the
 * parameter string as the body and returns the response lines joined together. If an exception is
 * thrown, it returns whatever was read before it, and the failure is only printed. sendGet runs
 * each request on a new thread and reports through the callback every time. It substitutes the
 * fixed ERROR body when the status is not 200 or anything throws, so callers never see an
 * exception.
 */
package com.almevia.jedidata.cn.proxy.client;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HttpPoster {
    /**
     * Body handed to sendGet callbacks when the request throws or answers other than 200. Code -1
     * marks the failure.
     */
    private static String ERROR = "{\"code\":-1, \"data\":\"0.0.0.0\"}";
    public HttpPoster() {
    }

    /**
     * 向指定 URL 发送POST方法的请求
     *
     * @param url 发送请求的 URL
     * @param param 请求参数，请求参数应该是 name1=value1&name2=value2 的形式。
     * @return 所代表远程资源的响应结果
     */
    public static String sendPost(String url, String param) {
        // Both streams start null, so the finally block closes only the ones that were actually
        // opened.
        PrintWriter out = null;
        BufferedReader in = null;
        // Lines are joined without separators, so a body of "a\nb" comes back as "ab". On failure
        // the caller gets "" or a partial body.
        String result = "";
        try {
            URL realUrl = new URL(url);
            // 打开和URL之间的连接
            URLConnection conn = realUrl.openConnection();
            // 设置通用的请求属性
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            // Connecting is bounded at 5 s and each read at 10 s.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            // 发送POST请求必须设置如下两行
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // 获取URLConnection对象对应的输出流
            out = new PrintWriter(conn.getOutputStream());
            // 发送请求参数
            out.print(param);
            // flush输出流的缓冲
            out.flush();
            // 定义BufferedReader输入流来读取URL的响应
            in = new BufferedReader(
                    new InputStreamReader(conn.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                result += line;
            }
        } catch (Exception e) {
            System.out.println("发送 POST 请求出现异常！"+e);
            e.printStackTrace();
        }
        //使用finally块来关闭输出流、输入流
        finally{
            // A failure while closing is printed and swallowed, so the collected result is still
            // returned.
            try{
                if(out!=null){
                    out.close();
                }
                if(in!=null){
                    in.close();
                }
            }
            catch(IOException ex){
                ex.printStackTrace();
            }
        }
        return result;
    }

    public static void sendGet(String url, HttpCallback callback) {
        // Each call starts a fresh thread that is not pooled. The method returns at once, and the
        // callback runs on that thread.
        new Thread(() -> {
            StringBuilder buffer = new StringBuilder();
            HttpURLConnection conn = null;
            try {
                URL httpUrl = new URL(url);
                // Only the scheme picks the connection type. It is lower-cased first, so "HTTPS"
                // also matches.
                if (httpUrl.getProtocol()
                    .toLowerCase()
                    .equals("https")) {

                    HttpsURLConnection httpsConn =
                        (HttpsURLConnection) httpUrl
                            .openConnection();
                    // The verifier delegates to the platform default, so hostname checks behave
                    // the same as without it.
                    HostnameVerifier hnv = new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname,
                            SSLSession session) {
                            return HttpsURLConnection.getDefaultHostnameVerifier()
                                .verify(hostname, session);
                        }
                    };
                    httpsConn.setHostnameVerifier(hnv);
                    conn = httpsConn;
                } else {
                    conn =
                        (HttpURLConnection) httpUrl
                            .openConnection();
                }
                conn.setRequestMethod("GET");
                // The connect limit is 8 s here against 5 s in sendPost. Reads allow 10 s in both.
                conn.setConnectTimeout(8000);
                conn.setReadTimeout(10000);
                // 得到响应状态码的返回值 responseCode
                int responseCode = conn.getResponseCode();
                // 如果返回值正常， 数据在网络中是以流的形 式得到服务端返回的数据
                if (responseCode == 200) {
                    // 从流中读取响应信息
                    InputStream is = conn.getInputStream();
                    BufferedReader br =
                        new BufferedReader(
                            new InputStreamReader(is));
                    String temp;
                    // Lines are appended without separators, as in sendPost.
                    while ((temp = br.readLine()) != null) {
                        buffer.append(temp);
                    }
                    if (is != null) {
                        is.close();
                    }
                    Log.d("dbg", "result " +buffer.toString());
                }

                // For any code other than 200 the callback gets ERROR.
                callback.onSuccess(JSON.parseObject(responseCode == 200 ? buffer.toString() : ERROR));
            }catch (Exception e){
                // Any exception ends here, including a 200 body that is not valid JSON or an
                // exception thrown by the callback itself. The callback then gets ERROR as a JSON
                // object and can test code == -1. This means the callback may be invoked twice.
                callback.onSuccess(JSON.parseObject(ERROR));
              } finally {
                // disconnect runs on every path once a connection object exists.
                if (conn != null) {
                    conn.disconnect();
                }
              }
        }).start();
    }
}
