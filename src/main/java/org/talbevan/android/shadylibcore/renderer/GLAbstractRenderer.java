package org.talbevan.android.shadylibcore.renderer;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * A renderer run by GL10BaseService: it gets the service as its context and the home-screen swipe
 * as an angle in degrees.
 */
public abstract class GLAbstractRenderer implements GLSurfaceView.Renderer {

  protected Context context;
  protected float swipeAngle;

  public void setContext(Context context) {
    this.context = context;
  }

  public void setSwipeAngle(float swipeAngle) {
    this.swipeAngle = swipeAngle;
  }

}
