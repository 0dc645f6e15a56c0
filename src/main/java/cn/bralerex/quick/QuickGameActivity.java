/*
 * Runs the game only after agreement is stored, and performs the SDK setup once per process before
 * the superclass onCreate, then calls doInit. It records whether a non-empty Unity object name was
 * set. An exit-success event then goes to Unity if a name was set, or just closes the activity.
 * The back key is consumed and turned into an exit flow.
 */
package cn.bralerex.quick;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;

import com.qk.game.MainActivity;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.utility.AppConfig;
import com.quicksdk.utility.a_2;

public final class QuickGameActivity extends MainActivity {
    /**
     * Static, so the setup in onCreate runs once per process rather than once per activity
     * instance.
     */
    private static boolean started;
    private boolean hasUnityListener;

    @Override protected void onCreate(Bundle savedState) {
        if (!getSharedPreferences("privacy", MODE_PRIVATE).getBoolean(ConsentActivity.AGREEMENT, false)) {
            // Refuses any launch that did not pass through ConsentActivity.
            throw new IllegalStateException("请从协议入口启动游戏");
        }
        if (!started) {
            AppConfig.getInstance().init(getApplicationContext());
            Sdk.getInstance().registerGlobalReceiver(getApplicationContext());
            a_2.a().adtActivity().onApplicationInit(getApplication());
            started = true;
        }
        super.onCreate(savedState);
        doInit();
    }

    @Override public void setUnityGameObjectName(final String name) {
        runOnUiThread(() -> {
            // A null or empty name counts as having no listener.
            hasUnityListener = name != null && !name.isEmpty();
            super.setUnityGameObjectName(name);
        });
    }

    @Override public void callUnityFunc(final String eventName, final String params) {
        if ("onExitSuccess".equals(eventName)) {
            // The flag is read on the UI thread, the same thread that writes it.
            runOnUiThread(() -> { if (hasUnityListener) super.callUnityFunc(eventName, params); else finish(); });
        } else {
            super.callUnityFunc(eventName, params);
        }
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) return super.dispatchKeyEvent(event);
        // Only the release of an uncanceled press acts, and every back event is consumed, so the
        // superclass never sees one.
        if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) onBackPressed();
        return true;
    }

    @Override public void onBackPressed() {
        // If the SDK shows its own exit dialog, exit is called directly; otherwise the user
        // confirms first.
        if (QuickSDK.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(this);
        } else {
            new AlertDialog.Builder(this).setTitle("退出").setMessage("是否退出游戏？")
                    .setPositiveButton("确定", (d, w) -> Sdk.getInstance().exit(this))
                    .setNegativeButton("取消", null).show();
        }
    }

    /**
     * Always true; the check in onCreate is what enforces agreement.
     */
    public boolean hasAcceptedGamePrivacy() { return true; }
}
