/*
 * One DialogInterface.OnClickListener serves several unrelated confirmation dialogs, with action
 * choosing the branch. Each branch casts target and extra to its own types, so the caller must
 * pair them with the right action or the cast throws ClassCastException. value means something
 * different in each branch: the team for an invite, a purchase argument, a settings slot, the clan
 * id to check, a skin id, a skin's old position or the expected gift amount. Most branches parse
 * text from an EditText, and several show an error dialog when parsing fails.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import java.util.Objects;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.logging.Level;

import app.ui2.ClanHouseFragment;
import app.ui2.GameMenuFragment;
import app.ui2.ManageCustomSkinsFragment;
import app.ui2.ManageTeamsFragment;
import app.ui2.MultiCallback;
import app.ui2.PlayerFragment;
import app.ui2.RowHolder;
import app.ui2.BaseFragment2;

import app.net.dispatch.ResponseHandler;

import app.network2.AccountApi;
import app.network2.Audience;
import app.network2.ClanStateListener;
import app.network2.GameSettings;
import app.network2.PlayerSettings;
import app.network2.ServerResponseHandler;



import app.ui3.AppUtils;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public final Object target, extra;
    public final int value;
    public final int action;

    /**
     * Both constructors fill the same four fields; they differ only in argument order, so callers
     * can pass value before or after extra.
     */
    public ConfirmDialogListener(Object target, int value, Object extra, int action) {
        this.action = action;
        this.target = target;
        this.value = value;
        this.extra = extra;
    }

    public ConfirmDialogListener(Object target, Object extra, int value, int action) {
        this.action = action;
        this.target = target;
        this.extra = extra;
        this.value = value;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int action = this.action;
        int value = this.value;
        Object extra = this.extra;
        Object target = this.target;

        switch (action) {
            case 0:
                // Action 0 expects a MultiTypeAdapter whose data is a ManageTeamsFragment, with
                // the invitee input as extra.
                MultiTypeAdapter holder = (MultiTypeAdapter) target;
                EditText input = (EditText) extra;
                MainActivity mainActivity = holder.activity;
                try {
                    // `value` is the team and the typed text is the account id to invite.
                    // Non-numeric text throws; the catch shows an error and skips the refresh.
                    mainActivity.networkExecutors.sendTeamInvite(value, Integer.parseInt(input.getText().toString()));
                    // The team list is reloaded only when sendTeamInvite returned without an
                    // exception.
                    mainActivity.networkExecutors.getTeamList((ManageTeamsFragment) holder.data);
                } catch (Exception e) {
                    Level level = Level.SEVERE;
                    e.getMessage();
                    AppUtils.showDialog(mainActivity, mainActivity.getString(R.string.ERROR), e.getLocalizedMessage(), mainActivity.getString(R.string.OK), null);
                }
                break;

            case 1:
                final ClanHouseFragment clanHouseFragment = (ClanHouseFragment) target;
                final RowHolder rowHolder = (RowHolder) extra;
                if (clanHouseFragment.mainActivity != null) {
                    int roomId = 0;
                    try {
                        // Action 1 reads the room number from the row title using the
                        // default-locale number format. That format reads a leading number, so
                        // grouping separators such as "1,234" in an English locale give 1234.
                        final Number parsed = NumberFormat.getNumberInstance(Locale.getDefault())
                                .parse(rowHolder.titleText.getText().toString());
                        Objects.requireNonNull(parsed);
                        // If parsing fails, roomId stays 0 and the purchase below still starts
                        // with room 0.
                        roomId = parsed.intValue();
                    } catch (Exception ignored) {
                    }

                    // The purchase starts only while the fragment still has its activity.
                    clanHouseFragment.mainActivity.startPurchase("CLAN_HOUSE_ROOM", value, roomId, clanHouseFragment);
                }
                break;

            case 2:
                // Action 2 expects a GameMenuFragment target and the name input as extra.
                BaseFragment2 menuFragment = (GameMenuFragment) target;
                EditText input2 = (EditText) extra;
                MainActivity mainActivity2 = menuFragment.mainActivity;
                if (mainActivity2 != null) {
                    try {
                        // The name is assigned before saving, so saveBlobConfig stores the new
                        // value. It is written under "blobConfig[<value>]", for example
                        // "blobConfig[2]".
                        mainActivity2.playerSettings.gameSettings.displayName = input2.getText().toString();
                        MainActivity mainActivity3 = menuFragment.mainActivity;
                        PlayerSettings playerSettings = mainActivity3.playerSettings;
                        SharedPreferences.Editor edit = mainActivity3.getPreferences(Context.MODE_PRIVATE).edit();
                        GameSettings gameSettings = menuFragment.mainActivity.playerSettings.gameSettings;
                        PlayerSettings.saveBlobConfig(edit, "blobConfig[" + value + "]", gameSettings, true);
                    } catch (Exception e2) {
                        Level level2 = Level.SEVERE;
                        e2.getMessage();
                    }
                }
                break;

            case 3:
                MainActivity mainActivity4 = (MainActivity) target;
                EditText input3 = (EditText) extra;
                Object imageCache = MainActivity.EMPTY_STATE;
                try {
                    // The user must retype the clan id. A different number shows an error, and
                    // non-numeric text is caught and shows the same error.
                    if (Integer.parseInt(input3.getText().toString()) != value) {
                        AppUtils.showDialog(mainActivity4, mainActivity4.getString(R.string.ERROR), mainActivity4.getString(R.string.Invalid_Clan_ID_), mainActivity4.getString(R.string.OK), null);
                    } else {
                        AccountApi accountApi = mainActivity4.networkExecutors;
                        // The LeaveClan request carries no parameters, and its reply is handled by
                        // ServerResponseHandler with code 14's sibling code 9.
                        accountApi.sendRequest("LeaveClan", null, false, new ServerResponseHandler(accountApi, 9));
                    }
                } catch (Exception e3) {
                    Level level3 = Level.SEVERE;
                    e3.getMessage();
                    AppUtils.showDialog(mainActivity4, mainActivity4.getString(R.string.ERROR), mainActivity4.getString(R.string.Invalid_Clan_ID_), mainActivity4.getString(R.string.OK), null);
                }
                break;

            case 4:
                final MainActivity mainActivity5 = (MainActivity) target;
                final ClanStateListener listener = (ClanStateListener) extra;
                AccountApi accountApi2 = mainActivity5.networkExecutors;
                // Action 4 removes the skin whose id is value from the community list. The reply
                // passes through MultiCallback code 16 into ResponseHandler code 14, which holds
                // the activity and the ClanStateListener from extra.
                final ResponseHandler handler = new ResponseHandler(14, mainActivity5, listener);
                accountApi2.sendRequest("RemoveSkinFromCommunity", AccountApi.singletonMap(value, "customSkinID"), false, new MultiCallback(handler, 16));
                break;

            case 5:
                ManageCustomSkinsFragment fragment = (ManageCustomSkinsFragment) target;
                EditText input4 = (EditText) extra;
                String TAG = ManageCustomSkinsFragment.TAG;
                MainActivity mainActivity6 = fragment.mainActivity;
                if (mainActivity6 != null) {
                    try {
                        AccountApi accountApi3 = mainActivity6.networkExecutors;
                        // The user types a 1-based position, so typing 3 sends newIndex 2, while
                        // value is already the zero-based old index.
                        int parseInt = Integer.parseInt(input4.getText().toString()) - 1;
                        Audience audience = ManageCustomSkinsFragment.skinKind;
                        HashMap hashMap = new HashMap<>();
                        hashMap.put("oldIndex", value);
                        hashMap.put("newIndex", parseInt);
                        // The skin kind comes from the fragment's static skinKind, and the same
                        // kind is used for the refresh below.
                        hashMap.put("Type", audience);
                        // MoveSkin is sent without a callback, and the skin list is requested
                        // straight after it rather than after a reply.
                        accountApi3.sendRequest("MoveSkin", hashMap, false, null);
                        fragment.mainActivity.networkExecutors.getSkinIds(ManageCustomSkinsFragment.skinKind, fragment);
                    } catch (Exception e5) {
                        AppUtils.showDialog(fragment.mainActivity, fragment.getString(R.string.ERROR), e5.getLocalizedMessage(), fragment.getString(R.string.OK), null);
                    }
                }
                break;

            default:
                // The default branch confirms a gift: the user retypes the amount and it must
                // equal value.
                PlayerFragment fragment2 = (PlayerFragment) target;
                EditText input5 = (EditText) extra;
                if (fragment2.mainActivity != null) {
                    try {
                        int parsed = Integer.parseInt(input5.getText().toString());
                        if (value != parsed) {
                            // A mismatch shows both numbers, for example "(500/50)" when 500 was
                            // expected and 50 was typed.
                            AppUtils.showDialog(fragment2.mainActivity, fragment2.getString(R.string.ERROR), fragment2.getString(R.string.Amounts_did_not_match_) + " (" + value + "/" + parsed + ")", fragment2.getString(R.string.OK), null);
                        } else {
                            // Only a matching amount starts the GIVE_PLASMA purchase for the
                            // viewed account.
                            fragment2.mainActivity.startPurchase("GIVE_PLASMA", fragment2.viewedAccountId, parsed, null);
                        }
                    } catch (Exception e6) {
                        AppUtils.showDialog(fragment2.mainActivity, fragment2.getString(R.string.ERROR), e6.getMessage(), fragment2.getString(R.string.OK), null);
                    }
                }
                break;
        }
    }
}
