/*
 * Ignores setSelection calls the adapter can't serve: with no adapter, or with a position below 0
 * or at or past the item count. For example, with 3 items position 3 is dropped and the current
 * selection stays.
 */
package software.torrozo.nebulous.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import java.util.logging.Level;

public class GameModeSpinner extends Spinner {
	public GameModeSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void setSelection(final int position) {
		if (this.getAdapter() == null)
			return;
		
		int max = this.getAdapter().getCount();
		if (position < 0 || position >= max) {
			Level level = Level.SEVERE;
			return;
		}
		
		super.setSelection(position);
	}
}
