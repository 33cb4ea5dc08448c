package com.snowfish.cn.ganga.helper;

/** Stand-in for the channel SDK's init callback. */
public interface SFOnlineInitListener {
	void onResponse(String state, String msg);
}
