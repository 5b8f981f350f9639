/*
 * Builds and animates a square mesh of cells for a GL10 scene, where each cell is two triangles
 * whose four corner heights come from per-corner phases. The constructor lays out a flat mesh in
 * three parallel float buffers and fills a phase buffer with a pattern chosen by rendering mode.
 * It then computes the first heights. Each draw waits for the pending height update, draws every
 * triangle from the shared buffers, and then starts the next update. That update turns phases into
 * heights with a sine, optionally writes them into vertex alpha, and advances every phase by the
 * motion speed. Neighbouring cells copy their shared corner phases, so the surface stays joined.
 */
package org.talbevan.android.gridwallpaper.objects;

import android.os.AsyncTask;
import android.os.Build;

import java.nio.FloatBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.talbevan.android.gridwallpaper.model.Configuration;
import org.talbevan.android.shadylibcore.renderer.GLUtils;

public class Grid {

    /**
     * height is always set equal to width because the constructor takes one size, so the grid is
     * square; code that swaps the two, such as the Mandelbrot coordinates, depends on that.
     */
    private int width, height;
    private float cellDistance;
    private float[] colorFilter;
    private float amplitudeFactor, motionSpeed;
    private int renderingMode, viewPerspective, dynamicLighting;

    /**
     * Layouts per cell c = row * width + column: vertexBuffer has 6 xyz vertices from c*18,
     * colorBuffer 6 RGBA from c*24, textureBuffer 6 UV pairs from c*12, heightBuffer 4 corner
     * phases from c*4 (corner 0 at (x,z), 1 at (x+1,z), 2 at (x,z+1), 3 at (x+1,z+1)).
     */
    private FloatBuffer heightBuffer, vertexBuffer, colorBuffer, textureBuffer;
    /**
     * Latest background update, or null until the first asynchronous one; draw joins it before GL
     * reads the buffers.
     */
    private AsyncTask<Void, Void, Void> updateTask;

    public Grid(int width, float amplitudeFactor, float motionSpeed, int renderingMode, int viewPerspective,
                float[] colorFilter, float cellDistance, int dynamicLighting) {
        this.width = width;
        this.height = width;
        this.cellDistance = cellDistance;
        this.amplitudeFactor = amplitudeFactor;
        this.motionSpeed = motionSpeed;
        this.renderingMode = renderingMode;
        this.viewPerspective = viewPerspective;
        this.colorFilter = colorFilter;
        this.dynamicLighting = dynamicLighting;
        // Six vertices per cell, two triangles without sharing; width 10 gives 100 cells and 1800
        // vertex floats.
        vertexBuffer = GLUtils.allocateFloatBuffer(this.width * this.height * 3 * 6);
        colorBuffer = GLUtils.allocateFloatBuffer(this.width * this.height * 4 * 6);
        textureBuffer = GLUtils.allocateFloatBuffer(this.width * this.height * 2 * 6);

        // Four phases per cell, one per corner; corners shared with a neighbour hold equal values.
        heightBuffer = GLUtils.allocateFloatBuffer(this.width * this.height * 1 * 4);
        // init must come before the pattern and the first update, because the update rewrites only
        // the y and alpha of the vertices init laid out.
        init(this.width, this.height, this.cellDistance, this.colorFilter);
        // Any unknown mode falls through default into the random pattern; the numeric arguments
        // are phase step, ripple mesh or zoom.
        switch (this.renderingMode) {
            default:
            case Configuration.RENDERING_MODE_RANDOM:
                generateRandomHeightMap(this.width, this.height);
                break;
            case Configuration.RENDERING_MODE_SINEWAVE_X:
                generateSineWaveHeightMapX(this.width, this.height, 10);
                break;
            case Configuration.RENDERING_MODE_SINEWAVE_Z:
                generateSineWaveHeightMapZ(this.width, this.height, 10);
                break;
            case Configuration.RENDERING_MODE_RIPPLE:
                generateRippleHeightMap(this.width, this.height, 6);
                break;
            case Configuration.RENDERING_MODE_MANDELBROT:
                generateMandelbrotHeightMap(this.width, this.height, 0.5);
                break;

        }

        // One synchronous update so the very first draw already has heights, before any task
        // exists.
        updateSineObject(this.width, this.height, 0.5f, amplitudeFactor, this.motionSpeed,
                this.colorFilter, this.dynamicLighting);

    }

