/*
 * Drives the player's clan panel: it shows clan details and exposes only the clan actions that fit
 * the player's rank. onCreateView looks up every view and onViewCreated wires them to this
 * fragment's single click handler. Each onResume blanks the panel to a loading state, registers
 * with the session tracker and asks the server for "GetClanInfo"; onPause unregisters. Clan data
 * arriving through onRoomJoined is cached in fields and rendered by showClanInfo, which switches
 * every control's visibility on the rank code. onClick turns each button into a dialog, a screen
 * change, a numbered activity command or an "UpdateClanInfo" request.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.internal.ads.zn0;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import account.AccountInfo;
import app.network2.GameEventListener;
import app.network2.AccountApi;
import app.network2.ServerResponseHandler;
import app.ui.UiUtils;
import filter.AmountFilter;
import app.game.BattleStats;
import app.game.Rank;
import app.game.Kind;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;
import app.ui3.AppUtils;
import app.ui3.UiHelper;

/**
 * Serves as the click listener for every button and as a game event listener, so server callbacks
 * and user input both land on the same instance and share its cached clan fields.
 */
public class MyClanFragment extends AccountInfoFragment implements View.OnClickListener, GameEventListener, RadioGroup.OnCheckedChangeListener
{
    public static final int NO_CLAN_MODE = 0;
    /**
     * Every view field from here down to bottomLayout is null until onCreateView assigns it, so
     * resetViews, showClanInfo and updateOrientation may only run once the view exists.
     */
    public Button createClanButton;
    public RelativeLayout createClanLayout;
    public RelativeLayout setNameLayout;
    public Button inviteMemberButton;
    public Button viewInvitesButton;
    public Button removeMemberButton;
    public Button joinClanButton;
    public Button joinRandomClanButton;
    public Button statsButton;
    public Button clanHouseButton;
    public Button clanRelationsButton;
    public Button achievementsButton;
    public Button historyButton;
    public Button setNameButton;
    public Button setPermissionsButton;
    public Button copyNameButton;
    public Button copyIdButton;
    public Button clanBansButton;
    public Button leaveClanButton;
    public Button setMotdButton;
    public Button setDescriptionButton;
    public Button setProfilePicButton;
    public Button contributeButton;
    public Button doneButton;
    public Button buyXpBoostButton;
    public RelativeLayout buyClanXpBoostLayout;
    public ImageButton colorNameButton;
    public ImageButton profileBgColorButton;
    public EditText motdEditText;
    public TextView nameText;
    public TextView idText;
    public TextView membersText;
    public TextView renamePriceText;
    public TextView createPriceText;
    public TextView charLimitText;
    public Button clanWarHistoryButton;
    public LinearLayout clanLayout;
    public LinearLayout topLayout;
    public LinearLayout bottomLayout;
    /**
     * Cached by onRoomJoined and reused by onConnected, so the cost stays on screen after the clan
     * view falls back to the no-clan layout; a negative value is shown as "---".
     */
    public long createPrice = 0;
    public long renamePrice = 0;
    /**
     * Colorized clan name built by showClanInfo, or null when no clan is shown; it is what the
     * copy-name button puts on the clipboard and what the description screen receives.
     */
    public SpannableString clanName = null;
    /**
     * -1 means no clan is known; showClanInfo forces it back to -1 whenever it renders without a
     * name.
     */
    public int clanId = -1;
    /**
     * Clan-side color flag from onRoomJoined, handed to BlobColorFragment.savedEnabled when the
     * background color picker opens.
     */
    public boolean colorAllowed = false;
    /**
     * ARGB value, opaque white until onRoomJoined replaces it; it seeds
     * BlobColorFragment.selectedColor.
     */
    public int bgColor = 0xffffffff;

