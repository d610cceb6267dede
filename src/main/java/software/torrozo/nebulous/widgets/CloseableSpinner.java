package software.torrozo.nebulous.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Spinner;

import app.net.dispatch.RuleFileLoader;

import events.Listener;

import app.ui2.ChatFragment;

public class CloseableSpinner extends Spinner {
    public Listener spinnerEventsListener;
    /**
     * Set by performClick and cleared the next time the window regains focus.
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
            Listener listener = this.spinnerEventsListener;
            // The listener must be a RuleFileLoader whose target is a ChatFragment, or these casts
            // throw.
            if (listener != null) ((ChatFragment) ((RuleFileLoader) listener).target).optionsSpinner.setVisibility(View.GONE);
        }
    }

    @Override
    public final boolean performClick() {
        this.clickPending = true;
        return super.performClick();

    }

    public void setSpinnerEventsListener(Listener onSpinnerEventsListener) {
        this.spinnerEventsListener = onSpinnerEventsListener;
    }
}
