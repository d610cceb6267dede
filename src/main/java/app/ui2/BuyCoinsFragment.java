/*
 * Lists plasma purchase tiers and fills in their displayed price text from a product-details
 * query. onCreateView inflates the layout and builds the PlasmaAdapter, and onViewCreated wires
 * the buy button. Each onResume works out the sale state, pushes it into the adapter and starts
 * the query with this fragment as listener. onProductsLoaded then writes the returned text into
 * the matching adapter items and updates the status line. onCreateView must have run before
 * onResume, because onResume uses saleInfoText, statusText and plasmaAdapter.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Objects;

import app.network2.ProductsListener;
import app.network2.ResultCode;
import app.network2.TextPair;
import app.ui.PlasmaAdapter;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import software.torrozo.nebulous.R;

public class BuyCoinsFragment extends AccountInfoFragment implements ProductsListener {

    public Button buyButton;
    public PlasmaAdapter plasmaAdapter;
    public TextView statusText;
    public TextView saleInfoText;

    @Override
    public final void onResume() {
        super.onResume();
        int multiplier = 1;
        Date now = new Date();
        // True only while the current time is strictly before saleEndDate, so saleEndDate must not
        // be null here.
        boolean hasSale = now.before(mainActivity.saleEndDate);
        final Byte saleId = Byte.valueOf((byte) 2);
        // Doubling needs both a running sale and sale id 2 in activeSales. For example, a running
        // sale without id 2 keeps the multiplier at 1 and hides the sale text.
        if (hasSale && mainActivity.activeSales.contains(saleId)) {
            multiplier = 2;
            DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault());
            saleInfoText.setText(getString(R.string.Double_Plasma__) + "\n" + getString(R.string.Ends) + " " + df.format(mainActivity.saleEndDate.getTime()));
            saleInfoText.setVisibility(View.VISIBLE);
        } else
            saleInfoText.setVisibility(View.GONE);

        // plasmaEnabled follows hasSale alone, so it can be true while the multiplier stays 1.
        plasmaAdapter.plasmaEnabled = hasSale;
        plasmaAdapter.plasmaMultiplier = multiplier;

        //static tiers
        ArrayList<String> tiers = new ArrayList<>();
        tiers.add("plasma_tier_1");
        tiers.add("plasma_tier_2");
        tiers.add("plasma_tier_3");
        tiers.add("plasma_tier_4");
        tiers.add("plasma_tier_5");
        tiers.add("plasma_tier_6");
        tiers.add("plasma_tier_7");

        statusText.setVisibility(View.VISIBLE);
        statusText.setText(getString(R.string.Loading___));
        // The query is issued again on every resume, and its result comes back through
        // onProductsLoaded.
        mainActivity.analyticsHelper.queryProductDetails(tiers, this);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        buyButton.setOnClickListener(new com.facebook.r_2(this, 8));
    }
    @Override
    public final void onProductsLoaded(ArrayList<app.network2.TextPair> data) {
        // Drops a result that arrives after the fragment has lost its activity.
        if (mainActivity == null)
            return;

        // A null result sets every item's text to "..." and, further down, shows "ERROR 1" in the
        // status line.
        if (data == null) {
            for (int i = 0; i < plasmaAdapter.getCount(); i++) {
                ResultCode p = plasmaAdapter.getItem(i);
                Objects.requireNonNull(p);
                p.extra = "...";
            }
            plasmaAdapter.notifyDataSetChanged();
        } else {
            // Each returned pair is matched against every adapter item by comparing the item's
            // message with the pair's first value. Items with no match keep their earlier text,
            // and if two pairs share a key, the later pair wins.
            for (app.network2.TextPair sku : data) {
                for (int i = 0; i < plasmaAdapter.getCount(); i++) {
                    ResultCode p = plasmaAdapter.getItem(i);
                    Objects.requireNonNull(p);
                    if (p.message.equals(sku.first)) {
                        p.extra = sku.second;
                    }
                }
            }
            plasmaAdapter.notifyDataSetChanged();
        }

        // An empty but non-null list still counts as success and hides the status line.
        if (data != null) {
            statusText.setVisibility(View.GONE);
        } else {
            statusText.setText(getString(R.string.ERROR) + " 1");
            statusText.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_buy_coins, container, false);
        bindViews(rootView);
        buyButton = rootView.findViewById(R.id.bOk);
        statusText = rootView.findViewById(R.id.tvStatus);
        saleInfoText = rootView.findViewById(R.id.tvSaleInfo);

        CheckBox cbGiftToFriend = rootView.findViewById(R.id.cbGiftToFriend);
        ListView lvPlasmaButtons = rootView.findViewById(R.id.lvPlasmaButtons);
        // The adapter is built fresh on each view creation and receives the gift checkbox.
        plasmaAdapter = new PlasmaAdapter(mainActivity, cbGiftToFriend);
        lvPlasmaButtons.setAdapter(plasmaAdapter);
        return rootView;
    }
}
