/*
 * Configures one shared Tencent X5 WebView, fetches the page address from a remote config, then
 * loads that address with a countId query parameter. init must run first. It sets up the WebView
 * settings, link handling, alert handling and the YFJS bridge, then starts an asynchronous fetch
 * that fills the static gameUrl. If open is called before the fetch returns, the countId is parked
 * in waitingCountId and the fetch callback replays it. JSON strings passed in through the bridge
 * are parsed on the handler's thread and handed to SDKUtil.
 */
package com.norralin.hczz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.norralin.utils.HttpGet;
import com.norralin.utils.YFListener;

import org.json.JSONException;
import org.json.JSONObject;

public class WebX5Manager
{
    private static WebX5Manager _instance = null;
    private WebView tencent_webview;
    private Activity _activity;
    private Handler mHandler;
    private JavascriptInterface JSInterface;
    /**
     * Read once in init; a millisecond timestamp is appended there so that each request has a
     * different URL and is not served from a cache.
     */
    private static String gameUrlConfig = "http://config.example/app/game.txt";
    /**
     * Stays null until a fetch succeeds; both open and the same-host link check read it.
     */
    private static String gameUrl;
    /**
     * Holds at most one pending countId, so a second open before the fetch returns replaces the
     * first.
     */
    private String waitingCountId;
    public WebX5Manager()
    {
    }
    public static WebX5Manager getInstance()
    {
        if (_instance==null) {
        	_instance = new WebX5Manager();
        }
        return _instance;
    }
	public void checkLogin(String countId, String nickname, String headUrl)
	{
	}
    public void init(Activity activity, WebView tencent_webview)
    {
    	this.tencent_webview = tencent_webview;
        this._activity = activity;
        // Created on the thread that calls init, so work posted from the bridge runs on that
        // thread rather than on the bridge's own thread.
        mHandler = new Handler();
        
        WebSettings settings = this.tencent_webview.getSettings();
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true); 
        settings.setBuiltInZoomControls(true); 
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false); 
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setAppCachePath(this._activity.getDir("appcache", Context.MODE_PRIVATE).getPath());
        settings.setDatabasePath(this._activity.getDir("databases", Context.MODE_PRIVATE).getPath());
        settings.setGeolocationDatabasePath(this._activity.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        String userAgent = settings.getUserAgentString();
        // The marker is appended with no separator, so a user agent ending in "Safari/537.36"
        // becomes "...Safari/537.36android".
        settings.setUserAgentString(userAgent + "android");
        
        this.tencent_webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only links whose host matches gameUrl's host are loaded in this WebView, and
                // returning true means this method handles every navigation itself.
                if (Uri.parse(gameUrl).getHost().equals(Uri.parse(url).getHost())) {
                    view.loadUrl(url);
                } else { // 其他网站用浏览器打开，不带YFJS
                    _activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                return true;
            }
        });
        this.tencent_webview.setWebChromeClient(new MyWebChromeClient());
        
        // Pages in this WebView can call YFJS.androidUserInfo and YFJS.androidPay.
        this.tencent_webview.addJavascriptInterface(new YFJavaScriptInterface(), "YFJS");
        
        CookieSyncManager.createInstance(_activity);  
        CookieSyncManager.getInstance().sync();
        // 加载远程配置，获取游戏地址
        new HttpGet(gameUrlConfig + "?t=" +  System.currentTimeMillis(), new YFListener(){
        	@Override
        	public void asFunc(String jsonStr) {
        		// HttpGet reports every failure as an empty string, so gameUrl stays null and any
        		// waiting countId stays parked.
        		if (jsonStr.isEmpty()) // 获取失败
        			return;
        		gameUrl = jsonStr;
        		// Runs from onPostExecute; clearing waitingCountId after open means a parked id is
        		// replayed once.
        		if (waitingCountId != null) {
        			open(waitingCountId);
        			waitingCountId = null;
        		}
        	}
        }).execute();
    }
    
    public void open(String countId)
    {
    	if (gameUrl == null) { // 游戏地址未到，到后再打开
    		waitingCountId = countId;
    		return;
    	}
    	// The countId is appended as given, without encoding, so gameUrl G and countId 42 give
    	// G?countId=42.
    	String url = gameUrl + "?countId=" + countId;
    	
    	tencent_webview.loadUrl(url);
    	DisplayUtil.getInstance().waitToRemove();
    }
    
    public WebSettings getWebSetting() {
        return tencent_webview.getSettings();
    }

    /**
     * Every alert is confirmed at once and never shown, so page scripts that call alert carry on
     * immediately.
     */
    final class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        	result.confirm();
            return true;
        }
    }
    final class YFJavaScriptInterface{
    	@JavascriptInterface
    	public void androidUserInfo(String jsonStr) { 
        	// Malformed JSON is only printed, and the call is dropped without reaching SDKUtil.
        	mHandler.post(new Runnable() {
                @Override
                public void run() {
                	try {
                		JSONObject jsonObject = new JSONObject(jsonStr);
                    	SDKUtil.getInstance().setUserInfo(jsonObject);
                	}
                	catch (JSONException ex) {
                		ex.printStackTrace();
                	}
                }
            });
    	}
    	@JavascriptInterface
    	public void androidPay(String jsonStr) { 
        	// Same pattern as androidUserInfo: the payment request is parsed on the init thread
        	// and passed on only if it is valid JSON.
        	mHandler.post(new Runnable() {
                @Override
                public void run() {
                	try {
                		JSONObject jsonObject = new JSONObject(jsonStr);
                    	SDKUtil.getInstance().pay(jsonObject);
                	}
                	catch (JSONException ex) {
                		ex.printStackTrace();
                	}
                }
            });
    	}
    }
}
