package tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import java.util.concurrent.ConcurrentHashMap;

import app.avatar.AvatarBindTask;
import app.network2.ImageLoadCallback;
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
 * same item, checked again on the UI thread, because grid cells are recycled while images load. A skin,
 * eject skin or halo goes to AvatarBindTask kind 1, 2 or 3, which also sets the cell's lock, price and
 * requirement.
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
                    bind(owner.shopItemViews, load.view, load.avatar, BitmapFactory.decodeResource(activity.getResources(), AppUtils.getBackgroundResId(load.avatar.cosmetic), MainActivity.decodeOptions), 1);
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
                // The skin's image comes from the shared cache, downloaded by its id when not held yet.
                if (owner.clanViews.get(load.view) == load.item && load.item.clan != null) {
                    ImageLoadCallback show = (id, bitmap) -> activity.runOnUiThread(() -> {
                        if (owner.clanViews.get(load.view) == load.item)
                            ((ImageView) load.view.findViewById(R.id.ivAvatar)).setImageBitmap(bitmap);
                    });
                    Bitmap bitmap = AvatarGridAdapter.sharedResources.getBitmap(load.item.clan.id, show);
                    if (bitmap != null)
                        show.onBitmapLoaded(load.item.clan.id, bitmap);
                }
                return;
            }
            case 28: {
                ItemViewKey load = (ItemViewKey) key;
                if (owner.cellViews.get(load.view) == load.item)
                    bind(owner.cellViews, load.view, load.item, BitmapFactory.decodeResource(activity.getResources(), AppUtils.getEjectResId(load.item), MainActivity.decodeOptions), 2);
                return;
            }
            default: {
                ItemViewPair load = (ItemViewPair) key;
                if (owner.waveViews.get(load.view) == load.player)
                    bind(owner.waveViews, load.view, load.player, BitmapFactory.decodeResource(activity.getResources(), AppUtils.getHaloResId(load.player), MainActivity.decodeOptions), 3);
                return;
            }
        }
    }

    /**
     * The cell may have been rebound while the image decoded: only a cell still showing the item gets
     * AvatarBindTask of the given kind, which checks once more on the UI thread.
     */
    private void bind(ConcurrentHashMap boundViews, View view, Object item, Bitmap bitmap, int bindKind) {
        if (bitmap != null && boundViews.get(view) == item)
            owner.activity.runOnUiThread(new AvatarBindTask(this, view, item, bitmap, bindKind));
    }
}
