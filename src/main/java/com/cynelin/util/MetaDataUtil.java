package com.cynelin.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetaDataUtil {

    public static int getMetaDataInt(Context context, String paramString) {
        int res = 0;
        try {
            ApplicationInfo localApplicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            res = localApplicationInfo.metaData.getInt(paramString);
        }
        catch (Throwable localThrowable) {
            return res;
        }
        return res;
    }

    public static String getMetaDataString(Context context, String paramString)
    {
        String res = "";
        try {
            Bundle localBundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if ( localBundle.containsKey(paramString) ) {
                return localBundle.getString(paramString);
            }
        }
        catch (ClassCastException localClassCastException)
        {
            return res;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
            return "";
        }
        return res;
    }

}
