/*
 * Routes three kinds of asynchronous replies to the screen or object that requested them, keeping
 * that target plus a requestId that goes back with each result. onList sets the write-mail price
 * from saved entries. onProductDetailsResponse moves billing product details onto the UI thread
 * through a DispatchRunnable. onResponse parses a JSON reply according to responseType:
 * purchased-pack rarities, a decoded skin image with its review status, clan profile fields for
 * the session tracker, or an upload slot reset to UNUSED. Targets are cast without checks, so a
 * handler built with the wrong target fails only when its reply arrives.
 */
package app.ui2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import app.callback.SkinImageCallback;
import app.game.DispatchRunnable;
import app.game.Kind;
import app.game.Rank;
import app.game.Rarity;
import app.game.SaveEntry;
import app.network2.AccountApi;
import app.network2.BillingManager;
import app.network2.ItemsUpdateListener;
import app.network2.JsonHandler;
import app.network2.ListCallback;
import app.network2.ReviewStatus;
import app.ui3.AppUtils;
import app.ui.UiUtils;

/**
 * responseType decides what target is cast to: 4 means a BaseFragment2 that is also an
 * ItemsUpdateListener, 2 a SkinImageCallback, 3 an AccountApi, and anything else a
 * ManageCustomSkinsFragment. onList always casts to WriteMailFragment, and onChatLoaded always
 * casts to BillingManager.
 */
public final class ServerResponseHandler implements ListCallback, ProductDetailsResponseListener, JsonHandler
{
    public final int responseType;
    public final Object target;
    /**
     * requestId serves several purposes: it goes back to listeners, picks the mail kind in onList
     * (1 means personal mail, any other value clan mail), and indexes slotUploadStates in the
     * default onResponse branch.
     */
    public final int requestId;

    public ServerResponseHandler(int requestId, ItemsUpdateListener target) {
        this.responseType = 4;
        // This constructor fixes responseType at 4. A target that is not a BaseFragment2 throws
        // ClassCastException here.
        this.target = (BaseFragment2)target;
        this.requestId = requestId;
    }

    public ServerResponseHandler(Object target, int requestId, int responseType) {
        this.responseType = responseType;
        this.target = target;
        this.requestId = requestId;
    }

    @Override
    public void onList(ArrayList list)
    {
        ServerResponseHandler handler = this;
        WriteMailFragment fragment = (WriteMailFragment)handler.target;
        if (fragment.mainActivity == null)
            return;
            
        for (int i = 0, iend = list.size(); i < iend; ++i)
        { 
            SaveEntry save_row = (SaveEntry)list.get(i);
            // The first entry with the matching name wins and ends the loop. Without a match, the
            // price, the cached value and the send button stay as they were.
            if (save_row.name.equals((handler.requestId == 1) ? "WRITE_MAIL" : "WRITE_MAIL_CLAN"))
            {
                // The matching entry's level is stored in cachedAccountId and written into
                // priceText, and only then is the send button enabled.
                fragment.cachedAccountId = save_row.level; 
                StringBuilder sb = new StringBuilder(""); 
                
                TextView view = fragment.priceText;
                UiUtils.appendNumberToView(sb, save_row.level, view);
                
                Button button = fragment.sendButton;
                button.setEnabled(true);
                
                break;
            }
        }
                
        // Runs whether or not a match was found, for example a 12-character message shows
        // "12/1024".
        fragment.statusText.setText(fragment.messageEdit.getText().toString().length() + "/" + 1024);
        // Then the header's plasma (the account's for a mail, the clan's for a clan mail).
        fragment.refreshOnUiThread(handler.requestId);
    }

    @Override
    public void onProductDetailsResponse(BillingResult result, List<ProductDetails> list)
    {
        BillingManager billingManager = (BillingManager) target;

        // DispatchRunnable of type 5 receives the billing manager, the result, a new ArrayList
        // holding the details, and requestId, and runs on the activity's UI thread.
        billingManager.activity.runOnUiThread(
            new DispatchRunnable(billingManager, result, new ArrayList<>(list), requestId, 5)
        );
    }

