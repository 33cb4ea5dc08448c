/*
 * Drives a launch for up to 6000 ms of simulated time in 50 ms steps. Each step builds any
 * activity the current screen has just started, lets Device.pass run the main looper, and prints
 * screen changes and new toasts with their time. At the end, if MainActivity is showing, it prints
 * the web view's last URL and whether the loading overlay still lies over it.
 */
package com.norralin.hczz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.norralin.stubs.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as a launcher would, under Robolectric, with the game's server stand-in on this
 * machine, and prints what a person would see. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		GameServer server = new GameServer("http://api.game.example/game/index.html");
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity screen = null;
		int toasts = 0;
		for (int ms = 0; ms <= 6000; ms += 50) {
			if (intent != null) {
				screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class), intent).setup().get();
				System.out.println(ms + " ms: screen " + screen.getClass().getSimpleName());
			}
			Device.pass(50);
			// Null when no new activity was started, so the same screen stays and nothing is built
			// next step.
			intent = shadowOf(screen).getNextStartedActivity();
			// Compared with the last seen count so each step prints at most once; if two toasts
			// appear in one step, only the latest text is printed.
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				System.out.println(ms + " ms: toast " + ShadowToast.getTextOfLatestToast());
			}
		}
		if (screen instanceof MainActivity) {
			System.out.println("game page: " + shadowOf(Device.systemWebView(screen)).getLastLoadedUrl());
			// More than one child in the frame means something still lies above the web view at
			// index 0.
			System.out.println("loading overlay: " + (Device.frame(screen).getChildCount() > 1 ? "shown" : "gone"));
		}
		server.stop();
	}
}
