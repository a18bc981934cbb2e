/*
 * Uploads one event per call through the topic's log producer client, on LogProxy's single worker
 * thread. post first waits up to four seconds on Share's latch, then discards the latch so later
 * posts skip the wait. It then builds the row from DataParams and swaps in a TestLogConfig once
 * the device is whitelisted. Clients are cached per topic in LogProxy. A failure to build a client
 * or to add a log is reported by a plain POST to an error endpoint.
 */
package com.almevia.jedidata.cn.proxy.client;

import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.aliyun.sls.android.producer.LogProducerResult;
import com.almevia.jedidata.cn.proxy.config.TestLogConfig;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LogPoster {
  private static String TAG = "dbg";

  public void post(String topic, Map<String, String> data) {
    // Waits until four countDownLatch calls have been made or 4 s pass, whichever comes first.
    Share.await(4, TimeUnit.SECONDS);
    // Once the latch is nulled, every later await returns at once.
    Share.abortLATCH();

    Map<String, String> log = Share.getDataParams().getLog(data);
    String ip = Share.getDataParams().getIp();

    // The swap happens once: afterwards the config is a TestLogConfig, so this check fails.
    // Clearing the cache makes each topic's client get rebuilt from the test config.
    if(LogProxy.isInWhiteList() && !(LogProxy.getLogConfig() instanceof TestLogConfig)) {
      LogProxy.setLogConfig(new TestLogConfig(LogProxy.getLogConfig().getAccesskeyID(), LogProxy.getLogConfig().getAccessKeySecret()));
      LogProxy.clearClients();
    }

    LogProducerClient client = null;
    try {
      client = getClient(topic);
    } catch (LogProducerException e) {
      sendErrorMsg(topic, ip, log, "client init faild", "500");
    }

    Log.d(TAG, "post: " + JSONObject.toJSONString(log));
    com.aliyun.sls.android.producer.Log producerLog = new com.aliyun.sls.android.producer.Log();
    producerLog.putContents(log);

    // The device IP goes into the __source__ field of every row.
    producerLog.putContent("__source__", ip);
    try {
      LogProducerResult logProducerResult = client.addLog(producerLog, 0);
      if (!logProducerResult.isLogProducerResultOk()) {
        Log.d(TAG, "post: error" + JSONObject.toJSONString(log));
        // A non-ok result from addLog is reported as "not 200" with code "500".
        sendErrorMsg(topic, ip, log, "not 200", "500");
      }
    }catch (Exception e){
      Log.d(TAG, "post: error" + e.getLocalizedMessage());
      sendErrorMsg(topic, ip, log, e.getLocalizedMessage(), "500");
    }
  }

  /**
   * Adds topic and source to the caller's log map, so that map is changed. The POST blocks the
   * worker thread for up to the HttpPoster timeouts.
   */
  private void sendErrorMsg(String topic, String ip, Map<String, String> log, String response, String responseCode) {
    JSONObject json = new JSONObject();
    log.put("topic", topic);
    log.put("source", ip);
    json.put("log", log);
    json.put("response", response);
    json.put("responseCode", responseCode);
    HttpPoster.sendPost("https://datahub.example/datahub/errorCatcher.php",
        String.format("log=%s&response=%s&responseCode=%s", Uri.encode(json.toJSONString()), Uri.encode(response), responseCode));
  }

  /**
   * Builds and caches a client on the first use of a topic, using the config current at that
   * moment. Its callback only logs each send outcome.
   */
  private LogProducerClient getClient(String topic) throws LogProducerException {
    Log.d(TAG, "getClient: logConfig->" + LogProxy.getLogConfig().getEndpoint());
    if (LogProxy.getClient(topic) == null) {

      LogProducerConfig logProducerConfig = LogProxy.getLogConfig().getLogProducerConfig(topic);

      LogProducerCallback callback = new LogProducerCallback() {
        @Override
        public void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes) {
          Log.d(TAG, String.format("%s %s %s %s %s", LogProducerResult.fromInt(resultCode), reqId, errorMessage, logBytes, compressedBytes));
        }
      };
      LogProducerClient client = new LogProducerClient(logProducerConfig, callback);
      LogProxy.putClient(client, topic);
    }
    return LogProxy.getClient(topic);
  }
}
