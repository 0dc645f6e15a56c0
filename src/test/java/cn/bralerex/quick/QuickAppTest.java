/*
 * Robolectric tests for the privacy consent screen and the game activity that wraps the channel
 * SDK. Static state survives between tests in one run, so freshProcess resets the game activity's
 * once-per-process flag and the SDK singleton's exit-dialog setting. Helpers launch activities,
 * drive the latest AlertDialog by button or child view, send key events, and read the stubs'
 * QuickStub log, which records the order of SDK calls. game() stores the agreement first, because
 * the game activity refuses to start without it.
 */
package cn.bralerex.quick;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.quicksdk.QuickSDK;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class QuickAppTest {
    /**
     * The same preferences the consent flow writes its AGREEMENT flag into, as the assertions
     * below rely on.
     */
    private final SharedPreferences privacy = RuntimeEnvironment.getApplication().getSharedPreferences("privacy", Activity.MODE_PRIVATE);

    @Before public void freshProcess() {
        // Without this reset, an earlier test's launch would leave setup marked done, and the
        // expected log in the setup test would lack its first three entries.
        ReflectionHelpers.setStaticField(QuickGameActivity.class, "started", false);
        // QuickSDK is a singleton, so a test that turns its own exit dialog on would otherwise
        // leak that into later tests.
        ReflectionHelpers.setField(QuickSDK.getInstance(), "showExitDialog", false);
    }

    private static <T extends Activity> T launch(Class<T> type) { return Robolectric.buildActivity(type).setup().get(); }

    private QuickGameActivity game() {
        // commit writes synchronously, so the flag is in place before the game activity's onCreate
        // checks it.
        privacy.edit().putBoolean(ConsentActivity.AGREEMENT, true).commit();
        return launch(QuickGameActivity.class);
    }

    /**
     * Null when no dialog has been shown in this test, which the straight-to-game test relies on.
     */
    private static AlertDialog dialog() { return ShadowAlertDialog.getLatestAlertDialog(); }

    private static void click(int button) {
        dialog().getButton(button).performClick();
        // Idling runs any work the button handler posted, so assertions see its effects, such as
        // finishing or a started activity.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Child 1 is the privacy-policy link and child 2 the agreement box.
     */
    private static void tap(int child) { ((ViewGroup) shadowOf(dialog()).getView()).getChildAt(child).performClick(); }

    /**
     * True when the activity consumed the event.
     */
    private static boolean key(Activity game, int action, int code) { return game.dispatchKeyEvent(new KeyEvent(action, code)); }

    /**
     * Messages from the SDK stubs only, in the order they were logged.
     */
    private static List<String> sdkLog() { return ShadowLog.getLogsForTag("QuickStub").stream().map(log -> log.msg).toList(); }

    private static void assertEntersGame(Activity consent) {
        assertEquals(QuickGameActivity.class.getName(), shadowOf(consent).getNextStartedActivity().getComponent().getClassName());
        assertTrue(consent.isFinishing());
    }

    @Test public void consentAsksWithLinksAgreeFollowingTheBoxAndExit() {
        Activity consent = launch(ConsentActivity.class);
        assertEquals("欢迎来到小游戏", shadowOf(dialog()).getTitle());
        assertFalse(shadowOf(dialog()).isCancelable());
        // Three taps: unchecked gives a disabled agree button, then enabled, then disabled, and
        // the last tap leaves the box checked.
        for (boolean checked : new boolean[] {false, true, false}) {
            assertEquals(checked, dialog().getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
            tap(2);
        }
        tap(1);
        Intent view = shadowOf(consent).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://privacy-game.example/user_privacy.html", view.getDataString());
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(consent.isFinishing());
        // Exiting stores nothing, even though the third tap left the box checked.
        assertFalse(privacy.contains(ConsentActivity.AGREEMENT));
    }

    @Test public void agreeingStoresTheFlagAndEntersTheGame() {
        Activity consent = launch(ConsentActivity.class);
        tap(2);
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(privacy.getBoolean(ConsentActivity.AGREEMENT, false));
        assertEntersGame(consent);
    }

    @Test public void laterLaunchGoesStraightToTheGame() {
        game();
        // With the flag already stored, the consent activity forwards to the game at once and
        // builds no dialog.
        assertEntersGame(launch(ConsentActivity.class));
        assertNull(dialog());
    }

    @Test public void gameRefusedWithoutAgreement() {
        assertThrows(IllegalStateException.class, () -> launch(QuickGameActivity.class));
    }

    @Test public void setupOncePerProcessBeforeSuperAndDoInitOnEachCreate() {
        game();
        game();
        // The three process-wide setup calls come once, ahead of the first MainActivity onCreate,
        // and the second launch adds only onCreate and doInit.
        assertEquals(List.of("AppConfig.init", "registerGlobalReceiver", "onApplicationInit",
                "onCreate", "doInit", "onCreate", "doInit"), sdkLog());
    }

    @Test public void exitSuccessGoesToAListenerElseFinishesAndOtherEventsGoOn() {
        QuickGameActivity game = game();
        game.setUnityGameObjectName("GameRoot");
        // With an object name set, exit success is handed to Unity and the activity stays open.
        game.callUnityFunc("onExitSuccess", "");
        assertFalse(game.isFinishing());
        // A null or empty name still forwards other events, but onExitSuccess then finishes the
        // activity instead, so it is missing from the expected log.
        for (String none : new String[] {null, ""}) {
            game = game();
            game.setUnityGameObjectName(none);
            game.callUnityFunc("onPay", "1");
            assertFalse(game.isFinishing());
            game.callUnityFunc("onExitSuccess", "");
            assertTrue(game.isFinishing());
        }
        assertEquals(List.of("to Unity GameRoot: onExitSuccess()", "to Unity null: onPay(1)", "to Unity : onPay(1)"),
                sdkLog().stream().filter(line -> line.startsWith("to")).toList());
    }

    @Test public void onlyAnUncanceledBackReleaseActsAndEveryBackIsConsumed() {
        QuickGameActivity game = game();
        assertTrue(key(game, ACTION_DOWN, KEYCODE_BACK));
        // The back press and a canceled back release are both consumed, yet neither opens the exit
        // dialog.
        assertTrue(game.dispatchKeyEvent(changeFlags(new KeyEvent(ACTION_UP, KEYCODE_BACK), FLAG_CANCELED)));
        assertNull(dialog());
        // Keys other than back are not consumed here.
        assertFalse(key(game, ACTION_UP, KEYCODE_ENTER));
    }

    @Test public void backAsksBeforeExitingUnlessTheSdkShowsItsOwnDialog() {
        QuickGameActivity game = game();
        key(game, ACTION_UP, KEYCODE_BACK);
        assertEquals("退出", shadowOf(dialog()).getTitle());
        assertEquals("是否退出游戏？", shadowOf(dialog()).getMessage());
        click(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(game.isFinishing());
        key(game, ACTION_UP, KEYCODE_BACK);
        click(AlertDialog.BUTTON_POSITIVE);
        // Confirming calls Sdk.exit, whose stub reports onExitSuccess; with no object name set,
        // that finishes the activity.
        assertTrue(sdkLog().contains("exit") && game.isFinishing());
        ReflectionHelpers.setField(QuickSDK.getInstance(), "showExitDialog", true);
        // With the SDK's own dialog switched on, one back release finishes the game with no button
        // clicked.
        key(game = game(), ACTION_UP, KEYCODE_BACK);
        assertEquals(2, ShadowAlertDialog.getShownDialogs().size());
        assertTrue(game.isFinishing());
    }

    @Test public void gamePrivacyCountsAsAccepted() {
        assertTrue(game().hasAcceptedGamePrivacy());
    }
}
