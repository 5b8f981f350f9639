package org.talbevan.android.shadylibcore.service;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import org.talbevan.android.shadylibcore.renderer.GLAbstractRenderer;

/**
 * A live wallpaper drawn by the renderer that getRenderer gives, on a GLSurfaceView that draws
 * into the wallpaper engine's surface.
 */
public abstract class GL10BaseService extends WallpaperService {

  public abstract GLAbstractRenderer getRenderer();

  @Override
  public Engine onCreateEngine() {
    return new GLEngine();
  }

  public class GLEngine extends Engine {

    private WallpaperGLSurfaceView glSurfaceView;
    private GLAbstractRenderer renderer;

    @Override
    public void onCreate(SurfaceHolder surfaceHolder) {
      super.onCreate(surfaceHolder);
      renderer = getRenderer();
      renderer.setContext(GL10BaseService.this);
      glSurfaceView = new WallpaperGLSurfaceView(GL10BaseService.this);
      glSurfaceView.setRenderer(renderer);
    }

    /**
     * The renderer this engine took in onCreate.
     */
    public GLAbstractRenderer getEngineRenderer() {
      return renderer;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
      super.onVisibilityChanged(visible);
      if (visible) {
        glSurfaceView.onResume();
      } else {
        glSurfaceView.onPause();
      }
    }

    /**
     * A swipe across the home screens, xOffset 0..1, turns the renderer by 0..360 degrees.
     */
    @Override
    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
                                 int xPixelOffset, int yPixelOffset) {
      super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
      renderer.setSwipeAngle(xOffset * 360.0f);
    }

    @Override
    public void onDestroy() {
      super.onDestroy();
      glSurfaceView.onDestroy();
    }

    /**
     * A GLSurfaceView that is never attached to a window: it draws into the engine's surface.
     */
    private class WallpaperGLSurfaceView extends GLSurfaceView {

      WallpaperGLSurfaceView(Context context) {
        super(context);
      }

      @Override
      public SurfaceHolder getHolder() {
        return getSurfaceHolder();
      }

      /**
       * Ends the GL thread, as a detach from a window would.
       */
      void onDestroy() {
        super.onDetachedFromWindow();
      }
    }
  }

}
