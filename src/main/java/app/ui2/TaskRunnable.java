/*
 * Posted work that carries results to one of two fragments. Each constructor fixes the mode and
 * fills the shared fields. run then casts owner, payload and extra back to the types that
 * constructor was given. Mode 1 sets a custom skin slot's bitmap and review status. Mode 0
 * replaces a battle royale fragment's match list, stores its state and redraws it.
 */
package app.ui2;

import android.graphics.Bitmap;
import android.view.View;

import app.game.AlertKind;
import java.util.ArrayList;
import java.util.List;
import app.network2.ReviewStatus;

public final class TaskRunnable implements Runnable
{
    /**
     * Always 0 or 1; only the constructors set it.
     */
    public final int mode;
    /**
     * Mode 0 stores this as the registrant count; mode 1 passes it to updateSlotStatus.
     */
    public final int state;
    /**
     * The slot index in mode 1; in mode 0 it is stored as the prize amount.
     */
    public final int position;
    public final Object payload;
    public final Object extra;
    public final AccountInfoFragment owner;

    public TaskRunnable(BattleRoyaleFragment fragment, ArrayList data, AlertKind alertKind, int pos, int st)
    {
        mode = 0;
        owner = fragment;
        payload = data;
        extra = alertKind;
        position = pos;
        state = st;
    }

    public TaskRunnable(ManageCustomSkinsFragment fragment, int pos, Bitmap bitmap, ReviewStatus status, int st)
    {
        mode = 1;
        owner = fragment;
        position = pos;
        payload = bitmap;
        extra = status;
        state = st;
    }

    @Override
    public final void run()
    {
        switch (this.mode)
        {
            case 1:
                // Unlike mode 0, this branch does not check that the fragment still has an
                // activity.
                ManageCustomSkinsFragment msf = (ManageCustomSkinsFragment) this.owner;
                Bitmap bitmap = (Bitmap) this.payload;
                ReviewStatus status = (ReviewStatus) this.extra;
                String TAG = ManageCustomSkinsFragment.TAG;
                msf.setSlotBitmap(this.position, bitmap);
                msf.updateSlotStatus(this.position, status, this.state);
                break;
            case 0:
                BattleRoyaleFragment battleRoyaleFragment = (BattleRoyaleFragment) this.owner;
                List brEvents = (List) this.payload;
                AlertKind alertKind = (AlertKind) this.extra;
                if (battleRoyaleFragment.mainActivity != null)
                {

                    // Clearing first leaves only the new events, and one notify after both calls
                    // updates the list once.
                    battleRoyaleFragment.matchAdapter.clear();
                    battleRoyaleFragment.matchAdapter.addAll(brEvents);
                    battleRoyaleFragment.matchAdapter.notifyDataSetChanged();
                    battleRoyaleFragment.loadingLayout.setVisibility(View.GONE);
                    battleRoyaleFragment.registrationState = alertKind;
                    battleRoyaleFragment.prizeAmount = this.position;
                    battleRoyaleFragment.registrantCount = this.state;

                    // Called last, so the view reads the new registration state, prize amount and
                    // registrant count.
                    battleRoyaleFragment.updateView();
                }
        }
    }
}
