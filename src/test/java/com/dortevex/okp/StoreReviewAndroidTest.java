/*
 * Robolectric tests of AppActivity's store-review prompt. A request shows a dialog with the given
 * title, the message and three button labels. Each button is then clicked, and the test checks the
 * result code it leaves and whether the store page opens. Both helpers idle the main looper,
 * because the dialog is shown and clicks are handled there.
 */
package com.dortevex.okp;

import static com.dortevex.okp.AppActivityTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StoreReviewAndroidTest
{
    private static AlertDialog request(AppActivity activity)
    {
        // The arguments are the title, the message, then the positive, negative and neutral
        // labels, as the button checks below confirm.
        activity.StoreReviewAndroid_RequestReview("Enjoying the game?", "Please rate us.", "Rate", "No thanks", "Later");
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the newest dialog Robolectric has seen, so a repeated request yields the new
        // dialog.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int button)
    {
        dialog.getButton(button).performClick();
        // The result code is set only after the click's handler has run on the looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void positiveAnswerOpensTheStorePageAndResetClearsIt()
    {
        AppActivity activity = launch();
        // 0 means there is no answer yet.
        assertEquals(0, activity.StoreReviewAndroid_GetResult());
        AlertDialog dialog = request(activity);
        assertEquals("Enjoying the game?", shadowOf(dialog).getTitle().toString());
        assertEquals("Please rate us.", shadowOf(dialog).getMessage().toString());
        assertEquals("Rate", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The dialog cannot be dismissed without choosing one of the buttons.
        assertFalse(shadowOf(dialog).isCancelable());

        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(StoreReviewAndroid.RESULT_POSITIVE, activity.StoreReviewAndroid_GetResult());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page is a market URI with the app's package id.
        assertEquals(Uri.parse("market://details?id=com.dortevex.okp"), store.getData());

        // A reset returns the code to 0, so the next request starts unanswered.
        activity.StoreReviewAndroid_ResetResult();
        assertEquals(0, activity.StoreReviewAndroid_GetResult());
    }

    @Test
    public void negativeAndLaterLeaveTheirOwnCodesAndOpenNothing()
    {
        AppActivity activity = launch();
        AlertDialog dialog = request(activity);
        assertEquals("No thanks", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(StoreReviewAndroid.RESULT_NEGATIVE, activity.StoreReviewAndroid_GetResult());

        // A second request on the same activity opens a new dialog, and its answer replaces the
        // earlier code.
        dialog = request(activity);
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        click(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(StoreReviewAndroid.RESULT_LATER, activity.StoreReviewAndroid_GetResult());
        // Neither of these answers starts any activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
