/*
 * A single click listener class serves many list rows and fragment buttons. The action code fixed
 * at construction picks a branch in onClick. That branch casts target to the owning adapter or
 * fragment and payload to the row's data, then reaches MainActivity through it. Depending on the
 * branch, a click opens a player or clan screen, sends a rematch request under the game session's
 * lock, asks for confirmation before handing off to DialogClickListener, starts or redeems a
 * purchase, copies a team id or composes a support email.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.emoji2.text.r_2;

import java.util.logging.Level;

import app.ranking.GameInfo;
import app.network2.Banner;
import app.network2.ErrorInfo;
import app.network2.NewsItem;
import app.network2.OnPacketReceived;
import app.network2.PlayerSettings;
import app.network2.PurchaseRecord;
import app.network2.ResultCode;
import app.network2.UserRecord;
import app.game.GameMode;
import app.game.GameSession;
import game.RecentPlayer;
import app.game.model.PlayerEntry;
import app.game.model.Tier;
import app.leaderboard.ClanEntry;
import app.leaderboard.PlasmaEntry;
import app.leaderboard.PlayerRating;
import app.leaderboard.ScoreEntry2;
import app.leaderboard.TeamStanding;
import favorites.FavoriteGame;
import lobby.ServerEntry;
import app.match.Placement;
import app.ui2.InformationFragment;
import app.ui2.LeaderboardsFragment;
import app.ui2.BaseFragment2;
import app.ui3.ConfigFlags;
import app.ui3.UiHelper;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * The adapter or fragment that owns the clicked row; every branch casts it and reaches
     * MainActivity through its activity or mainActivity field.
     */
    public final Object target;
    /**
     * The row's data object, cast per action; its fields supply the ids, names or messages a
     * branch sends on.
     */
    public final Object payload;
    // Selects the click behaviour; the types of target and payload depend on it.
    public final int action;

    /**
     * Arguments are stored unchecked, so an action paired with the wrong target or payload type
     * only fails with a ClassCastException when onClick runs.
     */
    public ActionClickListener(int i, Object obj, Object obj2) {
        this.action = i;
        this.target = obj;
        this.payload = obj2;
    }

    /**
     * Used by action 10: sends the favourite game's id in the second argument of sendRematch, with
     * -1 and 0 in the slot and rank positions, the same call shape as action 1.
     */
    private final void sendPrimaryUpdate(View view) {
        ItemListAdapter itemAdapter = (ItemListAdapter) target;
        FavoriteGame action = (FavoriteGame) payload;
        GameSession gameSession = itemAdapter.activity.gameServer;
        int i = action.id;
        // Synchronizing on the session serializes this send with any other code that locks the
        // same GameSession object.
        synchronized (gameSession) {
            gameSession.sendRematch("", i, null, -1, 0, -1);
        }
    }

    /**
     * Used by action 14: the id argument stays -1 and the arena's slot goes in the fifth argument
     * instead.
     */
    private final void sendSecondaryUpdate(View view) {
        ArenaAdapter adapter = (ArenaAdapter) target;
        GameInfo gameInfo = (GameInfo) payload;
        GameSession gameSession = adapter.activity.gameServer;
        int i = gameInfo.slot;
        synchronized (gameSession) {
            gameSession.sendRematch("", -1, null, -1, i, -1);
        }
    }

    /**
     * Used by action 15: id stays -1, the fifth argument is 0 and the placement's rank goes in the
     * sixth.
     */
    private final void sendTertiaryUpdate(View view) {
        TeamArenaAdapter teamAdapter = (TeamArenaAdapter) target;
        Placement placement = (Placement) payload;
        GameSession gameSession = teamAdapter.activity.gameServer;
        int i = placement.rank;
        synchronized (gameSession) {
            gameSession.sendRematch("", -1, null, -1, 0, i);
        }
    }

    @Override
    public final void onClick(View view) {
        // Every case returns at once; any action value outside 0 to 20 falls to default and is
        // treated as a clan entry.
        switch (action) {
            case 0: {
                HistoryAdapter historyAdapter = (HistoryAdapter) target;
                UserRecord userRecord = (UserRecord) payload;
                MainActivity mainActivity = historyAdapter.activity;
                // When the record's id is the local account, its level is opened instead of its id
                // (as LongClickHandler kind 0 does).
                mainActivity.launcherCallback.showPlayerDetails(userRecord.id != mainActivity.networkExecutors.getClanId() ? userRecord.id : userRecord.level);
                return;
            }
            case 1: {
                ItemListAdapter itemAdapter = (ItemListAdapter) target;
                ServerEntry action = (ServerEntry) payload;
                GameSession gameSession = itemAdapter.activity.gameServer;
                int i = action.id;
                synchronized (gameSession) {
                    // Same call as sendPrimaryUpdate, but with a server entry's id in the second
                    // argument.
                    gameSession.sendRematch("", i, null, -1, 0, -1);
                }
                return;
            }
            case 2: {
                ItemListAdapter itemAdapter = (ItemListAdapter) target;
                CharSequence charSequence = (CharSequence) payload;
                MainActivity mainActivity = itemAdapter.activity;
                // The click only asks for confirmation; the message reads as the REMOVE string, a
                // colon and the item text, and the removal itself happens in DialogClickListener
                // kind 0 only if Yes is pressed.
                UiUtils.showNegativeDialog(mainActivity, R.string.No, new AlertDialog.Builder(mainActivity).setIcon(android.R.drawable.ic_dialog_alert).setTitle(mainActivity.getString(R.string.Are_You_Sure_)).setMessage(mainActivity.getString(R.string.REMOVE) + ": " + charSequence).setPositiveButton(mainActivity.getString(R.string.Yes), new DialogClickListener(0, itemAdapter, charSequence)), null);
                return;
            }
            case 3: {
                ItemListAdapter itemAdapter = (ItemListAdapter) target;
                Banner banner = (Banner) payload;
                MainActivity mainActivity = itemAdapter.activity;
                r_2 callback = mainActivity.launcherCallback;
                int msgResId = banner.iconRes;
                PlayerSettings playerSettings = mainActivity.playerSettings;
                // Opens details with the banner's iconRes as the id and a null name, labelled with
                // the local player's alias coloured by aliasColors with both flags false.
                callback.showPlayerDetails(msgResId, null, UiHelper.colorizeText(playerSettings.playerAlias, playerSettings.aliasColors, false, false), (byte) 0);
                return;
            }
            case 4: {
                ItemListAdapter itemAdapter = (ItemListAdapter) target;
                CharSequence charSequence = (CharSequence) payload;
                MainActivity mainActivity = itemAdapter.activity;
                // Identical dialog to action 2 except that Yes hands off to DialogClickListener
                // kind 1.
                UiUtils.showNegativeDialog(mainActivity, R.string.No, new AlertDialog.Builder(mainActivity).setIcon(android.R.drawable.ic_dialog_alert).setTitle(mainActivity.getString(R.string.Are_You_Sure_)).setMessage(mainActivity.getString(R.string.REMOVE) + ": " + charSequence).setPositiveButton(mainActivity.getString(R.string.Yes), new DialogClickListener(1, itemAdapter, charSequence)), null);
                return;
            }
            case 5: {
                ItemListAdapter itemAdapter = (ItemListAdapter) target;
                NewsItem newsItem = (NewsItem) payload;
                MainActivity mainActivity = itemAdapter.activity;
                r_2 callback = mainActivity.launcherCallback;
                int msgResId = newsItem.messageId;
                PlayerSettings playerSettings = mainActivity.playerSettings;
                // Same call as action 3, with the news item's messageId in place of the banner's
                // iconRes.
                callback.showPlayerDetails(msgResId, null, UiHelper.colorizeText(playerSettings.playerAlias, playerSettings.aliasColors, false, false), (byte) 0);
                return;
            }
            case 6: {
                MultiTypeAdapter adClickHandler = (MultiTypeAdapter) target;
                ErrorInfo info = (ErrorInfo) payload;
                MainActivity mainActivity = adClickHandler.activity;
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity).setIcon(android.R.drawable.ic_dialog_alert).setTitle(mainActivity.getString(R.string.Are_You_Sure_));
                StringBuilder sb = new StringBuilder();
                // The message is the Cancel_Invitation string, then ": ", then the error's detail;
                // Yes passes the adapter and ErrorInfo to DialogClickListener kind 2.
                UiUtils.appendStringResWithSuffix(mainActivity, R.string.Cancel_Invitation, sb, ": ");
                sb.append(info.detail);
                UiUtils.showNegativeDialog(mainActivity, R.string.No, builder.setMessage(sb.toString()).setPositiveButton(mainActivity.getString(R.string.Yes), new DialogClickListener(2, adClickHandler, info)), null);
                return;
            }
            case 7: {
                InviteeAdapter adapter = (InviteeAdapter) target;
                PlayerEntry entry = (PlayerEntry) payload;
                // Passes entry.accountId in the last argument, with -1 in the middle one.
                adapter.activity.gameServer.joinTournament(Tier.ULTRA, -1, entry.accountId);
                return;
            }
            case 8: {
                MultiTypeAdapter adClickHandler = (MultiTypeAdapter) target;
                GameMode gameMode = (GameMode) payload;
                ((OnPacketReceived) adClickHandler.data).onPacketReceived(gameMode);
                adClickHandler.activity.onBackPressed();
                return;
            }
            case 9: {
                MultiTypeAdapter adClickHandler = (MultiTypeAdapter) target;
                ConfigFlags configFlags = (ConfigFlags) payload;
                // The flag's name is passed unchanged as the video identifier.
                adClickHandler.activity.openYoutubeVideo(configFlags.name);
                return;
            }
            case 10: {
                sendPrimaryUpdate(view);
                return;
            }
            case 11: {
                PlasmaAdapter plasmaAdapter = (PlasmaAdapter) target;
                String sku = ((ResultCode) payload).message;
                MainActivity mainActivity = plasmaAdapter.activity;
                // When plasmaCheckBox is checked, the player is first asked for a target account
                // id; otherwise the purchase starts at once with -1 as the account.
                if (plasmaAdapter.plasmaCheckBox.isChecked()) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mainActivity);
                    dialogBuilder.setTitle(mainActivity.getString(R.string.Specify_Account_ID));
                    // Declared as TextView but built as an EditText limited to numeric input;
                    // DialogActionListener kind 0 is given this field together with the adapter
                    // and sku when OK is pressed.
                    TextView accountIdEditText = new EditText(mainActivity);
                    accountIdEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    TextView warningText = new TextView(mainActivity);
                    warningText.setText(UiUtils.appendResStringPair(mainActivity, R.string.Warning, new StringBuilder(), "... ", R.string.gift_purchase_warning));
                    dialogBuilder.setPositiveButton(mainActivity.getString(R.string.OK), new DialogActionListener(plasmaAdapter, sku, accountIdEditText, 0));
                    dialogBuilder.setNegativeButton(mainActivity.getString(R.string.CANCEL), null);
                    // The id field and the warning text are stacked vertically as the dialog's
                    // custom view.
                    LinearLayout layout = new LinearLayout(mainActivity);
                    layout.setOrientation(LinearLayout.VERTICAL);
                    layout.addView(accountIdEditText);
                    layout.addView(warningText);
                    dialogBuilder.setView(layout);
                    dialogBuilder.create().show();
                } else {
                    mainActivity.analyticsHelper.launchPurchaseFlow(-1, sku);
                }
                return;
            }
            case 12: {
                ItemListAdapter itemAdapter = (ItemListAdapter) target;
                PurchaseRecord purchase = (PurchaseRecord) payload;
                // Resubmits the stored purchase with all of its recorded fields, passing true as
                // the first argument.
                itemAdapter.activity.networkExecutors.redeemPurchase(true, purchase.productId, purchase.orderId, purchase.purchaseToken, purchase.signature, purchase.targetAccountId);
                return;
            }
            case 13: {
                ItemListAdapter itemAdapter = (ItemListAdapter) target;
                RecentPlayer plasmaEntry = (RecentPlayer) payload;
                MainActivity mainActivity = itemAdapter.activity;
                r_2 callback = mainActivity.launcherCallback;
                int id = plasmaEntry.accountId;
                String name = plasmaEntry.accountName;
                // The two colouring flags come from whether the player's name is in
                // highlightedNames and in markedNames.
                boolean isHighlighted = mainActivity.highlightedNames.contains(plasmaEntry.playerName);
                MainActivity mainActivity2 = itemAdapter.activity;
                callback.showPlayerDetails(id, name, UiHelper.colorizeText(plasmaEntry.playerName, plasmaEntry.playerNameColors, isHighlighted, mainActivity2.markedNames.contains(plasmaEntry.playerName)), (byte) 0);
                return;
            }
            case 14: {
                sendSecondaryUpdate(view);
                return;
            }
            case 15: {
                sendTertiaryUpdate(view);
                return;
            }
            case 16: {
                InformationFragment fragment = (InformationFragment) target;
                String email = (String) payload;
                try {
                    // The body carries the app build and the local account id returned by
                    // getClanId, followed by a prompt line under which the user types.
                    String body = "Version: 9.0.0.5 (Android)\nAccount ID: " + fragment.mainActivity.networkExecutors.getClanId() + "\nENTER MESSAGE BELOW:\n";
                    Uri mailto = Uri.parse("mailto:" + email + "?subject=Nebulous Support Request&body=" + body);
                    // SENDTO with mailto data limits the intent to apps that handle mail
                    // addresses.
                    Intent intent = new Intent("android.intent.action.SENDTO");
                    intent.setData(mailto);
                    fragment.startActivity(intent);
                } catch (Exception e) {
                    Level level = Level.SEVERE;
                    e.getMessage();
                }
                return;
            }
            case 17: {
                // Declared as BaseFragment2, but the cast requires a LeaderboardsFragment. The
                // same holds in cases 19, 20 and default.
                BaseFragment2 fragment = (LeaderboardsFragment) target;
                ScoreEntry2 scoreEntry2 = (ScoreEntry2) payload;
                // Opens the details screen for the score entry's account.
                fragment.mainActivity.launcherCallback.showPlayerDetails(scoreEntry2.accountId);
                return;
            }
            case 18: {
                LeaderboardsFragment fragment = (LeaderboardsFragment) target;
                TeamStanding standing = (TeamStanding) payload;
                // "clipboard" is the value of Context.CLIPBOARD_SERVICE.
                ClipboardManager clipboard = (ClipboardManager) fragment.mainActivity.getSystemService("clipboard");
                int teamId = standing.id;
                // The team id is copied as plain decimal text under the label "ID"; for id 42 the
                // clip text is "42".
                clipboard.setPrimaryClip(ClipData.newPlainText("ID", "" + teamId));
                LeaderboardsFragment leaderboardsFragment = fragment;
                // Confirms with a toast, for example the Copied_to_clipboard_ string followed by "
                // 42".
                leaderboardsFragment.mainActivity.showToastMessage(0, leaderboardsFragment.getString(R.string.Copied_to_clipboard_) + " " + teamId);
                return;
            }
            case 19: {
                BaseFragment2 fragment = (LeaderboardsFragment) target;
                PlasmaEntry plasmaEntry = (PlasmaEntry) payload;
                // Opens the details screen for the plasma entry's account.
                fragment.mainActivity.launcherCallback.showPlayerDetails(plasmaEntry.accountId);
                return;
            }
            case 20: {
                BaseFragment2 fragment = (LeaderboardsFragment) target;
                PlayerRating playerRating = (PlayerRating) payload;
                // Opens the details screen for the rated player's account.
                fragment.mainActivity.launcherCallback.showPlayerDetails(playerRating.accountId);
                return;
            }
            default: {
                BaseFragment2 fragment = (LeaderboardsFragment) target;
                ClanEntry clanEntry = (ClanEntry) payload;
                // Opens the clan screen from both the clan's id and its name.
                fragment.mainActivity.launcherCallback.openClanScreen(clanEntry.id, clanEntry.name);
                return;
            }
        }
    }
}
