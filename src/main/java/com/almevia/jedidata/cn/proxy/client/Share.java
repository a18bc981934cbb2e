/*
 * Holds the DataParams that LogProxy sets and a four-count latch that lets the first post wait for
 * startup work. The latch opens after four countDownLatch calls, or the 4 s wait in LogPoster
 * ends. abortLATCH then nulls it, after which countDownLatch does nothing and await returns at
 * once.
 */
package com.almevia.jedidata.cn.proxy.client;

import android.util.Log;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class Share {
  private static volatile CountDownLatch LATCH = new CountDownLatch(4);
  private static volatile DataParams DATA_PARAMS;

  private Share() {
  }

  /**
   * Keeps the first non-null value. A later call fills the field only if it is still null.
   */
  protected static void setDataParams(DataParams dataParams) {
    //double-lock
    Log.d("dbg", "data params locked");
    if (DATA_PARAMS == null) {
      synchronized (Share.class) {
        if (DATA_PARAMS == null) {
          DATA_PARAMS = dataParams;
        }
      }

    }
    Log.d("dbg", "data params unlocked");
  }

  protected static DataParams getDataParams() {
    return DATA_PARAMS;
  }

  protected static void abortLATCH() {
    //double-lock
    Log.d("dbg", "abort latch locked");
    if (LATCH != null) {
      synchronized (Share.class) {
        if(LATCH != null) {
          LATCH = null;
        }
        Log.d("dbg", "aborted latch");
      }
    }
    Log.d("dbg", "abort latch unlocked");
  }

  public static void countDownLatch() {
    //double-lock
    Log.d("dbg", "countDown locked");
    if(LATCH != null) {
      synchronized (Share.class) {
        if(LATCH != null) {
          LATCH.countDown();
        }
      }
    }
    Log.d("dbg", "countDown unlocked");
  }

  public static void await(int mTimeOut, TimeUnit unit) {
    try {
      Log.d("dbg", "latch await");
      // After abortLATCH the null latch throws a NullPointerException, which is swallowed, so the
      // call returns without waiting. Interrupts are swallowed too.
      LATCH.await(mTimeOut, unit);
    } catch (InterruptedException | NullPointerException e) {
    }
    Log.d("dbg", "latch awaited");
  }

}
