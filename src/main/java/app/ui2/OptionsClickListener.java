/*
 * Handles an AvatarFragment dialog button, with the index given at construction choosing the
 * action; every branch does nothing when the fragment has no activity. Indexes 0, 3 and 16 start
 * purchases of the custom skin map, second pet and multiskin at the screen's stored prices, with
 * the screen as callback. Indexes 1 and 6 switch the skin grid between two sizes, 2 resyncs the
 * multiskin checkbox, and 5 switches to the cores category. Remaining indexes either send command
 * 27, send command 12, or go back and then send command 12.
 */
package app.ui2;

import android.content.DialogInterface;
import android.util.TypedValue;

import app.network2.ItemCategory;

public final class OptionsClickListener implements DialogInterface.OnClickListener {

    public final int index;
    public final AvatarFragment screen;

    public OptionsClickListener(final AvatarFragment s, final int i) {
        index = i;
        screen = s;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final ItemCategory category = AvatarFragment.pendingCategory;
        switch (index) {
            case 0:
                if (screen.mainActivity == null)
                    return;
                // Uses networkExecutors.coinPurchase, whereas index 3 goes through
                // mainActivity.startPurchase; both pass the screen to receive the result.
                screen.mainActivity.networkExecutors.coinPurchase("SKIN_MAP", 0, screen.customSkinPrice, screen);
                break;
            case 1:
                if (screen.mainActivity == null)
                    return;
                // Skin size and column width change together, the column 10 dp wider than the
                // skin; applyDimension turns 70 dp into pixels, e.g. 140 at density 2.0.
                screen.mainActivity.playerSettings.skinSizeDP = 60;
                screen.avatarGrid.setColumnWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, screen.mainActivity.getResources().getDisplayMetrics()));
                // Redraws the cells so they pick up the new skinSizeDP.
                screen.skinAdapter.notifyDataSetChanged();
                break;
            case 2:
                if (screen.mainActivity == null)
                    return;
                // The listener is detached so the programmatic setChecked does not fire the
                // screen's own change handler, then reattached; the box is checked when volume is
                // non-zero.
                screen.useMultiskinCheckBox.setOnCheckedChangeListener(null);
                screen.useMultiskinCheckBox.setChecked(screen.mainActivity.playerSettings.gameSettings.volume != 0F);
                screen.useMultiskinCheckBox.setOnCheckedChangeListener(screen);
                break;
            case 3:
                if (screen.mainActivity == null)
                    return;
                screen.mainActivity.startPurchase("SECOND_PET", 0, screen.secondPetPrice, screen);
                break;
            case 4:
                if (screen.mainActivity == null)
                    return;
                // Indexes 4, 8, 11, 18, 21, 22, 24 and 28 all send only command 27 with argument
                // 0.
                screen.mainActivity.sendCommand((byte) 27, (byte) 0);
                break;
            case 5:
                if (screen.mainActivity == null)
                    return;
                screen.setCategory(ItemCategory.cores, false);
                break;
            case 6:
                if (screen.mainActivity == null)
                    return;
                // Larger grid: 80 dp skins in 90 dp columns, mirroring index 1.
                screen.mainActivity.playerSettings.skinSizeDP = 80;
                screen.avatarGrid.setColumnWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, screen.mainActivity.getResources().getDisplayMetrics()));
                screen.skinAdapter.notifyDataSetChanged();
                break;
            case 7:
                if (screen.mainActivity == null)
                    return;
                // Indexes 7, 13 and 27 send only command 12, without leaving the screen.
                screen.mainActivity.sendCommand((byte) 12, (byte) 0);
                break;
            case 8:
                if (screen.mainActivity == null)
                    return;
                screen.mainActivity.sendCommand((byte) 27, (byte) 0);
                break;
            case 9:
                if (screen.mainActivity == null)
                    return;
                // Indexes 9, 10, 12, 14, 15, 17, 19, 20, 23, 25 and 26 navigate back first, then
                // send command 12.
                screen.mainActivity.onBackPressed();
                screen.mainActivity.sendCommand((byte) 12, (byte) 0);
                break;
            case 10:
                if (screen.mainActivity == null)
                    return;
                screen.mainActivity.onBackPressed();
                screen.mainActivity.sendCommand((byte) 12, (byte) 0);
                break;
            case 11:
                if (screen.mainActivity == null)
                    return;
                screen.mainActivity.sendCommand((byte) 27, (byte) 0);
                break;
            case 12:
                if (screen.mainActivity == null)
                    return;
                screen.mainActivity.onBackPressed();
                screen.mainActivity.sendCommand((byte) 12, (byte) 0);
                break;
            case 13:
                if (screen.mainActivity == null)
                    return;
                screen.mainActivity.sendCommand((byte) 12, (byte) 0);
                break;
            case 14:
                if (screen.mainActivity == null)
                    return;
                screen.mainActivity.onBackPressed();
                screen.mainActivity.sendCommand((byte) 12, (byte) 0);
                break;
            case 15:
                if (screen.mainActivity == null)
                    return;
                screen.mainActivity.onBackPressed();
                screen.mainActivity.sendCommand((byte) 12, (byte) 0);
                break;
            case 16:
                if (screen.mainActivity == null)
                    return;
                screen.mainActivity.networkExecutors.coinPurchase("MULTISKIN", 0, screen.multiskinPrice, screen);
                break;
            case 17:
                if (screen.mainActivity == null)
                    return;
                screen.mainActivity.onBackPressed();
                screen.mainActivity.sendCommand((byte) 12, (byte) 0);
                break;
            case 18:
                if (screen.mainActivity == null)
                    return;
                screen.mainActivity.sendCommand((byte) 27, (byte) 0);
                break;
            case 19:
                if (screen.mainActivity == null)
                    return;
                screen.mainActivity.onBackPressed();
                screen.mainActivity.sendCommand((byte) 12, (byte) 0);
                break;
            case 20:
                if (screen.mainActivity == null)
                    return;
                screen.mainActivity.onBackPressed();
                screen.mainActivity.sendCommand((byte) 12, (byte) 0);
                break;
            case 21:
                if (screen.mainActivity == null)
                    return;
                screen.mainActivity.sendCommand((byte) 27, (byte) 0);
                break;
            case 22:
                if (screen.mainActivity == null)
                    return;
                screen.mainActivity.sendCommand((byte) 27, (byte) 0);
                break;
            case 23:
                if (screen.mainActivity == null)
                    return;
                screen.mainActivity.onBackPressed();
                screen.mainActivity.sendCommand((byte) 12, (byte) 0);
                break;
            case 24:
                if (screen.mainActivity == null)
                    return;
                screen.mainActivity.sendCommand((byte) 27, (byte) 0);
                break;
            case 25:
                if (screen.mainActivity == null)
                    return;
                screen.mainActivity.onBackPressed();
                screen.mainActivity.sendCommand((byte) 12, (byte) 0);
                break;
            case 26:
                if (screen.mainActivity == null)
                    return;
                screen.mainActivity.onBackPressed();
                screen.mainActivity.sendCommand((byte) 12, (byte) 0);
                break;
            case 27:
                if (screen.mainActivity == null)
                    return;
                screen.mainActivity.sendCommand((byte) 12, (byte) 0);
                break;
            case 28:
                if (screen.mainActivity == null)
                    return;
                screen.mainActivity.sendCommand((byte) 27, (byte) 0);
                break;
            // Any index not listed, including negative ones, also goes back and sends command 12.
            default:
                if (screen.mainActivity == null)
                    return;
                screen.mainActivity.onBackPressed();
                screen.mainActivity.sendCommand((byte) 12, (byte) 0);
                break;
        }
    }
}
