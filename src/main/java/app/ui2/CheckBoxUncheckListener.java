/*
 * Unchecks the target checkbox whenever the observed button becomes checked, and leaves it alone
 * when the observed button is unchecked. Both mode branches do exactly the same thing.
 */
package app.ui2;

import android.widget.CheckBox;
import android.widget.CompoundButton;

public final class CheckBoxUncheckListener implements CompoundButton.OnCheckedChangeListener
{
    public final CheckBox target;
    public final int mode;

    public CheckBoxUncheckListener(CheckBox checkBox, int i)
    {
        mode = i;
        target = checkBox;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        switch (mode)
        {
            case 0:
            {
                CheckBox checkBox = target;
                // Only a change to checked acts, so unchecking the observed button never re-checks
                // the target.
                if (isChecked)
                    checkBox.setChecked(false);
                return;
            }
            default:
            {
                CheckBox checkBox = target;
                if (isChecked)
                    checkBox.setChecked(false);
                return;
            }
        }
    }
}
