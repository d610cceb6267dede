/*
 * Runnable with two modes, chosen by constructor argument order. Mode 1 runs off the UI thread: it
 * downloads the image at the URL in text, decodes and scales it, and posts a BitmapUiUpdate to the
 * fragment's activity. If any step throws, it posts a new mode-0 AccountTask carrying the
 * exception message instead. Mode 0 runs on the UI thread: it restores the fragment's buttons,
 * shows an error dialog and clears both upload-in-progress flags.
 */
package app.ui2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.util.Objects;

import java.net.URL;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;
import app.ui3.AppUtils;
import app.ui.UiUtils;

public final class AccountTask implements Runnable
{
    public final int mode;
    public final String text;
    public final CustomSkinFragment fragment;

    /**
     * Putting (text, fragment) in this order selects mode 1, where text must be a URL that URL can
     * parse and open.
     */
    public AccountTask(String text, CustomSkinFragment fragment)
    {
        mode = 1;
        this.text = text;
        this.fragment = fragment;
    }

    /**
     * Putting (fragment, text) in this order selects mode 0, where text is the error detail
     * appended to the dialog; it may be null when it comes from an exception without a message.
     */
    public AccountTask(CustomSkinFragment fragment, String text)
    {
        mode = 0;
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public void run()
    {
        String text;
        CustomSkinFragment fragment;
        // Mode 0 returns after its UI work; any other mode value falls through to the download
        // below, using locals copied from the fields.
        switch (mode) {
            case 0:
                // Re-enable the controls and show the error message
                fragment = this.fragment;
                // With no attached activity nothing is touched, because the dialog and getString
                // calls need it.
                if (fragment.mainActivity != null) {
                    fragment.facebookButton.setEnabled(true);
                    fragment.googleButton.setEnabled(true);
                    fragment.fileButton.setEnabled(true);
                    BaseFragment2.setEnabledAlpha(fragment.blobButton, true);
                    // The second blob and second pet buttons only come back enabled if unlocked,
                    // and clan uploads only if the player has a clan name.
                    BaseFragment2.setEnabledAlpha(fragment.blob2Button, fragment.blob2Unlocked);
                    BaseFragment2.setEnabledAlpha(fragment.pet1Button, true);
                    BaseFragment2.setEnabledAlpha(fragment.pet2Button, fragment.pet2Unlocked);
                    BaseFragment2.setEnabledAlpha(fragment.particlesButton, true);
                    fragment.accountUploadsButton.setEnabled(true);
                    fragment.clanUploadsButton.setEnabled(fragment.mainActivity.playerSettings.clanName != null);
                    fragment.setSkinBitmap(null, true);
                    String signInMessage = fragment.uploadInProgress ? fragment.getString(R.string.You_must_be_signed_in_to_Facebook_) : "";
                    // The Google sign-in prompt wins over the Facebook one when both flags are
                    // set; with neither set the prefix is empty, so the dialog reads just "\n\n"
                    // plus the error text.
                    String message = UiUtils.concat2(UiUtils.concat2(fragment.googleUploadInProgress ? fragment.getString(R.string.You_must_be_signed_in_to_Google_) : signInMessage, "\n\n"), this.text);
                    AppUtils.showDialog(fragment.mainActivity, fragment.getString(R.string.ERROR), message, fragment.getString(R.string.OK), null);
                    // Clearing both flags after the dialog keeps the next unrelated error from
                    // repeating a sign-in prompt.
                    fragment.uploadInProgress = false;
                    fragment.googleUploadInProgress = false;
                }
                return;
            default:
                fragment = this.fragment;
                text = this.text;
        }
        // Download the image from the given URL and scale it to 256x256
        try {
            InputStream in = new URL(text).openStream();
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(in, null, MainActivity.largeDecodeOptions);
            } finally {
                // Closing in finally releases the connection even when decoding throws.
                in.close();
            }
            // decodeStream returns null for data it cannot decode; this turns that into an
            // exception so the catch below reports it like any network failure.
            Objects.requireNonNull(bitmap);
            final Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, 256, 256, true);
            // The activity is read again after the download because the fragment may have detached
            // meanwhile.
            Activity activity = fragment.mainActivity;
            if (activity != null) {
                activity.runOnUiThread(new BitmapUiUpdate(1, fragment, bitmap2));
            }
        } catch (Exception e) {
            final String message = e.getMessage();
            Activity activity = fragment.mainActivity;
            if (activity != null) {
                // The failure is handed to a mode-0 task on the UI thread rather than touching
                // views from this thread.
                activity.runOnUiThread(new AccountTask(fragment, message));
            }
        }
    }
}
