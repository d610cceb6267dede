/*
 * Composes a paid mail to one account or to the whole clan. The draft lives in the activity:
 * onViewCreated restores the recipient, subject and message from it, and onPause writes them back
 * or clears them depending on saveDraft. refreshState enables the recipient controls from the
 * all-clan box and the clan name, disables sending, and requests prices through a
 * ServerResponseHandler. Send opens a confirm dialog. Its positive button either purchases through
 * ActionClickListener3 or shows GET_PLASMA with ConfirmClickListener mode 0.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.internal.ads.zn0;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import app.ui.MultiTypeAdapter;
import app.game.Rank;
import app.ui3.AppUtils;
import app.ui3.UiHelper;
import app.network2.AccountApi;
import software.torrozo.nebulous.R;
import text.StringUtils;

public class WriteMailFragment extends AccountInfoFragment implements View.OnClickListener
{
   public static final int DEFAULT_MODE = 0;
   /**
    * Starts at -1. onClick compares it with the account's plasma and blocks the purchase only when
    * it is above 0.
    */
   public int cachedAccountId;
   public Button cancelButton;
   public TextView priceText;
   public Button resetButton;
   public Button sendButton;
   public ArrayList rankIds;
   public Spinner rankSpinner;
   public EditText toEdit;
   public Button selectFriendButton;
   public Button selectClanButton;
   public EditText messageEdit;
   public TextView statusText;
   public EditText subjectEdit;
   /**
    * true keeps the draft in the activity on pause; false clears the draft and the recipient id.
    */
   public boolean saveDraft;
   public CheckBox allClanCheck;

   public WriteMailFragment() {
      super();
      this.saveDraft = true;
      this.cachedAccountId = -1;
   }

   @Override
   public final void onViewCreated(final View view, final Bundle bundle) {
      super.onViewCreated(view, bundle);
      (this.rankIds = new ArrayList()).add(Integer.valueOf(-1));
      final HashMap map = AccountApi.roleValues.b;
      this.rankIds.add((Integer)map.get(Rank.MEMBER));
      this.rankIds.add((Integer)map.get(Rank.ELDER));
      this.rankIds.add((Integer)map.get(Rank.ADMIN));
      this.rankIds.add((Integer)map.get(Rank.DIAMOND));
      this.rankIds.add((Integer)map.get(Rank.LEADER));
      this.rankSpinner.setAdapter(new MultiTypeAdapter(this.mainActivity, this.rankIds));
      // The spinner starts hidden, and refreshState shows it only while the all-clan box is
      // checked.
      this.rankSpinner.setVisibility(View.GONE);
      this.sendButton.setOnClickListener(this);
      this.resetButton.setOnClickListener(this);
      this.cancelButton.setOnClickListener(this);
      this.selectFriendButton.setOnClickListener(this);
      this.selectClanButton.setOnClickListener(this);
      // The all-clan box is handled by a SettingToggleListener with mode 11.
      this.allClanCheck.setOnCheckedChangeListener(new SettingToggleListener(this, 11));
      // The saved text is restored before the text watchers are added below, so setting it does
      // not fire them.
      final CharSequence draftTo = this.mainActivity.mailRecipientName;
      if (draftTo != null) {
         this.toEdit.setText(draftTo);
      }
      final String draftSubject = this.mainActivity.mailDraftSubject;
      if (draftSubject != null) {
         this.subjectEdit.setText(draftSubject);
      }
      final String draftMessage = this.mainActivity.mailDraftMessage;
      if (draftMessage != null) {
         this.messageEdit.setText(draftMessage);
      }
      this.messageEdit.addTextChangedListener(new ChatTextWatcher(this, 0));
      this.toEdit.addTextChangedListener(new ChatTextWatcher(this, 1));
      // Runs a first refresh with mode 1 to set the controls and load prices.
      this.refreshState(1);
   }

   /**
    * mode is handed unchanged to the ServerResponseHandler that receives the prices.
    */
   public final void refreshState(final int mode) {
      this.statusText.setText(this.getString(R.string.Loading___));
      final Button selectClanButton = this.selectClanButton;
      final boolean checked = this.allClanCheck.isChecked();
      int visibility = View.VISIBLE;
      // The clan picker needs a clan name and the all-clan box unchecked. The friend picker and
      // the To field need only the box unchecked, and the box itself needs a clan name.
      selectClanButton.setEnabled(!checked && this.mainActivity.playerSettings.clanName != null);
      this.selectFriendButton.setEnabled(!this.allClanCheck.isChecked());
      this.allClanCheck.setEnabled(this.mainActivity.playerSettings.clanName != null);
      this.toEdit.setEnabled(!this.allClanCheck.isChecked());
      // With the box checked, the To field shows the clan name colored with clanColors.
      if (this.allClanCheck.isChecked()) {
         this.toEdit.setText(UiHelper.colorizeText(this.mainActivity.playerSettings.clanName, this.mainActivity.playerSettings.clanColors, false, false));
      }
      // Every refresh disables Send and resets the price to ---; nothing in this method enables it
      // again.
      this.sendButton.setEnabled(false);
      this.priceText.setText("---");
      final Spinner rankSpinner = this.rankSpinner;
      int visibility2;
      // 0 and 8 are View.VISIBLE and View.GONE. A checked box shows the rank spinner and hides
      // both pickers, and an unchecked box does the reverse.
      if (this.allClanCheck.isChecked()) {
         visibility2 = 0;
      }
      else {
         visibility2 = 8;
      }
      rankSpinner.setVisibility(visibility2);
      final Button selectFriendButton = this.selectFriendButton;
      int visibility3;
      if (this.allClanCheck.isChecked()) {
         visibility3 = 8;
      }
      else {
         visibility3 = 0;
      }
      selectFriendButton.setVisibility(visibility3);
      final Button selectClanButton2 = this.selectClanButton;
      if (this.allClanCheck.isChecked()) {
         visibility = View.GONE;
      }
      selectClanButton2.setVisibility(visibility);
      this.mainActivity.networkExecutors.getPurchasePrices(true, new ServerResponseHandler(this, mode, 0));
   }

   @Override
   public final void onClick(final View view) {
      if (view == this.sendButton) {
         // A recipient id already set in the activity is used as is. The To text is parsed as a
         // number only when that id is -1 and the box is unchecked. Example: To "1234" gives 1234,
         // while To "abc" shows the invalid id dialog and sends nothing. With the box checked,
         // accountId keeps the activity's value.
         int accountId = this.mainActivity.mailRecipientId;
         if (!this.allClanCheck.isChecked() && accountId == -1) {
            try {
               accountId = Integer.parseInt(this.toEdit.getText().toString());
            }
            catch (Exception ex) {
               AppUtils.showDialog(this.mainActivity, this.getString(R.string.ERROR), this.getString(R.string.Invalid_Account_ID_), this.getString(R.string.OK), null);
               return;
            }
         }
         final AlertDialog.Builder builder = new AlertDialog.Builder(this.mainActivity);
         builder.setIcon(android.R.drawable.ic_dialog_alert);
         boolean canPurchase = true;
         // The purchase is blocked only when all three hold: plasma below cachedAccountId, the box
         // unchecked, and cachedAccountId above 0. Example: plasma 50 and cachedAccountId 80 for a
         // single recipient blocks it, but the same numbers with the box checked do not.
         if (this.mainActivity.accountPlasma.get() < this.cachedAccountId && !this.allClanCheck.isChecked() && this.cachedAccountId > 0) {
            canPurchase = false;
         }
         builder.setTitle(this.getString(canPurchase ? R.string.Confirm_Purchase : R.string.Not_enough_plasma_));
         final String title = this.getString(R.string.WRITE_MAIL);
         // The message holds the title, plus the clan word when the box is checked, then a
         // newline, the cost label and the price text shown on screen.
         final StringBuilder message = StringUtils.concat(this.allClanCheck.isChecked()
               ? StringUtils.concat(title, " ").append(this.getString(R.string.CLAN)).toString() : title, "\n")
               .append(this.getString(R.string.Cost_)).append(" ").append(this.priceText.getText().toString())
               .append(" ");
         final Resources resources = this.getResources();
         final boolean checked = this.allClanCheck.isChecked();
         final UUID uuid = UiHelper.appId;
         builder.setMessage(message.append(zn0.g(checked
               ? resources.getString(R.string.Clan) + " " : "")
               .append(resources.getString(R.string.Plasma)).toString()).toString());
         if (canPurchase) {
            // The purchase listener receives the resolved account id and mode 2.
            builder.setPositiveButton(this.getString(R.string.PURCHASE), new ActionClickListener3(this, accountId, 2));
         }
         else {
            builder.setPositiveButton(this.getString(R.string.GET_PLASMA), new ConfirmClickListener(this, 0));
         }
         builder.setNegativeButton(this.getString(R.string.CANCEL), null);
         builder.show();
         return;
      }
      if (view == this.cancelButton) {
         this.mainActivity.onBackPressed();
         return;
      }
      if (view == this.resetButton) {
         // Reset asks for confirmation first, and ConfirmClickListener mode 1 handles OK.
         new AlertDialog.Builder(this.mainActivity).setIcon(android.R.drawable.ic_dialog_alert).setTitle(this.getString(R.string.Are_You_Sure_)).setMessage(this.getString(R.string.RESET)).setPositiveButton(this.getString(R.string.OK), new ConfirmClickListener(this, 1)).setNegativeButton(this.getString(R.string.CANCEL), null).show();
         return;
      }
      if (view == this.selectFriendButton) {
         SelectFriendFragment.pickMode = 1;
         this.mainActivity.sendCommand((byte)53, (byte)0);
         return;
      }
      if (view == this.selectClanButton) {
         ClanmateSelectFragment.actionMode = 2;
         this.mainActivity.sendCommand((byte)44, (byte)0);
      }
   }

   @Override
   public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
      final View inflate = layoutInflater.inflate(R.layout.fragment_write_mail, viewGroup, false);
      // bindViews from the base class runs first, then this fragment's own views are looked up in
      // the same layout.
      this.bindViews(inflate);
      this.statusText = (TextView)inflate.findViewById(R.id.tvStatus);
      this.priceText = (TextView)inflate.findViewById(R.id.tvPrice);
      this.toEdit = (EditText)inflate.findViewById(R.id.etTo);
      this.subjectEdit = (EditText)inflate.findViewById(R.id.etSubject);
      this.messageEdit = (EditText)inflate.findViewById(R.id.etMessage);
      this.sendButton = (Button)inflate.findViewById(R.id.bSend);
      this.resetButton = (Button)inflate.findViewById(R.id.bReset);
      this.cancelButton = (Button)inflate.findViewById(R.id.bCancel);
      this.selectFriendButton = (Button)inflate.findViewById(R.id.bSelectFriend);
      this.selectClanButton = (Button)inflate.findViewById(R.id.bSelectClan);
      this.allClanCheck = (CheckBox)inflate.findViewById(R.id.cbAllClan);
      this.rankSpinner = (Spinner)inflate.findViewById(R.id.sClanRank);
      return inflate;
   }

   @Override
   public final void onPause() {
      super.onPause();
      // When saveDraft is false, mailRecipientId is also reset to -1, so a later send here parses
      // the To field again.
      if (this.saveDraft) {
         this.mainActivity.mailRecipientName = this.toEdit.getText().toString();
         this.mainActivity.mailDraftSubject = this.subjectEdit.getText().toString();
         this.mainActivity.mailDraftMessage = this.messageEdit.getText().toString();
      }
      else {
         this.mainActivity.mailRecipientId = -1;
         this.mainActivity.mailRecipientName = null;
         this.mainActivity.mailDraftSubject = null;
         this.mainActivity.mailDraftMessage = null;
      }
   }
}
