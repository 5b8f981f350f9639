/*
 * Prints the grid wallpaper app as text under Robolectric: first the settings activity's view
 * tree, then the wallpaper engine's life from creation to destruction. The renderer is driven by
 * hand the way the GL thread would drive it, against a recording GL10. The recorded calls are read
 * back after each step and cleared between frames. The third frame follows a home-screen offset
 * change, so its rotation can be compared with the first two.
 */
package org.talbevan.android.gridwallpaper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.talbevan.android.shadylibcore.renderer.GLAbstractRenderer;
import org.talbevan.android.shadylibcore.service.GL10BaseService;

import gpu.GL10StandIn;

/**
 * The start, not part of the test run (README): opens the settings screen and prints it, then runs
 * the live wallpaper's engine and does the GL thread's part on the GPU stand-in, printing what was
 * drawn.
 */
@RunWith(RobolectricTestRunner.class)
public class GridWallpaperExample {

  @Test
  public void run() {
    // setup() takes the activity through create, start and resume, so the views printed are those
    // the user would see.
    GridActivity activity = Robolectric.buildActivity(GridActivity.class).setup().get();
    System.out.println("== Settings screen");
    // android.R.id.content is the frame holding the activity's layout, so only the app's own views
    // are walked.
    print(activity.findViewById(android.R.id.content));

    System.out.println("== Live wallpaper");
    GridService service = Robolectric.setupService(GridService.class);
    // The cast relies on GridService building a GL10BaseService.GLEngine, the type through which
    // the renderer is reached.
    GL10BaseService.GLEngine engine = (GL10BaseService.GLEngine) service.onCreateEngine();
    engine.onCreate(engine.getSurfaceHolder());
    engine.onVisibilityChanged(true);
    GLAbstractRenderer renderer = engine.getEngineRenderer();

    GL10StandIn gpu = new GL10StandIn();
    renderer.onSurfaceCreated(gpu.gl, null);
    System.out.println("surface created: texture " + gpu.calls("glBindTexture").get(0).args[1]
        + " uploaded, linear fog from " + GridRendererTest.fogf(gpu, GL10.GL_FOG_START) + " to "
        + GridRendererTest.fogf(gpu, GL10.GL_FOG_END));
    renderer.onSurfaceChanged(gpu.gl, 1080, 1920);
    System.out.println("surface changed to 1080 x 1920: " + gpu.calls("glViewport"));

    for (int frame = 1; frame <= 3; frame++) {
      if (frame == 3) {
        // Arguments are x offset, y offset, x step, y step and two pixel offsets; with a step of
        // 0.25 there are five home screens (0, 0.25, 0.5, 0.75, 1), and 0.5 is the third.
        engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, 0, 0);
        System.out.println("home screen swiped to the middle (x offset 0.5)");
      }
      // Clearing first leaves only this frame's calls, so get(0) reads this frame's bind and draw;
      // a frame that binds or draws nothing throws here.
      gpu.clear();
      renderer.onDrawFrame(gpu.gl);
      // Argument 2 of glDrawArrays is the vertex count.
      System.out.println("frame " + frame + ": texture " + gpu.calls("glBindTexture").get(0).args[1]
          + " bound, fog " + (GridRendererTest.enabled(gpu, GL10.GL_FOG) ? "on" : "off")
          + ", " + gpu.calls("glRotatef") + ", " + gpu.calls("glDrawArrays").get(0).args[2] + " vertices drawn");
    }

    engine.onVisibilityChanged(false);
    engine.onDestroy();
    System.out.println("engine destroyed");
  }

  private static void print(View view) {
    // Checks go from most to least specific: a RadioButton is a Button and a Button is a TextView,
    // so reordering them would print radio buttons as plain buttons or text.
    if (view instanceof RadioButton) {
      RadioButton button = (RadioButton) view;
      System.out.println("    (" + (button.isChecked() ? "x" : " ") + ") " + button.getText()
          + (button.isEnabled() ? "" : "  [full version only]"));
    } else if (view instanceof Button) {
      System.out.println("[ " + ((Button) view).getText() + " ]");
    } else if (view instanceof TextView) {
      System.out.println(((TextView) view).getText());
    } else if (view instanceof ImageView) {
      ImageView image = (ImageView) view;
      System.out.println("<title image " + image.getDrawable().getIntrinsicWidth() + " x "
          + image.getDrawable().getIntrinsicHeight() + ">");
    } else if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      // Groups are walked depth first in child order, and views of other kinds print nothing.
      for (int i = 0; i < group.getChildCount(); i++) {
        print(group.getChildAt(i));
      }
    }
  }

}
