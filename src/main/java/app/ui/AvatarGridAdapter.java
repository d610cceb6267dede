/*
 * Feeds a grid of selectable avatar items for whichever ItemCategory is current; currentCategory
 * is static, so every instance shares it. getCount adds the sizes of all seven collections of that
 * category, while each per-kind lookup returns an entry only for the categories it accepts.
 * getView resets a recycled cell and sizes it from the player's skin size setting. For each kind
 * that yields an item, it records the view-to-item pairing in that kind's map and queues a load
 * task. Community entries also ask the fragment for more data when the last one is bound.
 */
package app.ui;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.ConcurrentHashMap;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;

import app.game.Cell;
import app.game.GameMode;
import app.game.ItemKind2;
import app.game.ShopItem;
import app.game.TileState;
import app.game.TileType;
import app.game.Wave;
import app.network2.BitmapCache;
import app.network2.ClanState;
import app.network2.ItemCategory;
import app.ui2.AvatarFragment;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;
import tasks.TaskRunnable;

public final class AvatarGridAdapter extends BaseAdapter {
    public static BitmapCache sharedResources;
    public static ItemCategory currentCategory;
    /**
     * Initialises both static fields to weapons. The assignment to currentCategory happens inside
     * this initialiser, so the class starts on that category when it is first loaded.
     */
    public static ItemCategory defaultCategory = AvatarGridAdapter.currentCategory = ItemCategory.weapons;
    /**
     * Item, cell, tile, wave and skin loads run one at a time on singleExecutor. Community entries
     * use cachedExecutor, which can run several tasks at once.
     */
    public final ExecutorService singleExecutor = Executors.newSingleThreadExecutor();
    public final ExecutorService cachedExecutor = Executors.newCachedThreadPool();

    /**
     * Each map is keyed by the row view, and put replaces any previous entry. A recycled view
     * therefore maps to the item most recently bound to it.
     */
    public final ConcurrentHashMap shopItemViews = new ConcurrentHashMap();
    public final ConcurrentHashMap cellViews = new ConcurrentHashMap();
    public final ConcurrentHashMap tileStateViews = new ConcurrentHashMap();
    public final ConcurrentHashMap tileTypeViews = new ConcurrentHashMap();
    public final ConcurrentHashMap itemKindViews = new ConcurrentHashMap();
    public final ConcurrentHashMap waveViews = new ConcurrentHashMap();
    public final ConcurrentHashMap clanViews = new ConcurrentHashMap();
    public final GameMode mode;
    public int level = 1;

    public int totalKills = 0;
    public int totalDeaths = 0;
    public int totalAssists = 0;
    public int totalDamageDealt = 0;
    public int totalDamageTaken = 0;
    public int totalHealing = 0;
    public int totalShields = 0;
    public int totalGold = 0;
    public int totalXp = 0;
    public int totalMoves = 0;
    public int totalAttacks = 0;
    public int totalBlocks = 0;

    public HashSet unlockedIds;
    public HashSet favoriteIds;
    public HashSet newIds;
    public HashSet lockedIds;
    public HashSet achievementIds;
    public HashSet freeIds;

    public HashMap resolveMap;
    public GregorianCalendar calendar;
    public boolean firstLoad;

    public final AvatarFragment fragment;

    public final MainActivity activity;

    public AvatarGridAdapter(MainActivity mainActivity2, AvatarFragment avatarFragment2, GameMode gameMode) {
        this.unlockedIds = new HashSet();
        this.favoriteIds = new HashSet();
        this.newIds = new HashSet();
        this.lockedIds = new HashSet();
        this.achievementIds = new HashSet();
        this.freeIds = new HashSet();
        this.resolveMap = new HashMap();
        this.calendar = new GregorianCalendar();
        this.firstLoad = true;
        this.activity = mainActivity2;
        this.fragment = avatarFragment2;
        this.mode = gameMode;
        // Only the first adapter creates the shared cache; later ones keep the stored one. Its
        // network executors and resources therefore come from the first activity passed in.
        if (sharedResources == null) {
            sharedResources = new BitmapCache(mainActivity2.networkExecutors, mainActivity2.getResources(), null);
        }
    }

