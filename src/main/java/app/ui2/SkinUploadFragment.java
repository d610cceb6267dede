/*
 * A preview-and-confirm screen for uploading a custom image. onCreateView binds the views and
 * reads price, type, slot numbers and limitMultiple from the arguments. onViewCreated then wires
 * the listeners and runs updateUploadButton, which picks the source bitmap from GameView and calls
 * compressImageForUpload. That method crops, scales and optionally makes the image opaque, then
 * searches for a compression quality that fits a byte limit, keeping the Base64 result in
 * encodedSkin. The upload button opens a confirmation dialog whose positive button is
 * DialogClickListener 0 (purchase) or 1 (get plasma).
 */
package app.ui2;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.network2.Audience;
import app.network2.CacheEntry;
import app.ui3.AppUtils;
import app.ui3.UiHelper;

import java.io.ByteArrayOutputStream;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.logging.Level;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.views.GameView;

public class SkinUploadFragment extends BaseFragment2 implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Base64 text of the last image that fit the size limit, and null until one does; upload
     * clicks are ignored while it is null. A later failed run leaves the earlier value in place
     * but disables the button.
     */
    public String encodedSkin = null;
    /**
     * Stays -1 until read from the arguments. Only a price above 0 can trigger the "not enough
     * plasma" path.
     */
    public long price = -1;
    /**
     * Scales both the side length and the byte limit. A value of exactly 1 also dims the VIP
     * section and shows its strikethrough.
     */
    public double limitMultiple = 1;

    public ImageView skinPreview;
    public ImageView oldSkinPreview;
    public LinearLayout oldSkinLayout;
    public Button uploadButton;
    public ImageButton helpButton;
    public Button cancelButton;
    public View vipStrikethrough;
    public LinearLayout vipLayout;
    public TextView compressionQualityText;

    public Audience skinType = Audience.ACCOUNT;
    public int skinNumber = 1;
    public int petNumber = 1;
    public int index = -1;
    public CheckBox transparencyCheck;
    public CheckBox communityCheck;


    /**
     * Runs after onCreateView, whose bound views it needs, and performs the first compression pass
     * right away.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        uploadButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        transparencyCheck.setOnCheckedChangeListener(this);
        communityCheck.setOnCheckedChangeListener(this);
        updateUploadButton();
    }

// re-sample the skin and show it to the user to understand what it looks like
    public final void updateUploadButton() {

        // each upload type keeps its own source bitmap in GameView
        Bitmap image = null;
        // skinNumber 1 picks the first bitmap of the pair and any other value the second, and
        // petNumber works the same way. A code outside 0–5 returns without changing the button.
        switch (skinType.code) {
            case 0:
            case 1:
                image = skinNumber == 1 ? GameView.fifthBitmap : GameView.sixthBitmap;
                break;
            case 2:
            case 3:
                image = petNumber == 1 ? GameView.seventhBitmap : GameView.eighthBitmap;
                break;
            case 4:
            case 5:
                image = GameView.ninthBitmap;
                break;
            default:
                return;
        }

        // The button is enabled only when compression produced an encoding under the limit.
        uploadButton.setEnabled(compressImageForUpload(image));
    }

    /**
     * Returns true only when an encoding under the byte limit was produced and stored in
     * encodedSkin. Along the way it updates skinPreview, compressionQualityText and possibly
     * transparencyCheck.
     */
    public final boolean compressImageForUpload(Bitmap image) {

        // The side length is 128, 64 or 32 by type code, times limitMultiple and truncated. For
        // example, code 2 with limitMultiple 1.5 gives 96.
        int maxSizeX = (int) ((( limitMultiple * (skinType.code == 0 || skinType.code == 1
                ? 128
                : (skinType.code == 2 || skinType.code == 3) ? 64 : (skinType.code == 4 || skinType.code == 5 ? 32 : 0))))
        );

        Bitmap toSend = image;
        // With no source image, a placeholder is shown and encodedSkin is left untouched.
        if (toSend == null) {
            skinPreview.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.x));
            return false;
        }

        // crop to a centered square and scale it to the upload size
        if (toSend.getWidth() != maxSizeX || toSend.getHeight() != maxSizeX) {
            // Crops the largest centered square and scales it. For example, a 300×200 image with
            // target 128 gives newDimension 200 and offsets 50 and 0, and that 200×200 crop is
            // scaled to 128×128. An image already at the exact target square skips this.
            int newDimension = Math.min(toSend.getWidth(), toSend.getHeight());
            Bitmap cropped = Bitmap.createBitmap(toSend,
                    (int) ((toSend.getWidth() - newDimension) / 2f), (int) ((toSend.getHeight() - newDimension) / 2f),
                    newDimension, newDimension);
            toSend = Bitmap.createScaledBitmap(cropped, maxSizeX, maxSizeX, true);
        }

        // make every pixel opaque unless transparency is allowed
        if (!transparencyCheck.isChecked()) {
            int partsNum = maxSizeX * maxSizeX;
            boolean removed = false;
            int[] pixels = new int[partsNum];
            toSend.getPixels(pixels, 0, maxSizeX, 0, 0, maxSizeX, maxSizeX);
            for (int x = 0; x < partsNum; x++) {
                // Alpha sits in the top byte. ORing with -16777216 (0xFF000000) sets alpha to 255
                // and keeps the colour bits.
                int alpha = pixels[x] >> 24 & 0xff;
                if (alpha != 255) {
                    removed = true;
                    pixels[x] = -16777216 | pixels[x];
                }
            }
            // A new bitmap is built only when at least one pixel was changed.
            if (removed) {
                toSend = Bitmap.createBitmap(pixels, maxSizeX, maxSizeX, Bitmap.Config.ARGB_8888);
            }
            // the transparency check box only matters when the image has transparent pixels
            transparencyCheck.setEnabled(removed);
        }

        // The byte limit comes from CacheEntry's per-size maximums, times limitMultiple.
        int maxSizeLimit = (int) (limitMultiple * (skinType.code == 0 || skinType.code == 1 ?
                CacheEntry.maxBytesLarge : (skinType.code == 2 || skinType.code == 3) ?
                CacheEntry.maxBytesMedium : (skinType.code == 4 || skinType.code == 5) ?
                CacheEntry.maxBytesSmall : 0));
        String compressedBitmapBase64result = null;
        int lastCompressionQuality = -1;
        int lowestQuality = 0;
        int highestQuality = 100;

        // binary search for the highest compression quality whose output still fits under the size limit
        while (true) {

            // Worked example starting from bounds 0 and 100: first 50 is tried. If it fits, low
            // becomes 51 and 75 is tried next; if 75 is too big, high becomes 74 and 62 is tried.
            // The loop stops once the midpoint repeats the last one tried. If even 0 is too big,
            // high becomes -1 and (0 + -1) / 2 is 0 in integer division, which repeats 0 and ends
            // with no result.
            int compressionQuality = (lowestQuality + highestQuality) / 2;
            if (compressionQuality < 0) compressionQuality = 0;
            if (compressionQuality > 100) compressionQuality = 100;

            if (compressionQuality == lastCompressionQuality) break;

            // Every step compresses and Base64-encodes again, even when the result is then
            // rejected.
            Bitmap.CompressFormat finalFormat = UiHelper.getPreferredImageFormat();
            int[] imageLengthArray = new int[1];
            ByteArrayOutputStream compOutputStream = new ByteArrayOutputStream();
            toSend.compress(finalFormat, compressionQuality, compOutputStream);
            byte[] imageArray = compOutputStream.toByteArray();
            imageLengthArray[0] = imageArray.length;
            String jpegImageString = Base64.encodeToString(imageArray, Base64.DEFAULT);

            Level logLevel = Level.INFO;
            // Too big, so the search continues in the lower half.
            if (imageLengthArray[0] > maxSizeLimit) {
                highestQuality = compressionQuality - 1;
            } else {
                // The label ends up showing the latest quality that fitted.
                compressionQualityText.setText(getString(R.string.Compression_Quality_) + " " + compressionQuality + "%");

                // Inside this branch the length is at most the limit, so this matches only an
                // exact fit, where no higher quality can do better.
                if (imageLengthArray[0] >= maxSizeLimit) {
                    compressedBitmapBase64result = jpegImageString;
                    break;
                }
                lowestQuality = compressionQuality + 1;
                // Since low only rises after a fit, this holds the highest fitting quality tried
                // so far.
                compressedBitmapBase64result = jpegImageString;
            }

            lastCompressionQuality = compressionQuality;
        }

        // Null only when even quality 0 exceeded the limit. The error dialog is shown and
        // encodedSkin keeps its earlier value.
        if (compressedBitmapBase64result == null) {

            // inform user...
            AppUtils.showDialog(mainActivity, getString(R.string.ERROR), getString(R.string.upload_size_failure), getString(R.string.OK), null);
            return false;
        }

        encodedSkin = compressedBitmapBase64result;
        // The preview decodes the stored bytes, so it shows the compressed result rather than the
        // source bitmap.
        byte[] decodedString = Base64.decode(compressedBitmapBase64result, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        skinPreview.setImageBitmap(bitmap);
        return true;
    }

    // toggling transparency re-runs the compression
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == transparencyCheck) {
            updateUploadButton();
        } else if (buttonView == communityCheck) {
            // The information dialog appears only when the box is checked, and unchecking is
            // silent.
            if (buttonView.isChecked())
                AppUtils.showDialog(mainActivity, getString(R.string.Information), getString(R.string.community_skin_information_for_seller), getString(R.string.OK), null);
        }
    }
    @Override
    public final void onClick(View v) {
        if (v == uploadButton) {
            if (encodedSkin == null)
                return;

            AlertDialog.Builder adb = new AlertDialog.Builder(mainActivity);
            adb.setIcon(android.R.drawable.ic_dialog_alert);
            // Example: price 500, account plasma 300 and type ACCOUNT give the "not enough plasma"
            // title and a GET PLASMA button. The three clan types always take the confirm path,
            // and their cost is labelled clan plasma.
            boolean showPurchasePlasma = mainActivity.accountPlasma.get() < price
                    && skinType != Audience.CLAN
                    && skinType != Audience.CLAN_PET
                    && skinType != Audience.CLAN_PARTICLE
                    && price > 0;
            adb.setTitle(getString(showPurchasePlasma ? R.string.Not_enough_plasma_ : R.string.Confirm_Purchase));
            adb.setMessage(getString(R.string.Are_you_sure_you_want_to_upload_this_skin_)
                    + "\n" + getString(R.string.Cost_) + " "
                    + NumberFormat.getNumberInstance(Locale.getDefault()).format(price)
                    + " " + (skinType == Audience.CLAN
                    || skinType == Audience.CLAN_PET
                    || skinType == Audience.CLAN_PARTICLE
                    ? getString(R.string.Clan) + " " + getString(R.string.Plasma)
                    : getString(R.string.Plasma)));
            // Any failure while building the thumbnail is caught, so the dialog still shows, just
            // without the image.
            try {
                ImageView imageView = new ImageView(mainActivity);
                int dimensionPx = (int) AppUtils.dpToPx(mainActivity, 100);
                byte[] decodedString = Base64.decode(encodedSkin, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                Bitmap decodedByteScaled = Bitmap.createScaledBitmap(decodedByte, dimensionPx, dimensionPx, true);
                imageView.setImageDrawable(new BitmapDrawable(getResources(), decodedByteScaled));
                adb.setView(imageView);
            } catch (Exception e) {
                Level logLevel = Level.SEVERE;
                String eMessage = e.getMessage();
            }
            if (showPurchasePlasma)
                adb.setPositiveButton(getString(R.string.GET_PLASMA), new DialogClickListener(this, 1));
            else
                adb.setPositiveButton(getString(R.string.PURCHASE), new DialogClickListener(this, 0));
            adb.setNegativeButton(getString(R.string.CANCEL), null);
            adb.show();
        } else if (v == helpButton) {
            AppUtils.showDialog(mainActivity, getString(R.string.Information), getString(R.string.upload_details), getText(R.string.OK), null);
        } else if (v == cancelButton) {
            // Cancel behaves like the back button.
            mainActivity.onBackPressed();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_upload_preview, container, false);
        skinPreview = rootView.findViewById(R.id.ivCustomSkin);
        oldSkinPreview = rootView.findViewById(R.id.ivCustomSkinOld);
        oldSkinLayout = rootView.findViewById(R.id.llCustomSkinOld);
        uploadButton = rootView.findViewById(R.id.bUpload);
        helpButton = rootView.findViewById(R.id.ibHelp);
        cancelButton = rootView.findViewById(R.id.bCancel);
        transparencyCheck = rootView.findViewById(R.id.cbTransparency);
        communityCheck = rootView.findViewById(R.id.cbCommunity);
        vipLayout = rootView.findViewById(R.id.llVIP);
        vipStrikethrough = rootView.findViewById(R.id.llVIPStrikethrough);
        compressionQualityText = rootView.findViewById(R.id.tvCompressionQuality);

        // All six keys are read from the arguments, and a missing key reads as 0. TYPE must be a
        // valid index into Audience.ACCOUNT_TYPES.
        Bundle bundle = getArguments();

        if (bundle == null) {
            throw new IllegalStateException("Fragment " + this + " does not have any arguments.");
        }

        price = bundle.getLong("price");
        index = bundle.getInt("index");
        skinType = Audience.ACCOUNT_TYPES[bundle.getInt("TYPE")];
        skinNumber = bundle.getInt("skinNumber");
        petNumber = bundle.getInt("petNumber");
        limitMultiple = bundle.getDouble("limitMultiple");

        // A previous skin is shown under a black overlay of alpha 175 out of 255. Without one,
        // both the old preview and its layout are hidden.
        Bitmap existingSkin = mainActivity.currentSkinBitmap;
        if (existingSkin != null) {
            oldSkinPreview.setImageDrawable(new BitmapDrawable(getResources(), existingSkin));
            oldSkinPreview.setColorFilter(Color.argb(175, 0, 0, 0));
        } else {
            oldSkinPreview.setVisibility(View.GONE);
            oldSkinLayout.setVisibility(View.GONE);
        }

        communityCheck.setText(UiHelper.colorizeTextOnly(getString(R.string.Community), false, UiHelper.paletteCodes));

        // Only a limitMultiple of exactly 1 dims the VIP section and shows the strikethrough, and
        // any other value shows it fully.
        if (limitMultiple == 1) {
            vipLayout.setAlpha(0.5f);
            vipStrikethrough.setVisibility(View.VISIBLE);
        } else {
            vipLayout.setAlpha(1.0f);
            vipStrikethrough.setVisibility(View.GONE);
        }

        return rootView;
    }
}
