/*
 * Stand-in for the cocos2d-x engine's activity (the engine is not part of this project): onCreate
 * loads the game's native library (here the stand-in built from stubs/jni), then shows
 * onCreateView(). Nothing is rendered.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        System.loadLibrary("game");
        setContentView(onCreateView());
    }

    public Cocos2dxGLSurfaceView onCreateView()
    {
        // cocos2d-x also sets an EGL config chooser here, but this stub returns the bare view.
        return new Cocos2dxGLSurfaceView(this);
    }
}
