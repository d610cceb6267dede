/*
 * Clan XP boost shop with twelve purchasable options: multipliers 2x, 3x, 4x and 5x, each for 1
 * day, 7 days or permanently. Each resume disables every purchase button and requests two things:
 * the price list, delivered to onList, and the clan's active effects, delivered through
 * HistoryClickListener. onList fills in each price it recognises and enables only that button, so
 * an option stays unbuyable until a price has arrived. A click opens a confirmation dialog for the
 * matching key. The dialog's purchase button carries that key to a DialogClickListener.
 */
package app.ui2;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import app.game.SaveEntry;
import dispatch.HistoryClickListener;
import app.network2.AccountApi;
import app.network2.ListCallback;
import app.network2.ServerMessageHandler;
import software.torrozo.nebulous.R;
import app.ui.DialogClickListener;

public class ClanXpBoostFragment extends AccountInfoFragment implements View.OnClickListener, ListCallback
{
    public static final int NO_REQUEST = 0;

    /**
     * Buttons form a grid of four multipliers by three durations, each paired with the price text
     * view of the same name below.
     */
    public Button doubleXp1dButton, doubleXp7dButton, doubleXpPermButton;
    public Button tripleXp1dButton, tripleXp7dButton, tripleXpPermButton;
    public Button quadXp1dButton, quadXp7dButton, quadXpPermButton;
    public Button quinXp1dButton, quinXp7dButton, quinXpPermButton;
    public TextView doubleXp1dPrice, doubleXp7dPrice, doubleXpPermPrice;
    public TextView tripleXp1dPrice, tripleXp7dPrice, tripleXpPermPrice;
    public TextView quadXp1dPrice, quadXp7dPrice, quadXpPermPrice;
    public TextView quinXp1dPrice, quinXp7dPrice, quinXpPermPrice;
    public Button okButton;
    /**
     * currentBoostText is hidden on every resume.
     */
    public TextView statusText, currentBoostText;

    @Override
    public void onResume()
    {
        super.onResume();

        // Every option starts disabled so nothing can be bought at a stale or missing price;
        // onList re-enables each one as its price arrives.
        doubleXp1dButton.setEnabled(false);
        doubleXp7dButton.setEnabled(false);
        doubleXpPermButton.setEnabled(false);
        tripleXp1dButton.setEnabled(false);
        tripleXp7dButton.setEnabled(false);
        tripleXpPermButton.setEnabled(false);
        quadXp1dButton.setEnabled(false);
        quadXp7dButton.setEnabled(false);
        quadXpPermButton.setEnabled(false);
        quinXp1dButton.setEnabled(false);
        quinXp7dButton.setEnabled(false);
        quinXpPermButton.setEnabled(false);
        statusText.setText(getString(R.string.Loading___));
        currentBoostText.setVisibility(View.INVISIBLE);

        refreshOnUiThread(2);
        // Prices come back through onList, since this fragment is the ListCallback.
        mainActivity.networkExecutors.getPurchasePrices(false, this);
        AccountApi api = mainActivity.networkExecutors;
        // The reply to this request is routed through HistoryClickListener back to this fragment,
        // separately from the price list.
        api.sendRequest("GetActiveClanEffects", null, false, new ServerMessageHandler(api, new HistoryClickListener(this, 21), 5));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_buy_clan_xp_boost, container, false);

        // The superclass binds its own views first, then this class finds its buttons and labels
        // in the same layout.
        bindViews(v);

        okButton = (Button) v.findViewById(R.id.bOk);

        doubleXp1dButton = (Button) v.findViewById(R.id.bDoubleXP1d);
        doubleXp7dButton = (Button) v.findViewById(R.id.bDoubleXP7d);
        doubleXpPermButton = (Button) v.findViewById(R.id.bDoubleXPPerm);
        tripleXp1dButton = (Button) v.findViewById(R.id.bTripleXP1d);
        tripleXp7dButton = (Button) v.findViewById(R.id.bTripleXP7d);
        tripleXpPermButton = (Button) v.findViewById(R.id.bTripleXPPerm);
        quadXp1dButton = (Button) v.findViewById(R.id.bQuadXP1d);
        quadXp7dButton = (Button) v.findViewById(R.id.bQuadXP7d);
        quadXpPermButton = (Button) v.findViewById(R.id.bQuadXPPerm);
        quinXp1dButton = (Button) v.findViewById(R.id.bQuinXP1d);
        quinXp7dButton = (Button) v.findViewById(R.id.bQuinXP7d);
        quinXpPermButton = (Button) v.findViewById(R.id.bQuinXPPerm);

