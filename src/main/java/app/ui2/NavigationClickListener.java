/*
 * Click handler for AccountInfoFragment that switches screens through sendCommand. Kind 0 sends 27
 * and any other kind sends 12, each only when currentScreen is not already that value, so tapping
 * the button for the screen already shown sends nothing.
 */
package app.ui2;

import android.view.View;

import software.torrozo.nebulous.application.MainActivity;

public final class NavigationClickListener implements View.OnClickListener {

    public final int kind;
    public final AccountInfoFragment owner;

    public NavigationClickListener(AccountInfoFragment owner, int i) {
        this.kind = i;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
        case 0:
            MainActivity activity0 = owner.mainActivity;
            if (activity0.currentScreen != 27) {
                activity0.sendCommand((byte) 27, (byte) 0);
            }
            break;
        default:
            MainActivity activity1 = owner.mainActivity;
            if (activity1.currentScreen != 12) {
                activity1.sendCommand((byte) 12, (byte) 0);
            }
            break;
        }
    }
}
