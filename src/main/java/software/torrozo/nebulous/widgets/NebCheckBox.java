/*
 * Checkbox whose setChecked jumps the drawable straight to the new state, so it skips the
 * transition animation.
 */
package software.torrozo.nebulous.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

public class NebCheckBox extends AppCompatCheckBox {
	public NebCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		this.jumpDrawablesToCurrentState();
	}
}