        doubleXp1dPrice = (TextView) v.findViewById(R.id.tvDoubleXP1dPrice);
        doubleXp7dPrice = (TextView) v.findViewById(R.id.tvDoubleXP7dPrice);
        doubleXpPermPrice = (TextView) v.findViewById(R.id.tvDoubleXPPermPrice);
        tripleXp1dPrice = (TextView) v.findViewById(R.id.tvTripleXP1dPrice);
        tripleXp7dPrice = (TextView) v.findViewById(R.id.tvTripleXP7dPrice);
        tripleXpPermPrice = (TextView) v.findViewById(R.id.tvTripleXPPermPrice);
        quadXp1dPrice = (TextView) v.findViewById(R.id.tvQuadXP1dPrice);
        quadXp7dPrice = (TextView) v.findViewById(R.id.tvQuadXP7dPrice);
        quadXpPermPrice = (TextView) v.findViewById(R.id.tvQuadXPPermPrice);
        quinXp1dPrice = (TextView) v.findViewById(R.id.tvQuinXP1dPrice);
        quinXp7dPrice = (TextView) v.findViewById(R.id.tvQuinXP7dPrice);
        quinXpPermPrice = (TextView) v.findViewById(R.id.tvQuinXPPermPrice);

        statusText = (TextView) v.findViewById(R.id.tvStatus);
        currentBoostText = (TextView) v.findViewById(R.id.tvCurrentXPBoost);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // The superclass hook runs before the listeners are set, keeping its own view setup
        // intact.
        super.onViewCreated(view, savedInstanceState);

        okButton.setOnClickListener(this);

