/*
 * Reads values from the application's manifest meta-data and falls back to a default instead of
 * throwing.
 */
package com.cynelin.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetaDataUtil {

    /**
     * Any failure, including absent meta-data, yields 0, and Bundle.getInt also reads a missing
     * key as 0. A missing key therefore cannot be told apart from a stored zero.
     */
    public static int getMetaDataInt(Context context, String key) {
        int res = 0;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            res = applicationInfo.metaData.getInt(key);
        }
        catch (Throwable e) {
            return res;
        }
        return res;
    }

    public static String getMetaDataString(Context context, String key)
    {
        String res = "";
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A missing key gives the empty string. Any other exception is printed and also gives
            // "".
            if ( metaData.containsKey(key) ) {
                return metaData.getString(key);
            }
        }
        catch (ClassCastException e)
        {
            return res;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }
        return res;
    }

}
