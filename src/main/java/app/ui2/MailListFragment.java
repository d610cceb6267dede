/*
 * Shows the player's mail and switches between received and sent lists through the static
 * showReceived flag. onResume, the refresh button and the received and sent buttons all go through
 * loadMailList. loadMailList marks the active tab, clears the adapter and requests GetMailList,
 * and the reply reaches RuleFileLoader code 29 through MailCallback. The filter button opens a
 * text dialog seeded with the adapter's current filter, and toggling the notifications checkbox
 * sends UpdateMailNotificationSetting.
 */
package app.ui2;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;

import app.callback.MailCallback;
import app.net.dispatch.RuleFileLoader;
import app.network2.AccountApi;
import app.ui.DialogClickListener;
import app.ui.MailAdapter;
import app.ui3.AppUtils;
import app.bridge.MultiHandler;
import software.torrozo.nebulous.R;

public class MailListFragment extends BaseFragment2 implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * The flag is static, so the chosen tab carries over to a new instance of this fragment.
     */
    public static boolean showReceived = true;
    public ListView mailList;
    public MailAdapter mailAdapter;
    public TextView statusText;
    public CheckBox notificationsCheckBox;
    public Button writeButton;
    public Button refreshButton;
    public Button filterButton;
    public Button doneButton;
    public Button receivedButton;
    public Button sentButton;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_mail_list, viewGroup, false);
        mailList = (ListView) view.findViewById(R.id.lvMail);
        statusText = (TextView) view.findViewById(R.id.tvStatus);
        notificationsCheckBox = (CheckBox) view.findViewById(R.id.cbNotifications);
        writeButton = (Button) view.findViewById(R.id.bWrite);
        refreshButton = (Button) view.findViewById(R.id.bRefresh);
        filterButton = (Button) view.findViewById(R.id.bFilter);
        doneButton = (Button) view.findViewById(R.id.bDone);
        receivedButton = (Button) view.findViewById(R.id.bReceived);
        sentButton = (Button) view.findViewById(R.id.bSent);

        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        // This fragment is the single listener for every button, and onClick tells them apart by
        // comparing view identity.
        writeButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        receivedButton.setOnClickListener(this);
        sentButton.setOnClickListener(this);
        notificationsCheckBox.setOnCheckedChangeListener(this);

        // The adapter is created here, and loadMailList uses it, so loadMailList runs only after
        // this method; onResume follows view creation in the fragment lifecycle.
        mailAdapter = new MailAdapter(mainActivity);
        mailList.setAdapter(mailAdapter);
    }

    @Override
    public final void onResume() {
        super.onResume();
        loadMailList();
    }

    public final void loadMailList() {
        // Requests the received or sent mail list
        if (showReceived) {
            receivedButton.setBackgroundResource(R.drawable.menu_background_selected);
            sentButton.setBackgroundResource(R.drawable.menu_background_unselected);
        } else {
            receivedButton.setBackgroundResource(R.drawable.menu_background_unselected);
            sentButton.setBackgroundResource(R.drawable.menu_background_selected);
        }

        // The status label is shown and the notifications checkbox hidden while a new list is
        // requested.
        statusText.setVisibility(View.VISIBLE);
        notificationsCheckBox.setVisibility(View.GONE);

        // Clearing and notifying at once empties the visible list, so the old tab's mail does not
        // remain on screen while the request is pending.
        mailAdapter.clear();
        mailAdapter.notifyDataSetChanged();

        mailAdapter.showAll = showReceived;
        AccountApi api = mainActivity.networkExecutors;
        RuleFileLoader callback = new RuleFileLoader(this, 29);
        // The request body is {"Received": showReceived}, and the same flag is also passed to
        // MailCallback.
        HashMap map = new HashMap<>();
        map.put("Received", showReceived);
        api.sendRequest("GetMailList", map, false, new MailCallback(api, showReceived, callback));
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton == notificationsCheckBox) {
            // The checkbox is disabled as soon as it changes. The new value is sent under the key
            // mailNotifications, and the reply goes to MultiHandler code 24 through MultiCallback
            // code 20.
            notificationsCheckBox.setEnabled(false);
            statusText.setVisibility(View.VISIBLE);
            AccountApi api = mainActivity.networkExecutors;
            MultiHandler handler = new MultiHandler(this, 24);
            api.sendRequest("UpdateMailNotificationSetting", AccountApi.singletonMap(isChecked, "mailNotifications"), false, new MultiCallback(handler, 20));
        }
    }

    @Override
    public final void onClick(View view) {
        if (view == writeButton) {
            // Write sends command 51 with argument 0 through mainActivity.
            mainActivity.sendCommand((byte) 51, (byte) 0);
        } else if (view == refreshButton) {
            loadMailList();
        } else if (view == filterButton) {
            AlertDialog.Builder inputDialog = new AlertDialog.Builder(mainActivity);
            inputDialog.setTitle(getString(R.string.Subject) + " / " + getString(R.string.Player_Name) + " / " + getString(R.string.Account_ID));
            EditText textField = new EditText(mainActivity);
            textField.setInputType(InputType.TYPE_CLASS_TEXT);
            // Input is capped at 32 characters. The existing filter is fully selected, so typing
            // replaces it.
            textField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
            textField.setText(mailAdapter.filterText);
            textField.setSelection(0, textField.getText().toString().length());
            inputDialog.setView(textField);
            // OK hands the text field to DialogClickListener code 16. Cancel only dismisses the
            // dialog.
            inputDialog.setPositiveButton(getString(R.string.OK), new DialogClickListener(16, this, textField));
            inputDialog.setNegativeButton(getString(R.string.CANCEL), null);
            AppUtils.showDialogFocusingInput(inputDialog, textField);
        } else if (view == doneButton) {
            mainActivity.onBackPressed();
        } else if (view == receivedButton) {
            // The received and sent buttons set the static flag before reloading, so the tab
            // highlight and the request both follow the new value.
            showReceived = true;
            loadMailList();
        } else if (view == sentButton) {
            showReceived = false;
            loadMailList();
        }
    }
}
