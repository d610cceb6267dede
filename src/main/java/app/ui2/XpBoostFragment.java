/*
 * Shows XP boost offers in twelve tiers, 2x to 5x, each for 1 hour, 24 hours or permanent, and
 * lets the player buy one or toggle the boost setting. On resume every buy button is disabled and
 * prices and active effects are requested. onList stores each price in boostPrices, writes it to
 * its label and enables the matching button. A buy click opens a confirm dialog priced from that
 * map, and the checkbox sends a settings update whose reply goes to an XpBoostUpdater. Views are
 * found in onCreateView and get listeners in onViewCreated, which the fragment lifecycle runs in
 * that order.
 */
package app.ui2;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.Objects;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import app.game.SaveEntry;
import app.network2.AccountApi;
import app.network2.ListCallback;
import app.ui.DialogClickListener;
import app.ui.UiUtils;
import software.torrozo.nebulous.R;

public class XpBoostFragment extends AccountInfoFragment implements View.OnClickListener, ListCallback, CompoundButton.OnCheckedChangeListener {

    /**
     * Price labels, one per offer, filled by onList and read back by showPurchaseDialog for the
     * dialog's cost line.
     */
    public TextView double1hrPrice;
    public TextView double24hrPrice;
    public TextView doublePermPrice;
    public TextView triple1hrPrice;
    public TextView triple24hrPrice;
    public TextView triplePermPrice;
    public TextView quad1hrPrice;
    public TextView quad24hrPrice;
    public TextView quadPermPrice;
    public TextView quin1hrPrice;
    public TextView quin24hrPrice;
    public TextView quinPermPrice;
    /**
     * Shows connecting on each resume and connected once a price list arrives.
     */
    public TextView statusText;
    /**
     * Hidden on each resume; no code in this class shows it again.
     */
    public TextView currentBoostText;
    public Button okButton;
    public Button double1hrButton, double24hrButton, doublePermButton, triple1hrButton,
            triple24hrButton, triplePermButton, quad1hrButton, quad24hrButton, quadPermButton,
            quin1hrButton, quin24hrButton, quinPermButton;
    /**
     * Hidden and unchecked in onViewCreated; toggling it sends an UpdateSettings request.
     */
    public CheckBox xpBoostCheckBox;

    public static final int DEFAULT_INDEX = 0;
    /**
     * Maps an offer name such as XP_2X_1HR to its price from the last price list; a repeated name
     * keeps the last value.
     */
    public final HashMap<String, Integer> boostPrices = new HashMap<>();
    /**
     * Set to true when the checkbox sends a settings update; nothing in this class clears it.
     */
    public boolean awaitingUpdate = false;

