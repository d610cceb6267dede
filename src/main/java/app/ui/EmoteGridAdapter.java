/*
 * Supplies a paged grid of the 94 built-in emotes, numbered 1 to 94, showing at most 30 from the
 * current offset. resetOrder rebuilds the display order with SortComparator. toggleFavorite flips
 * an emote's favourite flag in the player settings, then rebuilds the order and refreshes. Each
 * cell shows a favourite marker and either a custom bitmap, for emotes 80 and 88 when the player
 * has set one, or the bundled drawable. It also wires tap and long-press handlers carrying the
 * emote number.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.logging.Level;

import app.network2.PlayerSettings;
import app.ui3.AppUtils;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

public final class EmoteGridAdapter extends BaseAdapter {
    public final MainActivity activity;
    public int offset;
    /**
     * order[i] holds the emote number shown at position i. Numbers start at 1, so emote k's
     * drawable is emoteIds[k - 1].
     */
    public Integer[] order = new Integer[94];

    public EmoteGridAdapter(MainActivity mainActivity) {
        this.activity = mainActivity;
        this.resetOrder();
    }

    public final void resetOrder() {
        this.order = new Integer[94];
        // The array is filled with 1 to 94 before sorting, so the sort only permutes these numbers
        // and each appears once.
        for (int i = 0; i < this.order.length; ++i) {
            this.order[i] = i + 1;
        }
        Arrays.sort(this.order, 0, this.order.length, new SortComparator(this, 0));
    }

    @Override
    public final int getCount() {
        // Pages hold up to 30 emotes: offset 0 gives 30, offset 90 gives 4, and an offset of 94 or
        // more gives 0 or less.
        return Math.min(94 - this.offset, 30);
    }

    @Override
    public final Object getItem(int n) {
        return n;
    }

    @Override
    public final long getItemId(int n) {
        return n;
    }

    @Override
    public final View getView(int n, View view, ViewGroup viewGroup) {
        MainActivity mainActivity = this.activity;
        if (view == null) {
            view = ((LayoutInflater)mainActivity.getSystemService("layout_inflater")).inflate(R.layout.item_selectable_emote, viewGroup, false);
        }
        int emote;
        try {
            emote = this.order[this.offset + n];
        }
        catch (Exception exception) {
            Level level = Level.SEVERE;
            exception.getMessage();
            emote = 1;
        }
        ImageButton imageButton = (ImageButton)view.findViewById(R.id.ibEmote);
        ImageView favoriteView = (ImageView)view.findViewById(R.id.ivFav);
        // This is set on every bind because the view may be recycled.
        favoriteView.setVisibility(mainActivity.playerSettings.favoriteEmotes.contains(Integer.valueOf(emote)) ? View.VISIBLE : View.GONE);
        PlayerSettings playerSettings = mainActivity.playerSettings;
        int n3 = playerSettings.customEmoteId;
        int n4 = playerSettings.customEmoteId2;
        // A zero custom id means none is set, so emote 80 falls through to its bundled image. The
        // BitmapLoadCallback holding this button is passed to getBitmap. While getBitmap returns
        // null, the cell shows a gallery icon on an orange background.
        if (emote == 80 && n3 != 0) {
            Bitmap bitmap = mainActivity.bitmapCache.getBitmap(n3, new BitmapLoadCallback(this, imageButton, 0));
            if (bitmap != null) {
                imageButton.setImageBitmap(bitmap);
                imageButton.setBackgroundResource(R.drawable.button_menu_green);
            } else {
                imageButton.setImageResource(android.R.drawable.ic_menu_gallery);
                imageButton.setBackgroundResource(R.drawable.button_menu_default_orange);
            }
        } else if (emote == 88 && n4 != 0) {
            Bitmap bitmap = mainActivity.bitmapCache.getBitmap(n4, new BitmapLoadCallback(this, imageButton, 1));
            if (bitmap != null) {
                imageButton.setImageBitmap(bitmap);
                imageButton.setBackgroundResource(R.drawable.button_menu_green);
            } else {
                imageButton.setImageResource(android.R.drawable.ic_menu_gallery);
                imageButton.setBackgroundResource(R.drawable.button_menu_default_orange);
            }
        } else {
            imageButton.setBackgroundResource(R.drawable.button_menu);
            imageButton.setImageBitmap(BitmapFactory.decodeResource(mainActivity.getResources(), AppUtils.emoteIds[emote - 1], MainActivity.largeDecodeOptions));
        }
        imageButton.setOnClickListener(new TabClickListener(this, emote, 0));
        imageButton.setOnLongClickListener(new SkinLongClickListener(this, emote, 0));
        return view;
    }

    public final void toggleFavorite(int n) {
        MainActivity mainActivity = this.activity;
        PlayerSettings playerSettings = mainActivity.playerSettings;
        PlayerSettings playerSettings2 = mainActivity.playerSettings;
        if (playerSettings.favoriteEmotes.contains(n)) {
            playerSettings2.favoriteEmotes.remove(Integer.valueOf(n));
        } else {
            playerSettings2.favoriteEmotes.add(n);
        }
        this.resetOrder();
        this.notifyDataSetChanged();
    }
}
