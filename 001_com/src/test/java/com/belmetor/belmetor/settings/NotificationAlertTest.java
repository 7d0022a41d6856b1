/*
 * Launches the notification alert screen with a title and a message in its intent extras. It
 * checks that the latest alert dialog shows both, and that pressing OK finishes the screen.
 */
package com.belmetor.belmetor.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.belmetor.belmetor.AppTest;
import com.belmetor.belmetor.Modules.Activities.NotificationAlertDialogActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationAlertTest extends AppTest {

    @Test
    public void notificationAlertShowsItsTitleAndMessageUntilOk() {
        NotificationAlertDialogActivity screen = launch(NotificationAlertDialogActivity.class,
                new Intent(app, NotificationAlertDialogActivity.class).putExtra("title", "Trip ended").putExtra("message", "12 km"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Trip ended", shadowOf(dialog).getTitle().toString());
        assertEquals("12 km", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is idled after the click so that any work the click posted runs before
        // isFinishing is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
    }
}
