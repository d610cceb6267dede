/*
 * Handles a dialog's confirming click for nine numbered actions and a default one. Each branch
 * casts owner, value and extra to the types that mode expects, so a caller that passes mismatched
 * objects gets a ClassCastException here. Branches that parse typed numbers catch the failure and
 * show its message in an error dialog. Several fragment-based branches stop silently when their
 * fragment has no mainActivity.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

import java.util.logging.Level;

import app.game.Difficulty;
import app.game.ItemKind2;
import app.game.NameValidator;
import app.game.Rarity;
import app.game.Request;
import app.game.ShopItem;
import app.network2.Audience;
import app.network2.ClanState;
import app.network2.ItemCategory;
import app.ui2.AccountFragment;
import app.ui2.AvatarFragment;
import app.ui2.BuyPackFragment;
import app.ui2.BuyPlasmaBoostFragment;
import app.ui2.PlayerFragment;
import app.ui2.BaseFragment2;
import app.ui3.AppUtils;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

/**
 * Dialog click handler shared by several screens; {@link #mode} selects the action
 * and the other fields hold the objects that action works on.
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {

    /**
     * Any value other than 0 to 8 falls through to the default branch, which sends a challenge.
     */
    public final int mode;
    public final Object owner;
    public final Object value;
    public final Object extra;

    public DialogActionListener(Object owner, Object value, Object extra, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.value = value;
        this.extra = extra;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                final PlasmaAdapter a = (PlasmaAdapter) owner;
                final String productId = (String) value;
                final EditText input = (EditText) extra;
                try {
                    // The typed amount and the product id start the purchase flow. Non-numeric
                    // text makes parseInt throw, and that message, like any failure from the flow
                    // itself, is shown in an error dialog.
                    a.activity.analyticsHelper.launchPurchaseFlow(Integer.parseInt(input.getText().toString()), productId);
                } catch (Exception ex) {
                    AppUtils.showDialog(a.activity, a.activity.getString(R.string.ERROR), ex.getMessage(), a.activity.getString(R.string.OK), null);
                }
                return;
            }
            case 1: {
                final PlayerAdapter a = (PlayerAdapter) owner;
                final Request request = (Request) value;
                final ImageButton ibKick = (ImageButton) extra;
                String codeText;
                {
                    // The kick goes out as a lobby chat line, "!kick " followed by the request's
                    // code, sent under the player's own alias, alias font and alias bytes.
                    codeText = "!kick " + request.code;
                    a.activity.gameServer.sendLobbyChat(codeText, a.activity.playerSettings.playerAlias, a.activity.playerSettings.playerAliasFont,
                            a.activity.playerSettings.getAliasBytes(), false);
                }
                // Disabling the row's kick button right after sending stops the same button from
                // firing the command again.
                ibKick.setEnabled(false);
                return;
            }
            case 2: {
                final AccountFragment a = (AccountFragment) owner;
                final EditText etInput = (EditText) extra;
                final String requiredText = (String) value;
                if (a.mainActivity == null)
                    return;

                // The account is deleted only when the typed text matches the required phrase
                // exactly, case included. Any other text leaves the account alone and shows a
                // dialog telling the user which phrase to type.
                if (etInput.getText().toString().equals(requiredText)) {
                    a.mainActivity.networkExecutors.sendRequest("DeleteAccount", null, true, null);
                    a.signOut(true);
                } else {
                    AppUtils.showDialog(a.mainActivity, a.getString(R.string.ERROR), a.getString(R.string.Type) + " " + requiredText, a.getString(R.string.OK), null);
                }
                return;
            }
            case 3: {
                final AvatarFragment a = (AvatarFragment) owner;
                final EditText etNick = (EditText) extra;
                final ItemKind2 itemKind2 = (ItemKind2) value;
                final ItemCategory category = AvatarFragment.pendingCategory;
                if (a.mainActivity == null)
                    return;
                try {
                    etNick.setError(null);
                    // The sanitized name is written back and fully selected before validation, so
                    // the field shows exactly the text being checked.
                    etNick.setText(NameValidator.sanitize(etNick.getText().toString()));
                    etNick.setSelection(0, etNick.getText().toString().length());
                    String name = etNick.getText().toString();
                    if (!NameValidator.isValid(name)) {
                        a.mainActivity.showToastMessage(0, a.getString(R.string.Name_Invalid_));
                        etNick.setError(a.getString(R.string.Name_Invalid_));
                    } else {
                        // A valid name is stored in petNames at the index given by the item kind's
                        // code. An index outside the array throws, and the catch below handles it.
                        a.mainActivity.playerSettings.petNames[itemKind2.code] = name;
                    }
                } catch (Exception e)

                {
                    // An exception here ends the action without storing the name and without any
                    // further message.
                    Level level = Level.SEVERE;
                    e.getMessage();
                }

                return;
            }
            case 4: {
                final AvatarFragment a = (AvatarFragment) owner;
                final Audience u = (Audience) value;
                final ClanState clanState = (ClanState) extra;
                final ItemCategory category = AvatarFragment.pendingCategory;
                if (a.mainActivity == null)
                    return;
                String s;
                // Only code 0, 2 and 4 have a purchase kind. Any other code still starts a
                // purchase, with "UNKNOWN".
                switch (u.code) {
                    case 0:
                        s = "BUY_COMMUNITY_SKIN";
                        break;

                    case 2:
                        s = "BUY_COMMUNITY_PET";
                        break;

                    case 4:
                        s = "BUY_COMMUNITY_PARTICLE";
                        break;
                    default:
                        s = "UNKNOWN";
                        break;
                }
                // Worked example: audience code 2 selects BUY_COMMUNITY_PET, which is passed with
                // the clan's id and rank to startPurchase.
                a.mainActivity.startPurchase(s, clanState.clan.id, clanState.rank, a);
                return;
            }

            case 5: {
                final AvatarFragment a = (AvatarFragment) owner;
                final ClanState clanState = (ClanState) value;
                final ItemCategory category = (ItemCategory) extra;
                final ItemCategory category2 = AvatarFragment.pendingCategory;
                // This branch does not check mainActivity. It only opens the trial dialog, with a
                // follow-up listener built from the clan state and the category in extra.
                a.showTrialDialog(new androidx.emoji2.text.l_2(a, clanState, category, 5));
                return;
            }
            case 6: {
                final AvatarFragment a = (AvatarFragment) owner;
                final ShopItem avatar = (ShopItem) value;
                Integer price = (Integer) extra;
                final ItemCategory category = AvatarFragment.pendingCategory;
                if (a.mainActivity == null)
                    return;

                // The avatar's id and the Integer price taken from extra start an AVATAR purchase,
                // with the fragment passed as the last argument.
                a.mainActivity.startPurchase("AVATAR", avatar.id, price, a);
                return;
            }
            case 7: {
                final BuyPackFragment a = (BuyPackFragment) owner;
                final Rarity rarity = (Rarity) value;
                final EditText input = (EditText) extra;
                try {
                    // Unlike mode 0, the whole action is skipped when mainActivity is null.
                    // Unparseable input is caught and reported the same way.
                    if (a.mainActivity != null)
                        a.mainActivity.onGameOverUi(rarity, Integer.parseInt(input.getText().toString()));
                } catch (Exception ex) {
                    AppUtils.showDialog(a.mainActivity, a.mainActivity.getString(R.string.ERROR), ex.getMessage(), a.mainActivity.getString(R.string.OK), null);
                }
                return;
            }
            case 8: {
                final BuyPlasmaBoostFragment a = (BuyPlasmaBoostFragment) owner;
                final String productId = (String) value;
                final EditText input = (EditText) extra;
                try {
                    if (a.mainActivity != null) {
                        // This is mode 0's plasma purchase, with the fragment's activity in place
                        // of the adapter's.
                        a.mainActivity.analyticsHelper.launchPurchaseFlow(Integer.parseInt(input.getText().toString()), productId);
                    }
                } catch (Exception ex) {
                    AppUtils.showDialog(a.mainActivity, a.mainActivity.getString(R.string.ERROR), ex.getMessage(), a.mainActivity.getString(R.string.OK), null);
                }
                return;
            }
            default: {
                final PlayerFragment a = (PlayerFragment) owner;
                final CheckBox finalWs = (CheckBox) value;
                final CheckBox finalMini = (CheckBox) extra;
                if (a.mainActivity == null)
                    return;
                // The viewed account is recorded as the challenger before the request is sent. The
                // two checkboxes' current states travel as the final two flags, alongside the
                // player's mayhem and split settings.
                a.mainActivity.challengerAccountId = a.viewedAccountId;
                a.mainActivity.gameServer.sendState(Difficulty.groupTwoFirst, a.viewedAccountId, a.mainActivity.playerSettings.mayhem, a.mainActivity.playerSettings.splitPreference, finalWs.isChecked(), finalMini.isChecked());
            }
        }
    }

    /**
     * Takes the same four values in a different order. It accepts only a fragment owner and an
     * EditText extra, and stores them in the same fields the other constructor uses.
     */
    public DialogActionListener(BaseFragment2 owner, EditText extra, Object value, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.extra = extra;
        this.value = value;
    }
}
