/*
 * Dispatches clicks on the information screen. The action given at construction chooses between
 * going back, opening the FAQ or one of two fixed web pages in a browser, and showing the rules
 * dialog. Every browser branch catches ActivityNotFoundException, so when no app can open the link
 * the tap does nothing.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.logging.Level;

import software.torrozo.nebulous.R;

public final class LinkClickListener implements View.OnClickListener {
    /**
     * 0 goes back, 1 to 3 open links, and any other value shows the rules.
     */
    public final int action;
    public final InformationFragment screen;

    public LinkClickListener(InformationFragment screen, int action) {
        this.action = action;
        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                androidx.activity.ComponentActivity activity = screen.mainActivity;
                // mainActivity is null when the screen is not attached, and the tap is then
                // ignored.
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
            case 1:
                try {
                    // The FAQ address comes from InformationFragment.getFaqUrl, while the two
                    // pages below use fixed addresses.
                    screen.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(InformationFragment.getFaqUrl())));
                } catch (ActivityNotFoundException e) {
                    Level level = Level.SEVERE;
                    String message = e.getMessage();
                }
                break;
            case 2:
                try {
                    screen.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.studio.example/Home/EULA")));
                } catch (ActivityNotFoundException e) {
                    Level level = Level.SEVERE;
                    String message = e.getMessage();
                }
                break;
            case 3:
                try {
                    screen.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.studio.example/Home/PrivacyPolicy")));
                } catch (ActivityNotFoundException e) {
                    Level level = Level.SEVERE;
                    String message = e.getMessage();
                }
                break;
            default:
                // The OK button has no listener, so tapping it only dismisses the dialog.
                new AlertDialog.Builder(screen.mainActivity)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(screen.getString(R.string.Rules))
                .setMessage(screen.getString(R.string.Nebulous_Rules))
                .setPositiveButton(screen.getString(R.string.OK), null).show();
                break;
        }
    }
}
