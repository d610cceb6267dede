/*
 * Handles the OK button of a text-entry dialog, where the mode fixed at construction decides what
 * the entered text means. Modes 0 and 1 parse the text as an account number and send a clan-member
 * removal, and mode 4 parses it and sends a clan invite. Modes 2 and 3 (create and rename a clan)
 * and every other value (plasma contribution) validate the text and open a second confirmation
 * dialog, whose buttons pass the choice on to ClanNameDialogListener, ActionClickListener3 or
 * DialogButtonListener3. Each branch does nothing when the host fragment has no mainActivity.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.logging.Level;

import app.game.NameValidator;
import software.torrozo.nebulous.R;

public final class PurchaseDialogClickListener2 implements DialogInterface.OnClickListener {
    public final MyClanFragment host;
    /**
     * Modes 0 and 1 differ only in the boolean passed to removeClanMember (true for 0), and any
     * value outside 0 to 4 falls to the contribution branch.
     */
    public final int mode;
    /**
     * Read in every mode; in modes 2 and 3 its text is also rewritten and selected before
     * validation.
     */
    public final EditText input;

    public PurchaseDialogClickListener2(MyClanFragment host, EditText input, int mode) {
        this.host = host;
        this.input = input;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
            case 1: {
                boolean isKick = (mode == 0);
                if (host.mainActivity == null)
                    break;
                // Starts at -1, so a non-numeric entry leaves -1 here; the catch does not leave
                // the case, and the removal is still sent with -1.
                int memberId = -1;
                try {
                    int accountId = Integer.parseInt(input.getText().toString());
                    memberId = accountId;
                } catch (Exception ex) {
                    Level level = Level.SEVERE;
                    ex.getMessage();
                }
                host.mainActivity.networkExecutors.removeClanMember(memberId, isKick);
                break;
            }
            case 2: { // Create clan
                if (host.mainActivity == null)
                    break;
                try {
                    // Clear any earlier error, write the sanitized text back and select all of it,
                    // so the name checked and shown below is exactly what the field holds and a
                    // rejected name can be typed over.
                    input.setError(null);
                    input.setText(NameValidator.sanitize(input.getText().toString()));
                    input.setSelection(0, input.getText().toString().length());
                    String clanName = input.getText().toString();
                    // An invalid name gets both a toast and a field error, and the break leaves
                    // the switch before any dialog is built.
                    if (!NameValidator.isValid(clanName)) {
                        host.mainActivity.showToastMessage(0, host.getString(R.string.Name_Invalid_));
                        input.setError(host.getString(R.string.Name_Invalid_));
                        break;
                    }
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(host.mainActivity);
                    alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                    // Affordable when the balance covers the price or the price is zero or
                    // negative; e.g. a price of 500 against 300 plasma gives false, so the title
                    // reads Not enough plasma and the positive button becomes GET_PLASMA.
                    boolean canAfford = (host.mainActivity.accountPlasma.get() >= host.createPrice) || (host.createPrice <= 0L);
                    alertDialog.setTitle(canAfford ? host.getString(R.string.Confirm_Purchase) : host.getString(R.string.Not_enough_plasma_));
                    // Two-line message: the action and name, then the price grouped for the
                    // default locale, e.g. 1500000 shown as 1,500,000 in an English locale.
                    String costText = host.getString(R.string.CREATE_CLAN) + " " + clanName + "\n"
                            + host.getString(R.string.Cost_) + " " + NumberFormat.getNumberInstance(Locale.getDefault()).format(host.createPrice) + " "
                            + host.getString(R.string.Plasma);
                    alertDialog.setMessage(costText);
                    if (canAfford) {
                        // The third argument tells ClanNameDialogListener which purchase to make:
                        // 0 here for create, 1 in the rename branch.
                        alertDialog.setPositiveButton(host.getString(R.string.PURCHASE), new ClanNameDialogListener(host, clanName, 0));
                    } else {
                        alertDialog.setPositiveButton(host.getString(R.string.GET_PLASMA), new DialogButtonListener3(host, 1));
                    }
                    alertDialog.setNegativeButton(host.getString(R.string.CANCEL), null);
                    alertDialog.show();
                } catch (Exception ex) {
                    Level level = Level.SEVERE;
                    ex.getMessage();
                }
                break;
            }
            case 3: { // Rename clan
                if (host.mainActivity == null)
                    break;
                try {
                    input.setError(null);
                    input.setText(NameValidator.sanitize(input.getText().toString()));
                    input.setSelection(0, input.getText().toString().length());
                    String clanName = input.getText().toString();
                    if (!NameValidator.isValid(clanName)) {
                        host.mainActivity.showToastMessage(0, host.getString(R.string.Name_Invalid_) + " (" + clanName + ")");
                        input.setError(host.getString(R.string.Name_Invalid_));
                        break;
                    }
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(host.mainActivity);
                    alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                    // Rename has no balance check: the title is always Confirm_Purchase and the
                    // positive button always purchases, priced from host.renamePrice.
                    alertDialog.setTitle(host.getString(R.string.Confirm_Purchase));
                    String costText = host.getString(R.string.SET_NAME) + " " + clanName + "\n"
                            + host.getString(R.string.Cost_) + " " + NumberFormat.getNumberInstance(Locale.getDefault()).format(host.renamePrice) + " "
                            + host.getString(R.string.Clan) + " " + host.getString(R.string.Plasma);
                    alertDialog.setMessage(costText);
                    alertDialog.setPositiveButton(host.getString(R.string.PURCHASE), new ClanNameDialogListener(host, clanName, 1));
                    alertDialog.setNegativeButton(host.getString(R.string.CANCEL), null);
                    alertDialog.show();
                } catch (Exception ex) {
                    Level level = Level.SEVERE;
                    ex.getMessage();
                }
                break;
            }
            case 4: {
                if (host.mainActivity == null)
                    break;
                try {
                    // A non-numeric entry throws here and is caught, so no invite is sent.
                    int accountId = Integer.parseInt(input.getText().toString());
                    host.mainActivity.networkExecutors.sendClanInvite(accountId);
                } catch (Exception ex) {
                    Level level = Level.SEVERE;
                    ex.getMessage();
                }
                break;
            }
            default: { // Contribute plasma
                if (host.mainActivity == null)
                    break;
                try {
                    int plasma = Integer.parseInt(input.getText().toString());
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(host.mainActivity);
                    alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                    // Compares the typed amount with the current balance; e.g. 0 or a negative
                    // amount always counts as affordable, while 1000 against a balance of 999 does
                    // not.
                    boolean canAfford = (host.mainActivity.accountPlasma.get() >= plasma) || (plasma <= 0);
                    alertDialog.setTitle(canAfford ? host.getString(R.string.Confirm_Purchase) : host.getString(R.string.Not_enough_plasma_));
                    String costText = host.getString(R.string.contribution_warning) + "\n"
                            + host.getString(R.string.Cost_) + " " + NumberFormat.getNumberInstance(Locale.getDefault()).format(plasma) + " "
                            + host.getString(R.string.Plasma);
                    alertDialog.setMessage(costText);
                    if (canAfford) {
                        // The confirmed amount is carried into ActionClickListener3; the shortfall
                        // path passes 2 to DialogButtonListener3, where clan creation passes 1.
                        alertDialog.setPositiveButton(host.getString(R.string.PURCHASE), new ActionClickListener3(host, plasma, 0));
                    } else {
                        alertDialog.setPositiveButton(host.getString(R.string.GET_PLASMA), new DialogButtonListener3(host, 2));
                    }
                    alertDialog.setNegativeButton(host.getString(R.string.CANCEL), null);
                    alertDialog.show();
                } catch (Exception ex) {
                    Level level = Level.SEVERE;
                    ex.getMessage();
                }
                break;
            }
        }
    }
}
