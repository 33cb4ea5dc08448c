/*
 * Helpers shared by the hczz tests. pass advances main-looper time alongside real time, logs reads
 * ShadowLog by tag, and startMain clears the app's static singletons and game address by
 * reflection before building MainActivity. frame and systemWebView reach into the MainActivity
 * view tree for assertions.
 */
package com.norralin.hczz;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** What a device gives the tests: time that passes, and a new process for each start. */
public class Device {

	/** Lets ms pass on the main looper while the app's own threads run in real time beside it. */
	public static void pass(long ms) throws InterruptedException {
		// Runs whole 50 ms steps, rounding up: ms = 120 runs three steps, 150 ms in all; zero or
		// less runs none.
		for (long t = 0; t < ms; t += 50) {
			// The real sleep gives background threads such as HTTP calls time to finish and post
			// back before the looper runs.
			Thread.sleep(50);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
	}

	/** The messages logged under tag, in order; under "SFOnline", what the SDK was handed. */
	public static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
	}

	/** The app's singletons and the game's address live as long as its process: a new start begins without them. */
	public static MainActivity startMain() throws Exception {
		// Each listed class must declare a static field named _instance, else getDeclaredField
		// throws and the test fails.
		for (Class<?> c : new Class<?>[] {DisplayUtil.class, WebX5Manager.class, SDKUtil.class, LoginHelper.class}) {
			Field instance = c.getDeclaredField("_instance");
			instance.setAccessible(true);
			// The receiver is null because the field is static.
			instance.set(null, null);
		}
		Field gameUrl = WebX5Manager.class.getDeclaredField("gameUrl");
		gameUrl.setAccessible(true);
		gameUrl.set(null, null);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The frame of activity_main, where the web view lies under the loading overlay. */
	public static FrameLayout frame(Activity activity) {
		// Takes the content's first child to be the layout's root FrameLayout; the cast fails
		// otherwise.
		return (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	public static android.webkit.WebView systemWebView(Activity activity) {
		// Robolectric shadows android.webkit.WebView, so the view with id tencent_webview0000 is
		// unwrapped through getView to reach the shadow.
		View x5 = activity.findViewById(com.elsalix.and.R.id.tencent_webview0000);
		return (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) x5).getView();
	}
}
