/*
 * Shows the four seasonal skin packs for sale and starts a purchase for the one tapped. onResume
 * disables every pack button and sends two product queries, one for three pack ids and one for the
 * Ramadan id. Each reply comes back through onProductsLoaded, which labels, prices and enables
 * only the buttons whose ids it contains. A tap maps the button to a Rarity, and confirmPurchase
 * either asks for a numeric account ID when the gift box is ticked or calls onGameOverUi directly.
 * onCreateView must fill the view fields before onViewCreated attaches the click listeners.
 */
package app.ui2;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.game.Rarity;
import app.network2.ProductsListener;
import app.network2.TextPair;
import app.ui.DialogActionListener;
import app.ui.UiUtils;
import software.torrozo.nebulous.R;

public class BuyPackFragment extends AccountInfoFragment implements View.OnClickListener, ProductsListener
{
    /**
     * View references are found in onCreateView and stay null until then.
     */
    public Button doneButton;
    public CheckBox giftCheckBox;
    public Button halloweenButton;
    public Button xmasButton;
    public Button valentinesButton;
    public Button ramadanButton;
    public TextView statusText;
    /**
     * Each price view shows the price text the product query returns for the matching pack.
     */
    public TextView halloweenPrice;
    public TextView xmasPrice;
    public TextView valentinesPrice;
    public TextView ramadanPrice;

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState)
    {
        super.onViewCreated(v, savedInstanceState);

        doneButton.setOnClickListener(this);
        halloweenButton.setOnClickListener(this);
        xmasButton.setOnClickListener(this);
        valentinesButton.setOnClickListener(this);
        ramadanButton.setOnClickListener(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The status text stays visible until a product reply is handled.
        statusText.setVisibility(View.VISIBLE);

        // The buttons stay disabled until a reply contains their product id, so a pack with no
        // price cannot be tapped.
        halloweenButton.setEnabled(false);
        xmasButton.setEnabled(false);
        valentinesButton.setEnabled(false);
        ramadanButton.setEnabled(false);

        ArrayList<String> packList = new ArrayList<>();
        packList.add("pack_halloween");
        packList.add("pack_xmas");
        packList.add("pack_vday");
        mainActivity.analyticsHelper.queryProductDetails(packList, this);

        // The Ramadan id goes in a separate query, so onProductsLoaded runs once for each of the
        // two replies and each call enables only its own packs.
        ArrayList<String> ramadanPackList = new ArrayList<>();
        ramadanPackList.add("pack_ramadan");
        mainActivity.analyticsHelper.queryProductDetails(ramadanPackList, this);
    }

    @Override
    public void onProductsLoaded(ArrayList<TextPair> productDetails)
    {
        // Replies that arrive while mainActivity is null are dropped without touching the views.
        if (mainActivity == null)
            return;

        // A null list counts as a failed query: the error text is shown and every button from that
        // query stays disabled.
        if (productDetails == null)
        {
            statusText.setText(getString(R.string.ERROR));
            statusText.setVisibility(View.VISIBLE);
            return;
        }

        // Ids that match none of the four packs are skipped, and a repeated id just sets the same
        // label and price again.
        for (TextPair tp : productDetails)
        {
            if (tp.first.equals("pack_halloween"))
            {
                halloweenButton.setText(getString(R.string.HALLOWEEN) + " " + getString(R.string.SKIN_PACK));
                halloweenPrice.setText(tp.second);
                halloweenButton.setEnabled(true);
            }
            if (tp.first.equals("pack_xmas"))
            {
                xmasButton.setText(getString(R.string.CHRISTMAS) + " " + getString(R.string.SKIN_PACK));
                xmasPrice.setText(tp.second);
                xmasButton.setEnabled(true);
            }
            if (tp.first.equals("pack_vday"))
            {
                valentinesButton.setText(getString(R.string.VALENTINES_DAY) + " " + getString(R.string.SKIN_PACK));
                valentinesPrice.setText(tp.second);
                valentinesButton.setEnabled(true);
            }
            if (tp.first.equals("pack_ramadan"))
            {
                ramadanButton.setText(getString(R.string.RAMADAN) + " " + getString(R.string.SKIN_PACK));
                ramadanPrice.setText(tp.second);
                ramadanButton.setEnabled(true);
            }
        }
        // Whichever reply is handled first hides the status text, even if the other query has not
        // answered yet.
        statusText.setVisibility(View.INVISIBLE);
    }

    /**
     * Called from onClick with the rarity tied to the tapped pack.
     */
    public void confirmPurchase(Rarity rarity)
    {
        // With the gift box ticked, the dialog collects the receiver's account ID, and the OK
        // listener gets this fragment, the rarity, the input field and the mode value 7.
        if (giftCheckBox.isChecked())
        {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mainActivity);
            dialogBuilder.setTitle(mainActivity.getString(R.string.Specify_Account_ID));
            final EditText input = new EditText(mainActivity);
            // A number-only keyboard limits the ID field to digits.
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            TextView warning = new TextView(mainActivity);
            StringBuilder sb = new StringBuilder();
            // The warning line is the Warning string with the "... " suffix added by UiUtils,
            // followed by the gift warning text.
            UiUtils.appendStringResWithSuffix(mainActivity, R.string.Warning, sb, "... ");
            warning.setText(sb.append(mainActivity.getString(R.string.gift_purchase_warning)).toString());
            dialogBuilder.setPositiveButton(mainActivity.getString(R.string.OK), new DialogActionListener(this, rarity, input, 7));
            // A null listener on Cancel only dismisses the dialog.
            dialogBuilder.setNegativeButton(mainActivity.getString(R.string.CANCEL), null);
            LinearLayout ll = new LinearLayout(mainActivity);
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.addView(input);
            ll.addView(warning);
            dialogBuilder.setView(ll);
            dialogBuilder.create().show();
        }
        else
            mainActivity.onGameOverUi(rarity, -1);
    }

    @Override
    public void onClick(View v)
    {
        // Halloween maps to LOW, Christmas to MEDIUM, Valentine's Day to HIGH and Ramadan to MAX.
        if (v == doneButton)
            mainActivity.onBackPressed();
        else if (v == halloweenButton)
            confirmPurchase(Rarity.LOW);
        else if (v == xmasButton)
            confirmPurchase(Rarity.MEDIUM);
        else if (v == valentinesButton)
            confirmPurchase(Rarity.HIGH);
        else if (v == ramadanButton)
            confirmPurchase(Rarity.MAX);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_buy_pack, container, false);
        bindViews(v);
        doneButton = v.findViewById(R.id.bDone);
        giftCheckBox = v.findViewById(R.id.cbGiftToFriend);
        halloweenButton = v.findViewById(R.id.bHalloween);
        xmasButton = v.findViewById(R.id.bXMas);
        valentinesButton = v.findViewById(R.id.bVDay);
        ramadanButton = v.findViewById(R.id.bRamadan);
        statusText = v.findViewById(R.id.tvStatus);
        halloweenPrice = v.findViewById(R.id.tvPriceHalloween);
        xmasPrice = v.findViewById(R.id.tvPriceXMas);
        valentinesPrice = v.findViewById(R.id.tvPriceVDay);
        ramadanPrice = v.findViewById(R.id.tvPriceRamadan);
        return v;
    }
}
