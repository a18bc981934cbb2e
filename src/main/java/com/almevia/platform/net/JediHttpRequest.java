/*
 * Sends a prepared parameter string by HTTP POST on a new background thread and hands the response
 * body to a JediIRequestCallback. doPost also shows a shared loading dialog on the UI thread while
 * the request runs, toasts errors and localizes the timeout text. doPostWithNoDialog makes the
 * same request without any of these. Both call onSuccess or onError from the worker thread, so
 * callbacks must post to the UI thread before touching views.
 */
package com.almevia.platform.net;

import android.app.Activity;

import com.almevia.platform.callback.JediIRequestCallback;
import com.almevia.platform.utils.JediPlatformConst;
import com.almevia.platform.utils.JediResourcesManager;
import com.almevia.platform.utils.JediUtils;
import com.almevia.platform.view.dialog.JediProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class JediHttpRequest {
	/**
	 * Shared by every doPost call; it is created and shown on the UI thread and set back to null
	 * after dismissal, so the next request builds a new one for its own activity.
	 */
	private static JediProgressDialog mProgressDialog;
	/**
	 * Text shown in the toast for socket timeouts; doPost overwrites it for Chinese and Japanese
	 * locales, and otherwise the English default or the last value set stays.
	 */
	private static String timeoutText = "Connection timeout";

	/**
	 * 
	 * @param activity
	 *            上下文
	 * @param url
	 *            登录 URL
	 * @param params
	 *            参数
	 * @param callback
	 *            回调
	 */
	public static void doPost(final Activity activity, String url,
			final String params, final JediIRequestCallback callback) {

		if (JediPlatformConst.LANGUAGE.equals("zh")
				&& JediPlatformConst.COUNTRY.equals("cn")) {

			timeoutText = "连接超时";
		} else if (JediPlatformConst.LANGUAGE.equals("zh")
				&& (JediPlatformConst.COUNTRY.equals("tw") || JediPlatformConst.COUNTRY
						.equals("hk"))) {

			timeoutText = "連接超時";
		} else if (JediPlatformConst.LANGUAGE.equals("ja")) {

			timeoutText = "接続がタイムアウトしました";
		}
		// 网络连接对话框
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mProgressDialog == null) {
					int id = JediResourcesManager.getStyleId(activity,
							"jedi_loading_dialog");
					mProgressDialog = new JediProgressDialog(activity, id);// R.style.jedi_loading_dialog
				}
				mProgressDialog.show();
			}
		});

		new Thread() {
			public void run() {

				PrintWriter out = null;
				HttpURLConnection connection = null;
				try {
					URL requestURL = new URL(url);
					connection = (HttpURLConnection) requestURL.openConnection();
					connection.setRequestMethod("POST"); // 设置请求方式
					connection.setDoOutput(true);
					// The connect step gets up to 6 s and each read up to 7 s; going past either
					// raises SocketTimeoutException, which is caught below.
					connection.setConnectTimeout(6000); // 设置连接超时
					connection.setReadTimeout(7000); // 设置读取超时
					out = new PrintWriter(connection.getOutputStream());
					out.print(params); // 将登录参数拼装，向服务器提交
					out.flush();

					// getResponseCode sends the request and waits for the status, and the body is
					// read only for 200; any other code is only shown in a toast.
					int httpCode = connection.getResponseCode();
					if (httpCode == 200) {// 服务端返回正确数据
						InputStream in = connection.getInputStream();
						String jsonString = changeInputStream(in, "UTF-8");
						callback.onSuccess(jsonString);
					} else {// 服务端返回错误
						JediUtils.showToast(activity, String.format(
								"Error http code:%d", httpCode));
					}
				} catch (Exception e) { // 回调 onError（）方法
					e.printStackTrace();
					String error = e.toString();
					// The exception text is matched, e.g. java.net.SocketTimeoutException:
					// timeout, to swap in the localized timeout text. The callback still gets the
					// raw message, or the word null when there is none.
					if (error.contains("SocketTimeoutException")) {
						error = timeoutText;

					}

					JediUtils.showToast(activity, error);
					callback.onError(String.format("%s", e.getMessage()));
				} finally {// 连接关闭

					// Runs whether the request succeeded or failed, so the connection is released
					// and the dialog closes either way.
					if (null != connection) {
						connection.disconnect();
					}

					if (null != out) {
						out.close();
					}
					// 网络连接对话框
					if (mProgressDialog != null) {
						// Dismissal is posted to the UI thread and checks again there: an
						// overlapping request may have dismissed the shared dialog already.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (mProgressDialog != null) {
									mProgressDialog.dismiss();
									mProgressDialog = null;
								}
							}
						});
					}
				}
			}
		}.start();
	}

	public static void doPostWithNoDialog(final Activity activity,
			String url, final String params,
			final JediIRequestCallback callback) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				PrintWriter out = null;
				HttpURLConnection connection = null;
				try {
					URL requestURL = new URL(url);
					connection = (HttpURLConnection) requestURL.openConnection();
					connection.setRequestMethod("POST"); // 设置请求方式
					connection.setDoOutput(true);
					connection.setConnectTimeout(6000); // 设置连接超时
					connection.setReadTimeout(7000); // 设置读取超时
					out = new PrintWriter(connection.getOutputStream());
					out.print(params); // 向服务器提交参数
					out.flush();

					// With no dialog or toasts, a status other than 200 ends the request with no
					// callback at all.
					int httpCode = connection.getResponseCode();
					if (httpCode == 200) {// 服务端返回正确数据
						InputStream in = connection.getInputStream();
						String jsonString = changeInputStream(in, "UTF-8");
						callback.onSuccess(jsonString);
					}
				} catch (Exception e) { // 回调 onError（）方法
					e.printStackTrace();
					callback.onError(String.format("%s", e.getMessage()));

				} finally {// 连接关闭

					if (null != connection) {
						connection.disconnect();
					}

					if (null != out) {
						out.close();
					}

				}
			}
		}).start();
	}

	private static String changeInputStream(InputStream inputStream,
			String encode) throws IOException {// 流转化成 String
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int len = 0;
		// Chunks are collected as raw bytes and decoded once at the end, so a multibyte UTF-8
		// character split across two 1024-byte reads still decodes correctly.
		while ((len = inputStream.read(data)) != -1) {
			outputStream.write(data, 0, len);
		}
		String result = new String(outputStream.toByteArray(), encode);
		inputStream.close();
		return result;
	}

}
