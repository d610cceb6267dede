package app.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import software.torrozo.nebulous.R;

/**
 * The wait dialog shown while a plasma purchase is with the server (MainActivity.startPurchase);
 * the purchase answer (app.callback.MultiCallback.onText) dismisses it.
 */
public final class PurchaseDialog extends ProgressDialog {

    public PurchaseDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.Please_Wait___));
        setCancelable(false);
    }
}
