/*
 * Runs one of three jobs for CustomSkinFragment, chosen by mode. Mode 0 is a background loop that
 * shifts the skin offsets while direction keys are held, then posts a mode 1 runner to the UI
 * thread, which calls updateTransform. Any other mode waits for the current profile, downloads and
 * scales its picture, and posts it back, or posts the error message instead.
 */
package app.ui2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.util.Objects;

import java.net.URL;

import app.game.NameValidator;
import software.torrozo.nebulous.application.MainActivity;

public final class TaskRunner implements Runnable {
    public final int mode;
    public final CustomSkinFragment owner;

    public TaskRunner(CustomSkinFragment activity, int mode) {
        this.mode = mode;
        this.owner = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                while (true) {
                    // stopping is the only way out of the loop. An interrupt during sleep is
                    // swallowed and the loop carries on.
                    if (this.owner.stopping) {
                        return;
                    }
                    long now = System.nanoTime();
                    byte[] data = NameValidator.DEFAULT_BYTES;
                    // Dividing nanoseconds by 1,000,000 gives milliseconds, the unit compared
                    // against touchRepeatTime. A value of -1 there means no repeat is armed.
                    long now2 = now / 1000000;
                    if (this.owner.touchRepeatTime != -1 && now2 >= this.owner.touchRepeatTime) {
                        // Each 20 ms tick moves 2 units per held direction, and opposite
                        // directions cancel. With up and right held for 100 ms there are about 5
                        // ticks, so offsetY rises by 10 and offsetX falls by 10.
                        if (this.owner.upHeld) {
                            this.owner.offsetY += 2.0f;
                        }
                        if (this.owner.downHeld) {
                            this.owner.offsetY -= 2.0f;
                        }
                        if (this.owner.rightHeld) {
                            this.owner.offsetX -= 2.0f;
                        }
                        if (this.owner.leftHeld) {
                            this.owner.offsetX += 2.0f;
                        }
                        Activity activity = this.owner.mainActivity;
                        if (activity != null) {
                            // The offsets change on this thread, but updateTransform runs through
                            // a mode 1 runner on the UI thread.
                            activity.runOnUiThread(new TaskRunner(this.owner, 1));
                        }
                    }
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                    }
                }
            case 1:
                owner.updateTransform();
                break;
            default:
                try {
                    int checks = 0;
                    com.facebook.Profile profile;
                    do {
                        // Polls every 10 ms for up to 100 tries, about one second, before moving
                        // on.
                        Thread.sleep(10);
                        profile = com.facebook.Profile.getCurrentProfile();
                        checks++;
                    } while (profile == null && checks < 100);
                    // A profile that is still null after the tries throws NullPointerException
                    // here, and the catch below reports it. Objects.requireNonNull gives that
                    // exception a null message.
                    Objects.requireNonNull(profile);
                    String str = profile.getPictureUri().toString();
                    Bitmap source;
                    try (InputStream in = new URL(str).openConnection().getInputStream()) {
                        // try-with-resources closes the stream whether or not decoding succeeds. A
                        // null result from decodeStream is caught by the check below.
                        source = BitmapFactory.decodeStream(in, null, MainActivity.decodeOptions);
                    }
                    Objects.requireNonNull(source);
                    // The picture is scaled to 256 by 256 with filtering, whatever its aspect
                    // ratio.
                    final Bitmap avatar = Bitmap.createScaledBitmap(source, 256, 256, true);
                    Activity activity = this.owner.mainActivity;
                    if (activity == null) {
                        return;
                    }
                    // BitmapUiUpdate with code 1 hands the avatar to the fragment on the UI
                    // thread.
                    activity.runOnUiThread(new BitmapUiUpdate(1, this.owner, avatar));
                } catch (Exception e2) {
                    // Any failure here, whether network, decoding or a missing profile, is passed
                    // to AccountTask on the UI thread, but only if the activity still exists.
                    final String error = e2.getMessage();
                    Activity activity2 = this.owner.mainActivity;
                    if (activity2 != null) {
                        activity2.runOnUiThread(new AccountTask(this.owner, error));
                    }
                }
                break;
        }
    }
}
