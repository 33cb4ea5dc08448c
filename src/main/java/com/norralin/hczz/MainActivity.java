/*
 * Full-screen, keep-screen-on game host activity that shows the DisplayUtil loading overlay over
 * its layout, hands the X5 WebView from the layout to WebX5Manager, and starts SDKUtil, which
 * drives login. Lifecycle callbacks forward to SFOnlineHelper, and a screen wake lock is taken on
 * resume and released on pause. The back key asks before quitting; on confirmation it calls the
 * SDK exit, finishes the activity and ends the process.
 */
package com.norralin.hczz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.tencent.smtt.sdk.WebView;
import com.elsalix.and.R;

public class MainActivity extends Activity {
	private Context mContext = null;
	private PowerManager.WakeLock wakeLock = null;
	private WebView tencent_webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 声明界面为半透明
		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// Layout and view ids are looked up by name at runtime; a missing name yields 0, which
		// setContentView cannot inflate.
		setContentView(getResources().getIdentifier("activity_main", "layout",
				getPackageName()));
		// 开启硬件加速
		try {
			// Build.VERSION.SDK is a string; if parsing fails, the empty catch swallows the error
			// and hardware acceleration is not requested.
			if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}
		} catch (Exception e1) {
		}
		// Must run after setContentView, because showPage looks up the first child of the content
		// frame.
		DisplayUtil.getInstance().init(this);
		DisplayUtil.getInstance().showPage();

		tencent_webview = this.findViewById(getResources()
				.getIdentifier("tencent_webview0000", "id", getPackageName()));

		// WebX5Manager receives the WebView before SDKUtil.init starts login, since a successful
		// login check later calls WebX5Manager.open.
		WebX5Manager.getInstance().init(this, tencent_webview);

		SDKUtil.getInstance().init(this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SFOnlineHelper.onDestroy(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here by returning true, so the default finish never runs; the
		// app quits only through the dialog's confirm button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("是否退出游戏");
			builder.setTitle("退出");
			builder.setPositiveButton("确认",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							closeLoading();
							// The SDK exit call comes first, then finish, and System.exit(0) ends
							// the whole process, including the SFOnline singletons.
							SDKUtil.getInstance().exit();
							MainActivity.this.finish();
							System.exit(0);
						}
					});
			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public void closeLoading() {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		releaseWakeLock();
		SFOnlineHelper.onPause(this);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		SFOnlineHelper.onRestart(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		acquireWakeLock(this);
		SFOnlineHelper.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		SFOnlineHelper.onStop(this);
	}

	/**
	 * Only one lock is created, so a resume while a lock is still stored does nothing. The
	 * SCREEN_DIM lock keeps the screen on while the activity is in the foreground.
	 */
	public void acquireWakeLock(Context context) {
		if (this.wakeLock == null) {
			PowerManager powerManager = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			this.wakeLock = powerManager.newWakeLock(
					PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
			this.wakeLock.acquire();
		}
	}

	public void releaseWakeLock() {
		// Only a held lock is released and cleared; a stored lock that is no longer held stays in
		// the field, so acquireWakeLock will not replace it.
		if ((this.wakeLock != null) && (this.wakeLock.isHeld())) {
			this.wakeLock.release();
			this.wakeLock = null;
		}
	}

}
