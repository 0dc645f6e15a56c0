/* Stand-in for the game-channel SDK: logs calls, reports exit success to the game. */
package com.quicksdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.qk.game.MainActivity;

public class Sdk {
    private static final Sdk INSTANCE = new Sdk();

    public static Sdk getInstance() { return INSTANCE; }

    public void registerGlobalReceiver(Context context) { Log.i("QuickStub", "registerGlobalReceiver"); }

    public void exit(Activity activity) {
        Log.i("QuickStub", "exit");
        ((MainActivity) activity).callUnityFunc("onExitSuccess", "");
    }
}
