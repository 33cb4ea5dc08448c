/*
 * Application subclass that, when the process starts, runs the SFOnlineApplication setup and then
 * starts Tencent X5 WebView core initialization, logging whether the X5 core was used once views
 * are ready.
 */
package com.norralin.hczz;

import android.util.Log;

import com.snowfish.cn.ganga.helper.SFOnlineApplication;
import com.tencent.smtt.sdk.QbSdk;

public class APPAplication extends SFOnlineApplication {
	
	public APPAplication(){
    }
	
	// 允许在非WiFi网络下下载X5内核
    private void preinitX5WebCore() {
        QbSdk.setDownloadWithoutWifi(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Called before initX5Environment so the download setting is already in place when
        // initialization runs.
        preinitX5WebCore();
        //x5内核初始化接口
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean isX5Core) {
                //x5內核初始化完成的回调
                Log.d("app", " onViewInitFinished is " + isX5Core);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };

        QbSdk.initX5Environment(getApplicationContext(), cb);
    }
}
