/*
 * Turns a text callback into a plain Runnable call: the runnable runs only when the boolean
 * argument is true, and the int and string arguments play no part.
 */
package app.ui2;

import app.network2.ItemCategory;
import app.network2.TextListener;

public final class RunWhenConfirmed implements TextListener
{
    public final Runnable callback;

    public RunWhenConfirmed(Runnable runnable) {
        this.callback = runnable;
    }

    @Override
    public void onText(int i, String s, boolean b) {
        ItemCategory itemCategory = AvatarFragment.pendingCategory;
        if (b)
        {
            callback.run();
        }
    }
}
