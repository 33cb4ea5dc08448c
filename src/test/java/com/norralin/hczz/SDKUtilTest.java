/*
 * Tests of the flow between MainActivity, SDKUtil, LoginHelper, the YFJS bridge and the SDK
 * helper: sign-in, server login check, game address, role data and payment. A fresh GameServer
 * runs for each test and is stopped after it. Device.pass lets the SDK's delayed answers and the
 * app's HTTP threads both finish, and the SDK's side is read from the SFOnline log.
 */
package com.norralin.hczz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.norralin.stubs.GameServer;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineUser;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SDKUtilTest {
	private GameServer server;

	@Before
	public void startServer() throws Exception {
		server = new GameServer(MainActivityTest.GAME);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static String enc(String value) throws Exception {
		// Expected query strings are built with the same encoding, so tokens with special
		// characters still match.
		return URLEncoder.encode(value, "utf-8");
	}

	private static WebX5Manager.YFJavaScriptInterface yfjs(MainActivity main) {
		// Calls the bridge object directly, as page script would through YFJS.
		return (WebX5Manager.YFJavaScriptInterface) shadowOf(Device.systemWebView(main)).getJavascriptInterface("YFJS");
	}

	@Test
	public void signInChecksTheLoginAndOpensTheGame() throws Exception {
		List<Runnable> fetches = new ArrayList<>();
		// AsyncTasks are queued in fetches instead of running, so the test chooses when the
		// game-address fetch completes.
		ShadowPausedAsyncTask.overrideExecutor(fetches::add); // the game's address comes after the sign-in
		MainActivity main = Device.startMain();
		Device.pass(1500);
		SFOnlineUser user = LoginHelper.instance().getOnlineUser();
		// Exactly one login check reached the server, its query built from the signed-in user's
		// product code, channel, user id and token.
		assertEquals(List.of("app=" + enc(user.getProductCode()) + "&sdk=" + enc(user.getChannelId())
				+ "&uin=" + enc(user.getChannelUserId()) + "&sess=" + enc(user.getToken())), server.loginChecks);
		assertTrue(LoginHelper.instance().isLogin());
		assertNull(shadowOf(Device.systemWebView(main)).getLastLoadedUrl());
		fetches.forEach(Runnable::run);
		ShadowLooper.idleMainLooper();
		// countId joins channel id and channel user id with "_": channel "local" and user
		// "player1" give countId=local_player1.
		assertEquals(MainActivityTest.GAME + "?countId=" + enc(user.getChannelId() + "_" + user.getChannelUserId()),
				shadowOf(Device.systemWebView(main)).getLastLoadedUrl());
		FrameLayout frame = Device.frame(main);
		// A third child, the loading text, lies above the image until the overlay goes.
		assertEquals("读取中...", ((TextView) frame.getChildAt(2)).getText().toString());

		Device.pass(3000);
		// After 3000 ms both overlay views are gone and only the web view remains.
		assertEquals(1, frame.getChildCount());

		// The second activity is built without startMain, so singletons survive; with no time
		// passed it has no sign-in yet, and its fetch must load nothing.
		fetches.clear(); // a second start waits for its own sign-in, not the first one's
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		fetches.forEach(Runnable::run);
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(Device.systemWebView(again)).getLastLoadedUrl());
	}

	@Test
	public void loginCheckOrAddressThatFailsOpensNoGame() throws Exception {
		server.stop(); // neither the game's address nor the login check can be reached
		MainActivity main = Device.startMain();
		Device.pass(1500);
		SFOnlineUser user = LoginHelper.instance().getOnlineUser();
		assertNotNull(user);
		// The SDK sign-in succeeded but the unreachable login check left the flag false.
		assertFalse(LoginHelper.instance().isLogin());

		server = new GameServer(MainActivityTest.GAME);
		// Same user with an empty session token: the server rejects the check.
		SFOnlineUser noSession = new SFOnlineUser(user.getProductCode(), user.getChannelId(), user.getChannelUserId(), "");
		LoginHelper.instance().setOnlineUser(noSession);
		SDKUtil.getInstance().LoginCheck(noSession);
		Device.pass(300);
		assertFalse(LoginHelper.instance().isLogin());

		LoginHelper.instance().setOnlineUser(user);
		// With the real token the check passes, but the address fetch that failed at start is not
		// redone, so no page loads.
		SDKUtil.getInstance().LoginCheck(user);
		Device.pass(300);
		assertTrue(LoginHelper.instance().isLogin());
		assertNull(shadowOf(Device.systemWebView(main)).getLastLoadedUrl());
	}

	@Test
	public void failedSignInAsksAgainAndLogoutSignsInAnew() throws Exception {
		// The first sign-in fails after its 500 ms delay and shows a toast; the app then asks
		// again and the second one succeeds within the next 1000 ms.
		SFOnlineHelper.failNextLogin();
		Device.startMain();
		Device.pass(600);
		assertTrue(ShadowToast.showedToast("账户登陆失败"));
		Device.pass(1000);
		SFOnlineUser first = LoginHelper.instance().getOnlineUser();
		assertTrue(LoginHelper.instance().isLogin());

		// Logging out clears the user and flag, then a new sign-in follows within 800 ms with a
		// different channel user id.
		SDKUtil.getInstance().logOut();
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowToast.showedToast("账户登出"));
		assertNull(LoginHelper.instance().getOnlineUser());
		assertFalse(LoginHelper.instance().isLogin());
		Device.pass(800);
		assertNotEquals(first.getChannelUserId(), LoginHelper.instance().getOnlineUser().getChannelUserId());
	}

	@Test
	public void roleDataFromThePageReachesTheSdk() throws Exception {
		MainActivity main = Device.startMain();
		// Page keys map to SDK fields: level to roleLevel, severId and severName to zoneId and
		// zoneName, silver to balance, vipLevel to vip, registerTime to roleCTime.
		yfjs(main).androidUserInfo("{\"playerId\":\"1001\",\"playerName\":\"Hero\",\"level\":\"12\",\"severId\":\"3\","
				+ "\"severName\":\"S3\",\"silver\":\"500\",\"vipLevel\":\"2\",\"registerTime\":\"1700000000\"}");
		ShadowLooper.idleMainLooper();
		List<String> sdk = Device.logs("SFOnline");
		assertTrue(sdk.contains("setRoleData 1001,Hero,12,3,S3"));
		for (String key : new String[] {"createrole", "levelup", "enterServer"}) {
			// The same role JSON is sent under each of the three keys.
			String data = sdk.stream().filter(m -> m.startsWith("setData " + key + " ")).findFirst().get();
			JSONObject role = new JSONObject(data.substring(("setData " + key + " ").length()));
			assertEquals("1001|Hero|12|3|S3|500|2|1700000000", String.join("|", role.getString("roleId"),
					role.getString("roleName"), role.getString("roleLevel"), role.getString("zoneId"),
					role.getString("zoneName"), role.getString("balance"), role.getString("vip"),
					role.getString("roleCTime")));
		}

		// Malformed JSON reaches the SDK with no call at all and throws nothing out of the bridge.
		yfjs(main).androidUserInfo("{not json");
		ShadowLooper.idleMainLooper();
		assertEquals(sdk, Device.logs("SFOnline"));
	}

	@Test
	public void payFromThePageNeedsSignInAndShowsTheResult() throws Exception {
		MainActivity main = Device.startMain();
		String order = "{\"total_fee\":6,\"goodsId\":\"g1\",\"extend\":\"ext\"}";
		// Before any sign-in, pay is refused with a toast and the SDK never sees it.
		yfjs(main).androidPay(order);
		ShadowLooper.idleMainLooper();
		assertEquals("用户未登陆", ShadowToast.getTextOfLatestToast());
		assertTrue(Device.logs("SFOnline").stream().noneMatch(m -> m.startsWith("pay")));

		Device.pass(1500);
		yfjs(main).androidPay(order);
		ShadowLooper.idleMainLooper();
		// total_fee 6 becomes price 600 (times 100), with count 1 and the payment notify URL on
		// the game's host.
		assertTrue(Device.logs("SFOnline").contains("pay 600,g1,1,ext,http://api.game.example/BT/php/doPay.php"));
		// The SDK answers unpaid unless told otherwise, giving the failure toast.
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

		SFOnlineHelper.payNextPaid();
		yfjs(main).androidPay(order);
		ShadowLooper.idleMainLooper();
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
	}
}
