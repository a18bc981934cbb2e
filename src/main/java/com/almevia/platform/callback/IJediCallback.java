/*
 * Lets the caller hear how a login ended: success with its identifiers, or cancel.
 */
package com.almevia.platform.callback;

public interface IJediCallback {
	// int:成功登录之后返回的ID，String：登录用户对应的uid，String：登录用户对应的Token
	public void onLoginSuccess(int userId, String userUid, String token);

	public void onLoginCancel();
}
