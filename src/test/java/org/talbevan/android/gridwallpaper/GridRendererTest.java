/*
 * Runs GridRenderer's GL callbacks on gpu.gl and checks the GL calls gpu records. It covers the
 * defaults reached through the wallpaper engine, fog following the dynamic-lighting setting, and a
 * custom colour replacing the colour filter. The static helpers replay the GL thread's order and
 * search the recorded calls, and GridActivityTest reuses them.
 */
package org.talbevan.android.gridwallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.preference.PreferenceManager;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.talbevan.android.shadylibcore.renderer.GLAbstractRenderer;
import org.talbevan.android.shadylibcore.service.GL10BaseService;

import gpu.GL10StandIn;

@RunWith(RobolectricTestRunner.class)
public class GridRendererTest {

  private final GL10StandIn gpu = new GL10StandIn();

  /**
   * Does the GL thread's part: surface created and changed, then one frame.
   */
  static void drawFirstFrame(GL10StandIn gpu, GLAbstractRenderer renderer) {
    // Same order GLSurfaceView uses: surface created, size set, then a frame. The EGLConfig is
    // passed as null.
    renderer.onSurfaceCreated(gpu.gl, null);
    renderer.onSurfaceChanged(gpu.gl, 1080, 1920);
    renderer.onDrawFrame(gpu.gl);
  }

  static GLAbstractRenderer rendererWithContext() {
    // getRenderer is called on a bare GridService. setContext stands in for GLEngine.onCreate,
    // which does it in the running service.
    GLAbstractRenderer renderer = new GridService().getRenderer();
    renderer.setContext(RuntimeEnvironment.getApplication());
    return renderer;
  }

  static float fogf(GL10StandIn gpu, int name) {
    for (GL10StandIn.Call call : gpu.calls("glFogf")) {
      // args hold boxed values, so equals compares the boxed name. The first glFogf for that name
      // is returned.
      if (call.args[0].equals(name)) {
        return (Float) call.args[1];
      }
    }
    throw new AssertionError("no glFogf for " + name);
  }

  static boolean enabled(GL10StandIn gpu, int capability) {
    for (GL10StandIn.Call call : gpu.calls("glEnable")) {
      if (call.args[0].equals(capability)) {
        return true;
      }
    }
    return false;
  }

  @Test
  public void engineRunsItsRendererWithTheDefaultsAndHandsItTheSwipe() {
    GL10BaseService.GLEngine engine =
        (GL10BaseService.GLEngine) Robolectric.setupService(GridService.class).onCreateEngine();
    // onCreate is called by hand so the engine builds its GLSurfaceView and takes its renderer
    // from getRenderer.
    engine.onCreate(engine.getSurfaceHolder());
    GLAbstractRenderer renderer = engine.getEngineRenderer();
    assertTrue(renderer instanceof GridRenderer);

    // xOffset 0.25 becomes a swipe angle of 0.25 * 360 = 90 degrees.
    engine.onOffsetsChanged(0.25f, 0, 0.25f, 0, 0, 0);
    drawFirstFrame(gpu, renderer);
    engine.onDestroy();

    // Default detail level 24 gives 24 * 24 * 6 = 3456 vertices. Fog starts at 24 - (2 + 1) * 4 =
    // 12 for position 2 and ends at 24.
    assertEquals(24 * 24 * 6, gpu.calls("glDrawArrays").get(0).args[2]);
    assertEquals(12.0f, fogf(gpu, GL10.GL_FOG_START), 0);
    assertEquals(24.0f, fogf(gpu, GL10.GL_FOG_END), 0);
    assertTrue(enabled(gpu, GL10.GL_FOG));
    int texture = (Integer) gpu.calls("glBindTexture").get(0).args[1];
    // The second bind uses the same texture name as the first.
    assertEquals(texture, gpu.calls("glBindTexture").get(1).args[1]);
    // A quarter of the way across the home screens is 90 degrees; the front view turns by half.
    assertArrayEquals(new Object[] {45.0f, 0.0f, 1.0f, 0.0f}, gpu.calls("glRotatef").get(1).args);
  }

  @Test
  public void dynamicLightingOffDrawsWithoutFog() {
    // Position 0 of dynamic lighting is off. commit stores it before the renderer loads its
    // settings.
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putInt("grid_cfg_dynamic_lighting", 0).commit();

    drawFirstFrame(gpu, rendererWithContext());

    assertFalse(enabled(gpu, GL10.GL_FOG));
  }

  @Test
  public void customColorReplacesThePresetFilter() {
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putInt("grid_cfg_color_filter_custom", 1)
        .putInt("grid_cfg_color_filter_custom_selection", Color.rgb(255, 0, 51)).commit();

    drawFirstFrame(gpu, rendererWithContext());

    FloatBuffer colors = (FloatBuffer) gpu.calls("glColorPointer").get(0).args[3];
    // rgb(255, 0, 51) divided by 255 gives 1.0, 0.0 and 0.2. Only the first vertex's red, green
    // and blue are compared.
    assertArrayEquals(new float[] {1.0f, 0.0f, 0.2f}, new float[] {colors.get(0), colors.get(1), colors.get(2)}, 1e-6f);
  }

}
