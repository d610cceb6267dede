/*
 * Handles clicks on the blob color screen, with the mode given at construction picking one of
 * three actions on the shared BlobColorFragment. Mode 0 saves the chosen color to the server when
 * the fragment is owned and then leaves the screen. Mode 1 opens a dialog to buy the color or get
 * plasma, priced from the fragment. Any other mode flips the square preview flag and redraws. The
 * color, its enabled state and the color mode are read from BlobColorFragment statics, so they
 * must be set before the click.
 */
package app.ui2;

import android.app.AlertDialog;
import android.view.View;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;

import app.network2.AccountApi;
import app.ui.UiUtils;
import software.torrozo.nebulous.R;

public final class ButtonClickListener implements View.OnClickListener {
    public final BlobColorFragment fragment;
    public final int mode;

    public ButtonClickListener(BlobColorFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int mode = this.mode;
        BlobColorFragment fragment = this.fragment;
        switch (mode) {
            case 0:
                // Only an owned color is sent; when it is not owned the screen still closes below
                // and nothing is saved.
                if (fragment.owned) {
                    byte b = BlobColorFragment.colorMode;
                    // Color mode 1 writes the player profile background and 2 the clan one; any
                    // other mode, such as 0, sends no request.
                    if (b == 1) {
                        AccountApi networkExecutors = fragment.mainActivity.networkExecutors;
                        boolean colorEnabled = BlobColorFragment.savedEnabled;
                        int color = BlobColorFragment.selectedColor;
                        HashMap hashMapNewEmptyMap = app.ui.UiUtils.newEmptyMap(networkExecutors);
                        hashMapNewEmptyMap.put("colorEnabled", Boolean.valueOf(colorEnabled));
                        hashMapNewEmptyMap.put("color", Integer.valueOf(color));
                        // No callback is passed, and the back press below runs right after the
                        // send.
                        networkExecutors.sendRequest("SetPlayerProfileBackgroundColor", hashMapNewEmptyMap, false, null);
                    } else if (b == 2) {
                        AccountApi networkExecutors2 = fragment.mainActivity.networkExecutors;
                        boolean colorEnabled2 = BlobColorFragment.savedEnabled;
                        int color2 = BlobColorFragment.selectedColor;
                        HashMap hashMapNewEmptyMap2 = app.ui.UiUtils.newEmptyMap(networkExecutors2);
                        hashMapNewEmptyMap2.put("colorEnabled", Boolean.valueOf(colorEnabled2));
                        hashMapNewEmptyMap2.put("color", Integer.valueOf(color2));
                        networkExecutors2.sendRequest("SetClanProfileBackgroundColor", hashMapNewEmptyMap2, false, null);
                    }
                }
                fragment.mainActivity.onBackPressed();
                return;
            case 1:
                long plasma = fragment.mainActivity.accountPlasma.get();
                int price = fragment.price;
                // Enough unless the balance is below a positive price: balance 50 with price 100
                // is not enough, while any balance passes when the price is 0 or less.
                boolean zHasEnoughPlasma = !(plasma < price && price > 0);
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.mainActivity);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle(fragment.getString(zHasEnoughPlasma ? R.string.Confirm_Purchase : R.string.Not_enough_plasma_));
                StringBuilder sb = new StringBuilder();
                // Color mode 0 shows the custom blob color text; every other mode shows the enable
                // colors text.
                sb.append(fragment.getString(BlobColorFragment.colorMode == 0 ? R.string.Enable_Custom_Blob_Color : R.string.Enable_Colors));
                sb.append("\n");
                sb.append(fragment.getString(R.string.Cost_));
                sb.append(" ");
                // The price uses the device locale's number grouping, so 1500 may show as 1,500 or
                // 1.500.
                sb.append(NumberFormat.getNumberInstance(Locale.getDefault()).format(fragment.price));
                sb.append(" ");
                sb.append(fragment.getString(R.string.Plasma));
                builder.setMessage(sb.toString());
                // Listener mode 0 goes on the purchase button and 1 on the get-plasma button;
                // cancel has no listener and only dismisses.
                if (zHasEnoughPlasma) {
                    builder.setPositiveButton(fragment.getString(R.string.PURCHASE), new DialogClickListener4(fragment, 0));
                } else {
                    builder.setPositiveButton(fragment.getString(R.string.GET_PLASMA), new DialogClickListener4(fragment, 1));
                }
                builder.setNegativeButton(fragment.getString(R.string.CANCEL), null);
                builder.show();
                return;
            default:
                // Reached for any mode other than 0 and 1.
                fragment.squareMode = !fragment.squareMode;
                fragment.refreshView();
                return;
        }
    }
}
