/* The app's start, not a test: opens the launcher activity under Robolectric, agrees, enters the game. */
package cn.bralerex.quick;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test public void launch() {
        Activity consent = Robolectric.buildActivity(ConsentActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("ConsentActivity shows: " + shadowOf(dialog).getTitle());
        ((ViewGroup) shadowOf(dialog).getView()).getChildAt(2).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(consent).getNextStartedActivity();
        System.out.println("agreed; starts " + next.getComponent().getShortClassName());
        Robolectric.buildActivity(QuickGameActivity.class, next).setup();
        ShadowLog.getLogsForTag("QuickStub").forEach(log -> System.out.println("stand-in: " + log.msg));
    }
}
