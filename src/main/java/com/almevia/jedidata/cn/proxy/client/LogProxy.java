/*
 * Holds the static state that posting shares: the current LogConfig, the whitelist flag, a
 * per-topic cache of producer clients, and one LogPoster. postData queues each post on a
 * single-thread executor, so posts run one at a time in submission order. LogPoster reads and
 * fills the HashMap cache from that thread.
 */
package com.almevia.jedidata.cn.proxy.client;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.almevia.jedidata.cn.proxy.config.LogConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogProxy {
  private static volatile LogPoster LOG_POSTER;
  private static volatile LogConfig LOG_CONFIG;
  private final ExecutorService executorService;
  private static final LogProxy LOG_PROXY = new LogProxy();
  private static Map<String, LogProducerClient> CLIENTS = new HashMap<>();
  private static Boolean IN_WHITE_LIST = false;

  private LogProxy() {
    executorService = Executors.newSingleThreadExecutor();
  }

  /**
   * The first call fixes the poster, the data params and the config. Later calls ignore their
   * arguments.
   */
  public static LogProxy getInstance(LogConfig logConfig, DataParams dataParams) {
    //double-lock
    if (LOG_POSTER == null) {
      synchronized (LogProxy.class) {
        if (LOG_POSTER == null) {
          LOG_POSTER = new LogPoster();
          Share.setDataParams(dataParams);
          LOG_CONFIG = logConfig;
        }
      }
    }
    return LOG_PROXY;
  }

  public static void setInWhiteList(JSONObject result) {
    Log.d("dbg", "white list result: " + result.toJSONString());
    int isInWhitelist = 0;
    // A missing data object or field leaves the value at 0, so the flag ends false. For example,
    // {"data":{}} yields null, unboxing it throws, and 0 stays. Only an integer 1 sets the flag
    // true.
    try {
      isInWhitelist = result.getJSONObject("data").getInteger("is_in_whitelist");
    } catch (Exception ignore){ }
    if(isInWhitelist == 1) {
      IN_WHITE_LIST = true;
    } else {
      IN_WHITE_LIST = false;
    }
  }

  public static void clearClients() {
    CLIENTS.clear();
  }

  public void postData(String topic, Map<String, String> map) {
    // Returns at once, while the poster may block for several seconds on the latch and on HTTP.
    executorService.execute(() -> {
      Log.d("dbg", "enter execute");
      LOG_POSTER.post(topic, map);
    });
  }


  public static LogProducerClient getClient(String topic) {
    return CLIENTS.get(topic);
  }

  public static void putClient(LogProducerClient client, String topic) {
    CLIENTS.put(topic, client);
  }


  public static LogConfig getLogConfig() {
    return LOG_CONFIG;
  }

  public static void setLogConfig(LogConfig logConfig) {
    Log.d("dbg", "setLogConfig: white list");
    LOG_CONFIG = logConfig;
  }

  public static boolean isInWhiteList() {
    return IN_WHITE_LIST;
  }
}
