/*
 * Shows achievement progress and arena trophy ranks for the player or clan that the launcher
 * selected. When sessionPhase is 0, onResume reads stats from local player settings. Otherwise it
 * asks the network executors for them, and onGameStateUpdated stores any stats it receives. Every
 * path ends in refreshViews, which rebuilds the progress line, passes the current maps to the list
 * adapter and redraws the six trophy slots from trophyCounts. The fragment listens to the session
 * tracker only between onResume and onPause.
 */
package app.ui2;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import account.AccountInfo;
import app.game.BattleStats;
import app.game.Kind;
import app.game.Rank;
import app.game.ThrottleKind;
import app.network2.ArenaKey;
import app.network2.GameEventListener;
import app.ui3.AppUtils;
import software.torrozo.nebulous.R;
import app.ui.AchievementAdapter;

public class AchievementsFragment extends BaseFragment2 implements OnClickListener, GameEventListener
{
    public ImageView arenaTrophyIcon1;
    public ImageView arenaTrophyIcon2;
    public ImageView arenaTrophyIcon3;
    public TextView arenaTrophy1Text;
    public TextView arenaTrophy2Text;
    public TextView arenaTrophy3Text;
    public ImageView teamTrophyIcon1;
    public ImageButton trophyInfoButton;
    public ImageView teamTrophyIcon2;
    public ImageView teamTrophyIcon3;
    public TextView teamArenaTrophy1Text;
    public TextView teamArenaTrophy2Text;
    public TextView teamArenaTrophy3Text;
    public AchievementAdapter adapter;
    /**
     * Starts as an empty object rather than null, so refreshViews can show a progress line before
     * any stats arrive; onResume or onGameStateUpdated may replace it with null, which hides the
     * progress line.
     */
    public BattleStats achievementData = new BattleStats();
    public TextView statusText;
    public TextView progressText;
    public TextView percentHeader;
    public Button doneButton;
    public ListView achievementList;
    /**
     * Handed to the adapter as pctByAchievement on each refresh; when it is null or empty, the
     * percent column header is hidden.
     */
    public AbstractMap earnedMap = new HashMap();
    public AbstractMap detailMap   = new HashMap();
    /**
     * Holds ArenaKey entries; refreshViews lights one trophy slot for each entry whose rank is
     * above zero.
     */
    public HashSet trophyCounts = new HashSet();

