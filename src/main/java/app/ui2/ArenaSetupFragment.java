/*
 * Shows the arena entry screen: the player picks a mode, a mayhem option, a practice flag and an
 * opponent rating limit, and sees the entry price before entering. Each onResume registers the
 * fragment for game events and calls requestArenaToken, which clears the price and disables Enter;
 * getArenaTokenStatus is handed this fragment, and refreshOnUiThread redraws the price,
 * description and Enter state from entryCost and useFreeEntry. Enter either sends a practice
 * request right away or opens a purchase dialog. Server state changes are posted back onto the UI
 * thread, and onPause removes the listener again.
 */
package app.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.internal.ads.lc1;

import java.util.ArrayList;
import java.util.List;

import app.ui3.UiHelper;
import app.ranking.GameMode;
import app.ui.UiUtils;
import app.ranking.CellType;
import app.ranking.GameStateListener;
import app.ranking.Status2;

public class ArenaSetupFragment extends AccountInfoFragment implements View.OnClickListener, GameStateListener
{
    public Button enterButton;
    public Button cancelButton;
    public Spinner mayhemSpinner;
    public Spinner arenaModeSpinner;
    public CheckBox practiceCheckBox;
    public TextView priceText;
    public TextView descriptionText;
    public TextView ratingLimitText;
    public SeekBar ratingSeekBar;

    public boolean isReady = false;
    public boolean ratingFilterOn = true;
    /** Set once a result has navigated away, so a second result does not navigate again. */
    public boolean closing;
    public boolean arenaModeOn = true;
    /**
     * Price read by refreshOnUiThread and onClick; it starts at -1 and is scaled by lc1.d for the
     * arena mode in the description text and in mainActivity.arenaEntryCost.
     */
    public int entryCost = -1;
    /**
     * When true the displayed price, the Enter check and the dialog cost all use 0, but the
     * description and arenaEntryCost still use entryCost.
     */
    public boolean useFreeEntry = false;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(software.torrozo.nebulous.R.layout.fragment_arena_setup, container, false);
        // bindViews gets the root first; the lookups below fill widget fields that later methods
        // use without null checks, so each id must exist in fragment_arena_setup.
        bindViews(rootView);
        arenaModeSpinner = rootView.findViewById(software.torrozo.nebulous.R.id.sArenaMode);
        mayhemSpinner = rootView.findViewById(software.torrozo.nebulous.R.id.sMayhemMode);
        cancelButton = rootView.findViewById(software.torrozo.nebulous.R.id.bCancel);
        enterButton = rootView.findViewById(software.torrozo.nebulous.R.id.bEnter);
        practiceCheckBox = rootView.findViewById(software.torrozo.nebulous.R.id.cbPractice);
        priceText = rootView.findViewById(software.torrozo.nebulous.R.id.tvArenaPrice);
        descriptionText = rootView.findViewById(software.torrozo.nebulous.R.id.tvDescription);
        ratingLimitText = rootView.findViewById(software.torrozo.nebulous.R.id.tvRatingLimit);
        ratingSeekBar = rootView.findViewById(software.torrozo.nebulous.R.id.sbRatingLimit);
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        practiceCheckBox.setEnabled(true);
        enterButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Item order matters: the selection below is arenaMode.code - 1, so a mode with code 1
        // selects FFA (index 0) and code 4 selects the fourth entry.
        List<String> list = new ArrayList<>();
        list.add(getString(software.torrozo.nebulous.R.string.FFA));
        list.add(getString(software.torrozo.nebulous.R.string._1v1));
        list.add(getString(software.torrozo.nebulous.R.string._1v1_Ultra));
        list.add(getString(software.torrozo.nebulous.R.string._1v1_Pure));
        ArrayAdapter<String> adp1 = new ArrayAdapter<>(mainActivity, software.torrozo.nebulous.R.layout.spinner_item, list);
        arenaModeSpinner.setAdapter(adp1);
        arenaModeSpinner.setSelection(mainActivity.playerSettings.arenaMode.code - 1);
        arenaModeSpinner.setOnItemSelectedListener(new SpinnerItemListener(this, 0));

        List<String> list2 = new ArrayList<>();
        list2.add(getString(software.torrozo.nebulous.R.string.No));
        list2.add(getString(software.torrozo.nebulous.R.string.Yes));
        list2.add(getString(software.torrozo.nebulous.R.string.Both));
        ArrayAdapter<String> adp2 = new ArrayAdapter<>(mainActivity, software.torrozo.nebulous.R.layout.spinner_item, list2);
        mayhemSpinner.setAdapter(adp2);
        // Unlike the mode spinner, the mayhem code is used directly as the index: 0 is No, 1 is
        // Yes, 2 is Both.
        mayhemSpinner.setSelection(mainActivity.playerSettings.arenaMayhemMode.code);
        mayhemSpinner.setOnItemSelectedListener(new SpinnerItemListener(this, 1));

        // Practice starts unchecked each time the view is built, whatever was chosen before.
        practiceCheckBox.setChecked(false);
        practiceCheckBox.setOnCheckedChangeListener(new SettingToggleListener(this, 0));

