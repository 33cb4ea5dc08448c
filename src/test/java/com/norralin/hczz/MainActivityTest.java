/*
 * Robolectric tests of MainActivity as a player meets it: layout and web view set-up, the options
 * menu, the wake lock and lifecycle forwarding, the web view's alert and link handling, and the
 * back-key exit dialog. Each test starts through Device.startMain so singletons from earlier tests
 * are cleared. SDK calls are checked through the SFOnline log, and GameServer answers for GAME's
 * host where a test needs the network.
 */
package com.norralin.hczz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elsalix.and.R;
import com.norralin.stubs.GameServer;

import java.security.Permission;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	static final String GAME = "http://api.game.example/game/index.html";

	@Test
	public void mainScreenIsFullScreenWithLoadingImageOverWebViewAndBridge() throws Exception {
		GameServer server = new GameServer(GAME);
		try {
			MainActivity main = Device.startMain();
			assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
			FrameLayout frame = Device.frame(main);
			// In a FrameLayout later children draw on top, so the image at index 1 covers the web
			// view at index 0.
			assertEquals(2, frame.getChildCount());
			assertTrue(frame.getChildAt(0) instanceof com.tencent.smtt.sdk.WebView);
			assertTrue(frame.getChildAt(1) instanceof ImageView);

			android.webkit.WebView web = Device.systemWebView(main);
			assertTrue(web.getSettings().getJavaScriptEnabled());
			// YFJS is the name under which page script reaches the app.
			assertNotNull(shadowOf(web).getJavascriptInterface("YFJS"));

			// the game's address comes from the config server, the SDK signs the player in
			Device.pass(1500);
			// 1500 ms covers the SDK's delayed sign-in and the HTTP round trips that yield the
			// game address and the countId query.
			assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(GAME + "?countId="));
		} finally {
			server.stop();
		}
	}

	@Test
	public void optionsMenuWakeLockAndLifecycleReachTheSdk() throws Exception {
		MainActivity main = Device.startMain();
		RoboMenu menu = new RoboMenu(main);
		assertTrue(main.onCreateOptionsMenu(menu));
		MenuItem settings = menu.findItem(R.id.action_settings);
		assertEquals("Settings", settings.getTitle().toString());
		assertTrue(main.onOptionsItemSelected(settings));

		// The latest wake lock is the one MainActivity took at start; pausing releases it.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		main.onPause();
		assertFalse(lock.isHeld());
		main.onStop();
		main.onRestart();
		main.onResume();
		// Read again after resume rather than reusing lock, since the activity may hold a new
		// WakeLock object.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		main.onDestroy();
		List<String> sdk = Device.logs("SFOnline");
		// containsAll ignores order and extra entries; the log is printed if the check fails.
		assertTrue(sdk.toString(), sdk.containsAll(List.of("onResume", "onPause", "onStop", "onRestart", "onDestroy")));
	}

	@Test
	public void webViewConfirmsAlertsAndOpensLinksInside() throws Exception {
		GameServer server = new GameServer(GAME);
		MainActivity main = Device.startMain();
		// 200 ms lets the page set-up run; the server is then stopped because the rest calls the
		// clients directly.
		Device.pass(200);
		server.stop();
		android.webkit.WebView web = Device.systemWebView(main);
		final boolean[] confirmed = {false};
		// confirmed becomes true only when the chrome client calls confirm() on the result;
		// cancel() would report false.
		JsResult result = new JsResult(r -> confirmed[0] = r.getResult());
		assertTrue(shadowOf(web).getWebChromeClient().onJsAlert(web, GAME, "hello", result));
		assertTrue(confirmed[0]);

		String link = "http://api.game.example/game/next.html";
		// A link on the game's host is loaded inside the web view, and true tells the web view not
		// to load it itself.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadowOf(web).getLastLoadedUrl());

		String other = "http://other.example/";
		// Another host is also consumed but not loaded: it is handed to an outside activity
		// through an intent whose data is the URL.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, other));
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		assertEquals(other, shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void backKeyAsksBeforeExiting() throws Exception {
		MainActivity main = Device.startMain();
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("是否退出游戏", shadowOf(dialog).getMessage().toString());
		// The negative button only dismisses the dialog; the activity keeps running.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Allowing every permission but exit turns System.exit into a SecurityException, so the
		// test JVM survives and can restore the manager to null afterwards.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			fail("the process was not ended");
		} catch (SecurityException exited) {
			// The positive button ends the process with status 0.
			assertEquals("exit 0", exited.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		// finish() and the SDK's exit call both happen before System.exit is reached.
		assertTrue(main.isFinishing());
		assertTrue(Device.logs("SFOnline").contains("exit"));
	}
}
