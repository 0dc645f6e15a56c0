/*
 * Gates the game behind a one-time agreement. If the "privacy" preferences already hold the
 * AGREEMENT flag, onCreate forwards straight to QuickGameActivity. Otherwise it shows a dialog
 * that cannot be cancelled, with two document links and a checkbox. The positive button stays
 * disabled until the box is checked. The flag is written with commit before entering, so
 * QuickGameActivity, which checks the same key, finds it set.
 */
package cn.bralerex.quick;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ConsentActivity extends Activity {
    /**
     * Preference key read by both activities; changing its value makes every earlier agreement
     * count as absent, so the dialog appears again.
     */
    static final String AGREEMENT = "YutengPrivacy202611";

    @Override protected void onCreate(Bundle state) {
        super.onCreate(state);
        if (getSharedPreferences("privacy", MODE_PRIVATE).getBoolean(AGREEMENT, false)) {
            enter();
            return;
        }
        LinearLayout body = new LinearLayout(this);
        body.setOrientation(LinearLayout.VERTICAL);
        // Converts 20dp to pixels; for example, density 3.0 gives 60 px.
        int pad = (int) (20 * getResources().getDisplayMetrics().density);
        body.setPadding(pad, pad, pad, 0);
        addLink(body, "阅读《用户协议》", "https://privacy-game.example/register.html", pad);
        addLink(body, "阅读《隐私政策》", "https://privacy-game.example/user_privacy.html", pad);
        final CheckBox agree = new CheckBox(this);
        agree.setText("我已阅读并同意上述协议");
        body.addView(agree);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("欢迎来到" + getApplicationInfo().loadLabel(getPackageManager()))
                .setView(body)
                .setCancelable(false)
                .setNegativeButton("退出", (d, w) -> finish())
                .setPositiveButton("同意并继续", (d, w) -> {
                    // commit writes synchronously and returns false on failure, so enter runs only
                    // when the box is checked and the flag was actually stored.
                    if (agree.isChecked() && getSharedPreferences("privacy", MODE_PRIVATE)
                            .edit().putBoolean(AGREEMENT, true).commit()) enter();
                }).create();
        dialog.show();
        // getButton returns the button only after show, so disabling it must follow show.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        agree.setOnCheckedChangeListener((b, checked) -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(checked));
    }

    private void addLink(LinearLayout body, String text, String url, int pad) {
        TextView link = new TextView(this);
        link.setText(text);
        link.setTextSize(17);
        link.setTextColor(0xFF1267A5);
        link.setPadding(0, pad / 2, 0, pad / 2);
        // Opens the page in whichever app handles ACTION_VIEW for the URL.
        link.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
        body.addView(link);
    }

    private void enter() {
        startActivity(new Intent(this, QuickGameActivity.class));
        // Finishing removes the consent screen, so going back from the game does not return here.
        finish();
    }
}
