/*
 * Lets the player pick one temporary boost and watch a rewarded video for it. The five boost
 * checkboxes act as a radio group: checking one stores its mode in playerSettings.tempBoostMode (1
 * xpCheck, 2 clickCheck, 3 massCheck, 4 allCheck, 5 plasmaCheck) and unchecks the rest.
 * onCreateView restricts boosts for the current game and checks the box for the stored mode, all
 * before onViewCreated attaches the listeners. onResume preloads a rewarded ad and registers the
 * fragment as purchaseHelper.settings, and onDestroyView clears that field.
 */
package app.ui2;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.game.BattleEngine;
import app.game.GameMode;
import app.network2.AdManager;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

public class TempBoostFragment extends BaseFragment2 implements View.OnClickListener
{
    /**
     * A mode value with no checkbox: selectCurrentBoost leaves every box unchecked for it.
     */
    public static final int BOOST_NONE = 0;

    public Button watchButton;
    /**
     * Stays empty until onCreateView fills it, so onBoostSelected's loop does nothing before then.
     */
    public CheckBox[] boostChecks = new CheckBox[0];
    public CheckBox plasmaCheck;
    public CheckBox xpCheck;
    public CheckBox clickCheck;
    public CheckBox massCheck;
    public CheckBox allCheck;
    public TextView loadingText;
    public TextView descriptionText;
    public TextView mass40Text;
    public TextView ultraText;
    public TextView mass20Text;
    public TextView xp2Text;
    public TextView autoText;
    public Button permBoostsButton;
    public Button cancelButton;

    @Override
    public final void onResume()
    {
        super.onResume();

        if (mainActivity != null)
            mainActivity.runOnUiThread(new androidx.activity.m_2(this, 24));

        MainActivity main = mainActivity;
        AdManager ph = main.purchaseHelper;
        // The check and the load run under the AdManager's monitor, so they act as one step with
        // respect to other code synchronized on it.
        synchronized (ph)
        {
            if (!ph.hasRewarded(main))
                ph.loadRewarded(main);
        }

        mainActivity.purchaseHelper.settings = this;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        watchButton.setOnClickListener(this);
        permBoostsButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Only the checked event acts. The false events raised when onBoostSelected unchecks the
        // other boxes are ignored, so there is no feedback loop. Unchecking the active box by hand
        // leaves tempBoostMode unchanged.
        plasmaCheck.setOnCheckedChangeListener((bv, isChecked) -> { if (isChecked) onBoostSelected(bv, (byte) 5); });
        xpCheck.setOnCheckedChangeListener((bv, isChecked) -> { if (isChecked) onBoostSelected(bv, (byte) 1); });
        clickCheck.setOnCheckedChangeListener((bv, isChecked) -> { if (isChecked) onBoostSelected(bv, (byte) 2); });
        massCheck.setOnCheckedChangeListener((bv, isChecked) -> { if (isChecked) onBoostSelected(bv, (byte) 3); });
        allCheck.setOnCheckedChangeListener((bv, isChecked) -> { if (isChecked) onBoostSelected(bv, (byte) 4); });
    }

    public final void selectCurrentBoost()
    {
        // Checks the box for the stored mode; 0 or any value outside 1 to 5 checks nothing. The
        // isChecked test avoids firing a redundant change event.
        switch (mainActivity.playerSettings.tempBoostMode)
        {
            case 1:
                if (!xpCheck.isChecked())
                    xpCheck.setChecked(true);
                break;
            case 2:
                if (!clickCheck.isChecked())
                    clickCheck.setChecked(true);
                break;
            case 3:
                if (!massCheck.isChecked())
                    massCheck.setChecked(true);
                break;
            case 4:
                if (!allCheck.isChecked())
                    allCheck.setChecked(true);
                break;
            case 5:
                if (!plasmaCheck.isChecked())
                    plasmaCheck.setChecked(true);
                break;
        }
    }

