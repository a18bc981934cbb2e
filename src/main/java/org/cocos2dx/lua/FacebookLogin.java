/*
 * A screen that starts a Facebook login as soon as it appears and closes itself when the login
 * ends. A hidden login button starts the SDK flow, and its result comes back through
 * onActivityResult into the callback manager, which calls the registered callback. On success the
 * user ID and token go to MyPlatform as a facebook login. On success, cancel or error the screen
 * is closed with onBackPressed.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.jdgames.p20n.googleplay.R;

public class FacebookLogin extends Activity {
	
	private static String TAG = "FacebookLoginActivity";
	public static String FB_CHANNEL = "facebook";
	
	private CallbackManager mCallbackManager;
	private FacebookLogin sInstance = null;
	private boolean clicked = false;
	LoginButton mLoginButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sInstance = this;

		setContentView(R.layout.activity_facebook_login);

		mCallbackManager = CallbackManager.Factory.create();
		mLoginButton = (LoginButton) findViewById(R.id.fb_login_button);
		// The button stays invisible; it exists only to be clicked in code from onStart.
		mLoginButton.setVisibility(View.INVISIBLE);
		mLoginButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {

			@Override
			public void onSuccess(LoginResult loginResult) {
				AccessToken access_token = loginResult.getAccessToken();
				String userId = access_token.getUserId();
				String token = access_token.getToken();
				MyPlatform.setAccount(userId);
				Log.i(TAG, "facebook login success" + userId);
				MyPlatform.PlatformOnLogin(1, userId, token, FB_CHANNEL);
				sInstance.onBackPressed();

				sInstance.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(sInstance, "Login successful", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onCancel() {
				Log.i(TAG, "facebook login cancel");
				sInstance.onBackPressed();
			}

			@Override
			public void onError(FacebookException exception) {
				Log.w(TAG, "facebook login " + exception.toString());
				sInstance.onBackPressed();
			}
		});

	}


	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs again when the login screen returns here, so the flag keeps the login from
		// being started a second time.
		if(!clicked){
			mLoginButton.performClick();
			clicked = true;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forward, the registered callback never receives the login result.
		mCallbackManager.onActivityResult(requestCode, resultCode, data);
	}



}
