/*
 * Sells three timed plasma boost products, optionally as a gift to another account. onResume
 * disables the buy buttons, asks the analytics helper for the prices of three fixed SKUs and
 * requests the active effects. onProductsLoaded fills in each price it gets and enables the
 * matching button. A button click goes to confirmPurchase, which either starts the purchase flow
 * directly or first asks for a numeric account ID when the gift box is checked.
 */
package app.ui2;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import dispatch.HistoryClickListener;
import app.network2.ProductsListener;
import app.network2.TextPair;
import software.torrozo.nebulous.R;
import app.ui.DialogActionListener;

public class BuyPlasmaBoostFragment extends AccountInfoFragment
        implements OnClickListener, ProductsListener
{
    public static final int NONE = 0;

    public TextView statusText;
    public Button okButton;
    public Button boost2hButton;
    public Button boost1dButton;
    public Button boost7dButton;
    public TextView price2hText;
    public TextView price1dText;
    public TextView price7dText;
    public TextView currentBoostText;
    public CheckBox giftCheckBox;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_buy_plasma_boost, container, false);

        // The parent class gets the inflated view before this class binds its own widgets.
        bindViews(view);
        okButton = (Button) view.findViewById(R.id.bOk);
        boost2hButton = (Button) view.findViewById(R.id.bBoost2h);
        boost1dButton = (Button) view.findViewById(R.id.bBoost1d);
        boost7dButton = (Button) view.findViewById(R.id.bBoost7d);
        price2hText = (TextView) view.findViewById(R.id.tvPrice2h);
        price1dText = (TextView) view.findViewById(R.id.tvPrice1d);
        price7dText = (TextView) view.findViewById(R.id.tvPrice7d);
        statusText = (TextView) view.findViewById(R.id.tvStatus);
        currentBoostText = (TextView) view.findViewById(R.id.tvCurrentBoost);
        giftCheckBox = (CheckBox) view.findViewById(R.id.cbGiftToFriend);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        okButton.setOnClickListener(this);
        boost2hButton.setOnClickListener(this);
        boost1dButton.setOnClickListener(this);
        boost7dButton.setOnClickListener(this);
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // Buttons stay disabled until onProductsLoaded returns a price for their SKU, so a product
        // without a price can never be bought.
        boost2hButton.setEnabled(false);
        boost1dButton.setEnabled(false);
        boost7dButton.setEnabled(false);
        statusText.setVisibility(View.VISIBLE);
        currentBoostText.setVisibility(View.INVISIBLE);

        //Refresh plasma boost data
        ArrayList<String> skus = new ArrayList<String>();
        // These SKU strings must match exactly the ones compared in onProductsLoaded and passed by
        // onClick.
        skus.add("plasma_boost_2h");
        skus.add("plasma_boost_1d");
        skus.add("plasma_boost_7d");
        mainActivity.analyticsHelper.queryProductDetails(skus, this);
        mainActivity.networkExecutors.getActiveEffects(new HistoryClickListener(this, 22));
    }

    @Override
    public final void onProductsLoaded(ArrayList skuDetailList)
    {
        // The product query may answer after the fragment has detached; without an activity,
        // getString and the views cannot be used.
        if (mainActivity == null)
            return;

        if (skuDetailList != null)
        {
            // Each entry is a TextPair whose first value is the SKU and whose second value is the
            // display price; entries for other SKUs are skipped.
            for (Object item : skuDetailList)
            {
                TextPair skuDetailJson = (TextPair) item;
                String sku = skuDetailJson.first;
                String price = skuDetailJson.second;
                if (sku.equals("plasma_boost_2h"))
                {
                    price2hText.setText(price);
                    boost2hButton.setEnabled(true);
                }

                if (sku.equals("plasma_boost_1d"))
                {
                    price1dText.setText(price);
                    boost1dButton.setEnabled(true);
                }

                if (sku.equals("plasma_boost_7d"))
                {
                    price7dText.setText(price);
                    boost7dButton.setEnabled(true);
                }
            }
            // The status is hidden even when the list is empty, which leaves all three buttons
            // disabled with no message.
            statusText.setVisibility(View.INVISIBLE);
        }
        else
        {
            // A null list is the only case that shows an error.
            statusText.setText(getString(R.string.ERROR));
            statusText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both branches use the same SKU string. The gift branch defers the purchase to the dialog's
     * OK handler, which receives the SKU and the input field.
     */
    public final synchronized void confirmPurchase(final String sku)
    {
        if (giftCheckBox.isChecked())
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
            builder.setTitle(mainActivity.getString(R.string.Specify_Account_ID));

            final EditText input = new EditText(mainActivity);
            // The input only accepts digits, because the recipient is identified by a numeric
            // account ID.
            input.setInputType(InputType.TYPE_CLASS_NUMBER);

            TextView warningText = new TextView(mainActivity);
            warningText.setText(mainActivity.getString(R.string.Warning) + "... " + mainActivity.getString(R.string.gift_purchase_warning));

            builder.setPositiveButton(mainActivity.getString(R.string.OK), new DialogActionListener(this, sku, input, 8));
            // A null listener makes Cancel simply dismiss the dialog.
            builder.setNegativeButton(mainActivity.getString(R.string.CANCEL), null);

            // A vertical layout stacks the ID field above the warning, since an AlertDialog takes
            // only one custom view.
            LinearLayout ll = new LinearLayout(mainActivity);
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.addView(input);
            ll.addView(warningText);
            builder.setView(ll);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
        else
            mainActivity.analyticsHelper.launchPurchaseFlow(-1, sku);
    }

    @Override
    public final void onClick(View view)
    {
        // Each branch returns, so one click triggers at most one action.
        if (view == okButton)
        {
            mainActivity.onBackPressed();
            return;
        }

        if (view == boost2hButton)
        {
            confirmPurchase("plasma_boost_2h");
            return;
        }

        if (view == boost1dButton)
        {
            confirmPurchase("plasma_boost_1d");
            return;
        }

        if (view == boost7dButton)
        {
            confirmPurchase("plasma_boost_7d");
            return;
        }
    }
}
