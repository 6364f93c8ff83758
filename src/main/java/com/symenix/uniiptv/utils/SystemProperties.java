/*
 * Reads Android system properties by reflection, caching the hidden class and its get method after
 * the first successful lookup.
 */
package com.symenix.uniiptv.utils;

import android.annotation.SuppressLint;

import java.lang.reflect.Method;

@SuppressLint("PrivateApi")
public class SystemProperties
{
  private static Class<?> mClassType = null;
  private static Method  mGetMethod = null;

	@SuppressLint("PrivateApi")
	private static void init()
	{
	  try
    {
      if (mClassType == null)
      {
        mClassType = Class.forName("android.os.SystemProperties");
        mGetMethod = mClassType.getDeclaredMethod("get", String.class);
      }
    }
    catch (Exception e)
    {
    }
	}

  public static String get(String key, String defaultValue)
  {
    init();

    String ret = null;

    try
    {
      // If the lookup failed, mGetMethod is null and the exception is swallowed, which leaves ret
      // null.
      ret = (String)mGetMethod.invoke(mClassType, key);
    }
    catch (Exception e)
    {
    }

    // A null or blank value falls back to defaultValue.
    if ((ret == null) || (ret.trim().equals("")))
    {
      ret = defaultValue;
    }

    return ret;
  }
}
