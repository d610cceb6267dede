/*
 * Serves as the item listener for both arena setup spinners, and the mode given at construction
 * picks which one. Mode 0 stores the arena game mode chosen by position. Any other mode stores the
 * mayhem status. Either way it then asks the fragment for a new arena token, unless the matching
 * fragment flag is set, in which case it clears the flag.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;

import app.ranking.GameMode;
import app.ranking.Status2;
import app.network2.PlayerSettings;

public final class SpinnerItemListener implements AdapterView.OnItemSelectedListener
{
    public final int mode;
    public final ArenaSetupFragment owner;

    public SpinnerItemListener(ArenaSetupFragment fragment, int n)
    {
        mode = n;
        owner = fragment;
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView)
    {
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int i, long l)
    {
        int n = mode;
        ArenaSetupFragment fragment = owner;

        switch (n)
        {
            case 0:
                // Positions are shifted by one: position 0 gives code 1 and position 2 gives code
                // 3.
                fragment.mainActivity.playerSettings.arenaMode = GameMode.fromCode((byte)(i + 1));
                // A set flag blocks exactly one request; after it is cleared, the next selection
                // requests a token.
                if (!fragment.ratingFilterOn)
                    fragment.requestArenaToken();
                else
                    fragment.ratingFilterOn = false;
                break;
            default:
                PlayerSettings ps = fragment.mainActivity.playerSettings;
                byte value = (byte) i;
                Status2 status;
                // Positions 0 to 2 index VALUES_A, and anything else gives DEFAULT; the byte cast
                // wraps large positions, so 200 becomes -56 and also gives DEFAULT.
                if (value >= 0 && value < 3)
                    status = Status2.VALUES_A[value];
                else
                    status = Status2.DEFAULT;

                ps.arenaMayhemMode = status;
                if (!fragment.arenaModeOn)
                    fragment.requestArenaToken();
                else
                    fragment.arenaModeOn = false;
        }
    }

    private void clearGameModeSelection(AdapterView adapterView) {
    }

    private void clearGameSizeSelection(AdapterView adapterView) {
    }
}
