package com.norralin.hczz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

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
		getWindow().setFlags(1024, 1024);

		getWindow().setFlags(128, 128);
		// 声明界面为半透明
		getWindow().setFormat(-3);

		getWindow().setSoftInputMode(18);

		setContentView(getResources().getIdentifier("activity_main", "layout",
				getPackageName()));
		// 开启硬件加速
		try {
			if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
				getWindow().setFlags(16777216, 16777216);
			}
		} catch (Exception e1) {
		}
		DisplayUtil.getInstance().init(this);
		DisplayUtil.getInstance().showPage();

		tencent_webview = (WebView) this.findViewById(getResources()
				.getIdentifier("tencent_webview0000", "id", getPackageName()));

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
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("是否退出游戏");
			builder.setTitle("退出");
			builder.setPositiveButton("确认",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							closeLoading();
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

	public void acquireWakeLock(Context paramContext) {
		if (this.wakeLock == null) {
			PowerManager localPowerManager = (PowerManager) paramContext
					.getSystemService("power");
			this.wakeLock = localPowerManager.newWakeLock(6, "My Tag");
			this.wakeLock.acquire();
		}
	}

	public void releaseWakeLock() {
		if ((this.wakeLock != null) && (this.wakeLock.isHeld())) {
			this.wakeLock.release();
			this.wakeLock = null;
		}
	}

}
