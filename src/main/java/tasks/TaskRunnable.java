package tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import java.util.concurrent.ConcurrentHashMap;

import app.ui.AvatarGridAdapter;
import app.ui.AvatarViewKey;
import app.ui.ItemViewKey;
import app.ui.ItemViewPair;
import app.ui.TimedViewKey;
import app.ui3.AppUtils;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

/**
 * Loads the image of one avatar-grid cell off the UI thread (AvatarGridAdapter.getView): kind 26 a skin,
 * 27 a community skin, 28 an eject skin, 29 a halo. The image is set only if the cell still shows the
 * same item, checked again on the UI thread, because grid cells are recycled while images load.
 */
public final class TaskRunnable implements Runnable {

    public final int kind;
    public final AvatarGridAdapter adapter;
    public final Object key;

    public TaskRunnable(int kind, AvatarGridAdapter adapter, Object key) {
        this.kind = kind;
        this.adapter = adapter;
        this.key = key;
    }

    @Override
    public void run() {
        MainActivity activity = adapter.activity;
        switch (kind) {
            case 26: {
                AvatarViewKey load = (AvatarViewKey) key;
                if (adapter.shopItemViews.get(load.view) == load.avatar)
                    bind(adapter.shopItemViews, load.view, load.avatar, BitmapFactory.decodeResource(activity.getResources(), AppUtils.getBackgroundResId(load.avatar.cosmetic), MainActivity.decodeOptions));
                return;
            }
            case 27: {
                TimedViewKey load = (TimedViewKey) key;
                // Community entries after the first page wait a moment, so fast scrolling does not
                // bind every cell it passes.
                try {
                    Thread.sleep(load.time);
                } catch (InterruptedException e) {
                    return;
                }
                if (adapter.clanViews.get(load.view) == load.item && load.item.clan != null)
                    bind(adapter.clanViews, load.view, load.item, load.item.clan.bitmap);
                return;
            }
            case 28: {
                ItemViewKey load = (ItemViewKey) key;
                if (adapter.cellViews.get(load.view) == load.item)
                    bind(adapter.cellViews, load.view, load.item, BitmapFactory.decodeResource(activity.getResources(), AppUtils.getEjectResId(load.item), MainActivity.decodeOptions));
                return;
            }
            default: {
                ItemViewPair load = (ItemViewPair) key;
                if (adapter.waveViews.get(load.view) == load.player)
                    bind(adapter.waveViews, load.view, load.player, BitmapFactory.decodeResource(activity.getResources(), AppUtils.getHaloResId(load.player), MainActivity.decodeOptions));
                return;
            }
        }
    }

    private void bind(ConcurrentHashMap boundViews, View view, Object item, Bitmap bitmap) {
        if (bitmap == null)
            return;
        adapter.activity.runOnUiThread(() -> {
            if (boundViews.get(view) == item)
                ((ImageView) view.findViewById(R.id.ivAvatar)).setImageBitmap(bitmap);
        });
    }
}
