/* Stand-in for the game-channel SDK's ad module: logs its setup. */
package com.quicksdk.utility;

import android.app.Application;
import android.util.Log;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() { return INSTANCE; }

    public AdtActivity adtActivity() { return app -> Log.i("QuickStub", "onApplicationInit"); }

    public interface AdtActivity { void onApplicationInit(Application app); }
}