    public static ShopItem getAvatarItem(int n2) {
        // For the ten categories listed this returns null, so getItem also gives null there. Any
        // other category indexes its items list directly, which throws if n is past the end.
        if (currentCategory == ItemCategory.drones || currentCategory == ItemCategory.cores || currentCategory == ItemCategory.modules || currentCategory == ItemCategory.armor || currentCategory == ItemCategory.effects || currentCategory == ItemCategory.misc || currentCategory == ItemCategory.trophies || currentCategory == ItemCategory.banners || currentCategory == ItemCategory.titles || currentCategory == ItemCategory.badges) {
            return null;
        }
        return currentCategory.items.get(n2);
    }

    public static ClanState getDisplayedItem(int n2) {
        // Only special categories hold community entries. The extras lock is the same one getCount
        // and getView take. Any failure in the lookup, such as an index past the end, is turned
        // into null.
        if (currentCategory.isSpecial()) {
            synchronized (currentCategory.extras) {
                try {
                    return (ClanState) currentCategory.extras.get(n2);
                }
                catch (Exception exception) {
                    Level level = Level.SEVERE;
                    exception.getMessage();
                    return null;
                }
            }
        }
        return null;
    }

    public final ItemKind2 getSkinItem(int n) {
        // Only cores and modules have skin tags. For them the tag at n is mapped through
        // resolveMap, and the resolved value is used unless it is UNKNOWN, in which case the raw
        // tag is returned.
        if (currentCategory != ItemCategory.cores && currentCategory != ItemCategory.modules) {
            return null;
        }
        ItemKind2 itemKind2 = currentCategory.tags.get(n);
        if (itemKind2 != null) {
            // prefer the resolved variant unless it could not be resolved
            ItemKind2 resolved = ItemKind2.resolve(itemKind2.code, this.resolveMap);
            if (resolved != ItemKind2.UNKNOWN) {
                return resolved;
            }
        }
        return itemKind2;
    }

    @Override
    public final int getCount() {
        // The sum covers every collection whatever the category. It is taken under the extras
        // lock, so the extras size read here agrees with other code synchronised on that list.
        synchronized (currentCategory.extras) {
            return currentCategory.items.size() + currentCategory.coreItems.size() + currentCategory.tags.size() + currentCategory.bodyItems.size() + currentCategory.colors.size() + currentCategory.sensorItems.size() + currentCategory.extras.size();
        }
    }

    @Override
    public final Object getItem(int n) {
        return AvatarGridAdapter.getAvatarItem(n);
    }

    @Override
    public final long getItemId(int n) {
        return n;
    }

