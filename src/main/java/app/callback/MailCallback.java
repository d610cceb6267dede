/*
 * Parses the reply's Mails array into ChatMessage2 entries, hands them to the fragment's adapter
 * and hides the status text. Nothing happens when the fragment has no mainActivity, so a fragment
 * without one is left unchanged. Only for the received list, and only when the reply includes
 * mailNotifications, is the checkbox set from the reply and made visible.
 */
package app.callback;

import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.net.dispatch.RuleFileLoader;
import app.network2.AccountApi;
import app.network2.ChatMessage2;
import app.network2.JsonHandler;
import app.ui.MailAdapter;
import app.ui2.MailListFragment;
import app.ui3.AppUtils;
import app.ui3.UiHelper;

/**
 * Reply of GetMailList: fills the mail list of the fragment the holder points at. The received
 * list also carries the mail-notification setting, which shows its checkbox.
 */
public final class MailCallback implements JsonHandler {
    public final AccountApi api;
    public final boolean received;
    public final RuleFileLoader holder;

    public MailCallback(AccountApi api, boolean received, RuleFileLoader holder) {
        this.api = api;
        this.received = received;
        this.holder = holder;
    }

    @Override
    public void onResponse(String error, JSONObject json) throws JSONException {
        // The holder's target is cast without a check, so it must be a MailListFragment.
        MailListFragment fragment = (MailListFragment) holder.target;
        if (fragment.mainActivity == null)
            return;
        // getJSONArray throws JSONException when Mails is absent, and this happens before the
        // adapter is touched, so the old list stays shown.
        JSONArray items = json.getJSONArray("Mails");
        ArrayList<ChatMessage2> mails = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            // Keys read with get* are required and throw when missing; the mod, YT and translator
            // flags use optBoolean, which gives false when a key is absent.
            mails.add(new ChatMessage2(item.getLong("MsgID"),
                    item.getInt("FromAID"), UiHelper.colorizeTextOnly(item.getString("FromName"), false, AccountApi.getByteArray("FromColors", item)),
                    item.getInt("ToAID"), UiHelper.colorizeTextOnly(item.getString("ToName"), false, AccountApi.getByteArray("ToColors", item)),
                    item.getString("Subject"), item.getBoolean("IsNew"),
                    AppUtils.parseDate(item.getString("TimeSent")), AppUtils.parseDate(item.getString("TimeExpires")),
                    item.optBoolean("FromMod"), item.optBoolean("ToMod"), item.optBoolean("FromYT"), item.optBoolean("ToYT"),
                    item.optBoolean("FromTranslator"), item.optBoolean("ToTranslator")));
        }
        MailAdapter adapter = fragment.mailAdapter;
        adapter.mails = mails;
        // Filtering again with the stored filterText keeps the user's current search applied to
        // the new list.
        adapter.filterMail(adapter.filterText);
        fragment.statusText.setVisibility(View.GONE);
        if (received && json.has("mailNotifications")) {
            // Detached while the stored setting is shown, so showing it does not send it back.
            fragment.notificationsCheckBox.setOnCheckedChangeListener(null);
            fragment.notificationsCheckBox.setChecked(json.getBoolean("mailNotifications"));
            fragment.notificationsCheckBox.setOnCheckedChangeListener(fragment);
            fragment.notificationsCheckBox.setVisibility(View.VISIBLE);
        }
    }
}
