/*
 * Handles a daily quest dialog click by choosing an action from requestType, fixed at
 * construction. Types 0 and 2 clear the owner's views, set viewReady and awaitingData, and send
 * "RandomizeDQ" or "ResetDQ" with a DailyQuestJsonHandler tagged 2 or 1. Type 1 and any other
 * value send command 27 with argument 0. Every branch first checks that the owner still has a
 * mainActivity.
 */
package app.ui2;

import android.content.DialogInterface;

import software.torrozo.nebulous.application.MainActivity;
import app.network2.AccountApi;
import app.network2.DailyQuestJsonHandler;

public final class ResetDialogListener implements DialogInterface.OnClickListener {

    public final int requestType;
    public final DailyQuestFragment owner;

    public ResetDialogListener(DailyQuestFragment f, int t) {
        this.requestType = t;
        this.owner = f;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so any button of the dialog triggers the same action.
        switch (this.requestType) {
            case 0:
                if (this.owner.mainActivity != null) {
                    this.owner.resetViews();
                    // The flags are set before sendRequest is called.
                    this.owner.viewReady = true;
                    this.owner.awaitingData = true;
                    MainActivity main = this.owner.mainActivity;
                    AccountApi api = main.networkExecutors;
                    api.sendRequest("RandomizeDQ", null, false, new DailyQuestJsonHandler(api, this.owner, 2));
                }
                break;
            case 1:
                if (this.owner.mainActivity != null) {
                    this.owner.mainActivity.sendCommand((byte) 27, (byte) 0);
                }
                break;
            case 2:
                if (this.owner.mainActivity != null) {
                    this.owner.resetViews();
                    this.owner.viewReady = true;
                    this.owner.awaitingData = true;
                    MainActivity main = this.owner.mainActivity;
                    AccountApi api = main.networkExecutors;
                    api.sendRequest("ResetDQ", null, false, new DailyQuestJsonHandler(api, this.owner, 1));
                }
                break;
            // Unknown request types behave like type 1.
            default:
                if (this.owner.mainActivity != null) {
                    this.owner.mainActivity.sendCommand((byte) 27, (byte) 0);
                }
                break;
        }
    }
}
