/* Stand-in for the SDK's Unity bridge activity: logs what would reach Unity. */
package com.qk.game;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class MainActivity extends Activity {
    private String unityObject;

    @Override protected void onCreate(Bundle state) {
        super.onCreate(state);
        Log.i("QuickStub", "onCreate");
    }

    public void doInit() { Log.i("QuickStub", "doInit"); }

    public void setUnityGameObjectName(String name) { unityObject = name; }

    public void callUnityFunc(String eventName, String params) {
        Log.i("QuickStub", "to Unity " + unityObject + ": " + eventName + "(" + params + ")");
    }
}