    /**
     * Rebuilds every view from achievementData, earnedMap, detailMap and trophyCounts, resetting
     * the trophy slots before applying them, so it can be called again at any time without leaving
     * stale values.
     */
    public final void refreshViews()
    {
        // Stats can arrive after the fragment has lost its activity; getString and the session
        // phase both need it.
        if (mainActivity == null)
            return;

        if (achievementData == null)
            progressText.setVisibility(View.GONE);
        else
        {
            progressText.setVisibility(View.VISIBLE);
            if (earnedMap != null && !earnedMap.isEmpty())
                percentHeader.setVisibility(View.VISIBLE);
            else
                percentHeader.setVisibility(View.GONE);

            int total, unlocked;
            // Phase 0 counts only reportable kinds, and takes the sizes of the two excluded sets
            // off the unlocked count. For example, 40 unique types with excluded sets of 3 and 2
            // gives 35 unlocked. Any other phase counts every kind.
            if (mainActivity.gameServer.sessionPhase == 0)
            {
                total = ThrottleKind.REPORTABLE_KINDS.size();
                unlocked = achievementData.uniqueTypes.size() + -ThrottleKind.EXCLUDED_B.size() - ThrottleKind.EXCLUDED_A.size();
            } else
            {
                total = ThrottleKind.ALL_KINDS.size();
                unlocked = achievementData.uniqueTypes.size();
            }

            // Integer division truncates the percentage: 35 of 120 gives 3500 / 120 = 29, not
            // 29.17.
            int pct = unlocked * 100 / total;
            progressText.setText(String.format("%s: %d / %d (%d%%)", getString(R.string.Progress), unlocked, total, pct));
        }

        if (achievementData != null)
            adapter.completed = achievementData.uniqueTypes;
        adapter.pctByAchievement = earnedMap; adapter.dateByAchievement = detailMap;
        adapter.notifyDataSetChanged();

        // A 220-alpha black filter darkens every trophy and each count is reset to 0; only slots
        // with a positive rank below are restored to full color.
        arenaTrophyIcon1.setColorFilter(Color.argb(220, 0, 0, 0));
        arenaTrophyIcon2.setColorFilter(Color.argb(220, 0, 0, 0));
        arenaTrophyIcon3.setColorFilter(Color.argb(220, 0, 0, 0));
        teamTrophyIcon1.setColorFilter(Color.argb(220, 0, 0, 0));
        teamTrophyIcon2.setColorFilter(Color.argb(220, 0, 0, 0));
        teamTrophyIcon3.setColorFilter(Color.argb(220, 0, 0, 0));
        arenaTrophy1Text.setText("0");
        arenaTrophy2Text.setText("0");
        arenaTrophy3Text.setText("0");
        teamArenaTrophy1Text.setText("0");
        teamArenaTrophy2Text.setText("0");
        teamArenaTrophy3Text.setText("0");
        // HashSet order is unspecified, so if two keys share an arena, whichever comes last
        // decides the number shown.
        for (Iterator itr = trophyCounts.iterator(); itr.hasNext();)
        {
            ArenaKey key = (ArenaKey)itr.next();
            if (key.rank > 0)
            {
                // Ordinals 0 to 2 map to the solo arena slots and 3 to 5 to the team slots; any
                // other ordinal is ignored.
                switch (key.arena.ordinal())
                {
                    case 0:
                        arenaTrophyIcon1.clearColorFilter();
                        arenaTrophy1Text.setText("" + key.rank);
                        break;
                    case 1:
                        arenaTrophyIcon2.clearColorFilter();
                        arenaTrophy2Text.setText("" + key.rank);
                        break;
                    case 2:
                        arenaTrophyIcon3.clearColorFilter();
                        arenaTrophy3Text.setText("" + key.rank);
                        break;
                    case 3:
                        teamTrophyIcon1.clearColorFilter();
                        teamArenaTrophy1Text.setText("" + key.rank);
                        break;
                    case 4:
                        teamTrophyIcon2.clearColorFilter();
                        teamArenaTrophy2Text.setText("" + key.rank);
                        break;
                    case 5:
                        teamTrophyIcon3.clearColorFilter();
                        teamArenaTrophy3Text.setText("" + key.rank);
                        break;
                }
            }
        }

        // The loading status that onResume made visible is hidden once a refresh completes.
        statusText.setVisibility(View.GONE);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Every field bound here is dereferenced without null checks in onViewCreated and
        // refreshViews, so each id must exist in this layout.
        View view = inflater.inflate(R.layout.fragment_achievements, container, false);

        doneButton = (Button)view.findViewById(R.id.bDone);
        achievementList = (ListView)view.findViewById(R.id.lvAchievements);
        statusText = (TextView)view.findViewById(R.id.tvStatus);
        progressText = (TextView)view.findViewById(R.id.tvAchievementProgress);
        percentHeader = (TextView)view.findViewById(R.id.tvAchievementPercentHeader);
        arenaTrophy1Text = (TextView)view.findViewById(R.id.tvArenaTrophy1);
        arenaTrophy2Text = (TextView)view.findViewById(R.id.tvArenaTrophy2);
        arenaTrophy3Text = (TextView)view.findViewById(R.id.tvArenaTrophy3);
        teamArenaTrophy1Text = (TextView)view.findViewById(R.id.tvTeamArenaTrophy1);
        teamArenaTrophy2Text = (TextView)view.findViewById(R.id.tvTeamArenaTrophy2);
        teamArenaTrophy3Text = (TextView)view.findViewById(R.id.tvTeamArenaTrophy3);
        arenaTrophyIcon1 = (ImageView)view.findViewById(R.id.ivArenaTrophy1);
        arenaTrophyIcon2 = (ImageView)view.findViewById(R.id.ivArenaTrophy2);
        arenaTrophyIcon3 = (ImageView)view.findViewById(R.id.ivArenaTrophy3);
        teamTrophyIcon1 = (ImageView)view.findViewById(R.id.ivTeamArenaTrophy1);
        teamTrophyIcon2 = (ImageView)view.findViewById(R.id.ivTeamArenaTrophy2);
        teamTrophyIcon3 = (ImageView)view.findViewById(R.id.ivTeamArenaTrophy3);
        trophyInfoButton = (ImageButton)view.findViewById(R.id.ibTrophyInfo);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        doneButton.setOnClickListener(this);
        trophyInfoButton.setOnClickListener(this);
        // The adapter starts with an empty completed set. Its kind list follows the same
        // sessionPhase test that refreshViews uses for the total, so the rows and the denominator
        // agree.
        adapter = new AchievementAdapter(mainActivity, new HashSet(), mainActivity.gameServer.sessionPhase == 0 ? ThrottleKind.REPORTABLE_KINDS : ThrottleKind.ALL_KINDS);
        achievementList.setAdapter(adapter);
        arenaTrophyIcon1.setColorFilter(Color.argb(220, 0, 0, 0));
        arenaTrophyIcon2.setColorFilter(Color.argb(220, 0, 0, 0));
        arenaTrophyIcon3.setColorFilter(Color.argb(220, 0, 0, 0));
        teamTrophyIcon1.setColorFilter(Color.argb(220, 0, 0, 0));
        teamTrophyIcon2.setColorFilter(Color.argb(220, 0, 0, 0));
        teamTrophyIcon3.setColorFilter(Color.argb(220, 0, 0, 0));
        arenaTrophy1Text.setText("0");
        arenaTrophy2Text.setText("0");
        arenaTrophy3Text.setText("0");
        teamArenaTrophy1Text.setText("0");
        teamArenaTrophy2Text.setText("0");
        teamArenaTrophy3Text.setText("0");
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // Shown as a loading indicator until the next refreshViews hides it.
        statusText.setVisibility(View.VISIBLE);
        if (mainActivity.gameServer.sessionPhase == 0)
        {
            // Local stats are stored under the null key; refreshing right away hides the status
            // text without waiting for the network.
            achievementData = mainActivity.playerSettings.statsByMode.get(null);
            refreshViews();
        }
        // Registered on every resume and removed in onPause, so game events reach this fragment
        // only while it is visible.
        mainActivity.sessionTracker.addListener(this);
        if (mainActivity.gameServer.sessionPhase != 0)
        {
            // When launcherCallback.mode is 1, both requests use launcherCallback.accountId. Otherwise stats
            // are requested by launcherCallback.clanId, and account info with (true, -1).
            if (mainActivity.launcherCallback.mode == 1)
            {
                mainActivity.networkExecutors.getPlayerStats(null, mainActivity.launcherCallback.accountId, this);
                mainActivity.networkExecutors.getAchievementStats(false, mainActivity.launcherCallback.accountId, this);
            } else
            {
                mainActivity.networkExecutors.getClanStats(null, mainActivity.launcherCallback.clanId, this);
                mainActivity.networkExecutors.getAchievementStats(true, -1, this);
            }
        }
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        mainActivity.sessionTracker.removeListener(this);
    }

