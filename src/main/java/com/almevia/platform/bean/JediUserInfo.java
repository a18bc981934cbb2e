/*
 * Holds the user id and token read from a login JSON object under the keys uid and token.
 */
package com.almevia.platform.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class JediUserInfo {
	// 用户ID对应Key
	private static final String USER_ID_KEY = "uid";

	// 用户TOKEN对应的Key
	private static final String USER_TOKEN_KEY = "token";

	
	private String mUserId;// 登录用户ID

	private String mUserToken;// 登录用户TOKEN

	public JediUserInfo(JSONObject jsonObject) {
		try {
			mUserId = jsonObject.getString(USER_ID_KEY);
			mUserToken = jsonObject.getString(USER_TOKEN_KEY);
	
		} catch (JSONException e) {
			// A missing key is only logged, so that field and any field read after it stay null.
			e.printStackTrace();
		}
	}

	public String getUserId() {
		return mUserId;
	}

	public String getUserToken() {
		return mUserToken;
	}

	
}
