/*
 * Lets the user create an arena team from a name, a 2v2 or 3v3 size and a mayhem toggle. Every
 * resume disables Create, shows "---" as the cost and sends a GetArenaTeamPurchaseInfo request for
 * the selected size through a ResponseHandler with code 29 and a TargetHolder around this
 * fragment. Pressing Create checks the name, then opens a confirmation dialog that shows name,
 * size and cost. Its positive button is either a purchase (CreateTeamDialogListener mode 0) or a
 * get-plasma action (mode 1), depending on whether the account's plasma covers creationCost.
 */
package app.ui2;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import app.game.NameValidator;
import app.match.GameMode;
import app.ui3.UiHelper;
import app.net.dispatch.ResponseHandler;
import app.network2.AccountApi;
import software.torrozo.nebulous.R;

public class CreateTeamFragment extends AccountInfoFragment implements View.OnClickListener
{
    public static final int DEFAULT_TEAM_SIZE = 0;

    public EditText teamNameInput;
    public Spinner teamSizeSpinner;
    public Button createButton;
    public Button cancelButton;
    public TextView creationCostText;
    public CheckBox mayhemCheckBox;
    /**
     * Zero until set elsewhere; a cost of 0 or below always counts as affordable.
     */
    public int creationCost = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_create_team, container, false);

        bindViews(v);

        teamNameInput = v.findViewById(R.id.etName);
        teamSizeSpinner = v.findViewById(R.id.sTeamSize);
        createButton = v.findViewById(R.id.bCreate);
        cancelButton = v.findViewById(R.id.bCancel);
        creationCostText = v.findViewById(R.id.tvCreationCost);
        mayhemCheckBox = v.findViewById(R.id.cbMayhem);

        return v;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Reset on every resume, since the price request below is sent again each time.
        createButton.setEnabled(false);
        creationCostText.setText("---");

        AccountApi api = mainActivity.networkExecutors;
        GameMode teamSize;
        try
        {
            // The spinner position indexes GameMode.VALUES. If nothing is selected, the position
            // is -1 and the lookup throws, which falls back to TWO_V_TWO.
            teamSize = GameMode.VALUES[teamSizeSpinner.getSelectedItemPosition()];
        }
        catch (Exception e)
        {
            teamSize = GameMode.TWO_V_TWO;
        }
        TargetHolder listener = new TargetHolder(this);
        // onViewCreated has already set the spinner to position 0, so the first request uses
        // VALUES[0].
        api.sendRequest("GetArenaTeamPurchaseInfo", null, false, new ResponseHandler(api, listener, teamSize, 29));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        var content = new ArrayList<String>();
        content.add(getString(R.string._2v2));
        content.add(getString(R.string._3v3));
        // Positions 0 and 1 are used directly as GameMode.VALUES indexes, so this entry order must
        // match that array.
        teamSizeSpinner.setAdapter(new ArrayAdapter<>(mainActivity, R.layout.spinner_item, content));
        teamSizeSpinner.setSelection(0);

        createButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        mayhemCheckBox.setChecked(mainActivity.playerSettings.mayhem);
        mayhemCheckBox.setOnCheckedChangeListener(new SettingToggleListener(this, 3));
    }

    @Override
    public void onClick(View v)
    {
        if (v == createButton)
        {
            final String teamName = teamNameInput.getText().toString();

            // Clears any earlier error, so a now-valid name shows no stale message.
            teamNameInput.setError(null);
            if (!NameValidator.isValid(teamName))
            {
                mainActivity.showToastMessage(0, getString(R.string.Name_Invalid_));
                teamNameInput.setError(getString(R.string.Name_Invalid_));
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            // For example, 500 plasma against a cost of 800 is not affordable, while any plasma
            // with a cost of 0 is.
            boolean canAfford = mainActivity.accountPlasma.get() >= creationCost || creationCost <= 0;
            builder.setTitle(getString(canAfford ? R.string.Confirm_Purchase : R.string.Not_enough_plasma_));
            GameMode teamSize;
            try
            {
                // Same fallback as in onResume: an invalid position resolves to TWO_V_TWO.
                teamSize = GameMode.VALUES[teamSizeSpinner.getSelectedItemPosition()];
            }
            catch (Exception e)
            {
                teamSize = GameMode.TWO_V_TWO;
            }
            builder.setMessage(getString(R.string.CREATE_TEAM) + "\n" +
                    getString(R.string.Name_) + " " + teamNameInput.getText() + "\n" +
                    getString(R.string.Team_Size) + ": " + UiHelper.describeSquadMode(teamSize, getResources()) + "\n" +
                    getString(R.string.Cost_) + " " + creationCost + " " + getString(R.string.Plasma)
            );

            if (canAfford)
                builder.setPositiveButton(getString(R.string.PURCHASE), new CreateTeamDialogListener(this, 0));
            else
                builder.setPositiveButton(getString(R.string.GET_PLASMA), new CreateTeamDialogListener(this, 1));

            builder.setNegativeButton(getString(R.string.CANCEL), null);
            // Cancel only closes the dialog; nothing is sent.
            builder.show();

        }

        if (v == cancelButton)
            mainActivity.onBackPressed();
    }
}
