/*
 * Shows a player's or clan's battle statistics one game mode at a time, with a level and XP bar
 * worked out from the total tick count. onCreateView binds every view and styles the first word of
 * two mode buttons, onViewCreated wires click handling and builds buttonList, and onResume selects
 * the All button and calls requestStats(null). requestStats reads stored local statistics when
 * gameServer.sessionPhase is 0 and otherwise asks networkExecutors, whose result comes back
 * through onGameStateUpdated. Both paths end in showStats, which fills every text view. The
 * fragment is registered with sessionTracker only between onResume and onPause.
 */
package app.ui2;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Objects;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

import account.AccountInfo;
import app.game.BattleStats;
import app.game.GameMode;
import app.game.Kind;
import app.game.MathUtil;
import app.game.Rank;
import app.text.CustomTypefaceSpan;
import app.ui3.UiHelper;
import app.network2.GameEventListener;
import software.torrozo.nebulous.R;

public class StatisticsFragment extends BaseFragment2 implements View.OnClickListener, GameEventListener {
    /**
     * The mode filter buttons plus doneButton; every one except doneButton also goes into
     * buttonList, and onClick maps each of them to one GameMode.
     */
    public Button doneButton, allButton, ffaButton, ffaUButton, zaButton, ctfButton, domButton, soccerButton, survivalButton, ffaCButton, ffaTimeButton, tdmButton, paintButton, tmsButton, tmsTimeButton, trickModeButton, split16xButton, campaignButton, campaign2Button, crazySplitButton, royaleDuoButton, battleRoyaleButton, megaSplitButton;
    public ProgressBar xpProgressBar;
    /**
     * Filled only by showStats, and statusText is visible only while a non-null status has been
     * passed.
     */
    public TextView xpText, maxXpChainText, blobEatText, blobLostText, massGainedText, massEjectedText, timesEjectedText, timesSplitText, bigBlobText, highScoreText, averageScoreText, restartsText, longLifeText, gamesWonText, bhCollisionsText, smbhCollisionsText, smbhAbsorbedText, tbhCollisionsText, teleportsText, powerupsText, trickCountText, pumpkinsText, leavesText, plasmaText, presentsText, flakesText, beadsText, eggsText, dropsText, nebulasText, candiesText, sunsText, moonsText, notesText, arenasWonText, cwsWonText, matchesWonText, challengesWonText, accoladesText, statusText, dotsText;

    /**
     * Mode buttons whose backgrounds are switched between selected and unselected; this empty list
     * is replaced in onViewCreated before onResume or onClick reads it.
     */
    public ArrayList<Button> buttonList = new ArrayList<>();
    
