/*
 * Robolectric tests of the library helpers: the splash sequence, asset config, manifest meta-data,
 * MD5 digests, downloading to external storage and the log wrapper. Each test uses one freshly
 * set-up plain Activity for context and views. Main-looper time moves only when a test idles it
 * with ShadowLooper, so postDelayed work runs at exactly the points the test chooses.
 */
package com.cynelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import com.cynelin.ui.splash.CynelinImageSplash;
import com.cynelin.ui.splash.CynelinSplashSequence;
import com.cynelin.util.ConfigUtil;
import com.cynelin.util.DownloadHelper;
import com.cynelin.util.LogUtil;
import com.cynelin.util.MD5Util;
import com.cynelin.util.MetaDataUtil;
import com.elsalix.and.R;
import com.norralin.hczz.Device;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	/**
	 * JUnit makes a new instance for each test method, so every test gets its own activity and
	 * content view.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void splashSequencePlaysEachImageInTurnThenFinishesOnce() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		CynelinSplashSequence sequence = new CynelinSplashSequence();
		sequence.addSplash(new CynelinImageSplash(R.drawable.yfbg, 1000));
		sequence.addSplash(new CynelinImageSplash(R.drawable.yfbg, 500));
		// A one-element array lets the lambda count calls while the variable itself stays
		// effectively final.
		int[] finished = {0};
		sequence.play(activity, () -> finished[0]++);
		assertEquals(1, content.getChildCount());
		Object first = content.getChildAt(0);

		// After 1000 ms the first splash ends: its view is removed and the second is added, so the
		// count stays 1 but the child is a different view.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertEquals(1, content.getChildCount());
		assertTrue(first != content.getChildAt(0));
		assertEquals(0, finished[0]);

		// 500 ms more ends the second splash at 1500 ms in all; the content is empty and the
		// sequence's listener has run once.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals(0, content.getChildCount());
		assertEquals(1, finished[0]);
	}

	@Test
	public void configReadsKeyValueLinesFromTheAssets() {
		ConfigUtil config = ConfigUtil.getInstance(activity, "config.txt");
		// config.txt in the test assets must hold gameName and server entries; an absent key gives
		// null, not an exception.
		assertEquals("Hero Land", config.getValueFromKey("gameName"));
		assertEquals("s3", config.getValueFromKey("server"));
		assertNull(config.getValueFromKey("missing"));
	}

	@Test
	public void metaDataComesFromTheManifestOrDefaults() {
		Bundle metaData = new Bundle();
		metaData.putInt("channel", 7);
		metaData.putString("appKey", "k1");
		// Writes the meta-data into the package info that Robolectric's package manager returns,
		// so MetaDataUtil reads it as it would read manifest entries.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
				.applicationInfo.metaData = metaData;
		assertEquals(7, MetaDataUtil.getMetaDataInt(activity, "channel"));
		assertEquals("k1", MetaDataUtil.getMetaDataString(activity, "appKey"));
		// Missing keys give 0 for an int and an empty string for a string, never null.
		assertEquals(0, MetaDataUtil.getMetaDataInt(activity, "none"));
		assertEquals("", MetaDataUtil.getMetaDataString(activity, "none"));
	}

	@Test
	public void md5GivesTheHexDigest() {
		// Well-known MD5 digests of "abc" and of empty input, as 32 lowercase hex characters from
		// either method.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.MD5_64("abc"));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Util.Md5_32(""));
	}

	@Test
	public void downloadSavesToExternalStorageAndReportsProgress() throws Exception {
		byte[] body = new byte[3000];
		// Port 0 lets the system pick a free port, read back when the URL is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/game.apk", exchange -> {
			// The 3000-byte length is sent as the content length, which the helper reports as the
			// progress maximum.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		List<Message> messages = new ArrayList<>();
		Handler progress = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copied with Message.obtain because the looper recycles the original after
				// handleMessage returns.
				messages.add(Message.obtain(msg));
			}
		};
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
		DownloadHelper helper = new DownloadHelper(activity, url, "game.apk", progress);
		try {
			// The download is written to external storage only while it is mounted.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			File file = helper.startDownload(true);
			// Progress messages are posted to the main looper and reach the list only when it is
			// idled.
			ShadowLooper.idleMainLooper();
			assertEquals(body.length, Files.size(file.toPath()));
			assertEquals(file.getPath(), activity.getSharedPreferences(DownloadHelper.KEY_SHARED_PREFERENCE_NAME, 0)
					.getString(DownloadHelper.KEY_SHARED_PREFERENCE_UPDATED_APK_NAME, null));
			// The first message gives the total size in arg1; the last update reports all 3000
			// bytes.
			assertEquals(DownloadHelper.DOWNLOAD_MSG_TYPE_SET_MAX, messages.get(0).what);
			assertEquals(body.length, messages.get(0).arg1);
			Message last = messages.get(messages.size() - 1);
			assertEquals(DownloadHelper.DOWNLOAD_MSG_TYPE_UPDATE_VALUE, last.what);
			assertEquals(body.length, last.arg1);

			// With storage unmounted, startDownload throws instead of downloading.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
			try {
				helper.startDownload(true);
				fail("downloaded without external storage");
			} catch (Exception expected) {
				assertEquals("NO ENOUGH SPACE!", expected.getMessage());
			}
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void logReachesTheLogUnderItsTag() {
		LogUtil.d("d");
		LogUtil.i("i");
		LogUtil.v("v");
		LogUtil.w("w");
		LogUtil.e("e");
		// Device.logs reads ShadowLog for the tag in order, so every LogUtil level must log under
		// "Tag".
		assertEquals(List.of("d", "i", "v", "w", "e"), Device.logs("Tag"));
	}
}