    @Override
    public final void onClick(View view)
    {
        // The two checks are independent ifs rather than else-if; a view can only match one of
        // them.
        if (view == doneButton)
            mainActivity.onBackPressed();
        if (view == trophyInfoButton)
            AppUtils.showDialog(mainActivity, getString(R.string.Information), getString(R.string.trophy_info), getString(R.string.OK), null);
    }

    @Override
    public final void onGameStateUpdated(BattleStats stats, AccountInfo info, 
            HashSet highlandPlayers, String imageLockCause, 
            String orbLockCause, byte highlanderPlayerIds[], boolean featherBonus, 
            HashSet regionsDown, boolean loyalty, 
            HashSet moonPlayers, HashMap directorExtra, 
            HashSet moonGazePlayers, HashSet matchedPilotNames, 
            HashSet powerupAvatarUrls, HashSet missingImageNames, 
            boolean pvpEnableSpin, HashSet missingSkins, boolean mainShipDisarm)
    {
        // Only the stats argument is used; every other field of the update is ignored here.
        achievementData = stats;
        refreshViews();
    }

    /**
     * This fragment does not react to room, player, connection, status or message events. These
     * empty bodies exist only to satisfy GameEventListener.
     */
    @Override
    public final void onRoomJoined(String roomName, byte banner[], String regionName, String modeName, 
                                   byte colors[], Kind banned[], int maxPlayers, int signInPolicy, 
                                   long roomFlags, Rank rankCap, long startId, 
                                   int degauss, boolean verified, Rank minRank, 
                                   int botLevel, int region, String bannerColor, byte reserved[], 
                                   Date cookie, Rank currentRank, int maxRank, 
                                   boolean tailHit, int extraValue)
    {
    }

    @Override
    public final void onPlayersUpdated(ArrayList players, boolean updated)
    {
    }

    @Override
    public final void onConnected()
    {
    }

    @Override
    public final void onStatusChanged(int status)
    {
    }

    @Override
    public final void onMessageReceived(int color, String message)
    {
    }
}
