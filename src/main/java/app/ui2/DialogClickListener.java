/*
 * Runs the action for one button of a skin-upload dialog, chosen by the index given at
 * construction. Index 0 disables the upload button, shows a wait toast and sends an "UploadSkin"
 * request built from the fragment's skin type, slot index, encoded skin and community checkbox.
 * Every other index sends command 27 with argument 0 to the main activity. Both paths do nothing
 * when the fragment has no main activity.
 */
package app.ui2;

import android.content.DialogInterface;

import java.util.HashMap;

import app.network2.AccountApi;
import app.network2.Audience;
import software.torrozo.nebulous.R;

public final class DialogClickListener implements DialogInterface.OnClickListener
{
    /**
     * The value 0 selects the upload path; any other value selects the command path.
     */
    public final int index;
    public final SkinUploadFragment owner;

    public DialogClickListener(SkinUploadFragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (index) {
            default:
                if (owner.mainActivity != null) {
                    owner.mainActivity.sendCommand((byte) 27, (byte) 0);

                }
                return;
            case 0:
                if (owner.mainActivity != null) {
                    // Nothing here turns the button back on, so it stays disabled until other code
                    // enables it again.
                    owner.uploadButton.setEnabled(false);
                    owner.mainActivity.showToastMessage(0, owner.getString(R.string.Please_Wait___));
                    AccountApi api = owner.mainActivity.networkExecutors;
                    Audience skinType = owner.skinType;
                    int skinIndex = owner.index;
                    String encodedSkin = owner.encodedSkin;
                    boolean community = owner.communityCheck.isChecked();
                    MultiCallback callback = new MultiCallback(owner, 12);
                    String ticket = api.activity.playerSettings.account;
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("Type", skinType);
                    params.put("Index", skinIndex);
                    params.put("IsCommunity", community);
                    params.put("Data", encodedSkin);
                    api.sendRequest("UploadSkin", params, true, new app.callback.MultiCallback(api, ticket, callback, 9));
                    return;
                }
        }


    }
}