    @Override
    public final void onResume() {
        super.onResume();

        // Each button is enabled only in onList, right after its price is put in boostPrices, so
        // showPurchaseDialog finds a price for any button that can be clicked.
        double1hrButton.setEnabled(false);
        double24hrButton.setEnabled(false);
        doublePermButton.setEnabled(false);
        triple1hrButton.setEnabled(false);
        triple24hrButton.setEnabled(false);
        triplePermButton.setEnabled(false);
        quad1hrButton.setEnabled(false);
        quad24hrButton.setEnabled(false);
        quadPermButton.setEnabled(false);
        quin1hrButton.setEnabled(false);
        quin24hrButton.setEnabled(false);
        quinPermButton.setEnabled(false);

        // The status reads connecting until onList replaces it.
        statusText.setText(getString(R.string.Connecting___));
        currentBoostText.setVisibility(View.INVISIBLE);

        // Two requests: the price list comes back to onList here, and the active effects go to a
        // new XpBoostUpdater.
        mainActivity.networkExecutors.getPurchasePrices(false, this);
        mainActivity.networkExecutors.getActiveEffects(new XpBoostUpdater(this));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The OK button and all twelve buy buttons share this fragment as listener, and onClick
        // tells them apart.
        okButton.setOnClickListener(this);
        double1hrButton.setOnClickListener(this);
        double24hrButton.setOnClickListener(this);
        doublePermButton.setOnClickListener(this);
        triple1hrButton.setOnClickListener(this);
        triple24hrButton.setOnClickListener(this);
        triplePermButton.setOnClickListener(this);
        quad1hrButton.setOnClickListener(this);
        quad24hrButton.setOnClickListener(this);
        quadPermButton.setOnClickListener(this);
        quin1hrButton.setOnClickListener(this);
        quin24hrButton.setOnClickListener(this);
        quinPermButton.setOnClickListener(this);

        // The checkbox is hidden and unchecked before its listener is attached, so this
        // setChecked(false) sends no settings request.
        xpBoostCheckBox.setVisibility(View.GONE);
        xpBoostCheckBox.setChecked(false);
        xpBoostCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment manager attaches the returned
        // view.
        View mainView = inflater.inflate(R.layout.fragment_buy_xp_boost, container, false);

        // bindViews is inherited and gets the same inflated view before the fields below are
        // looked up.
        bindViews(mainView);

        // Each ID must exist in fragment_buy_xp_boost; a missing one leaves a null field that
        // onViewCreated or onResume would dereference.
        okButton = mainView.findViewById(R.id.bOk);
        double1hrButton = mainView.findViewById(R.id.bDoubleXP1hr);
        double24hrButton = mainView.findViewById(R.id.bDoubleXP24hr);
        doublePermButton = mainView.findViewById(R.id.bDoubleXPPerm);
        triple1hrButton = mainView.findViewById(R.id.bTripleXP1hr);
        triple24hrButton = mainView.findViewById(R.id.bTripleXP24hr);
        triplePermButton = mainView.findViewById(R.id.bTripleXPPerm);
        quad1hrButton = mainView.findViewById(R.id.bQuadXP1hr);
        quad24hrButton = mainView.findViewById(R.id.bQuadXP24hr);
        quadPermButton = mainView.findViewById(R.id.bQuadXPPerm);
        quin1hrButton = mainView.findViewById(R.id.bQuinXP1hr);
        quin24hrButton = mainView.findViewById(R.id.bQuinXP24hr);
        quinPermButton = mainView.findViewById(R.id.bQuinXPPerm);

        double1hrPrice = mainView.findViewById(R.id.tvDoubleXP1hrPrice);
        double24hrPrice = mainView.findViewById(R.id.tvDoubleXP24hrPrice);
        doublePermPrice = mainView.findViewById(R.id.tvDoubleXPPermPrice);
        triple1hrPrice = mainView.findViewById(R.id.tvTripleXP1hrPrice);
        triple24hrPrice = mainView.findViewById(R.id.tvTripleXP24hrPrice);
        triplePermPrice = mainView.findViewById(R.id.tvTripleXPPermPrice);
        quad1hrPrice = mainView.findViewById(R.id.tvQuadXP1hrPrice);
        quad24hrPrice = mainView.findViewById(R.id.tvQuadXP24hrPrice);
        quadPermPrice = mainView.findViewById(R.id.tvQuadXPPermPrice);
        quin1hrPrice = mainView.findViewById(R.id.tvQuinXP1hrPrice);
        quin24hrPrice = mainView.findViewById(R.id.tvQuinXP24hrPrice);
        quinPermPrice = mainView.findViewById(R.id.tvQuinXPPermPrice);

        statusText = mainView.findViewById(R.id.tvStatus);
        currentBoostText = mainView.findViewById(R.id.tvCurrentXPBoost);
        xpBoostCheckBox = mainView.findViewById(R.id.cbEnabled);
        return mainView;
    }

