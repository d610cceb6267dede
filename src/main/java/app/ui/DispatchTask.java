/*
 * Decodes a bitmap resource for one grid cell and posts an AvatarBindTask to the activity's UI
 * thread to show it. The taskType picks the model kind (tile type, tile state or item kind), the
 * resource lookup and the adapter map to check. In each case, payload is the AvatarGridAdapter and
 * target the view/model pair. Each branch checks that the view is still mapped to the same model
 * before and after decoding, so a reused view never gets a stale image.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import app.avatar.AvatarBindTask;
import app.game.ItemKind2;
import app.game.TileState;
import app.game.TileType;
import app.ui3.AppUtils;

import java.util.concurrent.ConcurrentHashMap;

import software.torrozo.nebulous.application.MainActivity;

/** Runs one of several deferred tasks, selected by {@link #taskType}. */
public final class DispatchTask implements Runnable {

    /**
     * Cast to AvatarGridAdapter in every branch.
     */
    public final Object payload;
    public final Object target;
    /**
     * Only 0, 1 and 2 select a branch; any other value makes run do nothing.
     */
    public final int taskType;

    public DispatchTask(int taskType, Object payload, Object target) {
        this.taskType = taskType;
        this.payload = payload;
        this.target = target;
    }

    @Override
    public final void run() {
        switch(this.taskType) {
        case 0: {
            ModelViewPair load = (ModelViewPair)this.target;
            View view = load.view;
            TileType tileType = load.model;
            AvatarGridAdapter loader = (AvatarGridAdapter)this.payload;
            MainActivity activity = loader.activity;
            ConcurrentHashMap boundViews = loader.tileTypeViews;
            // Identity check: skip the decode if the view has since been bound to another tile
            // type.
            if(boundViews.get(view) == tileType) {
                Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), AppUtils.getHatResId(tileType), MainActivity.largeDecodeOptions);
                // Checked again because the map can change during the decode; a null bitmap from a
                // failed decode posts nothing.
                if(bitmap != null && boundViews.get(view) == tileType) {
                    activity.runOnUiThread(new AvatarBindTask(this, view, tileType, bitmap, 4));
                }
            }
            return;
        }
        case 1: {
            ViewItemKey load = (ViewItemKey)this.target;
            View view = load.view;
            TileState tileState = load.item;
            AvatarGridAdapter loader = (AvatarGridAdapter)this.payload;
            MainActivity activity = loader.activity;
            ConcurrentHashMap boundViews = loader.tileStateViews;
            if(boundViews.get(view) == tileState) {
                Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), AppUtils.getParticleResId(tileState), MainActivity.decodeOptions);
                if(bitmap != null && boundViews.get(view) == tileState) {
                    activity.runOnUiThread(new AvatarBindTask(this, view, tileState, bitmap, 5));
                }
            }
            return;
        }
        case 2: {
            AvatarGridAdapter loader = (AvatarGridAdapter)this.payload;
            MainActivity activity = loader.activity;
            TrackedViewKey load = (TrackedViewKey)this.target;
            View view = load.view;
            ItemKind2 itemKind = load.item;
            ConcurrentHashMap boundViews = loader.itemKindViews;
            // Uses equals instead of identity, so an equal but distinct ItemKind2 still counts as
            // current.
            if(itemKind.equals(boundViews.get(view))) {
                Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), AppUtils.getPetResId(itemKind), MainActivity.largeDecodeOptions);
                if(bitmap != null && itemKind.equals(boundViews.get(view))) {
                    // Here the item comes before the view in the arguments, unlike cases 0 and 1.
                    activity.runOnUiThread(new AvatarBindTask(this, itemKind, view, bitmap, 6));
                }
            }
            return;
        }
        }
    }
}
