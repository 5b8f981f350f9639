package org.talbevan.android.gridwallpaper;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLU;
import android.preference.PreferenceManager;

import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.talbevan.android.gridwallpaper.model.Configuration;
import org.talbevan.android.gridwallpaper.objects.Grid;
import org.talbevan.android.shadylibcore.configuration.ConfigManager;
import org.talbevan.android.shadylibcore.renderer.GL10BaseRenderer;
import org.talbevan.android.shadylibcore.renderer.GLUtils;

/**
 * Draws the Grid with one texture, a color filter and optional linear fog; settings are read when
 * the surface is created.
 */
public class GridRenderer extends GL10BaseRenderer {

  private static final float[] FOG_COLOR = {0.0f, 0.0f, 0.0f, 1.0f};

  private ConfigManager configManager;
  private Grid grid;
  private int textureId;

  /**
   * Init gl options
   */
  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    // Config is rebuilt and reloaded on each surface creation, so changed settings apply once the
    // surface is recreated.
    super.onSurfaceCreated(gl, config);

    // Init configuration
    configManager = ConfigManager.getInstance(PreferenceManager.getDefaultSharedPreferences(context));
    configManager.initConfig(Configuration.buildConfiguration(context));
    configManager.loadConfig();

    // Texture options
    int textureSelected = (Integer) configManager.getConfig().getParamById(
        Configuration.TEXTURE_OPTIONS_ID).getValueSelectedObject();

    // Detail level parameters
    int detailLevelObj = (Integer) configManager.getConfig().getParamById(Configuration.DETAIL_LEVEL_ID)
        .getValueSelectedObject();
    // detailLevel is the selected position and detailLevelObj its value: the default position 2
    // gives 24.
    int detailLevel = configManager.getConfig().getParamById(Configuration.DETAIL_LEVEL_ID)
        .getValueSelected();

    int colorFilterSelected = (Integer) configManager.getConfig().getParamById(Configuration.COLOR_FILTERS_ID)
        .getValueSelectedObject();

    // Whether the custom color filter is used
    int customColorFilterSelected = (Integer) configManager.getConfig().getParamById(
        Configuration.COLOR_FILTER_CUSTOM_ID).getValueSelectedObject();

    // The picked custom color is kept under the code plus "_selection"; with none stored, -1 gives
    // 255 for red, green and blue, which is white.
    int customColorFilterColorSelection = configManager.getPreferences().getInt(
        Configuration.COLOR_FILTER_CUSTOM_CODE + "_selection", -1);

    // Alpha values for texture
    float alphaProcessing = (Float) configManager.getConfig().getParamById(
        Configuration.ALPHA_PROCESSING_ID).getValueSelectedObject();

    float[] colorfilter = GLUtils.convertColorResourceToRGBA(context.getResources().getColor(colorFilterSelected),
        alphaProcessing);

    // Set Colorfilter as custom value selected in pickercolor
    if (customColorFilterSelected == 1) {
      // Custom value 1 replaces the preset filter color; alpha still comes from alpha processing.
      colorfilter = GLUtils.convertColorComponentsToRGBA(
          Color.red(customColorFilterColorSelection),
          Color.green(customColorFilterColorSelection),
          Color.blue(customColorFilterColorSelection),
          alphaProcessing);
    }

    // Load texture
    Bitmap bitmap = GLUtils.loadBitmap(context, textureSelected);

    // Generate texture
    this.textureId = GLUtils.GL10_generateTexture2D(gl, bitmap, GL10.GL_LINEAR);

    grid = new Grid(detailLevelObj,
        (Float) configManager.getConfig().getParamById(Configuration.AMPLITUDE_FACTOR_ID).getValueSelectedObject(),
        (Float) configManager.getConfig().getParamById(Configuration.MOTION_SPEED_ID).getValueSelectedObject(),
        (Integer) configManager.getConfig().getParamById(Configuration.RENDERING_MODE_ID).getValueSelectedObject(),
        (Integer) configManager.getConfig().getParamById(Configuration.VIEW_PERSPECTIVE_ID).getValueSelectedObject(),
        colorfilter,
        (Float) configManager.getConfig().getParamById(Configuration.CELL_DISTANCE_ID).getValueSelectedObject(),
        (Integer) configManager.getConfig().getParamById(Configuration.DYNAMIC_LIGHTING_ID).getValueSelectedObject());

