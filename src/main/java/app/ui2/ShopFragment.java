/*
 * Runs the shop screen: it lists purchases that are still pending, manages the VIP toggle, drives
 * the remove-ads button and routes every other button to an activity command. onResume registers
 * with sessionTracker, asks the billing helper to update purchases and asks the server for the
 * account's purchases. onPlayersUpdated merges the server list into the shared purchases list by
 * order id and sets purchasesLoaded, and refreshOnUiThread rebuilds the list, consumes
 * acknowledged purchases and sets button states from purchasesLoaded, itemsReady, Play services
 * availability and the ads state. Any message from the session tracker clears purchasesLoaded and
 * fetches purchases again.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

import account.AccountInfo;
import androidx.core.content.ContextCompat;
import com.google.android.gms.common.GoogleApiAvailability;
import app.game.BattleStats;
import app.game.Kind;
import app.game.Rank;
import app.ui.ItemListAdapter;
import app.network2.BillingManager;
import app.network2.GameEventListener;

public class ShopFragment extends AccountInfoFragment implements View.OnClickListener, GameEventListener, CompoundButton.OnCheckedChangeListener
{
    public ItemListAdapter itemAdapter;
    public ListView purchasesListView;
    public Button okButton;
    public Button buyCoinsButton;
    public Button massBoostButton;
    public Button buyPackButton;
    public Button plasmaBoostButton;
    public Button xpBoostButton;
    public Button autoclickButton;
    public Button removeAdsButton;
    public Button purchaseHistoryButton;
    public LinearLayout orientableLayout;
    public TextView statusText;
    public RelativeLayout removeAdsLayout;
    public RelativeLayout buyCoinsLayout;
    public CheckBox vipCheckBox;
    public ImageView saleBadge;
    public ImageView saleBadge2;
    public ImageView leftAdsBadge;
    public ImageView rightAdsBadge;

    /**
     * Kept across refreshes and merged by orderId in findOrAddItem; the list view shows only the
     * entries that are not acknowledged.
     */
    public final ArrayList<app.network2.PurchaseRecord> purchases = new ArrayList<>();
    public boolean purchasesLoaded = false;
    public boolean itemsReady = false;
    /**
     * Set by a user toggle of the VIP box and cleared in setVipChecked, so the end-session call
     * and the notice happen once per user change and not on plain state syncs.
     */
    public boolean settingChangePending = false;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View rootView = inflater.inflate(software.torrozo.nebulous.R.layout.fragment_shop_front, container, false);
        bindViews(rootView);
        purchasesListView = rootView.findViewById(software.torrozo.nebulous.R.id.lvInactivePurchases);
        statusText = rootView.findViewById(software.torrozo.nebulous.R.id.tvStatus);
        okButton = rootView.findViewById(software.torrozo.nebulous.R.id.bOk);
        purchaseHistoryButton = rootView.findViewById(software.torrozo.nebulous.R.id.bPurchaseHistory);
        buyCoinsButton = rootView.findViewById(software.torrozo.nebulous.R.id.bBuyCoins);
        plasmaBoostButton = rootView.findViewById(software.torrozo.nebulous.R.id.bBuyPlasmaBoost);
        massBoostButton = rootView.findViewById(software.torrozo.nebulous.R.id.bBuyMassBoost);
        buyPackButton = rootView.findViewById(software.torrozo.nebulous.R.id.bBuyPack);
        xpBoostButton = rootView.findViewById(software.torrozo.nebulous.R.id.bBuyXPBoost);
        autoclickButton = rootView.findViewById(software.torrozo.nebulous.R.id.bBuyAutoclick);
        removeAdsButton = rootView.findViewById(software.torrozo.nebulous.R.id.bBuyRemoveAds);
        orientableLayout = rootView.findViewById(software.torrozo.nebulous.R.id.llOrientable);
        removeAdsLayout = rootView.findViewById(software.torrozo.nebulous.R.id.rlRemoveAds);
        buyCoinsLayout = rootView.findViewById(software.torrozo.nebulous.R.id.rlBuyCoins);
        saleBadge = rootView.findViewById(software.torrozo.nebulous.R.id.ivSaleIAP);
        saleBadge2 = rootView.findViewById(software.torrozo.nebulous.R.id.ivSaleIAP2);
        leftAdsBadge = rootView.findViewById(software.torrozo.nebulous.R.id.ivAdsRemovedL);
        rightAdsBadge = rootView.findViewById(software.torrozo.nebulous.R.id.ivAdsRemovedR);
        vipCheckBox = rootView.findViewById(software.torrozo.nebulous.R.id.cbVIPEnabled);

        // Stays disabled until refreshOnUiThread decides which of its three states applies.
        removeAdsButton.setEnabled(false);
        removeAdsButton.setBackgroundResource(software.torrozo.nebulous.R.drawable.button_menu);
        final SpannableString spannableString = new SpannableString(getString(software.torrozo.nebulous.R.string.Remove_Ads) + "\n" + getString(software.torrozo.nebulous.R.string.May_Reduce_Lag));
        // The span starts at the line break and runs to the end, so the second line (the lag note)
        // is drawn at half size.
        spannableString.setSpan(new RelativeSizeSpan(.5f), spannableString.toString().indexOf("\n"), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        removeAdsButton.setText(spannableString);
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        okButton.setOnClickListener(this);
        purchaseHistoryButton.setOnClickListener(this);
        buyCoinsButton.setOnClickListener(this);
        plasmaBoostButton.setOnClickListener(this);
        massBoostButton.setOnClickListener(this);
        buyPackButton.setOnClickListener(this);
        xpBoostButton.setOnClickListener(this);
        autoclickButton.setOnClickListener(this);
        removeAdsButton.setOnClickListener(this);
        itemAdapter = new ItemListAdapter(mainActivity, 13, (byte) 0);
        purchasesListView.setAdapter(itemAdapter);
        vipCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // The box is locked while the request is in flight; setVipChecked unlocks it.
        vipCheckBox.setEnabled(false);
        settingChangePending = true;
        HashMap<String, Object> params = app.ui.UiUtils.newEmptyMap(mainActivity.networkExecutors);
        params.put("VIPEnabled", isChecked);
        // Sends only the new VIPEnabled value with the UpdateSettings call; PurchaseCallback
        // receives the reply.
        mainActivity.networkExecutors.sendRequest("UpdateSettings", params, false, new PurchaseCallback(this));
    }

    public final void setVipChecked(boolean isChecked)
    {
        if (mainActivity == null)
        {
            return;
        }

        // The listener is detached around setChecked so that a change made in code does not reach
        // onCheckedChanged and send another UpdateSettings request.
        vipCheckBox.setOnCheckedChangeListener(null);
        vipCheckBox.setChecked(isChecked);
        vipCheckBox.setOnCheckedChangeListener(this);
        vipCheckBox.setEnabled(true);
        vipCheckBox.setTextColor(ContextCompat.getColor(mainActivity, isChecked ? software.torrozo.nebulous.R.color.LimeGreen : software.torrozo.nebulous.R.color.text_white));
        // Runs only after a user toggle: the game session is ended and the player is told the
        // setting changed.
        if (settingChangePending)
        {
            mainActivity.gameServer.sendEnd();
            settingChangePending = false;
            app.ui3.AppUtils.showDialog(mainActivity, getString(software.torrozo.nebulous.R.string.Information), getString(software.torrozo.nebulous.R.string.setting_changed), getString(software.torrozo.nebulous.R.string.OK), null);
        }
    }

    @Override
    public final void onPlayersUpdated(ArrayList purchases, boolean vipEnabled)
    {
        if (mainActivity == null)
        {
            return;
        }

        // The VIP box is shown only when the account has at least one purchase on the server.
        vipCheckBox.setVisibility(purchases.isEmpty() ? View.GONE : View.VISIBLE);
        setVipChecked(vipEnabled);
        for (Object item : purchases)
        {
            app.network2.PurchaseRecord inPR = (app.network2.PurchaseRecord) item;
            // A matching orderId returns the stored record, which is then updated in place; a new
            // record is added as is, so the copies below write its own values back onto itself.
            app.network2.PurchaseRecord _inPR = findOrAddItem(inPR);
            _inPR.orderId = inPR.orderId;
            _inPR.targetAccountId = inPR.targetAccountId;
            _inPR.sourceAccountId = inPR.sourceAccountId;
            // Every record reported by the server is marked acknowledged, which keeps it out of
            // the pending list and makes it eligible for consumePurchase in refreshOnUiThread.
            _inPR.acknowledged = true;
            _inPR.activatedDate = inPR.activatedDate;
        }

        // Set before the refresh so the status can show CONNECTED and the purchase buttons can
        // turn on.
        this.purchasesLoaded = true;
        refreshOnUiThread(1);
    }

    public final app.network2.PurchaseRecord findOrAddItem(app.network2.PurchaseRecord purchase)
    {
        // Linear search by orderId; stored records with a null orderId never match, and an
        // incoming record with a null orderId never matches either, so it is appended every time.
        for (app.network2.PurchaseRecord existing : purchases)
        {
            String orderId = existing.orderId;
            if (orderId != null && orderId.equals(purchase.orderId))
            {
                return existing;
            }
        }

        purchases.add(purchase);
        return purchase;
    }

    @Override
    public final void refreshOnUiThread(int mode)
    {
        super.refreshOnUiThread(mode);
        // Cleared first so a refresh that returns early, such as when signed out, never leaves old
        // rows on screen.
        itemAdapter.clear();
        itemAdapter.notifyDataSetChanged();
        // Signed out: only the status text changes, and the buttons keep whatever state they had
        // before.
        if (mainActivity.playerSettings.account == null)
        {
            statusText.setText(getString(software.torrozo.nebulous.R.string.Not_signed_in_));
            return;
        }

        // CONNECTED needs both the server purchases and the billing items; either one missing
        // shows Loading.
        if (purchasesLoaded && itemsReady)
        {
            statusText.setText(getString(software.torrozo.nebulous.R.string.CONNECTED));
        } else
        {
            statusText.setText(getString(software.torrozo.nebulous.R.string.Loading___));
        }

        // Each acknowledged purchase that still has a billing token is passed with its product id
        // to the billing helper to be consumed, on every refresh.
        for (app.network2.PurchaseRecord purchase : purchases)
        {
            if (purchase.acknowledged && purchase.purchaseToken != null)
            {
                mainActivity.analyticsHelper.consumePurchase(purchase.purchaseToken, purchase.productId);
            }
        }

        // Sorted in place with BoundedQueue(12) as the comparator, so later steps see the stored
        // list in that order.
        Collections.sort(purchases, new app.render.BoundedQueue(12));
        ArrayList<app.network2.PurchaseRecord> inactivePurchases = new ArrayList<>();
        for (app.network2.PurchaseRecord purchase : purchases)
        {
            // Only records with a token that are not yet acknowledged count as pending, and
            // remove-ads products are left out because the remove-ads button covers them.
            if (purchase.purchaseToken == null || purchase.acknowledged)
            {
                continue;
            }
            if (!purchase.productId.contains("remove_ads"))
            {
                inactivePurchases.add(purchase);
            }
        }
        // The list view is made visible only when something is pending; otherwise it keeps the
        // GONE state set in onResume.
        if (!inactivePurchases.isEmpty())
        {
            purchasesListView.setVisibility(View.VISIBLE);
            itemAdapter.addAll(inactivePurchases);
            itemAdapter.notifyDataSetChanged();
        }

        try
        {
            // A result of 0 is ConnectionResult.SUCCESS, meaning Play services are usable; every
            // purchase button below requires it.
            int availability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mainActivity, GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE);
            boolean adsRemoved = mainActivity.purchaseHelper.adsRemoved;
            // canApply: an owned remove-ads purchase exists on the device but ads are not yet
            // removed for the account. canBuy: Play services are usable, the server list is loaded
            // and there is no such purchase.
            boolean canApply = purchasesLoaded && !adsRemoved && mainActivity.analyticsHelper.lastPurchase != null;
            boolean canBuy = availability == 0 && purchasesLoaded && mainActivity.analyticsHelper.lastPurchase == null;
            // Remove-ads button: already removed, owned but not yet applied, or available to buy
            if (adsRemoved)
            {
                SpannableString spannableString = new SpannableString(getString(software.torrozo.nebulous.R.string.Remove_Ads) + "\n" + getString(software.torrozo.nebulous.R.string.May_Reduce_Lag));
                spannableString.setSpan(new RelativeSizeSpan(.5f), spannableString.toString().indexOf("\n"), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Already removed: the button is dimmed to half opacity and both badges show; it
                // stays clickable only when canBuy holds, which leads to the gift dialog in
                // onClick.
                removeAdsButton.setAlpha(.5f);
                removeAdsButton.setText(spannableString);
                removeAdsButton.setEnabled(canBuy);
                removeAdsButton.setBackgroundResource(software.torrozo.nebulous.R.drawable.button_menu);
                leftAdsBadge.setVisibility(View.VISIBLE);
                rightAdsBadge.setVisibility(View.VISIBLE);
            } else if (canApply)
            {
                // Owned but not applied: full opacity, green background and the apply text, always
                // enabled so the purchase can be bound to this account.
                removeAdsButton.setAlpha(1f);
                removeAdsButton.setText(getString(software.torrozo.nebulous.R.string.Apply_To_Account));
                removeAdsButton.setEnabled(true);
                removeAdsButton.setBackgroundResource(software.torrozo.nebulous.R.drawable.button_menu_green);
                leftAdsBadge.setVisibility(View.GONE);
                rightAdsBadge.setVisibility(View.GONE);
            } else
            {
                SpannableString spannableString = new SpannableString(getString(software.torrozo.nebulous.R.string.Remove_Ads) + "\n" + getString(software.torrozo.nebulous.R.string.May_Reduce_Lag));
                spannableString.setSpan(new RelativeSizeSpan(.5f), spannableString.toString().indexOf("\n"), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Otherwise the button is the normal buy button, enabled only when canBuy holds,
                // e.g. services available, list loaded and no pending purchase.
                removeAdsButton.setAlpha(1f);
                removeAdsButton.setText(spannableString);
                removeAdsButton.setEnabled(canBuy);
                removeAdsButton.setBackgroundResource(software.torrozo.nebulous.R.drawable.button_menu);
                leftAdsBadge.setVisibility(View.GONE);
                rightAdsBadge.setVisibility(View.GONE);
            }
            // Coins, plasma boost and pack need services and the server list; the mass, XP and
            // autoclick buttons are not changed here.
            buyCoinsButton.setEnabled(availability == 0 && purchasesLoaded);
            plasmaBoostButton.setEnabled(availability == 0 && purchasesLoaded);
            buyPackButton.setEnabled(availability == 0 && purchasesLoaded);
            removeAdsLayout.setVisibility(View.VISIBLE);
            buyCoinsLayout.setVisibility(View.VISIBLE);
        } catch (Exception e)
        {
            // Any failure in the block hides both purchase sections instead of showing buttons in
            // a half-set state.
            removeAdsLayout.setVisibility(View.GONE);
            buyCoinsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onConfigurationChanged(android.content.res.Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Same orientation rule as onResume: horizontal in landscape, vertical otherwise.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            orientableLayout.setOrientation(LinearLayout.HORIZONTAL);
        } else
        {
            orientableLayout.setOrientation(LinearLayout.VERTICAL);
        }
    }

    @Override
    public final void onStatusChanged(int mode)
    {
    }

    @Override
    public final void onClick(View v)
    {
        // OK is checked before the account test so the screen can be left while signed out.
        if (v == okButton)
        {
            mainActivity.onBackPressed();
            return;
        }

        // Without an account every other button sends command 12 instead of its own action.
        if (mainActivity.playerSettings.account == null)
        {
            mainActivity.sendCommand((byte) 12, (byte) 0);
            return;
        }

        if (v == purchaseHistoryButton)
        {
            mainActivity.sendCommand((byte) 29, (byte) 0);
        }
        else if (v == removeAdsButton)
        {
            // Disabled at once so repeated taps don't stack dialogs; only a later
            // refreshOnUiThread enables it again.
            removeAdsButton.setEnabled(false);

            BillingManager manager = mainActivity.analyticsHelper;
            // An owned purchase waiting to be applied gets a confirmation showing the account name
            // and clan id; OK, Cancel and dismissing each have their own handler.
            if (manager.lastPurchase != null)
            {
                new AlertDialog.Builder(mainActivity).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(software.torrozo.nebulous.R.string.Are_You_Sure_)).
                        setMessage(TextUtils.concat(getString(software.torrozo.nebulous.R.string.Apply_To_Account) + ": " + getString(software.torrozo.nebulous.R.string.Remove_Ads) + "\n", mainActivity.playerSettings.accountName, "\n" + mainActivity.networkExecutors.getClanId())).
                        setPositiveButton(getString(software.torrozo.nebulous.R.string.OK), new PurchaseDialogClickListener(this, 0)).
                        setNegativeButton(getString(software.torrozo.nebulous.R.string.CANCEL), new PurchaseDialogClickListener(this, 1)).
                        setOnCancelListener(new com.facebook.internal.n0_2(this, 1)).show();
                return;
            }

            // When ads are already removed for this account the gift box is checked and locked, so
            // the purchase can only be a gift.
            boolean alreadyBought = mainActivity.purchaseHelper.adsRemoved;
            CheckBox checkBox = new CheckBox(mainActivity);
            checkBox.setText(getString(software.torrozo.nebulous.R.string.gift_to_friend));
            checkBox.setChecked(alreadyBought);
            if (alreadyBought)
            {
                checkBox.setEnabled(false);
            }
            // OK is handled with the gift checkbox passed along; Cancel uses handler case 2.
            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(software.torrozo.nebulous.R.string.Remove_Ads)).
                    setPositiveButton(getString(software.torrozo.nebulous.R.string.OK), new app.ui.DialogClickListener(22, this, checkBox)).
                    setNegativeButton(getString(software.torrozo.nebulous.R.string.CANCEL), new PurchaseDialogClickListener(this, 2));
            // The dialog's only custom content is the gift checkbox, placed in a vertical layout.
            LinearLayout layout = new LinearLayout(mainActivity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(checkBox);
            builder.setView(layout);
            builder.create().show();
        }

        else if (v == buyCoinsButton)
        {
            // Each remaining button sends its own command code with a second argument of 0.
            mainActivity.sendCommand((byte) 27, (byte) 0);
        }
        else if (v == plasmaBoostButton)
        {
            mainActivity.sendCommand((byte) 76, (byte) 0);
        }
        else if (v == massBoostButton)
        {
            mainActivity.sendCommand((byte) 66, (byte) 0);
        }
        else if (v == buyPackButton)
        {
            mainActivity.sendCommand((byte) 71, (byte) 0);
        }
        else if (v == xpBoostButton)
        {
            mainActivity.sendCommand((byte) 28, (byte) 0);
        }
        else if (v == autoclickButton)
        {
            mainActivity.sendCommand((byte) 57, (byte) 0);
        }
    }

    @Override
    public final void onConnected()
    {
    }

    @Override
    public final void onMessageReceived(int error, String errorMessage)
    {
        // Messages can arrive after the fragment has lost its activity; they are ignored then.
        if (mainActivity == null)
        {
            return;
        }

        // The error code and text are not read; any message marks the list as stale and requests
        // it again, and onPlayersUpdated sets the flag once the new list arrives.
        purchasesLoaded = false;
        mainActivity.networkExecutors.getMyPurchases();
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        // Undoes the addListener in onResume so messages stop once the screen is paused.
        mainActivity.sessionTracker.removeListener(this);
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // onPlayersUpdated can show it again once the server reports purchases.
        vipCheckBox.setVisibility(View.GONE); // Always hide VIP checkbox

        // The sale badges show only while sale type 2 is active and the current time is before
        // saleEndDate.
        boolean showSale = mainActivity.saleTypes.contains((byte) 2) && new Date().before(mainActivity.saleEndDate);
        saleBadge.setVisibility(showSale ? View.VISIBLE : View.GONE);
        saleBadge2.setVisibility(showSale ? View.VISIBLE : View.GONE);

        // Hidden until refreshOnUiThread finds pending purchases.
        purchasesListView.setVisibility(View.GONE);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            orientableLayout.setOrientation(LinearLayout.HORIZONTAL);
        } else
        {
            orientableLayout.setOrientation(LinearLayout.VERTICAL);
        }

        // Registered before the fetches below so replies that arrive during this screen are
        // received.
        mainActivity.sessionTracker.addListener(this);
        // This refresh runs with the flag values left from before; the flags are reset only after
        // it.
        refreshOnUiThread(1);
        itemsReady = false;
        BillingManager manager = mainActivity.analyticsHelper;
        // Billing items are reloaded on every resume, and itemsReady is cleared just before so the
        // status waits for them.
        manager.updatePurchases(new PurchaseCallback(this));
        // The server purchase list is fetched only for a signed-in account; otherwise
        // purchasesLoaded keeps its old value.
        if (mainActivity.playerSettings.account != null)
        {
            statusText.setText(software.torrozo.nebulous.R.string.Loading___);
            purchasesLoaded = false;
            mainActivity.networkExecutors.getMyPurchases();
        }
    }

    @Override
    public final void onRoomJoined(String passwordHash, byte[] uuid, String token, String name, byte[] bytes, Kind[] blocks, int splitMode, int mapId, long seed, Rank sessionId, long challenge, int role, boolean teams, Rank friendStateFlags, int teamMode, int flags, String description, byte[] banner, Date mapLastModified, Rank lastRank, int chatFilter, boolean chatFilterBad, int option) { }

    @Override
    public final void onGameStateUpdated(BattleStats stats, AccountInfo currentUserKey, HashSet<Integer> playerId, String playerName, String chatMessage, byte[] chatMessageType, boolean chatMessageBool, HashSet<Integer> types, boolean roomAdded, HashSet<Integer> dynamicMapId, HashMap<Integer, Byte> masteryCurrent, HashSet<Integer> masteryMax, HashSet<Integer> masteryStatus, HashSet<Integer> accountId, HashSet<Integer> detected, boolean friendStateFlags, HashSet<Integer> dangerous, boolean enabled) { }

    public static final int DEFAULT_VALUE = 0;
}
