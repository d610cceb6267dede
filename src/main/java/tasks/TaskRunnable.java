package tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import java.util.concurrent.ConcurrentHashMap;

import app.avatar.AvatarBindTask2;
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
 * same item, checked again on the UI thread, because grid cells are recycled while images load. A halo
 * goes to AvatarBindTask2 kind 3, which also sets the cell's lock and requirement.
 */
public final class TaskRunnable implements Runnable {

    public final int kind;
    public final AvatarGridAdapter owner;
    public final Object key;

    public TaskRunnable(int kind, AvatarGridAdapter owner, Object key) {
        this.kind = kind;
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void run() {
        MainActivity activity = owner.activity;
        switch (kind) {
            case 26: {
                AvatarViewKey load = (AvatarViewKey) key;
                if (owner.shopItemViews.get(load.view) == load.avatar)
                    bind(owner.shopItemViews, load.view, load.avatar, BitmapFactory.decodeResource(activity.getResources(), AppUtils.getBackgroundResId(load.avatar.cosmetic), MainActivity.decodeOptions));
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
                if (owner.clanViews.get(load.view) == load.item && load.item.clan != null)
                    bind(owner.clanViews, load.view, load.item, load.item.clan.bitmap);
                return;
            }
            case 28: {
                ItemViewKey load = (ItemViewKey) key;
                if (owner.cellViews.get(load.view) == load.item)
                    bind(owner.cellViews, load.view, load.item, BitmapFactory.decodeResource(activity.getResources(), AppUtils.getEjectResId(load.item), MainActivity.decodeOptions));
                return;
            }
            default: {
                ItemViewPair load = (ItemViewPair) key;
                if (owner.waveViews.get(load.view) == load.player) {
                    Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), AppUtils.getHaloResId(load.player), MainActivity.decodeOptions);
                    if (bitmap != null && owner.waveViews.get(load.view) == load.player)
                        activity.runOnUiThread(new AvatarBindTask2(this, load.view, load.player, bitmap, 3));
                }
                return;
            }
        }
    }

    private void bind(ConcurrentHashMap boundViews, View view, Object item, Bitmap bitmap) {
        if (bitmap == null)
            return;
        owner.activity.runOnUiThread(() -> {
            if (boundViews.get(view) == item)
                ((ImageView) view.findViewById(R.id.ivAvatar)).setImageBitmap(bitmap);
        });
    }
}
