/*
 * Spinner that calls its own listener on every programmatic setSelection, even when the position
 * doesn't change. The listener gets a null parent and view and an id of 0, so it must rely on the
 * position alone.
 */
package software.torrozo.nebulous.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.Spinner;

public class MySpinner extends Spinner {
    public AdapterView.OnItemSelectedListener itemSelectedListener;

    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemSelectedEvenIfUnchangedListener(
            AdapterView.OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    @Override
    public void setSelection(int position) {
        super.setSelection(position);

        if (this.itemSelectedListener != null) {
            // Called after the superclass has applied the selection, whether or not the superclass
            // fires its own listener.
            this.itemSelectedListener.onItemSelected(null, null, position, 0);
        }
    }
}
