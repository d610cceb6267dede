/*
 * Tells when this spinner's dropdown has closed, which Spinner does not report. performClick marks
 * a click as pending while the dropdown opens and takes window focus. When focus comes back with a
 * click still pending, the flag is cleared and the listener's target fragment hides its
 * optionsSpinner.
 */
package software.torrozo.nebulous.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Spinner;

import app.net.dispatch.RuleFileLoader;

import app.ui2.ChatFragment;

public class CloseableSpinner extends Spinner {
    public RuleFileLoader spinnerEventsListener;
    /**
     * True from a click until the next regain of window focus, so each opening of the dropdown
     * causes at most one hide.
     */
    public boolean clickPending = false;

    public CloseableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Focus came back after the dropdown was opened: it has been closed
        if (this.clickPending && hasFocus) {
            this.clickPending = false;
            RuleFileLoader listener = this.spinnerEventsListener;
            // The listener's target must be a ChatFragment, or this cast throws.
            if (listener != null) ((ChatFragment) listener.target).optionsSpinner.setVisibility(View.GONE);
        }
    }

    @Override
    public final boolean performClick() {
        this.clickPending = true;
        return super.performClick();

    }

    public void setSpinnerEventsListener(RuleFileLoader onSpinnerEventsListener) {
        this.spinnerEventsListener = onSpinnerEventsListener;
    }
}
