/*
 * A store screen for the "pack_vday" product. onCreateView inflates and binds the views, and
 * onViewCreated wires the buttons, paints the two titles with per-letter colour gradients and
 * picks the info text. onResume disables Buy and shows a loading text on every visit. It then
 * either asks a signed-out user to sign in or requests owned packs for sharedPackAccountId with
 * the fragment as listener. onItemsUpdated warns if the pack is already owned and queries the
 * product details, again with itself as listener. onProductsLoaded enables Buy and shows the
 * price. Buy either starts the purchase for the shared account or first asks for an account ID.
 */
package app.ui2;

import androidx.core.content.ContextCompat;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import app.game.Kind;
import app.game.Rarity;
import app.network2.ItemsUpdateListener;
import app.network2.ProductsListener;
import app.network2.TextPair;
import app.ui.DialogClickListener;
import app.ui.UiUtils;
import app.ui3.AppUtils;
import app.ui3.UiHelper;
import software.torrozo.nebulous.R;

public class VdayPackFragment extends BaseFragment2 implements View.OnClickListener, ProductsListener, ItemsUpdateListener {
    //XML
    public TextView titleView, subtitleView, priceView, infoView, plasmaView;
    public Button buyButton;
    public ImageButton closeButton;
    public static final int NO_SELECTION = 0;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        closeButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);

        // Each title letter gets its own colour: the second RGB channel is i / length * 128 and
        // the third is 1.5 times that. With 10 letters, letter 5 gets Color.rgb(255, 64, 96). The
        // last letter stays below 128 and 192, and an empty title skips the loop, so there is no
        // division by zero.
        SpannableString ss = new SpannableString(titleView.getText().toString());
        for (int i = 0; i < ss.length(); ++i) {
            int blue = (int) (((float) i / (float) (ss.length())) * 128);
            int green = (int) (blue * 1.5f);

            ForegroundColorSpan fcs = new ForegroundColorSpan(Color.rgb(255, blue, green));
            ss.setSpan(fcs, i, i + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        titleView.setText(ss);

        ss = new SpannableString(subtitleView.getText().toString());
        for (int i = 0; i < ss.length(); ++i) {
            // The subtitle runs the gradient the other way: letter 0 gives Color.rgb(255, 128,
            // 192), and the values fall toward 128 / length at the end.
            int blue = (int) (((float) (ss.length() - i) / (float) (ss.length())) * 128);
            int green = (int) (blue * 1.5f);

            ForegroundColorSpan fcs = new ForegroundColorSpan(Color.rgb(255, blue, green));
            ss.setSpan(fcs, i, i + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        subtitleView.setText(ss);
        titleView.setTypeface(UiHelper.getTypeface(Kind.TWENTY_ONE, mainActivity));
        subtitleView.setTypeface(UiHelper.getTypeface(Kind.TWENTY_ONE, mainActivity));

        // A shared account ID other than -1 that differs from getClanId() means the pack goes to
        // another account, so the shared-pack text is shown; both texts use the same Lime colour.
        if (mainActivity.sharedPackAccountId != -1 && mainActivity.sharedPackAccountId != mainActivity.networkExecutors.getClanId()){
            infoView.setText(getString(R.string.shared_pack_info));
            infoView.setTextColor(ContextCompat.getColor(this.mainActivity, R.color.Lime));
        } else {
            infoView.setText(getString(R.string.pack_info));
            infoView.setTextColor(ContextCompat.getColor(this.mainActivity, R.color.Lime));
        }

        // The amount is the fixed 5000, locale-formatted, for example "+5,000" in English.
        plasmaView.setText("+" + NumberFormat.getNumberInstance(Locale.getDefault()).format(5000));
    }

    @Override
    public void onProductsLoaded(ArrayList<TextPair> products) {
        if (mainActivity == null)
            return;

        // A null list means the product query failed; Buy stays disabled from onResume and the
        // price shows ERROR.
        if (products == null) {
            priceView.setText(getString(R.string.ERROR));
            return;
        }

        // Only an entry whose id is exactly "pack_vday" enables Buy; if none matches, the button
        // stays disabled and the loading text remains.
        for (TextPair pr : products) {
            if (pr.first.equals("pack_vday")) {
                buyButton.setEnabled(true);
                priceView.setText(pr.second);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            mainActivity.onBackPressed();
        } else if (v == buyButton) {
            // This uses the same test as in onViewCreated; with a valid other account, the
            // purchase starts directly for that account.
            if (mainActivity.sharedPackAccountId != -1 && mainActivity.sharedPackAccountId != mainActivity.networkExecutors.getClanId()) {
                mainActivity.analyticsHelper.launchPurchaseFlow(mainActivity.sharedPackAccountId, "pack_vday");
            } else {
                // Otherwise a dialog asks for a numeric account ID, with an explanation below it;
                // DialogClickListener code 12 reads the input when OK is pressed.
                AlertDialog.Builder alert = new AlertDialog.Builder(mainActivity);
                alert.setTitle(mainActivity.getString(R.string.Specify_Account_ID));
                final EditText input = new EditText(mainActivity);
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                final TextView description = new TextView(mainActivity);
                StringBuilder sb = new StringBuilder();
                UiUtils.appendStringResWithSuffix(mainActivity, R.string.Information,sb,"... ");
                description.setText(sb.append(mainActivity.getString(R.string.shared_pack_purch_description)).toString());
                alert.setPositiveButton(mainActivity.getString(R.string.OK), new DialogClickListener(12, this, input));
                alert.setNegativeButton(mainActivity.getString(R.string.CANCEL), null);

                LinearLayout layout = new LinearLayout(mainActivity);
                layout.setOrientation(LinearLayout.VERTICAL);

                layout.addView(input);
                layout.addView(description);
                alert.setView(layout);
                alert.create().show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Buy is reset on every resume, so it cannot be pressed until a price for this visit has
        // loaded.
        buyButton.setEnabled(false);
        priceView.setText(getString(R.string.Loading___));

        // With no account, only the sign-in dialog appears (DialogButtonListener 0 for sign in, 1
        // for cancel), and no pack request is made.
        if (mainActivity.playerSettings.account == null) {
            AlertDialog.Builder alert = new AlertDialog.Builder(mainActivity);
            alert.setIcon(android.R.drawable.ic_dialog_alert);
            alert.setTitle(getString(R.string.Not_signed_in_));
            alert.setPositiveButton(getString(R.string.SIGN_IN), new DialogButtonListener(this, 0));
            alert.setNegativeButton(getString(R.string.CANCEL), new DialogButtonListener(this, 1));
            alert.show();
        } else {
            mainActivity.networkExecutors.getPacks(mainActivity.sharedPackAccountId, this);
        }
    }

    @Override
    public void onItemsUpdated(int result, ArrayList<Rarity> data) {
        if (mainActivity == null)
            return;

        // A result of -1 skips the ownership check; otherwise each HIGH entry opens its own
        // "already purchased" dialog, so two such entries give two dialogs.
        if (result != -1) {
            for (Rarity r : data) {
                if (r == Rarity.HIGH)  {
                    AppUtils.showDialog(mainActivity, getString(R.string.Information), getString(R.string.already_purchased), getString(R.string.OK), null);
                }
            }
        }

        // The product query runs whether or not the pack is already owned, so the price still
        // loads after the warning.
        ArrayList<String> skuList = new ArrayList<>();
        skuList.add("pack_vday");
        mainActivity.analyticsHelper.queryProductDetails(skuList, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_buy_vday_pack, container, false);

        titleView = rootView.findViewById(R.id.tvTitle1);
        subtitleView = rootView.findViewById(R.id.tvTitle2);
        priceView = rootView.findViewById(R.id.tvPrice);
        infoView = rootView.findViewById(R.id.tvInfo);
        plasmaView = rootView.findViewById(R.id.tvPlasma);
        buyButton = rootView.findViewById(R.id.bBuy);
        closeButton = rootView.findViewById(R.id.ibClose);

        return rootView;
    }
}
