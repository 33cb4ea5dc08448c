/*
 * Holds the signed-in SDK user and a login flag for the whole process, plus helpers for a blocking
 * HTTP GET and short toasts. instance() creates the single object lazily without locking, so it
 * should first be reached from one thread. The user and the flag are plain fields that callers set
 * and read.
 */
package com.norralin.hczz;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import com.snowfish.cn.ganga.helper.SFOnlineUser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class LoginHelper {
	private static LoginHelper _instance;
	private SFOnlineUser onlineUser;
	private boolean login = false;

	public static LoginHelper instance() {
		if (_instance == null) {
			_instance = new LoginHelper();
		}
		return _instance;
	}

	public SFOnlineUser getOnlineUser() {
		return onlineUser;
	}

	public void setOnlineUser(SFOnlineUser user) {
		onlineUser = user;
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	public Handler getHandler(Activity activity) {
		// A handler on the activity's main looper, so work posted to it runs on the UI thread.
		return new Handler(activity.getMainLooper());
	}

	// GET，返回内容；连不上或非200时抛出
	public static String executeHttpGet(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(5000);
		// getResponseCode sends the request; any status other than 200, such as 204 or 404, throws
		// with the code in the message.
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("status code " + connection.getResponseCode());
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
		StringBuffer sb = new StringBuffer();
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				// readLine drops line breaks and nothing is put back, so a body "a\nb" is returned
				// as "ab".
				sb.append(line);
			}
		} finally {
			reader.close();
			connection.disconnect();
		}
		return sb.toString();
	}

	public static void showMessage(String msg, Activity activity) {
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}
}
