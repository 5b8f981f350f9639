/*
 * Builds the settings model for the wallpaper: a Config with title text, image, two market URLs, a
 * not-full-version flag and eleven ConfigParam entries. Each entry pairs a numeric ID, a string
 * code, a header, a label, display labels from a string array and a typed array of values.
 * GridActivity and GridRenderer both call buildConfiguration and hand the result to ConfigManager.
 * The renderer then looks each parameter up by the IDs declared here and casts the selected value
 * object to Integer or Float. Several value arrays hold a single entry, so those settings offer
 * only one choice.
 */
package org.talbevan.android.gridwallpaper.model;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;

import org.talbevan.android.gridwallpaper.R;
import org.talbevan.android.shadylibcore.configuration.model.Config;
import org.talbevan.android.shadylibcore.configuration.model.ConfigParam;

public class Configuration {

  /**
   * Given to the Config as the market URL and the full-version market URL; setIsFullVersion(false)
   * marks this build as not full.
   */
  private static final String APP_MARKET_URL = "market://details?id=org.talbevan.android.gridwallpaperlite";
  private static final String APP_MARKET_FULL_URL = "market://details?id=org.talbevan.android.gridwallpaper";

  /**
   * GridRenderer selects parameters through getParamById with these IDs, so each must stay
   * distinct from the others.
   */
  public static final int AMPLITUDE_FACTOR_ID = 100;
  public static final int MOTION_SPEED_ID = 101;
  public static final int RENDERING_MODE_ID = 102;
  public static final int VIEW_PERSPECTIVE_ID = 103;
  public static final int TEXTURE_OPTIONS_ID = 104;
  public static final int COLOR_FILTERS_ID = 105;
  public static final int COLOR_FILTER_CUSTOM_ID = 106;
  public static final int CELL_DISTANCE_ID = 107;
  public static final int ALPHA_PROCESSING_ID = 108;
  public static final int DETAIL_LEVEL_ID = 109;
  public static final int DYNAMIC_LIGHTING_ID = 110;

  private static final String AMPLITUDE_FACTOR_CODE = "grid_cfg_amplitude_factor";
  private static final String MOTION_SPEED_CODE = "grid_cfg_motion_speed";
  private static final String RENDERING_MODE_CODE = "grid_cfg_rendering_mode";
  private static final String VIEW_PERSPECTIVE_CODE = "grid_cfg_view_perspective";
  private static final String TEXTURE_OPTIONS_CODE = "grid_cfg_texture_options";
  private static final String COLOR_FILTERS_CODE = "grid_cfg_color_filters";
  /**
   * Public because GridRenderer reads the int stored in the ConfigManager preferences under this
   * code plus "_selection", falling back to -1, and uses it as the custom color.
   */
  public static final String COLOR_FILTER_CUSTOM_CODE = "grid_cfg_color_filter_custom";
  private static final String CELL_DISTANCE_CODE = "grid_cfg_cell_distance";
  private static final String ALPHA_PROCESSING_CODE = "grid_cfg_alpha_processing";
  private static final String DETAIL_LEVEL_CODE = "grid_cfg_detail_level";
  private static final String DYNAMIC_LIGHTING_CODE = "grid_cfg_dynamic_lighting";

  /**
   * These constants are the Integer values that the renderer passes on to Grid. Only
   * RENDERING_MODE_RANDOM appears in RENDERING_MODE_VALUES.
   */
  public static final int RENDERING_MODE_RANDOM = 0;
  public static final int RENDERING_MODE_SINEWAVE_X = 1;
  public static final int RENDERING_MODE_SINEWAVE_Z = 2;
  public static final int RENDERING_MODE_RIPPLE = 3;
  public static final int RENDERING_MODE_MANDELBROT = 4;
  public static final int VIEW_PERSPECTIVE_FRONT = 0;
  public static final int VIEW_PERSPECTIVE_TOP = 1;
  public static final int VIEW_PERSPECTIVE_ISOMETRIC = 2;

