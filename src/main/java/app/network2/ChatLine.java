/*
 * Plain data holder for one chat line: sender name, text, badge, time, color and index.
 */
package app.network2;

import android.text.SpannableString;

import app.game.model.GameMode;

import java.util.Date;

public final class ChatLine {

    public SpannableString name;
    public GameMode badge;
    public SpannableString text;
    public Date time;
    public int color;
    public int index;
}