    /**
     * Lays every cell flat at y 0 with uniform colour colorFilter and unit texture coordinates;
     * cell (i, j) spans x from j plus j gaps of cellDistance, and likewise z from row i.
     */
    private void init(int width, int height, float cellDistance, float[] colorFilter) {

        vertexBuffer.position(0);
        colorBuffer.position(0);
        textureBuffer.position(0);

        float x = 0, y = 0;
        // spacing between cells accumulates along each axis
        float offsetY = 0;

        for (int i = 0; i < height; i++) {
            y = i;
            float offsetX = 0;
            for (int j = 0; j < width; j++) {
                // Vertex order per cell is corners 0,1,2 then 1,3,2; updateSineObject writes
                // heights by these fixed offsets, so reordering here breaks the surface.
                x = j;

                //First
                //1
                vertexBuffer.put(x + offsetX);
                vertexBuffer.put(0);
                vertexBuffer.put(y + offsetY);

                colorBuffer.put(colorFilter[0]);
                colorBuffer.put(colorFilter[1]);
                colorBuffer.put(colorFilter[2]);
                colorBuffer.put(colorFilter[3]);

                textureBuffer.put(0f);
                textureBuffer.put(0f);

                //2
                vertexBuffer.put((x + 1) + offsetX);
                vertexBuffer.put(0);
                vertexBuffer.put(y + offsetY);

                colorBuffer.put(colorFilter[0]);
                colorBuffer.put(colorFilter[1]);
                colorBuffer.put(colorFilter[2]);
                colorBuffer.put(colorFilter[3]);

                textureBuffer.put(1f);
                textureBuffer.put(0f);

                //3
                vertexBuffer.put(x + offsetX);
                vertexBuffer.put(0);
                vertexBuffer.put((y + 1) + offsetY);

                colorBuffer.put(colorFilter[0]);
                colorBuffer.put(colorFilter[1]);
                colorBuffer.put(colorFilter[2]);
                colorBuffer.put(colorFilter[3]);

                textureBuffer.put(0f);
                textureBuffer.put(1f);

                //Second
                //1
                vertexBuffer.put((x + 1) + offsetX);
                vertexBuffer.put(0);
                vertexBuffer.put((y) + offsetY);

                colorBuffer.put(colorFilter[0]);
                colorBuffer.put(colorFilter[1]);
                colorBuffer.put(colorFilter[2]);
                colorBuffer.put(colorFilter[3]);

                textureBuffer.put(1f);
                textureBuffer.put(0f);

                //2
                vertexBuffer.put((x + 1) + offsetX);
                vertexBuffer.put(0);
                vertexBuffer.put((y + 1) + offsetY);

                colorBuffer.put(colorFilter[0]);
                colorBuffer.put(colorFilter[1]);
                colorBuffer.put(colorFilter[2]);
                colorBuffer.put(colorFilter[3]);

                textureBuffer.put(1f);
                textureBuffer.put(1f);

                //3
                vertexBuffer.put((x) + offsetX);
                vertexBuffer.put(0);
                vertexBuffer.put((y + 1) + offsetY);

                colorBuffer.put(colorFilter[0]);
                colorBuffer.put(colorFilter[1]);
                colorBuffer.put(colorFilter[2]);
                colorBuffer.put(colorFilter[3]);

                textureBuffer.put(0f);
                textureBuffer.put(1f);

                // With cellDistance 0.5, column 2 starts at x 2 + 1.0 = 3.0 and ends at 4.0, and
                // column 3 starts at 4.5, leaving a 0.5 gap.
                offsetX += cellDistance;
            }
            offsetY += cellDistance;
        }
        // GL pointer calls read from the buffer's current position, so all three rewind to 0;
        // later updates use absolute puts and leave positions there.
        vertexBuffer.position(0);
        colorBuffer.position(0);
        textureBuffer.position(0);
    }

