/*
 * Handles the confirm button of an entry dialog on the account screen, in one of two modes fixed
 * at construction. Mode 0 cleans the typed name with NameValidator and rejects an invalid one with
 * a toast and a field error. A valid name gets a confirmation dialog whose positive button buys it
 * through DialogClickListener 5 when plasma covers the price, or otherwise leads to getting
 * plasma. Any other mode reads the field as a numeric id and sends a friend request for it.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import java.util.logging.Level;

import app.game.NameValidator;
import software.torrozo.nebulous.R;
import app.ui.DialogClickListener;

public final class NameConfirmListener implements DialogInterface.OnClickListener 
{
    public final EditText txtName;
    public final int mode;
    public final AccountFragment owner;

    public NameConfirmListener(final AccountFragment owner, EditText txtName, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.txtName = txtName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) 
    {
        final AccountFragment frag = owner;

        EditText txtName = this.txtName;
        switch (mode) {
            case 0:
                if(frag.mainActivity == null)
                {
                    return;
                }

                try
                {
                    txtName.setError(null);
                    // The cleaned text is written back into the field before it is checked, so the
                    // name that is validated, shown in the dialog and bought is the sanitized one;
                    // the selection then covers all of it.
                    txtName.setText(NameValidator.sanitize(txtName.getText().toString()));
                    txtName.setSelection(0, txtName.getText().toString().length());

                    String name = txtName.getText().toString();

                    if (!NameValidator.isValid(name)) 
                    {
                        frag.mainActivity.showToastMessage(0, frag.getString(R.string.Name_Invalid_) + " (" + name + ")");
                        txtName.setError(frag.getString(R.string.Name_Invalid_));
                        return;
                    }

                    // Example: with 120 plasma and a price of 100 the purchase button is offered,
                    // and with 80 the plasma button is. A price of 0 or below counts as affordable
                    // whatever the balance.
                    boolean enoughFunds = (frag.mainActivity.accountPlasma.get() >= frag.plasma || frag.plasma <= 0);
                    AlertDialog.Builder dialog2 = new AlertDialog.Builder(frag.mainActivity);
                    dialog2.setIcon(android.R.drawable.ic_dialog_alert);
                    dialog2.setTitle(enoughFunds ? frag.getString(R.string.Confirm_Purchase) : frag.getString(R.string.Not_enough_plasma_));
                    // The cost shown comes from the setNamePriceText label (price and unit), not from frag.plasma.
                    dialog2.setMessage(frag.getString(R.string.SET_NAME) + " " + name + "\n" + frag.getString(R.string.Cost_) + " " + frag.setNamePriceText.getText());
                    if (enoughFunds)
                        dialog2.setPositiveButton(frag.getString(R.string.PURCHASE), new DialogClickListener(5, frag, name));
                    else
                        dialog2.setPositiveButton(frag.getString(R.string.GET_PLASMA), new SettingsDialogListener(frag, 4));
                    dialog2.setNegativeButton(frag.getString(R.string.CANCEL), null);
                    dialog2.show();
                }
                catch (Exception e) {
                    Level level = Level.SEVERE;
                    e.getMessage();
                }
                break;
            default:
                if (frag.mainActivity != null) {
                    try {
                        // Text that is not a whole number makes parseInt throw, the catch below
                        // absorbs it, and no request is sent.
                        frag.mainActivity.networkExecutors.addFriend(Integer.parseInt(txtName.getText().toString()));
                    } catch (Exception e) {
                        Level level = Level.SEVERE;
                        e.getMessage();
                    }
                }
                break;
        }
    }
}
