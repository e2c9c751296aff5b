/*
 * Asks the player for a store review in a dialog that only its three buttons can close, built on
 * the UI thread. Each button stores a result code that getResult returns until resetResult. The
 * positive button also opens this app's store page.
 */
package com.dortevex.okp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Asks the player for a store review in a dialog with three buttons. The game polls getResult:
 * RESULT_NONE (0) until a button is pressed, then RESULT_POSITIVE (the store page was opened),
 * RESULT_NEGATIVE or RESULT_LATER, until resetResult.
 */
public class StoreReviewAndroid
{
    public static final int RESULT_NONE = 0;
    public static final int RESULT_POSITIVE = 1;
    public static final int RESULT_NEGATIVE = 2;
    public static final int RESULT_LATER = 3;

    private final Activity _activity;
    /**
     * Written by the click handlers on the UI thread and read by the game's polling. A second
     * request before resetResult keeps returning the old result until a button is pressed.
     */
    private int _result = RESULT_NONE;

    public StoreReviewAndroid(Activity activity)
    {
        _activity = activity;
    }

    public void requestReview(final String title, final String message, final String positive, final String negative, final String later)
    {
        // The game calls from its own thread; the dialog is built and shown on the UI thread.
        _activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                new AlertDialog.Builder(_activity)
                        .setTitle(title)
                        .setMessage(message)
                        // Only the three buttons close it, so every request ends with a result.
                        .setCancelable(false)
                        .setPositiveButton(positive, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Opens the store listing for this package with ACTION_VIEW, then
                                // records the result.
                                _activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + _activity.getPackageName())));
                                _result = RESULT_POSITIVE;
                            }
                        })
                        .setNegativeButton(negative, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                _result = RESULT_NEGATIVE;
                            }
                        })
                        .setNeutralButton(later, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                _result = RESULT_LATER;
                            }
                        })
                        .show();
            }
        });
    }

    public int getResult()
    {
        return _result;
    }

    public void resetResult()
    {
        // The game calls this after handling a result, so the next request starts again from
        // RESULT_NONE.
        _result = RESULT_NONE;
    }
}