    public final void onBoostSelected(CompoundButton boostCheck, byte boostMode)
    {
        // Stores the mode first, then unchecks every other box. Each of those changes fires its
        // listener with false, which is ignored.
        mainActivity.playerSettings.tempBoostMode = boostMode;

        for (CheckBox cb : boostChecks)
            if (cb != boostCheck)
                cb.setChecked(false);
    }

    @Override
    public final void onClick(View v)
    {
        // If a rewarded ad is ready, a reward is marked pending and the consent form is requested
        // with the current boost mode. Otherwise it starts loading an ad so a later tap can use
        // it.
        if (v == watchButton)
        {
            if (mainActivity.purchaseHelper.hasRewarded(mainActivity))
            {
                MainActivity main = mainActivity;
                main.rewardPending = true;
                main.purchaseHelper.requestConsentForm(main, main.playerSettings.tempBoostMode, null);
            }
            else
                mainActivity.purchaseHelper.loadRewarded(mainActivity);
        }

        // These are separate ifs, but v can match only one of the three buttons.
        if (v == permBoostsButton)
            mainActivity.sendCommand((byte) 26, (byte) 0);

        if (v == cancelButton)
            mainActivity.onBackPressed();
    }

    @Override
    public final void onDestroyView()
    {
        // Cleared before super, so purchaseHelper stops referring to this fragment once its views
        // are gone.
        mainActivity.purchaseHelper.settings = null;

        super.onDestroyView();
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_temp_boost, container, false);

        plasmaCheck = view.findViewById(R.id.cbBoostPlasma);
        xpCheck = view.findViewById(R.id.cbBoostXP);
        clickCheck = view.findViewById(R.id.cbBoostClick);
        massCheck = view.findViewById(R.id.cbBoostMass);
        allCheck = view.findViewById(R.id.cbBoostAll);
        // This early check is undone by the loop below that clears every box. The listeners are
        // not set yet, so neither change touches tempBoostMode.
        xpCheck.setChecked(true);

        boostChecks = new CheckBox[]{plasmaCheck, xpCheck, clickCheck, massCheck, allCheck};
        loadingText = view.findViewById(R.id.tvLoading);
        descriptionText = view.findViewById(R.id.tvBoostDescription);
        mass40Text = view.findViewById(R.id.tvMass40);
        ultraText = view.findViewById(R.id.tvUltra);
        mass20Text = view.findViewById(R.id.tvMass20);
        xp2Text = view.findViewById(R.id.tv2XXP);
        autoText = view.findViewById(R.id.tvAuto);
        watchButton = view.findViewById(R.id.bWatch);
        permBoostsButton = view.findViewById(R.id.bPermBoosts);
        cancelButton = view.findViewById(R.id.bCancel);

        // Supplies 3 as the description's format argument.
        descriptionText.setText(getString(R.string.watch_a_video_to_get_a_temporary_boost_for_x_life_, 3));

        BattleEngine battle = mainActivity.gameServer.currentGame;
        // Boosts are limited in FFA_CLASSIC and in clan war, tournament and arena rooms (as the mass boost line of GameMenuFragment). Only click, mass
        // and all are disabled; XP and plasma stay selectable.
        boolean battleEnabled = !(battle.gameMode == GameMode.FFA_CLASSIC
                || battle.clanWarEnabled || battle.tournamentEnabled || battle.arenaEnabled || battle.teamEnabled);
        clickCheck.setEnabled(battleEnabled);
        massCheck.setEnabled(battleEnabled);
        allCheck.setEnabled(battleEnabled);

        // Strikes through all five boost labels whenever click, mass and all are disabled.
        if (!battleEnabled)
        {
            mass40Text.setPaintFlags(mass40Text.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            ultraText.setPaintFlags(ultraText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mass20Text.setPaintFlags(mass20Text.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            xp2Text.setPaintFlags(xp2Text.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            autoText.setPaintFlags(autoText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // The watch button starts with the disabled look.
        setEnabledAlpha(watchButton, false);

        for (CheckBox cb : boostChecks)
            cb.setChecked(false);

        // Runs before onViewCreated attaches the listeners, so checking the stored mode here
        // changes only the box, not tempBoostMode.
        selectCurrentBoost();

        return view;
    }
}
