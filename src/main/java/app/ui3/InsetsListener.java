/*
 * Forwards each window-insets pass on a view to the owner's activity through onInsetsApplied. It
 * then returns the same insets, so this listener does not change them for the view.
 */
package app.ui3;

import android.view.View;
import android.view.WindowInsets;

import app.ui2.ActivityCallbackHandler;

// Notifies the activity whenever window insets are applied
public final class InsetsListener implements View.OnApplyWindowInsetsListener {
    public final ActivityCallbackHandler owner;

    public InsetsListener(final ActivityCallbackHandler owner) {
        this.owner = owner;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        // Runs on every pass and ignores both the view and the contents of the insets.
        owner.activity.onInsetsApplied();
        return insets;
    }
}