    public void draw(GL10 gl, float rotationAngle) {
        // The last frame's background update finishes before its buffers are drawn, so at most
        // one runs at a time and none writes while GL reads.
        if (updateTask != null) {
            try {
                // Blocks the GL thread until the task ends; a failure or interruption is rethrown
                // unchecked and ends the frame.
                updateTask.get();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);

        // Only an alpha of exactly 1.0 counts as opaque and gets depth testing; any other alpha
        // draws with blending and no depth test.
        if (colorFilter[3] == 1.0f)
            gl.glEnable(GL10.GL_DEPTH_TEST);
        else
            gl.glEnable(GL10.GL_BLEND);

        // Centering offset from size and gaps: width 10 and cellDistance 0.5 give (-10 - 2 - 5.5)
        // / 2 = -8.75; ty is the same value and also pushes the grid back along z.
        float tx = (-width - 2 - cellDistance * (width + 1)) / 2;
        float ty = (-height - 2 - cellDistance * (height + 1)) / 2;

        // Resets the current matrix so the rotations below do not pile up from frame to frame.
        gl.glLoadIdentity();

        // Read bottom-up for vertices: the last translate centres the grid on the origin, the
        // rotations tilt and spin it, and the first translate moves it ty along z.
        switch (viewPerspective) {
            // Top view tilts 90 degrees about x to look straight down and spins by the full angle
            // about y.
            case Configuration.VIEW_PERSPECTIVE_TOP:
                gl.glTranslatef(0.0f, 0.0f, ty);
                gl.glRotatef(90.0f, 1, 0, 0);
                gl.glRotatef(rotationAngle, 0, 1, 0);
                gl.glTranslatef(tx, 0, ty);
                break;
            // Isometric view tilts 40 degrees about x and -40 about z, then spins by half the
            // angle about z.
            case Configuration.VIEW_PERSPECTIVE_ISOMETRIC:
                gl.glTranslatef(0.0f, 0.0f, ty);
                gl.glRotatef(40.0f, 1, 0, 0);
                gl.glRotatef(-40.0f, 0, 0, 1);
                gl.glRotatef(rotationAngle / 2, 0, 0, 1);
                gl.glTranslatef(tx, 0, ty);
                break;
            // Any other perspective tilts 15 degrees, spins by half the angle about y and lowers
            // the grid by 1.
            default:
                gl.glTranslatef(0.0f, 0.0f, ty);
                gl.glRotatef(15.0f, 1, 0, 0);
                gl.glRotatef(rotationAngle / 2, 0, 1, 0);
                gl.glTranslatef(tx, -1, ty);
                break;
        }
        // Vertex count is six per cell, matching what init wrote.
        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, width * 6 * height);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        // Both are disabled because the branch above enabled only one of them.
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glDisable(GL10.GL_BLEND);

        // From API 11 the next frame's heights are computed in the background while this frame is
        // shown; older versions compute them here, before draw returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            updateSineObjectAsync(width, height, 0.5f, amplitudeFactor, motionSpeed, colorFilter, dynamicLighting);
        } else {
            updateSineObject(width, height, 0.5f, amplitudeFactor, motionSpeed, colorFilter, dynamicLighting);
        }

    }

    /**
     * Starts a new AsyncTask on every call and returns at once; the next draw waits for it.
     */
    private void updateSineObjectAsync(final int width, final int height, final float amplitudeBase, final float amplitudeFactor, final float speed,
                                       final float[] colorFilter, final int dynamicLighting) {
        // Captures the current arguments; the task writes the same buffers that draw reads, which
        // is why draw joins it first.
        updateTask = new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {
                updateSineObject(width, height, amplitudeBase, amplitudeFactor, speed, colorFilter, dynamicLighting);
                return null;
            }
        }.execute();
    }

    /**
     * Height per corner is (sin(phase) + 1 + 1.5 * amplitudeBase) * amplitudeFactor; with base 0.5
     * it ranges from 0.75 to 2.75 times the factor, e.g. phase 0 gives 1.75 * factor.
     */
    private void updateSineObject(int width, int height, float amplitudeBase, float amplitudeFactor, float speed,
                                  float[] colorFilter, int dynamicLighting) {
        float phase0, phase1, phase2, phase3;
        float sinValue0, sinValue1, sinValue2, sinValue3;

        for (int i = 0; i < width * height; i++) {

            //Get Value
            phase0 = heightBuffer.get(i * 4 + 0);
            phase1 = heightBuffer.get(i * 4 + 1);
            phase2 = heightBuffer.get(i * 4 + 2);
            phase3 = heightBuffer.get(i * 4 + 3);

            sinValue0 = (float) (Math.sin(phase0) + 1.0f + 1.5f * amplitudeBase) * amplitudeFactor;
            sinValue1 = (float) (Math.sin(phase1) + 1.0f + 1.5f * amplitudeBase) * amplitudeFactor;
            sinValue2 = (float) (Math.sin(phase2) + 1.0f + 1.5f * amplitudeBase) * amplitudeFactor;
            sinValue3 = (float) (Math.sin(phase3) + 1.0f + 1.5f * amplitudeBase) * amplitudeFactor;

            //Modify Height

            vertexBuffer.put(i * 6 * 3 + 1, sinValue0);
            vertexBuffer.put(i * 6 * 3 + 4, sinValue1);
            vertexBuffer.put(i * 6 * 3 + 7, sinValue2);

            vertexBuffer.put(i * 6 * 3 + 10, sinValue1);
            vertexBuffer.put(i * 6 * 3 + 13, sinValue3);
            vertexBuffer.put(i * 6 * 3 + 16, sinValue2);

            // Only a setting of exactly 1 makes brightness follow height, by scaling each vertex
            // alpha (offset 4k + 3) with the filter alpha; otherwise alpha keeps the value init
            // set.
            if (dynamicLighting == 1) {
                colorBuffer.put(i * 6 * 4 + 3, sinValue0 * colorFilter[3]);
                colorBuffer.put(i * 6 * 4 + 7, sinValue1 * colorFilter[3]);
                colorBuffer.put(i * 6 * 4 + 11, sinValue2 * colorFilter[3]);

                colorBuffer.put(i * 6 * 4 + 15, sinValue1 * colorFilter[3]);
                colorBuffer.put(i * 6 * 4 + 19, sinValue3 * colorFilter[3]);
                colorBuffer.put(i * 6 * 4 + 23, sinValue2 * colorFilter[3]);
            }

            // Phases are advanced in place by speed, so each update moves the wave; the phase
            // values keep growing from frame to frame.
            heightBuffer.put(i * 4, phase0 + speed);
            heightBuffer.put(i * 4 + 1, phase1 + speed);
            heightBuffer.put(i * 4 + 2, phase2 + speed);
            heightBuffer.put(i * 4 + 3, phase3 + speed);
        }
    }

    private int getRandom(int start, int end) {
        // Returns an integer from start inclusive to end exclusive, using a new Random each call;
        // end must exceed start.
        return new Random().nextInt(end - start) + start;
    }

    /**
     * Each corner gets a random whole number from 0 to 359 as its starting phase, except corners
     * already owned by the left or upper neighbour, which are copied so shared corners move
     * together.
     */
    private void generateRandomHeightMap(int width, int height) {
        heightBuffer.position(0);

        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                if (i == 0) {
                    if (j == 0) {
                        heightBuffer.put(getRandom(0, 360));
                        heightBuffer.put(getRandom(0, 360));
                        heightBuffer.put(getRandom(0, 360));
                        heightBuffer.put(getRandom(0, 360));
                    } else {
                        // First row: corners 0 and 2 repeat the left cell's corners 1 and 3, read
                        // by absolute index while relative puts append.
                        heightBuffer.put(heightBuffer.get((j - 1) * 4 + 1));
                        heightBuffer.put(getRandom(0, 360));
                        heightBuffer.put(heightBuffer.get((j - 1) * 4 + 3));
                        heightBuffer.put(getRandom(0, 360));
                    }
                } else {
                    if (j == 0) {
                        // First column of a later row: corners 0 and 1 repeat corners 2 and 3 of
                        // the cell directly before it in the previous row.
                        heightBuffer.put(heightBuffer.get((i - 1) * width * 4 + 2));
                        heightBuffer.put(heightBuffer.get((i - 1) * width * 4 + 3));
                        heightBuffer.put(getRandom(0, 360));
                        heightBuffer.put(getRandom(0, 360));
                    } else {
                        // Inner cells take corners 0 and 1 from the previous row's cell and corner
                        // 2 from the left cell's corner 3, so only corner 3 is fresh.
                        heightBuffer.put(heightBuffer.get((i - 1) * width * 4 + j * 4 + 2));
                        heightBuffer.put(heightBuffer.get((i - 1) * width * 4 + j * 4 + 3));
                        heightBuffer.put(heightBuffer.get((i) * width * 4 + (j - 1) * 4 + 3));
                        heightBuffer.put(getRandom(0, 360));
                    }
                }
            }
        }
        heightBuffer.position(0);
    }

    /**
     * Phases depend on column only, since phase resets to 0 each row, so the wave runs along x;
     * new corners use phase plus mesh or twice mesh, and shared ones are copied as in the random
     * pattern.
     */
    private void generateSineWaveHeightMapX(int width, int height, float mesh) {
        float phase = 0;
        heightBuffer.position(0);

        for (int i = 0; i < height; i++) {
            phase = 0;
            for (int j = 0; j < width; j++) {
                if (i == 0) {
                    if (j == 0) {
                        heightBuffer.put(phase);
                        heightBuffer.put(phase + mesh);
                        heightBuffer.put(phase);
                        heightBuffer.put(phase + mesh);
                    } else {
                        heightBuffer.put(heightBuffer.get((j - 1) * 4 + 1));
                        heightBuffer.put(phase + 2 * mesh);
                        heightBuffer.put(heightBuffer.get((j - 1) * 4 + 3));
                        heightBuffer.put(phase + 2 * mesh);
                    }
                } else {
                    if (j == 0) {
                        heightBuffer.put(heightBuffer.get((i - 1) * width * 4 + 2));
                        heightBuffer.put(heightBuffer.get((i - 1) * width * 4 + 3));
                        heightBuffer.put(phase);
                        heightBuffer.put(phase + mesh);
                    } else {
                        heightBuffer.put(heightBuffer.get((i - 1) * width * 4 + j * 4 + 2));
                        heightBuffer.put(heightBuffer.get((i - 1) * width * 4 + j * 4 + 3));
                        heightBuffer.put(heightBuffer.get((i) * width * 4 + (j - 1) * 4 + 3));
                        heightBuffer.put(phase + 2 * mesh);
                    }
                }
                // Column j starts with phase 2 * mesh * j; with mesh 10, column 1 starts at 20 and
                // its fresh corners get 40.
                phase += 2 * mesh;
            }
        }
        heightBuffer.position(0);
    }

    /**
     * Like the x pattern, except phase is not reset per row and rises after each row, so the fresh
     * corners of a row share one base phase.
     */
    private void generateSineWaveHeightMapZ(int width, int height, float mesh) {
        float phase = 0;
        heightBuffer.position(0);

        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                if (i == 0) {
                    if (j == 0) {
                        heightBuffer.put(phase);
                        heightBuffer.put(phase + mesh);
                        heightBuffer.put(phase);
                        heightBuffer.put(phase + mesh);
                    } else {
                        heightBuffer.put(heightBuffer.get((j - 1) * 4 + 1));
                        heightBuffer.put(phase + 2 * mesh);
                        heightBuffer.put(heightBuffer.get((j - 1) * 4 + 3));
                        heightBuffer.put(phase + 2 * mesh);
                    }
                } else {
                    if (j == 0) {
                        heightBuffer.put(heightBuffer.get((i - 1) * width * 4 + 2));
                        heightBuffer.put(heightBuffer.get((i - 1) * width * 4 + 3));
                        heightBuffer.put(phase);
                        heightBuffer.put(phase + mesh);
                    } else {
                        heightBuffer.put(heightBuffer.get((i - 1) * width * 4 + j * 4 + 2));
                        heightBuffer.put(heightBuffer.get((i - 1) * width * 4 + j * 4 + 3));
                        heightBuffer.put(heightBuffer.get((i) * width * 4 + (j - 1) * 4 + 3));
                        heightBuffer.put(phase + 2 * mesh);
                    }
                }
            }
            // Row i uses base phase 2 * mesh * i; with mesh 10, row 2 has base 40.
            phase += 2 * mesh;
        }
        heightBuffer.position(0);
    }

    /**
     * Phase comes from a distance-like value of the cell's position in its quadrant, with shared
     * corners copied; the mesh argument is not read.
     */
    private void generateRippleHeightMap(int width, int height, float mesh) {
        heightBuffer.position(0);
        float value;

        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int xDist = 0, yDist = 0;
                // Left half uses width - j and right half uses j, likewise for rows; width 4 gives
                // xDist 4, 3, 2, 3 for columns 0 to 3, and an odd width puts its middle column in
                // the right half.
                if (j >= 0 && j < width / 2 && i >= 0 && i < height / 2) {
                    xDist = width - j;
                    yDist = height - i;
                } else if (j >= width / 2 && j < width && i >= 0 && i < height / 2) {
                    xDist = j;
                    yDist = height - i;
                } else if (j >= 0 && j < width / 2 && i >= height / 2 && i < height) {
                    xDist = width - j;
                    yDist = i;
                } else if (j >= width / 2 && j < width && i >= height / 2 && i < height) {
                    xDist = j;
                    yDist = i;
                }

                // Cell (0,0) on a 4 by 4 grid gives sqrt(16 + 16), about 5.66, as its phase.
                value = (float) Math.sqrt(xDist * xDist + yDist * yDist);
                if (i == 0) {
                    if (j == 0) {
                        heightBuffer.put(value);
                        heightBuffer.put(value);
                        heightBuffer.put(value);
                        heightBuffer.put(value);
                    } else {
                        heightBuffer.put(heightBuffer.get((j - 1) * 4 + 1));
                        heightBuffer.put(value);
                        heightBuffer.put(heightBuffer.get((j - 1) * 4 + 3));
                        heightBuffer.put(value);
                    }
                } else {
                    if (j == 0) {
                        heightBuffer.put(heightBuffer.get((i - 1) * width * 4 + 2));
                        heightBuffer.put(heightBuffer.get((i - 1) * width * 4 + 3));
                        heightBuffer.put(value);
                        heightBuffer.put(value);
                    } else {
                        heightBuffer.put(heightBuffer.get((i - 1) * width * 4 + j * 4 + 2));
                        heightBuffer.put(heightBuffer.get((i - 1) * width * 4 + j * 4 + 3));
                        heightBuffer.put(heightBuffer.get((i) * width * 4 + (j - 1) * 4 + 3));
                        heightBuffer.put(value);
                    }
                }
            }
        }
        heightBuffer.position(0);
    }

    /**
     * Phase per cell comes from a Mandelbrot-style escape test at a point derived from the cell,
     * giving values from 0 to 1.
     */
    private void generateMandelbrotHeightMap(int width, int height, double zoom) {
        heightBuffer.position(0);
        float value;
        double cx, cy;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {

                // Row maps to cy and column to cx, scaled by 3 / zoom (6 at zoom 0.5); width 10,
                // cell (0,0) gives cy (-0.3 - 0.5) * 6 = -4.8 and cx -0.5 * 6 = -3.
                cy = (i - 3.0f) / width - 0.5f;
                cy = cy / zoom * 3;
                cx = (float) j / height - 0.5f;
                cx = cx / zoom * 3;
                double x = 0;
                double y = 0;
                int iter = 1;
                // At most 99 iterations of z = z^2 + c with x as real part; once |z|^2 exceeds
                // 100, iter jumps past the limit to end the loop.
                while (iter < 100) {
                    double xtemp = x * x - y * y + cy;
                    y = 2 * x * y + cx;
                    x = xtemp;
                    if (x * x + y * y > 100) {
                        iter = 999999;
                    }
                    iter++;
                }
                // Escaped points get 1.0; the rest get |z|^2 / 100, at most 1, since the last
                // check kept it at 100 or less. The cell (0,0) example escapes on its second step.
                if (iter > 100) {
                    value = 1.0f;
                } else {
                    value = (float) ((x * x + y * y) / 100.0);
                }
                // Same corner sharing as the other patterns: only corners not owned by the left or
                // upper neighbour take this cell's value.
                if (i == 0) {
                    if (j == 0) {
                        heightBuffer.put(value);
                        heightBuffer.put(value);
                        heightBuffer.put(value);
                        heightBuffer.put(value);
                    } else {
                        heightBuffer.put(heightBuffer.get((j - 1) * 4 + 1));
                        heightBuffer.put(value);
                        heightBuffer.put(heightBuffer.get((j - 1) * 4 + 3));
                        heightBuffer.put(value);
                    }
                } else {
                    if (j == 0) {
                        heightBuffer.put(heightBuffer.get((i - 1) * width * 4 + 2));
                        heightBuffer.put(heightBuffer.get((i - 1) * width * 4 + 3));
                        heightBuffer.put(value);
                        heightBuffer.put(value);
                    } else {
                        heightBuffer.put(heightBuffer.get((i - 1) * width * 4 + j * 4 + 2));
                        heightBuffer.put(heightBuffer.get((i - 1) * width * 4 + j * 4 + 3));
                        heightBuffer.put(heightBuffer.get((i) * width * 4 + (j - 1) * 4 + 3));
                        heightBuffer.put(value);
                    }
                }
            }
        }
        heightBuffer.position(0);
    }
}
