/* Stand-in for the game-channel SDK's configuration: logs its setup. */
package com.quicksdk.utility;

import android.content.Context;
import android.util.Log;

public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    public static AppConfig getInstance() { return INSTANCE; }

    public void init(Context context) { Log.i("QuickStub", "AppConfig.init"); }
}