    public final void showPurchaseDialog(String boostType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setIcon(android.R.drawable.ic_dialog_alert);

        // requireNonNull throws when no price was loaded for this type, so no dialog is built.
        Integer priceValue = boostPrices.get(boostType);
        Objects.requireNonNull(priceValue);
        final int price = priceValue;
        // Balance 80 with price 100 fails this test, and a price of 0 or less always passes.
        boolean enoughPlasma = mainActivity.accountPlasma.get() >= price || price <= 0;

        builder.setTitle(getString(enoughPlasma ? R.string.Confirm_Purchase : R.string.Not_enough_plasma_));
        // Only one of these branches matches and sets the message, using the formatted label text
        // as the cost rather than the raw map value; an unknown type leaves the dialog with only a
        // title.
        if (boostType.equals("XP_2X_1HR"))
            builder.setMessage(getString(R.string.Double) + " " + getString(R.string.XP) + " 1 " + getString(R.string.Hour) + "\n" + getString(R.string.Cost_) + " " +  double1hrPrice.getText() + " " + getString(R.string.Plasma));
        if (boostType.equals("XP_2X_24HR"))
            builder.setMessage(getString(R.string.Double) + " " + getString(R.string.XP) + " 24 " + getString(R.string.Hours) + "\n" + getString(R.string.Cost_) + " " +  double24hrPrice.getText() + " " + getString(R.string.Plasma));
        if (boostType.equals("XP_2X_PERM"))
            builder.setMessage(getString(R.string.Double) + " " + getString(R.string.XP) + " " + getString(R.string.Permanent) + "\n" + getString(R.string.Cost_) + " " +  doublePermPrice.getText() + " " + getString(R.string.Plasma));
        if (boostType.equals("XP_3X_1HR"))
            builder.setMessage(getString(R.string.Triple) + " " + getString(R.string.XP) + " 1 " + getString(R.string.Hour) + "\n" + getString(R.string.Cost_) + " " +  triple1hrPrice.getText() + " " + getString(R.string.Plasma));
        if (boostType.equals("XP_3X_24HR"))
            builder.setMessage(getString(R.string.Triple) + " " + getString(R.string.XP) + " 24 " + getString(R.string.Hours) + "\n" + getString(R.string.Cost_) + " " +  triple24hrPrice.getText() + " " + getString(R.string.Plasma));
        if (boostType.equals("XP_3X_PERM"))
            builder.setMessage(getString(R.string.Triple) + " " + getString(R.string.XP) + " " + getString(R.string.Permanent) + "\n" + getString(R.string.Cost_) + " " +  triplePermPrice.getText() + " " + getString(R.string.Plasma));
        if (boostType.equals("XP_4X_1HR"))
            builder.setMessage(getString(R.string.Quad) + " " + getString(R.string.XP) + " 1 " + getString(R.string.Hour) + "\n" + getString(R.string.Cost_) + " " +  quad1hrPrice.getText() + " " + getString(R.string.Plasma));
        if (boostType.equals("XP_4X_24HR"))
            builder.setMessage(getString(R.string.Quad) + " " + getString(R.string.XP) + " 24 " + getString(R.string.Hours) + "\n" + getString(R.string.Cost_) + " " +  quad24hrPrice.getText() + " " + getString(R.string.Plasma));
        if (boostType.equals("XP_4X_PERM"))
            builder.setMessage(getString(R.string.Quad) + " " + getString(R.string.XP) + " " + getString(R.string.Permanent) + "\n" + getString(R.string.Cost_) + " " +  quadPermPrice.getText() + " " + getString(R.string.Plasma));
        if (boostType.equals("XP_5X_1HR"))
            builder.setMessage(getString(R.string.Quin) + " " + getString(R.string.XP) + " 1 " + getString(R.string.Hour) + "\n" + getString(R.string.Cost_) + " " +  quin1hrPrice.getText() + " " + getString(R.string.Plasma));
        if (boostType.equals("XP_5X_24HR"))
            builder.setMessage(getString(R.string.Quin) + " " + getString(R.string.XP) + " 24 " + getString(R.string.Hours) + "\n" + getString(R.string.Cost_) + " " +  quin24hrPrice.getText() + " " + getString(R.string.Plasma));
        if (boostType.equals("XP_5X_PERM"))
            builder.setMessage(getString(R.string.Quin) + " " + getString(R.string.XP) + " " + getString(R.string.Permanent) + "\n" + getString(R.string.Cost_) + " " +  quinPermPrice.getText() + " " + getString(R.string.Plasma));

        // With enough plasma the purchase goes through a DialogClickListener with code 13 and the
        // boost type; otherwise the positive button reads GET_PLASMA and gets a different
        // listener.
        if (enoughPlasma)
            builder.setPositiveButton(getString(R.string.PURCHASE), new DialogClickListener(13, this, boostType));
        else
            builder.setPositiveButton(getString(R.string.GET_PLASMA), new com.facebook.login.g_2(this, 8));

        // Cancel has no listener, so it only dismisses.
        builder.setNegativeButton(getString(R.string.CANCEL), null);
        builder.show();
    }