  /**
   * Each default is smaller than its value array's length, for example 2 < 5 for amplitude and 0
   * for the one-entry arrays. Each one therefore stays a valid position if it is used as an index.
   */
  private static final int AMPLITUDE_FACTOR_DEFAULT = 2;
  private static final int MOTION_SPEED_DEFAULT = 3;
  private static final int RENDERING_MODE_DEFAULT = 0;
  private static final int VIEW_PERSPECTIVE_DEFAULT = 0;
  private static final int TEXTURE_OPTIONS_DEFAULT = 0;
  private static final int COLOR_FILTERS_DEFAULT = 0;
  private static final int COLOR_FILTER_CUSTOM_DEFAULT = 0;
  private static final int CELL_DISTANCE_DEFAULT = 0;
  private static final int ALPHA_PROCESSING_DEFAULT = 0;
  private static final int DETAIL_LEVEL_DEFAULT = 2;
  private static final int DYNAMIC_LIGHTING_DEFAULT = 1;

  /**
   * GridRenderer casts the selected object of each Float array to Float and of each Integer array
   * to Integer. Changing an element type here would make those casts throw ClassCastException.
   */
  private static final Float[] AMPLITUDE_FACTOR_VALUES = {
      0.1f, 0.2f, 0.3f, 0.4f, 0.5f,
  };
  private static final Float[] MOTION_SPEED_VALUES = {
      0.0f, 0.01f, 0.025f, 0.05f, 0.075f, 0.1f,
  };
  private static final Integer[] RENDERING_MODE_VALUES = {
      Configuration.RENDERING_MODE_RANDOM,
  };

  /**
   * All three perspective constants are offered.
   */
  private static final Integer[] VIEW_PERSPECTIVE_VALUES = {
      Configuration.VIEW_PERSPECTIVE_FRONT,
      Configuration.VIEW_PERSPECTIVE_TOP,
      Configuration.VIEW_PERSPECTIVE_ISOMETRIC
  };

  /**
   * GridRenderer uses the picker color instead of the preset filter only when the selected value
   * is 1.
   */
  private static final Integer[] COLOR_FILTER_CUSTOM_VALUES = {
      0, 1
  };

  /**
   * Single value, passed to Grid as the cell distance.
   */
  private static final Float[] CELL_DISTANCE_VALUES = {
      0.0f
  };

  /**
   * Alpha passed with the filter color into the GLUtils RGBA conversion, for both the preset and
   * the custom color.
   */
  private static final Float[] ALPHA_PROCESSING_VALUES = {
      1.0f, 0.2f, 0.4f, 0.6f, 0.8f, 0.99f
  };
  /**
   * GridRenderer passes the selected value to Grid and uses it as the fog end. The fog start is
   * that value minus (getValueSelected() + 1) × 4. For a value of 24 with getValueSelected() of 2,
   * fog runs from 24 − 12 = 12 to 24.
   */
  private static final Integer[] DETAIL_LEVEL_VALUES = {
      8, 16, 24, 32, 40, 48
  };
  /**
   * GridRenderer re-reads this on every frame and enables GL fog only when the value is 1.
   */
  private static final Integer[] DYNAMIC_LIGHTING_VALUES = {
      0, 1
  };

  /**
   * Drawable resource ID that GridRenderer loads as the bitmap for its texture.
   */
  private static final Integer[] TEXTURE_OPTIONS_VALUES = {
      R.drawable.tex_quad45_g
  };

  /**
   * Color resource ID that GridRenderer resolves with getColor. It is overridden when the custom
   * filter value is 1.
   */
  private static final Integer[] COLOR_FILTERS_VALUES = {
      R.color.color_filter_purple
  };

