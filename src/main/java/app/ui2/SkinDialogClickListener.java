/*
 * Confirms an action on one custom skin slot of ManageCustomSkinsFragment, where position is the
 * slot index. Mode 0 sends DeleteCustomSkin for the skin id stored in that slot, and an
 * ImageSlotCallback for the same slot handles the reply. Any other mode sends CancelSkinUpload
 * with the slot index and the current static skin kind, handled by a ServerResponseHandler of kind
 * 5. Both modes do nothing when the activity is null.
 */
package app.ui2;

import android.content.DialogInterface;

import java.util.HashMap;

import app.network2.AccountApi;
import app.network2.Audience;
import software.torrozo.nebulous.application.MainActivity;
import app.ui.UiUtils;

public final class SkinDialogClickListener implements DialogInterface.OnClickListener {

    public final int mode;

    public final int position;
    public final ManageCustomSkinsFragment owner;

    public SkinDialogClickListener(ManageCustomSkinsFragment owner, int i, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.position = i;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
        case 0:
            final String TAG = ManageCustomSkinsFragment.TAG;
            MainActivity deleteActivity = owner.mainActivity;
            if (deleteActivity != null) {
                AccountApi api = deleteActivity.networkExecutors;
                // position must be a valid index into slotSkinIds, or this throws
                // ArrayIndexOutOfBoundsException.
                int skinId = owner.slotSkinIds[position];
                ImageSlotCallback callback = new ImageSlotCallback(owner, position);
                api.sendRequest("DeleteCustomSkin", AccountApi.singletonMap(skinId, "customSkinID"), false, new MultiCallback(callback, 17));
            }
            break;
        default:
            final String TAG2 = ManageCustomSkinsFragment.TAG;
            MainActivity cancelActivity = owner.mainActivity;
            if (cancelActivity != null) {
                AccountApi api = cancelActivity.networkExecutors;
                Audience kind = ManageCustomSkinsFragment.skinKind;
                // The request map starts from newEmptyMap and then gets the slot index under
                // "index" and the skin kind under "Type".
                HashMap params = UiUtils.newEmptyMap(api);
                params.put("index", position);
                params.put("Type", kind);
                api.sendRequest("CancelSkinUpload", params, false, new ServerResponseHandler(owner, position, 5));
            }
            break;
        }
    }
}