        // Limits up to 2000 are shown as a number; anything higher shows the infinity sign, e.g.
        // 2050 gives "+/-∞".
        ratingLimitText.setText(getString(software.torrozo.nebulous.R.string.Opponent_Rating_Limit_) + " " + "+/-" + (mainActivity.playerSettings.arenaRatingLimit <= 2000 ? mainActivity.playerSettings.arenaRatingLimit : "\u221E"));
        // Maps the limit onto seek bar steps of 50 starting at 100, using integer division: 100
        // gives 0, 600 gives 10, 2050 gives 39.
        ratingSeekBar.setProgress((mainActivity.playerSettings.arenaRatingLimit - 100) / 50);
        ratingSeekBar.setOnSeekBarChangeListener(new SeekBarListener2(this, 0));
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        practiceCheckBox.setEnabled(true);
        // Registration is paired with the removal in onPause, so events reach this fragment only
        // while it is resumed.
        mainActivity.gameServer.gameEventListeners.add(this);
        requestArenaToken();
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        mainActivity.gameServer.gameEventListeners.remove(this);
    }

    public final void requestArenaToken()
    {
        // Price, description, Enter and practice are reset until the token status arrives, so a
        // stale price can't be acted on while loading; this also undoes the setEnabled(true) made
        // in onResume.
        priceText.setText("---");
        descriptionText.setText(getString(software.torrozo.nebulous.R.string.Loading___));
        enterButton.setEnabled(false);
        practiceCheckBox.setEnabled(false);
        mainActivity.networkExecutors.getArenaTokenStatus(mainActivity.playerSettings.account, mainActivity.playerSettings.arenaMode, this);
    }

    @Override
    public final void refreshOnUiThread(int mode)
    {
        super.refreshOnUiThread(mode);
        // Shows the effective price: 0 for a free entry, otherwise entryCost.
        UiUtils.appendNumberToView(new StringBuilder(""), useFreeEntry ? 0 : entryCost, priceText);
        // Cost for the description is the lc1.d value for the current mode times entryCost, and it
        // ignores useFreeEntry.
        String cost = "" + lc1.d(mainActivity.playerSettings.arenaMode) * entryCost;
        // Ultra and Pure 1v1 each get their own description; every other mode uses the general
        // one.
        descriptionText.setText(mainActivity.playerSettings.arenaMode == GameMode.ONE_V_ONE_U ? getString(software.torrozo.nebulous.R.string.ArenaDescriptionUltra, cost)
                : mainActivity.playerSettings.arenaMode == GameMode.ONE_V_ONE_P ? getString(software.torrozo.nebulous.R.string.ArenaDescriptionPure, cost)
                : getString(software.torrozo.nebulous.R.string.ArenaDescription, cost));
        // Enter is enabled only when account plasma covers the effective price, e.g. entryCost 50
        // and 40 plasma disables it unless the entry is free.
        enterButton.setEnabled(mainActivity.accountPlasma.get() >= (useFreeEntry ? 0 : entryCost));
    }

    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onClick(View v)
    {
        if (v == enterButton)
        {
            // Stored before the branch, so both the practice and the paid path leave the same
            // scaled cost on the activity.
            mainActivity.arenaEntryCost = lc1.d(mainActivity.playerSettings.arenaMode) * entryCost;
            if (practiceCheckBox.isChecked())
            {
                // Practice skips the cost dialog and sends the request at once with the saved
                // mode, mayhem option and rating limit.
                mainActivity.gameServer.sendClanWarRequest(mainActivity.playerSettings.arenaMode, true, mainActivity.playerSettings.arenaMayhemMode,
                        mainActivity.playerSettings.arenaRatingLimit);
            } else
            {
                long plasmaOwned = mainActivity.accountPlasma.get();
                // Entry is allowed when plasma covers the effective price or that price is zero or
                // below; a free entry always passes.
                boolean canEnter = plasmaOwned >= (useFreeEntry ? 0 : entryCost) || (useFreeEntry ? 0 : entryCost) <= 0;

                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                // Title and positive button follow canEnter: PURCHASE uses listener case 0,
                // GET_PLASMA case 1; CANCEL has no listener and only closes the dialog.
                builder.setTitle(canEnter ? getString(software.torrozo.nebulous.R.string.Confirm_Purchase) : getString(software.torrozo.nebulous.R.string.Not_enough_plasma_));
                builder.setMessage(getString(software.torrozo.nebulous.R.string.Enter_the_Arena) + "\n" + getString(software.torrozo.nebulous.R.string.Cost_) + " " + (!useFreeEntry ? entryCost : 0) + " " + getString(software.torrozo.nebulous.R.string.Plasma));
                if (canEnter)
                {
                    builder.setPositiveButton(getString(software.torrozo.nebulous.R.string.PURCHASE), new DialogConfirmListener(this, 0));
                } else
                {
                    builder.setPositiveButton(getString(software.torrozo.nebulous.R.string.GET_PLASMA), new DialogConfirmListener(this, 1));
                }
                builder.setNegativeButton(getString(software.torrozo.nebulous.R.string.CANCEL), null);
                builder.show();
            }
        }

        if (v == cancelButton)
        {
            // Cancel leaves the screen the same way the back button does.
            mainActivity.onBackPressed();
        }
    }

    @Override
    public final void onStateChanged(int nodeId, CellType cell, Status2 status)
    {
        Activity activity = mainActivity;
        // Events can arrive after the fragment has lost its activity; they are dropped then.
        if (activity == null)
        {
            return;
        }

        // Work is moved to the UI thread because widgets may only be touched there; the posted
        // runnable is built from this fragment and the changed cell.
        activity.runOnUiThread(new androidx.activity.k_2(26, this, cell));
    }

    @Override
    public final void onListUpdated(List arrayList, int teamScoresCapturedFlags, CellType mine, boolean updatePlayerCache) { }
}
