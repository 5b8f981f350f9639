/*
 * Settings screen that fills a ConfigManager, obtained from the default shared preferences, with
 * the wallpaper's parameter set before the base settings UI is created. It then compares the
 * installed version code with the one saved in preferences, and stores the installed one when they
 * differ.
 */
package org.talbevan.android.gridwallpaper;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import org.talbevan.android.gridwallpaper.model.Configuration;
import org.talbevan.android.shadylibcore.configuration.ConfigManager;
import org.talbevan.android.shadylibcore.ui.SettingsBaseActivity;

public class GridActivity extends SettingsBaseActivity {

  private Preferences preferences;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Must be created before updateApp runs, because updateApp reads and writes the saved version
    // through it.
    preferences = new Preferences(this);

    // configManager is an inherited field. It is obtained, given the parameter list and loaded
    // before super.onCreate, so it is already set when the base class's onCreate runs.
    configManager = ConfigManager.getInstance(PreferenceManager.getDefaultSharedPreferences(this));
    configManager.initConfig(Configuration.buildConfiguration(this));
    configManager.loadConfig();

    super.onCreate(savedInstanceState);
    updateApp();
  }

  /**
   * Stores the current version code if it differs from the saved one
   */
  private void updateApp() {
    int currentAppVersion = getAppVersionCode();
    int savedAppVersion = preferences.getAppVersionCode();

    // -1 means the package lookup failed, so nothing is stored. On a first run the saved value is
    // -1, so an installed code such as 1100 is written.
    if (currentAppVersion != -1 && currentAppVersion != savedAppVersion) {
      preferences.setAppVersionCode(currentAppVersion);
    }
  }

  private int getAppVersionCode() {
    // Stays -1 when NameNotFoundException is thrown for this app's own package name.
    int result = -1;
    PackageManager packageManager = getApplicationContext().getPackageManager();
    try {
      PackageInfo info = packageManager.getPackageInfo(getApplicationContext().getPackageName(), 0);

      result = info.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      // keep default value on error
    }

    return result;
  }

}
