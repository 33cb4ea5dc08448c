package com.snowfish.cn.ganga.helper;

import android.app.Application;

/** Stand-in for the channel SDK's Application base class; it has nothing to set up here. */
public class SFOnlineApplication extends Application {
}