    /**
     * Does nothing, so radio selection changes have no effect on this panel.
     */
    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int id)
    {
    }

    /**
     * Each resume starts from a blank panel and fetches fresh clan data instead of trusting what
     * was shown before the pause.
     */
    @Override
    public final void onResume()
    {
        super.onResume();
        // Hiding all controls first stops the player from acting on stale clan data while the
        // request is pending.
        resetViews();
        updateMode();
        // Registered before the request goes out and removed in onPause; the two calls must stay
        // paired or callbacks keep reaching a paused fragment.
        mainActivity.sessionTracker.addListener(this);
        AccountApi server = mainActivity.networkExecutors;
        // Handler code 2 is the same one onStatusChanged uses for its refetch.
        server.sendRequest("GetClanInfo", null, false, new ServerResponseHandler(server, 2));
    }

    /**
     * Ignored; this panel takes no part in the general game state update.
     */
    @Override
    public final void onGameStateUpdated(BattleStats clanData, AccountInfo account, HashSet alliances, String sEnemies, String sAlliances, byte[] bAlliances, boolean clanAcceptNonClanMembers, HashSet enemyAllies, boolean isLoggedIn, HashSet blockedPlayers, HashMap loginFailures, HashSet vipIds, HashSet stickyTags, HashSet blockedTags, HashSet hiddenTags, boolean friendOrFoeMode, HashSet mutedPlayers, boolean leaderboardStarColorEnabled)
    {

    }

    /**
     * Ignored; player list updates do not change this panel.
     */
    @Override
    public final void onPlayersUpdated(ArrayList ranking, boolean clanNameVisible)
    {

    }

    /**
     * Runs after onCreateView has filled the view fields, which is why listeners can be attached
     * here without null checks.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        createClanButton.setOnClickListener(this);
        joinClanButton.setOnClickListener(this);
        inviteMemberButton.setOnClickListener(this);
        viewInvitesButton.setOnClickListener(this);
        removeMemberButton.setOnClickListener(this);
        joinRandomClanButton.setOnClickListener(this);
        leaveClanButton.setOnClickListener(this);
        statsButton.setOnClickListener(this);
        clanHouseButton.setOnClickListener(this);
        clanRelationsButton.setOnClickListener(this);
        achievementsButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);
        clanWarHistoryButton.setOnClickListener(this);
        setMotdButton.setOnClickListener(this);
        setDescriptionButton.setOnClickListener(this);
        setProfilePicButton.setOnClickListener(this);
        contributeButton.setOnClickListener(this);
        setNameButton.setOnClickListener(this);
        colorNameButton.setOnClickListener(this);
        profileBgColorButton.setOnClickListener(this);
        setPermissionsButton.setOnClickListener(this);
        copyNameButton.setOnClickListener(this);
        copyIdButton.setOnClickListener(this);
        clanBansButton.setOnClickListener(this);
        buyXpBoostButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        // The watcher is created with code 8 and this fragment as its owner.
        motdEditText.addTextChangedListener(new TextChangeWatcher(this, 8));
        // Applies the layout for the current orientation at creation; onConfigurationChanged only
        // covers later changes.
        updateOrientation(getResources().getConfiguration());
    }

    /**
     * Of the many clan fields delivered, the ones stored here persist across redraws, and
     * showClanInfo receives the name, color flag bytes, MOTD, rank, prices, member count, size and
     * id.
     */
    @Override
    public final void onRoomJoined(String clanName, byte[] lCC, String clanMotd, String ownerName, byte[] lastOnline, Kind[] styles, int numMembers, int size, long renamePrice, Rank clrRank, long createPrice, int clanId, boolean searchable, Rank allowRank, int minLevel, int minStars, String applicationMsg, byte[] bytes, Date foundedDate, Rank rank, int achievementPoints, boolean CE, int bgColor)
    {
        // The prices are stored before rendering so that a later onConnected can show them again
        // without a new server reply.
        this.createPrice = createPrice;
        this.renamePrice = renamePrice;
        this.clanId = clanId;
        this.colorAllowed = CE;
        this.bgColor = bgColor;
        // Tinting needs both the clan flag and a player-side unlock, either colors unlocked or
        // membership level 5 or above. & binds tighter than |, so bgColor 0x80336699 becomes
        // UiHelper.colorShadow | 0x336699.
        if (CE && (mainActivity.playerSettings.profileColorsEnabled || mainActivity.playerSettings.clanRole.code >= 5))
            // keep the RGB part of the clan color, alpha comes from ClanUtils
            tintViewTree(clanLayout, UiHelper.colorShadow | bgColor & 0xffffff);
        // size is used as the member limit, so 12 members in a clan of size 50 displays as 12/50.
        showClanInfo(clanName, lCC, clanMotd, rank, createPrice, renamePrice, numMembers, size, clanId);
    }

    @Override
    public final void onMessageReceived(int messageId, String content)
    {

    }

    /**
     * A status change may arrive after the fragment has detached, hence the null check before any
     * view is touched.
     */
    @Override
    public final void onStatusChanged(int clanId)
    {
        if (mainActivity == null)
            return;
        // The new id is kept even though the refetch below will overwrite it once showClanInfo
        // runs.
        this.clanId = clanId;
        resetViews();
        AccountApi server = mainActivity.networkExecutors;
        // Only blanks and refetches; the mode and the rank-specific controls are restored when
        // showClanInfo handles the reply.
        server.sendRequest("GetClanInfo", null, false, new ServerResponseHandler(server, 2));
    }

    /**
     * Puts the panel into a neutral loading state in which every rank-dependent control is hidden.
     * Container layouts are hidden instead of their inner buttons, and the MOTD text itself is
     * left untouched, which the set-MOTD branch of onClick relies on.
     */
    public final void resetViews()
    {
        if (mainActivity == null)
            return;
        createClanLayout.setVisibility(View.GONE);
        joinClanButton.setVisibility(View.GONE);
        joinRandomClanButton.setVisibility(View.GONE);
        statsButton.setVisibility(View.GONE);
        clanHouseButton.setVisibility(View.GONE);
        clanRelationsButton.setVisibility(View.GONE);
        achievementsButton.setVisibility(View.GONE);
        historyButton.setVisibility(View.GONE);
        clanWarHistoryButton.setVisibility(View.GONE);
        leaveClanButton.setVisibility(View.GONE);
        inviteMemberButton.setVisibility(View.GONE);
        viewInvitesButton.setVisibility(View.GONE);
        removeMemberButton.setVisibility(View.GONE);
        motdEditText.setVisibility(View.GONE);
        charLimitText.setVisibility(View.GONE);
        setMotdButton.setVisibility(View.GONE);
        setDescriptionButton.setVisibility(View.GONE);
        setProfilePicButton.setVisibility(View.GONE);
        colorNameButton.setVisibility(View.GONE);
        profileBgColorButton.setVisibility(View.GONE);
        contributeButton.setVisibility(View.GONE);
        setNameLayout.setVisibility(View.GONE);
        setPermissionsButton.setVisibility(View.GONE);
        copyNameButton.setVisibility(View.GONE);
        copyIdButton.setVisibility(View.GONE);
        clanBansButton.setVisibility(View.GONE);
        buyClanXpBoostLayout.setVisibility(View.GONE);
        // The name, ID and member rows keep their visibility and only switch to a placeholder
        // until real data arrives.
        nameText.setText(getString(R.string.Loading___));
        idText.setText(getString(R.string.Loading___));
        membersText.setText(getString(R.string.Loading___));
        // "---" is the same marker showClanInfo uses for a negative price.
        renamePriceText.setText("---");
        createPriceText.setText("---");
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Keeps the split layout in step when the device rotates while the fragment is still
        // alive.
        updateOrientation(newConfig);
    }

    /**
     * Splits the panel into two equal halves. In landscape the halves sit side by side, each with
     * zero width and weight 1; in portrait they are stacked, each with zero height and weight 1.
     * On a 1200-pixel-wide landscape container without padding each half gets 600 pixels.
     */
    public final void updateOrientation(Configuration configuration)
    {
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            clanLayout.setOrientation(LinearLayout.HORIZONTAL);
            // A single params object is shared by both halves; since neither half changes it, both
            // get the same size.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            topLayout.setLayoutParams(lp);
            bottomLayout.setLayoutParams(lp);
        }
        else
        {
            clanLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
            topLayout.setLayoutParams(lp);
            bottomLayout.setLayoutParams(lp);
        }
    }

    /**
     * Falls through to the default rank branch with Rank.INVALID. The cached prices are kept so
     * the create and rename costs stay visible. The empty MOTD keeps motd.length() from failing.
     */
    @Override
    public final void onConnected()
    {
        // With a null name, memberCount and memberLimit are never read and the clan id is reset to
        // -1 regardless of the argument.
        showClanInfo(null, new byte[0], "", Rank.INVALID, createPrice, renamePrice, 0, 1000, -1);
    }

    /**
     * The mode comes from the locally stored clan name in playerSettings, not from the rank in the
     * latest server reply.
     */
    public final void updateMode()
    {
        // 1 without a clan, 2 with one
        int mode = (mainActivity.playerSettings.clanName == null ? 1 : 2);
        refreshOnUiThread(mode);
    }

    /**
     * rank is dereferenced before the detach check, so callers must pass a non-null Rank
     * even when the fragment may be gone. motd must also be non-null because its length is read.
     */
    public final void showClanInfo(String name, byte[] lccFlag, String motd, Rank rank, long createPrice, long renamePrice, int memberCount, int memberLimit, int clanId)
    {
        // The byte code drives both switches below: 1 member, 2 admin, 3 leader, 4 elder, 5
        // co-leader, 6 initiate, and anything else falls to the no-clan defaults.
        byte rankId = rank.code;
        if (mainActivity == null)
            return;
        // The mode is recomputed on every render, so it follows whatever playerSettings holds at
        // that moment.
        updateMode();
        // A null name marks the no-clan case; the detail rows are hidden then, and clanName and
        // clanId are cleared so the copy actions cannot return an old clan.
        if (name != null)
        {
            this.clanId = clanId;
            // The colorized result is kept because the copy-name and description actions reuse it.
            clanName = UiHelper.colorizeText(name, lccFlag, false, false);
            Resources resources = getResources();
            String rankName;
            // nameText is filled with the player's rank label, not the clan name; codes outside 1
            // to 6 show the not-in-a-clan text even when a name was given.
            switch (rankId)
            {
                case 1:
                    rankName = resources.getString(R.string.MEMBER);
                    break;
                case 2:
                    rankName = resources.getString(R.string.ADMIN);
                    break;
                case 3:
                    rankName = resources.getString(R.string.LEADER);
                    break;
                case 4:
                    rankName = resources.getString(R.string.ELDER);
                    break;
                case 5:
                    rankName = resources.getString(R.string.CO_LEADER);
                    break;
                case 6:
                    rankName = resources.getString(R.string.INITIATE);
                    break;
                default:
                    rankName = resources.getString(R.string.Not_in_a_clan_);
                    break;
            }
            nameText.setText(rankName);
            nameText.setVisibility(View.VISIBLE);
            // A clan id of 1234 shows as "ID: 1234".
            idText.setText("ID: " + clanId);
            idText.setVisibility(View.VISIBLE);
            // Member count and limit join with a slash after the localized label, giving the
            // label, then ": 12/50".
            membersText.setText(getString(R.string.members) + ": " + memberCount + "/" + memberLimit);
            membersText.setVisibility(View.VISIBLE);
        }
        else
        {
            this.clanId = -1;
            clanName = null;
            nameText.setVisibility(View.GONE);
            idText.setVisibility(View.GONE);
            membersText.setVisibility(View.GONE);
        }
        // Prices are grouped for the default locale, so 1500000 becomes "1,500,000" under US
        // English; a negative price becomes "---".
        renamePriceText.setText(renamePrice >= 0 ? NumberFormat.getNumberInstance(Locale.getDefault()).format(renamePrice) : "---");
        createPriceText.setText(createPrice >= 0 ? NumberFormat.getNumberInstance(Locale.getDefault()).format(createPrice) : "---");
        // The MOTD editor is made visible for every rank here, and the default branch below hides
        // it again for players without a clan.
        motdEditText.setVisibility(View.VISIBLE);
        motdEditText.setFocusable(true);
        motdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // The filter is installed before the text is set, so the loaded MOTD is held to the same
        // 2048-character cap as typing.
        motdEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2048)});
        motdEditText.setText(motd);
        charLimitText.setVisibility(View.VISIBLE);
        // The counter starts from the loaded MOTD, for example "5/2048" for "Hello"; the text
        // watcher attached in onViewCreated handles later edits.
        charLimitText.setText(motd.length() + "/2048");
        // Every branch sets every control explicitly, so the result never depends on what an
        // earlier render or resetViews left visible. The action set grows with rank: admins and
        // elders add member management, and leaders and co-leaders add renaming, permissions and
        // both color pickers.
        switch (rankId)
        {
            // member, initiate
            case 1:
            case 6:
                setMotdButton.setVisibility(View.VISIBLE);
                setDescriptionButton.setVisibility(View.VISIBLE);
                setProfilePicButton.setVisibility(View.VISIBLE);
                colorNameButton.setVisibility(View.GONE);
                profileBgColorButton.setVisibility(View.GONE);
                contributeButton.setVisibility(View.VISIBLE);
                setNameLayout.setVisibility(View.GONE);
                setPermissionsButton.setVisibility(View.GONE);
                copyNameButton.setVisibility(View.VISIBLE);
                copyIdButton.setVisibility(View.VISIBLE);
                clanBansButton.setVisibility(View.VISIBLE);
                buyClanXpBoostLayout.setVisibility(View.VISIBLE);
                createClanLayout.setVisibility(View.GONE);
                joinClanButton.setVisibility(View.GONE);
                joinRandomClanButton.setVisibility(View.GONE);
                inviteMemberButton.setVisibility(View.GONE);
                viewInvitesButton.setVisibility(View.GONE);
                removeMemberButton.setVisibility(View.GONE);
                statsButton.setVisibility(View.VISIBLE);
                clanHouseButton.setVisibility(View.VISIBLE);
                clanRelationsButton.setVisibility(View.VISIBLE);
                achievementsButton.setVisibility(View.VISIBLE);
                historyButton.setVisibility(View.VISIBLE);
                clanWarHistoryButton.setVisibility(View.VISIBLE);
                leaveClanButton.setVisibility(View.VISIBLE);
                break;
            // admin, elder
            case 2:
            case 4:
                setMotdButton.setVisibility(View.VISIBLE);
                setDescriptionButton.setVisibility(View.VISIBLE);
                setProfilePicButton.setVisibility(View.VISIBLE);
                colorNameButton.setVisibility(View.GONE);
                profileBgColorButton.setVisibility(View.GONE);
                contributeButton.setVisibility(View.VISIBLE);
                setNameLayout.setVisibility(View.GONE);
                setPermissionsButton.setVisibility(View.GONE);
                copyNameButton.setVisibility(View.VISIBLE);
                copyIdButton.setVisibility(View.VISIBLE);
                clanBansButton.setVisibility(View.VISIBLE);
                buyClanXpBoostLayout.setVisibility(View.VISIBLE);
                createClanLayout.setVisibility(View.GONE);
                joinClanButton.setVisibility(View.GONE);
                joinRandomClanButton.setVisibility(View.GONE);
                inviteMemberButton.setVisibility(View.VISIBLE);
                viewInvitesButton.setVisibility(View.VISIBLE);
                removeMemberButton.setVisibility(View.VISIBLE);
                statsButton.setVisibility(View.VISIBLE);
                clanHouseButton.setVisibility(View.VISIBLE);
                clanRelationsButton.setVisibility(View.VISIBLE);
                achievementsButton.setVisibility(View.VISIBLE);
                historyButton.setVisibility(View.VISIBLE);
                clanWarHistoryButton.setVisibility(View.VISIBLE);
                leaveClanButton.setVisibility(View.VISIBLE);
                break;
            // leader, co-leader
            case 3:
            case 5:
                setMotdButton.setVisibility(View.VISIBLE);
                setDescriptionButton.setVisibility(View.VISIBLE);
                setProfilePicButton.setVisibility(View.VISIBLE);
                colorNameButton.setVisibility(View.VISIBLE);
                profileBgColorButton.setVisibility(View.VISIBLE);
                contributeButton.setVisibility(View.VISIBLE);
                setNameLayout.setVisibility(View.VISIBLE);
                setPermissionsButton.setVisibility(View.VISIBLE);
                copyNameButton.setVisibility(View.VISIBLE);
                copyIdButton.setVisibility(View.VISIBLE);
                clanBansButton.setVisibility(View.VISIBLE);
                buyClanXpBoostLayout.setVisibility(View.VISIBLE);
                createClanLayout.setVisibility(View.GONE);
                joinClanButton.setVisibility(View.GONE);
                joinRandomClanButton.setVisibility(View.GONE);
                inviteMemberButton.setVisibility(View.VISIBLE);
                viewInvitesButton.setVisibility(View.VISIBLE);
                removeMemberButton.setVisibility(View.VISIBLE);
                statsButton.setVisibility(View.VISIBLE);
                clanHouseButton.setVisibility(View.VISIBLE);
                clanRelationsButton.setVisibility(View.VISIBLE);
                achievementsButton.setVisibility(View.VISIBLE);
                historyButton.setVisibility(View.VISIBLE);
                clanWarHistoryButton.setVisibility(View.VISIBLE);
                leaveClanButton.setVisibility(View.VISIBLE);
                break;
            // Reached for Rank.INVALID from onConnected and for any unlisted code; it swaps every
            // clan action for the create, join and join-random entry points.
            default:
                motdEditText.setVisibility(View.GONE);
                charLimitText.setVisibility(View.GONE);
                setMotdButton.setVisibility(View.GONE);
                setDescriptionButton.setVisibility(View.GONE);
                setProfilePicButton.setVisibility(View.GONE);
                colorNameButton.setVisibility(View.GONE);
                profileBgColorButton.setVisibility(View.GONE);
                contributeButton.setVisibility(View.GONE);
                setNameLayout.setVisibility(View.GONE);
                setPermissionsButton.setVisibility(View.GONE);
                copyNameButton.setVisibility(View.GONE);
                copyIdButton.setVisibility(View.GONE);
                clanBansButton.setVisibility(View.GONE);
                buyClanXpBoostLayout.setVisibility(View.GONE);
                createClanLayout.setVisibility(View.VISIBLE);
                joinClanButton.setVisibility(View.VISIBLE);
                joinRandomClanButton.setVisibility(View.VISIBLE);
                inviteMemberButton.setVisibility(View.GONE);
                viewInvitesButton.setVisibility(View.GONE);
                removeMemberButton.setVisibility(View.GONE);
                statsButton.setVisibility(View.GONE);
                clanHouseButton.setVisibility(View.GONE);
                clanRelationsButton.setVisibility(View.GONE);
                achievementsButton.setVisibility(View.GONE);
                historyButton.setVisibility(View.GONE);
                clanWarHistoryButton.setVisibility(View.GONE);
                leaveClanButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Buttons are matched by identity, so a view that is not one of these fields is ignored. The
     * dialogs build a fresh EditText on each click and pass it to the listener, which reads the
     * typed value when the button is pressed.
     */
    @Override
    public final void onClick(View v)
    {
        if (v == createClanButton)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
            builder.setTitle(getString(R.string.Clan_Name));
            final EditText clanName = new EditText(mainActivity);
            // Clan names are capped at 12 characters while typing; the OK handler is created with
            // code 2.
            clanName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
            clanName.setText("");
            clanName.setInputType(InputType.TYPE_CLASS_TEXT);
            builder.setView(clanName);
            builder.setPositiveButton(getString(R.string.OK), new PurchaseDialogClickListener2(this, clanName, 2));
            builder.setNegativeButton(getString(R.string.CANCEL), null);
            AppUtils.showDialogFocusingInput(builder, clanName);
        }
        else if (v == inviteMemberButton)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
            builder.setTitle(getString(R.string.Specify_Account_ID));
            final EditText accountId = new EditText(mainActivity);
            // Only digits can be typed because an account id is expected; the invite handler uses
            // code 4.
            accountId.setInputType(InputType.TYPE_CLASS_NUMBER);
            builder.setView(accountId);
            builder.setPositiveButton(getString(R.string.INVITE_MEMBER), new PurchaseDialogClickListener2(this, accountId, 4));
            builder.setNegativeButton(getString(R.string.CANCEL), null);
            AppUtils.showDialogFocusingInput(builder, accountId);
        }
        else if (v == viewInvitesButton)
        {
            // Opens screen code 40 for the cached clanId, which is -1 if no clan info has been
            // rendered yet.
            mainActivity.launcherCallback.openClanScreen((byte) 40, clanId);
        }
        else if (v == removeMemberButton)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
            builder.setTitle(getString(R.string.Specify_Account_ID));
            final EditText accountId = new EditText(mainActivity);
            accountId.setInputType(InputType.TYPE_CLASS_NUMBER);
            builder.setView(accountId);
            // Ban (code 0) and remove (code 1) share one input field, so whichever button is
            // pressed reads the same account id.
            builder.setPositiveButton(getString(R.string.BAN), new PurchaseDialogClickListener2(this, accountId, 0));
            builder.setNeutralButton(getString(R.string.REMOVE), new PurchaseDialogClickListener2(this, accountId, 1));
            builder.setNegativeButton(getString(R.string.CANCEL), null);
            AppUtils.showDialogFocusingInput(builder, accountId);
        }
        else if (v == joinClanButton)
        {
            // Joining by id is handled entirely by the activity's own dialog.
            mainActivity.showClanIdDialog();
        }
        else if (v == joinRandomClanButton)
        {
            // Joining a random clan needs an explicit Yes; listener code 4 runs only on the
            // positive button, while No just closes the dialog.
            new AlertDialog.Builder(mainActivity)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(getString(R.string.Are_You_Sure_))
                    .setMessage(getString(R.string.JOIN_RANDOM_CLAN))
                    .setPositiveButton(getString(R.string.Yes), new DialogButtonListener3(this, 4))
                    .setNegativeButton(getString(R.string.No), null)
                    .show();
        }
        else if (v == statsButton)
        {
            mainActivity.launcherCallback.openClanScreen((byte) 17, clanId);
        }
        else if (v == clanHouseButton)
        {
            // Clan house and clan relations are reached through activity command codes 61 and 62
            // rather than through openClanScreen.
            mainActivity.sendCommand((byte) 61, (byte) 0);
        }
        else if (v == clanRelationsButton)
        {
            mainActivity.sendCommand((byte) 62, (byte) 0);
        }
        else if (v == achievementsButton)
        {
            mainActivity.launcherCallback.openClanScreen((byte) 18, clanId);
        }
        else if (v == historyButton)
        {
            mainActivity.launcherCallback.openClanScreen((byte) 38, clanId);
        }
        else if (v == leaveClanButton)
        {
            // The activity and clan id are copied into locals so the dialog works with the values
            // taken at click time, even if the fields change while it is open.
            MainActivity activity = mainActivity;
            int currentClanId = clanId;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.Are_You_Sure_));
            StringBuilder message = new StringBuilder();
            // The message reads as the Leave_Clan string with ": ", the current clan name, a
            // newline and then the clan ID prompt, so the player has to type the id to confirm.
            UiUtils.appendStringResWithSuffix(activity, R.string.Leave_Clan, message, ": ");
            builder.setMessage(message.append(activity.playerSettings.clanName).append("\n")
                    .append(activity.getString(R.string.Specify_Clan_ID)).append(":").toString());
            final EditText clanIdInput = new EditText(activity);
            clanIdInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            builder.setView(clanIdInput);
            // When leaving is blocked, the OK listener is this package's ConfirmDialogListener
            // with code 6, which is not given the typed id; otherwise the app.ui class of the same
            // name receives the input and the expected clan id.
            if (activity.leaveBlocked)
                builder.setPositiveButton(activity.getString(R.string.OK), new ConfirmDialogListener(6, activity));
            else
                builder.setPositiveButton(activity.getString(R.string.OK), new app.ui.ConfirmDialogListener(activity, clanIdInput, currentClanId, 3));
            builder.setNegativeButton(activity.getString(R.string.CANCEL), null);
            AppUtils.showDialogFocusingInput(builder, clanIdInput);
        }
        else if (v == doneButton)
        {
            // Done behaves like the system back action.
            mainActivity.onBackPressed();
        }
        else if (v == setMotdButton)
        {
            // resetViews hides the controls but leaves the editor's text in place, so the MOTD can
            // still be read right after it; the panel stays blank until a later clan info reply
            // redraws it.
            resetViews();
            AccountApi server = mainActivity.networkExecutors;
            String motd = motdEditText.getText().toString();
            // The request goes out with zn0.j("Motd", motd) as its second argument and handler
            // code 5.
            server.sendRequest("UpdateClanInfo", zn0.j("Motd", motd), false, new ServerResponseHandler(server, 5));
        }
        else if (v == setDescriptionButton)
        {
            // The description screen receives both the id and the colorized name held in the
            // fields.
            mainActivity.launcherCallback.openClanScreen(clanId, clanName);
        }
        else if (v == setProfilePicButton)
        {
            // Select (code 0) is on the positive button and Reset (code 3) on the negative one, so
            // this dialog has no plain cancel button.
            new AlertDialog.Builder(mainActivity)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(getString(R.string.SET_PROFILE_PIC))
                    .setPositiveButton(getString(R.string.Select), new DialogButtonListener3(this, 0))
                    .setNegativeButton(getString(R.string.Reset), new DialogButtonListener3(this, 3))
                    .show();
        }
        else if (v == contributeButton)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
            builder.setTitle(getString(R.string.Specify_Contribution_Amount));
            final EditText amount = new EditText(mainActivity);
            // The default of 100 is fully selected so that the first keystroke replaces it;
            // AmountFilter governs what can be entered.
            amount.setText("100");
            amount.setInputType(InputType.TYPE_CLASS_NUMBER);
            amount.setFilters(new InputFilter[]{new AmountFilter()});
            amount.setSelection(0, amount.getText().toString().length());
            builder.setView(amount);
            builder.setPositiveButton(getString(R.string.OK), new PurchaseDialogClickListener2(this, amount, 5));
            builder.setNegativeButton(getString(R.string.CANCEL), null);
            AppUtils.showDialogFocusingInput(builder, amount);
        }
        else if (v == setNameButton)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
            builder.setTitle(getString(R.string.SET_NAME));
            final EditText newName = new EditText(mainActivity);
            // The field starts with the current clan name, fully selected for quick replacement;
            // the rename handler uses code 3.
            newName.setText(mainActivity.playerSettings.clanName);
            newName.setInputType(InputType.TYPE_CLASS_TEXT);
            newName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
            newName.setSelection(0, newName.getText().toString().length());
            builder.setView(newName);
            builder.setPositiveButton(getString(R.string.OK), new PurchaseDialogClickListener2(this, newName, 3));
            builder.setNegativeButton(getString(R.string.CANCEL), null);
            AppUtils.showDialogFocusingInput(builder, newName);
        }
        else if (v == colorNameButton)
        {
            // The static target is set before sendCommand so it already holds the right value when
            // command 54 is handled.
            ColorNameFragment.colorTarget = 2;
            mainActivity.sendCommand((byte) 54, (byte) 0);
        }
        else if (v == profileBgColorButton)
        {
            // The picker's statics are seeded with this clan's cached color and flag before
            // command 64 is sent, so the picker opens on the current clan values.
            BlobColorFragment.colorMode = 2;
            BlobColorFragment.selectedColor = bgColor;
            BlobColorFragment.savedEnabled = colorAllowed;
            mainActivity.sendCommand((byte) 64, (byte) 0);
        }
        else if (v == setPermissionsButton)
        {
            mainActivity.sendCommand((byte) 32, (byte) 0);
        }
        else if (v == copyNameButton)
        {
            // A missing clipboard service gives a bare error toast; a failure while setting the
            // clip is reported with its localized message.
            ClipboardManager clipboard = (ClipboardManager) mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null)
            {
                try
                {
                    // clanName is passed as a CharSequence, so its coloring spans travel into the
                    // clip with the text.
                    ClipData clip = ClipData.newPlainText(getString(R.string.COPY_NAME), clanName);
                    clipboard.setPrimaryClip(clip);
                    mainActivity.showToastMessage(Toast.LENGTH_SHORT, getString(R.string.Copied_to_clipboard_));
                }
                catch (Exception e)
                {
                    mainActivity.showToastMessage(Toast.LENGTH_SHORT, getString(R.string.ERROR) + " " + e.getLocalizedMessage());
                }
            }
            else
            {
                mainActivity.showToastMessage(Toast.LENGTH_SHORT, getString(R.string.ERROR));
            }
        }
        else if (v == copyIdButton)
        {
            ClipboardManager clipboard = (ClipboardManager) mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null)
            {
                try
                {
                    // The id is copied as plain decimal text, for example "1234", or "-1" when no
                    // clan is known.
                    ClipData clip = ClipData.newPlainText(getString(R.string.COPY_ID), "" + clanId);
                    clipboard.setPrimaryClip(clip);
                    mainActivity.showToastMessage(Toast.LENGTH_SHORT, getString(R.string.Copied_to_clipboard_));
                }
                catch (Exception e)
                {
                    mainActivity.showToastMessage(Toast.LENGTH_SHORT, getString(R.string.ERROR) + " " + e.getLocalizedMessage());
                }
            }
            else
            {
                mainActivity.showToastMessage(Toast.LENGTH_SHORT, getString(R.string.ERROR));
            }
        }
        else if (v == clanBansButton)
        {
            // Bans, XP boost and clan war history follow the same pattern as above: command codes
            // 49 and 63, and screen code 67.
            mainActivity.sendCommand((byte) 49, (byte) 0);
        }
        else if (v == buyXpBoostButton)
        {
            mainActivity.sendCommand((byte) 63, (byte) 0);
        }
        else if (v == clanWarHistoryButton)
        {
            mainActivity.launcherCallback.openClanScreen((byte) 67, clanId);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // bindViews from the superclass runs first; after that every field must be assigned here,
        // because onViewCreated dereferences all the buttons without null checks.
        View view = inflater.inflate(R.layout.fragment_my_clan, container, false);
        bindViews(view);
        nameText = view.findViewById(R.id.tvName);
        idText = view.findViewById(R.id.tvID);
        membersText = view.findViewById(R.id.tvMembers);
        renamePriceText = view.findViewById(R.id.tvRenamePrice);
        createPriceText = view.findViewById(R.id.tvCreatePrice);
        charLimitText = view.findViewById(R.id.tvCharLimit);
        doneButton = view.findViewById(R.id.bDone);
        createClanButton = view.findViewById(R.id.bCreateClan);
        createClanLayout = view.findViewById(R.id.rlCreateClan);
        inviteMemberButton = view.findViewById(R.id.bInviteMember);
        viewInvitesButton = view.findViewById(R.id.bViewInvites);
        removeMemberButton = view.findViewById(R.id.bRemoveMember);
        joinClanButton = view.findViewById(R.id.bJoinClan);
        joinRandomClanButton = view.findViewById(R.id.bJoinRandomClan);
        leaveClanButton = view.findViewById(R.id.bLeaveClan);
        statsButton = view.findViewById(R.id.bStats);
        clanHouseButton = view.findViewById(R.id.bClanHouse);
        clanRelationsButton = view.findViewById(R.id.bClanRelations);
        achievementsButton = view.findViewById(R.id.bAchievements);
        historyButton = view.findViewById(R.id.bHistory);
        clanWarHistoryButton = view.findViewById(R.id.bClanWarHistory);
        setNameButton = view.findViewById(R.id.bSetName);
        setNameLayout = view.findViewById(R.id.rlSetName);
        colorNameButton = view.findViewById(R.id.ibColorName);
        profileBgColorButton = view.findViewById(R.id.ibProfileBGColor);
        setPermissionsButton = view.findViewById(R.id.bSetPermissions);
        copyNameButton = view.findViewById(R.id.bCopyName);
        copyIdButton = view.findViewById(R.id.bCopyID);
        clanBansButton = view.findViewById(R.id.bClanBans);
        setMotdButton = view.findViewById(R.id.bSetMOTD);
        setDescriptionButton = view.findViewById(R.id.bSetDescription);
        setProfilePicButton = view.findViewById(R.id.bSetProfilePic);
        contributeButton = view.findViewById(R.id.bContribute);
        motdEditText = view.findViewById(R.id.etMOTD);
        buyXpBoostButton = view.findViewById(R.id.bBuyClanXPBoost);
        buyClanXpBoostLayout = view.findViewById(R.id.rlBuyClanXPBoost);
        clanLayout = view.findViewById(R.id.llClan);
        topLayout = view.findViewById(R.id.llTop);
        bottomLayout = view.findViewById(R.id.llBottom);
        return view;
    }

    @Override
    public final void onPause()
    {
        // Undoes the registration from onResume so a paused fragment no longer receives session
        // callbacks.
        super.onPause();
        mainActivity.sessionTracker.removeListener(this);
    }
}