    @Override
    public final void onList(ArrayList<SaveEntry> saves) {
        // The fragment may be detached when the reply arrives; then the list is ignored.
        if (mainActivity == null)
            return;
        for (SaveEntry s : saves) {
            // Every entry is stored, even names this screen does not show.
            boostPrices.put(s.name, s.level);
            if (s.name.equals("XP_2X_1HR")) {  // Price information
                // Prices use the device locale's grouping, so 2500 may appear as 2,500.
                double1hrPrice.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(s.level));
                double1hrButton.setEnabled(true);
            }
            if (s.name.equals("XP_2X_24HR")) {  // Price information
                double24hrPrice.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(s.level));
                double24hrButton.setEnabled(true);
            }
            if (s.name.equals("XP_2X_PERM")) {  // Price information
                doublePermPrice.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(s.level));
                doublePermButton.setEnabled(true);
            }
            if (s.name.equals("XP_3X_1HR")) {  // Price information
                triple1hrPrice.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(s.level));
                triple1hrButton.setEnabled(true);
            }
            if (s.name.equals("XP_3X_24HR")) {  // Price information
                triple24hrPrice.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(s.level));
                triple24hrButton.setEnabled(true);
            }
            if (s.name.equals("XP_3X_PERM")) {  // Price information
                triplePermPrice.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(s.level));
                triplePermButton.setEnabled(true);
            }
            if (s.name.equals("XP_4X_1HR")) {  // Price information
                quad1hrPrice.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(s.level));
                quad1hrButton.setEnabled(true);
            }
            if (s.name.equals("XP_4X_24HR")) {  // Price information
                quad24hrPrice.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(s.level));
                quad24hrButton.setEnabled(true);
            }
            if (s.name.equals("XP_4X_PERM")) {  // Price information
                quadPermPrice.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(s.level));
                quadPermButton.setEnabled(true);
            }
            if (s.name.equals("XP_5X_1HR")) {  // Price information
                quin1hrPrice.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(s.level));
                quin1hrButton.setEnabled(true);
            }
            if (s.name.equals("XP_5X_24HR")) {  // Price information
                quin24hrPrice.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(s.level));
                quin24hrButton.setEnabled(true);
            }
            if (s.name.equals("XP_5X_PERM")) {  // Price information
                quinPermPrice.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(s.level));
                quinPermButton.setEnabled(true);
            }
        }

        // Set after the loop even when the list is empty and no button was enabled.
        statusText.setText(getString(R.string.CONNECTED));
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Disabled at once so a second toggle cannot send another request from here.
        xpBoostCheckBox.setEnabled(false);
        this.awaitingUpdate = true;

        AccountApi api = mainActivity.networkExecutors;
        String type = "UpdateSettings";
        HashMap hashMapNewEmptyMap = UiUtils.newEmptyMap(api);

        // The new checked state goes to the server under xpBoostEnabled, and a new XpBoostUpdater
        // handles the reply.
        hashMapNewEmptyMap.put("xpBoostEnabled", isChecked);
        api.sendRequest(type, hashMapNewEmptyMap, false, new XpBoostUpdater(this));
    }

    @Override
    public final void onClick(View v) {
        // Views are matched by identity; a click from any other view does nothing.
        if (v == okButton)
            mainActivity.onBackPressed();
        else if (v == double1hrButton)
            showPurchaseDialog("XP_2X_1HR");
        else if (v == double24hrButton)
            showPurchaseDialog("XP_2X_24HR");
        else if (v == doublePermButton)
            showPurchaseDialog("XP_2X_PERM");
        else if (v == triple1hrButton)
            showPurchaseDialog("XP_3X_1HR");
        else if (v == triple24hrButton)
            showPurchaseDialog("XP_3X_24HR");
        else if (v == triplePermButton)
            showPurchaseDialog("XP_3X_PERM");
        else if (v == quad1hrButton)
            showPurchaseDialog("XP_4X_1HR");
        else if (v == quad24hrButton)
            showPurchaseDialog("XP_4X_24HR");
        else if (v == quadPermButton)
            showPurchaseDialog("XP_4X_PERM");
        else if (v == quin1hrButton)
            showPurchaseDialog("XP_5X_1HR");
        else if (v == quin24hrButton)
            showPurchaseDialog("XP_5X_24HR");
        else if (v == quinPermButton)
            showPurchaseDialog("XP_5X_PERM");
    }
}
