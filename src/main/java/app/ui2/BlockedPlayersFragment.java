/*
 * Shows the blocked accounts in a list and lets the user block another one by account ID. onResume
 * reloads the list from playerSettings.blockedAccounts every time, so the list is rebuilt whenever
 * the fragment resumes. The Block button opens a numeric-input dialog prefilled from the screen's
 * ID field, and its OK button is handled by DialogClickListener with code 8. Done simply goes
 * back.
 */
package app.ui2;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import app.ui3.AppUtils;
import software.torrozo.nebulous.R;
import app.ui.DialogClickListener;
import app.ui.PlayerListAdapter2;

public class BlockedPlayersFragment extends BaseFragment2 implements View.OnClickListener
{
    public static final int DEFAULT_VALUE = 0;

    public EditText accountIdInput;
    public ListView blockedPlayersList;
    public PlayerListAdapter2 recentPlayersAdapter;
    public Button blockButton;
    public Button doneButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_blocks, container, false);

        blockedPlayersList = v.findViewById(R.id.lvRecentPlayers);
        blockButton = v.findViewById(R.id.bBlock);
        doneButton = v.findViewById(R.id.bDone);
        accountIdInput = v.findViewById(R.id.etAccountID);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        blockButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        // Created here, because onViewCreated runs before onResume, so the adapter exists when
        // onResume fills it.
        recentPlayersAdapter = new PlayerListAdapter2(0, mainActivity);
        blockedPlayersList.setAdapter(recentPlayersAdapter);

        accountIdInput.addTextChangedListener(new TextChangeWatcher(
                this, 2));
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Clear then addAll replaces the contents instead of appending duplicates on each resume.
        recentPlayersAdapter.clear();
        recentPlayersAdapter.addAll(mainActivity.playerSettings.blockedAccounts);
        recentPlayersAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v)
    {
        // The two checks are independent; a click matches at most one button.
        if (v == doneButton)
            mainActivity.onBackPressed();

        if (v == blockButton)
        {
            AlertDialog.Builder dialog = new AlertDialog.Builder(mainActivity);
            dialog.setTitle(getString(R.string.Specify_Account_ID));

            final EditText etAccountID = new EditText(mainActivity);
            // The dialog's field accepts digits only, whatever was typed on the screen.
            etAccountID.setInputType(InputType.TYPE_CLASS_NUMBER);
            etAccountID.setText(accountIdInput.getText());
            // Skipped on empty text; with text, it is all selected so typing replaces it.
            if (accountIdInput.getText().length() > 0)
                etAccountID.setSelection(0, accountIdInput.getText().length());
            dialog.setView(etAccountID);

            dialog.setPositiveButton(getString(R.string.OK), new DialogClickListener(8, this, etAccountID));
            dialog.setNegativeButton(getString(R.string.CANCEL), null);

            AppUtils.showDialogFocusingInput(dialog, etAccountID);
        }

    }

}
