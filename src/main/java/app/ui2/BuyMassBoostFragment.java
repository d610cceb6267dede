/*
 * Shows a store screen for six mass boost products (20 or 40, for 1 hour, 24 hours or permanent)
 * and lets the user buy one or toggle the boost setting. On each resume the buy buttons are
 * disabled and two requests go out: prices come back through onList, which stores each price,
 * shows it formatted and enables the matching button, while active effects go to a
 * MassBoostCallbacks. A tap maps the button to a product key, and showPurchaseDialog reads that
 * key's price to choose between a purchase and a get-plasma dialog. The key strings must match
 * across onClick, onList and showPurchaseDialog.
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

import app.game.SaveEntry;
import app.network2.AccountApi;
import app.network2.ListCallback;
import app.ui.DialogClickListener;
import software.torrozo.nebulous.R;

import java.util.Objects;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class BuyMassBoostFragment extends AccountInfoFragment implements View.OnClickListener, ListCallback, CompoundButton.OnCheckedChangeListener
{
   public static final int DEFAULT_VALUE = 0;
   /**
    * Maps a product key such as MASS_20_1HR to its price as an Integer; onList fills it for every
    * entry received, including names with no button, and showPurchaseDialog reads it.
    */
   public final HashMap prices = new HashMap();
   /**
    * Set when a settings toggle request is sent; the code here only ever sets it to true.
    */
   public boolean pendingToggle = false;
   
   public Button b20_1Hr;
   public Button b20_24Hr;
   public Button b20_Perm;
   public Button b40_1Hr;
   public Button b40_24hr;
   public Button b40_Perm;
   public Button Ok;
   
   public TextView tv20_1;
   public TextView tv20_24;
   public TextView tv20_Perm;
   public TextView tv40_1;
   public TextView tv40_24;
   public TextView tv40_Perm;
   public TextView tvStatus;
   public TextView currentBoostText;
   
   public CheckBox enabledCheckBox;
   
   @Override
   public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
   {
      // Disables the box and marks a pending toggle before the request goes out, so the box can't
      // be flipped again until something re-enables it.
      this.enabledCheckBox.setEnabled(false);
      this.pendingToggle = true;
      
      // Sends an UpdateSettings request with a map built from the new checked state and the
      // massBoostEnabled name; its results go to a MassBoostCallbacks bound to this fragment.
      this.mainActivity.networkExecutors.sendRequest("UpdateSettings", AccountApi.singletonMap(isChecked, "massBoostEnabled"), false, new MassBoostCallbacks(this));
   }
   
   @Override
   public final void onResume()
   {
      super.onResume();
      
      // Every buy button starts disabled so nothing can be bought before its price is known;
      // onList enables each one as its price arrives, which also keeps showPurchaseDialog from
      // finding no entry in prices.
      this.b20_1Hr.setEnabled(false);
      this.b20_24Hr.setEnabled(false);
      this.b20_Perm.setEnabled(false);
      this.b40_1Hr.setEnabled(false);
      this.b40_24hr.setEnabled(false);
      this.b40_Perm.setEnabled(false);
      
      this.tvStatus.setText(this.getString(R.string.Connecting___));
      this.currentBoostText.setVisibility(View.INVISIBLE);
      // Prices are answered through onList on this fragment, active effects through a separate
      // MassBoostCallbacks.
      this.mainActivity.networkExecutors.getPurchasePrices(false, this);
      this.mainActivity.networkExecutors.getActiveEffects(new MassBoostCallbacks(this));
   }
   
   @Override
   public final void onViewCreated(View view, Bundle savedInstanceState)
   {
      super.onViewCreated(view, savedInstanceState);
      
      // One listener, this fragment, serves all seven buttons; onClick tells them apart by
      // identity.
      this.Ok.setOnClickListener(this);
      this.b20_1Hr.setOnClickListener(this);
      this.b20_24Hr.setOnClickListener(this);
      this.b20_Perm.setOnClickListener(this);
      this.b40_1Hr.setOnClickListener(this);
      this.b40_24hr.setOnClickListener(this);
      this.b40_Perm.setOnClickListener(this);
      
      // Labels are built from localized pieces, e.g. 20 plus the Mass Boost text plus 1 plus the
      // Hour text.
      this.b20_1Hr.setText("20 " + this.getString(R.string.Mass_Boost) + " 1 " + this.getString(R.string.Hour));
      this.b20_24Hr.setText("20 " + this.getString(R.string.Mass_Boost) + " 24 " + this.getString(R.string.Hours));
      this.b20_Perm.setText("20 " + this.getString(R.string.Mass_Boost) + " " + this.getString(R.string.Permanent));
      this.b40_1Hr.setText("40 " + this.getString(R.string.Mass_Boost) + " 1 " + this.getString(R.string.Hour));
      this.b40_24hr.setText("40 " + this.getString(R.string.Mass_Boost) + " 24 " + this.getString(R.string.Hours));
      this.b40_Perm.setText("40 " + this.getString(R.string.Mass_Boost) + " " + this.getString(R.string.Permanent));
      // The checkbox is reset to unchecked before this fragment becomes its listener, so the reset
      // itself can't fire onCheckedChanged and send an UpdateSettings request.
      this.enabledCheckBox.setVisibility(View.GONE);
      this.enabledCheckBox.setChecked(false);
      this.enabledCheckBox.setOnCheckedChangeListener(this);
   }
   
   /**
    * Builds and shows a confirmation dialog for one product key; name must already have a price in
    * prices, or requireNonNull throws a NullPointerException.
    */
   public final void showPurchaseDialog(String name)
   {
      AlertDialog.Builder b = new AlertDialog.Builder(this.mainActivity);
      b.setIcon(android.R.drawable.ic_dialog_alert);
      int price = (Integer)Objects.requireNonNull(this.prices.get(name));
      // Affordable when plasma covers the price or the price is zero or less; e.g. plasma 500 and
      // price 750 gives false, so the title becomes the not-enough-plasma text and the positive
      // button offers plasma instead of the purchase.
      boolean enoughPlasma = (this.mainActivity.accountPlasma.get() >= price || price <= 0);
      
      b.setTitle(this.getString(enoughPlasma ? R.string.Confirm_Purchase : R.string.Not_enough_plasma_));
      
      // The message reuses the formatted price already shown in the product's text view, so it
      // matches what the user saw on screen.
      if (name.equals("MASS_20_1HR"))
         b.setMessage("20 " + this.getString(R.string.Mass_Boost) + " 1 " + this.getString(R.string.Hour) + '\n' + this.getString(R.string.Cost_) + ' ' + this.tv20_1.getText() + ' ' + this.getString(R.string.Plasma));
      if (name.equals("MASS_20_24HR"))
         b.setMessage("20 " + this.getString(R.string.Mass_Boost) + " 24 " + this.getString(R.string.Hours) + '\n' + this.getString(R.string.Cost_) + ' ' + this.tv20_24.getText() + ' ' + this.getString(R.string.Plasma));
      if (name.equals("MASS_20_PERM"))
         b.setMessage("20 " + this.getString(R.string.Mass_Boost) + ' ' + this.getString(R.string.Permanent) + '\n' + this.getString(R.string.Cost_) + ' ' + this.tv20_Perm.getText() + ' ' + this.getString(R.string.Plasma));
      if (name.equals("MASS_40_1HR"))
         b.setMessage("40 " + this.getString(R.string.Mass_Boost) + " 1 " + this.getString(R.string.Hour) + '\n' + this.getString(R.string.Cost_) + ' ' + this.tv40_1.getText() + ' ' + this.getString(R.string.Plasma));
      if (name.equals("MASS_40_24HR"))
         b.setMessage("40 " + this.getString(R.string.Mass_Boost) + " 24 " + this.getString(R.string.Hours) + '\n' + this.getString(R.string.Cost_) + ' ' + this.tv40_24.getText() + ' ' + this.getString(R.string.Plasma));
      if (name.equals("MASS_40_PERM"))
         b.setMessage("40 " + this.getString(R.string.Mass_Boost) + ' ' + this.getString(R.string.Permanent) + '\n' + this.getString(R.string.Cost_) + ' ' + this.tv40_Perm.getText() + ' ' + this.getString(R.string.Plasma));
      
      // A purchase goes to a DialogClickListener with mode 11 and the product key; otherwise the
      // button gets a listener built with this fragment and mode 7.
      if (enoughPlasma)
         b.setPositiveButton(this.getString(R.string.PURCHASE), new DialogClickListener(11, this, name));
      else
         b.setPositiveButton(this.getString(R.string.GET_PLASMA), new com.facebook.login.g_2(this, 7));
      
      // Cancel has no listener; pressing it only closes the dialog.
      b.setNegativeButton(this.getString(R.string.CANCEL), null);
      b.show();
   }
   
   @Override
   public final void onList(ArrayList list)
   {
      // When the fragment has no activity at response time, nothing is touched.
      if (this.mainActivity == null)
         return;
      
      for (Object o : list)
      {
         // Each entry carries a product name in name and its price in level.
         SaveEntry se = (SaveEntry)o;
         
         this.prices.put(se.name, se.level);
         
         if (se.name.equals("MASS_20_1HR"))
         {
            // Prices are grouped for the device locale, e.g. 1500 shows as 1,500 in an English
            // locale.
            this.tv20_1.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(se.level));
            this.b20_1Hr.setEnabled(true);
         }
         if (se.name.equals("MASS_20_24HR"))
         {
            this.tv20_24.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(se.level));
            this.b20_24Hr.setEnabled(true);
         }
         if (se.name.equals("MASS_20_PERM"))
         {
            this.tv20_Perm.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(se.level));
            this.b20_Perm.setEnabled(true);
         }
         if (se.name.equals("MASS_40_1HR"))
         {
            this.tv40_1.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(se.level));
            this.b40_1Hr.setEnabled(true);
         }
         if (se.name.equals("MASS_40_24HR"))
         {
            this.tv40_24.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(se.level));
            this.b40_24hr.setEnabled(true);
         }
         if (se.name.equals("MASS_40_PERM"))
         {
            this.tv40_Perm.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(se.level));
            this.b40_Perm.setEnabled(true);
         }
      }
      
      // Reported as connected after the loop even if the list was empty, in which case every buy
      // button stays disabled.
      this.tvStatus.setText(this.getString(R.string.CONNECTED));
   }
   
   @Override
   public final void onClick(View v)
   {
      // Ok goes back; any view not listed here is ignored.
      if (v == this.Ok)
         this.mainActivity.onBackPressed();
      else if (v == this.b20_1Hr)
         showPurchaseDialog("MASS_20_1HR");
      else if (v == this.b20_24Hr)
         showPurchaseDialog("MASS_20_24HR");
      else if (v == this.b20_Perm)
         showPurchaseDialog("MASS_20_PERM");
      else if (v == this.b40_1Hr)
         showPurchaseDialog("MASS_40_1HR");
      else if (v == this.b40_24hr)
         showPurchaseDialog("MASS_40_24HR");
      else if (v == this.b40_Perm)
         showPurchaseDialog("MASS_40_PERM");
   }
   
   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      View v = inflater.inflate(R.layout.fragment_buy_mass_boost, container, false);
      
      // The inflated view is passed to the inherited bindViews before this fragment looks up its
      // own views.
      this.bindViews(v);
      
      this.Ok = v.findViewById(R.id.bOk);
      this.b20_1Hr = v.findViewById(R.id.b20_1);
      this.b20_24Hr = v.findViewById(R.id.b20_24);
      this.b20_Perm = v.findViewById(R.id.b20_Perm);
      this.b40_1Hr = v.findViewById(R.id.b40_1);
      this.b40_24hr = v.findViewById(R.id.b40_24);
      this.b40_Perm = v.findViewById(R.id.b40_Perm);
      this.enabledCheckBox = v.findViewById(R.id.cbEnabled);
      
      this.tv20_1 = v.findViewById(R.id.tv20_1);
      this.tv20_24 = v.findViewById(R.id.tv20_24);
      this.tv20_Perm = v.findViewById(R.id.tv20_Perm);
      this.tv40_1 = v.findViewById(R.id.tv40_1);
      this.tv40_24 = v.findViewById(R.id.tv40_24);
      this.tv40_Perm = v.findViewById(R.id.tv40_Perm);
      this.tvStatus = v.findViewById(R.id.tvStatus);
      this.currentBoostText = v.findViewById(R.id.tvCurrentBoost);
      
      return v;
   }
}
