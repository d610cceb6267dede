/*
 * Builds MainActivity under Robolectric, runs the main looper's queued work, then prints the class
 * name of the fragment in the fragment container. It then walks that fragment's view tree and
 * prints its visible buttons and non-empty texts.
 */
package software.torrozo.nebulous;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import software.torrozo.nebulous.application.MainActivity;

/** Starts the program under Robolectric and prints the screen it shows. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup() takes the activity through create, start and resume. Idling the main looper then
        // runs any work posted during start-up, so the container is read only after that work is
        // done.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        System.out.println("Screen: " + (screen == null ? "none" : screen.getClass().getSimpleName()));
        // With no fragment, or a fragment that has no view, only the name line is printed.
        if (screen != null && screen.getView() != null) {
            print(screen.getView());
        }
    }

    private static void print(View view) {
        // The return comes before the recursion, so a hidden or gone view is skipped together with
        // all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        // Button extends TextView, so it is tested first. Otherwise button labels would be printed
        // as plain text.
        if (view instanceof Button) {
            System.out.println("  button " + id + ": " + ((Button) view).getText());
        } else if (view instanceof ImageButton) {
            CharSequence description = view.getContentDescription();
            System.out.println("  button " + id + (description == null ? "" : ": " + description));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text " + id + ": " + ((TextView) view).getText());
        }
        // Each parent is printed before its children, and the children in index order, which gives
        // a pre-order listing.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
