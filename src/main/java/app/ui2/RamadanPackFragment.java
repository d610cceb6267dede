/*
 * Sells the single "pack_ramadan" product. On resume it disables Buy and shows a loading price;
 * without an account it offers a sign-in dialog, and otherwise it requests pack data for
 * packRecipientId with this fragment as the listener. onItemsUpdated stops with an "already
 * purchased" dialog when any entry is Rarity.MAX, and otherwise queries the store product details.
 * onProductsLoaded then shows the price and enables Buy once the matching product is found, and
 * Buy starts the purchase flow for the same recipient.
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
import java.util.Locale;

import app.game.Kind;
import app.game.Rarity;
import app.ui3.AppUtils;
import app.ui3.UiHelper;
import app.network2.ItemsUpdateListener;
import app.network2.ProductsListener;
import app.network2.TextPair;

import software.torrozo.nebulous.R;

public class RamadanPackFragment extends BaseFragment2 implements View.OnClickListener, ProductsListener, ItemsUpdateListener
{
    public static final int NO_ID = 0;

    public TextView titleLine1, titleLine2;
    public TextView priceText, infoText, plasmaText;
    public Button buyButton;
    public ImageButton closeButton;

    @Override
    public final void onResume()
    {
        super.onResume();

        // Buy stays disabled until onProductsLoaded finds the product, so no purchase can start
        // before a price is shown.
        buyButton.setEnabled(false);
        priceText.setText(getString(R.string.Loading___));

        if (mainActivity.playerSettings.account == null)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder((mainActivity));
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setTitle(getString(R.string.Not_signed_in_));

            // Modes 0 and 1 route the sign-in and cancel choices back to this fragment.
            builder.setPositiveButton(getString(R.string.SIGN_IN), new ActionDialogClickListener(this, 0));
            builder.setNegativeButton(getString(R.string.CANCEL), new ActionDialogClickListener(this, 1));

            builder.show();
        }
        else
            mainActivity.networkExecutors.getPacks(mainActivity.packRecipientId, this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_buy_ramadan_pack, container, false);

        titleLine1 = (TextView) view.findViewById(R.id.tvTitle1);
        titleLine2 = (TextView) view.findViewById(R.id.tvTitle2);
        priceText = (TextView) view.findViewById(R.id.tvPrice);
        infoText = (TextView) view.findViewById(R.id.tvInfo);
        plasmaText = (TextView) view.findViewById(R.id.tvPlasma);
        buyButton = (Button) view.findViewById(R.id.bBuy);
        closeButton = (ImageButton) view.findViewById(R.id.ibClose);

        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        closeButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);

        // color each character along a gold gradient, darkening across the first title and brightening across the second
        final SpannableString spannable = new SpannableString(titleLine1.getText().toString());

        for (int a = 0; a < spannable.length(); a++)
        {
            // The value grows with position, so the colour darkens. With a 10-character title: a=0
            // gives 0, rgb(255,215,0); a=5 gives 64, rgb(191,151,0); a=9 gives 115,
            // rgb(140,100,0). Because a is always less than the length, the value stays below 128
            // and no component goes negative. An empty title skips the loop, so no division
            // occurs.
            int colorValue = (int) (((float)a / spannable.length()) * 128);

            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.rgb(255 - colorValue, 215 - colorValue, 0));
            spannable.setSpan(foregroundColorSpan, a, a + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        titleLine1.setText(spannable);

        final SpannableString spannable2 = new SpannableString(titleLine2.getText().toString());

        for (int a = 0; a < spannable2.length(); a++)
        {
            // The value is mirrored here: with 10 characters, a=0 gives 128, rgb(127,87,0), and
            // a=9 gives 12, rgb(243,203,0).
            int colorValue = (int) (((float)(spannable2.length() - a) / spannable2.length()) * 128);

            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.rgb(255 - colorValue, 215 - colorValue, 0));
            spannable2.setSpan(foregroundColorSpan, a, a + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        titleLine2.setText(spannable2);

        titleLine1.setTypeface(UiHelper.getTypeface(Kind.TWENTY, mainActivity));
        titleLine2.setTypeface(UiHelper.getTypeface(Kind.TWENTY, mainActivity));

        // A recipient of -1, or the player's own clan id, shows the normal pack text; any other
        // recipient shows the shared pack text. Both cases use the Lime colour.
        if (mainActivity.packRecipientId != -1 && mainActivity.packRecipientId != mainActivity.networkExecutors.getClanId())
        {
            infoText.setText(getString(R.string.shared_pack_info));
            infoText.setTextColor(ContextCompat.getColor(mainActivity, R.color.Lime));
        }
        else
        {
            infoText.setText(getString(R.string.pack_info));
            infoText.setTextColor(ContextCompat.getColor(mainActivity, R.color.Lime));
        }

        // The fixed 5000 is formatted with the default locale's digit grouping, for example
        // "+5,000" in an English locale.
        plasmaText.setText("+" + NumberFormat.getNumberInstance(Locale.getDefault()).format(5000L));
    }

    @Override
    public final void onClick(View v)
    {
        if (v == closeButton)
            mainActivity.onBackPressed();

        if (v == buyButton)
            mainActivity.analyticsHelper.launchPurchaseFlow(mainActivity.packRecipientId, "pack_ramadan");
    }

    @Override
    public final void onItemsUpdated(int id, ArrayList list)
    {
        if (mainActivity == null)
            return;

        // stop if the pack was already purchased
        for (Object entry : list)
        {
            Rarity result = (Rarity) entry;
            // One Rarity.MAX entry is enough to stop; an empty list goes straight to the product
            // query.
            if (result == Rarity.MAX)
            {
                AppUtils.showDialog(mainActivity, getString(R.string.Information), getString(R.string.already_purchased), getString(R.string.OK), null);
                return;
            }
        }

        ArrayList<String> items = new ArrayList<>();
        items.add("pack_ramadan");

        mainActivity.analyticsHelper.queryProductDetails(items, this);
    }

    @Override
    public final void onProductsLoaded(ArrayList list)
    {
        if (mainActivity == null)
            return;

        // A null list means the query failed. An empty list leaves the loading text in place and
        // Buy disabled.
        if (list == null)
        {
            priceText.setText(getString(R.string.ERROR));
            return;
        }

        for (Object entry : list)
        {
            TextPair item = (TextPair) entry;
            // Only the matching entry enables Buy; if several entries match, the last one's price
            // is the one shown.
            if (item.first.equals("pack_ramadan"))
            {
                buyButton.setEnabled(true);
                priceText.setText(item.second);
            }
        }
    }
}
