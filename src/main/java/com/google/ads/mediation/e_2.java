package com.google.ads.mediation;

import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import app.ui2.GameMenuFragment;
import app.ui2.LobbyBrowserFragment;

/**
 * Banner listener of a screen by kind: 2 the game menu, 3 the lobby browser. A loaded banner is
 * put into the screen's ad container; a banner that fails hides the container.
 */
public final class e_2 extends AdListener {
    public final int kind;
    public final Object owner;
    public final AdView banner;

    public e_2(int kind, Object owner, AdView banner) {
        this.kind = kind;
        this.owner = owner;
        this.banner = banner;
    }

    public final FrameLayout container() {
        return kind == 2 ? ((GameMenuFragment) owner).adContainer : ((LobbyBrowserFragment) owner).adContainer;
    }

    @Override
    public final void onAdLoaded() {
        FrameLayout container = container();
        if (container == null)
            return;
        container.removeAllViews();
        container.addView(banner);
        container.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        FrameLayout container = container();
        if (container != null)
            container.setVisibility(View.GONE);
    }
}
