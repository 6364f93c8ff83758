/*
 * Empty subclass of the platform Activity that adds no behavior.
 */
package com.symenix.uniiptv.utils;

import android.app.Activity;

public class BaseActivity extends Activity
{
}
