/*
 * Shows the profile of one account and the actions a viewer can take on it. onCreateView binds
 * every widget, and onViewCreated reads the target id and note from the activity's
 * launcherCallback, shows placeholders, hides most widgets and asks networkExecutors for the
 * account's stats and profile image. onGameStateUpdated later fills in the name, level and clan,
 * and decides which clan buttons show by comparing the viewer's own clan and role with the
 * target's. onClick sends every button tap to a network call, a confirmation dialog or a screen
 * change through sendCommand, and onResume and onPause add and remove the fragment as a server
 * listener.
 */
package app.ui2;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Objects;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.logging.Level;

import app.attestation.AttestationTask;
import app.game.BatchDecoder;
import app.game.BattleStats;
import app.game.Kind;
import app.game.MathUtil;
import app.game.NameValidator;
import app.game.Rank;
import app.game.RelationState;
import app.game.Region;
import app.game.Request;
import app.ui3.AppUtils;
import app.ui3.UiHelper;
import androidx.core.content.ContextCompat;
import account.AccountInfo;
import app.network2.GameEventListener;
import app.network2.ItemCategory;
import app.network2.PlayerSettings;
import app.ui.DialogActionListener;
import app.ui.UiUtils;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

/**
 * Acts as its own click listener, game event listener and batch decoder, so the network layer and
 * the views call back into this one object and share the fields below.
 */
