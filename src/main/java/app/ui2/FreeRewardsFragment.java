/*
 * Shows the free-rewards screen, which has a wheel button, a giveaways button, a done button and a
 * sale-info text. Each resume shows a loading message, subscribes the fragment to the session
 * tracker and starts an account check-in whose result goes to a RuleFileLoader of type 26. onPause
 * unsubscribes again, so events arrive only while the screen is resumed. When
 * SeasonalPromo.decemberDay is zero or more and above lastPresentIndex, resume also shows an
 * open-present dialog. Every GameEventListener callback here has an empty body.
 */
package app.ui2;

import androidx.core.content.ContextCompat;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.logging.Level;

import account.AccountInfo;
import app.game.BattleStats;
import app.game.Kind;
import app.game.Rank;
import app.game.SeasonalPromo;
import app.net.dispatch.RuleFileLoader;
import app.network2.GameEventListener;
import app.ui3.UiHelper;
import com.facebook.login.g_2;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

public class FreeRewardsFragment extends AccountInfoFragment implements View.OnClickListener, GameEventListener
{
    public Button wheelButton;
    public Button giveawaysButton;
    public Button doneButton;
    public TextView saleInfoView;
    /**
     * Static, so it is shared by every instance and outlives a recreated fragment. Its start value
     * of -1 lets the present dialog show on day 0. This class only reads it, so the dialog shows
     * again on each resume while it stays below decemberDay.
     */
    public static int lastPresentIndex = -1;

    @Override
    public final void onResume() 
    {
        super.onResume();

        // Only the gold theme restyles the wheel button, with the gold menu background and blue
        // text.
        if (mainActivity.goldTheme)
        {
            wheelButton.setBackgroundResource(R.drawable.button_menu_gold);
            wheelButton.setTextColor(ContextCompat.getColor(mainActivity, R.color.Blue));
        }   
        
        // The text is reset to a white loading message on every resume, before the check-in
        // answers.
        saleInfoView.setText(getString(R.string.Loading___)); 
        saleInfoView.setTextColor(ContextCompat.getColor(mainActivity, R.color.text_white));
        saleInfoView.setVisibility(View.VISIBLE);
        
        // The listener is registered before the check-in request is sent, and onPause removes it.
        mainActivity.sessionTracker.addListener(this);
        mainActivity.networkExecutors.accountCheckIn(mainActivity.playerSettings.account, new RuleFileLoader(this, 26));

        if (SeasonalPromo.decemberDay >= 0)
        {
            // For example, with decemberDay 3 and lastPresentIndex -1 the dialog shows, and once
            // lastPresentIndex reaches 3 it no longer does.
            if (lastPresentIndex < SeasonalPromo.decemberDay)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                builder.setIcon(android.R.drawable.ic_dialog_alert);

                ImageView img = new ImageView(mainActivity);
                // The dialog's picture is the resource that pickSeededColor returns for seed 0.
                int resource = UiHelper.pickSeededColor(0);
                img.setImageResource(resource);

                builder.setView(img);
                builder.setTitle(getString(R.string.Open_Present));
                // The OPEN press is handed to g_2, built with this fragment and 9.
                builder.setPositiveButton(getString(R.string.OPEN), new g_2(this, 9));
                builder.show();
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        View myInflatedView = inflater.inflate(R.layout.fragment_free_jank, container, false);

        // bindViews runs on the inflated layout before this screen's own four views are looked up.
        bindViews(myInflatedView);
        wheelButton = (Button) myInflatedView.findViewById(R.id.bWheel);
        giveawaysButton = (Button) myInflatedView.findViewById(R.id.bGiveaways);
        doneButton = (Button) myInflatedView.findViewById(R.id.bDone);
        saleInfoView = (TextView) myInflatedView.findViewById(R.id.tvSaleInfo);

        // Calls onConfigurationChanged with the current configuration, so it runs once at creation
        // as well as on later changes.
        onConfigurationChanged(getResources().getConfiguration());

        return myInflatedView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) 
    {
        super.onViewCreated(view, savedInstanceState);

        // All three buttons share this fragment as their listener, and onClick tells them apart by
        // identity.
        wheelButton.setOnClickListener(this);
        giveawaysButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        mainActivity.sessionTracker.removeListener(this);
    }

    @Override
    public final void onClick(View v) 
    {
        if (v == doneButton)
        {
            // The done button behaves like the system back button.
            mainActivity.onBackPressed();
        }
        else if (v == wheelButton)
            mainActivity.sendCommand((byte)58, (byte)0);
        else if (v == giveawaysButton)
        {
            // When the pinned package is not installed, startActivity throws
            // ActivityNotFoundException and control moves to the catch below.
            try
            {
                // Open the playlist in the YouTube app
                Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                i.setPackage("com.google.android.youtube");
                i.setData(Uri.parse("https://www.youtube.com/playlist?list=PLrFFdnzv_VUoWl-_V-jHvdDmBWrP_wNpr"));
                startActivity(i);
            }
            catch (Exception e)
            {
                Level level = Level.WARNING;
                e.getMessage();

                // The second attempt drops the package restriction and keeps the same link.
                try
                {
                    // Fall back to any app that can show the link
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://www.youtube.com/playlist?list=PLrFFdnzv_VUoWl-_V-jHvdDmBWrP_wNpr"));
                    startActivity(intent);
                }
                catch (Exception f)
                {
                    Level severe = Level.SEVERE;
                    f.getMessage();
                }

            }
        }
    }

    /**
     * Empty: this screen does not react to game state, room, status, connection, player-list or
     * message events.
     */
    @Override
    public final void onGameStateUpdated(BattleStats battleStats, AccountInfo accountInfo, HashSet setFriendIDs,
            String accountName, String accountTag, byte[] aliasColors, boolean female,
            HashSet setBlockIDs, boolean muted, HashSet setClanMemberIDs,
            HashMap mapSavedGames, HashSet setInvitedBy,
            HashSet setClanRequestedBy, HashSet setClanInvitedBy,
            HashSet setServerMutedIDs, boolean trailedEnabled,
            HashSet purchasedRarities, boolean bRegistered)
    {
    }

    @Override
    public final void onRoomJoined(String clanName, byte[] clanColors, String clanType, String mOTD, byte[] aMOTDc,
            Kind[] profileFonts, int size, int level, long clanEXP, Rank acceptFound, long lastQuestDate,
            int clanMMRank, boolean summary, Rank dailyQuest, int customSkinID, int questActive,
            String leaderName, byte[] nameColors, Date creationDate, Rank creatorName,
            int creatorID, boolean mOTDbgc, int mOTDbg)
    {
    }

    @Override
    public final void onStatusChanged(int count)
    {
    }

    @Override
    public final void onConnected()
    {
    }

    @Override
    public final void onPlayersUpdated(ArrayList list, boolean success)
    {
    }

    @Override
    public final void onMessageReceived(int senderID, String message)
    {
    }
}
