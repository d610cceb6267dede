/*
 * Drives the account screen: it binds the layout's views, then shows one of four states (offline,
 * signed in, signing in, signed out) in refreshViews, which status callbacks and several clicks
 * call again. onResume locks the profile controls and asks networkExecutors for the player
 * profile, and onGameConfigured fills the editor, colors, fonts, picture, privacy label, plasma
 * and tag images from the data it receives and unlocks those controls. Clicks in onClick either
 * open dialogs, whose listener objects get this fragment plus an integer code, or store values in
 * static fields of other fragments before mainActivity.sendCommand changes the screen. The
 * fragment registers with sessionTracker in onResume and unregisters in onPause.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.SignInButton;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import androidx.core.content.ContextCompat;
import account.AccountInfo;
import com.facebook.AccessToken;
import com.google.android.gms.common.ConnectionResult;
import com.facebook.FacebookSdk;
import app.game.BattleStats;
import app.game.Kind;
import app.game.Rank;
import app.game.RelationState;
import app.network2.AccountApi;
import app.network2.ServerMessageHandler;
import app.network2.Audience;
import app.network2.GameConfigListener;
import app.network2.GameEventListener;
import app.network2.GoogleLoginAction;
import app.network2.ItemCategory;
import app.network2.ResultCallback2;
import net.ixvevel.KindTag;
import app.ui3.AppUtils;
import app.ui3.UiHelper;
import app.ui.DialogActionListener;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;
import software.torrozo.nebulous.widgets.EditTextSelectable;

/**
 * Implements the click, long-click, event, config and result interfaces itself, so every handler
 * compares the view or data it gets against its own fields; onCreateView must bind all those
 * fields before onViewCreated or any callback touches them.
 */
public class AccountFragment extends BaseFragment2 implements View.OnClickListener, GameEventListener, GameConfigListener, View.OnLongClickListener, ResultCallback2 {
    public static final int DEFAULT_TAB = 0;
    /**
     * Built with this fragment and code 0; every setText on profileEditText made by this class
     * detaches it first and reattaches it after, so only user typing reaches it.
     */
    public final TextChangeWatcher textWatcher = new TextChangeWatcher(this, 0);
    public TextView nameText;
    public TextView clanText;
    public TextView charLimitText;
    public ImageView clanRoleLeftImage;
    public ImageView clanRoleRightImage;
    public TextView plasmaText;
    public TextView accountIdText;
    public Button signOutButton;
    public Button signOutAllButton;
    public Button deleteAccountButton;
    public Button cancelButton;
    public Button doneButton;
    public Button communityButton;
    public LoginButton facebookLoginButton;
    public ImageButton colorButton;
    public LinearLayout signInBoxes;
    public LinearLayout signOutBoxes;
    public LinearLayout singlePlayerBoxes;
    public SignInButton googleSignInButton;
    public Button setNameButton;
    public ImageButton nameColorButton;
    public TextView setNamePriceText;
    public Button clanButton;
    public Button arenaHistoryButton;
    public Button statsButton;
    public Button achievementsButton;
    public Button blocksButton;
    public Button requestFriendButton;
    public Button singlePlayerStatsButton;
    public Button singlePlayerAchievementsButton;
    public Button copyIdButton;
    public ImageButton profileBgColorButton;
    public LinearLayout mainLayout, topLayout, bottomLayout;
    public EditTextSelectable profileEditText;
    public ImageView profileImage;
    public Button saveProfileButton;
    public Button setProfilePicButton;
    public Button setProfileVisibilityButton;
    /**
     * Per-character color bytes of the profile text, replaced on each onGameConfigured; while
     * still empty, the color picker path pads every selected character with -1.
     */
    public byte[] profileColors = new byte[0];
    /**
     * Font list sent with the profile on save through AccountApi.encodeFonts, and handed whole to
     * the color picker regardless of the selection.
     */
    public Kind[] profileFonts = new Kind[0];
    /**
     * Zero means no picture: both refreshViews and onGameConfigured hide profileImage for it.
     */
    public int profilePicId = 0;
    public TextView profileVisibilityText;
    public TextView vetText;
    public ImageView legendImage, heroImage, championImage, supporterImage, conquerorImage, trickyImage, masterTamerImage, tycoonImage;
    public LinearLayout tagsLayout;
    /**
     * Background state from the last onGameConfigured, handed to BlobColorFragment when the
     * background color button is clicked.
     */
    public boolean hasCustomBg = false;
    public int bgColor = 0xFFFFFFFF;
    /**
     * Set when the profile is sent; the next onGameConfigured clears it and shows the saved notice
     * exactly once.
     */
    public boolean savePending = false;
    /**
     * Privacy choices the last onGameConfigured allowed; the community button is shown when any is
     * true and takes its category from the first true one.
     */
    public boolean showPublicOption, showClanOption, showFriendsOption;
    /**
     * Holds -1 until onGameConfigured stores the balance, narrowed to int.
     */
    public int plasma = -1;

    /**
     * Player list updates need no reaction on this screen; the interface requires the method.
     */
    @Override
    public final void onPlayersUpdated(ArrayList profileAccounts, boolean a) {
    }

