/* The app's start, not a test: runs the launcher activity, agrees and enters the game. */
package cn.bralerex.quick;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.minomex.pokemon.mixed.BuildConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Resolves the launcher activity through the package manager rather than naming it, so whichever
 * activity the manifest marks as the launcher is the one driven.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test public void launch() throws Exception {
        // Sends Robolectric's captured Log output to standard output, so the SDK stubs' call log
        // appears in the console as the launch runs.
        ShadowLog.stream = System.out;
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        Activity consent = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup body = (ViewGroup) shadowOf(dialog).getView();
        TextView agree = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        System.out.println(shadowOf(dialog).getTitle());
        // Prints each dialog line and both buttons, marking disabled ones; the agree button starts
        // disabled until the box is ticked.
        for (TextView view : new TextView[] {(TextView) body.getChildAt(0), (TextView) body.getChildAt(1),
                (TextView) body.getChildAt(2), agree, dialog.getButton(AlertDialog.BUTTON_NEGATIVE)}) {
            System.out.println("  " + view.getText() + (view.isEnabled() ? "" : " (disabled)"));
        }
        // Child 2 is the agreement box, and ticking it enables the agree button; without this the
        // next click would do nothing.
        body.getChildAt(2).performClick();
        agree.performClick();
        // Lets main-thread work posted by the click run, so the consent activity has started the
        // game before its intent is read.
        ShadowLooper.idleMainLooper();
        Robolectric.buildActivity(QuickGameActivity.class, shadowOf(consent).getNextStartedActivity()).setup();
    }
}
