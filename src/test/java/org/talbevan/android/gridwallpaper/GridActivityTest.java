/*
 * Drives the real GridActivity and checks the screen: the texts and checked positions it shows,
 * that a click saves a position the renderer then draws with, the locking of full-version
 * settings, the market intents, and the colour picker's saved RGB. Views are found by walking the
 * content view's tree. A setting's RadioGroup is taken to be the view right after its label in the
 * same parent.
 */
package org.talbevan.android.gridwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import gpu.GL10StandIn;

@RunWith(RobolectricTestRunner.class)
public class GridActivityTest {

  /**
   * setup takes the activity through create and resume, so the screen is built and configManager
   * loaded before each test runs.
   */
  private final GridActivity activity = Robolectric.buildActivity(GridActivity.class).setup().get();
  private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);

  /**
   * Depth-first in layout order. A matched view is not searched further, so nothing inside a match
   * is collected twice.
   */
  private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
    if (type.isInstance(view)) {
      found.add(type.cast(view));
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        find(((ViewGroup) view).getChildAt(i), type, found);
      }
    }
    return found;
  }

  private <T extends View> List<T> find(Class<T> type) {
    return find(activity.findViewById(android.R.id.content), type, new ArrayList<>());
  }

  /**
   * The options of the setting shown under this label.
   */
  private RadioGroup options(String label) {
    for (TextView text : find(TextView.class)) {
      if (text.getText().toString().equals(label)) {
        ViewGroup parent = (ViewGroup) text.getParent();
        // This relies on onCreate adding each label directly followed by its RadioGroup.
        return (RadioGroup) parent.getChildAt(parent.indexOfChild(text) + 1);
      }
    }
    throw new AssertionError("no setting " + label);
  }

  private Button button(String text) {
    for (Button button : find(Button.class)) {
      if (button.getText().toString().equals(text)) {
        return button;
      }
    }
    throw new AssertionError("no button " + text);
  }

  @Test
  public void screenShowsEverySettingUnderItsHeaderWithItsDefaultChecked() {
    List<String> texts = new ArrayList<>();
    for (TextView text : find(TextView.class)) {
      // RadioButton and the market buttons are both Buttons, which extend TextView. Dropping
      // Buttons leaves only the title, subtitle, headers and labels.
      if (!(text instanceof Button)) {
        texts.add(text.getText().toString());
      }
    }
    assertEquals(Arrays.asList("Grid Live Wallpaper Lite", "An animated, textured grid in fog",
        "Appearance", "Amplitude", "Motion speed", "Rendering mode", "View perspective", "Texture",
        "Color filter", "Custom color filter", "Cell distance", "Transparency",
        "Performance", "Detail level", "Dynamic lighting"), texts);

    // One entry per group, in screen order. If a group had nothing checked, findViewById(-1)
    // returns null and indexOfChild(null) gives -1.
    List<Integer> checked = new ArrayList<>();
    for (RadioGroup group : find(RadioGroup.class)) {
      checked.add(group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId())));
    }
    // Eleven groups, one per setting label above. Detail level's 2 is the option labelled 24.
    assertEquals(Arrays.asList(2, 3, 0, 0, 0, 0, 0, 0, 0, 2, 1), checked);
    assertEquals("24", ((RadioButton) options("Detail level").getChildAt(2)).getText());
  }

  @Test
  public void checkedOptionIsSavedAndTheRendererReadsIt() {
    // performClick checks the button, which fires the group's listener and saves position 0.
    options("Detail level").getChildAt(0).performClick();

    assertEquals(0, preferences.getInt("grid_cfg_detail_level", -1));
    GL10StandIn gpu = new GL10StandIn();
    // A renderer built after the click reads the saved position. Position 0 gives an 8 by 8 grid
    // at 6 vertices a cell, which is 384 vertices.
    GridRendererTest.drawFirstFrame(gpu, GridRendererTest.rendererWithContext());
    assertEquals(8 * 8 * 6, gpu.calls("glDrawArrays").get(0).args[2]);
    // Position 0 fades from 8 - (0 + 1) * 4 to 8.
    assertEquals(4.0f, GridRendererTest.fogf(gpu, GL10.GL_FOG_START), 0);
    assertEquals(8.0f, GridRendererTest.fogf(gpu, GL10.GL_FOG_END), 0);
  }

  @Test
  public void fullVersionSettingsAreLockedAndTheMarketButtonsOpenTheStore() {
    // Rendering mode and Custom color filter are full-version settings, and this build is not the
    // full version. Amplitude is not locked.
    assertFalse(options("Rendering mode").getChildAt(0).isEnabled());
    assertFalse(options("Custom color filter").getChildAt(1).isEnabled());
    assertTrue(options("Amplitude").getChildAt(0).isEnabled());

    button("Get the full version").performClick();
    Intent full = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, full.getAction());
    // The full-version link names the package without the lite suffix, while Rate names this
    // build's own package.
    assertEquals("market://details?id=org.talbevan.android.gridwallpaper", full.getDataString());

    button("Rate").performClick();
    assertEquals("market://details?id=org.talbevan.android.gridwallpaperlite",
        shadowOf(activity).getNextStartedActivity().getDataString());
  }

  @Test
  public void openingTheScreenStoresTheVersionCode() {
    // The version code has already been stored by the time the activity is built, and is read back
    // through Preferences as 1100.
    assertEquals(1100, new Preferences(activity).getAppVersionCode());
  }

  @Test
  public void customColorOptionOpensThePickerAndOkSavesTheColor() {
    // Behind the lock: a click checks a disabled option all the same.
    options("Custom color filter").getChildAt(1).performClick();
    assertEquals(1, preferences.getInt("grid_cfg_color_filter_custom", -1));

    // The bars are found in the order showColorPicker adds them: red, green, blue.
    AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
    List<SeekBar> bars = find(picker.getWindow().getDecorView(), SeekBar.class, new ArrayList<>());
    assertEquals(3, bars.size());
    bars.get(0).setProgress(10);
    bars.get(1).setProgress(20);
    bars.get(2).setProgress(30);
    // A dialog button's listener runs through a handler message, so the main looper is idled
    // before the preference is read.
    picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();

    assertEquals(Color.rgb(10, 20, 30), preferences.getInt("grid_cfg_color_filter_custom_selection", 0));
  }

}
