/*
 * Handles the create-team dialog's buttons. Action 0 sends a CreateTeam request built from the
 * fragment's name field, its team size spinner and the player's mayhem setting. Any other action
 * sends command 27. Both paths do nothing once the fragment has lost its activity.
 */
package app.ui2;

import android.content.DialogInterface;

import java.util.HashMap;

import app.match.GameMode;
import app.network2.AccountApi;
import app.network2.RequestDispatcher;

import software.torrozo.nebulous.application.MainActivity;

public final class CreateTeamDialogListener implements DialogInterface.OnClickListener
{
    public final int action;
    public final CreateTeamFragment owner;

    public CreateTeamDialogListener(CreateTeamFragment owner, int action)
    {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        switch (this.action)
        {
            case 0:
                MainActivity main = owner.mainActivity;
                if (main != null)
                {
                    final AccountApi apiExecutor = main.networkExecutors;

                    final String name = owner.teamNameInput.getText().toString();

                    GameMode mode;
                    // An invalid spinner position, such as -1 when nothing is selected, throws on
                    // the VALUES lookup and falls back to TWO_V_TWO.
                    try
                    {
                        int selectedPosition = owner.teamSizeSpinner.getSelectedItemPosition();
                        mode = GameMode.VALUES[selectedPosition];
                    }
                    catch (Exception e)
                    {
                        mode = GameMode.TWO_V_TWO;
                    }

                    final GameMode finalMode = mode;
                    final boolean mayhem = owner.mainActivity.playerSettings.mayhem;

                    TargetHolder holder = new TargetHolder(owner);

                    // The request body uses the keys Name, Size and Mayhem. Size holds the
                    // GameMode itself, not its position.
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("Name", name);
                    map.put("Size", finalMode);
                    map.put("Mayhem", mayhem);

                    // The reply is routed through RequestDispatcher with code 5 and a TargetHolder
                    // wrapping the fragment.
                    apiExecutor.sendRequest("CreateTeam", map, false,
                            new RequestDispatcher(holder, 5));
                }

                break;

            default:
                MainActivity main2 = owner.mainActivity;
                if (main2 != null)
                    main2.sendCommand((byte) 27, (byte) 0);

                break;
        }
    }
}
