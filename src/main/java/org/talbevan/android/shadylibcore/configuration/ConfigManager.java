package org.talbevan.android.shadylibcore.configuration;

import android.content.SharedPreferences;

import org.talbevan.android.shadylibcore.configuration.model.Config;
import org.talbevan.android.shadylibcore.configuration.model.ConfigParam;

/**
 * Loads and saves the positions of a Config's settings in SharedPreferences, each under its
 * setting's code. One instance is shared by the settings screen and the renderer of a process.
 */
public class ConfigManager {

  private static ConfigManager instance;

  private SharedPreferences preferences;
  private Config config;

  private ConfigManager(SharedPreferences preferences) {
    this.preferences = preferences;
  }

  /**
   * The shared instance, reading and writing the given preferences from now on.
   */
  public static synchronized ConfigManager getInstance(SharedPreferences preferences) {
    if (instance == null) {
      instance = new ConfigManager(preferences);
    }
    instance.preferences = preferences;
    return instance;
  }

  public void initConfig(Config config) {
    this.config = config;
  }

  /**
   * Sets each setting's position from the preferences, its default where none is saved.
   */
  public void loadConfig() {
    for (ConfigParam param : config.getParams()) {
      param.setValueSelected(preferences.getInt(param.getCode(), param.getDefaultValue()));
    }
  }

  /**
   * Saves a chosen position under the setting's code and sets it in the loaded Config.
   */
  public void saveValueSelected(int paramId, int position) {
    ConfigParam param = config.getParamById(paramId);
    param.setValueSelected(position);
    preferences.edit().putInt(param.getCode(), position).apply();
  }

  public Config getConfig() {
    return config;
  }

  public SharedPreferences getPreferences() {
    return preferences;
  }

}