  /**
   * A new Config is built on each call. The strings, string arrays and drawable are all read
   * through the context's resources, so that context must supply every R entry used here.
   */
  public static Config buildConfiguration(@NonNull Context context) {
    Resources res = context.getResources();

    Config config = new Config();

    config.setPackageName(context.getPackageName());
    config.setTitleText(res.getString(R.string.app_name));
    config.setTitleSubText(res.getString(R.string.settings_subtitle));
    config.setTitleImage(res.getDrawable(R.drawable.title_grid));
    config.setMarketUrl(APP_MARKET_URL);
    config.setMarketFullUrl(APP_MARKET_FULL_URL);
    config.setIsFullVersion(false);

    config.addParam(new ConfigParam(
        AMPLITUDE_FACTOR_ID,
        AMPLITUDE_FACTOR_CODE,
        res.getString(R.string.settings_header_appearance),
        res.getString(R.string.settings_option_amplitude_factor), 1, 3,
        res.getStringArray(R.array.settings_option_amplitude_factor_array),
        AMPLITUDE_FACTOR_VALUES, AMPLITUDE_FACTOR_DEFAULT, -1, 1));

    config.addParam(new ConfigParam(
        MOTION_SPEED_ID,
        MOTION_SPEED_CODE,
        res.getString(R.string.settings_header_appearance),
        res.getString(R.string.settings_option_motion_speed), 1, 3,
        res.getStringArray(R.array.settings_option_motion_speed_array),
        MOTION_SPEED_VALUES, MOTION_SPEED_DEFAULT, -1, 1));

    config.addParam(new ConfigParam(
        RENDERING_MODE_ID,
        RENDERING_MODE_CODE,
        res.getString(R.string.settings_header_appearance),
        res.getString(R.string.settings_option_rendering_mode), 1, 2,
        res.getStringArray(R.array.settings_option_rendering_mode_array),
        RENDERING_MODE_VALUES, RENDERING_MODE_DEFAULT, -1, 2));

    config.addParam(new ConfigParam(
        VIEW_PERSPECTIVE_ID,
        VIEW_PERSPECTIVE_CODE,
        res.getString(R.string.settings_header_appearance),
        res.getString(R.string.settings_option_view_perspective), 1, 2,
        res.getStringArray(R.array.settings_option_view_perspective_array),
        VIEW_PERSPECTIVE_VALUES, VIEW_PERSPECTIVE_DEFAULT, -1, 1));

    config.addParam(new ConfigParam(
        TEXTURE_OPTIONS_ID,
        TEXTURE_OPTIONS_CODE,
        res.getString(R.string.settings_header_appearance),
        res.getString(R.string.settings_option_texture_options), 2, 4,
        res.getStringArray(R.array.settings_option_texture_options_array),
        TEXTURE_OPTIONS_VALUES, TEXTURE_OPTIONS_DEFAULT, -1, 2));

    config.addParam(new ConfigParam(
        COLOR_FILTERS_ID,
        COLOR_FILTERS_CODE,
        res.getString(R.string.settings_header_appearance),
        res.getString(R.string.settings_option_color_filtering), 2, 4,
        res.getStringArray(R.array.settings_option_color_filters_array),
        COLOR_FILTERS_VALUES, COLOR_FILTERS_DEFAULT, -1, 2));

    config.addParam(new ConfigParam(
        COLOR_FILTER_CUSTOM_ID,
        COLOR_FILTER_CUSTOM_CODE,
        res.getString(R.string.settings_header_appearance),
        res.getString(R.string.settings_option_color_filtering_custom), 3, 2,
        res.getStringArray(R.array.settings_option_color_filters_custom_array),
        COLOR_FILTER_CUSTOM_VALUES, COLOR_FILTER_CUSTOM_DEFAULT, -1, 2));

    config.addParam(new ConfigParam(
        CELL_DISTANCE_ID,
        CELL_DISTANCE_CODE,
        res.getString(R.string.settings_header_appearance),
        res.getString(R.string.settings_option_cell_distance), 1, 3,
        res.getStringArray(R.array.settings_option_cell_distance_array),
        CELL_DISTANCE_VALUES, CELL_DISTANCE_DEFAULT, -1, 2));

    config.addParam(new ConfigParam(
        ALPHA_PROCESSING_ID,
        ALPHA_PROCESSING_CODE,
        res.getString(R.string.settings_header_appearance),
        res.getString(R.string.settings_option_alpha_processing), 1, 3,
        res.getStringArray(R.array.settings_option_alpha_processing_array),
        ALPHA_PROCESSING_VALUES, ALPHA_PROCESSING_DEFAULT, -1, 1));

    // Detail level and dynamic lighting are placed under the performance header; every other
    // parameter uses the appearance header.
    config.addParam(new ConfigParam(
        DETAIL_LEVEL_ID,
        DETAIL_LEVEL_CODE,
        res.getString(R.string.settings_header_performance),
        res.getString(R.string.settings_option_detail_level), 1, 2,
        res.getStringArray(R.array.settings_option_detail_level_array),
        DETAIL_LEVEL_VALUES, DETAIL_LEVEL_DEFAULT, -1, 1));

    config.addParam(new ConfigParam(
        DYNAMIC_LIGHTING_ID,
        DYNAMIC_LIGHTING_CODE,
        res.getString(R.string.settings_header_performance),
        res.getString(R.string.settings_option_dynamic_lighting), 1, 2,
        res.getStringArray(R.array.settings_option_dynamic_lighting_array),
        DYNAMIC_LIGHTING_VALUES, DYNAMIC_LIGHTING_DEFAULT, -1, 1));

    return config;
  }

}
