/*
 * Lists a clan's alliances and enemies and lets the user add either or open a listed clan. It
 * extends AccountInfoFragment, handing it the inflated view and calling its onViewCreated and
 * onResume before its own steps. Each resume shows a loading overlay and requests GetClanRelations
 * for the clan name in playerSettings, with a MultiCallback holding that name. Tapping a row looks
 * the clan up by name before opening it, and the add buttons open a numeric dialog whose OK is
 * handled by AddClanRelationListener.
 */
package app.ui2;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.HashMap;

import app.network2.AccountApi;
import app.ui3.AppUtils;
import software.torrozo.nebulous.R;
import app.ui.ItemListAdapter;

public class ClanRelationsFragment extends AccountInfoFragment implements View.OnClickListener
{
    public Button doneButton;
    public Button newAllianceButton;
    public Button newEnemyButton;
    public View loadingOverlay;
    public ListView alliancesList;
    public ListView enemiesList;

    public ItemListAdapter alliancesAdapter;
    public ItemListAdapter enemiesAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_clan_relations, container, false);

        // The parent class gets the inflated view before this class looks up its own widgets.
        bindViews(v);

        doneButton = (Button) v.findViewById(R.id.bOk);
        newAllianceButton = (Button) v.findViewById(R.id.bNewAlliance);
        newEnemyButton = (Button) v.findViewById(R.id.bNewEnemy);
        loadingOverlay = v.findViewById(R.id.bgLoading);
        alliancesList = (ListView) v.findViewById(R.id.lvAlliances);
        enemiesList = (ListView) v.findViewById(R.id.lvEnemies);

        return v;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The overlay is shown on every resume, before the relations request is sent.
        loadingOverlay.setVisibility(View.VISIBLE);

        refreshOnUiThread(2);

        String clanName = this.mainActivity.playerSettings.clanName;

        HashMap<String, Object> map = new HashMap<>();
        map.put("clanName", clanName);
        // The clan name goes both into the request and into the callback.
        this.mainActivity.networkExecutors.sendRequest("GetClanRelations", map, false, new MultiCallback(this, clanName));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // The parent's setup runs before this class attaches its own listeners.
        super.onViewCreated(view, savedInstanceState);

        doneButton.setOnClickListener(this);
        newAllianceButton.setOnClickListener(this);
        newEnemyButton.setOnClickListener(this);

        // Both lists use the same adapter class, told apart by type codes 2 and 4.
        this.alliancesAdapter = new ItemListAdapter(2, this.mainActivity);
        this.enemiesAdapter = new ItemListAdapter(4, this.mainActivity);

        alliancesList.setAdapter(this.alliancesAdapter);
        enemiesList.setAdapter(this.enemiesAdapter);
        // Both lists share one row handler.
        alliancesList.setOnItemClickListener(this::openClan);
        enemiesList.setOnItemClickListener(this::openClan);
    }

    /** A listed clan's row opens that clan's profile, found by its name (the list holds names only). */
    public void openClan(AdapterView<?> list, View row, int position, long id)
    {
        // The row item is cast to CharSequence, so both adapters must hold text items or this
        // throws.
        CharSequence clanName = (CharSequence) list.getItemAtPosition(position);
        mainActivity.networkExecutors.sendRequest("GetClanInfo", AccountApi.singletonMap(clanName.toString(), "ClanName"), false, (error, reply) -> {
            // The clan screen opens only when the call succeeded, a reply came, the activity is
            // still set and the reply has clanID; otherwise the tap does nothing.
            if (error == null && reply != null && mainActivity != null && reply.has("clanID"))
                mainActivity.launcherCallback.openClanScreen(reply.getInt("clanID"), clanName);
        });
    }

    public void showClanIdDialog(boolean isAlliance)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(mainActivity);

        alert.setTitle(getString(R.string.Specify_Clan_ID));

        final EditText input = new EditText(mainActivity);
        // Only numeric input is offered, since a clan ID is asked for.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        alert.setView(input);

        // The listener gets the alliance flag and the input field so it can read the entered ID
        // when OK is pressed.
        alert.setPositiveButton(getString(R.string.OK), new AddClanRelationListener(this, isAlliance, input));

        // A null listener lets Cancel just close the dialog.
        alert.setNegativeButton(getString(R.string.CANCEL), null);

        AppUtils.showDialogFocusingInput(alert, input);
    }

    @Override
    public void onClick(View v)
    {
        if (v == doneButton)
            mainActivity.onBackPressed();
        else if (v == newAllianceButton)
            showClanIdDialog(true);
        else if (v == newEnemyButton)
            showClanIdDialog(false);
    }
}
