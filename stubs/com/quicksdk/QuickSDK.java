/* Stand-in for the game-channel SDK's settings: whether it shows its own exit dialog. */
package com.quicksdk;

public class QuickSDK {
    private static final QuickSDK INSTANCE = new QuickSDK();
    private boolean showExitDialog;

    public static QuickSDK getInstance() { return INSTANCE; }

    public boolean isShowExitDialog() { return showExitDialog; }
}
