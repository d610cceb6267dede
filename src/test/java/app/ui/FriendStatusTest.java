/*
 * Checks the status text that a friend-list row shows for a friend's kind byte, under Robolectric
 * with a real MainActivity. A helper builds a FriendListAdapter holding one friend, builds row 0
 * and returns its status view. Each test compares that view's text with strings taken from the
 * activity's resources, so the expected text always matches the resources the app itself loads.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.game.RelationState;
import app.game.Request;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class FriendStatusTest {

    /**
     * Each call makes a new adapter and friend, so rows from earlier calls never mix in. Only the
     * kind byte varies; scope MUTUAL and level 0 stay fixed for every call.
     */
    private static TextView statusOf(MainActivity activity, byte kind) {
        FriendListAdapter adapter = new FriendListAdapter(1, activity);
        Request friend = new Request(7);
        friend.text = "Friend";
        friend.scope = RelationState.MUTUAL;
        friend.kind = kind;
        friend.level = 0;
        adapter.add(friend);
        // With no view to reuse, the adapter has to build row 0 itself.
        View row = adapter.getView(0, null, new FrameLayout(activity));
        return row.findViewById(R.id.tvStatus);
    }

    @Test
    public void aFriendInANumberedModeShowsThatModesNameAndRoomVisibility() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Status 33 is game mode 24, the trick mode; status 37 is mode 28, dark matter.
        assertEquals(activity.getString(R.string.DARK_MATTER) + " (" + activity.getString(R.string.Public) + ")",
                statusOf(activity, (byte) 37).getText().toString());
        assertEquals(activity.getString(R.string.TRICK_MODE) + " (" + activity.getString(R.string.Public) + ")",
                statusOf(activity, (byte) 33).getText().toString());
    }

    @Test
    public void aStatusPastTheLastModeReadsUnknown() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The expected text is the bare Unknown string, without the room-visibility suffix that
        // the numbered modes carry.
        assertEquals(activity.getString(R.string.Unknown), statusOf(activity, (byte) 52).getText().toString());
    }
}
