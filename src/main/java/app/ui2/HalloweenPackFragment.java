/*
 * Shows a purchase screen for the "pack_halloween" product, either for the signed-in account or as
 * a gift to another recipient. onCreateView binds the views, onViewCreated sets listeners, fonts
 * and the info text, and onResume disables buying until a price arrives. With no account a sign-in
 * dialog is shown; otherwise getPacks is requested with this fragment as callback. onItemsUpdated
 * stops with an "already purchased" dialog if any value is Rarity.LOW, otherwise it queries
 * product details. onProductsLoaded then enables the buy button and shows the price, and buy
 * starts the purchase flow for the same giftRecipientId.
 */
package app.ui2;

import androidx.core.content.ContextCompat;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import app.game.Kind;
import app.game.Rarity;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;
import app.network2.ItemsUpdateListener;
import app.network2.ProductsListener;
import app.network2.TextPair;
import app.ui3.AppUtils;
import app.ui3.UiHelper;

public class HalloweenPackFragment extends BaseFragment2 implements View.OnClickListener, ProductsListener, ItemsUpdateListener
{
    public static final int DEFAULT_INDEX = 0;

    public Button buyButton;
    public TextView titleOne;
    public TextView titleTwo;
    public TextView priceText;
    public TextView infoText;
    public TextView plasmaText;

    public ImageButton closeButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment framework attaches the returned view itself;
        // passing true would add it to the container a second time.
        View rootView = inflater.inflate(R.layout.fragment_buy_halloween_pack, container, false);

        titleOne = rootView.findViewById(R.id.tvTitle1);
        titleTwo = rootView.findViewById(R.id.tvTitle2);
        priceText = rootView.findViewById(R.id.tvPrice);
        infoText = rootView.findViewById(R.id.tvInfo);
        plasmaText = rootView.findViewById(R.id.tvPlasma);
        buyButton = rootView.findViewById(R.id.bBuy);
        closeButton = rootView.findViewById(R.id.ibClose);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // The views bound in onCreateView are non-null here, so the listeners and text can be set
        // without checks.
        closeButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);

        titleOne.setTypeface(UiHelper.getTypeface(Kind.TEN, mainActivity));
        titleTwo.setTypeface(UiHelper.getTypeface(Kind.TEN, mainActivity));

        // A recipient other than the signed-in account means the pack is bought as a gift
        if (mainActivity.giftRecipientId != -1 && mainActivity.giftRecipientId != mainActivity.networkExecutors.getClanId())
        {
            infoText.setText(getString(R.string.gift_purchase_warning));
            infoText.setTextColor(ContextCompat.getColor(mainActivity, R.color.Red));
        }
        else
        {
            // A giftRecipientId of -1, or one equal to getClanId(), lands here and shows the
            // normal info in lime.
            infoText.setText(getString(R.string.pack_info));
            infoText.setTextColor(ContextCompat.getColor(mainActivity, R.color.Lime));
        }

        // The fixed amount is grouped by the device locale, for example "+5,000" in US English or
        // "+5.000" in German.
        plasmaText.setText("+" + NumberFormat.getNumberInstance(Locale.getDefault()).format(5000));
    }

    @Override
    public void onClick(View v)
    {
        // Both buttons share this listener, so the clicked view is told apart by reference.
        if (v == closeButton)
            mainActivity.onBackPressed();
        else if (v == buyButton)
            buy();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Each resume resets the button and price, so nothing stale can be bought before fresh
        // data arrives.
        buyButton.setEnabled(false);
        priceText.setText(getString(R.string.Loading___));

        // Without an account no request is sent, so the price stays at the loading text and the
        // button stays disabled.
        if (mainActivity.playerSettings.account == null)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setTitle(getString(R.string.Not_signed_in_));
            builder.setPositiveButton(getString(R.string.SIGN_IN), new DialogActionListener(this, 0));
            builder.setNegativeButton(getString(R.string.CANCEL), new DialogActionListener(this, 1));
            builder.show();
        }
        else
        {
            mainActivity.networkExecutors.getPacks(mainActivity.giftRecipientId, this);
        }
    }

    @Override
    public void onProductsLoaded(ArrayList<TextPair> products)
    {
        // Callbacks can arrive after the fragment has lost its activity; a null mainActivity
        // returns before any view is touched.
        if (null == mainActivity)
            return;

        if (null == products)
        {
            // On a null list the button stays disabled and the price shows the error text.
            priceText.setText(getString(R.string.ERROR));
            return;
        }

        for (TextPair pair : products)
        {
            // Only the matching entry enables buying; if it is missing the loading text stays, and
            // if it appears twice the later price wins.
            if (pair.first.equals("pack_halloween"))
            {
                buyButton.setEnabled(true);
                priceText.setText(pair.second);
            }
        }
    }

    @Override
    public void onItemsUpdated(int itemCount, ArrayList<Rarity> values)
    {
        if (null == mainActivity)
            return;

        for (Rarity value : values)
        {
            // One LOW value is enough to show the dialog and return before the product query,
            // which leaves buying disabled.
            if (value == Rarity.LOW)
            {
                AppUtils.showDialog(mainActivity, getString(R.string.Information), getString(R.string.already_purchased),
                        getString(R.string.OK), null);
                return;
            }
        }

        final ArrayList<String> items = new ArrayList<>();
        items.add("pack_halloween");
        // The fragment passes itself as listener for the single queried product id.
        mainActivity.analyticsHelper.queryProductDetails(items, this);
    }

    private void buy()
    {
        final MainActivity mainActivity = this.mainActivity;
        // The recipient id is passed even when it is -1, so the same call covers both normal and
        // gift purchases.
        mainActivity.analyticsHelper.launchPurchaseFlow(mainActivity.giftRecipientId, "pack_halloween");
    }
}
