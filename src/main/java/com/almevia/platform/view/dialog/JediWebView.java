/*
 * Hosts a WebView that loads the url extra from the launching intent, runs its JavaScript and lets
 * the page close the activity through onClose. File inputs on the page start a system chooser. The
 * pending WebView callback is kept in a field until onActivityResult delivers the picked file and
 * clears it. Older WebViews use the single-Uri callback and newer ones the Uri-array callback.
 */
package com.almevia.platform.view.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.almevia.platform.utils.JediResourcesManager;

public class JediWebView extends Activity {

	/**
	 * Pending callback from the legacy openFileChooser path; it stays non-null while that chooser
	 * is open.
	 */
	private ValueCallback<Uri> mUploadMessage = null;
	/**
	 * Pending callback from onShowFileChooser, cleared once a result is delivered.
	 */
	private ValueCallback<Uri[]> mUploadMessages = null;
	private int FILECHOOSER_RESULTCODE = 12432452;  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle bd = getIntent().getExtras();
		// The activity must be started with extras that hold url; without extras bd is null and
		// this line throws.
		String url = bd.getString("url");
		setContentView(JediResourcesManager.getLayoutId(this, "jedi_webview"));
		WebView mWebView = (WebView) JediResourcesManager.getViewTypeId(this, "jedi_webview");
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		// Exposes this activity's @JavascriptInterface methods, here onClose, to the page as
		// window.js.
		mWebView.addJavascriptInterface(this, "js");
		mWebView.getSettings().setDomStorageEnabled(true); 
		
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading every link in the same view and returning true keeps navigation inside
				// this activity.
				view.loadUrl(url);
				return true;
			}
		});
		
		mWebView.setWebChromeClient(new WebChromeClient(){
			//选择文件的操作
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture){

	            openFileChooser(uploadMsg, acceptType);

	        }
			//选择文件的操作
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType){
	            // ignore the request if a file chooser is already open
	            if (mUploadMessage != null){
	                return;
	            }

	            // cache, since file choosing is asynchronous from the process
	            mUploadMessage = uploadMsg;

	            // start file browser event...
	            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
	            //set mime types ...
	            intent.addCategory(Intent.CATEGORY_OPENABLE);
	            // The legacy path offers only images, while onShowFileChooser accepts any type.
	            intent.setType("image/*");
	            startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILECHOOSER_RESULTCODE);
	        }
	        //选择文件的操作
			public void openFileChooser(ValueCallback<Uri> uploadMsg){
				 openFileChooser(uploadMsg, "");
			}
			//选择文件的操作
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				mUploadMessages = filePathCallback;
				//set mime types ...
	            intent.addCategory(Intent.CATEGORY_OPENABLE);
	            intent.setType("*/*");
			    startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILECHOOSER_RESULTCODE);  
				return true;
			}
		});
		
		mWebView.loadUrl(url);
	}
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {  
        super.onActivityResult(requestCode, resultCode, intent);  
        if (requestCode == FILECHOOSER_RESULTCODE) {  
        	 // The SDK level picks which pending callback to answer, matching the chooser entry
        	 // point that set it.
        	 if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {//判断API版本是否低于21
            if (null == mUploadMessage){ 
            	return;
            }
            // A cancelled or empty result passes null so the page's file input is released;
            // clearing the field afterwards lets the next chooser open.
            Uri result = intent == null || resultCode != RESULT_OK ? null	: intent.getData(); 
            mUploadMessage.onReceiveValue(result);  
            mUploadMessage = null;  
        	 }else {
        		 if (null == mUploadMessages) { 
        			 return;
        		 }
        		 // parseResult turns the result code and intent into the Uri array the callback
        		 // expects, or null when nothing was picked.
        		 mUploadMessages.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode,intent));
        		 mUploadMessages = null;
        	 }
        }
    } 
	  
	/**
	 * 关闭网页
	 */
	@JavascriptInterface
	public void onClose() {
		finish();
	}
}
