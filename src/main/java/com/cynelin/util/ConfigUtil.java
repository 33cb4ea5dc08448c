/*
 * Reads the value for a key from a plain-text asset of key=value lines. One shared instance is
 * used, and each getInstance call points it at a new activity and asset name.
 */
package com.cynelin.util;

import android.app.Activity;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ConfigUtil {

	private static ConfigUtil gInstance = null;
	private String mConfigName = null;
	private Activity mActivity = null;

	/**
	 * The instance is never replaced, so a later call changes the asset and activity seen by every
	 * earlier holder.
	 */
	public static ConfigUtil getInstance(Activity act, String configName) {
		if (gInstance == null) {
			gInstance = new ConfigUtil();
		}
		gInstance.mConfigName = configName;
		gInstance.mActivity = act;
		return gInstance;
	}

	public String getValueFromKey(String designatedKey)
	{
		String result = null;

		AssetManager assets = mActivity.getAssets();
		try {
			InputStream in = assets.open(mConfigName);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			String line = "";
			while ((line = reader.readLine()) != null)
			{
				// Splitting at the first '=' only keeps any later '=' in the value. Lines without
				// '=' are skipped, and a repeated key lets the last line win.
				String[] tokens = line.split("=", 2);
				if (tokens.length >= 2)
				{
					String key = tokens[0].trim();
					String value = tokens[1].trim();
					if (designatedKey.equals(key))
					{
						// Every double quote is removed, so a line a="x" yields x.
						result = value.replaceAll("\"", "");
					}
				}
			}
			in.close();
			reader.close();
			return result;
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return result;
	}
}
