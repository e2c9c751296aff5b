/*
 * Runs AppActivity through its whole lifecycle with its log shown on the console; the test asserts
 * nothing and passes unless launching or tearing down throws.
 */
package com.dortevex.okp;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command (see README): plays Android's part, launching AppActivity from the launcher
 * intent with its log printed, then pausing and destroying it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
    @Test
    public void launch()
    {
        // Sends Robolectric's captured log lines to standard output as they are written.
        ShadowLog.stream = System.out;
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup runs create, start, postCreate, resume and visible, in that order, on the launcher
        // intent.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, launcher).setup();
        controller.pause().stop().destroy();
    }
}