    @Override
    public final View getView(int n, View view, ViewGroup viewGroup) {
        // Inflates only when no recycled view is given. Otherwise the old cell is reused, which is
        // why the image is reset and every overlay hidden below before anything is bound.
        if (view == null) {
            view = ((LayoutInflater)this.activity.getSystemService("layout_inflater")).inflate(R.layout.item_selectable_avatar, viewGroup, false);
        }
        ImageView avatarView = (ImageView)view.findViewById(R.id.ivAvatar);
        ImageView newView = (ImageView)view.findViewById(R.id.ivNew);
        View requirementView = (TextView)view.findViewById(R.id.tvRequirementNumber);
        View coinCostView = (LinearLayout)view.findViewById(R.id.llCoinCost);
        ImageView lockedOverlay = (ImageView)view.findViewById(R.id.ivAchievementLockedOverlay);
        ImageView favoriteOverlay = (ImageView)view.findViewById(R.id.ivFavoriteAvatarOverlay);
        avatarView.setImageResource(android.R.drawable.ic_menu_gallery);
        AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams)view.getLayoutParams();
        MainActivity mainActivity = this.activity;
        // applyDimension with unit 1 converts density-independent pixels to pixels. A skinSizeDP
        // of 64 on a screen with density 2.0 gives 128, and the cast drops any fraction.
        layoutParams.width = (int)TypedValue.applyDimension(1, mainActivity.playerSettings.skinSizeDP, mainActivity.getResources().getDisplayMetrics());
        MainActivity mainActivity2 = this.activity;
        layoutParams.height = (int)TypedValue.applyDimension(1, mainActivity2.playerSettings.skinSizeDP, mainActivity2.getResources().getDisplayMetrics());
        view.setLayoutParams(layoutParams);
        requirementView.setVisibility(View.GONE);
        coinCostView.setVisibility(View.GONE);
        lockedOverlay.setVisibility(View.GONE);
        favoriteOverlay.setVisibility(View.GONE);
        newView.setVisibility(View.GONE);
        ((TextView)view.findViewById(R.id.tvFreeToday)).setVisibility(View.GONE);
        ShopItem shopItem = AvatarGridAdapter.getAvatarItem(n);
        if (shopItem != null) {
            AvatarViewKey avatarViewKey = new AvatarViewKey(shopItem, view);
            this.shopItemViews.put(view, shopItem);
            this.singleExecutor.execute(new TaskRunnable(26, this, avatarViewKey));
        }
        // Each lookup below is guarded by category, so only the collection belonging to the
        // current category is indexed at n.
        Cell cell = currentCategory != ItemCategory.drones ? null : currentCategory.coreItems.get(n);
        if (cell != null) {
            ItemViewKey itemViewKey = new ItemViewKey(cell, view);
            this.cellViews.put(view, cell);
            this.singleExecutor.execute(new TaskRunnable(28, this, itemViewKey));
        }
        TileType tileType = currentCategory != ItemCategory.armor ? null : currentCategory.bodyItems.get(n);
        if (tileType != null) {
            ModelViewPair modelViewPair = new ModelViewPair(tileType, view);
            this.tileTypeViews.put(view, tileType);
            this.singleExecutor.execute(new DispatchTask(0, this, modelViewPair));
        }
        TileState tileState = currentCategory != ItemCategory.misc ? null : currentCategory.sensorItems.get(n);
        if (tileState != null) {
            ViewItemKey viewItemKey = new ViewItemKey(tileState, view);
            this.tileStateViews.put(view, tileState);
            this.singleExecutor.execute(new DispatchTask(1, this, viewItemKey));
        }
        Wave wave = null;
        if (currentCategory == ItemCategory.effects) {
            wave = currentCategory.colors.get(n);
        }
        if (wave != null) {
            ItemViewPair itemViewPair = new ItemViewPair(wave, view);
            this.waveViews.put(view, wave);
            this.singleExecutor.execute(new TaskRunnable(29, this, itemViewPair));
        }
        ItemKind2 itemKind2 = this.getSkinItem(n);
        if (itemKind2 != null) {
            TrackedViewKey trackedViewKey = new TrackedViewKey(itemKind2, view);
            this.itemKindViews.put(view, itemKind2);
            this.singleExecutor.execute(new DispatchTask(2, this, trackedViewKey));
        }
        ClanState clanState = AvatarGridAdapter.getDisplayedItem(n);
        if (clanState != null) {
            boolean isLast;
            synchronized (currentCategory.extras) {
                // With 20 entries loaded, binding n = 19 makes isLast true and asks the fragment
                // for entries starting at 20 in this category's group.
                isLast = n == currentCategory.extras.size() - 1;
            }
            // reaching the last loaded entry requests the next page
            if (isLast) {
                this.fragment.requestCommunitySkins(n + 1, currentCategory.getGroup());
            }
            // While firstLoad is set the key gets 0L. Once the last entry of the first batch has
            // been bound, every later community entry gets 500L.
            TimedViewKey timedViewKey = new TimedViewKey(clanState, view, this.firstLoad ? 0L : 500L);
            this.clanViews.put(view, clanState);
            this.cachedExecutor.execute(new TaskRunnable(27, this, timedViewKey));
            if (isLast) {
                this.firstLoad = false;
                return view;
            }
        }
        return view;
    }
}
