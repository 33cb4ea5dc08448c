/*
 * Fetches text from a URL on a background thread and hands it to a YFListener on the main thread.
 * doInBackground stores the body in resultStr, and onPostExecute runs afterwards and passes that
 * value to asFunc(String). A non-200 status or an I/O error is reported as an empty string.
 */
package com.norralin.utils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpGet extends AsyncTask<Void, Integer, Long> {
	
	private String _jsonUrl;
	private String resultStr;
	private YFListener _completeCall;
	
	public HttpGet(String jsonUrl, YFListener completeCall) {
		_completeCall = completeCall;
		_jsonUrl = jsonUrl;
	}
	
	/**
	 * 从远处加载文本内容
	 * @param urlStr
	 * @return 返回内容字符串，失败时返回空字符串
	 */
	private String loadRemoteJson(String urlStr) {
		Log.e("TAG", urlStr);
		try {
			URL url = new URL(urlStr);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestProperty("Content-type", "text/plain; charset=utf-8");
			connection.setRequestMethod("GET");
			connection.connect();
			Log.e("TAG", "status code--->" + connection.getResponseCode());
			// Only a 200 response is read; any other status falls through to the empty-string
			// return.
			if(HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
				InputStream inputStream = connection.getInputStream();
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
				BufferedReader reader = new BufferedReader(inputStreamReader);
				// readLine drops line breaks, so a body "a\nb" comes back as "ab", and a
				// single-line body loses its trailing newline.
				StringBuffer sb = new StringBuffer();
				String msg = "";
				try {
					while((msg = reader.readLine()) != null) {
						sb.append(msg);
					}
				} finally {
					reader.close();
					inputStreamReader.close();
					inputStream.close();
					connection.disconnect();
				}
				return sb.toString();
			}
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	protected Long doInBackground(Void... params) {
		resultStr = loadRemoteJson(_jsonUrl);
		// The Long result is unused; the text reaches onPostExecute through the resultStr field.
		return null;
	}
	
	@Override
	protected void onPostExecute(Long result) {
		super.onPostExecute(result);
		// With a null listener the fetch still runs, but its result is discarded.
		if(_completeCall != null) {
			_completeCall.asFunc(resultStr);
		}
	}
	
}
