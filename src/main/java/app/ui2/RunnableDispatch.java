/*
 * Posted work for a game menu fragment that calls updateVisibility while the fragment still has an
 * activity. Mode 0 and every other mode lead to the same call.
 */
package app.ui2;

public final class RunnableDispatch implements Runnable
{
    public final int mode;
    public final GameMenuFragment owner;

    public RunnableDispatch(GameMenuFragment owner, int n)
    {
        mode = n;
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        int n = mode;
        GameMenuFragment fragment = owner;

        switch (n)
        {
            case 0:
                if (fragment.mainActivity != null)
                {
                    fragment.updateVisibility();
                    return;
                }

                break;

            default:
                if (fragment.mainActivity != null)
                    fragment.updateVisibility();
        }
    }
}
