package org.talbevan.android.shadylibcore.renderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The base of OpenGL ES 1 renderers; subclasses do their own set-up and drawing after calling
 * these.
 */
public abstract class GL10BaseRenderer extends GLAbstractRenderer {

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
  }

  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height) {
  }

  @Override
  public void onDrawFrame(GL10 gl) {
  }

}
