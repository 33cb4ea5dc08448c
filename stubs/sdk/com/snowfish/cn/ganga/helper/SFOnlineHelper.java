package com.snowfish.cn.ganga.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the channel SDK's sign-in and billing service. A player signs in a short while
 * after login(); billing answers unpaid. Every answer comes later on the main thread, as the
 * SDK's does after its own screens. Each call, with what the app hands over, is logged under the
 * tag "SFOnline", as the SDK's record of it.
 */
public class SFOnlineHelper {
	private static final String TAG = "SFOnline";
	private static SFOnlineLoginListener loginListener;
	private static int signIns = 0;
	private static boolean nextLoginFails = false;
	private static boolean nextPayPaid = false;

	private static void record(String call) {
		Log.i(TAG, call);
	}

	private static void later(Runnable answer, long delay) {
		new Handler(Looper.getMainLooper()).postDelayed(answer, delay);
	}

	public static void onCreate(Activity activity, final SFOnlineInitListener listener) {
		later(new Runnable() {
			public void run() {
				listener.onResponse("success", "");
			}
		}, 0);
	}

	public static void setLoginListener(Activity activity, SFOnlineLoginListener listener) {
		loginListener = listener;
	}

	public static void login(final Activity activity, final String customParams) {
		later(new Runnable() {
			public void run() {
				if (nextLoginFails) {
					nextLoginFails = false;
					loginListener.onLoginFailed("fail", customParams);
				} else {
					signIns++;
					loginListener.onLoginSuccess(new SFOnlineUser(activity.getPackageName(), "local",
							"player" + signIns, UUID.randomUUID().toString()), customParams);
				}
			}
		}, 500);
	}

	/** Test's own call: the next sign-in fails. */
	public static void failNextLogin() {
		nextLoginFails = true;
	}

	public static void logout(Activity activity, final String customParams) {
		later(new Runnable() {
			public void run() {
				loginListener.onLogout(customParams);
			}
		}, 0);
	}

	public static void exit(Activity activity, final SFOnlineExitListener listener) {
		record("exit");
		later(new Runnable() {
			public void run() {
				listener.onNoExiterProvide();
			}
		}, 0);
	}

	public static void setRoleData(Activity activity, String roleId, String roleName, String roleLevel,
			String zoneId, String zoneName) {
		record("setRoleData " + roleId + "," + roleName + "," + roleLevel + "," + zoneId + "," + zoneName);
	}

	public static void setData(Activity activity, String key, String value) {
		record("setData " + key + " " + value);
	}

	public static void pay(Activity activity, int price, String goods, int count, String extend,
			String notifyUrl, final SFOnlinePayResultListener listener) {
		record("pay " + price + "," + goods + "," + count + "," + extend + "," + notifyUrl);
		final boolean paid = nextPayPaid;
		nextPayPaid = false;
		later(new Runnable() {
			public void run() {
				listener.onOderNo(UUID.randomUUID().toString());
				if (paid) {
					listener.onSuccess("paid");
				} else {
					listener.onFailed("unpaid");
				}
			}
		}, 0);
	}

	/** Test's own call: the next payment is answered as paid. */
	public static void payNextPaid() {
		nextPayPaid = true;
	}

	public static void onPause(Activity activity) {
		record("onPause");
	}

	public static void onResume(Activity activity) {
		record("onResume");
	}

	public static void onRestart(Activity activity) {
		record("onRestart");
	}

	public static void onStop(Activity activity) {
		record("onStop");
	}

	public static void onDestroy(Activity activity) {
		record("onDestroy");
	}
}