    @Override
    public void onResponse(String status, JSONObject json) throws JSONException
    {
        ServerResponseHandler handler = this;
        
        switch (responseType) 
        {            
            case 4:
                BaseFragment2 owner = (BaseFragment2)handler.target;
                ItemsUpdateListener listener = (ItemsUpdateListener)owner;
                ArrayList rarities = new ArrayList();
                
                JSONArray packsArray = json.getJSONArray("PurchasedPacks");
                for (int i = 0; i < packsArray.length(); ++i)
                {
                    // The byte cast wraps values, so 257 becomes 1. Indexes 0 to 3 map to
                    // Rarity.VALUES and anything else becomes a null element, so the output keeps
                    // one element per input, e.g. [1, 7] gives [VALUES[1], null].
                    byte rarityIndex = (byte)packsArray.getInt(i);
                    Rarity rarity = null;
                    if (rarityIndex >= 0 && rarityIndex < 4)
                        rarity=Rarity.VALUES[rarityIndex];
                    rarities.add(rarity);
                }

                listener.onItemsUpdated(handler.requestId, rarities);
                break;
                
            case 2:
                SkinImageCallback callback = (SkinImageCallback)handler.target;
                // Only a reply with JSON and a null status counts as success. Otherwise the
                // callback gets no image and IN_REVIEW.
                if (json != null && status == null)
                {
                    ReviewStatus reviewStatus = ReviewStatus.fromLabel(json.getString("SkinStatus"));
                    String encoded = null;
                    if (json.has("SkinData"))
                        encoded = json.getString("SkinData");

                    Level level = Level.INFO;
                    Bitmap bmp = null;
                    if (encoded != null)
                    {
                        // Flag 0 is Base64.DEFAULT. If the bytes are not a decodable image,
                        // decodeByteArray returns null and the callback gets a null bitmap
                        // together with the parsed status.
                        byte[] decoded = Base64.decode(encoded, 0);
                        bmp = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
                    }
                    callback.onImageResultWithInfo(handler.requestId, bmp, reviewStatus);
                }
                else
                    callback.onImageResultWithInfo(handler.requestId, null, ReviewStatus.IN_REVIEW);
                break;

            case 3:
                AccountApi api = (AccountApi) handler.target;
                String clanName = AccountApi.getClanName(json);
                byte[] clanColors = AccountApi.getByteArray("ClanColors", json);
                // Keys read with a bare getInt, getBoolean or getString throw JSONException when
                // missing. Optional keys are checked with has() and default to "", 0, -1, "..." or
                // false.
                int size = json.getInt("ClanMemberCount");
                boolean hidden = json.getBoolean("Public");
                int level = json.getInt("MinLevelToJoin");
                int maxMembers = json.getInt("maxMembers");
                String motd = "";
                if (json.has("profile"))
                    motd = json.getString("profile");
                
                byte[] motdColors = AccountApi.getByteArray("profileColors", json);
                Kind[] motdFonts = AccountApi.parseProfileFonts(json);

                int skinId = 0;
                if (json.has("customSkinID"))
                    skinId = json.getInt("customSkinID");

                String leaderName = json.getString("leaderName");
                int leaderId = json.getInt("leaderID");

                int creatorId = -1;
                if (json.has("creatorID"))
                    creatorId = json.getInt("creatorID");

                String creatorName = "...";
                if (json.has("creatorName"))
                    creatorName = json.getString("creatorName");

                byte[] creatorColors = AccountApi.getByteArray("creatorColors", json);
                Date creationDate = AppUtils.parseDate(json.getString("creationDateUTC"));
                boolean hasColor = false;
                if (json.has("profileBGColorEnabled"))
                    hasColor = json.getBoolean("profileBGColorEnabled");

                int motdColor = -1;
                if (json.has("profileBGColor"))
                    motdColor = json.getInt("profileBGColor");

                // Rank.INVALID and -1L fill the slots this reply does not parse, motd is passed in
                // two positions, and requestId goes through unchanged.
                api.activity.sessionTracker.notifyClanInfoChanged(
                        clanName, clanColors, motd, hidden, Rank.INVALID, level,
                        maxMembers, Rank.INVALID, Rank.INVALID,
                        -1L, -1L, size, handler.requestId, motd, motdColors, motdFonts,
                        skinId, leaderName, leaderId, creatorId, creatorName,
                        creatorColors, creationDate, hasColor, motdColor);
                break;
            
            default:
                ManageCustomSkinsFragment customSkins = (ManageCustomSkinsFragment)handler.target;
                // requestId indexes the slot array, so a value outside it throws
                // ArrayIndexOutOfBoundsException. The refresh then uses the static
                // ManageCustomSkinsFragment.filterType.
                customSkins.slotUploadStates[handler.requestId] = ReviewStatus.UNUSED;
                customSkins.refreshOnUiThread(ManageCustomSkinsFragment.filterType);
                break;
        }
    }
}
