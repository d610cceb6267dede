/*
 * Builds and drives the pre-game menu screen, where the player sets a name and cosmetics and then
 * plays, continues or opens other screens. onCreateView binds every view into fields, and
 * onViewCreated fills the name, wires the listeners, builds the title line, requests a banner and
 * sets visibility. onResume refreshes boost, chat and skin state and registers the fragment with
 * the session's listener lists, and onPause takes it off them again. Session callbacks post
 * runnables to the UI thread. Clicks go through mainActivity.sendCommand, often after a static
 * field on the target fragment has been set. startGame validates the name and then either joins a
 * room or spawns with the stored cosmetics.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.internal.ads.zn0;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import com.google.android.gms.ads.AdView;
import app.game.BattleEngine;
import app.game.BattleListener;
import app.game.Cell;
import app.game.Difficulty;
import app.game.GameMode;
import app.game.GameSession;
import app.game.ItemKind2;
import app.game.Kind;
import app.game.NameValidator;
import app.game.PlayerState;
import app.game.ResultCallback;
import app.game.RoomSettings;
import app.game.ShopItem;
import app.game.TileState;
import app.game.TileType;
import app.game.Wave;
import app.network2.GameSettings;
import app.network2.ItemCategory;
import app.network2.PlayerSettings;
import app.network2.ServerMessageHandler;
import app.net.dispatch.ResponseHandler;
import app.ui.AvatarGridAdapter;
import app.ui.UiUtils;
import app.ui3.AppUtils;
import app.ui3.UiHelper;
import androidx.core.content.ContextCompat;
import listeners.MenuListener;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;
import software.torrozo.nebulous.views.GameView;
import text.StringUtils;
import util.ViewUtils;

/**
 * One instance handles clicks, long clicks, checkbox changes, battle events, results and menu
 * updates, so every handler tells its source apart by comparing the view or button with the bound
 * fields.
 */
public class GameMenuFragment extends BaseFragment2 implements View.OnClickListener, BattleListener, CompoundButton.OnCheckedChangeListener, ResultCallback, MenuListener, View.OnLongClickListener {
    public ImageButton accountButton;
    public ImageView checkPartnerImage;
    /**
     * Filled in onCreateView from llContent2 to llContent5. updateVisibility makes all four
     * INVISIBLE in FFA_CLASSIC, which keeps their space in the layout.
     */
    public final LinearLayout[] contentLayouts = new LinearLayout[4];
    public FrameLayout customSkinFrame;
    public ImageView customSkinImage;
    public ImageView customSkinImage2;
    public FrameLayout adContainer;
    public ImageView ejectSkinImage;
    public ImageButton findPeepsButton;
    public ImageView haloImage;
    public ImageView hatImage;
    public TextView massBoostText;
    public ImageButton noAdsButton;
    public ImageButton playersButton;
    public RelativeLayout playersLayout;
    public ImageView pet1Image;
    public ImageView pet2Image;
    /**
     * All five views show the same image in updateSkinImages. A click on any of them opens the
     * avatar screen with the misc category, and a long click on any of them opens the
     * configuration dialog.
     */
    public final ImageView[] particleImages = new ImageView[5];
    public RelativeLayout partnerLayout;
    public ImageButton recentPlayersButton;
    public ImageButton rpgButton;
    public ImageButton selectPartnerButton;
    public ImageButton shareButton;
    public FrameLayout skinFrame;
    public LinearLayout skinsLayout;
    public RelativeLayout boostLayout;
    public TextView boostText;
    public static final int DEFAULT_CODE = 0;
    public EditText nameEdit;
    public ImageView blobColorImage;
    public TextView blobColorText;
    public ImageButton nameColorsButton;
    public ImageButton homeButton;
    public Button playButton;
    public Button continueButton;
    public ImageView skinImage;
    public ImageView skinImage2;
    public ImageButton shopButton;
    /**
     * -1 means a permanent boost, because massBoostExpirationMS was -1. 0 means none or expired,
     * and a positive value is the remaining seconds. updateVisibility shows the boost text only
     * when this is not 0.
     */
    public int boostSeconds = 0;
    public Spinner configSpinner;
    public ImageButton leaderboardsButton;
    public ImageView clanInviteImage;
    public ImageButton closeButton;
    public CheckBox namesCheckBox;
    public CheckBox skins1CheckBox;
    public CheckBox skins2CheckBox;
    public TextView saleInfoText;
    public ImageView saleIapImage;
    public ImageButton optionsButton;
    public TextView gameNameText;
    /**
     * There are 15 slots, filled by buildBlobConfigAdapter. Index i holds the config stored under
     * "blobConfig[i]".
     */
    public final GameSettings[] blobConfigs= new GameSettings[15];

    /**
     * Seeded from System.nanoTime(). In this code it is used only to build the random guest name
     * in startGame.
     */
    public final Random random = new Random(System.nanoTime());

    public ImageView friendChatImage;
    public ImageView newFriendImage;
    public ImageButton boostButton, disqualifyButton;

    /**
     * Copied from playerSettings in onResume outside session phase 2. updateVisibility needs it
     * above 0 to show the boost, and the values 20 and 40 pick the green or pink play button.
     */
    public int massBoost = 0;

    @Override
    public final void onUpdate() {
        // Returns without work when mainActivity is unset, so a callback that arrives while the
        // fragment is detached changes nothing.
        if (mainActivity == null)
            return;

        // Listener callbacks can arrive off the UI thread, so the view work is posted to it as
        // RunnableDispatch kind 0.
        mainActivity.runOnUiThread(new RunnableDispatch(this, 0));
    }

    /**
     * This undoes the registrations made at the end of onResume.
     */
    @Override
    public final void onPause() {
        super.onPause();
        mainActivity.gameServer.stateListeners.remove(this);
        mainActivity.gameServer.statusListeners.remove(this);
        mainActivity.gameServer.tableListeners.remove(this);
        mainActivity.gameServer.timeSyncListeners.remove(this);

        mainActivity.defaultFrameState = MainActivity.EMPTY_STATE;
    }