    /**
     * Visible only when gameServer.sessionPhase is not 0, and this is checked again on every
     * onResume.
     */
    public LinearLayout coinsLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_statistics, container, false);

        doneButton = view.findViewById(R.id.bDone);
        allButton = view.findViewById(R.id.bAll);
        ffaButton = view.findViewById(R.id.bFFA);
        ffaUButton = view.findViewById(R.id.bFFAU);
        ffaCButton = view.findViewById(R.id.bFFAC);
        zaButton = view.findViewById(R.id.bZA);
        tmsButton = view.findViewById(R.id.bTMS);
        tmsTimeButton = view.findViewById(R.id.bTMS_TIME);
        tdmButton = view.findViewById(R.id.bTDM);
        survivalButton = view.findViewById(R.id.bSurvival);
        soccerButton = view.findViewById(R.id.bSoccer);
        ffaTimeButton = view.findViewById(R.id.bFFA_TIME);
        ctfButton = view.findViewById(R.id.bCTF);
        domButton = view.findViewById(R.id.bDOM);
        paintButton = view.findViewById(R.id.bPaint);
        trickModeButton = view.findViewById(R.id.bTrickMode);
        split16xButton = view.findViewById(R.id.bSplit16x);
        campaignButton = view.findViewById(R.id.bCampaign);
        campaign2Button = view.findViewById(R.id.bCampaign_2);
        crazySplitButton = view.findViewById(R.id.bCrazySplit);
        royaleDuoButton = view.findViewById(R.id.bRoyaleDuo);
        battleRoyaleButton = view.findViewById(R.id.bBattleRoyale);
        megaSplitButton = view.findViewById(R.id.bMegaSplit);

        xpProgressBar = view.findViewById(R.id.pbXP);
        xpText = view.findViewById(R.id.tvXP);
        statusText = view.findViewById(R.id.tvStatus);

        dotsText = view.findViewById(R.id.tvDots);
        maxXpChainText = view.findViewById(R.id.tvMaxXPChain);
        blobEatText = view.findViewById(R.id.tvBlobEat);
        blobLostText = view.findViewById(R.id.tvBlobLost);
        massGainedText = view.findViewById(R.id.tvMassGained);
        massEjectedText = view.findViewById(R.id.tvMassEjected);
        timesEjectedText = view.findViewById(R.id.tvTimesEjected);
        timesSplitText = view.findViewById(R.id.tvTimesSplit);
        bigBlobText = view.findViewById(R.id.tvBigBlob);
        highScoreText = view.findViewById(R.id.tvHighScore);
        averageScoreText = view.findViewById(R.id.tvAverageScore);
        restartsText = view.findViewById(R.id.tvRestarts);
        longLifeText = view.findViewById(R.id.tvLongLife);
        gamesWonText = view.findViewById(R.id.tvGamesWon);
        bhCollisionsText = view.findViewById(R.id.tvBHCollisions);
        smbhCollisionsText = view.findViewById(R.id.tvSMBHCollisions);
        smbhAbsorbedText = view.findViewById(R.id.tvSMBHAbsorbed);
        tbhCollisionsText = view.findViewById(R.id.tvTBHCollisions);
        teleportsText = view.findViewById(R.id.tvTeleports);
        powerupsText = view.findViewById(R.id.tvPowerups);
        trickCountText = view.findViewById(R.id.tvTrickCount);
        pumpkinsText = view.findViewById(R.id.tvPumpkins);
        leavesText = view.findViewById(R.id.tvLeaves);
        plasmaText = view.findViewById(R.id.tvPlasma);
        presentsText = view.findViewById(R.id.tvPresents);
        flakesText = view.findViewById(R.id.tvFlakes);
        beadsText = view.findViewById(R.id.tvBeads);
        eggsText = view.findViewById(R.id.tvEggs);
        dropsText = view.findViewById(R.id.tvDrops);
        nebulasText = view.findViewById(R.id.tvNebulas);
        candiesText = view.findViewById(R.id.tvCandies);
        sunsText = view.findViewById(R.id.tvSuns);
        moonsText = view.findViewById(R.id.tvMoons);
        notesText = view.findViewById(R.id.tvNotes);
        arenasWonText = view.findViewById(R.id.tvArenasWon);
        cwsWonText = view.findViewById(R.id.tvCWsWon);
        matchesWonText = view.findViewById(R.id.tvMatchesWon);
        challengesWonText = view.findViewById(R.id.tvChallengesWon);
        accoladesText = view.findViewById(R.id.tvAccolades);

        coinsLayout = view.findViewById(R.id.llCoins);

        Button crazySplit = crazySplitButton;
        SpannableString crazySplitText = new SpannableString(crazySplit.getText());
        // Only the first word, up to the first space, gets the colour and typeface, and with no
        // space the whole label is styled; for a label such as "Crazy Split", found is 5 and
        // characters 0 to 4 are styled.
        int found = crazySplitText.toString().indexOf(" ");
        if (found < 0)
            found = crazySplitText.length();

        crazySplitText.setSpan(new ForegroundColorSpan(Color.rgb(255, 0, 0)), 0, found, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // UiHelper.getTypeface is given mainActivity, so it must already be set when onCreateView
        // runs.
        crazySplitText.setSpan(new CustomTypefaceSpan(UiHelper.getTypeface(Kind.TWENTY_TWO, mainActivity)), 0, found, 0);

        // The spans live on a new SpannableString, so nothing changes on screen until it is set
        // back on the button.
        crazySplit.setText(crazySplitText);

        // Same first-word styling as above, with a different colour and typeface kind.
        Button megaSplit = megaSplitButton;
        SpannableString megaSplitText = new SpannableString(megaSplit.getText());
        found = megaSplitText.toString().indexOf(" ");
        if (found < 0)
            found = megaSplitText.length();

        megaSplitText.setSpan(new ForegroundColorSpan(Color.rgb(255, 200, 50)), 0, found, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        megaSplitText.setSpan(new CustomTypefaceSpan(UiHelper.getTypeface(Kind.TWO, mainActivity)), 0, found, 0);

        megaSplit.setText(megaSplitText);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Placeholder until the statistics arrive; the trailing newline gives it the same two-line
        // shape as the text showStats writes.
        xpText.setText(getString(R.string.Loading___) + "\n");
        xpProgressBar.setProgress(0);

        // When sessionPhase is 0 this button is hidden but still added to buttonList, so its
        // background is still reset with the others.
        battleRoyaleButton.setVisibility(mainActivity.gameServer.sessionPhase == 0 ? View.GONE : View.VISIBLE);

        doneButton.setOnClickListener(this);
        allButton.setOnClickListener(this);
        ffaButton.setOnClickListener(this);
        ffaUButton.setOnClickListener(this);
        zaButton.setOnClickListener(this);
        ffaCButton.setOnClickListener(this);
        tmsButton.setOnClickListener(this);
        tmsTimeButton.setOnClickListener(this);
        tdmButton.setOnClickListener(this);
        ffaTimeButton.setOnClickListener(this);
        ctfButton.setOnClickListener(this);
        domButton.setOnClickListener(this);
        paintButton.setOnClickListener(this);
        soccerButton.setOnClickListener(this);
        survivalButton.setOnClickListener(this);
        trickModeButton.setOnClickListener(this);
        split16xButton.setOnClickListener(this);
        campaignButton.setOnClickListener(this);
        campaign2Button.setOnClickListener(this);
        crazySplitButton.setOnClickListener(this);
        royaleDuoButton.setOnClickListener(this);
        battleRoyaleButton.setOnClickListener(this);
        megaSplitButton.setOnClickListener(this);

        // Rebuilt on each view creation so it refers to this view's buttons; doneButton is left
        // out, so its background is never switched.
        buttonList = new ArrayList<>();
        buttonList.add(allButton);
        buttonList.add(ffaButton);
        buttonList.add(ffaUButton);
        buttonList.add(zaButton);
        buttonList.add(ffaCButton);
        buttonList.add(tmsButton);
        buttonList.add(tmsTimeButton);
        buttonList.add(tdmButton);
        buttonList.add(ffaTimeButton);
        buttonList.add(ctfButton);
        buttonList.add(domButton);
        buttonList.add(paintButton);
        buttonList.add(survivalButton);
        buttonList.add(soccerButton);
        buttonList.add(trickModeButton);
        buttonList.add(split16xButton);
        buttonList.add(campaignButton);
        buttonList.add(campaign2Button);
        buttonList.add(crazySplitButton);
        buttonList.add(royaleDuoButton);
        buttonList.add(battleRoyaleButton);
        buttonList.add(megaSplitButton);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume starts from the All filter: all backgrounds are reset, allButton is marked
        // selected, and requestStats(null) below loads the matching statistics.
        for (Button b : buttonList)
            b.setBackgroundResource(R.drawable.menu_background_unselected);

        allButton.setBackgroundResource(R.drawable.menu_background_selected);

        coinsLayout.setVisibility(mainActivity.gameServer.sessionPhase == 0 ? View.GONE : View.VISIBLE);

        // Paired with removeListener in onPause, so this fragment is registered only while it is
        // resumed.
        mainActivity.sessionTracker.addListener(this);
        requestStats(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        mainActivity.sessionTracker.removeListener(this);
    }

    public void requestStats(GameMode gm) {
        // With sessionPhase 0 the locally stored statistics are shown at once; any other value
        // goes through the network.
        if (mainActivity.gameServer.sessionPhase == 0) {
            // gm is null for the All button, so statsByMode needs an entry under null as well as
            // under each mode, or requireNonNull throws NullPointerException.
            BattleStats current = mainActivity.playerSettings.statsByMode.get(gm);
            Objects.requireNonNull(current);
            // The stored object's totalTicks is overwritten with the overall playerStats total
            // before display, so the level and XP bar are the same under every mode filter.
            current.totalTicks = mainActivity.playerSettings.statsRegistry.playerStats.totalTicks;
            showStats(current, null);
        }
        else {
            // Showing a new BattleStats replaces the previous mode's numbers while the request is
            // pending; the loading text is set afterwards because showStats rewrites xpText.
            showStats(new BattleStats(), null);

            xpText.setText(getString(R.string.Loading___) + "\n");

            // When launcherCallback.mode is 2 the clan call is made with launcherCallback.clanId;
            // otherwise the player call is made with launcherCallback.accountId. The result comes back
            // through this fragment as listener.
            if (mainActivity.launcherCallback.mode == 2)
                mainActivity.networkExecutors.getClanStats(gm, mainActivity.launcherCallback.clanId, this);
            else
                mainActivity.networkExecutors.getPlayerStats(gm, mainActivity.launcherCallback.accountId, this);
        }
    }

    public void showStats(BattleStats b, String status) {
        int level;
        // In the branch taken when launcherCallback.mode is 2, the level is floor((ticks /
        // 500)^(1/4)) + 1, and negative ticks give level 1. For example, 250 ticks gives level 1,
        // and 10,000 ticks gives 20^(1/4) ≈ 2.11, which is level 3.
        if (mainActivity.launcherCallback.mode == 2)
            level = b.totalTicks < 0 ? 1 : (int)Math.pow(b.totalTicks / 500.0, 1 / 4.) + 1;
        else
            level = MathUtil.toLevel(b.totalTicks);

        // Tick count at which the current level begins: (level − 1)^4 × 500 in the mode-2 branch,
        // and 0 at level 1. At level 3 this is 2^4 × 500 = 8,000.
        long startTicks;
        if (mainActivity.launcherCallback.mode == 2)
            startTicks = level > 0 && level != 1 ? (long)Math.pow(level - 1.0, 4.0) * 500L : 0;
        else
            startTicks = MathUtil.requiredXpForLevel(level);

        // Tick count at which the next level begins, which is level^4 × 500 in the mode-2 branch:
        // 81 × 500 = 40,500 at level 3, and 500 at level 1.
        long endTicks;
        if (mainActivity.launcherCallback.mode == 2)
            endTicks = level + 1 > 0 && level + 1 != 1 ? (long)Math.pow(level + 1 - 1.0, 4.0) * 500L : 0;
        else
            endTicks = MathUtil.requiredXpForLevel(level + 1);

        // Progress through the current level in percent. For example, 10,000 ticks at level 3
        // gives (10,000 − 8,000) / (40,500 − 8,000) × 100 ≈ 6.15.
        float xpPercentage = (b.totalTicks - startTicks) / (float)(endTicks - startTicks) * 100f;
        // The cast truncates, so 49.6 sets progress 49, while the integer NumberFormat in xpText
        // rounds the same value to 50.
        xpProgressBar.setProgress((int)xpPercentage);

        // Two lines: "Level N", then the total ticks over the next level's start and the
        // percentage, each grouped by the default locale's integer format.
        xpText.setText(mainActivity.getResources().getString(R.string.Level) + " " + level + "\n" + NumberFormat.getIntegerInstance().format(b.totalTicks) + " / " + NumberFormat.getIntegerInstance().format(endTicks) + " (" + NumberFormat.getIntegerInstance().format(xpPercentage) + "%)");
        // Views are paired with BattleStats fields only here, and their names differ (blobEatText
        // shows totalMisses, dotsText shows totalScore), so what a view shows is changed by
        // editing these pairs.
        maxXpChainText.setText(NumberFormat.getIntegerInstance().format(b.peakLevel));
        averageScoreText.setText(NumberFormat.getIntegerInstance().format(b.averageCombo));
        bigBlobText.setText(NumberFormat.getIntegerInstance().format(b.maxStreak));
        blobEatText.setText(NumberFormat.getIntegerInstance().format(b.totalMisses));
        blobLostText.setText(NumberFormat.getIntegerInstance().format(b.totalRounds));
        dotsText.setText(NumberFormat.getIntegerInstance().format(b.totalScore));
        gamesWonText.setText(NumberFormat.getIntegerInstance().format(b.firstWinCount));
        // longestSpan is the only value formatted as a duration through UiHelper rather than as an
        // integer.
        longLifeText.setText(UiHelper.formatDuration(b.longestSpan));
        highScoreText.setText(NumberFormat.getIntegerInstance().format(b.maxCombo));
        massGainedText.setText(NumberFormat.getIntegerInstance().format(b.totalTime));
        massEjectedText.setText(NumberFormat.getIntegerInstance().format(b.totalDistance));
        timesEjectedText.setText(NumberFormat.getIntegerInstance().format(b.totalSpecials));
        timesSplitText.setText(NumberFormat.getIntegerInstance().format(b.totalHeroKills));
        restartsText.setText(NumberFormat.getIntegerInstance().format(b.comboSamples));

        bhCollisionsText.setText(NumberFormat.getIntegerInstance().format(b.totalCampsCleared));
        smbhCollisionsText.setText(NumberFormat.getIntegerInstance().format(b.totalWardsPlaced));
        smbhAbsorbedText.setText(NumberFormat.getIntegerInstance().format(b.totalTowerKills));
        tbhCollisionsText.setText(NumberFormat.getIntegerInstance().format(b.totalObjectives));
        teleportsText.setText(NumberFormat.getIntegerInstance().format(b.totalRevives));
        powerupsText.setText(NumberFormat.getIntegerInstance().format(b.totalTraps));
        trickCountText.setText(NumberFormat.getIntegerInstance().format(b.totalCaptures));
        pumpkinsText.setText(NumberFormat.getIntegerInstance().format(b.totalKills));
        leavesText.setText(NumberFormat.getIntegerInstance().format(b.totalDeaths));
        presentsText.setText(NumberFormat.getIntegerInstance().format(b.totalAssists));
        flakesText.setText(NumberFormat.getIntegerInstance().format(b.totalDamageDealt));
        beadsText.setText(NumberFormat.getIntegerInstance().format(b.totalDamageTaken));
        eggsText.setText(NumberFormat.getIntegerInstance().format(b.totalHealing));
        dropsText.setText(NumberFormat.getIntegerInstance().format(b.totalShields));
        nebulasText.setText(NumberFormat.getIntegerInstance().format(b.totalGold));
        candiesText.setText(NumberFormat.getIntegerInstance().format(b.totalXp));
        sunsText.setText(NumberFormat.getIntegerInstance().format(b.totalMoves));
        moonsText.setText(NumberFormat.getIntegerInstance().format(b.totalAttacks));
        notesText.setText(NumberFormat.getIntegerInstance().format(b.totalBlocks));
        plasmaText.setText(NumberFormat.getIntegerInstance().format(b.totalCrits));
        arenasWonText.setText(NumberFormat.getIntegerInstance().format(b.secondWinCount));
        cwsWonText.setText(NumberFormat.getIntegerInstance().format(b.thirdWinCount));
        matchesWonText.setText(NumberFormat.getIntegerInstance().format(b.fourthWinCount));
        challengesWonText.setText(NumberFormat.getIntegerInstance().format(b.fifthWinCount));

        accoladesText.setText(NumberFormat.getIntegerInstance().format(b.totalEscapes));

        // A null status hides the line, as on the local path and while loading; a network result
        // passes its nickname here.
        if (status != null) {
            statusText.setText(status);
            statusText.setVisibility(View.VISIBLE);
        }
        else
            statusText.setVisibility(View.GONE);
    }
        
    @Override
    public void onClick(View v) {
        // doneButton leaves the screen without touching the selection, since it is not in
        // buttonList.
        if (v == doneButton)
            mainActivity.onBackPressed();
        else {
            // Every background is reset before the clicked one is marked, so only the clicked mode
            // button appears selected.
            for (Button b : buttonList)
                b.setBackgroundResource(R.drawable.menu_background_unselected);

            if (v instanceof Button)
                v.setBackgroundResource(R.drawable.menu_background_selected);

            // allButton passes null, which requestStats uses as the all-modes entry; every other
            // mode button passes one GameMode constant, and a click from any other view requests
            // nothing.
            if (v == allButton) {
                requestStats(null);
            }
            else if (v == ctfButton) {
                requestStats(GameMode.CTF);
            }
            else if (v == domButton) {
                requestStats(GameMode.DOMINATION);
            }
            else if (v == paintButton) {
                requestStats(GameMode.PAINT);
            }
            else if (v == ffaButton) {
                requestStats(GameMode.FFA);
            }
            else if (v == ffaUButton) {
                requestStats(GameMode.FFA_ULTRA);
            }
            else if (v == zaButton) {
                requestStats(GameMode.ZA);
            }
            else if (v == ffaCButton) {
                requestStats(GameMode.FFA_CLASSIC);
            }
            else if (v == ffaTimeButton) {
                requestStats(GameMode.FFA_TIME);
            }
            else if (v == tmsButton) {
                requestStats(GameMode.TEAMS);
            }
            else if (v == tmsTimeButton) {
                requestStats(GameMode.TEAMS_TIME);
            }
            else if (v == tdmButton) {
                requestStats(GameMode.TEAM_DEATHMATCH);
            }
            else if (v == survivalButton) {
                requestStats(GameMode.SURVIVAL);
            }
            else if (v == soccerButton) {
                requestStats(GameMode.SOCCER);
            }
            else if (v == trickModeButton) {
                requestStats(GameMode.MODE_X9);
            }
            else if (v == split16xButton) {
                requestStats(GameMode.SPLIT_16X);
            }
            else if (v == campaignButton) {
                requestStats(GameMode.CAMPAIGN);
            }
            else if (v == campaign2Button) {
                requestStats(GameMode.CAMPAIGN_2);
            }
            else if (v == crazySplitButton) {
                requestStats(GameMode.CRAZY_SPLIT);
            }
            else if (v == royaleDuoButton) {
                requestStats(GameMode.ROYALEDUO);
            }
            else if (v == battleRoyaleButton) {
                requestStats(GameMode.BATTLE_ROYALE);
            }
            else if (v == megaSplitButton) {
                requestStats(GameMode.MEGA_SPLIT);
            }
        }
    }

    /**
     * Only onGameStateUpdated does work on this screen, and this callback and the other
     * GameEventListener callbacks below are empty.
     */
    @Override
    public void onStatusChanged(int count) {

    }

    @Override
    public void onMessageReceived(int playersOnline, String date) {

    }

    @Override
    public void onRoomJoined(String server, byte[] region, String mode, String duration, byte[] map, Kind[] kinds, int level, int size, long strikes, Rank arenaRank, long score, int who, boolean empty, Rank objective, int time, int totalScore, String clanName, byte[] clanTag, Date date, Rank matchRank, int knockouts, boolean win, int winsPending) {

    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onPlayersUpdated(ArrayList arrGroupInfo, boolean endOfList) {

    }

    @Override
    public void onGameStateUpdated(BattleStats b, AccountInfo ai, HashSet locked, String nickname, String realName, byte[] logoBytes, boolean usedToken, HashSet achievements, boolean fullAccess, HashSet wildcards, HashMap coins, HashSet expert, HashSet arena, HashSet completed, HashSet practice, boolean roleMod, HashSet talents, boolean verified) {
        // Results that arrive once mainActivity is no longer set are skipped, and the nickname
        // becomes the status text, so a null nickname hides it.
        if (mainActivity != null)
            showStats(b, nickname);
    }
}
