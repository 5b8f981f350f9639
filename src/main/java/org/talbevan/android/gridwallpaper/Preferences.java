/*
 * Thin wrapper over the default SharedPreferences that stores the app version code under one key.
 */
package org.talbevan.android.gridwallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Preferences Manager Application
 */

public class Preferences {

  private static final String APP_VERSION_CODE = "app_version_code";
  private SharedPreferences mSharedPreferences;

  public Preferences(Context context) {
    mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
  }

  public int getAppVersionCode() {
    // Returns -1 until a value has been stored, so GridActivity sees it as different from any real
    // version.
    return mSharedPreferences.getInt(APP_VERSION_CODE, -1);
  }

  public void setAppVersionCode(int versionCode) {
    SharedPreferences.Editor editor = mSharedPreferences.edit();
    editor.putInt(APP_VERSION_CODE, versionCode);
    // apply changes the in-memory value at once and writes to disk in the background, reporting no
    // result.
    editor.apply();
  }

}
