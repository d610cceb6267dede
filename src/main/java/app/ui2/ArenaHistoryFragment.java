/*
 * Shows arena match history filtered by season, server region, arena mode, mayhem and account ID.
 * onCreateView inflates the layout, puts a Global choice in front of the server spinner's entries
 * and builds one label per season, with the newest selected. onViewCreated fills the mode spinner,
 * attaches the change listeners and makes the first reloadHistory call. reloadHistory reads the
 * current widgets plus the shared selectedSeason and static accountIdFilter, empties the list,
 * shows a loading message and sends one GetArenaHistory request whose reply goes to a
 * RuleFileLoader callback.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.TimeZone;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import app.game.Region;
import app.net.dispatch.RuleFileLoader;
import app.network2.AccountApi;
import app.network2.RequestDispatcher;
import app.ranking.GameMode;
import app.ui3.UiHelper;
import software.torrozo.nebulous.R;
import app.ui.HistoryAdapter;

public class ArenaHistoryFragment extends BaseFragment2 implements View.OnClickListener
{
    public Button doneButton;
    public ListView historyList;
    public TextView statusText;
    public Spinner seasonSpinner;
    public Spinner serverSpinner;
    public CheckBox mayhemCheck;
    public CheckBox sortByAccountCheck;
    public EditText accountIdInput;
    public Spinner arenaModeSpinner;

    /**
     * Static, so one value is shared by every instance and outlives any single screen; it starts
     * at -1 and reloadHistory sends it unchanged as AccountID.
     */
    public static int accountIdFilter = -1;
    /**
     * Index into the season spinner, sent as Season; onCreateView sets it to the last (current)
     * entry.
     */
    public int selectedSeason = 0;

    public HistoryAdapter historyAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_arena_history, container, false);

        doneButton = (Button) v.findViewById(R.id.bDone);
        historyList = (ListView) v.findViewById(R.id.lvHistory);
        statusText = (TextView) v.findViewById(R.id.tvStatus);
        seasonSpinner = (Spinner) v.findViewById(R.id.sSeason);
        serverSpinner = (Spinner) v.findViewById(R.id.sServer);
        mayhemCheck = (CheckBox) v.findViewById((R.id.cbMayhem));
        sortByAccountCheck = (CheckBox) v.findViewById((R.id.cbSortAID));
        accountIdInput = (EditText) v.findViewById((R.id.etAccountID));
        arenaModeSpinner = (Spinner) v.findViewById(R.id.sArenaMode);

        // The server spinner's layout entries are copied behind a leading Global entry, so every
        // region sits one position later than its code.
        ArrayList<String> spinnerArray = new ArrayList<>();
        spinnerArray.add((getString(R.string.Global)));
        for (int i = 0; i < serverSpinner.getAdapter().getCount(); i++)
            spinnerArray.add((String) serverSpinner.getAdapter().getItem(i));

        serverSpinner.setAdapter(new ArrayAdapter<String>(mainActivity, R.layout.spinner_item, spinnerArray));
        // Region code plus one skips past Global, e.g. code 0 selects position 1.
        serverSpinner.setSelection(mainActivity.playerSettings.region.code + 1);

        SimpleDateFormat format = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        // Season labels are formatted in UTC rather than the device's time zone.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Entry i is labelled with the month i months after the first season; only the last gets
        // the Current prefix, e.g. with 3 seasons: Season 1, Season 2, Current.
        int seasons = UiHelper.getMonthsSinceSeason();
        String[] arr = new String[seasons];
        for (int i = 0; i < seasons; i++)
            if (i == seasons - 1)
                arr[i] = getResources().getString(R.string.Current) + " - " + format.format(UiHelper.getDateAfterMonths(i));
            else
                arr[i] = (getResources().getString(R.string.Season)) + " " + (i + 1) + " - " + format.format(UiHelper.getDateAfterMonths(i));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(mainActivity, R.layout.season_spinner_item, arr);
        seasonSpinner.setAdapter(adapter);

        // The current season is selected by default, and selectedSeason is set to match so the
        // first reload asks for it.
        seasonSpinner.setSelection(adapter.getCount() - 1);
        selectedSeason = adapter.getCount() - 1;

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        doneButton.setOnClickListener(this);

        historyAdapter = new HistoryAdapter(0, this.mainActivity);
        this.historyList.setAdapter(historyAdapter);

        // Starts from the saved mayhem setting when spectatorFlag is set, otherwise from the
        // current game's allowSpectate value.
        mayhemCheck.setChecked(mainActivity.gameServer.spectatorFlag ? mainActivity.playerSettings.mayhem : mainActivity.gameServer.currentGame.allowSpectate);
        // The same listener classes are reused for several widgets, each given this fragment and a
        // different code.
        mayhemCheck.setOnCheckedChangeListener(new CheckedRefreshListener(this, 0));

        sortByAccountCheck.setOnCheckedChangeListener(new CheckedRefreshListener(this, 1));

        seasonSpinner.setOnItemSelectedListener(new SpinnerSelectionListener2(this, 0));

        accountIdInput.addTextChangedListener(new TextChangeWatcher(this, 1));

        // reloadHistory passes the selected position to GameMode.fromCode, so ALL at position 0
        // becomes code 0 and each later label the next code.
        ArrayList<String> spinnerArray = new ArrayList<>();
        spinnerArray.add(getString(R.string.ALL));
        spinnerArray.add(getString(R.string.FFA));
        spinnerArray.add(getString(R.string._1v1));
        spinnerArray.add(getString(R.string._1v1_Ultra));
        spinnerArray.add(getString(R.string._1v1_Pure));
        arenaModeSpinner.setAdapter(new ArrayAdapter<String>(mainActivity, R.layout.spinner_item, spinnerArray));
        arenaModeSpinner.setSelection(0);
        arenaModeSpinner.setOnItemSelectedListener(new SpinnerSelectionListener2(this, 1));

        serverSpinner.setOnItemSelectedListener(new SpinnerSelectionListener2(this, 2));

        reloadHistory();
    }

    public void reloadHistory()
    {
        // Old rows are dropped and the list redrawn before the request, so stale results never sit
        // beside the loading message.
        historyAdapter.clear();
        historyAdapter.notifyDataSetChanged();
        statusText.setText(getString(R.string.Loading___));
        AccountApi api = mainActivity.networkExecutors;
        int season = selectedSeason;
        boolean mayhem = mayhemCheck.isChecked();
        int accountId = accountIdFilter;
        GameMode arenaMode = GameMode.fromCode((byte) arenaModeSpinner.getSelectedItemPosition());
        // Position 0 is Global, giving -1 and a null region that is sent as the string GLOBAL;
        // position 4 gives Region.VALUES[3]. Only indexes 0 to 12 are looked up, any other also
        // counts as global.
        int regionIndex = serverSpinner.getSelectedItemPosition() - 1;
        Region region = regionIndex >= 0 && regionIndex < 13 ? Region.VALUES[regionIndex] : null;
        RuleFileLoader callback = new RuleFileLoader(this, 20);
        HashMap<String, Object> map = new HashMap<>();
        map.put("Season", season);
        map.put("AccountID", accountId);
        map.put("ArenaMode", arenaMode);
        map.put("Region", region == null ? "GLOBAL" : region);
        map.put("Mayhem", mayhem);
        // The reply goes through a RequestDispatcher wrapping the RuleFileLoader built above.
        api.sendRequest("GetArenaHistory", map, false, new RequestDispatcher(callback, 6));
    }

    @Override
    public void onClick(View v)
    {
        // Done only goes back; the static account filter keeps its value.
        if (v == doneButton)
            mainActivity.onBackPressed();
    }
}
