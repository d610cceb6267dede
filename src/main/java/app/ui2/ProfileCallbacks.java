/*
 * Delivers two server results to AccountFragment: the profile visibility from a JSON reply, which
 * is parsed into an Audience and shown, and a loaded bitmap, which is posted to the activity's UI
 * thread with the fragment. Both return early once the fragment is detached.
 */
package app.ui2;

import android.app.Activity;
import android.graphics.Bitmap;

import app.network2.Audience;
import app.network2.ImageLoadCallback;
import app.network2.JsonHandler;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProfileCallbacks implements ImageLoadCallback, JsonHandler
{
    public final AccountFragment owner;

    public ProfileCallbacks(AccountFragment fragment)
    {
        this.owner = fragment;
    }

    @Override
    public void onResponse(String source, JSONObject obj) throws JSONException {
        // Parsing happens before the detached check, so a missing profileVisibility key throws
        // JSONException either way.
        Audience audience = Audience.fromLabel(obj.getString("profileVisibility"));
        AccountFragment self = this.owner;
        if (self.mainActivity == null)
            return;
        self.showVisibility(audience);
    }

    @Override
    public void onBitmapLoaded(int success, Bitmap bitmap) {
        BaseFragment2 self = this.owner;
        Activity activity = self.mainActivity;
        if (activity == null)
            return;
        activity.runOnUiThread(new androidx.activity.k_2(25, self, bitmap));
    }
}
