/*
 * Shows a store screen for six click-effect items: autoclick and ultraclick, each for 1 hour, 24
 * hours or permanently, priced in plasma. onCreateView binds the views and onViewCreated wires the
 * listeners. onResume disables every purchase button and requests prices and active effects;
 * onList then fills priceMap and the price labels and enables each button whose price arrived.
 * onClick turns a button into an item key, and confirmPurchase builds a confirmation dialog from
 * priceMap and the label text. A negative price on a permanent item marks it owned, which switches
 * its button to a cancel action that uses the matching _REFUND key.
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

import app.game.SaveEntry;
import app.network2.AccountApi;
import app.network2.ListCallback;
import app.ui.DialogClickListener;
import app.ui.UiUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import software.torrozo.nebulous.R;

public class BuyAutoclickFragment extends AccountInfoFragment implements View.OnClickListener, ListCallback, CompoundButton.OnCheckedChangeListener {

   public Button okButton;
   public Button auto1Button;
   public Button auto24Button;
   public Button autoPermButton;
   public Button ultra1Button;
   public Button ultra24Button;
   public Button ultraPermButton;
   public TextView statusText;
   public CheckBox enabledCheckBox;
   public TextView currentClickText;
   public TextView auto1Price;
   public TextView auto24Price;
   public TextView autoPermPrice;
   public TextView ultra1Price;
   public TextView ultra24Price;
   public TextView ultraPermPrice;
   /**
    * Item key to price, filled by onList from each entry's level; confirmPurchase requires the key
    * to be present. A permanent item carries a negative value when it is already owned.
    */
   public final HashMap<String, Integer> priceMap = new HashMap<>();
   /**
    * Set when a clickEnabled change has been sent to the server.
    */
   public boolean updatePending = false;
   /**
    * True when the last price list gave AUTO_PERM a negative price; onClick then asks for
    * AUTO_PERM_REFUND instead of AUTO_PERM.
    */
   public boolean autoPermOwned = false;
   /**
    * Same as autoPermOwned, for ULTRA_PERM and ULTRA_PERM_REFUND.
    */
   public boolean ultraPermOwned = false;

   @Override
   public void onResume() {
      super.onResume();

      // Buttons stay disabled until onList receives their price, so no purchase can start before
      // its key is in priceMap.
      auto1Button.setEnabled(false);
      auto24Button.setEnabled(false);
      autoPermButton.setEnabled(false);
      ultra1Button.setEnabled(false);
      ultra24Button.setEnabled(false);
      ultraPermButton.setEnabled(false);

      // Status and current-effect views stay in a waiting state until the two requests below
      // answer; the second answer goes to a ClickStatusListener wrapping this fragment.
      statusText.setText(getString(R.string.Connecting___));
      currentClickText.setVisibility(View.INVISIBLE);

      mainActivity.networkExecutors.getPurchasePrices(false, this);
      mainActivity.networkExecutors.getActiveEffects(new ClickStatusListener(this));
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);

      okButton.setOnClickListener(this);
      auto1Button.setOnClickListener(this);
      auto24Button.setOnClickListener(this);
      autoPermButton.setOnClickListener(this);
      ultra1Button.setOnClickListener(this);
      ultra24Button.setOnClickListener(this);
      ultraPermButton.setOnClickListener(this);

      // The checkbox starts hidden and unchecked, and its listener is attached only afterwards, so
      // this setChecked call does not send an UpdateSettings request.
      enabledCheckBox.setVisibility(View.GONE);
      enabledCheckBox.setChecked(false);
      enabledCheckBox.setOnCheckedChangeListener(this);
   }

   /**
    * Builds and shows the confirmation for one item key; requireNonNull throws
    * NullPointerException if no price for that key was received.
    */
   public void confirmPurchase(final String name) {
      AlertDialog.Builder dialog = new AlertDialog.Builder(mainActivity);
      dialog.setIcon(android.R.drawable.ic_dialog_alert);

      int price = Objects.requireNonNull(priceMap.get(name));
      // Non-positive prices always count as affordable; for example an owned permanent item priced
      // -500 passes even with 0 plasma, while a price of 300 needs at least 300 plasma.
      boolean enoughPlasma = mainActivity.accountPlasma.get() >= price || price <= 0;
      dialog.setTitle(enoughPlasma ? getString(R.string.Confirm_Purchase) : getString(R.string.Not_enough_plasma_));

      // Only one of these keys can match; an unknown key leaves the dialog without a message. The
      // cost shown is the formatted label text, not the raw map value.
      if (name.equals("AUTO_1HR"))
         dialog.setMessage(getString(R.string.Autoclick_1_Hour) + '\n' + getString(R.string.Cost_) + ' ' + auto1Price.getText() + ' ' + getString(R.string.Plasma));
      if (name.equals("AUTO_24HR"))
         dialog.setMessage(getString(R.string.Autoclick_24_Hours) + '\n' + getString(R.string.Cost_) + ' ' + auto24Price.getText() + ' ' + getString(R.string.Plasma));
      if (name.equals("AUTO_PERM"))
         dialog.setMessage(getString(R.string.Autoclick_Permanent) + '\n' + getString(R.string.Cost_) + ' ' + autoPermPrice.getText() + ' ' + getString(R.string.Plasma));
      if (name.equals("AUTO_PERM_REFUND"))
         dialog.setMessage(getString(R.string.CANCEL) + ' ' + getString(R.string.Autoclick_Permanent) + '\n' + getString(R.string.Cost_) + ' ' + autoPermPrice.getText() + ' ' + getString(R.string.Plasma));
      if (name.equals("ULTRA_1HR"))
         dialog.setMessage(getString(R.string.Ultraclick_1_Hour) + '\n' + getString(R.string.Cost_) + ' ' + ultra1Price.getText() + ' ' + getString(R.string.Plasma));
      if (name.equals("ULTRA_24HR"))
         dialog.setMessage(getString(R.string.Ultraclick_24_Hours) + '\n' + getString(R.string.Cost_) + ' ' + ultra24Price.getText() + ' ' + getString(R.string.Plasma));
      if (name.equals("ULTRA_PERM"))
         dialog.setMessage(getString(R.string.Ultraclick_Permanent) + '\n' + getString(R.string.Cost_) + ' ' + ultraPermPrice.getText() + ' ' + getString(R.string.Plasma));
      if (name.equals("ULTRA_PERM_REFUND"))
         dialog.setMessage(getString(R.string.CANCEL) + ' ' + getString(R.string.Ultraclick_Permanent) + '\n' + getString(R.string.Cost_) + ' ' + ultraPermPrice.getText() + ' ' + getString(R.string.Plasma));

      // With enough plasma the positive button hands the key to DialogClickListener with selector
      // 9; otherwise it becomes a GET_PLASMA button.
      if (enoughPlasma)
         dialog.setPositiveButton(getString(R.string.PURCHASE), new DialogClickListener(9, this, name));
      else
         dialog.setPositiveButton(getString(R.string.GET_PLASMA), new com.facebook.login.g_2(this, 6));

      // A null listener makes CANCEL just dismiss the dialog.
      dialog.setNegativeButton(getString(R.string.CANCEL), null);

      dialog.show();
   }

   /**
    * Receives the price list as SaveEntry objects whose level is the price; entries with other
    * names are still stored in priceMap but change no view.
    */
   @Override
   public void onList(ArrayList list) {
      // Skip when the fragment is no longer attached to an activity.
      if (mainActivity == null)
         return;

      for (Object o : list) {
         SaveEntry ps = (SaveEntry) o;
         priceMap.put(ps.name, ps.level);
         if (ps.name.equals("AUTO_1HR")) {
            // Formats with the default locale's grouping, e.g. 1500 shows as 1,500 in an English
            // locale.
            auto1Price.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(ps.level));
            // A key absent from the list leaves its button disabled.
            auto1Button.setEnabled(true);
         }
         if (ps.name.equals("AUTO_24HR")) {
            auto24Price.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(ps.level));
            auto24Button.setEnabled(true);
         }
         if (ps.name.equals("AUTO_PERM")) {
            autoPermPrice.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(ps.level));
            autoPermButton.setEnabled(true);
            // A negative level means the permanent autoclick is owned; the label then shows the
            // negative number and the button offers cancellation.
            if (ps.level < 0) {
               autoPermOwned = true;
               autoPermButton.setText(getString(R.string.CANCEL) + " " + getString(R.string.Autoclick_Permanent));
            } else {
               autoPermOwned = false;
               autoPermButton.setText(getString(R.string.Autoclick_Permanent));
            }
         }
         if (ps.name.equals("ULTRA_1HR")) {
            ultra1Price.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(ps.level));
            ultra1Button.setEnabled(true);
         }
         if (ps.name.equals("ULTRA_24HR")) {
            ultra24Price.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(ps.level));
            ultra24Button.setEnabled(true);
         }
         if (ps.name.equals("ULTRA_PERM")) {
            ultraPermPrice.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(ps.level));
            ultraPermButton.setEnabled(true);
            if (ps.level < 0) {
               ultraPermOwned = true;
               ultraPermButton.setText(getString(R.string.CANCEL) + " " + getString(R.string.Ultraclick_Permanent));
            } else {
               ultraPermOwned = false;
               ultraPermButton.setText(getString(R.string.Ultraclick_Permanent));
            }
         }
      }

      // Reported even for an empty list, in which case every purchase button stays disabled.
      statusText.setText(getString(R.string.CONNECTED));
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View v = inflater.inflate(R.layout.fragment_buy_autoclick, container, false);

      // Inherited binding runs on the same view before this screen's own lookups.
      bindViews(v);

      okButton = v.findViewById(R.id.bOk);
      auto1Button = v.findViewById(R.id.bAuto1);
      auto24Button = v.findViewById(R.id.bAuto24);
      autoPermButton = v.findViewById(R.id.bAutoPerm);
      ultra1Button = v.findViewById(R.id.bUltra1);
      ultra24Button = v.findViewById(R.id.bUltra24);
      ultraPermButton = v.findViewById(R.id.bUltraPerm);
      enabledCheckBox = v.findViewById(R.id.cbEnabled);

      auto1Price = v.findViewById(R.id.tvAuto1Price);
      auto24Price = v.findViewById(R.id.tvAuto24Price);
      autoPermPrice = v.findViewById(R.id.tvAutoPermPrice);
      ultra1Price = v.findViewById(R.id.tvUltra1Price);
      ultra24Price = v.findViewById(R.id.tvUltra24Price);
      ultraPermPrice = v.findViewById(R.id.tvUltraPermPrice);
      statusText = v.findViewById(R.id.tvStatus);
      currentClickText = v.findViewById(R.id.tvCurrentClick);

      return v;
   }

   @Override
   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      // Disabled and flagged pending while the clickEnabled update is in flight; the reply goes to
      // a ClickStatusListener wrapping this fragment.
      enabledCheckBox.setEnabled(false);
      updatePending = true;

      AccountApi api = mainActivity.networkExecutors;
      HashMap m = UiUtils.newEmptyMap(api);
      m.put("clickEnabled", isChecked);
      api.sendRequest("UpdateSettings", m, false, new ClickStatusListener(this));
   }

   @Override
   public void onClick(View v) {
      // Permanent buttons pick the _REFUND key when the item is owned, so one button both buys and
      // cancels.
      if (v == okButton)
         mainActivity.onBackPressed();
      else if (v == auto1Button)
         confirmPurchase("AUTO_1HR");
      else if (v == auto24Button)
         confirmPurchase("AUTO_24HR");
      else if (v == autoPermButton)
         confirmPurchase(autoPermOwned ? "AUTO_PERM_REFUND" : "AUTO_PERM");
      else if (v == ultra1Button)
         confirmPurchase("ULTRA_1HR");
      else if (v == ultra24Button)
         confirmPurchase("ULTRA_24HR");
      else if (v == ultraPermButton)
         confirmPurchase(ultraPermOwned ? "ULTRA_PERM_REFUND" : "ULTRA_PERM");
   }
}
