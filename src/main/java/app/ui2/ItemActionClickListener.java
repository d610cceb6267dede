/*
 * Handles button presses on one custom-skin slot in ManageCustomSkinsFragment, chosen by kind and
 * slot index. Kind 0 either asks to confirm an action on a slot that is in review or starts an
 * upload. It starts the upload by putting the upload parameters and the slot bitmap on the main
 * activity and sending command 48. Kind 1 opens a dialog to move the slot to a new position. Kinds
 * 2, 3 and any other value all call applySkin on the slot.
 */
package app.ui2;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import app.network2.ReviewStatus;
import app.ui.ConfirmDialogListener;
import app.ui3.AppUtils;
import software.torrozo.nebulous.R;

public final class ItemActionClickListener implements View.OnClickListener {
    public final int kind;
    public final ManageCustomSkinsFragment owner;
    public final int index;

    public ItemActionClickListener(ManageCustomSkinsFragment owner, int i, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.index = i;
    }

    @Override
    public void onClick(View v) {
        int kind = this.kind;
        int i = this.index;
        ManageCustomSkinsFragment owner = this.owner;

        switch (kind) {
            case 0: {
                // A slot still IN_REVIEW gets a confirmation dialog; OK goes to
                // SkinDialogClickListener with kind 1, and Cancel has no handler, so the dialog
                // just closes.
                if (owner.slotUploadStates[i] == ReviewStatus.IN_REVIEW) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(owner.mainActivity)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(owner.getString(R.string.Are_You_Sure_))
                            .setMessage(owner.getString(R.string.CANCEL))
                            .setPositiveButton(owner.getString(R.string.OK), new SkinDialogClickListener(owner, i, 1))
                            .setNegativeButton(owner.getString(R.string.CANCEL), null);
                    builder.show();
                } else {
                    // The upload parameters travel in a Bundle under fixed keys; the type, skin
                    // number and pet number come from static fields, not from this slot.
                    Bundle bd = new Bundle();
                    bd.putLong("price", owner.uploadPrice);
                    bd.putInt("index", i);
                    bd.putInt("TYPE", ManageCustomSkinsFragment.skinKind.code);
                    bd.putInt("skinNumber", ManageCustomSkinsFragment.accountSlotIndex);
                    bd.putInt("petNumber", ManageCustomSkinsFragment.clanSlotIndex);
                    bd.putDouble("limitMultiple", owner.priceMultiplier);
                    // pendingArgs and currentSkinBitmap must be in place before command 48 is
                    // sent, since they are the only way this listener hands the data over.
                    owner.mainActivity.pendingArgs = bd;
                    owner.mainActivity.currentSkinBitmap = owner.slotBitmaps[i];
                    owner.mainActivity.sendCommand((byte) 48, (byte) 0);
                }
                break;
            }

            case 1: {
                String tag = ManageCustomSkinsFragment.TAG;

                final ManageCustomSkinsFragment frag = owner;
                final int index = i;

                AlertDialog.Builder bld = new AlertDialog.Builder(frag.mainActivity);
                bld.setTitle(frag.getString(R.string.New_Position));

                EditText input = new EditText(frag.mainActivity);
                // The dialog shows the position 1-based, so slot index 0 appears as "1".
                input.setText("" + (index + 1));

                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                // Selecting the whole prefilled number means the first digit typed replaces it.
                input.setSelection(0, input.getText().toString().length());
                bld.setView(input);

                // ConfirmDialogListener kind 5 reads the typed position from input when OK is
                // pressed.
                bld.setPositiveButton(frag.getString(R.string.OK), new ConfirmDialogListener(frag, index, input, 5));
                bld.setNegativeButton(frag.getString(R.string.CANCEL), null);

                AppUtils.showDialogFocusingInput(bld, input);
                break;
            }

            case 2: {
                String tag = ManageCustomSkinsFragment.TAG;

                final ManageCustomSkinsFragment frag = owner;
                final int index = i;

                frag.applySkin(index);
                break;
            }

            case 3: {
                String tag = ManageCustomSkinsFragment.TAG;

                final ManageCustomSkinsFragment frag = owner;
                final int index = i;

                frag.applySkin(index);
                break;
            }

            default: {
                String tag = ManageCustomSkinsFragment.TAG;

                final ManageCustomSkinsFragment frag = owner;
                final int index = i;

                frag.applySkin(index);
                break;
            }
        }
    }
}