    @Override
    public final void onViewCreated(View rootView, Bundle savedInstanceState) {
        // Runs first so the initial layout already matches the session state before any listener
        // can fire.
        refreshViews();
        signOutButton.setOnClickListener(this);
        signOutAllButton.setOnClickListener(this);
        deleteAccountButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        setNameButton.setOnClickListener(this);
        nameColorButton.setOnClickListener(this);
        copyIdButton.setOnClickListener(this);
        profileBgColorButton.setOnClickListener(this);
        googleSignInButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        communityButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        colorButton.setOnLongClickListener(this);
        statsButton.setOnClickListener(this);
        clanButton.setOnClickListener(this);
        arenaHistoryButton.setOnClickListener(this);
        achievementsButton.setOnClickListener(this);
        blocksButton.setOnClickListener(this);
        requestFriendButton.setOnClickListener(this);
        singlePlayerStatsButton.setOnClickListener(this);
        singlePlayerAchievementsButton.setOnClickListener(this);

        setProfilePicButton.setOnClickListener(this);
        saveProfileButton.setOnClickListener(this);
        setProfileVisibilityButton.setOnClickListener(this);

        // Null when registration threw in onCreateView; then no click listener is attached.
        if (facebookLoginButton != null) {
            facebookLoginButton.setOnClickListener(this);
        }

        profileEditText.clearButton = colorButton;
        profileEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // The 4096 cap matches the denominator charLimitText shows in onGameConfigured.
        profileEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4096)});
        profileEditText.addTextChangedListener(textWatcher);

        communityButton.setText(UiHelper.colorizeTextOnly(getString(R.string.Community), false, UiHelper.paletteCodes));
        // Kept hidden until onGameConfigured finds at least one privacy option allowed.
        communityButton.setVisibility(View.GONE);

        // Called here and on every configuration change, so the halves always follow the current
        // orientation.
        applyOrientation(getResources().getConfiguration());
    }

    @Override
    public final void onMessageReceived(int messageId, String args) {
    }

    /**
     * On success the profile controls are locked again and the profile for the id from getClanId
     * is requested anew, then the account warning dialog shows; onGameConfigured is where those
     * controls are enabled again. On failure only the views are redrawn.
     */
    @Override
    public final void onResult(boolean success) {
        if (mainActivity == null)
            return;

        refreshViews();

        if (success) {
            saveProfileButton.setEnabled(false);
            setProfilePicButton.setEnabled(false);
            setProfileVisibilityButton.setEnabled(false);
            profileBgColorButton.setEnabled(false);
            profileEditText.setEnabled(false);

            mainActivity.networkExecutors.getPlayerProfile(mainActivity.networkExecutors.getClanId(), this);
            AppUtils.showDialog(mainActivity, getString(R.string.Warning), getString(R.string.account_warning), getString(R.string.OK), null);
        }
    }

    @Override
    public final void onStatusChanged(int status) {
        // Any session status change redraws the whole screen from current state.
        refreshViews();
    }

    /**
     * When the transport state is anything but KindTag.ONE, a confirmation dialog comes first and
     * ConfirmActionListener receives fromAllDevices; otherwise the screen drops straight into a
     * loading state and networkExecutors.signOut runs with this fragment as callback.
     */
    public final void signOut(boolean fromAllDevices) {
        if (mainActivity == null)
            return;
        if (mainActivity.gameServer.transport.getState() != KindTag.ONE) {
            new AlertDialog.Builder(mainActivity).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.Are_You_Sure_))
                    .setMessage(getString(R.string.Signing_out_will_disconnect_you_from_the_current_game))
                    .setPositiveButton(getString(R.string.OK), new ConfirmActionListener(this, fromAllDevices))
                    .setNegativeButton(getString(R.string.CANCEL), null).show();
        } else {
            // Hides the same views as the signing-in branch of refreshViews, but shows Loading as
            // the name and leaves only cancel to press.
            cancelButton.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.INVISIBLE);
            nameText.setText(getString(R.string.Loading___));
            clanText.setVisibility(View.GONE);
            UiHelper.showRankStars(Rank.INVALID, clanRoleLeftImage, clanRoleRightImage);
            accountIdText.setVisibility(View.GONE);
            profileEditText.setVisibility(View.GONE);
            profileImage.setVisibility(View.GONE);
            charLimitText.setVisibility(View.GONE);
            profileVisibilityText.setVisibility(View.GONE);
            signInBoxes.setVisibility(View.GONE);
            signOutBoxes.setVisibility(View.GONE);
            singlePlayerBoxes.setVisibility(View.GONE);
            plasmaText.setVisibility(View.GONE);
            colorButton.setVisibility(View.GONE);

            mainActivity.networkExecutors.signOut(this, fromAllDevices);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lays the two halves out again for the new orientation.
        applyOrientation(newConfig);
    }

    /**
     * Landscape gives both halves width 0 and weight 1, so they split the width equally side by
     * side; portrait does the same with height, so they stack with equal heights. One params
     * object serves both children.
     */
    public final void applyOrientation(Configuration cfg) {
        if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mainLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            topLayout.setLayoutParams(params);
            bottomLayout.setLayoutParams(params);
        } else {
            mainLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
            topLayout.setLayoutParams(params);
            bottomLayout.setLayoutParams(params);
        }

    }

    /**
     * Chooses the branch by identity against the bound views, so exactly one branch runs per
     * click; dialog branches only open the dialog and leave the work to the listener object given
     * the fragment and a code.
     */
    @Override
    public final void onClick(final View v) {
        if (v == googleSignInButton) {
            // busy is set before signIn so any refreshViews in the meantime shows the signing-in
            // state and disables this button.
            AccountApi api = mainActivity.networkExecutors;
            api.busy = true;
            api.sessionHelper.signIn(true, new GoogleLoginAction(api, this));
        } else if (v == facebookLoginButton && facebookLoginButton != null) {
            // A still valid access token needs no new sign-in
            if (FacebookSdk.isInitialized()) {
                AccessToken token = AccessToken.getCurrentAccessToken();
                if (token != null && !new Date().after(token.getExpires()))
                    return;
            }
            // Reached when there is no token to check, or when the current date is after its expiry.
            // busy then switches the screen to its signing-in state.
            mainActivity.networkExecutors.busy = true;

            refreshViews();
        } else if (v == cancelButton) {
            // Cancel signs out from this device only, then redraws so the busy-dependent buttons
            // match the new state.
            mainActivity.networkExecutors.signOut(this, false);

            refreshViews();
        } else if (v == signOutButton) {
            signOut(false);
        } else if (v == signOutAllButton) {
            signOut(true);
        } else if (v == setNameButton) {
            // The dialog opens prefilled with the current name, capped at 16 characters and fully
            // selected so typing replaces it; NameConfirmListener with code 0 handles OK.
            AlertDialog.Builder nameBuilder = new AlertDialog.Builder(mainActivity);
            nameBuilder.setTitle(getString(R.string.SET_NAME));
            final EditText input = new EditText(mainActivity);
            input.setText(mainActivity.playerSettings.getPlayerName());
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
            input.setSelection(0, input.getText().toString().length());
            nameBuilder.setView(input);

            nameBuilder.setPositiveButton(getString(R.string.OK), new NameConfirmListener(this, input, 0));

            nameBuilder.setNegativeButton(getString(R.string.CANCEL), null);
            AppUtils.showDialogFocusingInput(nameBuilder, input);
        } else if (v == deleteAccountButton) {
            // The user has to type this phrase; for id 12345 it reads DELETE 12345, and
            // DialogActionListener with code 2 receives both the input field and the phrase to
            // compare.
            final String conf = "DELETE " + mainActivity.networkExecutors.getClanId();

            AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(mainActivity);
            deleteBuilder.setTitle(getString(R.string.Warning));
            deleteBuilder.setMessage(getString(R.string.delete_prompt) + "\n" + getString(R.string.Type) + " " + conf);
            final EditText input = new EditText(mainActivity);
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            deleteBuilder.setView(input);

            deleteBuilder.setPositiveButton(getString(R.string.DELETE), new DialogActionListener(this, input, conf, 2));
            deleteBuilder.setNegativeButton(getString(R.string.CANCEL), null);

            AppUtils.showDialogFocusingInput(deleteBuilder, input);
        } else if (v == nameColorButton) {
            // Sets the shared target to 1 before command 54; the profile color path below sends
            // the same command with target 3.
            ColorNameFragment.colorTarget = 1;
            mainActivity.sendCommand((byte) 54, (byte) 0);
        } else if (v == copyIdButton) {
            //Gets a handle to the clipboard service.
            ClipboardManager clipboard = (ClipboardManager) mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            // Creates a new text clip to put on the clipboard
            ClipData clip = ClipData.newPlainText(getString(R.string.My_Account_ID), "" + mainActivity.networkExecutors.getClanId());
            // Without a clipboard service nothing is copied and no toast appears.
            if (clipboard != null) {
                // Set the clipboard's primary clip.
                clipboard.setPrimaryClip(clip);
                mainActivity.showToastMessage(Toast.LENGTH_SHORT, getString(R.string.Copied_to_clipboard_));
            }
            return;
        } else if (v == profileBgColorButton) {
            // The current background color and enabled flag go into BlobColorFragment statics
            // before command 64 is sent, so they are in place when the screen changes.
            BlobColorFragment.colorMode = 1;
            BlobColorFragment.selectedColor = bgColor;
            BlobColorFragment.savedEnabled = hasCustomBg;
            mainActivity.sendCommand((byte) 64, (byte) 0);
            return;
        } else if (v == doneButton) {
            mainActivity.onBackPressed();
        } else if (v == colorButton) {
            // Coloring works only on saved text: while save is enabled, unsaved edits stop it
            // here.
            if (saveProfileButton.isEnabled()) {
                mainActivity.showToastMessage(Toast.LENGTH_SHORT, getString(R.string.Save_the_profile_first));
                return;
            }
            // A hidden editor or empty selection also stops it; refreshViews dims this button to
            // 0.75 alpha for the same condition.
            if (profileEditText.getVisibility() != View.VISIBLE || profileEditText.getSelectionStart() == profileEditText.getSelectionEnd()) {
                mainActivity.showToastMessage(Toast.LENGTH_SHORT, getString(R.string.Select_some_text_first));
                return;
            }

            String profile = profileEditText.getText().toString();
            int a = profileEditText.getSelectionStart(),
                    b = profileEditText.getSelectionEnd();


            // Clamps the range into the text: a is held to 0..length and b to a..length, so a
            // selection reported backwards, say 7 to 3, becomes the empty range 7 to 7.
            if (a < 0)
                a = 0;

            if (a > profile.length())
                a = profile.length();

            if (b < a)
                b = a;

            if (b > profile.length())
                b = profile.length();

            // Target 3, the selected text, its colors, the full font list and both range ends go
            // into ColorNameFragment statics; the ends are stored in savedColorIndex and
            // savedFontIndex as they stand.
            ColorNameFragment.colorTarget = 3;
            ColorNameFragment.pendingName = profile.substring(a, b);
            // Characters past the stored colors get the default color -1
            byte[] selectedColors = new byte[b - a];
            // Example: selection 2 to 5 with four stored colors gives colors at 2 and 3 followed
            // by -1.
            for (int i = a; i < b; i++)
                selectedColors[i - a] = i < profileColors.length ? profileColors[i] : (byte) -1;
            ColorNameFragment.pendingColors = selectedColors;
            ColorNameFragment.pendingFonts = profileFonts;
            ColorNameFragment.savedColorIndex = a;
            ColorNameFragment.savedFontIndex = b;
            mainActivity.sendCommand((byte) 54, (byte) 0);
        } else if (v == statsButton || v == singlePlayerStatsButton) {
            // The launcher callback gets mode 1 and the id from getClanId, then its own activity
            // sends command 17; the achievements branch repeats this with 18.
            androidx.emoji2.text.r_2 navigator = mainActivity.launcherCallback;
            int accountId = mainActivity.networkExecutors.getClanId();
            navigator.mode = 1;
            navigator.accountId = accountId;
            ((MainActivity) navigator.activity).sendCommand((byte) 17, (byte) 0);
        } else if (v == achievementsButton || v == singlePlayerAchievementsButton) {
            androidx.emoji2.text.r_2 navigator = mainActivity.launcherCallback;
            int accountId = mainActivity.networkExecutors.getClanId();
            navigator.mode = 1;
            navigator.accountId = accountId;
            ((MainActivity) navigator.activity).sendCommand((byte) 18, (byte) 0);
        } else if (v == clanButton) {
            mainActivity.sendCommand((byte) 22, (byte) 0);
        } else if (v == arenaHistoryButton) {
            // The history filter is set to this account's id before command 47 changes the screen.
            ArenaHistoryFragment.accountIdFilter = mainActivity.networkExecutors.getClanId();
            mainActivity.sendCommand((byte) 47, (byte) 0);
        } else if (v == requestFriendButton) {
            AlertDialog.Builder inputBuilder = new AlertDialog.Builder(mainActivity);
            inputBuilder.setTitle(getString(R.string.Specify_Account_ID));
            final EditText input = new EditText(mainActivity);
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            inputBuilder.setView(input);

            // Same listener class as the name dialog but code 1, with numeric-only input.
            inputBuilder.setPositiveButton(getString(R.string.OK), new NameConfirmListener(this, input, 1));

            inputBuilder.setNegativeButton(getString(R.string.CANCEL), null);
            AppUtils.showDialogFocusingInput(inputBuilder, input);
        } else if (v == blocksButton) {
            mainActivity.sendCommand((byte) 56, (byte) 0);
        } else if (v == communityButton) {
            // Picks the first allowed option in the order public, clan, friends; if none is
            // allowed the previous pendingCategory stays, though the button is then hidden.
            if (showPublicOption)
                AvatarFragment.pendingCategory = ItemCategory.trophies;
            else if (showClanOption)
                AvatarFragment.pendingCategory = ItemCategory.banners;
            else if (showFriendsOption)
                AvatarFragment.pendingCategory = ItemCategory.badges;

            // The search string is the id from getClanId as text.
            AvatarFragment.pendingSearch = "" + mainActivity.networkExecutors.getClanId();
            mainActivity.sendCommand((byte) 16, (byte) 0);
        } else if (v == saveProfileButton) {
            // Disabled at once so a second tap cannot send the profile again while this request is
            // out.
            saveProfileButton.setEnabled(false);
            AccountApi api = mainActivity.networkExecutors;
            HashMap params = new HashMap();
            params.put("profile", profileEditText.getText().toString());
            // Colors and encoded fonts travel as Base64 with the DEFAULT flags, which add line
            // breaks to the output.
            params.put("ProfileColorsB64", Base64.encodeToString(profileColors, Base64.DEFAULT));
            params.put("ProfileFontsB64", Base64.encodeToString(AccountApi.encodeFonts(profileFonts), Base64.DEFAULT));
            // ServerMessageHandler gets the api, this fragment and code 4 as the reply handler.
            api.sendRequest("SetPlayerProfile", params, false, new ServerMessageHandler(api, this, 4));
            // Marks the save for onGameConfigured; the watcher is detached around the Loading
            // placeholder so it is not taken as a user edit.
            savePending = true;
            profileEditText.removeTextChangedListener(textWatcher);
            profileEditText.setText(getString(R.string.Loading___));
            profileEditText.addTextChangedListener(textWatcher);
            // The character count is cleared until the refreshed profile restores it.
            charLimitText.setText("");
        } else if (v == setProfileVisibilityButton) {
            AlertDialog.Builder settingsBuilder = new AlertDialog.Builder(mainActivity);
            settingsBuilder.setIcon(android.R.drawable.ic_dialog_alert);
            settingsBuilder.setTitle(getString(R.string.SET_PRIVACY));
            // Codes 5, 6 and 0 belong to the public, clan plus friends, and friends buttons;
            // showVisibility labels the stored setting with codes 0, 1 and 2 instead.
            settingsBuilder.setPositiveButton(getString(R.string.Public), new SettingsDialogListener(this, 5));
            settingsBuilder.setNeutralButton(getString(R.string.Clan) + " + " + getString(R.string.Friends), new SettingsDialogListener(this, 6));
            settingsBuilder.setNegativeButton(getString(R.string.Friends), new SettingsDialogListener(this, 0));
            settingsBuilder.show();
        } else if (v == setProfilePicButton) {
            AlertDialog.Builder settingsBuilder = new AlertDialog.Builder(mainActivity);
            settingsBuilder.setIcon(android.R.drawable.ic_dialog_alert);
            settingsBuilder.setTitle(getString(R.string.SET_PROFILE_PIC));
            // Codes 1 and 2 for select and reset; the long-press reset of colors and fonts uses
            // code 3 on the same listener class.
            settingsBuilder.setPositiveButton(getString(R.string.Select), new SettingsDialogListener(this, 1));
            settingsBuilder.setNegativeButton(getString(R.string.Reset), new SettingsDialogListener(this, 2));
            settingsBuilder.show();
        }
    }

    /**
     * Offers to repair Play services when unavailable, registers with sessionTracker, then
     * disables every profile control and blanks the name price so nothing acts on stale data; the
     * profile is requested only when an account exists.
     */
    @Override
    public final void onResume() {
        super.onResume();

        if (mainActivity.playServices.isGooglePlayServicesAvailable(mainActivity) != ConnectionResult.SUCCESS) {
            mainActivity.playServices.makeGooglePlayServicesAvailable(mainActivity);
        }
        mainActivity.sessionTracker.addListener(this);

        saveProfileButton.setEnabled(false);
        setProfilePicButton.setEnabled(false);
        setProfileVisibilityButton.setEnabled(false);
        profileBgColorButton.setEnabled(false);
        profileEditText.setEnabled(false);

        setNamePriceText.setText("---");
        setNameButton.setEnabled(false);
        nameColorButton.setEnabled(false);
        profileVisibilityText.setVisibility(View.GONE);

        if (mainActivity.playerSettings.account != null) {
            mainActivity.networkExecutors.getPlayerProfile(mainActivity.networkExecutors.getClanId(), this);
        }
    }

    /**
     * Order matters: offline is tested before sign-in, so an offline player sees single-player
     * stats even with an account, and busy only counts when there is no account. Tag views are
     * hidden on every call and only onGameConfigured shows them again.
     */
    public final void refreshViews() {
        if (mainActivity == null)
            return;

        // This block depends on busy alone, independently of the state branch below.
        if (mainActivity.networkExecutors.busy) {
            cancelButton.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.INVISIBLE);
            googleSignInButton.setEnabled(false);
        } else {
            doneButton.setVisibility(View.VISIBLE);
            googleSignInButton.setEnabled(true);
            cancelButton.setVisibility(View.GONE);
        }

        tagsLayout.setVisibility(View.GONE);
        vetText.setVisibility(View.GONE);
        legendImage.setVisibility(View.GONE);
        heroImage.setVisibility(View.GONE);
        championImage.setVisibility(View.GONE);
        supporterImage.setVisibility(View.GONE);
        conquerorImage.setVisibility(View.GONE);
        trickyImage.setVisibility(View.GONE);
        masterTamerImage.setVisibility(View.GONE);
        tycoonImage.setVisibility(View.GONE);

        if (mainActivity.gameServer.isOfflineState()) {
            nameText.setText(getString(R.string.Single_Player_Stats));
            clanText.setVisibility(View.GONE);
            UiHelper.showRankStars(Rank.INVALID, clanRoleLeftImage, clanRoleRightImage);
            accountIdText.setVisibility(View.GONE);
            profileEditText.setVisibility(View.GONE);
            profileImage.setVisibility(View.GONE);
            charLimitText.setVisibility(View.GONE);
            profileVisibilityText.setVisibility(View.GONE);
            // Offline, the sign-in boxes still appear when there is no account.
            signInBoxes.setVisibility(mainActivity.playerSettings.account == null ? View.VISIBLE : View.GONE);
            signOutBoxes.setVisibility(View.GONE);
            singlePlayerBoxes.setVisibility(View.VISIBLE);
            plasmaText.setVisibility(View.GONE);
            colorButton.setVisibility(View.GONE);
        } else if (mainActivity.playerSettings.account != null) {
            // TextUtils.concat keeps any styling spans the player name carries.
            nameText.setText(TextUtils.concat(getString(R.string.Signed_in_as_), "\n", mainActivity.playerSettings.getPlayerName()));
            if (mainActivity.playerSettings.clanName != null) {
                clanText.setText(UiHelper.colorizeText(mainActivity.playerSettings.clanName, mainActivity.playerSettings.clanColors, false, false));
                clanText.setVisibility(View.VISIBLE);
                UiHelper.showRankStars(mainActivity.playerSettings.clanRole, clanRoleLeftImage, clanRoleRightImage);
            } else {
                clanText.setVisibility(View.GONE);
                UiHelper.showRankStars(Rank.INVALID, clanRoleLeftImage, clanRoleRightImage);
            }

            accountIdText.setText("ID: " + mainActivity.networkExecutors.getClanId());
            accountIdText.setVisibility(View.VISIBLE);
            profileEditText.setVisibility(View.VISIBLE);
            // The picture shows only after onGameConfigured stored a nonzero id.
            profileImage.setVisibility(profilePicId != 0 ? View.VISIBLE : View.GONE);
            charLimitText.setVisibility(View.VISIBLE);
            profileVisibilityText.setVisibility(View.VISIBLE);
            signInBoxes.setVisibility(View.GONE);
            signOutBoxes.setVisibility(View.VISIBLE);
            singlePlayerBoxes.setVisibility(View.GONE);
            plasmaText.setVisibility(View.VISIBLE);
            // Long.MIN_VALUE marks an unknown balance and shows ---; 1234567 shows as 1,234,567 in
            // an English locale.
            plasmaText.setText(mainActivity.accountPlasma.get() != Long.MIN_VALUE ?
                    NumberFormat.getNumberInstance(Locale.getDefault()).format(mainActivity.accountPlasma.get()) : "---");
            plasmaText.setTextColor(ContextCompat.getColor(mainActivity, R.color.text_white));
            plasmaText.setVisibility(View.VISIBLE);
            colorButton.setVisibility(View.VISIBLE);
        } else if (mainActivity.networkExecutors.busy) {
            nameText.setText(getString(R.string.SIGNING_IN));
            clanText.setVisibility(View.GONE);
            UiHelper.showRankStars(Rank.INVALID, clanRoleLeftImage, clanRoleRightImage);
            accountIdText.setVisibility(View.GONE);
            profileEditText.setVisibility(View.GONE);
            profileImage.setVisibility(View.GONE);
            charLimitText.setVisibility(View.GONE);
            profileVisibilityText.setVisibility(View.GONE);
            signInBoxes.setVisibility(View.GONE);
            signOutBoxes.setVisibility(View.GONE);
            singlePlayerBoxes.setVisibility(View.GONE);
            plasmaText.setVisibility(View.GONE);
            colorButton.setVisibility(View.GONE);
        } else {
            nameText.setText(getString(R.string.Not_signed_in_));
            clanText.setVisibility(View.GONE);
            UiHelper.showRankStars(Rank.INVALID, clanRoleLeftImage, clanRoleRightImage);
            accountIdText.setVisibility(View.GONE);
            profileEditText.setVisibility(View.GONE);
            profileImage.setVisibility(View.GONE);
            charLimitText.setVisibility(View.GONE);
            profileVisibilityText.setVisibility(View.GONE);
            signInBoxes.setVisibility(View.VISIBLE);
            signOutBoxes.setVisibility(View.GONE);
            singlePlayerBoxes.setVisibility(View.GONE);
            plasmaText.setVisibility(View.GONE);
            colorButton.setVisibility(View.GONE);
        }

        // Alpha 0.75 marks the color button as unusable, mirroring the checks in onClick; it is
        // recomputed only when refreshViews runs.
        if (profileEditText.getVisibility() != View.VISIBLE || profileEditText.getSelectionStart() == profileEditText.getSelectionEnd())
            colorButton.setAlpha(0.75f);
        else
            colorButton.setAlpha(1);
    }

    @Override
    public final boolean onLongClick(View view) {
        // A long press asks before resetting profile color and font through listener code 3;
        // returning true consumes the press, while any other view returns false.
        if (view == colorButton) {
            new AlertDialog.Builder(mainActivity).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.Are_You_Sure_))
                    .setMessage(getString(R.string.RESET) + " " + getString(R.string.PROFILE_COLOR) + " + " + getString(R.string.FONT))
                    .setPositiveButton(getString(R.string.Yes), new SettingsDialogListener(this, 3))
                    .setNegativeButton(getString(R.string.No), null).show();
            return true;
        }

        return false;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_account, container, false);

        facebookLoginButton = (LoginButton) rootView.findViewById(R.id.bFacebookLogin);
        try {
            // Registration may throw; the field is then null, and both later uses in this class
            // check for null first.
            mainActivity.networkExecutors.profileState.registerLoginButton(facebookLoginButton, this);
        } catch (Exception ex) {
            facebookLoginButton = null;
        }

        nameText = (TextView) rootView.findViewById(R.id.tvName);
        clanText = (TextView) rootView.findViewById(R.id.tvClan);
        charLimitText = (TextView) rootView.findViewById(R.id.tvCharLimit);
        clanRoleLeftImage = (ImageView) rootView.findViewById(R.id.ivClanRoleL);
        clanRoleRightImage = (ImageView) rootView.findViewById(R.id.ivClanRoleR);
        accountIdText = (TextView) rootView.findViewById(R.id.tvAccountID);
        plasmaText = (TextView) rootView.findViewById(R.id.tvPlasma);

        signOutButton = (Button) rootView.findViewById(R.id.bSignOut);
        signOutAllButton = (Button) rootView.findViewById(R.id.bSignOutAllDevices);
        deleteAccountButton = (Button) rootView.findViewById(R.id.bDeleteAccount);
        cancelButton = (Button) rootView.findViewById(R.id.bCancel);
        doneButton = (Button) rootView.findViewById(R.id.bDone);
        communityButton = (Button) rootView.findViewById(R.id.bCommunity);
        colorButton = (ImageButton) rootView.findViewById(R.id.ibColor);
        signInBoxes = (LinearLayout) rootView.findViewById(R.id.llSignInBoxes);
        signOutBoxes = (LinearLayout) rootView.findViewById(R.id.llSignOutBoxes);
        singlePlayerBoxes = (LinearLayout) rootView.findViewById(R.id.llSinglePlayerBoxes);
        googleSignInButton = (SignInButton) rootView.findViewById(R.id.gPlusSignIn);
        setNameButton = (Button) rootView.findViewById(R.id.bSetName);
        nameColorButton = (ImageButton) rootView.findViewById(R.id.ibNameColor);
        setNamePriceText = (TextView) rootView.findViewById(R.id.tvSetNamePrice);
        clanButton = (Button) rootView.findViewById(R.id.bClan);
        arenaHistoryButton = (Button) rootView.findViewById(R.id.bArenaHistory);
        statsButton = (Button) rootView.findViewById(R.id.bStats);
        achievementsButton = (Button) rootView.findViewById(R.id.bAchievements);
        blocksButton = (Button) rootView.findViewById(R.id.bBlocks);
        requestFriendButton = (Button) rootView.findViewById(R.id.bRequestFriend);
        singlePlayerStatsButton = (Button) rootView.findViewById(R.id.bSPStats);
        singlePlayerAchievementsButton = (Button) rootView.findViewById(R.id.bSPAchievements);
        copyIdButton = (Button) rootView.findViewById(R.id.bCopyIDToClip);
        profileBgColorButton = (ImageButton) rootView.findViewById(R.id.ibProfileBGColor);

        mainLayout = (LinearLayout) rootView.findViewById(R.id.llMain);
        topLayout = (LinearLayout) rootView.findViewById(R.id.llTop);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.llBottom);

        profileEditText = (EditTextSelectable) rootView.findViewById(R.id.etProfile);
        profileImage = (ImageView) rootView.findViewById(R.id.ivProfile);
        saveProfileButton = (Button) rootView.findViewById(R.id.bSaveProfile);
        setProfilePicButton = (Button) rootView.findViewById(R.id.bSetProfilePic);
        profileVisibilityText = (TextView) rootView.findViewById(R.id.tvProfileVisibility);
        setProfileVisibilityButton = (Button) rootView.findViewById(R.id.bSetProfileVisibility);

        vetText = (TextView) rootView.findViewById(R.id.tvVET);
        legendImage = (ImageView) rootView.findViewById(R.id.ivLegend);
        tagsLayout = (LinearLayout) rootView.findViewById(R.id.llTags2);
        heroImage = (ImageView) rootView.findViewById(R.id.ivHero);
        championImage = (ImageView) rootView.findViewById(R.id.ivChampion);
        supporterImage = (ImageView) rootView.findViewById(R.id.ivSupporter);
        conquerorImage = (ImageView) rootView.findViewById(R.id.ivConqueror);
        trickyImage = (ImageView) rootView.findViewById(R.id.ivTricky);
        masterTamerImage = (ImageView) rootView.findViewById(R.id.ivMasterTamer);
        tycoonImage = (ImageView) rootView.findViewById(R.id.ivTycoon);

        // Each tag image gets its own listener with index 0 to 7, in the order the fields are
        // declared.
        legendImage.setOnClickListener(new TierToastListener(this, 0));
        heroImage.setOnClickListener(new TierToastListener(this, 1));
        championImage.setOnClickListener(new TierToastListener(this, 2));
        supporterImage.setOnClickListener(new TierToastListener(this, 3));
        conquerorImage.setOnClickListener(new TierToastListener(this, 4));
        trickyImage.setOnClickListener(new TierToastListener(this, 5));
        masterTamerImage.setOnClickListener(new TierToastListener(this, 6));
        tycoonImage.setOnClickListener(new TierToastListener(this, 7));

        return rootView;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Removes the listener added in onResume.
        mainActivity.sessionTracker.removeListener(this);
    }

    @Override
    public final void onConnected() {
        refreshViews();
    }

    /**
     * Fills the screen from the config data and re-enables what onResume and onResult disabled;
     * the text passed as playerName fills the profile editor with its colors and fonts applied,
     * and its length drives the counter.
     */
    @Override
    public final void onGameConfigured(String playerName, byte[] profileColors, Kind[] profileFonts, long plasma, boolean hasUnreadMail, boolean staffImmunity, boolean canChangeName, RelationState clanRank,
                                 int profilePicId, boolean canChangeProfileVisibilityPublic, boolean canChangeProfileVisibilityClan, boolean canChangeProfileVisibilityFriend, Audience profileVisibility,
                                 boolean hasCustomProfileBackground, int profileBackgroundColor, int veteranLevel, boolean hasLegendTag, boolean hasHeroTag, boolean hasChampionTag, boolean hasSupporterTag, boolean hasConquerorTag, boolean hasTrickyTag, int arenasRankedIn, boolean hasMasterTamerTag, boolean hasTycoonTag, String winningClan, boolean hasWinningClanMOTM, boolean hasWinningClanPromotion, boolean hasWeeklyEboGain, boolean hasWeeklyRpXpGain) {
        if (mainActivity == null)
            return;

        hasCustomBg = hasCustomProfileBackground;
        bgColor = profileBackgroundColor;

        if (hasCustomBg) {
            // The RGB part is kept and the alpha is forced through colorShadow. A stored 0x00336699
            // becomes 0x336699 combined with the mask.
            int rgba = bgColor & 0xFFFFFF;
            rgba |= UiHelper.colorShadow;
            // Tints the whole view tree, then restores the red background of the delete button
            // over the tint.
            tintViewTree(mainLayout, rgba);
            deleteAccountButton.setBackgroundResource(R.drawable.button_menu_red);
        }

        showPublicOption = canChangeProfileVisibilityPublic;
        showClanOption = canChangeProfileVisibilityClan;
        showFriendsOption = canChangeProfileVisibilityFriend;

        communityButton.setVisibility(canChangeProfileVisibilityPublic || canChangeProfileVisibilityClan || canChangeProfileVisibilityFriend ? View.VISIBLE : View.GONE);

        // Detached while the text is replaced, as in the save branch, so loading is not treated as
        // an edit.
        profileEditText.removeTextChangedListener(textWatcher);
        profileEditText.setText(UiHelper.applyColorAndFonts(playerName, profileColors, profileFonts, mainActivity, false));
        profileEditText.addTextChangedListener(textWatcher);
        // Stored so later saves and the color picker use the same arrays that were just displayed.
        this.profileColors = profileColors;
        this.profileFonts = profileFonts;

        this.profilePicId = profilePicId;
        // Offline or a zero id hides the picture; otherwise the cache is asked, and when it
        // returns null the current visibility is kept and ProfileCallbacks holds the fragment for
        // later.
        if (profilePicId == 0 || mainActivity.gameServer.isOfflineState())
            profileImage.setVisibility(View.GONE);
        else {
            Bitmap bitmap = mainActivity.bitmapCache.getBitmap(profilePicId, new ProfileCallbacks(this));
            if (bitmap != null) {
                profileImage.setImageBitmap(bitmap);
                profileImage.setVisibility(View.VISIBLE);
            }
        }

        profileEditText.setEnabled(true);
        // Example: a 120-character text shows 120/4096.
        charLimitText.setText(playerName.length() + "/4096");
        showVisibility(profileVisibility);
        setProfilePicButton.setEnabled(true);
        setProfileVisibilityButton.setEnabled(true);
        profileBgColorButton.setEnabled(true);
        this.plasma = (int) plasma;
        // A negative balance shows --- and keeps the name button disabled; 2500 shows as 2,500
        // Plasma in an English locale.
        setNamePriceText.setText(plasma >= 0 ? NumberFormat.getNumberInstance().format(plasma) + " " + getString(R.string.Plasma) : "---");
        setNameButton.setEnabled(plasma >= 0);
        // The balance this answer brought (ProfileUpdater) shows on the open screen.
        if (mainActivity.accountPlasma.get() != Long.MIN_VALUE)
            plasmaText.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(mainActivity.accountPlasma.get()));
        nameColorButton.setEnabled(true);

        // The flag is cleared before the dialog so only the first answer after a save shows the
        // notice.
        if (savePending) {
            savePending = false;
            AppUtils.showDialog(mainActivity, getString(R.string.Information), getString(R.string.Saved_), getString(R.string.OK), null);
        }

        // Offline hides the veteran level even though one was passed.
        if (!mainActivity.gameServer.isOfflineState())
            UiHelper.showVeteranLevel(vetText, getResources(), veteranLevel);
        else
            vetText.setVisibility(View.GONE);

        // The row also shows for hasWinningClanMOTM, which has no image of its own among those
        // below.
        tagsLayout.setVisibility(hasLegendTag || hasHeroTag || hasChampionTag || hasSupporterTag || hasConquerorTag || hasTrickyTag || hasMasterTamerTag || hasTycoonTag || hasWinningClanMOTM ? View.VISIBLE : View.GONE);

        legendImage.setVisibility(hasLegendTag ? View.VISIBLE : View.GONE);
        heroImage.setVisibility(hasHeroTag ? View.VISIBLE : View.GONE);
        championImage.setVisibility(hasChampionTag ? View.VISIBLE : View.GONE);
        supporterImage.setVisibility(hasSupporterTag ? View.VISIBLE : View.GONE);
        conquerorImage.setVisibility(hasConquerorTag ? View.VISIBLE : View.GONE);
        trickyImage.setVisibility(hasTrickyTag ? View.VISIBLE : View.GONE);
        masterTamerImage.setVisibility(hasMasterTamerTag ? View.VISIBLE : View.GONE);
        tycoonImage.setVisibility(hasTycoonTag ? View.VISIBLE : View.GONE);
    }

    /**
     * Maps Audience code 0, 1, 2 to public, clan plus friends, and friends; any other code keeps
     * the previous label but still makes it visible. Offline returns before touching the label.
     */
    public final void showVisibility(Audience public_) {
        if (mainActivity.gameServer.isOfflineState())
            return;

        switch (public_.code) {
            case 0:
                profileVisibilityText.setText(getString(R.string.Public));
                break;
            case 1:
                profileVisibilityText.setText(getString(R.string.Clan) + " + " + getString(R.string.Friends));
                break;
            case 2:
                profileVisibilityText.setText(getString(R.string.Friends));
                break;
        }

        profileVisibilityText.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onGameStateUpdated(BattleStats cd, AccountInfo account_s, HashSet montCheevs, String profile, String profileBio, byte[] profileSite, boolean canGetCheevs, HashSet pokes, boolean isInContacts, HashSet redCheevs, HashMap color_tag_counts, HashSet orangeCheevs, HashSet yellowCheevs, HashSet gold_cheevs, HashSet whiteCheevs, boolean isStarTagAllowed, HashSet canSendMailTo, boolean clanTagsAllowed) {
        //ignore
    }

    @Override
    public final void onRoomJoined(String playerName, byte[] skinBytes, String clanName, String clanMotto, byte[] clanSkinBytes, Kind[] keys, int deathCount, int killCount, long eboJoin, Rank eboNow, long best, int eboPeak, boolean premium, Rank clanRank, int rpPeak, int deaths, String extraText, byte[] extraBytes, Date datePlaybackIsAllowedUntil, Rank dateKeyGot, int extraValue, boolean extraFlag, int extraId) {
        //ignore
    }
}
