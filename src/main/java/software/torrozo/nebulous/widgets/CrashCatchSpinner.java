/*
 * Behaves as an AppCompatSpinner, except that an IndexOutOfBoundsException thrown during layout is
 * caught. The rest of that layout pass is skipped rather than crashing the app.
 */
package software.torrozo.nebulous.widgets;

import android.content.Context;
import android.util.AttributeSet;

import java.util.logging.Level;

import androidx.appcompat.widget.AppCompatSpinner;

public class CrashCatchSpinner extends AppCompatSpinner {
	public CrashCatchSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	 @Override
    public final void onLayout(boolean b, int i, int i1, int i2, int i3) {
		 try {
			 super.onLayout(b, i, i1, i2, i3);
		 }
		 catch (IndexOutOfBoundsException ex) {
			 Level level = Level.SEVERE;
			 ex.getMessage();
		 }
	 }
}
