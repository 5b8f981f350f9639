package org.talbevan.android.shadylibcore.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Buffers, colours and textures for OpenGL ES 1.
 */
public final class GLUtils {

  private GLUtils() {
  }

  /**
   * A direct, native-order buffer of size floats, at position 0.
   */
  public static FloatBuffer allocateFloatBuffer(int size) {
    return ByteBuffer.allocateDirect(size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
  }

  /**
   * A direct, native-order buffer holding the values, at position 0.
   */
  public static FloatBuffer allocateFloatBuffer(float[] values) {
    FloatBuffer buffer = allocateFloatBuffer(values.length);
    buffer.put(values);
    buffer.position(0);
    return buffer;
  }

  /**
   * {r, g, b, alpha} in 0..1 from a colour int, its own alpha left out.
   */
  public static float[] convertColorResourceToRGBA(int color, float alpha) {
    return convertColorComponentsToRGBA(Color.red(color), Color.green(color), Color.blue(color), alpha);
  }

  /**
   * {r, g, b, alpha} in 0..1 from components in 0..255.
   */
  public static float[] convertColorComponentsToRGBA(int red, int green, int blue, float alpha) {
    return new float[] {red / 255f, green / 255f, blue / 255f, alpha};
  }

  /**
   * The drawable at its own size, unscaled by the screen density.
   */
  public static Bitmap loadBitmap(Context context, int drawableId) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inScaled = false;
    return BitmapFactory.decodeResource(context.getResources(), drawableId, options);
  }

  /**
   * Generates a texture name, binds it, sets the filter for minifying and magnifying and uploads
   * the bitmap into it.
   */
  public static int GL10_generateTexture2D(GL10 gl, Bitmap bitmap, int filter) {
    int[] textures = new int[1];
    gl.glGenTextures(1, textures, 0);
    gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, filter);
    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, filter);
    android.opengl.GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
    return textures[0];
  }

}
