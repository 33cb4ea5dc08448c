/*
 * Singleton bridge to the SFOnline SDK that runs the login flow. init registers an init listener
 * that opens login on success, plus a login listener whose success stores the user in LoginHelper
 * and calls LoginCheck. LoginCheck verifies the session against a server on a worker thread; on a
 * SUCCESS reply it marks the helper logged in and opens the web game on the main thread with a
 * channel-based user name. Role reporting, logout, exit and payment forward to SFOnlineHelper
 * using the activity saved by init, so init must run first.
 */
package com.norralin.hczz;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.snowfish.cn.ganga.helper.SFOnlineExitListener;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineInitListener;
import com.snowfish.cn.ganga.helper.SFOnlineLoginListener;
import com.snowfish.cn.ganga.helper.SFOnlinePayResultListener;
import com.snowfish.cn.ganga.helper.SFOnlineUser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKUtil {
	private static SDKUtil _instance;
	private Activity _activity;
	private static LoginHelper helper = null;

	public static SDKUtil getInstance() {
		if (_instance == null) {
			_instance = new SDKUtil();
		}
		return _instance;
	}

	public void init(final Activity activity) {
		_activity = activity;

		// 用户状态监听
		helper = LoginHelper.instance();

		// 云游初始化
		SFOnlineHelper.onCreate(activity, new SFOnlineInitListener() {
			@Override
			public void onResponse(String state, String msg) {
				// Only a success state opens the login UI.
				if (state.equalsIgnoreCase("success")) {
					SFOnlineHelper.login(_activity, "Login");
				} else if (state.equalsIgnoreCase("fail")) {
				}
			}
		});

		// 云游登录
		SFOnlineHelper.setLoginListener(_activity, new SFOnlineLoginListener() {
			@Override
			public void onLoginSuccess(SFOnlineUser user, Object msg) {
				// The user is stored before LoginCheck because createLoginURL reads it back from
				// the helper.
				if (helper != null) {
					helper.setOnlineUser(user);
				}
				LoginCheck(user);
			}

			@Override
			public void onLoginFailed(String state, Object msg) { // 失败后提示重新登录
				Toast.makeText(_activity, "账户登陆失败", Toast.LENGTH_SHORT).show();
				// Failure reopens the login UI, so the prompt repeats until a login succeeds.
				SFOnlineHelper.login(_activity, "Login");
			}

			@Override
			public void onLogout(Object msg) { // 登出时重新拉起登录窗口
				Log.e("ganga", "demo onLogout:" + msg);
				Toast.makeText(_activity, "账户登出", Toast.LENGTH_SHORT).show();
				if (helper != null) {
					// Clearing the user and the login flag makes pay refuse until a new session
					// passes LoginCheck; the login UI reopens after 200 ms on the helper's
					// handler.
					helper.setOnlineUser(null);
					helper.setLogin(false);
					helper.getHandler(_activity).postDelayed(new Runnable() {
						public void run() {
							Log.e("ganga", "logout in postAtTime");
							SFOnlineHelper.login(_activity, "Login");
						}
					}, 200);
				}
			}
		});
	}

	// 登录校验
	public void LoginCheck(SFOnlineUser user) {
		if (helper == null) {
			Toast.makeText(_activity, "Error, helper为null", Toast.LENGTH_SHORT).show();
			return;
		}

		Log.e("ganga", "LoginCheck user:" + user.toString());
		// The network check runs off the main thread; any exception inside it is only logged,
		// leaving the helper's login flag unset.
		new Thread(new Runnable() {
			public void run() {
				try {
					// Null means no user is stored, so no request is made.
					String params = createLoginURL();
					if (params == null)
						return;
					final String url = "http://api.game.example/yijie/php/loginCheck.php"
							+ params;

					String result = LoginHelper.executeHttpGet(url);
					Log.e("ganga", "LoginCheck result:" + result);
					// Any reply other than SUCCESS, compared ignoring case, ends the check without
					// setting the login flag.
					if (!"SUCCESS".equalsIgnoreCase(result))
						return;
					if (helper != null) {
						helper.setLogin(true);
					}
					// Opening the WebView page must happen on the UI thread, so it is posted to
					// the main looper.
					new Handler(Looper.getMainLooper())
							.post(new Runnable() {
								public void run() {
									try {
										// The user name is the channel id, an underscore and the
										// channel user id; e.g. channel "12" and user "abc" give
										// "12_abc", which is URL-encoded before opening.
										String userName = helper
												.getOnlineUser().getChannelId()
												+ "_"
												+ helper
														.getOnlineUser()
														.getChannelUserId();
										String encodedUserName = URLEncoder
												.encode(userName, "utf-8");
										WebX5Manager.getInstance().open(encodedUserName);
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								}
							});
				} catch (Exception e) {
					Log.e("ganga", "LoginCheck ERROR:" + e.toString());
				}
			}
		}).start();
	}

	// 拼接登录校验的请求参数
	private String createLoginURL() throws UnsupportedEncodingException {
		if (helper != null && helper.getOnlineUser() != null) {
			SFOnlineUser user = helper.getOnlineUser();
			// Builds the query "?app=&sdk=&uin=&sess=" from product code, channel id, channel user
			// id and token. Each value is UTF-8 URL-encoded so that characters like & or a space
			// cannot split the parameters; e.g. a token "a b" becomes "a+b".
			StringBuffer loginURL = new StringBuffer();
			loginURL.append("?");
			loginURL.append("app");
			loginURL.append("=");
			loginURL.append(URLEncoder.encode(user.getProductCode(), "utf-8"));
			loginURL.append("&");
			loginURL.append("sdk");
			loginURL.append("=");
			loginURL.append(URLEncoder.encode(user.getChannelId(), "utf-8"));
			loginURL.append("&");
			loginURL.append("uin");
			loginURL.append("=");
			loginURL.append(URLEncoder.encode(user.getChannelUserId(), "utf-8"));
			loginURL.append("&");
			loginURL.append("sess");
			loginURL.append("=");
			loginURL.append(URLEncoder.encode(user.getToken(), "utf-8"));
			return loginURL.toString();
		} else {
			Toast.makeText(_activity, "未登录", Toast.LENGTH_SHORT).show();
		}
		return null;
	}

	public void exit() {
		SFOnlineHelper.exit(_activity, new SFOnlineExitListener() {

			@Override
			public void onSDKExit(boolean isExit) {
			}

			@Override
			public void onNoExiterProvide() {

			}
		});
	}

	public void setUserInfo(JSONObject pJsonObj) {
		try {
			// Any missing key throws JSONException, which is caught below and skips all the
			// reporting that follows it.
			SFOnlineHelper.setRoleData(_activity,
					pJsonObj.getString("playerId"),
					pJsonObj.getString("playerName"),
					pJsonObj.getString("level"),
					pJsonObj.getString("severId"),
					pJsonObj.getString("severName"));

			// The same fields are renamed to the setData keys, with silver as balance and vipLevel
			// as vip. The same JSON is then sent as createrole, levelup and enterServer events on
			// every call.
			JSONObject object = new JSONObject();
			object.put("roleId", pJsonObj.getString("playerId"));
			object.put("roleName", pJsonObj.getString("playerName"));
			object.put("roleLevel", pJsonObj.getString("level"));
			object.put("zoneId", pJsonObj.getString("severId"));
			object.put("zoneName", pJsonObj.getString("severName"));
			object.put("balance", pJsonObj.getString("silver"));
			object.put("vip", pJsonObj.getString("vipLevel"));
			object.put("partyName", "无帮派");
			object.put("roleCTime", pJsonObj.getString("registerTime"));
			object.put("roleLevelMTime", "56556");

			SFOnlineHelper.setData(_activity, "createrole", object.toString());
			SFOnlineHelper.setData(_activity, "levelup", object.toString());
			SFOnlineHelper
					.setData(_activity, "enterServer", object.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void logOut() {
		SFOnlineHelper.logout(_activity, "LoginOut");
	}

	public void pay(JSONObject pJsonObj) {
		// Payment requires LoginHelper's login flag, which is set only after a successful
		// LoginCheck.
		if (!LoginHelper.instance().isLogin()) {
			Toast.makeText(_activity, "用户未登陆", Toast.LENGTH_SHORT).show();
			return;
		}

		Log.e("ganga", "Demo pay！！！");

		try {
			// total_fee is multiplied by 100, e.g. 6 becomes 600, and the count is fixed at 1; a
			// non-numeric total_fee makes getInt throw and no payment starts.
			SFOnlineHelper.pay(_activity, pJsonObj.getInt("total_fee") * 100,
					pJsonObj.get("goodsId").toString(), 1,
					pJsonObj.getString("extend"),
					"http://api.game.example/BT/php/doPay.php",
					new SFOnlinePayResultListener() {
						@Override
						public void onSuccess(String obj) {
							// The result callbacks only show a message to the user.
							LoginHelper.showMessage("支付成功", _activity);
						}

						@Override
						public void onFailed(String obj) {
							LoginHelper.showMessage("支付失败", _activity);
						}

						@Override
						public void onOderNo(String obj) {
							Log.e("ganga", "订单号:" + obj);
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
