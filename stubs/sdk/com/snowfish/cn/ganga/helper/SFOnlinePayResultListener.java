package com.snowfish.cn.ganga.helper;

/** Stand-in for the channel SDK's billing callback. */
public interface SFOnlinePayResultListener {
	void onSuccess(String result);

	void onFailed(String result);

	void onOderNo(String orderNo);
}
