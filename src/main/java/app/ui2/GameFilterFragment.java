/*
 * Edits the game filters kept on mainActivity: mode, size, player bounds, mayhem, split, click,
 * mass boost, recombine, list count and a hidden-only flag. onViewCreated fills each spinner, most
 * starting with a NONE entry that stands for a null filter, and attaches SettingsSpinnerListener
 * or SettingToggleListener with a per-widget code. It then calls restoreFilterSelections, which
 * maps each stored value to its spinner position. Reset puts every filter back to its default and
 * runs the same restore so the widgets match.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;

import app.game.GameMode;
import software.torrozo.nebulous.R;
import app.ui.ItemListAdapter;

public class GameFilterFragment extends BaseFragment2 implements View.OnClickListener
{
    public Spinner gameModesSpinner;
    public Spinner gameSizeSpinner;
    public Button resetButton;
    public Button doneButton;
    public Spinner maxPlayersSpinner;
    public Spinner minPlayersSpinner;
    public Spinner splitSpinner;
    public Spinner allowClickSpinner;
    public Spinner allowMassBoostSpinner;
    public Spinner allowRecombineSpinner;
    public Spinner listCountSpinner;
    public Spinner mayhemSpinner;
    public CheckBox hiddenOnlyCheck;
    public LinearLayout allowRecombineLayout;

    /**
     * Holds a null entry at position 0, then the special modes, another null, then the current
     * pendingView if it was not already present.
     */
    public ItemListAdapter modeAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_game_filter, container, false);

        gameModesSpinner = (Spinner) v.findViewById(R.id.sGameModes);
        gameSizeSpinner = (Spinner) v.findViewById(R.id.sGameSize);
        resetButton = (Button) v.findViewById(R.id.bReset);
        doneButton = (Button) v.findViewById(R.id.bDone);
        maxPlayersSpinner = (Spinner) v.findViewById(R.id.sMaxPlayerCount);
        minPlayersSpinner = (Spinner) v.findViewById(R.id.sMinPlayerCount);
        mayhemSpinner = (Spinner) v.findViewById(R.id.sMayhem);
        listCountSpinner = (Spinner) v.findViewById(R.id.sListCount);
        splitSpinner = (Spinner) v.findViewById(R.id.sSplitPreference);
        allowClickSpinner = (Spinner) v.findViewById(R.id.sAllowClick);
        allowMassBoostSpinner = (Spinner) v.findViewById(R.id.sAllowMassBoost);
        allowRecombineSpinner = (Spinner) v.findViewById(R.id.sAllowRecombine);
        hiddenOnlyCheck = (CheckBox) v.findViewById(R.id.cbHiddenOnly);
        allowRecombineLayout = (LinearLayout) v.findViewById(R.id.llAllowRecombine);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        modeAdapter = new ItemListAdapter(11, this.mainActivity);
        modeAdapter.add(null);
        modeAdapter.addAll(GameMode.SPECIAL_MODES);
        modeAdapter.add(null);
        // Adding the current mode when absent lets indexOfItem find it for the selection.
        modeAdapter.addIfAbsent(mainActivity.pendingView);

        gameModesSpinner.setSelection(modeAdapter.indexOfItem(mainActivity.pendingView));
        gameModesSpinner.setAdapter(modeAdapter);
        gameModesSpinner.setOnItemSelectedListener(new SettingsSpinnerListener(this, 1));

        ArrayList<String> list = new ArrayList<>();
        list.add(getString(R.string.NONE));
        // NONE is put ahead of the layout's sizes, so a stored size n sits at position n + 1 and
        // null at 0.
        for (int i = 0; i < gameSizeSpinner.getAdapter().getCount(); i++)
            list.add((String) gameSizeSpinner.getAdapter().getItem(i));
        gameSizeSpinner.setAdapter(new ArrayAdapter<String>(mainActivity, R.layout.spinner_item, list));

        gameSizeSpinner.setOnItemSelectedListener(new SettingsSpinnerListener(this, 2));

        list = new ArrayList<>();
        // Offers 5 to 20 (16 entries), so a list count is selected at position count - 5, e.g. 10
        // at position 5.
        for (int i = 0; i <= (15); i++)
            list.add("" + (i + 5));
        listCountSpinner.setAdapter(new ArrayAdapter<String>(mainActivity, R.layout.spinner_item, list));
        listCountSpinner.setOnItemSelectedListener(new SettingsSpinnerListener(this, 3));

        list = new ArrayList<>();
        list.add(getString(R.string.NONE));
        // NONE at 0 followed by 1 to 32 puts each player count at the position equal to its value.
        for (int i = 1; i <= 32; i++)
            list.add("" + i);
        minPlayersSpinner.setAdapter(new ArrayAdapter<String>(mainActivity, R.layout.spinner_item, list));
        minPlayersSpinner.setOnItemSelectedListener(new SettingsSpinnerListener(this, 4));

        list = new ArrayList<>();
        list.add(getString(R.string.NONE));
        for (int i = 1; i <= 32; i++)
            list.add("" + i);
        maxPlayersSpinner.setAdapter(new ArrayAdapter<String>(mainActivity, R.layout.spinner_item, list));
        maxPlayersSpinner.setOnItemSelectedListener(new SettingsSpinnerListener(this, 5));

        // Positions are NONE 0, Standard 1, MAYHEM 2, so a false filter maps to 1 and true to 2.
        list = new ArrayList<>();
        list.add(getString(R.string.NONE));
        list.add(getString(R.string.Standard));
        list.add(getString(R.string.MAYHEM));
        mayhemSpinner.setAdapter(new ArrayAdapter<String>(mainActivity, R.layout.spinner_item, list));
        mayhemSpinner.setOnItemSelectedListener(new SettingsSpinnerListener(this, 6));

        // A stored split value k sits at position k + 1, e.g. 0 selects 8X and 3 selects 64X.
        list = new ArrayList<>();
        list.add(getString(R.string.NONE));
        list.add("8X");
        list.add("16X");
        list.add("32X");
        list.add("64X");
        splitSpinner.setAdapter(new ArrayAdapter<String>(mainActivity, R.layout.spinner_item, list));
        splitSpinner.setOnItemSelectedListener(new SettingsSpinnerListener(this, 7));

        // Yes at 1 and No at 2: true maps to 1 and false to 2, the reverse of the mayhem spinner's
        // order.
        list = new ArrayList<>();
        list.add(getString(R.string.NONE));
        list.add(getString(R.string.Yes));
        list.add(getString(R.string.No));
        allowClickSpinner.setAdapter(new ArrayAdapter<String>(mainActivity, R.layout.spinner_item, list));
        allowClickSpinner.setOnItemSelectedListener(new SettingsSpinnerListener(this, 8));

        list = new ArrayList<>();
        list.add(getString(R.string.NONE));
        list.add(getString(R.string.Yes));
        list.add(getString(R.string.No));
        allowMassBoostSpinner.setAdapter(new ArrayAdapter<String>(mainActivity, R.layout.spinner_item, list));
        allowMassBoostSpinner.setOnItemSelectedListener(new SettingsSpinnerListener(this, 9));

        list = new ArrayList<>();
        list.add(getString(R.string.NONE));
        list.add(getString(R.string.Yes));
        list.add(getString(R.string.No));
        allowRecombineSpinner.setAdapter(new ArrayAdapter<String>(mainActivity, R.layout.spinner_item, list));
        allowRecombineSpinner.setOnItemSelectedListener(new SettingsSpinnerListener(this, 0));

        // The hidden-only box is shown only when the game server's longIdleTimeout is set.
        hiddenOnlyCheck.setVisibility(mainActivity.gameServer.longIdleTimeout ? View.VISIBLE : View.GONE);
        hiddenOnlyCheck.setOnCheckedChangeListener(new SettingToggleListener(this, 4));

        // Runs after every adapter is in place, since each selection is a position in those lists.
        restoreFilterSelections();

        doneButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
    }

    public void restoreFilterSelections()
    {
        modeAdapter.addIfAbsent(mainActivity.pendingView);
        gameModesSpinner.setSelection(modeAdapter.indexOfItem(mainActivity.pendingView));

        gameSizeSpinner.setSelection(mainActivity.gameSizeFilter == null ? 0 : mainActivity.gameSizeFilter + 1);
        listCountSpinner.setSelection(mainActivity.listCountFilter - 5);
        minPlayersSpinner.setSelection(mainActivity.minPlayersFilter == null ? 0 : mainActivity.minPlayersFilter);
        maxPlayersSpinner.setSelection(mainActivity.maxPlayersFilter == null ? 0 : mainActivity.maxPlayersFilter);
        if (mainActivity.mayhemFilter == null)
            mayhemSpinner.setSelection(0);
        else if (mainActivity.mayhemFilter)
            mayhemSpinner.setSelection(2);
        else
            mayhemSpinner.setSelection(1);
        if (mainActivity.splitFilter == null)
            splitSpinner.setSelection(0);
        else
            splitSpinner.setSelection(mainActivity.splitFilter + 1);
        if (mainActivity.allowClickFilter == null)
            allowClickSpinner.setSelection(0);
        else if (mainActivity.allowClickFilter)
            allowClickSpinner.setSelection(1);
        else
            allowClickSpinner.setSelection(2);
        if (mainActivity.allowMassBoostFilter == null)
            allowMassBoostSpinner.setSelection(0);
        else if (mainActivity.allowMassBoostFilter)
            allowMassBoostSpinner.setSelection(1);
        else
            allowMassBoostSpinner.setSelection(2);

        // The recombine row is shown only for MODE_X9; for any other mode its filter is cleared to
        // null, so a value chosen under X9 does not carry over.
        allowRecombineLayout.setVisibility(this.mainActivity.pendingView == GameMode.MODE_X9 ? View.VISIBLE : View.GONE);
        if (allowRecombineLayout.getVisibility() != View.VISIBLE)
            (mainActivity).allowRecombineFilter = null;

        if (mainActivity.allowRecombineFilter == null)
            allowRecombineSpinner.setSelection(0);
        else if (mainActivity.allowRecombineFilter)
            allowRecombineSpinner.setSelection(1);
        else
            allowRecombineSpinner.setSelection(2);
        // The checkbox follows the filter, checked when true and cleared when false.
        hiddenOnlyCheck.setChecked(mainActivity.filterEnabled);
    }

    @Override
    public void onClick(View v)
    {
        // Two separate checks rather than else-if; a click can match only one of the buttons.
        if (v == doneButton)
            this.mainActivity.onBackPressed();
        if (v == resetButton)
        {
            // Every filter returns to null except the list count, which returns to 10, and the
            // hidden-only flag, which becomes false; the restore then moves each widget to match.
            mainActivity.pendingView = null;
            mainActivity.gameSizeFilter = null;
            mainActivity.mayhemFilter = null;
            mainActivity.minPlayersFilter = null;
            mainActivity.maxPlayersFilter = null;
            mainActivity.listCountFilter = 10;
            mainActivity.splitFilter = null;
            mainActivity.allowClickFilter = null;
            mainActivity.allowMassBoostFilter = null;
            mainActivity.allowRecombineFilter = null;
            mainActivity.filterEnabled = false;
            restoreFilterSelections();
        }
    }
}
