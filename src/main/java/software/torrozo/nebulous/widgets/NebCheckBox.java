package software.torrozo.nebulous.widgets;

import android.content.Context;
import android.util.AttributeSet;

import compat.CompatCheckBox;

public class NebCheckBox extends CompatCheckBox {
	public NebCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// Skips the drawable transition so a set from code shows immediately.
		this.jumpDrawablesToCurrentState();
	}
}
