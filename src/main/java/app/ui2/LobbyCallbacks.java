/*
 * Receives three kinds of network results for a ColorNameFragment and turns them into its enabled
 * flag and price, redrawing the fragment after each. Feature flags decide whether the current
 * color target is already unlocked. When it is not, the handler asks for purchase prices with a
 * fresh instance of itself, whose list result fills in the price. A text result marks the target
 * unlocked when its key matches and is in use. Each callback does nothing once the fragment has no
 * activity.
 */
package app.ui2;

import android.view.View;

import java.util.ArrayList;

import app.game.SaveEntry;
import app.network2.AccountApi;
import app.network2.FlagsListener;
import app.network2.ListCallback;
import app.network2.TextListener;

public final class LobbyCallbacks implements FlagsListener, TextListener, ListCallback {
    public final ColorNameFragment lobby;

    public LobbyCallbacks(ColorNameFragment lobby) {
        this.lobby = lobby;
    }

    @Override // app.network2.TextListener
    public final void onText(int i, String shopName, boolean isUsed) {
        int i2 = ColorNameFragment.HIGHLIGHT_COLOR;
        ColorNameFragment colorNameFragment = this.lobby;
        if (colorNameFragment.mainActivity == null) {
            return;
        }
        // Only a used entry whose key equals the current color type key unlocks; otherwise enabled
        // keeps its value.
        if (isUsed && shopName.equals(ColorNameFragment.getColorTypeKey())) {
            colorNameFragment.enabled = true;
        }
        colorNameFragment.refreshView();
    }

    @Override // app.network2.FlagsListener
    public final void onFlagsChanged(boolean multiboxActive, boolean blobColorActive, boolean blobNameActive, boolean blobGlowActive, boolean blobSpikeActive, boolean blobCustomColorActive, boolean blobPentagonActive) {
        int i = ColorNameFragment.HIGHLIGHT_COLOR;
        ColorNameFragment colorNameFragment = this.lobby;
        if (colorNameFragment.mainActivity == null) {
            return;
        }
        // Index 0 follows glow, 1 color, 2 spike, 3 and 4 multibox, 5 custom color; any other
        // index counts as locked.
        int targetIndex = androidx.fragment.app.x0_2.g(ColorNameFragment.colorTarget);
        if (targetIndex == 0) {
            colorNameFragment.enabled = blobGlowActive;
        } else if (targetIndex == 1) {
            colorNameFragment.enabled = blobColorActive;
        } else if (targetIndex != 2) {
            if (targetIndex != 3 && targetIndex != 4) {
                if (targetIndex == 5) {
                    colorNameFragment.enabled = blobCustomColorActive;
                } else {
                    colorNameFragment.enabled = false;
                }
            } else {
                colorNameFragment.enabled = multiboxActive;
            }
        } else {
            colorNameFragment.enabled = blobSpikeActive;
        }
        // Locked: the loading text stays shown until onList finds this target's price.
        if (!colorNameFragment.enabled) {
            AccountApi networkExecutors = colorNameFragment.mainActivity.networkExecutors;
            networkExecutors.getPurchasePrices(false, new LobbyCallbacks(colorNameFragment));
            return;
        }
        colorNameFragment.loadingText.setVisibility(View.GONE);
        colorNameFragment.refreshView();
    }

    @Override // app.network2.ListCallback
    public final void onList(ArrayList<SaveEntry> items) {
        int i = ColorNameFragment.HIGHLIGHT_COLOR;
        if (this.lobby.mainActivity == null) {
            return;
        }
        for (SaveEntry saveEntry : items) {
            // The matching entry's level becomes the price; with no match the loading text stays
            // shown and the price is unchanged.
            if (saveEntry.name.equals(ColorNameFragment.getColorTypeKey())) {
                int i2 = saveEntry.level;
                ColorNameFragment colorNameFragment = this.lobby;
                colorNameFragment.price = i2;
                colorNameFragment.loadingText.setVisibility(View.GONE);
                colorNameFragment.refreshView();
            }
        }
    }
}
