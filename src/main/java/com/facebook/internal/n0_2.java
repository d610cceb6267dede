package com.facebook.internal;

import android.content.DialogInterface;

import app.ui2.ShopFragment;

/**
 * Cancel listener of a screen's dialog; kind says which. Kind 1: the shop's apply-purchase dialog
 * was dismissed, so the remove-ads button (disabled when it was pressed) works again.
 */
public final class n0_2 implements DialogInterface.OnCancelListener {
    public final Object owner;
    public final int kind;

    public n0_2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (kind == 1)
            ((ShopFragment) owner).removeAdsButton.setEnabled(true);
    }
}