public class PlayerFragment extends BaseFragment2 implements View.OnClickListener, GameEventListener, BatchDecoder {
    public static final int STATE_NONE = 0;
    /**
     * Id of the account being shown, copied from launcherCallback on view creation. A value of -1,
     * or one equal to the clan id from networkExecutors, hides the note field and the per-player
     * action buttons.
     */
    public int viewedAccountId;
    /**
     * The communityButton branch reads these three flags in the order ultra, pure, mayhem, and the
     * first true one picks the pending avatar category. When none is true the category is left as
     * it was.
     */
    public boolean ultraSelected = false;
    public boolean pureSelected = false;
    public boolean mayhemSelected = false;
    /**
     * Used as the intent data by the YouTube button. The first attempt targets the YouTube package
     * and the second any viewer app.
     */
    public String youtubeUrl = null;
    /**
     * Latest AccountInfo from onGameStateUpdated, and null until the first update arrives. The
     * clan button checks for null before reading it, and the promote and demote branches read
     * clanRole from it.
     */
    public AccountInfo playerInfo = null;
    public TextView accountName, playerName, clanName, statusLabel, accountLevel, accountIdText, modLabel, youtubeLabel, vetLabel, viewCountLabel, friendLabel, requestSentLabel, requestReceivedLabel, profileText, bannedLabel, chatBannedLabel, arenaBannedLabel, blockedLabel;
    public ImageView clanRoleLeftIcon, clanRoleRightIcon, legendIcon, heroIcon, championIcon, masterTamerIcon, conquerorIcon,
            trickyIcon, tycoonIcon, translatorIcon, supporterIcon, profileIcon;
    public LinearLayout mainLayout, topLayout, bottomLayout, tagsLayout;
    public EditText noteField;
    public Button communityButton, requestFriendButton, removeFriendButton, blockButton, setNoteButton, givePlasmaButton, clanInviteButton, teamInviteButton, doneButton,
            clanButton, arenaHistoryButton, statsButton, achievementsButton, reportButton, promoteButton, demoteButton, removeMemberButton, copyNameButton, copyIdButton;
    public ImageButton challengeButton, inviteButton, renameButton, mailButton, youtubeButton, discordButton;
    /**
     * displayName holds the colored server name from the latest update and is shown in the plasma
     * dialog. noteText comes from launcherCallback, shows as the second name line and is preferred
     * by the copy-name button.
     */
    public CharSequence displayName, noteText;

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The id and note are handed over through launcherCallback, so they must be set there
        // before this screen is created. Every later step keys off viewedAccountId.
        viewedAccountId = mainActivity.launcherCallback.accountId;
        noteText = (CharSequence) mainActivity.launcherCallback.note;
        // All buttons share this fragment as listener, and onClick tells them apart by comparing
        // the view reference.
        statsButton.setOnClickListener(this);
        achievementsButton.setOnClickListener(this);
        clanButton.setOnClickListener(this);
        arenaHistoryButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        copyNameButton.setOnClickListener(this);
        copyIdButton.setOnClickListener(this);
        requestFriendButton.setOnClickListener(this);
        removeFriendButton.setOnClickListener(this);
        blockButton.setOnClickListener(this);
        challengeButton.setOnClickListener(this);
        inviteButton.setOnClickListener(this);
        renameButton.setOnClickListener(this);
        setNoteButton.setOnClickListener(this);
        communityButton.setOnClickListener(this);
        givePlasmaButton.setOnClickListener(this);
        mailButton.setOnClickListener(this);
        youtubeButton.setOnClickListener(this);
        discordButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        clanInviteButton.setOnClickListener(this);
        teamInviteButton.setOnClickListener(this);
        promoteButton.setOnClickListener(this);
        demoteButton.setOnClickListener(this);
        removeMemberButton.setOnClickListener(this);
        // Placeholder text that onGameStateUpdated replaces once the account data arrives.
        accountName.setText(getString(R.string.Loading___));
        accountLevel.setText(getString(R.string.Loading___));
        accountIdText.setText(getString(R.string.Loading___));
        statusLabel.setVisibility(View.GONE);
        modLabel.setVisibility(View.GONE);
        youtubeLabel.setVisibility(View.GONE);
        vetLabel.setVisibility(View.GONE);
        tagsLayout.setVisibility(View.GONE);
        legendIcon.setVisibility(View.GONE);
        heroIcon.setVisibility(View.GONE);
        championIcon.setVisibility(View.GONE);
        supporterIcon.setVisibility(View.GONE);
        conquerorIcon.setVisibility(View.GONE);
        trickyIcon.setVisibility(View.GONE);
        masterTamerIcon.setVisibility(View.GONE);
        tycoonIcon.setVisibility(View.GONE);
        translatorIcon.setVisibility(View.GONE);
        // Each rank icon gets its own index, 0 through 8 in this fixed order, so adding or
        // reordering icons means keeping these indexes matched.
        legendIcon.setOnClickListener(new RankInfoClickListener(this, 0));
        heroIcon.setOnClickListener(new RankInfoClickListener(this, 1));
        championIcon.setOnClickListener(new RankInfoClickListener(this, 2));
        supporterIcon.setOnClickListener(new RankInfoClickListener(this, 3));
        conquerorIcon.setOnClickListener(new RankInfoClickListener(this, 4));
        trickyIcon.setOnClickListener(new RankInfoClickListener(this, 5));
        masterTamerIcon.setOnClickListener(new RankInfoClickListener(this, 6));
        tycoonIcon.setOnClickListener(new RankInfoClickListener(this, 7));
        translatorIcon.setOnClickListener(new RankInfoClickListener(this, 8));
        bannedLabel.setVisibility(View.GONE);
        chatBannedLabel.setVisibility(View.GONE);
        arenaBannedLabel.setVisibility(View.GONE);
        // The blocked label depends only on the local blocked set, so it is correct before any
        // network data arrives.
        blockedLabel.setVisibility(mainActivity.playerSettings.blockedAccountIds.contains(viewedAccountId) ? View.VISIBLE : View.GONE);
        friendLabel.setVisibility(View.GONE);
        requestReceivedLabel.setVisibility(View.GONE);
        requestSentLabel.setVisibility(View.GONE);
        requestFriendButton.setVisibility(View.GONE);
        removeFriendButton.setVisibility(View.GONE);
        youtubeButton.setVisibility(View.GONE);
        discordButton.setVisibility(View.GONE);
        profileText.setMovementMethod(new ScrollingMovementMethod());
        // The note, rename and action buttons share the check that the id is neither -1 nor the
        // clan id. The buttons that act on the server also require a signed-in account (account !=
        // null).
        noteField.setVisibility(viewedAccountId != -1 && viewedAccountId != mainActivity.networkExecutors.getClanId() ? View.VISIBLE : View.GONE);
        challengeButton.setVisibility(mainActivity.playerSettings.account != null && viewedAccountId != -1 && viewedAccountId != mainActivity.networkExecutors.getClanId() ? View.VISIBLE : View.GONE);
        inviteButton.setVisibility(mainActivity.playerSettings.account != null && viewedAccountId != -1 && viewedAccountId != mainActivity.networkExecutors.getClanId() ? View.VISIBLE : View.GONE);
        renameButton.setVisibility(viewedAccountId != -1 && viewedAccountId != mainActivity.networkExecutors.getClanId() ? View.VISIBLE : View.GONE);
        // A green background marks that a local friendly name is already stored for this account.
        renameButton.setBackgroundResource(mainActivity.playerSettings.friendlyNames.containsKey(viewedAccountId) ? R.drawable.button_menu_green : R.drawable.button_menu);
        setNoteButton.setVisibility(mainActivity.playerSettings.account != null && viewedAccountId != -1 && viewedAccountId != mainActivity.networkExecutors.getClanId() ? View.VISIBLE : View.GONE);
        givePlasmaButton.setVisibility(mainActivity.playerSettings.account != null && viewedAccountId != -1 && viewedAccountId != mainActivity.networkExecutors.getClanId() ? View.VISIBLE : View.GONE);
        mailButton.setVisibility(mainActivity.playerSettings.account != null && viewedAccountId != -1 && viewedAccountId != mainActivity.networkExecutors.getClanId() ? View.VISIBLE : View.GONE);
        communityButton.setText(UiHelper.colorizeTextOnly(getString(R.string.Community), false, UiHelper.paletteCodes));
        communityButton.setVisibility(View.GONE);
        clanButton.setVisibility(View.GONE);
        arenaHistoryButton.setVisibility(View.GONE);
        clanInviteButton.setVisibility(View.GONE);
        playerName.setVisibility(View.GONE);
        clanName.setVisibility(View.GONE);
        clanRoleLeftIcon.setVisibility(View.GONE);
        clanRoleRightIcon.setVisibility(View.GONE);
        promoteButton.setVisibility(View.GONE);
        demoteButton.setVisibility(View.GONE);
        removeMemberButton.setVisibility(View.GONE);
        // Notes are stored locally per account id, and a missing entry shows as an empty field.
        String note = mainActivity.playerSettings.accountNotes.get(viewedAccountId);
        noteField.setText(note == null ? "" : note);
        noteField.setFocusable(true);
        noteField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // LengthFilter caps typed notes at 32 characters.
        noteField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        // Passing this fragment as the callback routes the results back into its listener methods.
        mainActivity.networkExecutors.getPlayerStats(null, viewedAccountId, this);
        // INVISIBLE rather than GONE keeps the icon's space in the layout until
        // ProfileImageCallback handles the profile reply.
        profileIcon.setVisibility(View.INVISIBLE);
        mainActivity.networkExecutors.getPlayerProfile(viewedAccountId, new ProfileImageCallback(this));
        // onConfigurationChanged only reacts to later rotations, so the current orientation must
        // be applied once here.
        updateLayoutForOrientation(getResources().getConfiguration());
    }

    /**
     * Chat-style messages are ignored on this screen, as are the other empty callbacks below.
     */
    @Override
    public final void onMessageReceived(int id, String message) {
    }

    @Override
    public final void readBatch(final int[] ints, byte[] firstBytes, byte[] secondBytes, boolean[] flags, Region[] regions, RelationState[] relationStates, short[] shorts) {
        // The batch can arrive off the UI thread, and the activity may be gone by then. A local
        // copy is checked for null, and the data is dropped when the fragment is detached.
        final Activity activity = mainActivity;
        if (activity == null) {
            return;
        }
        // Posts the int, byte and flag arrays to the UI thread in an AttestationTask with mode 1.
        // The region, relation and short arrays are not passed on.
        activity.runOnUiThread(new AttestationTask(this, ints, firstBytes, secondBytes, flags, 1));
    }

    @Override
    public final void onConnected() {
    }

    @Override
    public final void onStatusChanged(int status) {
    }

    @Override
    public final void onGameStateUpdated(BattleStats stats, AccountInfo accountInfo, HashSet firstSet, String label, String name, byte[] nameColors, boolean firstFlag, HashSet secondSet, boolean secondFlag, HashSet thirdSet, HashMap map, HashSet fourthSet, HashSet fifthSet, HashSet sixthSet, HashSet seventhSet, boolean thirdFlag, HashSet eighthSet, boolean fourthFlag) {
        // Updates can arrive after the fragment is detached, and then every widget update below is
        // skipped.
        if (mainActivity == null) {
            return;
        }
        playerInfo = accountInfo;
        String clan = accountInfo.clanName;
        byte[] clanColors = accountInfo.clanColors;
        Rank rank = accountInfo.clanRole;
        // The level comes from total ticks, and progress is the fraction of the way from this
        // level's threshold to the next. For example, with thresholds 1000 and 2000 and 1500
        // ticks, progress is 500 / 1000 = 0.5.
        long ticks = stats.totalTicks;
        int level = MathUtil.toLevel(ticks);
        long levelThreshold = MathUtil.requiredXpForLevel(level);
        // Casting the numerator to float makes this a floating-point division. Integer division
        // would always give 0 below the next threshold.
        float progress = (float) (ticks - levelThreshold) / (MathUtil.requiredXpForLevel(level + 1) - levelThreshold);
        CharSequence coloredName = UiHelper.colorizeTextOnly(name, false, nameColors);
        displayName = coloredName;
        String nickname = mainActivity.playerSettings.friendlyNames.get(viewedAccountId);
        // A locally saved friendly name takes priority over the server name. The colored name is
        // still kept in displayName.
        accountName.setText(nickname != null ? nickname : coloredName);
        // Flooring keeps the percent from rounding up early, so a progress of 0.997 shows 99% and
        // not 100%. The integer NumberFormat formats the number for the current locale.
        accountLevel.setText(getString(R.string.Level) + " " + MathUtil.toLevel(ticks) + " (" + NumberFormat.getIntegerInstance().format(Math.floor(progress * 100.0f)) + "%)");
        accountLevel.setTextColor(UiHelper.toRgbFromPalette(NameValidator.DEFAULT_LEVEL_COLORS[0]));
        UiUtils.appendNumberToView(new StringBuilder().append(getString(R.string.Account_ID)).append(" "), viewedAccountId, accountIdText);
        // The launcher note, when non-empty, appears as a second name line under the account name.
        if (noteText != null && noteText.length() > 0) {
            playerName.setVisibility(View.VISIBLE);
            playerName.setText(noteText);
        } else {
            playerName.setVisibility(View.GONE);
        }
        arenaHistoryButton.setVisibility(View.VISIBLE);
        // Pushes the fresh name and clan data into the game server's player cache, leaving the
        // fields passed as null unfilled.
        mainActivity.gameServer.updatePlayerCache(viewedAccountId, null, null, name, nameColors, clan, clanColors, null);
        if (clan != null) {
            clanName.setVisibility(View.VISIBLE);
            // The clan name is colored with its clan colors and flagged by whether it appears in
            // the activity's friend or muted name sets.
            clanName.setText(UiHelper.colorizeText(clan, clanColors, mainActivity.friendNames.contains(clan), mainActivity.mutedNames.contains(clan)));
            UiHelper.showRankStars(rank, clanRoleLeftIcon, clanRoleRightIcon);
        } else {
            clanName.setVisibility(View.GONE);
        }
        clanButton.setVisibility(clan == null ? View.GONE : View.VISIBLE);
        // Clan invite shows when the target's clan differs from the viewer's and the viewer is
        // LEADER, DIAMOND, ADMIN or ELDER. Objects.equals treats two nulls as equal and null
        // versus a name as different. For example, an ELDER of clan A viewing a member of clan B
        // sees the button.
        clanInviteButton.setVisibility(
                !Objects.equals(clan, mainActivity.playerSettings.clanName)
                        && (mainActivity.playerSettings.clanRole == Rank.LEADER || mainActivity.playerSettings.clanRole == Rank.DIAMOND || mainActivity.playerSettings.clanRole == Rank.ADMIN || mainActivity.playerSettings.clanRole == Rank.ELDER)
                        ? View.VISIBLE
                        : View.GONE
        );
        // Removal needs the same clan as the viewer and a LEADER, DIAMOND or ADMIN role. ELDER is
        // allowed to invite but not to remove.
        removeMemberButton.setVisibility(Objects.equals(clan, mainActivity.playerSettings.clanName)
                && (mainActivity.playerSettings.clanRole == Rank.LEADER || mainActivity.playerSettings.clanRole == Rank.DIAMOND || mainActivity.playerSettings.clanRole == Rank.ADMIN)
                ? View.VISIBLE
                : View.GONE
        );
        // Promote and demote need the same non-null clan and a viewer role level strictly above
        // the target's. For example, levels 3 over 2 show both buttons, while equal levels hide
        // them. The null check on clan means rank.getLevel() is only reached for clan members.
        promoteButton.setVisibility(clan != null && clan.equals(mainActivity.playerSettings.clanName) && mainActivity.playerSettings.clanRole.getLevel() > rank.getLevel() ? View.VISIBLE : View.GONE);
        demoteButton.setVisibility(clan != null && clan.equals(mainActivity.playerSettings.clanName) && mainActivity.playerSettings.clanRole.getLevel() > rank.getLevel() ? View.VISIBLE : View.GONE);
        // Promote, demote and remove clicks disable these buttons and then request fresh stats.
        // Re-enabling them here, once the reply arrives, is what makes them usable again.
        if (removeMemberButton.getVisibility() == View.VISIBLE) {
            removeMemberButton.setEnabled(true);
        }
        if (promoteButton.getVisibility() == View.VISIBLE) {
            promoteButton.setEnabled(true);
        }
        if (demoteButton.getVisibility() == View.VISIBLE) {
            demoteButton.setEnabled(true);
        }
        // An id of -1 has no account to block.
        blockButton.setVisibility(viewedAccountId == -1 ? View.GONE : View.VISIBLE);
        // The button toggles, so its label follows the local blocked set.
        blockButton.setText(getString(mainActivity.playerSettings.blockedAccountIds.contains(viewedAccountId) ? R.string.UNBLOCK : R.string.BLOCK));
        teamInviteButton.setVisibility(mainActivity.playerSettings.account == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public final void onPlayersUpdated(ArrayList list, boolean flag) {
    }

    @Override
    public final void onRoomJoined(String firstText, byte[] firstBytes, String secondText, String thirdText, byte[] secondBytes, Kind[] kinds, int firstValue, int secondValue, long firstLong, Rank firstRank, long secondLong, int thirdValue, boolean firstFlag, Rank secondRank, int fourthValue, int fifthValue, String fourthText, byte[] thirdBytes, Date date, Rank thirdRank, int sixthValue, boolean secondFlag, int seventhValue) {
    }

    @Override
    public final void onClick(View view) {
        // Only views matched below react, and any other view passed in does nothing.
        if (view == doneButton) {
            mainActivity.onBackPressed();
        } else if (view == copyNameButton) {
            // The launcher note wins when present. Otherwise the displayed name is copied, which
            // may be the friendly name rather than the server name.
            CharSequence copiedName = noteText == null || noteText.length() == 0 ? accountName.getText().toString() : noteText;
            ((ClipboardManager) mainActivity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(getString(R.string.COPY_NAME), copiedName));
            mainActivity.showToastMessage(0, getString(R.string.Copied_to_clipboard_));
        } else if (view == copyIdButton) {
            ((ClipboardManager) mainActivity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(getString(R.string.COPY_ID), "" + viewedAccountId));
            mainActivity.showToastMessage(0, getString(R.string.Copied_to_clipboard_));
        } else if (view == discordButton) {
            try {
                // If no app can handle the link, ActivityNotFoundException is caught and nothing
                // is shown to the user.
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://discord.gg/example")));
            } catch (ActivityNotFoundException e) {
                Level level = Level.SEVERE;
                e.getMessage();
            }
        } else if (view == youtubeButton) {
            // The first attempt targets the YouTube app package. Any exception, for example when
            // that app is absent, falls through to a plain VIEW intent, and a second failure is
            // ignored.
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setPackage("com.google.android.youtube");
                intent.setData(Uri.parse(youtubeUrl));
                startActivity(intent);
            } catch (Exception e) {
                // Fall back to any app that can open the link
                try {
                    Intent fallbackIntent = new Intent("android.intent.action.VIEW");
                    fallbackIntent.setData(Uri.parse(youtubeUrl));
                    startActivity(fallbackIntent);
                } catch (Exception ex) {
                }
            }
        } else if (view == requestFriendButton) {
            // Friend requests need a signed-in account, so without one only the sign-in prompt
            // appears.
            if (mainActivity.playerSettings.account == null) {
                mainActivity.showSignInPrompt();
                return;
            }
            // The labels change right away, without waiting for a server reply. If the target had
            // already sent a request, accepting makes them friends. Otherwise the request shows as
            // sent. Disabling the button stops repeat requests.
            mainActivity.networkExecutors.addFriend(viewedAccountId);
            requestFriendButton.setEnabled(false);
            blockedLabel.setVisibility(View.GONE);
            if (requestReceivedLabel.getVisibility() == View.VISIBLE) {
                requestReceivedLabel.setVisibility(View.GONE);
                friendLabel.setVisibility(View.VISIBLE);
            } else {
                requestSentLabel.setVisibility(View.VISIBLE);
            }
        } else if (view == reportButton) {
            // Reporting needs a signed-in account. Otherwise command 36 is sent to the activity.
            if (mainActivity.playerSettings.account == null) {
                mainActivity.showSignInPrompt();
            } else {
                mainActivity.sendCommand((byte) 36, (byte) 0);
            }
        } else if (view == removeFriendButton) {
            // Removal waits for confirmation, and Yes runs AccountDialogClickListener action 0.
            new Builder(mainActivity).setIcon(17301543).setTitle(getString(R.string.Are_You_Sure_)).setMessage(TextUtils.concat(getString(R.string.Remove_Friend) + ": ", accountName.getText())).setPositiveButton(getString(R.string.Yes), new AccountDialogClickListener(this, 0)).setNegativeButton(getString(R.string.No), null).show();
        } else if (view == blockButton) {
            // Unblocking takes effect at once with no dialog, while blocking below asks first and
            // runs action 3 on Yes.
            if (mainActivity.playerSettings.blockedAccountIds.contains(viewedAccountId)) {
                mainActivity.playerSettings.unblockAccount(viewedAccountId, mainActivity);
                blockButton.setText(getString(R.string.BLOCK));
                blockedLabel.setVisibility(View.GONE);
                return;
            }
            new Builder(mainActivity).setIcon(17301543).setTitle(getString(R.string.Are_You_Sure_)).setMessage(getString(R.string.BLOCK) + ": " + accountName.getText().toString() + ". " + getString(R.string.Note__You_can_unblock_someone_by_sending_them_a_friend_request_)).setPositiveButton(getString(R.string.Yes), new AccountDialogClickListener(this, 3)).setNegativeButton(getString(R.string.No), null).show();
        } else if (view == challengeButton) {
            // Builds the challenge dialog. Ultra and Pure uncheck each other through
            // CheckBoxUncheckListener. Mayhem starts from the saved setting and updates it through
            // SettingToggleListener 8. Each split box starts checked when splitPreference equals
            // its index (0 through 3) and gets the other three boxes so it can clear them.
            final CheckBox cbUltra = new CheckBox(mainActivity);
            cbUltra.setText(getString(R.string.FFA_ULTRA));
            cbUltra.setTextColor(ContextCompat.getColor(mainActivity, R.color.text_white));
            cbUltra.setChecked(false);
            final CheckBox cbPure = new CheckBox(mainActivity);
            cbPure.setText(getString(R.string._1v1_Pure));
            cbPure.setTextColor(ContextCompat.getColor(mainActivity, R.color.text_white));
            cbPure.setChecked(false);
            final CheckBox cbMayhem = new CheckBox(mainActivity);
            cbMayhem.setText(getString(R.string.MAYHEM_MODE));
            cbMayhem.setTextColor(ContextCompat.getColor(mainActivity, R.color.Orange));
            cbMayhem.setChecked(mainActivity.playerSettings.mayhem);
            cbMayhem.setOnCheckedChangeListener(new SettingToggleListener(this, 8));
            final CheckBox cbX8 = new CheckBox(mainActivity);
            final CheckBox cbX16 = new CheckBox(mainActivity);
            final CheckBox cbX32 = new CheckBox(mainActivity);
            final CheckBox cbX64 = new CheckBox(mainActivity);
            cbX8.setText(getString(R.string.SPLIT_) + " X8");
            cbX8.setTextColor(ContextCompat.getColor(mainActivity, R.color.text_white));
            cbX8.setChecked(mainActivity.playerSettings.splitPreference == 0);
            cbX8.setOnCheckedChangeListener(new TeamCheckBoxListener(this, cbX16, cbX32, cbX64, 0));
            cbX16.setText(getString(R.string.SPLIT_) + " X16");
            cbX16.setTextColor(ContextCompat.getColor(mainActivity, R.color.text_white));
            cbX16.setChecked(mainActivity.playerSettings.splitPreference == 1);
            cbX16.setOnCheckedChangeListener(new TeamCheckBoxListener(this, cbX8, cbX32, cbX64, 1));
            cbX32.setText(getString(R.string.SPLIT_) + " X32");
            cbX32.setTextColor(ContextCompat.getColor(mainActivity, R.color.text_white));
            cbX32.setChecked(mainActivity.playerSettings.splitPreference == 2);
            cbX32.setOnCheckedChangeListener(new TeamCheckBoxListener(this, cbX8, cbX16, cbX64, 2));
            cbX64.setText(getString(R.string.SPLIT_) + " X64");
            cbX64.setTextColor(ContextCompat.getColor(mainActivity, R.color.text_white));
            cbX64.setChecked(mainActivity.playerSettings.splitPreference == 3);
            cbX64.setOnCheckedChangeListener(new TeamCheckBoxListener(this, cbX8, cbX16, cbX32, 3));
            cbUltra.setOnCheckedChangeListener(new CheckBoxUncheckListener(cbPure, 0));
            cbPure.setOnCheckedChangeListener(new CheckBoxUncheckListener(cbUltra, 1));
            // OK hands the Ultra and Pure boxes to DialogActionListener action 9, which reads the
            // chosen modes when the dialog is confirmed.
            Builder challenge = new Builder(mainActivity).setIcon(17301543).setTitle(getString(R.string.CHALLENGE_OPTIONS)).setPositiveButton(getString(R.string.OK), new DialogActionListener(this, cbUltra, cbPure, 9)).setNegativeButton(getString(R.string.CANCEL), null);
            LinearLayout container = new LinearLayout(mainActivity);
            container.setOrientation(LinearLayout.VERTICAL);
            // The X64 option is set up but not added to the dialog
            container.addView(cbMayhem);
            container.addView(cbX8);
            container.addView(cbX16);
            container.addView(cbX32);
            container.addView(cbUltra);
            container.addView(cbPure);
            challenge.setView(container);
            challenge.create().show();
        } else if (view == inviteButton) {
            // The invite needs confirmation, and Yes runs AccountDialogClickListener action 1.
            new Builder(mainActivity).setIcon(17301543).setTitle(getString(R.string.Are_You_Sure_)).setMessage(getString(R.string.INVITE) + ": " + accountName.getText()).setPositiveButton(getString(R.string.Yes), new AccountDialogClickListener(this, 1)).setNegativeButton(getString(R.string.No), null).show();
        } else if (view == renameButton) {
            // Prefills the current friendly name and selects all of it, so typing replaces it.
            // PlayerActionDialogListener action 0 handles Save.
            Builder rename = new Builder(mainActivity);
            rename.setTitle(getString(R.string.Rename));
            rename.setMessage(getString(R.string.Set_friendly_name_) + " " + getString(R.string.Leave_blank_for_none_));
            EditText input = new EditText(mainActivity);
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            String nick = mainActivity.playerSettings.friendlyNames.get(viewedAccountId);
            nick = (nick == null) ? null : nick;
            if (nick != null) {
                input.setText(nick);
                if (nick.length() > 0) {
                    input.setSelection(0, nick.length());
                }
            }
            rename.setView(input);
            rename.setPositiveButton(getString(R.string.SAVE), new PlayerActionDialogListener(this, input, 0));
            rename.setNegativeButton(getString(R.string.CANCEL), null);
            // The input is passed for focusing only when a non-empty name was prefilled.
            AppUtils.showDialogFocusingInput(rename, nick != null && nick.length() > 0 ? input : null);
        } else if (view == setNoteButton) {
            // An empty note removes the account's entry, and any other text replaces it. onPause
            // writes the settings, notes included, through savePreferences.
            String note = noteField.getText().toString();
            PlayerSettings settings = mainActivity.playerSettings;
            int accountId = viewedAccountId;
            SharedPreferences.Editor edit = mainActivity.getPreferences(Context.MODE_PRIVATE).edit();
            if (note.isEmpty()) {
                settings.accountNotes.remove(accountId);
            } else {
                settings.accountNotes.put(accountId, note);
            }
            edit.apply();
            AppUtils.showDialog(mainActivity, getString(R.string.Information), getString(R.string.Saved_), getString(R.string.OK), null);
        } else if (view == givePlasmaButton) {
            // Asks for a whole-number amount. The message lists the target and a fixed cost of 100
            // Plasma, and OK runs PlayerActionDialogListener action 1.
            Builder plasma = new Builder(mainActivity);
            plasma.setTitle(getString(R.string.GIVE_PLASMA));
            plasma.setMessage(getString(R.string.GIVE_PLASMA) + " " + getString(R.string.To) + "\n" + displayName + "\n" + viewedAccountId + "\n" + getString(R.string.Cost_) + " 100 " + getString(R.string.Plasma) + "\n" + getString(R.string.Specify_amount_));
            EditText input = new EditText(mainActivity);
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            plasma.setView(input);
            plasma.setPositiveButton(getString(R.string.OK), new PlayerActionDialogListener(this, input, 1));
            plasma.setNegativeButton(getString(R.string.CANCEL), null);
            AppUtils.showDialogFocusingInput(plasma, input);
        } else if (view == mailButton) {
            // The recipient's id and displayed name are stored on the activity before command 51
            // is sent.
            mainActivity.mailRecipientId = viewedAccountId;
            mainActivity.mailRecipientName = accountName.getText().toString();
            mainActivity.sendCommand((byte) 51, (byte) 0);
        } else if (view == clanInviteButton) {
            // Disables the button after sending the invite and requests fresh stats so the clan
            // buttons are recomputed.
            mainActivity.networkExecutors.sendClanInvite(viewedAccountId);
            clanInviteButton.setEnabled(false);
            mainActivity.networkExecutors.getPlayerStats(null, viewedAccountId, this);
        } else if (view == teamInviteButton) {
            // The static selectMode must be set before command 33 is sent.
            SelectTeamFragment.selectMode = 2;
            mainActivity.sendCommand((byte) 33, (byte) 0);
        } else if (view == removeMemberButton) {
            // Asks for a reason in a text field. BAN runs PlayerActionDialogListener action 2 and
            // REMOVE runs action 3, both with the same input.
            Builder removeDialog = new Builder(mainActivity);
            removeDialog.setTitle(mainActivity.getString(R.string.Are_You_Sure_));
            EditText input = new EditText(mainActivity);
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            TextView message = new TextView(mainActivity);
            StringBuilder sb = new StringBuilder();
            UiUtils.appendStringResWithSuffix(mainActivity, R.string.Remove_Clan_Member, sb, ": ");
            sb.append("" + accountName.getText()).append("\n").append(mainActivity.getString(R.string.Specify_Reason_));
            message.setText(sb.toString());
            LinearLayout layout = new LinearLayout(mainActivity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(message);
            layout.addView(input);
            removeDialog.setView(layout);
            removeDialog.setPositiveButton(mainActivity.getString(R.string.BAN), new PlayerActionDialogListener(this, input, 2)).setNeutralButton(mainActivity.getString(R.string.REMOVE), new PlayerActionDialogListener(this, input, 3)).setNegativeButton(mainActivity.getString(R.string.CANCEL), null);
            removeDialog.show();
        } else if (view == promoteButton) {
            // Other ranks are promoted straight away to rank.getOpposite(). The three clan buttons
            // stay disabled until the refreshed stats re-enable them in onGameStateUpdated.
            Rank rank = playerInfo.clanRole;
            // Promoting from these ranks hands over leadership, so confirm first
            if (rank == Rank.DIAMOND || rank == Rank.LEADER) {
                String promoteText = getString(R.string.Promote_Clan_Member) + ": " + accountName.getText() + " " + getString(R.string.You_are_about_to_make_a_new_leader_);
                new Builder(mainActivity).setIcon(17301543).setTitle(getString(R.string.Are_You_Sure_)).setMessage(promoteText).setPositiveButton(getString(R.string.Yes), new AccountDialogClickListener(this, 2)).setNegativeButton(getString(R.string.No), null).show();
                return;
            }
            mainActivity.networkExecutors.promoteClanMember(viewedAccountId, rank.getOpposite());
            promoteButton.setEnabled(false);
            demoteButton.setEnabled(false);
            removeMemberButton.setEnabled(false);
            mainActivity.networkExecutors.getPlayerStats(null, viewedAccountId, this);
        } else if (view == demoteButton) {
            // Demotion sends the role returned by next() on the target's current role, then
            // disables the buttons and refetches stats, as promotion does.
            mainActivity.networkExecutors.demoteClanMember(viewedAccountId, (playerInfo.clanRole).next());
            promoteButton.setEnabled(false);
            demoteButton.setEnabled(false);
            removeMemberButton.setEnabled(false);
            mainActivity.networkExecutors.getPlayerStats(null, viewedAccountId, this);
        } else if (view == achievementsButton) {
            // Mode 1 and the target id go into launcherCallback before command 18, and the stats
            // button below does the same before command 17.
            mainActivity.launcherCallback.mode = 1;
            mainActivity.launcherCallback.accountId = viewedAccountId;
            ((MainActivity) mainActivity.launcherCallback.activity).sendCommand((byte) 18, (byte) 0);
        } else if (view == statsButton) {
            mainActivity.launcherCallback.mode = 1;
            mainActivity.launcherCallback.accountId = viewedAccountId;
            ((MainActivity) mainActivity.launcherCallback.activity).sendCommand((byte) 17, (byte) 0);
        } else if (view == clanButton) {
            // Taps before the first account update are ignored, since the clan id and name come
            // from playerInfo.
            if (playerInfo != null) {
                String clan = playerInfo.clanName;
                mainActivity.launcherCallback.openClanScreen(playerInfo.clanId, UiHelper.colorizeText(clan, playerInfo.clanColors, mainActivity.friendNames.contains(clan), mainActivity.mutedNames.contains(playerInfo.clanName)));
            }
        } else if (view == arenaHistoryButton) {
            // Arena history needs a signed-in account. The static filter must be set before
            // command 47 is sent.
            if (mainActivity.playerSettings.account == null) {
                mainActivity.showSignInPrompt();
                return;
            }
            ArenaHistoryFragment.accountIdFilter = viewedAccountId;
            mainActivity.sendCommand((byte) 47, (byte) 0);
        } else if (view == communityButton) {
            // At most one category is set, with ultra checked first, then pure, then mayhem.
            if (ultraSelected) {
                AvatarFragment.pendingCategory = ItemCategory.trophies;
            } else if (pureSelected) {
                AvatarFragment.pendingCategory = ItemCategory.banners;
            } else if (mayhemSelected) {
                AvatarFragment.pendingCategory = ItemCategory.badges;
            }
            // The search is the account id as a string, set before command 16 opens the avatar
            // screen.
            AvatarFragment.pendingSearch = "" + viewedAccountId;
            mainActivity.sendCommand((byte) 16, (byte) 0);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // Re-applies the split so a rotation while the screen is open switches between side by
        // side and stacked.
        super.onConfigurationChanged(newConfig);
        updateLayoutForOrientation(newConfig);
    }

    // Places the two halves side by side in landscape and stacked otherwise.
    public final void updateLayoutForOrientation(Configuration config) {
        // A size of 0 with weight 1 along the layout's orientation gives each half an equal share:
        // width in landscape, height in portrait.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mainLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
            topLayout.setLayoutParams(params);
            bottomLayout.setLayoutParams(params);
        } else {
            mainLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
            topLayout.setLayoutParams(params);
            bottomLayout.setLayoutParams(params);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every field used by onViewCreated and onClick is bound here, so the layout must contain
        // each of these ids.
        View view = inflater.inflate(R.layout.fragment_player, container, false);
        accountName = view.findViewById(R.id.tvAccountName);
        playerName = view.findViewById(R.id.tvPlayerName);
        clanName = view.findViewById(R.id.tvClanName);
        clanRoleLeftIcon = view.findViewById(R.id.ivClanRoleL);
        clanRoleRightIcon = view.findViewById(R.id.ivClanRoleR);
        statusLabel = view.findViewById(R.id.tvStatus);
        accountLevel = view.findViewById(R.id.tvAccountLevel);
        accountIdText = view.findViewById(R.id.tvAccountID);
        modLabel = view.findViewById(R.id.tvMod);
        youtubeLabel = view.findViewById(R.id.tvYT);
        vetLabel = view.findViewById(R.id.tvVET);
        tagsLayout = view.findViewById(R.id.llTags2);
        legendIcon = view.findViewById(R.id.ivLegend);
        heroIcon = view.findViewById(R.id.ivHero);
        championIcon = view.findViewById(R.id.ivChampion);
        supporterIcon = view.findViewById(R.id.ivSupporter);
        conquerorIcon = view.findViewById(R.id.ivConqueror);
        trickyIcon = view.findViewById(R.id.ivTricky);
        masterTamerIcon = view.findViewById(R.id.ivMasterTamer);
        tycoonIcon = view.findViewById(R.id.ivTycoon);
        translatorIcon = view.findViewById(R.id.ivTranslator);
        viewCountLabel = view.findViewById(R.id.tvViewCount);
        bannedLabel = view.findViewById(R.id.tvBanned);
        chatBannedLabel = view.findViewById(R.id.tvChatBanned);
        arenaBannedLabel = view.findViewById(R.id.tvArenaBanned);
        blockedLabel = view.findViewById(R.id.tvBlocked);
        friendLabel = view.findViewById(R.id.tvFriend);
        requestSentLabel = view.findViewById(R.id.tvFriendRequestSent);
        requestReceivedLabel = view.findViewById(R.id.tvFriendRequestReceived);
        profileText = view.findViewById(R.id.tvProfile);
        profileIcon = view.findViewById(R.id.ivProfile);
        noteField = view.findViewById(R.id.etNote);
        requestFriendButton = view.findViewById(R.id.bRequestFriend);
        removeFriendButton = view.findViewById(R.id.bRemoveFriend);
        blockButton = view.findViewById(R.id.bBlock);
        challengeButton = view.findViewById(R.id.ibChallenge);
        inviteButton = view.findViewById(R.id.ibInvite);
        renameButton = view.findViewById(R.id.ibRename);
        setNoteButton = view.findViewById(R.id.bSetNote);
        communityButton = view.findViewById(R.id.bCommunity);
        givePlasmaButton = view.findViewById(R.id.bGivePlasma);
        mailButton = view.findViewById(R.id.ibMail);
        youtubeButton = view.findViewById(R.id.ibYT);
        discordButton = view.findViewById(R.id.ibDiscord);
        reportButton = view.findViewById(R.id.bReport);
        clanInviteButton = view.findViewById(R.id.bClanInvite);
        teamInviteButton = view.findViewById(R.id.bTeamInvite);
        promoteButton = view.findViewById(R.id.bPromote);
        demoteButton = view.findViewById(R.id.bDemote);
        removeMemberButton = view.findViewById(R.id.bRemoveMember);
        copyNameButton = view.findViewById(R.id.bCopyName);
        copyIdButton = view.findViewById(R.id.bCopyID);
        doneButton = view.findViewById(R.id.bDone);
        clanButton = view.findViewById(R.id.bClan);
        arenaHistoryButton = view.findViewById(R.id.bArenaHistory);
        statsButton = view.findViewById(R.id.bStats);
        achievementsButton = view.findViewById(R.id.bAchievements);
        mainLayout = view.findViewById(R.id.llMain);
        topLayout = view.findViewById(R.id.llTop);
        bottomLayout = view.findViewById(R.id.llBottom);
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Listen for server updates and, when already connected, request this account's data.
        mainActivity.gameServer.scoreListeners.add(this);
        if (mainActivity.gameServer.isConnectedState()) {
            ArrayList<Request> requests = new ArrayList<>();
            // Asks the server for just the shown account, and only while connected.
            requests.add(new Request(viewedAccountId));
            mainActivity.gameServer.applyList(requests);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Removing the listener stops server updates from reaching a paused screen. Saving here
        // persists the notes, friendly names and block changes made on this screen.
        mainActivity.gameServer.scoreListeners.remove(this);
        mainActivity.playerSettings.savePreferences(mainActivity.getPreferences(Context.MODE_PRIVATE).edit());
    }
}
