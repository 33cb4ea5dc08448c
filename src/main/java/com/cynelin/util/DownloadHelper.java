/*
 * Downloads a file over HTTP into external storage and reports progress to a Handler.
 * startDownload records the target path in shared preferences, deletes any old file, sends the
 * total size, then sends a running byte count after each chunk is written.
 */
package com.cynelin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadHelper {

	public static final String KEY_SHARED_PREFERENCE_NAME = "FLAMINGO_GAME";
	public static final String KEY_SHARED_PREFERENCE_UPDATED_APK_NAME = "UPDATED_APK_NAME";

	
	public static int DOWNLOAD_MSG_TYPE_SET_MAX = 1;
	public static int DOWNLOAD_MSG_TYPE_UPDATE_VALUE = 2;

	String mURL = null;
	String mSavePath = null;
	Context mContext = null;
	Handler mProgressHandler = null;
	
	public DownloadHelper(Context ctx, String url, String savePath, Handler progressHandler) {
		mURL = url;
		mContext = ctx;
		mSavePath = savePath;
		mProgressHandler = progressHandler;
	}
	
	/**
	 * what holds one of the two message type constants and arg1 holds the value.
	 */
	private void sendMessage(int type, int data) {
		Message msg = mProgressHandler.obtainMessage();
		msg.what = type;
		msg.arg1 = data;
		mProgressHandler.sendMessage(msg);
	}
	
	/**
	 * Runs the whole transfer on the calling thread and returns only when it is done. Network and
	 * file errors propagate to the caller.
	 */
	public File startDownload(boolean firstDownload) throws Exception {
		SharedPreferences sp = mContext.getSharedPreferences(KEY_SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		if ( !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ) {
			throw new Exception("NO ENOUGH SPACE!");
		}
		final String extStorageDirectory = Environment.getExternalStorageDirectory()
                .toString();
		
		String filePathForApk = this.mSavePath;
		// A relative path is placed under the storage root, e.g. "game/a.apk" with root
		// "/storage/emulated/0" becomes "/storage/emulated/0/game/a.apk".
		if ( !this.mSavePath.startsWith(extStorageDirectory) ) {
			filePathForApk = extStorageDirectory+"/"+this.mSavePath;
		}
				
		// The path is saved before any bytes arrive, so it stays stored even if the download then
		// fails.
		sp.edit().putString(KEY_SHARED_PREFERENCE_UPDATED_APK_NAME, filePathForApk).commit();
		
		Log.e("cocos2d-x debug", "startDownload to filePath: "+filePathForApk);
		File file = new File(filePathForApk);
		HttpURLConnection conn = (HttpURLConnection)(new URL(mURL)).openConnection();
		conn.setConnectTimeout(5000);
		if(file.exists()){  
	        file.delete();  
	    }  
		
		// getContentLength gives -1 when the server sends no length, and that -1 is what the
		// handler then receives as its maximum.
		int connectFileSize = conn.getContentLength();
		Log.e("cocos2d-x debug", "connectFileSize = "+connectFileSize);
		
		sendMessage(DOWNLOAD_MSG_TYPE_SET_MAX, connectFileSize);
		
		InputStream inputStream = conn.getInputStream();
		
		FileOutputStream fileOutputStream = new FileOutputStream(file);
		BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
		try {
			byte[] buffer = new byte[1024];
			int length = -1;
			int totalSize = 0;
			while((length=bufferedInputStream.read(buffer))!=-1){
				fileOutputStream.write(buffer,0,length);
				totalSize+=length;
				// totalSize is cumulative: reads of 1024 then 300 bytes send 1024 then 1324. Reads
				// may return less than the full buffer.
				sendMessage(DOWNLOAD_MSG_TYPE_UPDATE_VALUE, totalSize);
			}
		} finally {
			fileOutputStream.close();  
			bufferedInputStream.close();  
			inputStream.close();  
			conn.disconnect();
		}
		return file;
	}
}
