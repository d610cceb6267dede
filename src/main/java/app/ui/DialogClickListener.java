/*
 * Runs one of many dialog-button actions, chosen by kind, where target is the object to act on and
 * data is the value the dialog collected. Both fields are untyped and are cast inside each case,
 * so a kind paired with the wrong classes throws ClassCastException at click time, not at
 * construction. The cases remove clan allies, enemies, invitees, lobbies and mail with a request
 * and a local list update; start purchases; read typed ids to block, gift, filter, select or join;
 * and check a typed LAN host before connecting. Most cases first check that the fragment's
 * mainActivity is not null and otherwise do nothing. Kind 22 builds a second dialog whose OK
 * button is a new instance with kind 23.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.game.Difficulty;
import app.game.GameSession;
import app.game.ItemKind2;
import app.game.Request;
import app.game.Wave;
import app.model.ByteTag;
import app.model.RenderConfig;
import app.network.UdpClient;
import app.ui2.AccountFragment;
import app.ui2.AvatarFragment;
import app.ui2.BlockedPlayersFragment;
import app.ui2.BuyAutoclickFragment;
import app.ui2.BuyMassBoostFragment;
import app.ui2.ClanHistoryFragment;
import app.ui2.ClanInvitesFragment;
import app.ui2.ClanXpBoostFragment;
import app.ui2.ClanmateSelectFragment;
import app.ui2.LanFragment;
import app.ui2.MailListFragment;
import app.ui2.ModMenuFragment;
import app.ui2.SelectFriendFragment;
import app.ui2.ShopFragment;
import app.ui2.VdayPackFragment;
import app.ui2.XpBoostFragment;
import app.ui3.AppUtils;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.logging.Level;

import app.network2.AccountApi;
import app.network2.ChatMessage2;
import app.network2.ErrorInfo;
import app.network2.ReportResultHandler;
import app.network2.SessionData;
import net.ixvevel.Packet;
import protocol.PacketOutputStream;
import net.ixvevel.Transport;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.GameChatFragment;
import software.torrozo.nebulous.application.MainActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Holds the payload read by the chosen case: a name, a list entry, an EditText, a CheckBox or
     * a string array.
     */
    public final Object data;
    /**
     * Set once in the constructor; chooses which case onClick runs.
     */
    public final int kind;
    /**
     * Holds the object the case acts on: an adapter, a fragment or MainActivity.
     */
    public final Object target;

    /**
     * Takes its arguments in the order kind, target, data; kind 22, for example, builds (23,
     * shopFragment, editText10).
     */
    public DialogClickListener(int i, Object obj, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.data = obj2;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            // Sends RemoveClanAlly with the name under clanName and no result handler, then
            // removes the name from the list at once. The local removal does not wait for the
            // request's outcome.
            case 0:
                ItemListAdapter itemListAdapter = (ItemListAdapter) target;
                CharSequence allyName = (CharSequence) data;
                AccountApi allyApi = itemListAdapter.activity.networkExecutors;
                String str = allyName.toString();
                HashMap allyParams = new HashMap<>();
                allyParams.put("clanName", str);
                allyApi.sendRequest("RemoveClanAlly", allyParams, false, null);
                itemListAdapter.remove(allyName);
                itemListAdapter.notifyDataSetChanged();
                break;
            // Works like case 0, but sends RemoveClanEnemy.
            case 1:
                ItemListAdapter itemListAdapter2 = (ItemListAdapter) target;
                CharSequence enemyName = (CharSequence) data;
                AccountApi enemyApi = itemListAdapter2.activity.networkExecutors;
                String str2 = enemyName.toString();
                HashMap enemyParams = new HashMap<>();
                enemyParams.put("clanName", str2);
                enemyApi.sendRequest("RemoveClanEnemy", enemyParams, false, null);
                itemListAdapter2.remove(enemyName);
                itemListAdapter2.notifyDataSetChanged();
                break;
            // Passes the entry's retryAfter value to removeClanMember and removes the entry
            // locally. It then casts the adapter's data to ClanInvitesFragment and reloads the
            // invitees from it.
            case 2:
                MultiTypeAdapter multiTypeAdapter = (MultiTypeAdapter) target;
                ErrorInfo errorInfo = (ErrorInfo) data;
                multiTypeAdapter.activity.networkExecutors.removeClanMember(errorInfo.retryAfter, false);
                multiTypeAdapter.remove(errorInfo);
                multiTypeAdapter.notifyDataSetChanged();
                ((ClanInvitesFragment) multiTypeAdapter.data).loadInvitees();
                break;
            // Records the lobby's label in removedLobbyLabels and drops it from the adapter's
            // list. If the session is spectating or in a lobby, it also sends a packet with header
            // byte 39 carrying the lobby's count, the lobby mode byte and the client id.
            case 3:
                LobbyListAdapter lobbyListAdapter = (LobbyListAdapter) target;
                RenderConfig renderConfig = (RenderConfig) data;
                lobbyListAdapter.activity.removedLobbyLabels.add(renderConfig.label);
                int i = 0;
                while (true) {
                    // Matches lobbies by count, not by object identity, and stops at the first
                    // match. If no lobby matches, the list is left as it is, but the label is
                    // still recorded and the packet is still sent.
                    if (i >= lobbyListAdapter.lobbies.size()) {
                        break;
                    } else if (((RenderConfig) lobbyListAdapter.lobbies.get(i)).count == renderConfig.count) {
                        lobbyListAdapter.lobbies.remove(i);
                        break;
                    } else {
                        i++;
                    }
                }
                MainActivity mainActivity = lobbyListAdapter.activity;
                GameSession session = mainActivity.gameServer;
                int i2 = renderConfig.count;
                ByteTag byteTag = mainActivity.lobbyMode;
                // Locks the session, as SendTextListener also does, so the state check, the
                // idle-timer reset and the send happen as one step for any other code that locks
                // the same object.
                synchronized (session) {
                    Difficulty connectionState = session.connectionState;
                    if (connectionState == Difficulty.SPECTATING || connectionState == Difficulty.LOBBY) {
                        session.resetIdleTimer();
                        PacketOutputStream packetWriter = new PacketOutputStream();
                        Transport transport = session.transport;
                        int worldId = transport.getLatency();
                        int clientId = session.transport.getClientId();
                        try {
                            Packet.writeHeader((byte) 39, worldId, packetWriter);
                            packetWriter.writeInt(i2);
                            packetWriter.writeByte(byteTag.value);
                            packetWriter.writeInt(clientId);
                        } catch (Exception e) {
                            Level level = Level.SEVERE;
                            e.toString();
                            packetWriter = null;
                        }
                        transport.send(packetWriter == null ? null : packetWriter.buffer.toByteArray());
                    }
                }
                lobbyListAdapter.notifyDataSetChanged();
                break;
            // Deletes the mail by id, passing the adapter's showAll flag along, then removes it
            // from the list without waiting for a result.
            case 4:
                MailAdapter mailAdapter = (MailAdapter) target;
                ChatMessage2 chatMessage2 = (ChatMessage2) data;
                mailAdapter.activity.networkExecutors.deleteMail(mailAdapter.showAll, chatMessage2.id);
                mailAdapter.remove(chatMessage2);
                mailAdapter.notifyDataSetChanged();
                break;
            // Sends SetName with the typed name, with a ReportResultHandler built from the API and
            // that name to handle the reply. If mainActivity is null, nothing is sent.
            case 5:
                AccountFragment accountFragment = (AccountFragment) target;
                String str3 = (String) data;
                MainActivity mainActivity2 = accountFragment.mainActivity;
                if (mainActivity2 != null) {
                    AccountApi accountApi = mainActivity2.networkExecutors;
                    accountApi.sendRequest("SetName", AccountApi.singletonMap(str3, "Name"), false, new ReportResultHandler(accountApi, str3, 1));
                    break;
                }
                break;
            // Shows the trial dialog, passing a callback built from kind 27, this fragment and the
            // wave.
            case 6:
                AvatarFragment avatarFragment = (AvatarFragment) target;
                Wave wave = (Wave) data;
                avatarFragment.showTrialDialog(new androidx.activity.k_2(27, avatarFragment, wave));
                break;
            // Starts a "PET" purchase with the item's code and level, passing the fragment as the
            // last argument.
            case 7:
                AvatarFragment avatarFragment2 = (AvatarFragment) target;
                ItemKind2 itemKind2 = (ItemKind2) data;
                MainActivity mainActivity3 = avatarFragment2.mainActivity;
                if (mainActivity3 != null) {
                    mainActivity3.startPurchase("PET", itemKind2.code, itemKind2.level, avatarFragment2);
                    break;
                }
                break;
            // Parses the typed text as an account id and blocks it under the Unknown name. A
            // non-number throws NumberFormatException, which is caught and logged, so nothing is
            // blocked. If blockAccount returns null, the list is left unchanged.
            case 8:
                BlockedPlayersFragment blockedPlayersFragment = (BlockedPlayersFragment) target;
                EditText editText = (EditText) data;
                if (blockedPlayersFragment.mainActivity != null) {
                    try {
                        SessionData sessionData = blockedPlayersFragment.mainActivity.playerSettings.blockAccount(Integer.parseInt(editText.getText().toString()), blockedPlayersFragment.getString(R.string.Unknown), blockedPlayersFragment.mainActivity, true);
                        if (sessionData != null) {
                            blockedPlayersFragment.recentPlayersAdapter.add(sessionData);
                            blockedPlayersFragment.recentPlayersAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        Level level = Level.SEVERE;
                        e.getMessage();
                        break;
                    }
                }
                break;
            // Starts a purchase of the product string held in data. Cases 10, 11 and 13 do the
            // same from their own fragments, all with 0, -1 and null as the other arguments.
            case 9:
                String str4 = (String) data;
                MainActivity autoclickActivity = ((BuyAutoclickFragment) target).mainActivity;
                if (autoclickActivity != null) {
                    autoclickActivity.startPurchase(str4, 0, -1, null);
                    break;
                }
                break;
            case 10:
                String str5 = (String) data;
                MainActivity clanBoostActivity = ((ClanXpBoostFragment) target).mainActivity;
                if (clanBoostActivity != null) {
                    clanBoostActivity.startPurchase(str5, 0, -1, null);
                    break;
                }
                break;
            case 11:
                String str6 = (String) data;
                MainActivity massBoostActivity = ((BuyMassBoostFragment) target).mainActivity;
                if (massBoostActivity != null) {
                    massBoostActivity.startPurchase(str6, 0, -1, null);
                    break;
                }
                break;
            // Empty input means no gift recipient and is stored as -1; any other text must parse
            // as an int. giftAccountId is set on the activity before the pack_vday purchase flow
            // starts with it. Input such as "12a" throws, and an error dialog shows the exception
            // message.
            case 12:
                VdayPackFragment vdayPackFragment = (VdayPackFragment) target;
                EditText editText2 = (EditText) data;
                if (vdayPackFragment.mainActivity != null) {
                    try {
                        String text = editText2.getText().toString();
                        if (!text.isEmpty()) {
                            vdayPackFragment.mainActivity.giftAccountId = Integer.parseInt(text);
                        } else {
                            vdayPackFragment.mainActivity.giftAccountId = -1;
                        }
                        MainActivity mainActivity4 = vdayPackFragment.mainActivity;
                        mainActivity4.analyticsHelper.launchPurchaseFlow(mainActivity4.giftAccountId, "pack_vday");
                    } catch (Exception e) {
                        AppUtils.showDialog(vdayPackFragment.mainActivity, vdayPackFragment.mainActivity.getString(R.string.ERROR), e.getMessage(), vdayPackFragment.mainActivity.getString(R.string.OK), null);
                        break;
                    }
                }
                break;
            // A number such as 42 filters the clan audit to that account id. Empty or non-numeric
            // input resets the filter to -1, and both paths reload the audit.
            case 13:
                String str7 = (String) data;
                MainActivity xpBoostActivity = ((XpBoostFragment) target).mainActivity;
                if (xpBoostActivity != null) {
                    xpBoostActivity.startPurchase(str7, 0, -1, null);
                    break;
                }
                break;
            // Parses the input as a short, so text such as "40000" fails just as "abc" does. The
            // failure is only logged, and no item is selected.
            case 14:
                ClanHistoryFragment clanHistoryFragment = (ClanHistoryFragment) target;
                EditText editText3 = (EditText) data;
                if (clanHistoryFragment.mainActivity != null) {
                    try {
                        clanHistoryFragment.accountIdFilter = Integer.parseInt(editText3.getText().toString());
                        clanHistoryFragment.loadAudit();
                        break;
                    } catch (Exception e) {
                        clanHistoryFragment.accountIdFilter = -1;
                        clanHistoryFragment.loadAudit();
                        break;
                    }
                }
                break;
            case 15:
                GameChatFragment gameChatFragment = (GameChatFragment) target;
                EditText editText4 = (EditText) data;
                MainActivity mainActivity5 = gameChatFragment.mainActivity;
                if (mainActivity5 != null) {
                    try {
                        mainActivity5.gameServer.selectItem(Short.parseShort(editText4.getText().toString()));
                        break;
                    } catch (Exception e) {
                        Level level = Level.SEVERE;
                        e.getMessage();
                        break;
                    }
                }
                break;
            // Applies the typed text as the mail filter. The filter button turns green while
            // filterText is non-empty and returns to the plain style once it is empty.
            case 16:
                MailListFragment mailListFragment = (MailListFragment) target;
                EditText editText5 = (EditText) data;
                if (mailListFragment.mainActivity != null) {
                    mailListFragment.mailAdapter.filterMail(editText5.getText().toString());
                    mailListFragment.filterButton.setBackgroundResource(!mailListFragment.mailAdapter.filterText.isEmpty() ? R.drawable.button_menu_green : R.drawable.button_menu);
                    return;
                }
                return;
            // Passes the string array in data to the activity's requestPermissions.
            case 17:
                MainActivity mainActivity6 = (MainActivity) target;
                String[] strArr = (String[]) data;
                mainActivity6.requestPermissions(strArr);
                break;
            // Here target is the activity itself, so there is no null check. A parse error or a
            // failing join shows an error dialog with the localized message.
            case 18:
                MainActivity mainActivity7 = (MainActivity) target;
                EditText editText6 = (EditText) data;
                try {
                    mainActivity7.networkExecutors.joinClan(Integer.parseInt(editText6.getText().toString()));
                    break;
                } catch (Exception e) {
                    AppUtils.showDialog(mainActivity7, mainActivity7.getString(R.string.ERROR), e.getLocalizedMessage(), mainActivity7.getString(R.string.OK), null);
                    break;
                }
            // Splits the input on whitespace and parses each token on its own, so one bad token is
            // skipped without stopping the rest. For "  12 ab 34" the tokens are "", "12", "ab"
            // and "34": only 12 and 34 are added, both to the current tab's watch list and to the
            // adapter. refreshAccounts then runs once for all of them.
            case 19:
                ModMenuFragment modMenuFragment = (ModMenuFragment) target;
                EditText editText7 = (EditText) data;
                if (modMenuFragment.mainActivity != null) {
                    try {
                        for (String str8 : editText7.getText().toString().split("\\s+")) {
                            try {
                                int parseInt = Integer.parseInt(str8);
                                modMenuFragment.mainActivity.playerSettings.watchLists.get(PlayerListAdapter.currentTab).add(Integer.valueOf(parseInt));
                                modMenuFragment.adapter.addPlayer(new Request(parseInt));
                            } catch (Exception e) {
                                Level level = Level.SEVERE;
                                e.getMessage();
                            }
                        }
                        modMenuFragment.refreshAccounts();
                        break;
                    } catch (Exception e) {
                        Level level = Level.SEVERE;
                        e.getMessage();
                        break;
                    }
                }
                break;
            // Stores the typed text as the search name and reloads the page. Case 21 does the same
            // for the friend list.
            case 20:
                ClanmateSelectFragment clanmateSelectFragment = (ClanmateSelectFragment) target;
                EditText editText8 = (EditText) data;
                if (clanmateSelectFragment.mainActivity != null) {
                    clanmateSelectFragment.searchName = editText8.getText().toString();
                    clanmateSelectFragment.reloadPage();
                    return;
                }
                return;
            case 21:
                SelectFriendFragment selectFriendFragment = (SelectFriendFragment) target;
                EditText editText9 = (EditText) data;
                if (selectFriendFragment.mainActivity != null) {
                    selectFriendFragment.searchName = editText9.getText().toString();
                    selectFriendFragment.refreshFriendList();
                    return;
                }
                return;
            // A checked box means a gift purchase: a second dialog asks for the recipient's
            // account id, shows a warning, and uses kind 23 for its OK button. An unchecked box
            // starts remove_ads with -1, the same value case 12 stores for empty input.
            case 22:
                ShopFragment shopFragment = (ShopFragment) target;
                CheckBox checkBox = (CheckBox) data;
                if (shopFragment.mainActivity != null) {
                    if (checkBox.isChecked()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(shopFragment.mainActivity);
                        builder.setTitle(shopFragment.getString(R.string.Specify_Account_ID));
                        final EditText editText10 = new EditText(shopFragment.mainActivity);
                        // Input type 2 is InputType.TYPE_CLASS_NUMBER, which brings up a numeric
                        // keyboard.
                        editText10.setInputType(2);

                        TextView textView = new TextView(shopFragment.mainActivity);
                        StringBuilder sb = new StringBuilder();
                        UiUtils.appendStringResWithSuffix(shopFragment.mainActivity, R.string.Warning, sb, "... ");
                        sb.append(shopFragment.mainActivity.getString(R.string.gift_purchase_warning));

                        textView.setText(sb.toString());
                        LinearLayout layout = new LinearLayout(shopFragment.mainActivity);
                        layout.setOrientation(LinearLayout.VERTICAL);
                        layout.addView(editText10);
                        layout.addView(textView);
                        builder.setView(layout);
                        builder.setPositiveButton(shopFragment.getString(R.string.OK), new DialogClickListener(23, shopFragment, editText10));
                        // With a null listener, the cancel button only dismisses the dialog.
                        builder.setNegativeButton(shopFragment.getString(R.string.CANCEL), null);
                        AppUtils.showDialogFocusingInput(builder, editText10);
                    } else {
                        MainActivity mainActivity8 = shopFragment.mainActivity;
                        mainActivity8.analyticsHelper.launchPurchaseFlow(-1, "remove_ads");
                    }
                }
                return;
            // Starts the remove_ads purchase for the typed account id. If the text doesn't parse,
            // the error is only logged and no purchase starts.
            case 23:
                ShopFragment shopFragment2 = (ShopFragment) target;
                EditText editText11 = (EditText) data;
                MainActivity mainActivity9 = shopFragment2.mainActivity;
                if (mainActivity9 != null) {
                    try {
                        mainActivity9.analyticsHelper.launchPurchaseFlow(Integer.parseInt(editText11.getText().toString()), "remove_ads");
                    } catch (Exception e) {
                        Level level = Level.SEVERE;
                        e.getMessage();
                    }
                    return;
                }
                return;
            default:
                // Kind 24 and any other unlisted value land here. A failed host lookup shows an
                // error dialog and stops. connect receives the typed host string as entered and
                // runs when the lookup succeeds and sessionD is set.
                LanFragment lanFragment = (LanFragment) target;
                EditText editText12 = (EditText) data;
                if (lanFragment.mainActivity != null) {
                    try {
                        String host = editText12.getText().toString();
                        try {
                            // For a name that is not a literal IP address, getByName may run a
                            // blocking DNS query on the thread handling the click. Its returned
                            // address is discarded.
                            InetAddress.getByName(host);
                        } catch (Exception e) {
                            AppUtils.showDialog(lanFragment.mainActivity, lanFragment.getString(R.string.ERROR), e.getLocalizedMessage(), lanFragment.getString(R.string.OK), null);
                            return;
                        }
                        MainActivity mainActivity10 = lanFragment.mainActivity;
                        UdpClient udpClient = mainActivity10.sessionD;
                        // When sessionD is null, the click ends here with no message.
                        if (udpClient != null) {
                            udpClient.connect(mainActivity10, host);
                        }
                    } catch (Exception e) {
                        Level level = Level.SEVERE;
                        e.getMessage();
                    }
                }
        }
    }
}
