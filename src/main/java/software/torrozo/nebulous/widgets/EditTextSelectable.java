/*
 * Ties a clear button's opacity to this field: 0.75 when the field isn't visible or only has a
 * caret, and full opacity when a range of text is selected.
 */
package software.torrozo.nebulous.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

public class EditTextSelectable  extends EditText {
	public ImageButton clearButton;

	public EditTextSelectable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public final void onSelectionChanged(int selStart, int selEnd) {
		super.onSelectionChanged(selStart, selEnd);
		
		// With no clear button linked, selection changes have no side effect.
		if (this.clearButton == null)
			return;
		
		if (this.getVisibility() != View.VISIBLE || selStart == selEnd)
			this.clearButton.setAlpha(.75f);
		else
			this.clearButton.setAlpha(1.0f);
	}
}
