/*
 * Shows a paged list of clan war history. onCreateView binds the views and fills the season
 * spinner. onViewCreated creates the list adapter and attaches the click, season and text
 * listeners. onClick turns button presses into page changes that each call reloadHistory, which
 * clears the list, reads the current spinner choices and page, and sends a GetClanWarHistory
 * request whose reply goes to a RuleFileLoader. The season and page fields are shared state:
 * listeners set them, and reloadHistory reads them when the request is made.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.HashMap;
import java.util.UUID;

import app.game.Region;
import app.game.model.GameMode;
import app.net.dispatch.RuleFileLoader;
import app.ui3.UiHelper;
import text.StringUtils;
import listeners.ItemSelectionListener;
import app.network2.AccountApi;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;
import app.ui.HistoryAdapter;

public class ClanWarHistoryFragment extends BaseFragment2 implements View.OnClickListener {
    public static final int START_PAGE = 0;
    /**
     * Zero-based index into the season spinner; onCreateView sets it to the last entry.
     */
    public int season = 0;
    /**
     * Starts at the first page, and the prev button clamps back to START_PAGE.
     */
    public int page = START_PAGE;
    public Button doneButton;
    public EditText clanIdInput;
    public Button refreshButton;
    public ImageButton nextButton, prevButton;
    public ListView historyList;
    public TextView statusText;
    public Spinner seasonSpinner, serverSpinner, modeSpinner, sizeSpinner;
    public HistoryAdapter historyAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clanwar_history, container, false);
        this.doneButton = (Button) view.findViewById(R.id.bDone);
        this.refreshButton = (Button) view.findViewById(R.id.bRefresh);
        this.prevButton = (ImageButton) view.findViewById(R.id.ibPrev);
        this.nextButton = (ImageButton) view.findViewById(R.id.ibNext);
        this.historyList = (ListView) view.findViewById(R.id.lvHistory);
        this.statusText = (TextView) view.findViewById(R.id.tvStatus);
        this.seasonSpinner = (Spinner) view.findViewById(R.id.sSeason);
        this.serverSpinner = (Spinner) view.findViewById(R.id.sServer);
        this.modeSpinner = (Spinner) view.findViewById(R.id.sCWMode);
        this.sizeSpinner = (Spinner) view.findViewById(R.id.sCWSize);
        this.clanIdInput = (EditText) view.findViewById(R.id.etClanID);
        // One spinner entry per season counted by getMonthsSinceSeason; with zero seasons the
        // array is empty, and both the selection and season become -1.
        int seasons = UiHelper.getMonthsSinceSeason();
        // Entries before the last read "Season N" with N one-based, so 3 seasons give Season 1,
        // Season 2, Current.
        String[] arrSpinner = new String[seasons];
        // the last entry is the running season
        for (int i = START_PAGE; i < seasons; i++)
            arrSpinner[i] = i == seasons - 1 ? ClanWarHistoryFragment.this
                    .requireContext().getString(R.string.Current) : ClanWarHistoryFragment.this
                    .requireContext().getString(R.string.Season)
                    + " " + String.valueOf(i + 1);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mainActivity,
                R.layout.season_spinner_item, arrSpinner);
        this.seasonSpinner.setAdapter(adapter);
        this.seasonSpinner.setSelection(adapter.getCount() - 1);
        // Kept equal to the selected index so that a reload before any spinner event uses the
        // current season.
        season = seasons - 1;
        // The region code is used directly as a spinner position, and reloadHistory maps the
        // position back through Region.VALUES, so the spinner entries must follow that order.
        serverSpinner.setSelection(mainActivity.playerSettings.region.code);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        doneButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        // The adapter is created here rather than in onCreateView, so reloadHistory must not run
        // before onViewCreated.
        historyAdapter = new HistoryAdapter(
                1, mainActivity);
        historyList.setAdapter(historyAdapter);
        // Season changes and clan id edits go to shared listener classes, picked by kinds 1 and 4,
        // with this fragment as owner.
        seasonSpinner.setOnItemSelectedListener(new ItemSelectionListener(ClanWarHistoryFragment.this, 1));

        clanIdInput.addTextChangedListener(new TextChangeWatcher(
                ClanWarHistoryFragment.this, 4));
    }

    @Override
    public void onClick(View view) {
        // The checks are separate ifs, but a view equals at most one button, so at most one branch
        // runs per click.
        if (view == doneButton)
            mainActivity.onBackPressed();

        if (view == refreshButton) {
            // Refresh restarts from the first page with the current filters.
            page = START_PAGE;
            reloadHistory();
        }

        if (view == nextButton) {
            page++;
            reloadHistory();
        }

        if (view == prevButton) {
            // Decrement then clamp, so prev on page 0 stays on page 0 but still reloads.
            if (--page < 0)
                page = START_PAGE;

            reloadHistory();
        }
    }

    public void reloadHistory() {

        // Old rows are cleared and the loading text is shown before the asynchronous request.
        historyAdapter.clear();
        historyAdapter.notifyDataSetChanged();
        statusText.setText(getString(R.string.Loading___));
        // Prev is disabled only on the first page; next has no upper limit here.
        prevButton.setEnabled(page > 0);

        MainActivity activity = this.mainActivity;
        AccountApi api = activity.networkExecutors;
        // The clan name sent is read from launcherCallback.name, not from clanIdInput.
        CharSequence clanName = (CharSequence) activity.launcherCallback.name;
        // pages hold 100 entries each
        int startIndex = page * 100;
        Region region = Region.VALUES[serverSpinner.getSelectedItemPosition()];
        int modePosition = modeSpinner.getSelectedItemPosition();
        UUID uuid = UiHelper.appId;
        // Mode positions 0, 1 and 2 map to ALL, FFA_TIME and SURVIVAL; any position above 2 gives
        // FFA_ULTRA.
        GameMode cwMode = modePosition != 0
                ? modePosition != 1 ? modePosition != 2 ? GameMode.FFA_ULTRA : GameMode.SURVIVAL : GameMode.FFA_TIME : GameMode.ALL;
        int sizePosition = sizeSpinner.getSelectedItemPosition();
        // Size positions 0, 1 and 2 map to TINY, SMALL and NORMAL; any position above 2 gives DUO.
        GameMode cwSize = sizePosition != 0
                ? sizePosition != 1 ? sizePosition != 2 ? GameMode.DUO : GameMode.NORMAL : GameMode.SMALL : GameMode.TINY;
        int season = this.season;
        RuleFileLoader loader = new RuleFileLoader(ClanWarHistoryFragment.this, 25);
        HashMap params = new HashMap<>();
        params.put("clanName", clanName);
        // putIntPair adds startIndex and the fixed count of 100 under the "startIndex" and "count"
        // keys.
        StringUtils.putIntPair(startIndex, params, "startIndex", 100, "count");
        params.put("region", region);
        params.put("cwMode", cwMode);
        params.put("cwSize", cwSize);
        params.put("season", season);
        // The reply passes through a MultiCallback of kind 25 that wraps a RuleFileLoader, also
        // built with 25, for this fragment.
        api.sendRequest("GetClanWarHistory", params, false, new MultiCallback(loader, 25));
    }


}
