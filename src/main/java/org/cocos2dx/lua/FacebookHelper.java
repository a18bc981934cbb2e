/*
 * Connects the game's platform layer to the Facebook Android SDK for login, sharing, friend
 * invitations, page likes and app-event logging. The constructor creates one CallbackManager and
 * registers the login, share, app-invite and game-request callbacks on it. Results therefore
 * arrive only after the host activity forwards its activity results through onActivityResult. Each
 * callback reports back into MyPlatform with either a numeric status or a "success", "cancel" or
 * "fail" string. The constructor also sets the static instance, so getInstance returns null until
 * a helper has been built with an activity.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.LikeView;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Date;

public class FacebookHelper {
    public static final String CHANNEL_NAME = "facebook";
    /**
     * Every construction overwrites this, so getInstance hands out the most recently built helper.
     */
    private static FacebookHelper sInstance = null;
    // ui
    private LoginButton loginButton;
    private LikeView likeView;
    // data
    private String sAppLinkUrl = "https://fb.me/000000000000000";
    private String sPreviewImageUrl = "http://images.example/invite/friend.jpg";
    private String sShareImageUrl = "http://images.example/share/facebook_share.png";
    /**
     * Read once in the constructor to configure the LikeView, so changing this field afterwards
     * does not change which page the view targets.
     */
    private String sLikeLinkUrl = "https://www.facebook.com/example-page";

    private Activity mAppActivity;
    /**
     * Shared by the login manager and all three dialogs, so a single forward in onActivityResult
     * serves every flow.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private AppInviteDialog appInviteDialog;
    private GameRequestDialog gameRequestDialog;

    public static FacebookHelper getInstance() {
        return sInstance;
    }
    public FacebookHelper(Activity activity) {
        this.mAppActivity = activity;
        sInstance = this;

        callbackManager = CallbackManager.Factory.create();

        // Login
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Toast.makeText(mAppActivity,
                                "Login successful", Toast.LENGTH_SHORT).show();

                        AccessToken token = loginResult.getAccessToken();
                        // Status 1 means success and is the only case that passes a user id and
                        // token; 2 and 3 below mean cancel and error and pass nulls. doLogin sends
                        // the same code 1 when it reuses a cached token.
                        MyPlatform.PlatformOnLogin(1, token.getUserId(), token.getToken(), "facebook");
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(mAppActivity,
                                "Login canceled", Toast.LENGTH_SHORT).show();
                        MyPlatform.PlatformOnLogin(2, null, null, "facebook");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Toast.makeText(mAppActivity,
                                "Login error:" + exception.getMessage(), Toast.LENGTH_SHORT).show();
                        MyPlatform.PlatformOnLogin(3, null, null, "facebook");
                    }
                });

        // Share
        shareDialog = new ShareDialog(mAppActivity);
        shareDialog.registerCallback(callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        MyPlatform.PlatformShareLinkCallback("success");
                    }

                    @Override
                    public void onCancel() {
                        MyPlatform.PlatformShareLinkCallback("cancel");
                    }

                    @Override
                    public void onError(FacebookException e) {
                        MyPlatform.PlatformShareLinkCallback("fail");
                    }
                });

        // App invite
        appInviteDialog = new AppInviteDialog(activity);
        // Success from both the app-invite dialog and the game-request dialog goes through
        // PlatformInviteFriendCallback with the same "success" string, so the platform side
        // receives identical notifications from either one.
        appInviteDialog.registerCallback(callbackManager,
                new FacebookCallback<AppInviteDialog.Result>() {
                    @Override
                    public void onSuccess(AppInviteDialog.Result result) {
                        MyPlatform.PlatformInviteFriendCallback("success");
                    }

                    @Override
                    public void onCancel() {
                        // Dialog was cancelled
                        MyPlatform.PlatformInviteFriendCallback("cancel");
                    }

                    @Override
                    public void onError(FacebookException e) {
                        MyPlatform.PlatformInviteFriendCallback("fail");
                        e.printStackTrace();
                    }
                });

        // Like
        likeView = new LikeView(mAppActivity);
        likeView.setObjectIdAndType(sLikeLinkUrl, LikeView.ObjectType.PAGE);

        // Game request
        gameRequestDialog = new GameRequestDialog(mAppActivity);
        // Only the success branch notifies the platform; the cancel and error bodies are empty, so
        // the platform hears nothing for those outcomes.
        gameRequestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            public void onSuccess(GameRequestDialog.Result result) {
                result.getRequestId();
                // Notify the game
                MyPlatform.PlatformInviteFriendCallback("success");
            }

            public void onCancel() {

            }

            public void onError(FacebookException error) {

            }

        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must be called from the activity's own onActivityResult; the SDK delivers login and
        // dialog results through the CallbackManager.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    // ***************************************************************************************
    // MyPlatform interface

    public void doLogin() {
        final AccessToken token = AccessToken.getCurrentAccessToken();
        // Reuses the cached token when its expiry, in milliseconds since the epoch, is later than
        // the current time minus 86400. For example, a token that expired 50 ms ago still passes
        // because 50 < 86400. Otherwise the SDK login flow is started.
        if(token != null && token.getExpires().getTime() > (new Date().getTime() - 86400)) {
            // Login
            MyPlatform.PlatformOnLogin(1, token.getUserId(), token.getToken(), "facebook");
            // The platform is notified on the calling thread, while the toast is posted to the UI
            // thread.
            mAppActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mAppActivity, "Login successful", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Start Login
            mAppActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Requests only the user_friends read permission; the outcome arrives later
                    // through the login callback registered in the constructor.
                    LoginManager.getInstance().logInWithReadPermissions(
                        mAppActivity, Arrays.asList("user_friends"));
                }
            });
        }
    }
    public void doLogout() {
        // Clears the SDK's current access token, so the next doLogin call starts a fresh login
        // instead of reusing a token.
        LoginManager.getInstance().logOut();
    }

    // Share
    public void shareScreenshot(String imagePath) {
        try {
            // If the file is missing, no dialog is shown and the caller gets no result. Any
            // exception thrown while decoding or showing is printed and swallowed, so that case
            // gives no result either.
            if(new File(imagePath).exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                SharePhoto photo = new SharePhoto.Builder()
                        .setBitmap(bitmap)
                        .build();
                SharePhotoContent content = new SharePhotoContent.Builder()
                        .addPhoto(photo)
                        .build();
                shareDialog.show(content);
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }
    public void shareLink(String link, String description, String title) {
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(link))
                .setContentDescription(description)
                .setContentTitle(title)
                .build();
        // The outcome comes back as success, cancel or fail through the share callback registered
        // in the constructor.
        shareDialog.show(content);
    }

    // 邀请
    public void inviteFriend() {
        // GameRequest
        GameRequestContent content = new GameRequestContent.Builder()
                .setMessage("Come play this game with me")
                .build();
        // Uses the game-request dialog rather than the app-invite dialog built in the constructor,
        // so only its success path reports back.
        gameRequestDialog.show(content);
    }

    public void likeClick() {
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Performs a programmatic click on the LikeView built in the constructor, which
                // acts on the configured page. It is posted to the UI thread because views must be
                // touched there.
                likeView.performClick();
            }
        });
    }

    public void logUserEvent(String eventName,
                             String eventDescription,
                             String param) {
        // Only the "level" event is logged, mapped to the standard fb_mobile_level_achieved event
        // with param as its value. For example, logUserEvent("level", "x", "12") logs level "12";
        // any other event name does nothing.
        if(eventName.equals("level")) {
            // A new logger is created from the activity on every call.
            AppEventsLogger logger = AppEventsLogger.newLogger(mAppActivity);
            Bundle params = new Bundle();
            params.putString("fb_mobile_level_achieved", param);
            logger.logEvent("fb_mobile_level_achieved", params);
        }
    }
}
