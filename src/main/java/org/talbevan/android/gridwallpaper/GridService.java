/*
 * Wallpaper service whose getRenderer builds a new GridRenderer on each call.
 */
package org.talbevan.android.gridwallpaper;

import org.talbevan.android.shadylibcore.renderer.GLAbstractRenderer;
import org.talbevan.android.shadylibcore.service.GL10BaseService;

public class GridService extends GL10BaseService {

  @Override
  public GLAbstractRenderer getRenderer() {
    return new GridRenderer();
  }

}
