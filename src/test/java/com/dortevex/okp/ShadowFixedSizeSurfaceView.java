/*
 * A Robolectric shadow for GLSurfaceView whose getHolder gives one holder per view, and that
 * holder records the width and height of the last setFixedSize call.
 */
package com.dortevex.okp;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

/**
 * Robolectric's GL surface holder drops setFixedSize; this one keeps it, so a test can read the
 * render surface's buffer size.
 */
@Implements(GLSurfaceView.class)
public class ShadowFixedSizeSurfaceView extends ShadowGLSurfaceView
{
    /**
     * Each shadowed view has a single holder, so every getHolder call sees the same recorded size.
     */
    final FixedSizeHolder holder = new FixedSizeHolder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder()
    {
        return holder;
    }

    static class FixedSizeHolder extends FakeSurfaceHolder
    {
        /**
         * Both stay 0 until setFixedSize is called, and each call overwrites the earlier values.
         */
        int width;
        int height;

        @Override
        public void setFixedSize(int width, int height)
        {
            this.width = width;
            this.height = height;
        }
    }
}
