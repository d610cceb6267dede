/*
 * Shows a clan's audit log in one ListView with two tabs, history and contributions, each backed
 * by its own ItemListAdapter, and lets the user filter by account ID and by event text.
 * onCreateView binds most views from the layout. onViewCreated then wires the listeners, finds the
 * two tab buttons, creates the adapters and starts the first load, so the tab buttons stay null
 * until it runs. loadAudit sends a GetClanAudit request with a MultiCallback of variant 18.
 * showHistory and accountIdFilter are the state that updateTabs renders.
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
import android.widget.TextView;

import java.util.HashMap;

import app.network2.AccountApi;
import app.ui.DialogClickListener;
import app.ui.ItemListAdapter;
import app.ui3.AppUtils;
import software.torrozo.nebulous.R;

public class ClanHistoryFragment extends BaseFragment2 implements View.OnClickListener
{
    public Button doneButton;
    public ListView historyList;
    public TextView statusText;
    public EditText eventFilterInput;
    public Button clanHistoryButton, clanContributionsButton, filterButton, refreshButton;

    public ItemListAdapter historyAdapter, contributionsAdapter;
    /**
     * true selects the history tab, which is where the fragment starts.
     */
    public boolean showHistory = true;
    /**
     * -1 means no account filter. Any other value is sent as aidFilter and turns the filter button
     * green.
     */
    public int accountIdFilter = -1;

    public static final int TAB_HISTORY = 0;


    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        doneButton.setOnClickListener(this);

        filterButton.setText("ID " + getString(R.string.FILTER));
        filterButton.setOnClickListener(this);

        refreshButton.setOnClickListener(this);

        historyAdapter = new ItemListAdapter(5, mainActivity);
        // Both adapters are created once; updateTabs only swaps which one the list shows.
        contributionsAdapter = new ItemListAdapter(3, mainActivity);
        historyList.setAdapter(historyAdapter);

        clanHistoryButton = view.findViewById(R.id.bClanHistory);
        clanHistoryButton.setOnClickListener(this);

        clanContributionsButton = view.findViewById(R.id.bClanContributions);
        clanContributionsButton.setOnClickListener(this);

        // This must run after both tab buttons are found, because it sets their backgrounds.
        updateTabs();

        loadAudit();
    }

    public final void loadAudit()
    {
        // Set before the request, so every load, whether the first one or from Refresh, shows the
        // loading text.
        statusText.setText(getString(R.string.Loading___));

        AccountApi accountApi = mainActivity.networkExecutors;
        String eventFilter = eventFilterInput.getText().toString();
        HashMap<String, Object> params = new HashMap<>();
        // Both filter keys go with every request, so with no account filter the value -1 is sent
        // rather than the key being left out.
        params.put("aidFilter", accountIdFilter);
        params.put("eventFilter", eventFilter);
        accountApi.sendRequest("GetClanAudit", params, false, new MultiCallback(this, 18));
    }

    public final void updateTabs()
    {
        // Switching tabs only changes the adapter and the button backgrounds; no request is sent.
        if (showHistory)
        {
            historyList.setAdapter(historyAdapter);
            clanContributionsButton.setBackgroundResource(R.drawable.menu_background_unselected);
            clanHistoryButton.setBackgroundResource(R.drawable.menu_background_selected);
        }
        else
        {
            historyList.setAdapter(contributionsAdapter);
            clanContributionsButton.setBackgroundResource(R.drawable.menu_background_selected);
            clanHistoryButton.setBackgroundResource(R.drawable.menu_background_unselected);
        }

        filterButton.setBackgroundResource(accountIdFilter != -1 ? R.drawable.button_menu_green : R.drawable.button_menu);
    }

    @Override
    public final void onClick(View view)
    {
        if (view == doneButton)
            mainActivity.onBackPressed();
        else if (view == clanHistoryButton)
        {
            showHistory = true;
            updateTabs();
        }
        else if (view == clanContributionsButton)
        {
            showHistory = false;
            updateTabs();
        }
        else if (view == refreshButton)
            loadAudit();
        else if (view == filterButton)
        {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mainActivity);
            alertDialogBuilder.setTitle(getString(R.string.Specify_Account_ID));
            final EditText editText = new EditText(mainActivity);
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            // An existing filter is prefilled and fully selected, so typing replaces it.
            if (accountIdFilter != -1)
            {
                editText.setText(String.format("%s", accountIdFilter));
                editText.setSelection(0, editText.getText().toString().length());
            }

            alertDialogBuilder.setView(editText);


            // DialogClickListener variant 14 receives this fragment and the input field to act on
            // when OK is pressed.
            alertDialogBuilder.setPositiveButton(getString(R.string.OK), new DialogClickListener(14, this, editText));
            alertDialogBuilder.setNegativeButton(getString(R.string.CANCEL), null);
            AppUtils.showDialogFocusingInput(alertDialogBuilder, editText);
        }
    }



    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Only views inside the inflated layout are bound here; the tab buttons are looked up
        // later, in onViewCreated.
        View v = inflater.inflate(R.layout.fragment_clan_history, container, false);
        doneButton = v.findViewById(R.id.bDone);
        filterButton = v.findViewById(R.id.bFilter);
        refreshButton = v.findViewById(R.id.bRefresh);
        historyList = v.findViewById(R.id.lvClanHistory);
        statusText = v.findViewById(R.id.tvStatus);
        eventFilterInput = v.findViewById(R.id.etEventFilter);
        return v;
    }
}