    @Override
    public final void onResume() {
        String boostInfo;
        super.onResume();
        // When a reconnect starts, the method returns before refreshing any view and before adding
        // the listeners, so the screen stays as it was.
        if (mainActivity.tryReconnect())
            return;

        // The flag is cleared before the dialog is shown, so the poor-connection warning appears
        // once per raising of the flag.
        if (mainActivity.finishedFlag2) {
            mainActivity.finishedFlag2 = false;
            AppUtils.showDialog(mainActivity, mainActivity.getString(R.string.Warning), mainActivity.getString(R.string.poor_connection_quality_warning), mainActivity.getString(R.string.OK), null);
        }

        if (mainActivity.connectionStage == 2) {
            if (mainActivity.pendingMode != null) {
                // A pending game-over result is handed to onGameOverUi, and the method returns
                // before listener registration. The -1 goes to that call as is.
                mainActivity.onGameOverUi(mainActivity.pendingMode, -1);
                return;
            } else if (mainActivity.needsRefresh) {
                mainActivity.requestInAppReview();
            }
        }

        // One comparison against boostEndTime gates all three boost displays below, so every boost
        // indicator disappears together once the end time passes.
        boolean boostActive = new Date().before(mainActivity.boostEndTime);
        if (boostActive && mainActivity.activeBoosts.contains((byte) 4))
            boostInfo = getString(R.string.XP_Boost) + "\n";
        else
            boostInfo = "";
        // The double plasma line is added only in session phase 2. With bytes 4 and 3 both active
        // in phase 2, the text becomes the XP line, the plasma line, then "Ends" and the end time.
        if (boostActive && mainActivity.activeBoosts.contains((byte) 3) && mainActivity.gameServer.sessionPhase == 2)
            boostInfo = zn0.g(boostInfo).append(getString(R.string.Double_Plasma__)).append("\n").toString();

        if (boostInfo.isEmpty())
            this.saleInfoText.setVisibility(View.GONE);
        else {
            // The arguments 3 and 3 are DateFormat.SHORT for both date and time, formatted in the
            // default locale.
            String saleText = zn0.g(boostInfo).append(getString(R.string.Ends)).append(" ").append(DateFormat.getDateTimeInstance(3, 3, Locale.getDefault()).format(mainActivity.boostEndTime.getTime())).toString();
            this.saleInfoText.setText(saleText);
            this.saleInfoText.setVisibility(View.VISIBLE);
        }

        // The sale badge is shown only while a boost is active and byte 2 is in activeBoosts. It
        // does not depend on the text built above.
        this.saleIapImage.setVisibility(boostActive && mainActivity.activeBoosts.contains((byte) 2) ? View.VISIBLE : View.GONE);

        // Redraws the cosmetic previews from settings and from any pending values in BattleEngine.
        updateSkinImages();
        // Continue is shown only while a round is active. updateVisibility later reads this
        // visibility to align the play button, so this line must run before it.
        this.continueButton.setVisibility(mainActivity.gameServer.currentGame.roundActive ? View.VISIBLE : View.GONE);
        // The menu a death opens (the session SPECTATING) shows before the world ends its round: no CONTINUE, as BitmapUiUpdate kind 2.
        if (mainActivity.gameServer.connectionState == Difficulty.SPECTATING) this.continueButton.setVisibility(View.GONE);
        // The play button is put back to enabled with its PLAY label on every resume.
        this.playButton.setEnabled(true);
        this.playButton.setText(getString(R.string.PLAY));

        // A non-null spawnKey turns the boost button green and shows the counter with
        // spawnKeyUses. When spawnKey is null the counter is hidden but its text is still written.
        this.boostButton.setBackgroundResource(mainActivity.gameServer.spawnKey == null ? R.drawable.button_menu_default : R.drawable.button_menu_green);
        this.boostText.setVisibility(mainActivity.gameServer.spawnKey != null ? View.VISIBLE : View.GONE);
        UiUtils.appendNumberToView(new StringBuilder(""), mainActivity.gameServer.spawnKeyUses, this.boostText);

        // INVISIBLE rather than GONE keeps the badge's place in the layout, so the icons beside it
        // do not shift when it toggles.
        if (mainActivity.chatStore.hasMessages(true, false))
            this.friendChatImage.setVisibility(View.VISIBLE);
        else
            this.friendChatImage.setVisibility(View.INVISIBLE);

        if (mainActivity.chatStore.hasMessages(false, true))
            this.newFriendImage.setVisibility(View.VISIBLE);
        else
            this.newFriendImage.setVisibility(View.INVISIBLE);

        // Runs with the old massBoost and boostSeconds. Outside phase 2 it runs again below once
        // those have been refreshed.
        updateVisibility();

        // These registrations mirror the removals in onPause. defaultFrameState is reset to
        // EMPTY_STATE there.
        mainActivity.gameServer.stateListeners.add(this);
        mainActivity.gameServer.statusListeners.add(this);
        mainActivity.gameServer.tableListeners.add(this);
        mainActivity.gameServer.timeSyncListeners.add(this);
        mainActivity.defaultFrameState = this;

        // In phase 2 a signed-in player triggers a GetAlerts request whose ResponseHandler, kind
        // 12, holds this fragment. Signed-out players in phase 2 send nothing, and the mass boost
        // fields stay as they were.
        if (mainActivity.gameServer.sessionPhase == 2) {
            if (mainActivity.playerSettings.account != null) {
                ResponseHandler handler = new ResponseHandler(12, mainActivity, this);
                mainActivity.networkExecutors.sendRequest("GetAlerts", null, false, new ServerMessageHandler(mainActivity.networkExecutors, handler, 3));
            }
        } else {
            this.massBoost = mainActivity.playerSettings.massBoost;
            // A past expiry is clamped to 0, which hides the boost text. For example, if
            // toRelative returns 90500, boostSeconds becomes 90.
            this.boostSeconds = mainActivity.playerSettings.massBoostExpirationMS == -1 ? -1 : Math.max(0, NameValidator.toRelative(mainActivity.playerSettings.massBoostExpirationMS, System.currentTimeMillis()) / 1000);
            updateVisibility();
        }

        // getAndSet(null) takes the note and clears it in one atomic step, so a note is shown at
        // most once. When stats are off or the player is signed out, the note is still consumed.
        PlayerState playerState = (PlayerState) mainActivity.gameServer.currentGame.pendingSessionNote.getAndSet(null);
        if (playerState != null && mainActivity.playerSettings.showSessionStats && mainActivity.playerSettings.account != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.Session_Stats)).setPositiveButton(getString(R.string.OK), null);
            LinearLayout linearLayout = new LinearLayout(mainActivity);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            // Each line is a label, a space, a value and a newline: time from txBytes minus
            // rxBytes, XP from lastSeen, max chain from retries, plasma from seqNumber, dots from
            // sentCount, blobs from ackNumber, biggest blob from rtt, highest score from jitter
            // and mass from maxQueue.
            String statsText = zn0.f(zn0.g(zn0.f(zn0.g(zn0.f(zn0.g(zn0.f(zn0.g(zn0.f(zn0.g(zn0.f(zn0.g(zn0.f(zn0.g(zn0.g(
                    getString(R.string.Time_) + " " + UiHelper.formatDuration(playerState.txBytes - playerState.rxBytes) + "\n")
                    .append(getString(R.string.XP_)).append(" ").append(playerState.lastSeen).append("\n").toString())
                    .append(getString(R.string.Max_XP_Chain_)).append(" "), playerState.retries, "\n"))
                    .append(getString(R.string.Plasma_Collected_)).append(" "), playerState.seqNumber, "\n"))
                    .append(getString(R.string.Dots_Eaten_)).append(" "), playerState.sentCount, "\n"))
                    .append(getString(R.string.Blobs_Eaten_)).append(" "), playerState.ackNumber, "\n"))
                    .append(getString(R.string.Biggest_Blob_)).append(" "), playerState.rtt, "\n"))
                    .append(getString(R.string.Highest_Score_)).append(" "), playerState.jitter, "\n"))
                    .append(getString(R.string.Mass_Gained_)).append(" "), playerState.maxQueue, "\n");
            // Only MODE_X9 adds the tricks line, taken from stateCode.
            if (playerState.origin == GameMode.MODE_X9) {
                statsText = zn0.f(zn0.g(statsText).append(getString(R.string.Tricks_Performed_)).append(" "), playerState.stateCode, "\n");
            }
            TextView textView = new TextView(mainActivity);
            textView.setTextColor(ContextCompat.getColor(mainActivity, R.color.text_white));
            textView.setText(statsText);
            CheckBox checkBox = new CheckBox(mainActivity);
            checkBox.setText(getString(R.string.Dont_show_again));
            checkBox.setChecked(false);
            // The checkbox starts unchecked, and SettingToggleListener kind 5 reacts when it is
            // ticked.
            checkBox.setOnCheckedChangeListener(new SettingToggleListener(this, 5));
            linearLayout.addView(textView);
            linearLayout.addView(checkBox);
            builder.setView(linearLayout);
            builder.create().show();
        }
    }

    @Override
    public final void onStart3() {
    }

    @Override
    public final void onUnitMoved(Difficulty difficulty, Difficulty otherDifficulty) {
        if (this.mainActivity == null)
            return;

        // Only the first Difficulty is passed on, as BitmapUiUpdate kind 2, and the second
        // argument is ignored. onScoreChanged, onUnitSpawned, onTimeChanged and onTurnEnd below do
        // nothing.
        this.mainActivity.runOnUiThread(new BitmapUiUpdate(2, this, difficulty));
    }

    @Override
    public final void onScoreChanged(int score) {
    }

    @Override
    public final void onUnitSpawned(Difficulty difficulty) {
    }

    @Override
    public final boolean onResult(int type, int value, String text) {
        if (this.mainActivity == null)
            return false;

        // type and text are ignored, and only value reaches ViewUpdateRunnable kind 0. The method
        // always returns false, both here and when mainActivity is null.
        this.mainActivity.runOnUiThread(new ViewUpdateRunnable(this, value, 0));
        return false;
    }

    @Override
    public final void onTimeChanged(int time) {
    }

    @Override
    public final void onTurnEnd() {
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view)
    {
        // Any exception in a handler is caught and shown in an error dialog. getMessage() may be
        // null for exceptions that carry no message.
        try {

            if (view == this.playButton) {
                // While the session is PLAYING, the player must confirm, and Yes goes through
                // DialogClickListener3 kind 3. In any other state startGame runs at once.
                if (this.mainActivity.gameServer.connectionState == Difficulty.PLAYING) {
                    new AlertDialog.Builder(this.mainActivity)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(getString(R.string.Are_You_Sure_))
                            .setMessage(getString(R.string.Rejoin_Game))
                            .setPositiveButton(getString(R.string.Yes), new DialogClickListener3(this, 3))
                            .setNegativeButton(getString(R.string.No), null).show();
                } else
                    startGame();
            } else if (view == this.boostButton)
                mainActivity.sendCommand((byte) 75, (byte) 0);
            else if (view == this.homeButton) {
                // The choice depends on the title text set in onViewCreated. Text ending in "NULL"
                // sends command 1 with argument 3, and any other text behaves as the back button.
                if (this.gameNameText.getText().toString().endsWith("NULL"))
                    mainActivity.sendCommand((byte) 1, (byte) 3);
                else
                    mainActivity.onBackPressed();
            } else if (view == this.continueButton)
                mainActivity.sendCommand((byte) 10, (byte) 1);
            else if (view == this.findPeepsButton)
                showProfileDialog();
            else if (view == this.rpgButton)
                mainActivity.sendCommand((byte) 79, (byte) 1);
            else if (view == this.selectPartnerButton) {
                // Kinds 4, 5 and 6 of DialogClickListener3 handle the three partner choices:
                // friend, account ID and clan member.
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle(getString(R.string.ROYALE_DUO));
                builder.setMessage(getString(R.string.Choose_Partner));
                builder.setPositiveButton(getString(R.string.Select_Friend), new DialogClickListener3(this, 4));
                builder.setNeutralButton(getString(R.string.Specify_Account_ID), new DialogClickListener3(this, 5));
                builder.setNegativeButton(getString(R.string.Select_Clan_Member), new DialogClickListener3(this, 6));
                builder.show();
            } else if (view == this.closeButton)
                mainActivity.sendCommand((byte) 10, (byte) 1);
            else if (view != this.skinImage && view != this.skinImage2) {
                if (view == this.customSkinImage) {
                    if (mainActivity.playerSettings.account == null)
                        mainActivity.showSignInPrompt();
                    else {
                        // The static slot must be set before the command, because the same command
                        // 37 opens the custom skin screen for slot 1 and for slot 2. A signed-out
                        // player gets the sign-in prompt instead.
                        CustomSkinFragment.pendingSlot = 1;
                        mainActivity.sendCommand((byte) 37, (byte) 0);
                    }
                } else if (view == this.customSkinImage2) {
                    if (mainActivity.playerSettings.account == null)
                        mainActivity.showSignInPrompt();
                    else {
                        CustomSkinFragment.pendingSlot = 2;
                        mainActivity.sendCommand((byte) 37, (byte) 0);
                    }
                } else if (view == this.ejectSkinImage) {
                    // Each cosmetic sends the same command 16. The category that the avatar screen
                    // opens with comes from the static pendingCategory set just before it.
                    AvatarFragment.pendingCategory = ItemCategory.drones;
                    mainActivity.sendCommand((byte) 16, (byte) 0);
                } else if (view == this.pet1Image) {
                    AvatarFragment.pendingCategory = ItemCategory.cores;
                    mainActivity.sendCommand((byte) 16, (byte) 0);
                } else if (view == this.pet2Image) {
                    AvatarFragment.pendingCategory = ItemCategory.modules;
                    mainActivity.sendCommand((byte) 16, (byte) 0);
                } else if (view == this.hatImage) {
                    AvatarFragment.pendingCategory = ItemCategory.armor;
                    mainActivity.sendCommand((byte) 16, (byte) 0);
                } else if (view == this.haloImage) {
                    AvatarFragment.pendingCategory = ItemCategory.effects;
                    mainActivity.sendCommand((byte) 16, (byte) 0);
                } else if (ViewUtils.containsView(this.particleImages, view)) {
                    AvatarFragment.pendingCategory = ItemCategory.misc;
                    mainActivity.sendCommand((byte) 16, (byte) 0);
                } else if (view == this.blobColorImage) {
                    // Signed-out players get command 12, the same one the account button sends.
                    // Signed-in players get the color screen, opened with mode 0 and the current
                    // blob color already selected.
                    if (this.mainActivity.playerSettings.account == null) {
                        mainActivity.sendCommand((byte) 12, (byte) 0);
                    } else {
                        BlobColorFragment.colorMode = 0;
                        BlobColorFragment.selectedColor = NameValidator.toColorInt(mainActivity.playerSettings.getBlobColor());
                        mainActivity.sendCommand((byte) 64, (byte) 0);
                    }
                } else if (view == this.shareButton) {
                    // Only sets the screenshot flag on the game view. Nothing else happens here.
                    mainActivity.gameView.setScreenshot(true);
                } else if (view == this.noAdsButton) {
                    if (this.mainActivity.playerSettings.account == null) {
                        mainActivity.sendCommand((byte) 12, (byte) 0);
                    } else {
                        // Signed-in players start the remove_ads purchase, with -1 as the first
                        // argument.
                        mainActivity.analyticsHelper.launchPurchaseFlow(-1, "remove_ads");
                    }
                } else if (view == this.nameColorsButton) {

                    if (this.mainActivity.playerSettings.account == null)
                        mainActivity.sendCommand((byte) 12, (byte) 0);
                    else {
                        // colorTarget 4 is set before command 54, so the name-color screen knows
                        // which target to edit.
                        ColorNameFragment.colorTarget = 4;
                        mainActivity.sendCommand((byte) 54, (byte) 0);
                    }
                } else if (view == this.leaderboardsButton) {
                    mainActivity.sendCommand((byte) 9, (byte) 0);
                } else if (view == this.optionsButton) {
                    mainActivity.sendCommand((byte) 11, (byte) 0);
                } else if (view == this.playersButton) {

                    // menuMode is set to 2 only when hasMessages(true, true) is true. Otherwise
                    // the static value left by earlier code stays.
                    if (mainActivity.chatStore.hasMessages(true, true))
                        PlayerListFragment.menuMode = 2;
                    mainActivity.sendCommand((byte) 19, (byte) 0);
                } else if (view == this.recentPlayersButton) {
                    mainActivity.sendCommand((byte) 68, (byte) 0);
                } else if (view == this.disqualifyButton) {
                    mainActivity.sendCommand((byte) 30, (byte) 0);
                } else if (view == this.accountButton) {
                    mainActivity.sendCommand((byte) 12, (byte) 0);
                } else if (view == this.shopButton) {
                    mainActivity.sendCommand((byte) 26, (byte) 0);
                }
            } else {
                AvatarFragment.pendingCategory = AvatarGridAdapter.defaultCategory;
                mainActivity.sendCommand((byte) 16, (byte) 0);
            }
        } catch (Exception ex)
        {
            AppUtils.showDialog(mainActivity, getString(R.string.ERROR), ex.getMessage(), getString(R.string.OK), null);
        }
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        // A long press on any cosmetic preview opens the load/save configuration dialog, with
        // DialogClickListener3 kind 0 for load and kind 1 for save.
        if (view == this.skinImage || view == this.skinImage2 || view == this.customSkinImage || view == this.customSkinImage2 || view == this.pet1Image || view == this.pet2Image || view == this.haloImage || view == this.hatImage || view == this.ejectSkinImage || view == this.blobColorImage || view == this.particleImages[0] || view == this.particleImages[1] || view == this.particleImages[2] || view == this.particleImages[3] || view == this.particleImages[4]) {

            AlertDialog.Builder configDialog = new AlertDialog.Builder(mainActivity)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(getString(R.string.Manage_Configurations))
                    .setMessage(getString(R.string.Manage_Configurations))
                    .setPositiveButton(getString(R.string.LOAD), new DialogClickListener3(this, 0))
                    .setNegativeButton(getString(R.string.SAVE), new DialogClickListener3(this, 1));

            configDialog.show();
            // Returning true consumes the long press, so the view's click handler does not also
            // fire.
            return true;
        } else if (view == this.boostButton) {
            // A long press on the boost button offers to hide it, and OK runs DialogClickListener3
            // kind 2.
            new AlertDialog.Builder(this.mainActivity)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(getString(R.string.Information))
                    .setMessage(getString(R.string.Hide_Button_))
                    .setPositiveButton(getString(R.string.OK), new DialogClickListener3(this, 2))
                    .setNegativeButton(getString(R.string.CANCEL), null)
                    .show();
            return true;
        }
        // Other views return false, so their normal handling goes on.
        return false;
    }

    /**
     * Puts the spectate spinner back on its first entry, then takes one of two paths. With names
     * on, the name is validated and stored. With names off, a random guest name is made. Each path
     * then joins an existing room when readyFlag is set, or else spawns with the full cosmetic set
     * from playerSettings and mainActivity.
     */
    public final void startGame() {
        boolean showNames;

        // setSelection is called only when the selection is not already 0, which avoids firing the
        // spinner's selection handling for no change.
        if (this.mainActivity.spectateSpinner.getSelectedItemPosition() != 0)
            this.mainActivity.spectateSpinner.setSelection(0);

        // Clears the error left by an earlier failed attempt before checking again.
        this.nameEdit.setError(null);

        GameSession gameServer = this.mainActivity.gameServer;
        RoomSettings gameInfo = this.mainActivity.gameServer.currentGame;

        showNames = mainActivity.playerSettings.namesEnabled;
        if (showNames) {

            // The typed name is sanitized, restyled with the alias bytes and font, and written
            // back into the field. The name read on the next line is that sanitized text, not the
            // raw input.
            this.nameEdit.setText(UiHelper.styleTextWithFont(NameValidator.sanitize(this.nameEdit.getText().toString()), mainActivity.playerSettings.getAliasBytes(), mainActivity.playerSettings.playerAliasFont, mainActivity));

            String name = nameEdit.getText().toString();

            // An invalid name shows a toast and a field error, then returns before playerAlias
            // changes and before any join or spawn.
            if (!NameValidator.isValid(name)) {
                mainActivity.showToastMessage(0, getString(R.string.Name_Invalid_));
                nameEdit.setError(getString(R.string.Name_Invalid_));
                return;
            }

            // playerAlias is updated only after the name passes NameValidator.isValid.
            this.mainActivity.playerSettings.playerAlias = name;

            if (gameServer.readyFlag) {
                // When readyFlag is set, the room is joined while holding the gameServer monitor,
                // with an empty first argument and the room's maxPlayers.
                synchronized (gameServer) {
                    gameServer.joinRoom("", gameInfo.maxPlayers, null);
                }
            } else {
                GameSession gameSession = this.mainActivity.gameServer;
                Kind kind = this.mainActivity.playerSettings.playerAliasFont;
                byte colorCode = this.mainActivity.playerSettings.playerAliasAnimation;
                byte[] skinBytes = this.mainActivity.playerSettings.getAliasBytes();

                GameSettings gameSettings = this.mainActivity.playerSettings.gameSettings;
                ShopItem shopItem = gameSettings.baseMode;
                ShopItem shopItem2 = gameSettings.mode;
                float volume = gameSettings.volume;
                Cell cell = gameSettings.sortOrder;
                int statCount1 = this.mainActivity.getStatCount1();
                int statCount2 = this.mainActivity.getStatCount2();
                ItemKind2 pet1Kind = this.mainActivity.playerSettings.getPetItem(1);
                ItemKind2 pet2Kind = this.mainActivity.playerSettings.getPetItem(2);
                int cellCount = this.mainActivity.playerSettings.getBlobColor();

                String pet1Name = this.mainActivity.playerSettings.getPetName(1);
                String pet2Name = this.mainActivity.playerSettings.getPetName(2);

                TileType tileType = this.mainActivity.playerSettings.gameSettings.filter;
                int rewardCount1 = this.mainActivity.getRewardCount(1);
                int rewardCount2 = this.mainActivity.getRewardCount(2);
                Wave wave = this.mainActivity.playerSettings.gameSettings.style;
                int bonusCount = this.mainActivity.getBonusCount();

                // Passes the styled name, font, animation byte and alias bytes along with every
                // cosmetic choice. pet1Kind and pet2Kind are dereferenced for .code, so getPetItem
                // must return non-null here.
                gameSession.spawn(name, kind, colorCode, skinBytes, shopItem, shopItem2, volume, cell, statCount1, statCount2, pet1Kind.code, pet2Kind.code,
                        cellCount, pet1Name, pet2Name, tileType, rewardCount1, rewardCount2, wave, bonusCount,
                        mainActivity.playerSettings.gameSettings.shape, mainActivity.playerSettings.levelColors, mainActivity.playerSettings.miscOptions);
            }
        } else {
            // With names off and readyFlag set, the room is joined by maxPlayers alone, without
            // the gameServer monitor that the named path takes.
            if (gameServer.readyFlag)
                gameServer.joinRoomById(gameInfo.maxPlayers);
            else {
                // nextInt(99999) gives 0 to 99998, so names range from "Noob 0" to "Noob 99998",
                // and each is then sanitized. The guest spawn sends Kind.NONE, color 0 and an
                // empty alias byte array, but the same stored cosmetics.
                String name = "Noob " + random.nextInt(99999);
                name = NameValidator.sanitize(name);

                Kind kind = Kind.NONE;
                byte colorCode = 0;
                byte[] skinBytes = new byte[0];

                GameSession gameSession = this.mainActivity.gameServer;
                GameSettings gameSettings = this.mainActivity.playerSettings.gameSettings;
                ShopItem shopItem = gameSettings.baseMode;
                ShopItem shopItem2 = gameSettings.mode;
                float volume = gameSettings.volume;
                Cell cell = gameSettings.sortOrder;
                int statCount1 = this.mainActivity.getStatCount1();
                int statCount2 = this.mainActivity.getStatCount2();
                ItemKind2 pet1Kind = this.mainActivity.playerSettings.getPetItem(1);
                ItemKind2 pet2Kind = this.mainActivity.playerSettings.getPetItem(2);

                int cellCount = this.mainActivity.playerSettings.getBlobColor();
                String pet1Name = this.mainActivity.playerSettings.getPetName(1);
                String pet2Name = this.mainActivity.playerSettings.getPetName(2);

                TileType tileType = this.mainActivity.playerSettings.gameSettings.filter;
                int rewardCount1 = this.mainActivity.getRewardCount(1);
                int rewardCount2 = this.mainActivity.getRewardCount(2);
                Wave wave = this.mainActivity.playerSettings.gameSettings.style;
                int bonusCount = this.mainActivity.getBonusCount();

                gameSession.spawn(name, kind, colorCode, skinBytes, shopItem, shopItem2, volume, cell, statCount1, statCount2, pet1Kind.code, pet2Kind.code,
                        cellCount, pet1Name, pet2Name, tileType, rewardCount1, rewardCount2, wave, bonusCount,
                        mainActivity.playerSettings.gameSettings.shape, mainActivity.playerSettings.levelColors, mainActivity.playerSettings.miscOptions);
            }
        }
    }

    /**
     * Position 0 is a CANCEL entry, so adapter position p > 0 maps to blobConfigs[p - 1]. For
     * example, position 3 is blobConfigs[2], loaded from key "blobConfig[2]". Each call reloads
     * all 15 slots into the array.
     */
    public final ArrayAdapter buildBlobConfigAdapter() {
        ArrayAdapter adapter = new ArrayAdapter<>(mainActivity, R.layout.spectate_spinner_item);
        adapter.add(getString(R.string.CANCEL));
        for (int i = 0; i < 15; i++) {
            // The activity's private preferences are fetched again on each pass, and each of the
            // 15 configs is read under its own indexed key.
            SharedPreferences preferences = mainActivity.getPreferences(Context.MODE_PRIVATE);
            GameSettings config = PlayerSettings.loadBlobConfig(preferences, "blobConfig[" + i + "]");
            this.blobConfigs[i] = config;
            adapter.add(config.displayName);
        }
        return adapter;
    }

    public final void showProfileDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(getString(R.string.View_Profile));
        EditText idEdit = new EditText(mainActivity);
        // Input type 2 is InputType.TYPE_CLASS_NUMBER, so the field takes digits only.
        idEdit.setInputType(2);
        builder.setView(idEdit);
        // Both buttons get the same EditText. Kind 0 treats the number as an account ID and kind 1
        // as a clan ID.
        builder.setPositiveButton(getString(R.string.ACCOUNT), new NumberInputDialogListener(this, idEdit, 0));
        builder.setNegativeButton(getString(R.string.CLAN), new NumberInputDialogListener(this, idEdit, 1));
        AppUtils.showDialogFocusingInput(builder, idEdit);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without attaching (false), so the fragment machinery adds the root to the
        // container itself.
        View root = layoutInflater.inflate(R.layout.fragment_game_menu, viewGroup, false);

        this.nameEdit = (EditText) root.findViewById(R.id.etName);
        this.nameColorsButton = (ImageButton) root.findViewById(R.id.ibNameColors);
        this.blobColorImage = (ImageView) root.findViewById(R.id.ibBlobColor);
        this.blobColorText = (TextView) root.findViewById(R.id.tvBlobColor);
        this.homeButton = (ImageButton) root.findViewById(R.id.bHome);
        this.playButton = (Button) root.findViewById(R.id.bPlay);
        this.boostButton = (ImageButton) root.findViewById(R.id.ibBoost);
        this.boostLayout = root.findViewById(R.id.rlBoost);
        this.boostText = root.findViewById(R.id.tvBoost);
        this.continueButton = (Button) root.findViewById(R.id.bContinue);
        this.closeButton = (ImageButton) root.findViewById(R.id.ibClose);
        this.disqualifyButton = (ImageButton) root.findViewById(R.id.ibDQ);
        this.gameNameText = (TextView) root.findViewById(R.id.tvGameName);
        this.massBoostText = (TextView) root.findViewById(R.id.tvMassBoost);
        this.skinImage = (ImageView) root.findViewById(R.id.ibSkin);
        this.skinImage2 = (ImageView) root.findViewById(R.id.ibSkin2);
        this.customSkinImage = (ImageView) root.findViewById(R.id.ibCustomSkin);
        this.customSkinImage2 = (ImageView) root.findViewById(R.id.ibCustomSkin2);
        this.skinFrame = (FrameLayout) root.findViewById(R.id.flSkin);
        this.customSkinFrame = (FrameLayout) root.findViewById(R.id.flCustomSkin);
        this.ejectSkinImage = (ImageView) root.findViewById(R.id.ibEjectSkin);
        this.pet1Image = (ImageView) root.findViewById(R.id.ibPet1);
        this.pet2Image = (ImageView) root.findViewById(R.id.ibPet2);
        this.hatImage = (ImageView) root.findViewById(R.id.ibHat);
        this.configSpinner = (Spinner) root.findViewById(R.id.sConfigs);

        this.shareButton = (ImageButton) root.findViewById(R.id.ibShare);
        this.noAdsButton = (ImageButton) root.findViewById(R.id.ibNoAds);

        this.haloImage = (ImageView) root.findViewById(R.id.ibHalo);
        // The five particle views are stored in order 1 to 5, and onLongClick checks indices 0 to
        // 4 one by one.
        this.particleImages[0] = (ImageView) root.findViewById(R.id.ibParticle1);
        this.particleImages[1] = (ImageView) root.findViewById(R.id.ibParticle2);
        this.particleImages[2] = (ImageView) root.findViewById(R.id.ibParticle3);
        this.particleImages[3] = (ImageView) root.findViewById(R.id.ibParticle4);
        this.particleImages[4] = (ImageView) root.findViewById(R.id.ibParticle5);

        this.leaderboardsButton = (ImageButton) root.findViewById(R.id.bLeaderboards);
        this.optionsButton = (ImageButton) root.findViewById(R.id.bOptions);

        this.namesCheckBox = (CheckBox) root.findViewById(R.id.cbNamesEnabled);
        this.skins1CheckBox = (CheckBox) root.findViewById(R.id.cbSkinsEnabled1);
        this.skins2CheckBox = (CheckBox) root.findViewById(R.id.cbSkinsEnabled2);
        this.playersButton = (ImageButton) root.findViewById(R.id.ibPlayers);
        this.recentPlayersButton = (ImageButton) root.findViewById(R.id.ibRecentPlayers);
        this.playersLayout = (RelativeLayout) root.findViewById(R.id.rlPlayers);
        this.skinsLayout = (LinearLayout) root.findViewById(R.id.llSkins);
        this.friendChatImage = (ImageView) root.findViewById(R.id.ivFriendChat);
        this.clanInviteImage = (ImageView) root.findViewById(R.id.ivClanInvite);
        this.newFriendImage = (ImageView) root.findViewById(R.id.ivNewFriend);
        this.shopButton = (ImageButton) root.findViewById(R.id.ibShop);
        this.accountButton = (ImageButton) root.findViewById(R.id.ibAccount);

        this.saleInfoText = (TextView) root.findViewById(R.id.tvSaleInfo);
        this.saleIapImage = (ImageView) root.findViewById(R.id.ivSaleIAP);

        this.selectPartnerButton = (ImageButton) root.findViewById(R.id.ibSelectPartner);
        this.checkPartnerImage = (ImageView) root.findViewById(R.id.ivCheckPartner);
        this.partnerLayout = (RelativeLayout) root.findViewById(R.id.rlPartner);
        this.findPeepsButton = (ImageButton) root.findViewById(R.id.ibFindPeeps);
        this.rpgButton = (ImageButton) root.findViewById(R.id.ibRPG);

        // llContent2 to llContent5 fill indices 0 to 3, and updateVisibility walks all four.
        this.contentLayouts[0] = root.findViewById(R.id.llContent2);
        this.contentLayouts[1] = root.findViewById(R.id.llContent3);
        this.contentLayouts[2] = root.findViewById(R.id.llContent4);
        this.contentLayouts[3] = root.findViewById(R.id.llContent5);

        this.adContainer = root.findViewById(R.id.adContainerView);

        root.findViewById(R.id.llGameMenu);

        return root;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        RoomSettings gameInfo = this.mainActivity.gameServer.currentGame;

        // The field starts with the stored alias styled with its font. TextChangeWatcher kind 5
        // then watches every edit.
        this.nameEdit.setText(UiHelper.styleTextWithFont(this.mainActivity.playerSettings.playerAlias, this.mainActivity.playerSettings.getAliasBytes(), this.mainActivity.playerSettings.playerAliasFont, this.mainActivity));
        this.nameEdit.addTextChangedListener(new TextChangeWatcher(this, 5));

        // The three badges start hidden. onResume shows the chat and friend badges when chatStore
        // has messages.
        this.friendChatImage.setVisibility(View.INVISIBLE);
        this.clanInviteImage.setVisibility(View.INVISIBLE);
        this.newFriendImage.setVisibility(View.INVISIBLE);

        this.playButton.setOnClickListener(this);
        this.boostButton.setOnClickListener(this);
        this.boostButton.setOnLongClickListener(this);
        this.nameColorsButton.setOnClickListener(this);
        this.homeButton.setOnClickListener(this);
        this.continueButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        this.leaderboardsButton.setOnClickListener(this);
        this.optionsButton.setOnClickListener(this);
        // Each checkbox's checked state is set before the fragment becomes its listener, so this
        // first setChecked does not call onCheckedChanged.
        this.namesCheckBox.setChecked(this.mainActivity.playerSettings.namesEnabled);
        this.namesCheckBox.setOnCheckedChangeListener(this);
        this.skins1CheckBox.setChecked(this.mainActivity.playerSettings.avatarsEnabled);
        this.skins1CheckBox.setOnCheckedChangeListener(this);
        // Both skin checkboxes mirror the single avatarsEnabled setting.
        this.skins2CheckBox.setChecked(this.mainActivity.playerSettings.avatarsEnabled);
        this.skins2CheckBox.setOnCheckedChangeListener(this);
        this.playersButton.setOnClickListener(this);
        this.recentPlayersButton.setOnClickListener(this);
        this.disqualifyButton.setOnClickListener(this);

        this.shareButton.setOnClickListener(this);
        this.noAdsButton.setOnClickListener(this);

        this.accountButton.setOnClickListener(this);
        this.shopButton.setOnClickListener(this);

        this.selectPartnerButton.setOnClickListener(this);
        this.findPeepsButton.setOnClickListener(this);
        this.rpgButton.setOnClickListener(this);

        this.blobColorImage.setOnClickListener(this);
        this.skinImage.setOnClickListener(this);
        this.skinImage2.setOnClickListener(this);
        this.customSkinImage.setOnClickListener(this);

        this.customSkinImage2.setOnClickListener(this);
        this.ejectSkinImage.setOnClickListener(this);

        this.hatImage.setOnClickListener(this);
        this.pet1Image.setOnClickListener(this);
        this.pet2Image.setOnClickListener(this);
        this.haloImage.setOnClickListener(this);

        for (ImageView imageView : this.particleImages)
            imageView.setOnClickListener(this);

        // Long clicks go to the same views that onLongClick tests, plus the boost button
        // registered above.
        this.blobColorImage.setOnLongClickListener(this);
        this.skinImage.setOnLongClickListener(this);
        this.skinImage2.setOnLongClickListener(this);
        this.customSkinImage.setOnLongClickListener(this);
        this.customSkinImage2.setOnLongClickListener(this);
        this.ejectSkinImage.setOnLongClickListener(this);

        this.hatImage.setOnLongClickListener(this);
        this.pet1Image.setOnLongClickListener(this);
        this.pet2Image.setOnLongClickListener(this);
        this.haloImage.setOnLongClickListener(this);

        for (ImageView imageView : this.particleImages)
            imageView.setOnLongClickListener(this);

        // The partner row appears only in ROYALEDUO. The find-players button appears only outside
        // ROYALEDUO, and only in session phase 2.
        this.partnerLayout.setVisibility(gameInfo.gameMode == GameMode.ROYALEDUO ? View.VISIBLE : View.GONE);
        this.findPeepsButton.setVisibility(gameInfo.gameMode != GameMode.ROYALEDUO && this.mainActivity.gameServer.sessionPhase == 2 ? View.VISIBLE : View.GONE);

        if (gameInfo.gameMode == GameMode.RPG) {
            this.rpgButton.setVisibility(View.VISIBLE);
            // Green when unlocked.size() - 1 < level. For example, 3 unlocked entries and level 3
            // gives 2 < 3, so green. At level 2 it stays default.
            this.rpgButton.setBackgroundResource(mainActivity.gameServer.currentGame.tutorialState.tree.unlocked.size() - 1 < mainActivity.gameServer.currentGame.tutorialState.tree.level ? R.drawable.button_menu_green : R.drawable.button_menu_default);
        } else
            this.rpgButton.setVisibility(View.GONE);

        // The recent-players button and the players row exist only in session phase 2.
        this.recentPlayersButton.setVisibility(this.mainActivity.gameServer.sessionPhase == 2 ? View.VISIBLE : View.GONE);
        this.playersLayout.setVisibility(this.mainActivity.gameServer.sessionPhase == 2 ? View.VISIBLE : View.GONE);

        // In phase 2 with teamCount 1, the title is the region description, a newline, then the
        // server name colored using serverKey.
        if (this.mainActivity.gameServer.sessionPhase == 2 && gameInfo.teamCount == 1) {
            SpannableString spannableString = new SpannableString(UiHelper.describeRegion(mainActivity.playerSettings.region, getResources()) + "\n");
            SpannableString spannableString2 = new SpannableString(UiHelper.colorizeTextOnly(gameInfo.serverName, false, gameInfo.serverKey));
            this.gameNameText.setText(TextUtils.concat(spannableString, spannableString2));
        } else {
            // The region prefix is added only in phase 2. Phase 0 with hostServer or sessionB
            // labels the game BLUETOOTH, and phase 0 with sessionC or sessionD labels it WIFI.
            String gameName = (this.mainActivity.gameServer.sessionPhase == 2 ? UiHelper.describeRegion(mainActivity.playerSettings.region, getResources()) + " " : "");
            if (this.mainActivity.gameServer.sessionPhase == 0 && (this.mainActivity.hostServer != null || this.mainActivity.sessionB != null))
                gameName = zn0.g(gameName).append(getString(R.string.BLUETOOTH)).toString();
            else if (this.mainActivity.gameServer.sessionPhase == 0 && (this.mainActivity.sessionC != null || this.mainActivity.sessionD != null))
                gameName = zn0.g(gameName).append(getString(R.string.WIFI)).toString();
            else {
                StringBuilder builder = zn0.g(gameName);
                byte phase = this.mainActivity.gameServer.sessionPhase;
                // Phase 0 gives SINGLE_PLAYER, phase 2 gives MULTIPLAYER and any other phase gives
                // the NULL string. The home button tests for that ending.
                gameName = builder.append(phase != 0 ? phase != 2 ? getResources().getString(R.string.NULL) : getResources().getString(R.string.MULTIPLAYER) : getResources().getString(R.string.SINGLE_PLAYER)).toString();
            }
            // The mode name goes on a second line, and MAYHEM is appended when allowSpectate is
            // set. For example, phase 0 with no sessions gives SINGLE_PLAYER, a newline, then the
            // mode.
            String title = StringUtils.concat(gameName, "\n").append(UiHelper.describeGameMode(gameInfo.gameMode, getResources())).toString();
            if (gameInfo.allowSpectate)
                title = StringUtils.concat(title, " ").append(getString(R.string.MAYHEM)).toString();
            this.gameNameText.setText(title);
        }

        // A banner is requested only while ads are not removed and showAds is set.
        // Otherwise the ad container is hidden.
        if (!this.mainActivity.purchaseHelper.adsRemoved && this.mainActivity.showAds) {
            AdView bannerAd = new AdView(this.mainActivity);
            // The listener is given both this fragment and the banner view.
            bannerAd.setAdListener(new com.google.ads.mediation.e_2(2, this, bannerAd));
            this.mainActivity.purchaseHelper.loadBanner(this.mainActivity, bannerAd, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        } else
            this.adContainer.setVisibility(View.GONE);

        // Runs after the title and listeners are set up, and uses the massBoost and boostSeconds
        // held at this point.
        updateVisibility();
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        CheckBox checkBox = this.namesCheckBox;
        // The names checkbox also refreshes the navigation layout. The two skin checkboxes write
        // the same avatarsEnabled setting, so either one toggles avatars.
        if (compoundButton == checkBox) {
            this.mainActivity.playerSettings.namesEnabled = isChecked;
            updateVisibility();
            this.mainActivity.updateNavLayout();
        } else if (compoundButton == this.skins1CheckBox || compoundButton == this.skins2CheckBox) {
            this.mainActivity.playerSettings.avatarsEnabled = isChecked;
            updateVisibility();
        }
    }

    public final void updateVisibility() {
        BattleEngine gameInfo = this.mainActivity.gameServer.currentGame;

        // FFA_CLASSIC hides the content rows, blob color and custom skin with INVISIBLE, which
        // keeps their space. The name-colors button uses GONE instead.
        for (LinearLayout linearLayout : this.contentLayouts)
            linearLayout.setVisibility(gameInfo.gameMode == GameMode.FFA_CLASSIC ? View.INVISIBLE : View.VISIBLE);

        this.blobColorText.setVisibility(gameInfo.gameMode == GameMode.FFA_CLASSIC ? View.INVISIBLE : View.VISIBLE);
        this.blobColorImage.setVisibility(gameInfo.gameMode == GameMode.FFA_CLASSIC ? View.INVISIBLE : View.VISIBLE);
        this.customSkinImage.setVisibility(gameInfo.gameMode == GameMode.FFA_CLASSIC ? View.INVISIBLE : View.VISIBLE);
        this.nameColorsButton.setVisibility(gameInfo.gameMode == GameMode.FFA_CLASSIC ? View.GONE : View.VISIBLE);
        this.nameEdit.setVisibility(this.mainActivity.playerSettings.namesEnabled ? View.VISIBLE : View.INVISIBLE);
        this.namesCheckBox.setText(this.mainActivity.playerSettings.namesEnabled ? getString(R.string.Name_) : getString(R.string.Show_Names));
        // skins1CheckBox is shown only while avatars are off, and skinsLayout only while they are
        // on.
        this.skins1CheckBox.setVisibility(this.mainActivity.playerSettings.avatarsEnabled ? View.GONE : View.VISIBLE);

        // The listener is detached while the checked state is synced. Otherwise setChecked would
        // call onCheckedChanged, which calls updateVisibility again.
        this.skins1CheckBox.setOnCheckedChangeListener(null);
        this.skins1CheckBox.setChecked(this.mainActivity.playerSettings.avatarsEnabled);
        this.skins1CheckBox.setOnCheckedChangeListener(this);

        this.skins2CheckBox.setOnCheckedChangeListener(null);
        this.skins2CheckBox.setChecked(this.mainActivity.playerSettings.avatarsEnabled);
        this.skins2CheckBox.setOnCheckedChangeListener(this);

        this.skinsLayout.setVisibility(this.mainActivity.playerSettings.avatarsEnabled ? View.VISIBLE : View.GONE);
        ImageView imageView = this.checkPartnerImage;
        GameSession gameServer = this.mainActivity.gameServer;
        // The check mark shows only when targetId is not -1 and currentTargetId equals it.
        int activeSlot = gameServer.targetId;
        imageView.setVisibility((activeSlot == -1 || gameServer.currentTargetId != activeSlot) ? View.GONE : View.VISIBLE);

        boolean isQuestCompleted = gameInfo.recordEnabled;
        // Counts as signed in only with an account and session phase 2. The DQ button also needs
        // readyFlag to be clear, and its icon switches to the done version when recordEnabled is
        // set.
        boolean isLoggedIn = mainActivity.playerSettings.account != null && mainActivity.gameServer.sessionPhase == 2;

        // The boost row is hidden while a round is active, even when showBoostButton is on.
        this.boostLayout.setVisibility(mainActivity.playerSettings.showBoostButton && !this.mainActivity.gameServer.currentGame.roundActive ? View.VISIBLE : View.GONE);

        this.disqualifyButton.setVisibility(isLoggedIn && !this.mainActivity.gameServer.readyFlag ? View.VISIBLE : View.GONE);
        this.disqualifyButton.setImageResource(!isQuestCompleted ? R.drawable.dq_exclamation : R.drawable.dq_exclamation_done);

        // The no-ads button shows only while ads are not removed and at least one load attempt has
        // been recorded.
        this.noAdsButton.setVisibility(!this.mainActivity.purchaseHelper.adsRemoved && this.mainActivity.purchaseHelper.loadAttempts > 0 ? View.VISIBLE : View.GONE);

        // For example, massBoost 40 with boostSeconds 3600 shows "Mass Boost", a newline, then "40
        // - " and one hour, on a pink play button. boostSeconds -1 shows Permanent instead, and
        // clan war, tournament, arena, team and FFA_CLASSIC suppress the display.
        if (this.massBoost > 0 && this.boostSeconds != 0 &&
                gameInfo.gameMode != GameMode.FFA_CLASSIC &&
                !gameInfo.clanWarEnabled && !gameInfo.tournamentEnabled && !gameInfo.arenaEnabled &&
                !gameInfo.teamEnabled) {

            TextView textView = this.massBoostText;
            textView.setVisibility(View.VISIBLE);
            String header = zn0.f(new StringBuilder().append(getString(R.string.Mass_Boost)).append("\n"), massBoost, " - ");

            String boostLine;
            if (this.boostSeconds > 0)
                boostLine = zn0.g(header).append(UiHelper.formatHoursMinutes(boostSeconds * 1000L)).toString();
            else
                boostLine = zn0.g(header).append(getString(R.string.Permanent)).toString();

            textView.setText(boostLine);
            if (massBoost == 20)
                this.playButton.setBackgroundResource(R.drawable.button_menu_green);
            if (massBoost == 40)
                this.playButton.setBackgroundResource(R.drawable.button_menu_pink);
            // Relies on continueButton's visibility, which onResume sets before calling here. The
            // play text aligns left beside Continue and is centered when Continue is hidden.
            this.playButton.setGravity(this.continueButton.getVisibility() == View.VISIBLE ? Gravity.LEFT | Gravity.CENTER_VERTICAL : Gravity.CENTER);
        } else {
            // Without a qualifying boost, the text is hidden and the play button goes back to the
            // plain background, centered.
            this.playButton.setGravity(Gravity.CENTER);
            this.massBoostText.setVisibility(View.GONE);
            this.playButton.setBackgroundResource(R.drawable.button_menu);
        }
    }

    public final void updateSkinImages() {
        if (this.mainActivity == null)
            return;

        // A BattleEngine pending value of -1 means nothing is pending, so the stored setting is
        // used. Any other value is decoded and overrides the setting for display only.
        ShopItem skin1 = BattleEngine.pendingItemId.get() == -1 ? this.mainActivity.playerSettings.gameSettings.baseMode : ShopItem.byId((short) BattleEngine.pendingItemId.get());
        ShopItem skin2 = BattleEngine.pendingItemId.get() == -1 ? this.mainActivity.playerSettings.gameSettings.mode : ShopItem.byId((short) BattleEngine.pendingItemId.get());

        Cell cell = BattleEngine.pendingCell.get() == -1 ? this.mainActivity.playerSettings.gameSettings.sortOrder : Cell.fromCode(BattleEngine.pendingCell.get());
        TileType tileType = BattleEngine.pendingMoveMode.get() == -1 ? this.mainActivity.playerSettings.gameSettings.filter : TileType.fromId(BattleEngine.pendingMoveMode.get());
        TileState tileState = BattleEngine.pendingProfileState.get() == -1 ? this.mainActivity.playerSettings.gameSettings.shape : TileState.fromId(BattleEngine.pendingProfileState.get());
        ItemKind2 itemKind1 = BattleEngine.pendingValueA.get() == -1 ? this.mainActivity.playerSettings.getPetItem(1) : ItemKind2.fromCode(BattleEngine.pendingValueA.get());
        ItemKind2 itemKind2 = BattleEngine.pendingValueB.get() == -1 ? this.mainActivity.playerSettings.getPetItem(2) : ItemKind2.fromCode(BattleEngine.pendingValueB.get());
        Wave wave = BattleEngine.pendingGoal.get() == -1 ? this.mainActivity.playerSettings.gameSettings.style : Wave.byIndex(BattleEngine.pendingGoal.get());

        // Read once and used below to collapse the second skin slots in FFA_CLASSIC.
        GameMode gameMode = this.mainActivity.gameServer.currentGame.gameMode;

        // Signed-out multiplayer players only get the default look
        if (this.mainActivity.playerSettings.account == null && this.mainActivity.gameServer.sessionPhase == 2) {
             cell = Cell.UNKNOWN;
             tileType = TileType.NONE;
             tileState = TileState.NONE;
             itemKind1 = ItemKind2.UNKNOWN;
             itemKind2 = ItemKind2.UNKNOWN;
             wave = Wave.NONE;
        }

        // When the second skin is hidden, the first takes the full 64dp frame width. When both
        // show, the frame is 32dp.
        this.skinImage.setImageResource(AppUtils.getBackgroundResId(skin1.cosmetic));
        ViewGroup.LayoutParams layoutParams = this.skinFrame.getLayoutParams();

        // volume 0 or FFA_CLASSIC hides skinImage2. The same test below decides the custom skin
        // frame layout.
        if (this.mainActivity.playerSettings.gameSettings.volume == 0.0f || gameMode == GameMode.FFA_CLASSIC) {
            this.skinImage2.setVisibility(View.GONE);
            layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64.0f, getResources().getDisplayMetrics());
        } else {
            this.skinImage2.setVisibility(View.VISIBLE);
            this.skinImage2.setImageResource(AppUtils.getBackgroundResId(skin2.cosmetic));
            layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32.0f, getResources().getDisplayMetrics());
        }
        this.skinFrame.setLayoutParams(layoutParams);

        // firstBitmap is preferred when non-null, otherwise fifthBitmap. A custom bitmap is drawn only
        // when gameSettings.muted is set. Without muted, or with no bitmap, the default item is
        // shown, dimmed to half alpha when muted is off.
        Bitmap customSkinBitmap = GameView.firstBitmap != null ? GameView.firstBitmap : GameView.fifthBitmap;

        if (this.mainActivity.playerSettings.gameSettings.muted) {
            if (customSkinBitmap != null)
                this.customSkinImage.setImageDrawable(new BitmapDrawable(getResources(), customSkinBitmap));
            else
                this.customSkinImage.setImageResource(AppUtils.getBackgroundResId(ShopItem.DEFAULT.cosmetic));

            this.customSkinImage.setAlpha(1.0f);
        } else {
            this.customSkinImage.setImageResource(AppUtils.getBackgroundResId(ShopItem.DEFAULT.cosmetic));

            this.customSkinImage.setAlpha(0.5f);
        }

        // The second custom slot prefers firstBitmap, falls back to sixthBitmap, and is gated by
        // the hidden flag instead of muted.
        Bitmap customSkinBitmap2 = GameView.firstBitmap != null ? GameView.firstBitmap : GameView.sixthBitmap;
        layoutParams = this.customSkinFrame.getLayoutParams();

        if (this.mainActivity.playerSettings.gameSettings.volume == 0.0f || gameMode == GameMode.FFA_CLASSIC) {
            this.customSkinImage2.setVisibility(View.GONE);
            layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64.0f, getResources().getDisplayMetrics());
        } else {
            this.customSkinImage2.setVisibility(View.VISIBLE);
            if (this.mainActivity.playerSettings.gameSettings.hidden) {
                if (customSkinBitmap2 != null)
                    this.customSkinImage2.setImageDrawable(new BitmapDrawable(getResources(), customSkinBitmap2));
                else
                    this.customSkinImage2.setImageResource(AppUtils.getBackgroundResId(ShopItem.DEFAULT.cosmetic));

                this.customSkinImage2.setAlpha(1.0f);
            } else {
                this.customSkinImage2.setImageResource(AppUtils.getBackgroundResId(ShopItem.DEFAULT.cosmetic));

                this.customSkinImage2.setAlpha(0.5f);
            }
            layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32.0f, getResources().getDisplayMetrics());
        }

        this.customSkinFrame.setLayoutParams(layoutParams);

        // A custom pet bitmap is drawn only when locked is set and one exists. Otherwise the
        // resource for itemKind1 is used, dimmed to half alpha when that kind is UNKNOWN.
        Bitmap pet1Bitmap = GameView.secondBitmap != null ? GameView.secondBitmap : GameView.seventhBitmap;

        if (this.mainActivity.playerSettings.gameSettings.locked && pet1Bitmap != null)
            this.pet1Image.setImageDrawable(new BitmapDrawable(getResources(), pet1Bitmap));
        else
            this.pet1Image.setImageResource(AppUtils.getPetResId(itemKind1));

        if (itemKind1 == ItemKind2.UNKNOWN && !(this.mainActivity.playerSettings.gameSettings.locked && pet1Bitmap != null))
            this.pet1Image.setAlpha(0.5f);
        else
            this.pet1Image.setAlpha(1.0f);

        // Pet 2 follows the same rule using thirdBitmap, then eighthBitmap, and the visible flag.
        Bitmap pet2Bitmap = GameView.thirdBitmap != null ? GameView.thirdBitmap : GameView.eighthBitmap;

        if (this.mainActivity.playerSettings.gameSettings.visible && pet2Bitmap != null)
            this.pet2Image.setImageDrawable(new BitmapDrawable(getResources(), pet2Bitmap));
        else
            this.pet2Image.setImageResource(AppUtils.getPetResId(itemKind2));
        if (itemKind2 == ItemKind2.UNKNOWN && !(this.mainActivity.playerSettings.gameSettings.visible && pet2Bitmap != null))
            this.pet2Image.setAlpha(0.5f);
        else
            this.pet2Image.setAlpha(1.0f);

        // A signed-in player with enabled set sees a grey blob tinted by MULTIPLY with the limit
        // color. Anyone else sees the color wheel.
        if (this.mainActivity.playerSettings.account != null && this.mainActivity.playerSettings.gameSettings.enabled) {
            this.blobColorImage.setImageResource(R.drawable.grey_blob);
            this.blobColorImage.setColorFilter(NameValidator.toColorInt(this.mainActivity.playerSettings.gameSettings.limit), PorterDuff.Mode.MULTIPLY);
        } else
            this.blobColorImage.setImageResource(R.drawable.color_wheel);

        // fourthBitmap is preferred, then ninthBitmap, and all five particle views get the same
        // image. Signed out gives misc_none at half alpha, and dirty plus a bitmap gives the
        // custom image.
        Bitmap particleBitmap = GameView.fourthBitmap != null ? GameView.fourthBitmap : GameView.ninthBitmap;

        for (ImageView imageView : this.particleImages) {
            if (this.mainActivity.playerSettings.account == null) {
                imageView.setImageResource(R.drawable.misc_none);
                imageView.setAlpha(0.5f);
            } else if (this.mainActivity.playerSettings.gameSettings.dirty && particleBitmap != null) {
                imageView.setImageDrawable(new BitmapDrawable(getResources(), particleBitmap));
                imageView.setAlpha(1.0f);
            } else {
                imageView.setImageResource(AppUtils.getParticleResId(tileState));

                imageView.setAlpha(1.0f);
            }
        }

        // The halo image comes from wave either way. Only the alpha differs: half when signed out
        // outside phase 0.
        if (this.mainActivity.playerSettings.account == null && this.mainActivity.gameServer.sessionPhase != 0) {
            this.haloImage.setImageResource(AppUtils.getHaloResId(wave));
            this.haloImage.setAlpha(0.5f);
        } else {
            this.haloImage.setImageResource(AppUtils.getHaloResId(wave));
            this.haloImage.setAlpha(1.0f);
        }

        // The eject and hat previews are dimmed to 0.5 when their value is the empty choice,
        // UNKNOWN or NONE, which is also what the signed-out override sets.
        this.ejectSkinImage.setImageResource(AppUtils.getEjectResId(cell));
        ImageView ejectView = this.ejectSkinImage;
        float alpha;
        if (cell == Cell.UNKNOWN)
            alpha = 0.5f;
        else
            alpha = 1.0f;
        ejectView.setAlpha(alpha);
        this.hatImage.setImageResource(AppUtils.getHatResId(tileType));
        ImageView hatView = this.hatImage;
        if (tileType != TileType.NONE)
            alpha = 1.0f;
        else
            alpha = 0.5f;
        hatView.setAlpha(alpha);
    }

}
