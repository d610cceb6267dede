package tasks;

import android.text.format.DateUtils;
import android.view.View;

import app.ui2.WheelFragment;

/**
 * Idle tick of the prize wheel, posted to the UI thread every 20 ms while the wheel stands: shows
 * the spins left and, with none left, the time until the next free spin (from the last
 * GetSpinInfo reply), and lets Spin be pressed only while a spin is left.
 */
public final class WheelTickRunnable implements Runnable {
    public final WheelFragment fragment;
    public final long now;

    public WheelTickRunnable(WheelFragment fragment, long now) {
        this.fragment = fragment;
        this.now = now;
    }

    @Override
    public void run() {
        WheelFragment wheel = fragment;
        // -1 means no reply yet: nothing is known and Spin stays disabled.
        if (wheel.mainActivity == null || wheel.pendingRewardTime == -1)
            return;
        boolean canSpin = wheel.spinCount > 0;
        wheel.tvSpinsRemaining.setText(String.valueOf(wheel.spinCount));
        long secondsLeft = Math.max(0, (wheel.pendingRewardTime - now) / 1000);
        wheel.tvNextSpin.setText(canSpin ? "" : DateUtils.formatElapsedTime(secondsLeft));
        if (wheel.bSpin.isEnabled() != canSpin) {
            wheel.bSpin.setEnabled(canSpin);
            wheel.vDisabled.setVisibility(canSpin ? View.GONE : View.VISIBLE);
        }
    }
}
