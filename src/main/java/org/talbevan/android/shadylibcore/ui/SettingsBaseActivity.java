/*
 * Builds the settings screen entirely in code from the Config that configManager holds. onCreate
 * stacks the title, then a label and a RadioGroup from options for each setting, then the market
 * buttons, all inside a ScrollView. Checking an option calls ConfigManager.saveValueSelected. That
 * call updates the shared Config and writes the position to SharedPreferences, where a renderer in
 * the same process reads it. The custom-colour switch also opens showColorPicker, which writes an
 * RGB int under a second key.
 */
package org.talbevan.android.shadylibcore.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.talbevan.android.shadylibcore.R;
import org.talbevan.android.shadylibcore.configuration.ConfigManager;
import org.talbevan.android.shadylibcore.configuration.model.Config;
import org.talbevan.android.shadylibcore.configuration.model.ConfigParam;

/**
 * The settings screen, built from the loaded Config of configManager, which a subclass sets before
 * calling onCreate: the title, every setting under its header with its options, and the market
 * buttons. A choice is saved at once.
 */
public class SettingsBaseActivity extends Activity {

  protected ConfigManager configManager;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // configManager must be set and loaded before this point. The checked positions come from the
    // last loadConfig on its Config.
    Config config = configManager.getConfig();

    LinearLayout layout = new LinearLayout(this);
    layout.setOrientation(LinearLayout.VERTICAL);
    // setPadding takes raw pixels, not density-independent units.
    layout.setPadding(24, 24, 24, 24);

    ImageView titleImage = new ImageView(this);
    titleImage.setImageDrawable(config.getTitleImage());
    layout.addView(titleImage);
    layout.addView(text(config.getTitleText(), 22, Typeface.DEFAULT_BOLD));
    layout.addView(text(config.getTitleSubText(), 14, Typeface.DEFAULT));

    // Settings come grouped by header; each group starts with its header.
    String header = null;
    for (ConfigParam param : config.getParams()) {
      // Only the previous header is compared, so settings must arrive grouped by header. The first
      // setting always gets a header, because header starts null and equals(null) is false.
      // getHeader must not return null.
      if (!param.getHeader().equals(header)) {
        header = param.getHeader();
        layout.addView(text(header, 20, Typeface.DEFAULT_BOLD));
      }
      layout.addView(text(param.getLabel(), 16, Typeface.DEFAULT));
      layout.addView(options(config, param));
    }

    // The rate button always appears. The full-version button appears only when isFullVersion is
    // false.
    layout.addView(marketButton(R.string.settings_rate, config.getMarketUrl()));
    if (!config.isFullVersion()) {
      layout.addView(marketButton(R.string.settings_get_full_version, config.getMarketFullUrl()));
    }

    ScrollView scrollView = new ScrollView(this);
    scrollView.addView(layout);
    setContentView(scrollView);
  }

  private TextView text(String text, float size, Typeface typeface) {
    TextView view = new TextView(this);
    view.setText(text);
    // setTextSize(float) reads the size in sp, so 22, 20, 16 and 14 scale with the user's font
    // setting.
    view.setTextSize(size);
    view.setTypeface(typeface);
    return view;
  }

  /**
   * One button per option label, the loaded position checked. Full-version settings are disabled
   * in other builds.
   */
  private RadioGroup options(Config config, final ConfigParam param) {
    RadioGroup group = new RadioGroup(this);
    // A locked setting is still built and checked, so its saved position shows. Only its buttons
    // are disabled.
    boolean locked = param.getVersion() == ConfigParam.VERSION_FULL && !config.isFullVersion();
    String[] labels = param.getLabels();
    for (int i = 0; i < labels.length; i++) {
      RadioButton button = new RadioButton(this);
      // RadioGroup.check and the listener's findViewById both work by id, so each button needs a
      // unique one.
      button.setId(View.generateViewId());
      button.setText(labels[i]);
      button.setEnabled(!locked);
      group.addView(button);
      // A valueSelected of -1 (not loaded) or one past the labels matches no index, so nothing is
      // checked.
      if (i == param.getValueSelected()) {
        group.check(button.getId());
      }
    }
    // The listener is attached only after the initial check, so building the group saves nothing.
    group.setOnCheckedChangeListener((radioGroup, checkedId) -> {
      // The child index equals the label index because buttons are added in label order and
      // nothing else goes in the group. For example, the third button gives 2.
      int position = radioGroup.indexOfChild(radioGroup.findViewById(checkedId));
      configManager.saveValueSelected(param.getId(), position);
      // Position 1 of the custom-colour switch turns it on and opens the picker. Position 0 only
      // saves.
      if (param.getType() == ConfigParam.TYPE_COLOR_CUSTOM && position == 1) {
        showColorPicker(param);
      }
    });
    return group;
  }

  /**
   * Red, green and blue from 0 to 255, starting at the saved colour (white when none is); OK saves
   * the colour under the setting's code plus "_selection".
   */
  private void showColorPicker(ConfigParam param) {
    final String key = param.getCode() + "_selection";
    int color = configManager.getPreferences().getInt(key, -1);

    LinearLayout layout = new LinearLayout(this);
    layout.setOrientation(LinearLayout.VERTICAL);
    // Color.red, Color.green and Color.blue pull each 0..255 channel out of the saved int as a
    // bar's starting value.
    final SeekBar red = colorBar(layout, Color.red(color), Color.RED);
    final SeekBar green = colorBar(layout, Color.green(color), Color.GREEN);
    final SeekBar blue = colorBar(layout, Color.blue(color), Color.BLUE);

    // Only OK writes a colour. Cancel leaves the saved colour unchanged, and the switch position
    // saved by options stays either way.
    new AlertDialog.Builder(this)
        .setTitle(param.getLabel())
        .setView(layout)
        .setPositiveButton(android.R.string.ok, (dialog, which) -> configManager.getPreferences().edit()
            .putInt(key, Color.rgb(red.getProgress(), green.getProgress(), blue.getProgress())).apply())
        .setNegativeButton(android.R.string.cancel, null)
        .show();
  }

  private SeekBar colorBar(LinearLayout layout, int value, int tint) {
    SeekBar bar = new SeekBar(this);
    // A max of 255 makes each bar's progress a channel value that Color.rgb takes directly.
    bar.setMax(255);
    bar.setProgress(value);
    bar.setProgressTintList(ColorStateList.valueOf(tint));
    layout.addView(bar);
    return bar;
  }

  private Button marketButton(int textId, final String url) {
    Button button = new Button(this);
    button.setText(textId);
    // The URL is parsed only on click. ACTION_VIEW hands the URI to whatever app handles it.
    button.setOnClickListener(view -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
    return button;
  }

}
