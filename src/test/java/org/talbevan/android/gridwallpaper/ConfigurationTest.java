/*
 * Checks that the settings built by Configuration.buildConfiguration load through ConfigManager
 * from the default SharedPreferences. It checks defaults when nothing is saved, and saved
 * positions mapped through each setting's values.
 */
package org.talbevan.android.gridwallpaper;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.talbevan.android.gridwallpaper.model.Configuration;
import org.talbevan.android.shadylibcore.configuration.ConfigManager;
import org.talbevan.android.shadylibcore.configuration.model.Config;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {

  private final Context context = RuntimeEnvironment.getApplication();

  private Config loadConfig() {
    // The shared instance is re-pointed at the preferences, and initConfig replaces its Config, so
    // positions from an earlier test's Config don't carry over.
    ConfigManager configManager = ConfigManager.getInstance(PreferenceManager.getDefaultSharedPreferences(context));
    configManager.initConfig(Configuration.buildConfiguration(context));
    configManager.loadConfig();
    return configManager.getConfig();
  }

  @Test
  public void defaultPositionsLoadWhenNothingIsSaved() {
    Config config = loadConfig();

    assertEquals(2, config.getParamById(Configuration.DETAIL_LEVEL_ID).getValueSelected());
    // assertEquals compares boxed objects here, so the types must match: Integer 24 for detail
    // level, Float 0.05f for motion speed.
    assertEquals(24, config.getParamById(Configuration.DETAIL_LEVEL_ID).getValueSelectedObject());
    assertEquals(0.05f, config.getParamById(Configuration.MOTION_SPEED_ID).getValueSelectedObject());
  }

  @Test
  public void positionSavedUnderTheCodeLoadsAsItsValue() {
    // commit writes synchronously before loadConfig reads. Positions 5 and 0 map to 48 and 0.0f.
    PreferenceManager.getDefaultSharedPreferences(context).edit()
        .putInt("grid_cfg_detail_level", 5).putInt("grid_cfg_motion_speed", 0).commit();

    Config config = loadConfig();

    assertEquals(48, config.getParamById(Configuration.DETAIL_LEVEL_ID).getValueSelectedObject());
    assertEquals(0.0f, config.getParamById(Configuration.MOTION_SPEED_ID).getValueSelectedObject());
  }

}
