/*
 * Keeps one process-wide sender that stamps event maps with a seconds timestamp and passes them to
 * the shared LogProxy for background upload. getInstance must first run with a non-null config,
 * because sendLogWithTopic uses the static proxy that it builds.
 */
package com.almevia.jedidata.cn;

import android.util.Log;

import com.aliyun.sls.android.producer.LogProducerException;
import com.almevia.jedidata.cn.proxy.client.DataParams;
import com.almevia.jedidata.cn.proxy.client.LogProxy;
import com.almevia.jedidata.cn.proxy.config.LogConfig;

import java.util.HashMap;
import java.util.Map;

public class SendToAliyunLog {
  private String oaidStart;
  private static LogProxy LOG_PROXY;
  private static LogConfig LOG_CONFIG;
  private static final SendToAliyunLog INSTANCE = new SendToAliyunLog();

  private SendToAliyunLog() {
  }

  /**
   * Only a call with a non-null config made while no proxy exists stores the config and builds the
   * proxy. Every other call just returns the singleton.
   */
  public static SendToAliyunLog getInstance(LogConfig logConfig, DataParams dataParams) {
    //double-lock
    if (logConfig != null && LOG_PROXY == null) {
      synchronized (SendToAliyunLog.class) {
        LOG_CONFIG = logConfig;
        if (LOG_PROXY == null) {
          LOG_PROXY = LogProxy.getInstance(logConfig, dataParams);
          Log.i("dbg", "init LOG_PROXY inited");
        }
      }
    }
    return INSTANCE;
  }

  protected void sendLogWithTopic(String topic, Map<String, String> map) {
    // ts holds whole seconds, so 12345 ms becomes "12". The caller's map is changed in place.
    if (map != null) map.put("ts", String.valueOf(System.currentTimeMillis() / 1000));
    LOG_PROXY.postData(topic, map);
  }

  protected void uploadOaidEvent() throws LogProducerException {
    HashMap<String, String> params = new HashMap<>();
    // oaidStart is whatever setOaidStart last stored, which may be null.
    params.put("oaidStart", oaidStart);
    params.put("oaidFind", String.valueOf(System.currentTimeMillis() / 1000));
    sendLogWithTopic("oaidLog", params);
  }

  public void setOaidStart(String oaidStart) {
    this.oaidStart = oaidStart;
  }

  public static LogConfig getLogConfig() {
    return LOG_CONFIG;
  }
}
