/*
 * Shows an information dialog when a chat role badge in a ChatAdapter row is tapped, with the role
 * chosen by index. Index 0 is moderators, 1 tuber, 2 translator, 3 supporter, 4 server, and any
 * other value admin, matching the numbers getView passes for each badge. Each dialog uses the same
 * string resource as both title and message, with an OK button and no action on close. The context
 * is taken from the adapter when the badge is tapped, not when the listener is built.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import app.ui3.AppUtils;
import software.torrozo.nebulous.R;

public final class RoleInfoListener implements View.OnClickListener {
    /**
     * Chooses the dialog. Because the switch's default is admin, a value outside 0 to 5 also shows
     * the admin dialog.
     */
    public final int index;
    public final ChatAdapter adapter;

    public RoleInfoListener(ChatAdapter adapter, int i) {
        this.index = i;
        this.adapter = adapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Each case differs only in the string resource it shows, so a new role needs its own case
        // here and a matching index in ChatAdapter.getView.
        switch (index) {
            case 0:
                ChatAdapter chatAdapter = this.adapter;
                Context context = chatAdapter.getContext();
                AppUtils.showDialog(context, chatAdapter.getContext().getString(R.string.MODERATORS), chatAdapter.getContext().getString(R.string.MODERATORS), chatAdapter.getContext().getString(R.string.OK), null);
                break;
            case 1:
                ChatAdapter chatAdapter2 = this.adapter;
                Context context2 = chatAdapter2.getContext();
                AppUtils.showDialog(context2, chatAdapter2.getContext().getString(R.string.Tuber), chatAdapter2.getContext().getString(R.string.Tuber), chatAdapter2.getContext().getString(R.string.OK), null);
                break;
            case 2:
                ChatAdapter chatAdapter3 = this.adapter;
                Context context3 = chatAdapter3.getContext();
                AppUtils.showDialog(context3, chatAdapter3.getContext().getString(R.string.Translator), chatAdapter3.getContext().getString(R.string.Translator), chatAdapter3.getContext().getString(R.string.OK), null);
                break;
            case 3:
                ChatAdapter chatAdapter4 = this.adapter;
                Context context4 = chatAdapter4.getContext();
                AppUtils.showDialog(context4, chatAdapter4.getContext().getString(R.string.SUPPORTER), chatAdapter4.getContext().getString(R.string.SUPPORTER), chatAdapter4.getContext().getString(R.string.OK), null);
                break;
            case 4:
                ChatAdapter chatAdapter5 = this.adapter;
                Context context5 = chatAdapter5.getContext();
                AppUtils.showDialog(context5, chatAdapter5.getContext().getString(R.string.SERVER), chatAdapter5.getContext().getString(R.string.SERVER), chatAdapter5.getContext().getString(R.string.OK), null);
                break;
            default:
                ChatAdapter chatAdapter6 = this.adapter;
                Context context6 = chatAdapter6.getContext();
                AppUtils.showDialog(context6, chatAdapter6.getContext().getString(R.string.ADMIN), chatAdapter6.getContext().getString(R.string.ADMIN), chatAdapter6.getContext().getString(R.string.OK), null);
                break;
        }
    }
}
