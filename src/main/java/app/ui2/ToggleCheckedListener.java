/*
 * Maps each boost toggle to a boost byte: kinds 0 to 3 send 5, 1, 2 and 3, and any other kind
 * sends 4. Unchecking any toggle calls selectCurrentBoost instead, on the same owner.
 */
package app.ui2;

import android.widget.CompoundButton;

public final class ToggleCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final int kind;
    public final TempBoostFragment owner;

    public ToggleCheckedListener(TempBoostFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (this.kind) {
            case 0 -> {
                if (isChecked)
                    this.owner.onBoostSelected(buttonView, (byte) 5);
                else
                    this.owner.selectCurrentBoost();
            }
            case 1 -> {
                if (isChecked)
                    this.owner.onBoostSelected(buttonView, (byte) 1);
                else
                    this.owner.selectCurrentBoost();
            }
            case 2 -> {
                if (isChecked)
                    this.owner.onBoostSelected(buttonView, (byte) 2);
                else
                    this.owner.selectCurrentBoost();
            }
            case 3 -> {
                if (isChecked)
                    this.owner.onBoostSelected(buttonView, (byte) 3);
                else
                    this.owner.selectCurrentBoost();
            }
            default -> {
                if (isChecked)
                    this.owner.onBoostSelected(buttonView, (byte) 4);
                else
                    this.owner.selectCurrentBoost();
            }
        }
    }
}
