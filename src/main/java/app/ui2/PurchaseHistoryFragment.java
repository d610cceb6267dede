/*
 * Shows the player's purchase history in two lists: in-app purchases, and plasma purchases fetched
 * in pages of 100. onViewCreated sends a GetMyPurchases request and a first coin-page request. The
 * lists are drawn from the purchases and coinPurchases fields, and the purchasesLoaded and
 * coinsLoaded flags decide whether each one is drawn. onPlayersUpdated replaces purchases and
 * redraws, and onMessageReceived returns to the first page and sends both requests again. The
 * fragment listens to sessionTracker only between onStart and onStop.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

import account.AccountInfo;
import app.game.BattleStats;
import app.game.Kind;
import app.game.Rank;
import app.network2.AccountApi;
import app.network2.ServerMessageHandler;
import app.network2.GameEventListener;
import app.network2.ServerResponseHandler;
import app.render.BoundedQueue;
import app.ui.ItemListAdapter;
import software.torrozo.nebulous.R;

public class PurchaseHistoryFragment extends AccountInfoFragment implements View.OnClickListener, GameEventListener {
    public ListView purchaseList;
    public TextView statusText;
    public Button doneButton;
    public ListView coinList;
    public ImageButton prevButton;
    public ImageButton nextButton;
    public TextView coinsLoadingText;

    /**
     * Raw lists read by refreshOnUiThread; purchases is replaced as a whole on each
     * onPlayersUpdated and sorted in place on each redraw.
     */
    public final ArrayList purchases = new ArrayList();
    public final ArrayList coinPurchases = new ArrayList();

    public ItemListAdapter purchaseAdapter;
    public ItemListAdapter coinAdapter;

    /**
     * Until a flag is set, its list stays empty and its heading is left unchanged, so nothing is
     * drawn before data has arrived.
     */
    public boolean purchasesLoaded = false;
    public boolean coinsLoaded = false;
    /**
     * Zero-based page of plasma purchases; each page covers 100 entries starting at page*100.
     */
    public int page = START_PAGE;

    public static final int START_PAGE = 0;

    @Override
    public final void onStart() {
        super.onStart();
        mainActivity.sessionTracker.addListener(this);
    }

    @Override
    public final void onPlayersUpdated(ArrayList list, boolean appending) {
        if (mainActivity == null)
            return;

        // The whole list is replaced whatever the appending flag says, then the purchase flag is
        // raised and the view redrawn.
        purchases.clear();
        purchases.addAll(list);
        purchasesLoaded = true;
        refreshOnUiThread(1);
    }

    @Override
    public final void onViewCreated(View view, Bundle changes) {
        super.onViewCreated(view, changes);

        doneButton.setOnClickListener(this);

        purchaseAdapter = new ItemListAdapter(mainActivity, 13, (byte) 0);
        purchaseList.setAdapter(purchaseAdapter);

        coinAdapter = new ItemListAdapter(mainActivity, 9, (byte) 0);
        coinList.setAdapter(coinAdapter);

        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        AccountApi networkExecutors = mainActivity.networkExecutors;
        // The purchase request and the coin-page request go out independently, each with its own
        // response handler.
        networkExecutors.sendRequest("GetMyPurchases", null, false, new ServerResponseHandler(networkExecutors, 0));
        requestCoinPurchases();
    }

    @Override
    public final void onStatusChanged(int status) {
    }

    @Override
    public final void onMessageReceived(int messageType, String message) {
        if (mainActivity == null)
            return;

        // Back to the first page, so the refreshed coin list starts at index 0 rather than at the
        // page the user had reached.
        page = START_PAGE;
        AccountApi networkExecutors = mainActivity.networkExecutors;
        networkExecutors.sendRequest("GetMyPurchases", null, false, new ServerResponseHandler(networkExecutors, 0));
        requestCoinPurchases();
    }

    @Override
    public final void refreshOnUiThread(int changes) {
        // Both adapters are emptied first, so every refresh redraws from the stored lists, and a
        // list whose flag is still false stays blank.
        purchaseAdapter.clear();
        coinAdapter.clear();
        purchaseAdapter.notifyDataSetChanged();
        coinAdapter.notifyDataSetChanged();

        if (purchasesLoaded) {
            // Visibility follows whether analyticsHelper.lastPurchase is null; the text set in the
            // else branch is then always replaced by the In_App_Purchases heading.
            if (mainActivity.analyticsHelper.lastPurchase == null) {
                statusText.setVisibility(View.GONE);
            } else {
                statusText.setText(getString(R.string.Loading_Purchases___));
                statusText.setVisibility(View.VISIBLE);
            }
            statusText.setText(getString(R.string.In_App_Purchases));
            BoundedQueue sortComparator = new BoundedQueue(11);
            // Sorting reorders the purchases field itself before it is handed to the adapter.
            Collections.sort(purchases, sortComparator);
            purchaseAdapter.addAll(purchases);
            purchaseAdapter.notifyDataSetChanged();
        }

        // Previous is only enabled past the first page; next is never disabled, so paging has no
        // upper bound here.
        prevButton.setEnabled(page > 0);

        if (coinsLoaded) {
            coinsLoadingText.setText(getString(R.string.Plasma_Purchases));
            coinAdapter.addAll(coinPurchases);
            coinAdapter.notifyDataSetChanged();
        }
    }

    public final void requestCoinPurchases() {
        AccountApi networkExecutors = mainActivity.networkExecutors;
        // E.g. page 2 asks for StartIndex 200 and Count 100.
        int startIndex = page * 100;
        MultiCallback callback = new MultiCallback(this, 4);
        HashMap map = new HashMap<>();
        map.put("StartIndex", startIndex);
        map.put("Count", 100);
        networkExecutors.sendRequest("GetCoinPurchases", map, false, new ServerMessageHandler(networkExecutors, callback, 2));
    }

    @Override
    public final void onConnected() {
    }

    @Override
    public final void onGameStateUpdated(BattleStats battleState, AccountInfo accountInfo,
                                         HashSet teammates, String arenaName, String displayName,
                                         byte[] picture, boolean secondary, HashSet playerList,
                                         boolean tourneyPrep, HashSet friends,
                                         HashMap eliteInfo, HashSet cells,
                                         HashSet foodPellets, HashSet obstacles,
                                         HashSet players, boolean arenaFull,
                                         HashSet rivals, boolean aware) {
    }

    @Override
    public final void onRoomJoined(String arenaName, byte[] gameMode, String ip, String key, byte[] host,
                                   Kind[] contains, int canSpawn, int spawnCeiling,
                                   long startSpawn, Rank rank, long spawnLoot,
                                   int spawnReductionLevel, boolean botFill, Rank rankMax,
                                   int botSetting, int subArenaId, String arenaKey,
                                   byte[] clanId, Date clanMemberJoined, Rank memberRank,
                                   int difficulty, boolean privateArena, int aiType) {
    }

    @Override
    public final void onClick(View view) {
        if (view == doneButton) {
            mainActivity.onBackPressed();
        } else if (view == prevButton) {
            // The guard keeps page from going below the first page; each press requests only the
            // coin list again.
            if (page > START_PAGE) {
                page--;
                requestCoinPurchases();
            }
        } else if (view == nextButton) {
            page++;
            requestCoinPurchases();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The view fields must be bound here because onViewCreated, which runs after this,
        // attaches listeners and adapters to them.
        View view = inflater.inflate(R.layout.fragment_purchase_history, container, false);
        bindViews(view);
        purchaseList = view.findViewById(R.id.lvList);
        statusText = view.findViewById(R.id.tvStatus);
        doneButton = view.findViewById(R.id.bDone);
        prevButton = view.findViewById(R.id.ibPrev);
        nextButton = view.findViewById(R.id.ibNext);
        coinList = view.findViewById(R.id.lvListCoins);
        coinsLoadingText = view.findViewById(R.id.tvLoadingCoins);
        return view;
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Pairs with the addListener in onStart, so session callbacks stop once the fragment is
        // stopped.
        mainActivity.sessionTracker.removeListener(this);
    }
}