        doubleXp1dButton.setOnClickListener(this);
        doubleXp7dButton.setOnClickListener(this);
        doubleXpPermButton.setOnClickListener(this);
        tripleXp1dButton.setOnClickListener(this);
        tripleXp7dButton.setOnClickListener(this);
        tripleXpPermButton.setOnClickListener(this);
        quadXp1dButton.setOnClickListener(this);
        quadXp7dButton.setOnClickListener(this);
        quadXpPermButton.setOnClickListener(this);
        quinXp1dButton.setOnClickListener(this);
        quinXp7dButton.setOnClickListener(this);
        quinXpPermButton.setOnClickListener(this);
    }

    /**
     * Builds the confirmation text from the multiplier word, duration and the price currently
     * shown in the matching price label. For example XP_3X_7D reads Triple XP 7 Days, then a new
     * line, then the Cost_ string, the tripleXp7dPrice text and Clan Plasma. The twelve keys are
     * tested in turn and at most one matches. An unknown key leaves no message, but the dialog
     * still shows with its title and buttons.
     */
    public void showPurchaseDialog(String key)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(getString(R.string.Confirm_Purchase));

        // The price is read from the label rather than from the server reply, so the dialog shows
        // whatever onList last wrote there.
        if (key.equals("XP_2X_1D"))
            builder.setMessage(getString(R.string.Double) + " " + getString(R.string.XP) + " 1 " + getString(R.string.Days) + "\n" + getString(R.string.Cost_) + " " + doubleXp1dPrice.getText() + " " + getString(R.string.Clan) + " " + getString(R.string.Plasma));
        if (key.equals("XP_2X_7D"))
            builder.setMessage(getString(R.string.Double) + " " + getString(R.string.XP) + " 7 " + getString(R.string.Days) + "\n" + getString(R.string.Cost_) + " " + doubleXp7dPrice.getText() + " " + getString(R.string.Clan) + " " + getString(R.string.Plasma));
        if (key.equals("XP_2X_PERM_CLAN"))
            builder.setMessage(getString(R.string.Double) + " " + getString(R.string.XP) + " " + getString(R.string.Permanent) + "\n" + getString(R.string.Cost_) + " " + doubleXpPermPrice.getText() + " " + getString(R.string.Clan) + " " + getString(R.string.Plasma));
        if (key.equals("XP_3X_1D"))
            builder.setMessage(getString(R.string.Triple) + " " + getString(R.string.XP) + " 1 " + getString(R.string.Days) + "\n" + getString(R.string.Cost_) + " " + tripleXp1dPrice.getText() + " " + getString(R.string.Clan) + " " + getString(R.string.Plasma));
        if (key.equals("XP_3X_7D"))
            builder.setMessage(getString(R.string.Triple) + " " + getString(R.string.XP) + " 7 " + getString(R.string.Days) + "\n" + getString(R.string.Cost_) + " " + tripleXp7dPrice.getText() + " " + getString(R.string.Clan) + " " + getString(R.string.Plasma));
        if (key.equals("XP_3X_PERM_CLAN"))
            builder.setMessage(getString(R.string.Triple) + " " + getString(R.string.XP) + " " + getString(R.string.Permanent) + "\n" + getString(R.string.Cost_) + " " + tripleXpPermPrice.getText() + " " + getString(R.string.Clan) + " " + getString(R.string.Plasma));
        if (key.equals("XP_4X_1D"))
            builder.setMessage(getString(R.string.Quad) + " " + getString(R.string.XP) + " 1 " + getString(R.string.Days) + "\n" + getString(R.string.Cost_) + " " + quadXp1dPrice.getText() + " " + getString(R.string.Clan) + " " + getString(R.string.Plasma));
        if (key.equals("XP_4X_7D"))
            builder.setMessage(getString(R.string.Quad) + " " + getString(R.string.XP) + " 7 " + getString(R.string.Days) + "\n" + getString(R.string.Cost_) + " " + quadXp7dPrice.getText() + " " + getString(R.string.Clan) + " " + getString(R.string.Plasma));
        if (key.equals("XP_4X_PERM_CLAN"))
            builder.setMessage(getString(R.string.Quad) + " " + getString(R.string.XP) + " " + getString(R.string.Permanent) + "\n" + getString(R.string.Cost_) + " " + quadXpPermPrice.getText() + " " + getString(R.string.Clan) + " " + getString(R.string.Plasma));
        if (key.equals("XP_5X_1D"))
            builder.setMessage(getString(R.string.Quin) + " " + getString(R.string.XP) + " 1 " + getString(R.string.Days) + "\n" + getString(R.string.Cost_) + " " + quinXp1dPrice.getText() + " " + getString(R.string.Clan) + " " + getString(R.string.Plasma));
        if (key.equals("XP_5X_7D"))
            builder.setMessage(getString(R.string.Quin) + " " + getString(R.string.XP) + " 7 " + getString(R.string.Days) + "\n" + getString(R.string.Cost_) + " " + quinXp7dPrice.getText() + " " + getString(R.string.Clan) + " " + getString(R.string.Plasma));
        if (key.equals("XP_5X_PERM_CLAN"))
            builder.setMessage(getString(R.string.Quin) + " " + getString(R.string.XP) + " " + getString(R.string.Permanent) + "\n" + getString(R.string.Cost_) + " " + quinXpPermPrice.getText() + " " + getString(R.string.Clan) + " " + getString(R.string.Plasma));

        // The key travels with the listener (mode 10), so the purchase is made for exactly the
        // option confirmed here.
        builder.setPositiveButton(getString(R.string.PURCHASE), new DialogClickListener(10, this, key));
        // A null listener on cancel simply closes the dialog without a purchase.
        builder.setNegativeButton(getString(R.string.CANCEL), null);
        builder.show();
    }

    @Override
    public void onList(ArrayList items)
    {
        // A price reply that arrives after the fragment has detached is dropped.
        if (mainActivity == null)
            return;

        // Every item must be a SaveEntry, or the cast throws. Names not among the twelve keys are
        // skipped, and a later duplicate name overwrites the earlier price.
        for (Object item : items)
        {
            SaveEntry scoreEntry = (SaveEntry) item;
            if (scoreEntry.name.equals("XP_2X_1D"))
            {
                // The entry's level field holds the price and is formatted with the default
                // locale's grouping, so 12000 shows as "12,000" in a US locale.
                doubleXp1dPrice.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(scoreEntry.level));
                doubleXp1dButton.setEnabled(true);
            }
            if (scoreEntry.name.equals("XP_2X_7D"))
            {
                doubleXp7dPrice.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(scoreEntry.level));
                doubleXp7dButton.setEnabled(true);
            }
            if (scoreEntry.name.equals("XP_2X_PERM_CLAN"))
            {
                doubleXpPermPrice.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(scoreEntry.level));
                doubleXpPermButton.setEnabled(true);
            }
            if (scoreEntry.name.equals("XP_3X_1D"))
            {
                tripleXp1dPrice.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(scoreEntry.level));
                tripleXp1dButton.setEnabled(true);
            }
            if (scoreEntry.name.equals("XP_3X_7D"))
            {
                tripleXp7dPrice.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(scoreEntry.level));
                tripleXp7dButton.setEnabled(true);
            }
            if (scoreEntry.name.equals("XP_3X_PERM_CLAN"))
            {
                tripleXpPermPrice.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(scoreEntry.level));
                tripleXpPermButton.setEnabled(true);
            }
            if (scoreEntry.name.equals("XP_4X_1D"))
            {
                quadXp1dPrice.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(scoreEntry.level));
                quadXp1dButton.setEnabled(true);
            }
            if (scoreEntry.name.equals("XP_4X_7D"))
            {
                quadXp7dPrice.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(scoreEntry.level));
                quadXp7dButton.setEnabled(true);
            }
            if (scoreEntry.name.equals("XP_4X_PERM_CLAN"))
            {
                quadXpPermPrice.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(scoreEntry.level));
                quadXpPermButton.setEnabled(true);
            }
            if (scoreEntry.name.equals("XP_5X_1D"))
            {
                quinXp1dPrice.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(scoreEntry.level));
                quinXp1dButton.setEnabled(true);
            }
            if (scoreEntry.name.equals("XP_5X_7D"))
            {
                quinXp7dPrice.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(scoreEntry.level));
                quinXp7dButton.setEnabled(true);
            }
            if (scoreEntry.name.equals("XP_5X_PERM_CLAN"))
            {
                quinXpPermPrice.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(scoreEntry.level));
                quinXpPermButton.setEnabled(true);
            }
        }

        // CONNECTED is shown once the loop finishes, even when the list was empty and every button
        // stays disabled.
        statusText.setText(getString(R.string.CONNECTED));
    }

    @Override
    public void onClick(View v)
    {
        // Each button maps to the same key string that onList and showPurchaseDialog test for, so
        // a key changed in one place must be changed in all three.
        if (v == okButton)
            mainActivity.onBackPressed();
        else if (v == doubleXp1dButton)
            showPurchaseDialog("XP_2X_1D");
        else if (v == doubleXp7dButton)
            showPurchaseDialog("XP_2X_7D");
        else if (v == doubleXpPermButton)
            showPurchaseDialog("XP_2X_PERM_CLAN");
        else if (v == tripleXp1dButton)
            showPurchaseDialog("XP_3X_1D");
        else if (v == tripleXp7dButton)
            showPurchaseDialog("XP_3X_7D");
        else if (v == tripleXpPermButton)
            showPurchaseDialog("XP_3X_PERM_CLAN");
        else if (v == quadXp1dButton)
            showPurchaseDialog("XP_4X_1D");
        else if (v == quadXp7dButton)
            showPurchaseDialog("XP_4X_7D");
        else if (v == quadXpPermButton)
            showPurchaseDialog("XP_4X_PERM_CLAN");
        else if (v == quinXp1dButton)
            showPurchaseDialog("XP_5X_1D");
        else if (v == quinXp7dButton)
            showPurchaseDialog("XP_5X_7D");
        else if (v == quinXpPermButton)
            showPurchaseDialog("XP_5X_PERM_CLAN");
    }
}