    // Black background
    gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
    gl.glClearDepthf(1.0f);

    gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

    // Enable Smooth Shading, default not really needed.
    gl.glShadeModel(GL10.GL_SMOOTH);

    /*
     * * Fog section
     */

    // Fog values
    FloatBuffer fogColorBuffer = GLUtils.allocateFloatBuffer(FOG_COLOR);

    // Linear Fog Mode, other choices are GL.GL_EXP and GL.GL_EXP2
    gl.glFogf(GL10.GL_FOG_MODE, GL10.GL_LINEAR);

    // Fog Hint: don't care
    gl.glHint(GL10.GL_FOG_HINT, GL10.GL_DONT_CARE);

    // Detail level
    float factor = detailLevel + 1;

    // Detail level
    factor *= 4.0f;

    // Fog start depends on detail level
    gl.glFogf(GL10.GL_FOG_START, detailLevelObj - factor);

    // Depends of detail Level
    gl.glFogf(GL10.GL_FOG_END, detailLevelObj);

    // Fog runs from value - (position+1)*4 up to value: position 2 (24) fades from 12 to 24,
    // position 0 (8) from 4 to 8. Density only matters for GL_EXP and GL_EXP2, not for the linear
    // mode set above.
    gl.glFogf(GL10.GL_FOG_DENSITY, 1.0f);

    // Fog color
    gl.glFogfv(GL10.GL_FOG_COLOR, fogColorBuffer);

    // Blending function
    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
  }

  /**
   * 45 degree vertical field of view with near plane 0.1 and far plane 100; the zero-height guard
   * keeps the aspect division finite.
   */
  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height) {
    super.onSurfaceChanged(gl, width, height);

    // Avoid division by 0 by trying to calculate the new aspect ratio
    if (height == 0) {
      height = 1;
    }

    // Sets the current view port to the new size.
    gl.glViewport(0, 0, width, height);

    // Select the projection matrix
    gl.glMatrixMode(GL10.GL_PROJECTION);

    // Reset the projection matrix
    gl.glLoadIdentity();

    // Calculate the aspect ratio of the window
    GLU.gluPerspective(gl, 45.0f, (float) width / height, 0.1f, 100.0f);

    // Select the modelview matrix
    gl.glMatrixMode(GL10.GL_MODELVIEW);

    // Reset the modelview matrix
    gl.glLoadIdentity();
  }

  @Override
  public void onDrawFrame(GL10 gl) {
    super.onDrawFrame(gl);

    // Clear screen and depth buffer
    gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

    // Reset the modelview matrix
    gl.glLoadIdentity();

    // Fog is on only when dynamic lighting's value is 1; the value is looked up every frame.
    int lighting = (Integer) configManager.getConfig().getParamById(Configuration.DYNAMIC_LIGHTING_ID)
        .getValueSelectedObject();

    /*
     * Constant render
     */
    // Enable textures
    gl.glEnable(GL10.GL_TEXTURE_2D);

    // Enable fog
    if (lighting == 1) {
      gl.glEnable(GL10.GL_FOG);
    }

    // The texture generated in onSurfaceCreated is bound every frame before the grid draws.
    gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);

    // Grid draw
    grid.draw(gl, this.swipeAngle);

    // Disable Texture and fog
    gl.glDisable(GL10.GL_TEXTURE_2D);
    // Fog, blend and depth test end each frame disabled; texture and fog are enabled again at the
    // start of the next frame.
    gl.glDisable(GL10.GL_FOG);
    gl.glDisable(GL10.GL_BLEND);
    gl.glDisable(GL10.GL_DEPTH_TEST);
  }

}
