package app.ui2;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Posted work by kind: 1 shows a downloaded picture as the custom skin being edited, 9 shows a
 * clan's emblem on its profile once the bitmap cache has it. The kinds the other screens pass
 * (2 GameMenu, 4 LobbyBrowser, 11 PrivateGameSetup, 12 LanFragment's host search, 21 TcpServer's
 * announcer) are added by the owners of those jobs.
 */
public final class BitmapUiUpdate implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object value;

    public BitmapUiUpdate(int kind, Object owner, Object value) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1: {
                CustomSkinFragment fragment = (CustomSkinFragment) owner;
                if (fragment.mainActivity != null)
                    fragment.setSkinBitmap((Bitmap) value, true);
                return;
            }
            case 9: {
                ClanProfileFragment fragment = (ClanProfileFragment) owner;
                if (fragment.mainActivity == null)
                    return;
                fragment.profileImage.setImageBitmap((Bitmap) value);
                fragment.profileImage.setVisibility(View.VISIBLE);
                return;
            }
            default:
        }
    }
}
