/*
 * Offers three spin bundles for purchase through the activity's product and purchase helper. Each
 * onResume disables the buttons and asks for prices of the spin_1, spin_10 and spin_50 product
 * IDs; onProductsLoaded writes each returned price into its button and enables it, and a click
 * starts the purchase flow for that button's product ID.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import app.network2.ProductsListener;
import app.network2.TextPair;
import software.torrozo.nebulous.R;

public class BuySpinsFragment extends BaseFragment2 implements View.OnClickListener, ProductsListener
{
    public Button spin1Button, spin10Button, spin50Button;
    public Button doneButton;
    public TextView statusText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_buy_spins, container, false);

        doneButton = (Button) v.findViewById(R.id.bDone);
        spin1Button = (Button) v.findViewById(R.id.bSpin1);
        spin10Button = (Button) v.findViewById(R.id.bSpin10);
        spin50Button = (Button) v.findViewById(R.id.bSpin50);
        statusText = (TextView) v.findViewById(R.id.tvStatus);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        doneButton.setOnClickListener(this);
        spin1Button.setOnClickListener(this);
        spin10Button.setOnClickListener(this);
        spin50Button.setOnClickListener(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Buttons stay disabled from each resume until a price for their product arrives, so none
        // can be tapped while its price is unknown.
        statusText.setVisibility(View.VISIBLE);
        spin1Button.setEnabled(false);
        spin10Button.setEnabled(false);
        spin50Button.setEnabled(false);

        ArrayList<String> list = new ArrayList<>();
        list.add("spin_1");
        list.add("spin_10");
        list.add("spin_50");

        // This fragment receives the result in onProductsLoaded; the IDs here must match those
        // checked there and in onClick.
        mainActivity.analyticsHelper.queryProductDetails(list, this);
    }

    @Override
    public void onProductsLoaded(ArrayList<TextPair> productList)
    {
        // With no mainActivity the result is dropped without touching any view.
        if (mainActivity == null)
            return;

        // A null list shows ERROR and leaves every button disabled.
        if (productList == null)
        {
            statusText.setText(getString(R.string.ERROR));
            statusText.setVisibility(View.VISIBLE);
        }
        else
        {
            // Each product is matched by ID; unknown IDs are ignored and a button whose ID is
            // absent stays disabled. The label becomes the name, a line break, then the price
            // string.
            for (TextPair product : productList)
            {
                String id = product.first;
                String price = product.second;

                if (id.equals("spin_1"))
                {
                    spin1Button.setText(getString(R.string.One_Spin) + "\n" + price);
                    spin1Button.setEnabled(true);
                }
                if (id.equals("spin_10"))
                {
                    spin10Button.setText(getString(R.string.Bundle_of_Spins) + "\n" + price);
                    spin10Button.setEnabled(true);
                }
                if (id.equals("spin_50"))
                {
                    spin50Button.setText(getString(R.string.Plethora_of_Spins) + "\n" + price);
                    spin50Button.setEnabled(true);
                }
            }
            // The status is hidden whenever a list arrives, even an empty one.
            statusText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Each spin button starts the purchase flow for its own product ID.
        if (v == doneButton)
            mainActivity.onBackPressed();
        else if (v == spin1Button)
            mainActivity.analyticsHelper.launchPurchaseFlow(-1, "spin_1");
        else if (v == spin10Button)
            mainActivity.analyticsHelper.launchPurchaseFlow(-1, "spin_10");
        else if (v == spin50Button)
            mainActivity.analyticsHelper.launchPurchaseFlow(-1, "spin_50");
    }
}
