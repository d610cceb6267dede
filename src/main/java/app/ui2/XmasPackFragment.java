/*
 * Offers a single pack for sale and handles the whole flow for it. The views are stored in
 * onCreateView. onViewCreated colours the titles and picks an info text based on whether the
 * purchase is a gift for someone else. Each onResume disables the buy button and either asks the
 * user to sign in or requests the packs, with this fragment as the listener. onProductsLoaded
 * enables buying once a "pack_xmas" price arrives. onItemsUpdated either reports the pack as
 * already owned or queries product details, again with this fragment as the listener. The buy
 * button starts the purchase flow for the recipient.
 */
package app.ui2;

import androidx.core.content.ContextCompat;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.game.Kind;
import app.game.Rarity;
import app.ui3.AppUtils;
import app.ui3.UiHelper;
import app.network2.ItemsUpdateListener;
import app.network2.ProductsListener;
import app.network2.TextPair;
import software.torrozo.nebulous.R;

public class XmasPackFragment extends BaseFragment2 implements View.OnClickListener, ProductsListener, ItemsUpdateListener
{
    public static final int DEFAULT_INDEX = 0;
    public ImageButton closeButton;
    public Button buyButton;
    public TextView titleLine1, titleLine2, priceText, infoText, plasmaText;


    public XmasPackFragment()
    {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_buy_xmas_pack, container, false);

        titleLine1 = view.findViewById(R.id.tvTitle1);
        titleLine2 = view.findViewById(R.id.tvTitle2);
        priceText = view.findViewById(R.id.tvPrice);
        infoText = view.findViewById(R.id.tvInfo);
        plasmaText = view.findViewById(R.id.tvPlasma);
        buyButton = view.findViewById(R.id.bBuy);
        closeButton = view.findViewById(R.id.ibClose);

        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        closeButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);

        SpannableString spanString = new SpannableString(titleLine1.getText().toString());

        // Gives each character its own one-character span: even positions get the first colour and
        // odd ones the second, so "ABC" colours A and C with the first and B with the second.
        for (int i = 0; i < spanString.length(); i++)
            spanString.setSpan(new ForegroundColorSpan(i % 2 == 0 ? Color.rgb(0xff, 0x32, 0x29) : Color.rgb(0x00, 0xff, 0x00)), i, i + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        titleLine1.setText(spanString);

        // The second title gets the same pattern, counted again from 0.
        spanString = new SpannableString(titleLine2.getText().toString());

        for (int i = 0; i < spanString.length(); i++)
            spanString.setSpan(new ForegroundColorSpan(i % 2 == 0 ? Color.rgb(0xff, 0x32, 0x29) : Color.rgb(0x00, 0xff, 0x00)), i, i + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        titleLine2.setText(spanString);
        titleLine1.setTypeface(UiHelper.getTypeface(Kind.TWENTY_SEVEN, mainActivity));
        titleLine2.setTypeface(UiHelper.getTypeface(Kind.TWENTY_SEVEN, mainActivity));

        // The red warning shows when a recipient id is set, that is not -1, and differs from
        // getClanId(); -1 or the user's own id shows the normal pack info in Lime.
        if (mainActivity.giftRecipientId != -1 && mainActivity.giftRecipientId != mainActivity.networkExecutors.getClanId())
        {
            infoText.setText(getString(R.string.gift_purchase_warning));
            infoText.setTextColor(ContextCompat.getColor(mainActivity, R.color.Red));
        } else
        {
            infoText.setText(getString(R.string.pack_info));
            infoText.setTextColor(ContextCompat.getColor(mainActivity, R.color.Lime));
        }

        // The fixed amount is formatted for the default locale, for example "+5,000" in English
        // and "+5.000" in German.
        plasmaText.setText("+" + NumberFormat.getNumberInstance(Locale.getDefault()).format(5000L));
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // Reset on every resume; only a matching price in onProductsLoaded enables the button
        // again.
        buyButton.setEnabled(false);
        priceText.setText(getString(R.string.Loading___));

        // Without an account only the sign-in dialog appears, getPacks is not called, and the
        // price keeps its loading text.
        if (mainActivity.playerSettings.account == null)
        {
            AlertDialog.Builder dialog = new AlertDialog.Builder(mainActivity);
            dialog.setIcon(android.R.drawable.ic_dialog_alert);
            dialog.setTitle(getString(R.string.Not_signed_in_));
            dialog.setPositiveButton(getString(R.string.SIGN_IN), new DialogActionListener3(this, 0));
            dialog.setNegativeButton(getString(R.string.CANCEL), new DialogActionListener3(this, 1));
            dialog.show();
        } else
            mainActivity.networkExecutors.getPacks(mainActivity.giftRecipientId, this);
    }

    @Override
    public final void onProductsLoaded(ArrayList<TextPair> prices)
    {
        // The callback can arrive after the fragment has been detached, so it does nothing then.
        if (mainActivity == null)
            return;

        // A null list shows ERROR and leaves buying disabled, while an empty list leaves the
        // loading text in place.
        if (prices == null)
        {
            priceText.setText(getString(R.string.ERROR));
            return;
        }

        // The loop never breaks, so if several entries match, the last price shown wins.
        for (TextPair entry : prices)
            if (entry.first.equals("pack_xmas"))
            {
                buyButton.setEnabled(true);
                priceText.setText(entry.second);
            }
    }

    @Override
    public final void onClick(View v)
    {
        if (v == closeButton)
            mainActivity.onBackPressed();

        if (v == buyButton)
            mainActivity.analyticsHelper.launchPurchaseFlow(mainActivity.giftRecipientId, "pack_xmas");
    }

    @Override
    public final void onItemsUpdated(int buoyCount, ArrayList<Rarity> ownedItems)
    {
        if (mainActivity == null)
            return;

        // Any owned MEDIUM entry stops the method before product details are queried.
        for (Rarity ownedItem : ownedItems)
            if (ownedItem == Rarity.MEDIUM)
            {
                AppUtils.showDialog(mainActivity, getString(R.string.Information), getString(R.string.already_purchased), getString(R.string.OK), null);
                return;
            }

        // Only this one product id is queried.
        ArrayList<String> skuList = new ArrayList<>();
        skuList.add("pack_xmas");

        mainActivity.analyticsHelper.queryProductDetails(skuList, this);
    }
}
