package org.talbevan.android.gridwallpaper;

import static org.junit.Assert.assertEquals;

import java.nio.FloatBuffer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.talbevan.android.gridwallpaper.objects.Grid;

import gpu.GL10StandIn;

@RunWith(RobolectricTestRunner.class)
public class GridTest {

  private static final float[] WHITE = {1.0f, 1.0f, 1.0f, 1.0f};

  private final GL10StandIn gpu = new GL10StandIn();

  @Before
  public void updateHeightsInline() {
    // The heights of the next frame are computed right away instead of on an AsyncTask.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
  }

  /**
   * Draws the grid and returns its vertex array: x, y (the height), z for six vertices a cell.
   */
  private FloatBuffer draw(Grid grid) {
    gpu.clear();
    grid.draw(gpu.gl, 0);
    return (FloatBuffer) gpu.calls("glVertexPointer").get(0).args[3];
  }

  /**
   * Height of a cell's corner: 0 (x, z), 1 (x+1, z), 2 (x, z+1), 3 (x+1, z+1).
   */
  private static float corner(FloatBuffer vertices, int cell, int corner) {
    int[] vertex = {0, 1, 2, 4};
    return vertices.get(cell * 18 + vertex[corner] * 3 + 1);
  }

  @Test
  public void everyModeAndPerspectiveDrawsAJoinedSurface() {
    int width = 5;
    // Mode 5 is unknown and falls back to random.
    for (int mode = 0; mode <= 5; mode++) {
      Grid grid = new Grid(width, 0.3f, 0.05f, mode, mode % 3, WHITE, 0.5f, 1);
      FloatBuffer vertices = draw(grid);

      assertEquals(width * width * 6, gpu.calls("glDrawArrays").get(0).args[2]);
      for (int cell = 0; cell < width * width; cell++) {
        // Both triangles of a cell meet at corners 1 and 2.
        assertEquals(corner(vertices, cell, 1), vertices.get(cell * 18 + 10), 0);
        assertEquals(corner(vertices, cell, 2), vertices.get(cell * 18 + 16), 0);
        if (cell % width < width - 1) {
          assertEquals("mode " + mode, corner(vertices, cell, 1), corner(vertices, cell + 1, 0), 0);
          assertEquals("mode " + mode, corner(vertices, cell, 3), corner(vertices, cell + 1, 2), 0);
        }
        if (cell < width * (width - 1)) {
          assertEquals("mode " + mode, corner(vertices, cell, 2), corner(vertices, cell + width, 0), 0);
          assertEquals("mode " + mode, corner(vertices, cell, 3), corner(vertices, cell + width, 1), 0);
        }
      }
    }
  }

  @Test
  public void heightsMoveOnByTheMotionSpeedEachFrame() {
    // Sine along x starts the first corner's phase at 0, and its height is (sin(phase) + 1.75) * 0.2.
    // Each draw moves the phase on for the next frame.
    Grid grid = new Grid(3, 0.2f, 0.5f, 1, 0, WHITE, 0.0f, 0);

    for (int frame = 1; frame <= 3; frame++) {
      assertEquals((Math.sin(frame * 0.5) + 1.75) * 0.2, corner(draw(grid), 0, 0), 1e-6);
    }
  }

  @Test
  public void aFrameWaitsForTheBackgroundUpdateThatIsSlowerThanIt() {
    ScheduledExecutorService slowThread = Executors.newSingleThreadScheduledExecutor();
    ShadowPausedAsyncTask.overrideExecutor(update -> slowThread.schedule(update, 100, TimeUnit.MILLISECONDS));
    Grid grid = new Grid(3, 0.2f, 0.5f, 1, 0, WHITE, 0.0f, 0);

    // Each frame draws the heights of the update before it, and only those.
    for (int frame = 1; frame <= 3; frame++) {
      assertEquals((Math.sin((frame - 1) * 0.5) + 1.75) * 0.2, corner(draw(grid), 0, 0), 1e-6);
    }
    slowThread.shutdown();
  }

  @Test
  public void mandelbrotCellsThatEscapeTakePhaseOne() {
    // Row 0, column 0 lies far outside the set; with no motion its phase stays 1.
    Grid grid = new Grid(5, 0.2f, 0.0f, 4, 0, WHITE, 0.0f, 0);

    assertEquals((Math.sin(1.0) + 1.75) * 0.2, corner(draw(grid), 0, 0), 1e-6);
  }

}
