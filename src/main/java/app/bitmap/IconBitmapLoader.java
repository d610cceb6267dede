/*
 * Decodes the icon bitmap for a ShopItem on the shared loader queue. setIcon swaps in a new
 * IconRequest when the item changes and submits it. decode unpacks the request and calls loadIcon,
 * which picks a resource from the ordinal of the item's cosmetic and the frame index fixed in
 * mode. Any exception during decode yields null.
 */
package app.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.logging.Level;

import app.game.ShopItem;
import app.ui3.AppUtils;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

public final class IconBitmapLoader extends FileSlave
{

    /**
     * Frame index into every frame array loadIcon reads; it must be in bounds for each, or the
     * catch in decode turns the failure into null.
     */
    public final int mode;
    public final Resources resources;
    /**
     * Starts at ShopItem.DEFAULT, so setIcon(ShopItem.DEFAULT) does nothing until another item has
     * been set.
     */
    public IconRequest request = new IconRequest(ShopItem.DEFAULT);

    @Override
    public final Bitmap decode(final Object arg)
    {
        final IconRequest iconRequest = (IconRequest) arg;
        if (iconRequest == null)
            return null;
        try
        {
            // loadIcon dereferences the item, so a null icon in the request throws there and is
            // caught below.
            return loadIcon(iconRequest.icon);
        }
        catch (Exception e)
        {
            final Level level = Level.SEVERE;
            e.getMessage();
            return null;
        }
    }

    public final Bitmap loadIcon(final ShopItem item)
    {

        // The switch matches raw ordinal values, so reordering the cosmetic enum's constants
        // changes which case each item hits.
        switch (item.cosmetic.ordinal())
        {
        case 784:
            // For example, an ordinal of 784 with mode 2 decodes levelGif1Frames[2].
            return BitmapFactory.decodeResource(resources, AppUtils.levelGif1Frames[mode], MainActivity.decodeOptions);

        case 806:
            return BitmapFactory.decodeResource(resources, AppUtils.levelGif5Frames[mode], MainActivity.decodeOptions);

        case 967:
            return BitmapFactory.decodeResource(resources, AppUtils.achieveGif16Frames[mode], MainActivity.decodeOptions);

        case 785:
            return BitmapFactory.decodeResource(resources, AppUtils.levelGif2Frames[mode], MainActivity.decodeOptions);

        case 786:
            return BitmapFactory.decodeResource(resources, AppUtils.levelGif3Frames[mode], MainActivity.decodeOptions);

        case 792:
            return BitmapFactory.decodeResource(resources, AppUtils.levelGif4Frames[mode], MainActivity.decodeOptions);

        case 809:
            return BitmapFactory.decodeResource(resources, AppUtils.levelGif6Frames[mode], MainActivity.decodeOptions);

        case 824:
            return BitmapFactory.decodeResource(resources, AppUtils.levelGif7Frames[mode], MainActivity.decodeOptions);

        case 825:
            return BitmapFactory.decodeResource(resources, AppUtils.levelGif8Frames[mode], MainActivity.decodeOptions);

        case 831:
            return BitmapFactory.decodeResource(resources, AppUtils.levelGif9Frames[mode], MainActivity.decodeOptions);

        case 835:
            return BitmapFactory.decodeResource(resources, AppUtils.levelGif10Frames[mode], MainActivity.decodeOptions);

        case 854:
            return BitmapFactory.decodeResource(resources, AppUtils.levelGif11Frames[mode], MainActivity.decodeOptions);

        case 869:
            return BitmapFactory.decodeResource(resources, AppUtils.levelGif12Frames[mode], MainActivity.decodeOptions);

        case 886:
            return BitmapFactory.decodeResource(resources, AppUtils.levelGif13Frames[mode], MainActivity.decodeOptions);

        case 931:
            return BitmapFactory.decodeResource(resources, AppUtils.levelGif14Frames[mode], MainActivity.decodeOptions);

        case 957:
            return BitmapFactory.decodeResource(resources, AppUtils.levelGif15Frames[mode], MainActivity.decodeOptions);

        case 992:
            return BitmapFactory.decodeResource(resources, AppUtils.levelGif16Frames[mode], MainActivity.decodeOptions);

        // Any ordinal not listed decodes the single misc_none drawable, whatever mode is.
        default:
            return BitmapFactory.decodeResource(resources, R.drawable.misc_none, MainActivity.decodeOptions);

        case 863:
            return BitmapFactory.decodeResource(resources, AppUtils.packBloomFrames[mode], MainActivity.decodeOptions);
        }
    }

    public final void setIcon(final ShopItem icon)
    {
        // Compared with ==, so only the same reference is skipped.
        if (request.icon == icon)
            return;
        out = false;
        request = new IconRequest(icon);
        submit(request, true);
    }

    /**
     * This constructor submits nothing; no decode is requested until setIcon receives an item
     * other than DEFAULT.
     */
    public IconBitmapLoader(final Resources resources, final int mode)
    {
        super(LoaderQueue.shared);
        this.resources = resources;
        this.mode = mode;
    }
}
