package com.facebook.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.activity.k_2;

import app.ui2.LanBluetoothFragment;

/**
 * Broadcast receiver of a screen; kind says which. Kind 10: the Bluetooth screen's discovery
 * broadcasts (device found, discovery started or finished), handled on the UI thread by k_2 kind 28.
 */
public final class d_2 extends BroadcastReceiver {
    public final Object b;
    public final int kind;

    public d_2(Object b, int kind) {
        this.b = b;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (kind == 10 && ((LanBluetoothFragment) b).mainActivity != null)
            ((LanBluetoothFragment) b).mainActivity.runOnUiThread(new k_2(28, this, intent));
    }
}
