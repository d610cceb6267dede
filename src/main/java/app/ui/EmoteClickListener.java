/*
 * Click handler for one PlayerAdapter row. It flips the activity's map flag for the row request's
 * tag, then calls bindSkin to rebind that row's image and select button with the same request.
 */
package app.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import app.game.Request;

public final class EmoteClickListener implements View.OnClickListener {
    public final PlayerAdapter holder;
    public final Request emote;
    public final ImageView emoteImage;
    public final ImageButton selectButton;

    public EmoteClickListener(PlayerAdapter emoteHolder, Request emote, ImageView emoteImage, ImageButton selectButton) {
        this.holder = emoteHolder;
        this.emote = emote;
        this.emoteImage = emoteImage;
        this.selectButton = selectButton;
    }

    @Override
    public final void onClick(View view) {
        this.holder.activity.toggleMapFlag(this.emote.tag);
        this.holder.bindSkin(this.emote, this.emoteImage, this.selectButton);
    }
}
