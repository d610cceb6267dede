/*
 * Screen listing clan bans. Views are bound in onCreateView and the adapter and listeners in
 * onViewCreated. Each onResume clears the list, shows the status text and sends a GetClanBans
 * request. onResume depends on the adapter existing, so it must follow onViewCreated.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.net.dispatch.RuleFileLoader;
import app.network2.AccountApi;
import software.torrozo.nebulous.R;
import app.ui.PlayerListAdapter2;

public class ClanBansFragment extends BaseFragment2 implements View.OnClickListener
{
    public static final int NO_REQUEST = 0;

    public ListView bansList;
    public Button doneButton;
    public TextView statusText;
    public PlayerListAdapter2 adapter;
    public EditText accountIdInput;

    @Override
    public void onResume()
    {
        super.onResume();

        // The list is emptied on every resume so entries from an earlier visit do not linger until
        // the new reply arrives.
        statusText.setVisibility(View.VISIBLE);
        adapter.clear();
        adapter.notifyDataSetChanged();

        AccountApi api = mainActivity.networkExecutors;
        // The reply comes back through the RuleFileLoader holder to this fragment.
        api.sendRequest("GetClanBans", null, false, new MultiCallback(new RuleFileLoader(this, 24), 26));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_clan_bans, container, false);

        bansList = (ListView) v.findViewById(R.id.lvClanmates);
        statusText = (TextView) v.findViewById(R.id.tvStatus);
        doneButton = (Button) v.findViewById(R.id.bDone);
        accountIdInput = (EditText) v.findViewById(R.id.etAccountID);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        doneButton.setOnClickListener(this);

        // onResume clears this adapter, so it must be created before the first resume.
        adapter = new PlayerListAdapter2(1, mainActivity);
        bansList.setAdapter(adapter);

        // A watcher in mode 3 is attached so edits to the account ID field reach this fragment.
        accountIdInput.addTextChangedListener(new TextChangeWatcher(this, 3));
    }

    @Override
    public void onClick(View v)
    {
        // Only the done button is registered, so any other view is ignored.
        if (v == doneButton)
            mainActivity.onBackPressed();
    }
}
