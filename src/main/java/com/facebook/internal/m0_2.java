package com.facebook.internal;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener of the mayhem power-up grids (kind 1 PrivateGameSetupFragment, kind 2
 * AdvancedSetupFragment): a touch on the grid keeps the surrounding scroll view from taking the
 * gesture, so the grid scrolls itself. The scroll view's own listener (TouchHandler kinds 3/4)
 * hands interception back.
 */
public final class m0_2 implements View.OnTouchListener {
    public final int kind;

    public m0_2(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        v.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }
}
