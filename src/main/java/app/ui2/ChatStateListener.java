/*
 * Updates a BlobColorFragment's ownership and price as server replies arrive. A flags reply sets
 * owned from the flag matching colorMode; when not owned it requests purchase prices with a new
 * listener on the same screen, whose onList takes the price from the entry matching the colour key
 * and hides the loading text. A text reply marks the colour owned only when flagged and matching
 * the key. Every path that changes state ends with refreshView.
 */
package app.ui2;

import android.view.View;

import java.util.ArrayList;

import app.game.SaveEntry;
import app.network2.FlagsListener;
import app.network2.ListCallback;
import app.network2.TextListener;
import software.torrozo.nebulous.application.MainActivity;

/**
 * Receives the replies to BlobColorFragment's text, flag and verified-colour queries.
 */
public final class ChatStateListener implements TextListener, ListCallback, FlagsListener {

    public final BlobColorFragment screen;

    public ChatStateListener(final BlobColorFragment s) {
        screen = s;
    }

    @Override
    public void onText(final int team, final String text, final boolean blobOwned) {
        if (screen.mainActivity == null)
            return;

        // A reply for another key or without the owned flag leaves owned as it was and only
        // redraws.
        if (blobOwned && text.equals(BlobColorFragment.getBlobColorKey())) {
            screen.owned = true;
            screen.refreshView();
        } else {
            screen.refreshView();
        }
    }

    @Override
    public void onFlagsChanged(final boolean isElite, final boolean isModerator, final boolean isDeveloper, final boolean isProgrammer,
                               final boolean isContentCreator, final boolean isMusician, final boolean isBetaTester) {
        MainActivity main = screen.mainActivity;
        if (main == null)
            return;

        // A colorMode outside 0 to 2 leaves owned unchanged, so an earlier value decides the
        // branch below.
        switch (BlobColorFragment.colorMode) {
            case 0:
                screen.owned = isDeveloper;
                break;
            case 1:
                screen.owned = isContentCreator;
                break;
            case 2:
                screen.owned = isBetaTester;
                break;
        }

        if (!screen.owned) {
            // A fresh listener on the same screen receives the price list through onList.
            main.networkExecutors.getPurchasePrices(false, new ChatStateListener(screen));
        } else {
            screen.loadingText.setVisibility(View.GONE);
            screen.refreshView();
        }
    }

    @Override
    public void onList(final ArrayList<SaveEntry> values) {
        // If no entry matches, the loading text stays visible and nothing redraws; several matches
        // each overwrite the price, so the last one wins.
        for (SaveEntry se : values)
            if (se.name.equals(BlobColorFragment.getBlobColorKey())) {
                screen.price = se.level;
                screen.loadingText.setVisibility(View.GONE);
                screen.refreshView();
            }
    }
}
