/*
 * Thin wrappers over android.util.Log that write every message under one fixed tag, with each
 * level gated by a single constant flag.
 */
package com.cynelin.util;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "Tag";

	/**
	 * Because this is constant true, every call logs.
	 */
	private static final boolean gDebug = true;

	public static void d(String msg) {
		if (gDebug)
		{
			Log.d(TAG, msg);
		}
	}

	public static void i(String msg) {
		if (gDebug)
		{
			Log.i(TAG, msg);
		}
	}

	public static void v(String msg) {
		if (gDebug)
		{
			Log.v(TAG, msg);
		}
	}

	public static void w(String msg) {
		if (gDebug)
		{
			Log.w(TAG, msg);
		}
	}

	public static void e(String msg) {
		if (gDebug)
		{
			Log.e(TAG, msg);
		}
	}
}
