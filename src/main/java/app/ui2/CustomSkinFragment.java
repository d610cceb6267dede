/*
 * Lets the player choose an image for one of five customization slots, frame it with arrow buttons
 * and a zoom bar, and save a square crop of it. An image arrives from the gallery picker or from a
 * background task started by the Facebook or Google buttons, and `setSkinBitmap` shows it.
 * `updateTransform` clamps the pan offsets to the zoomed image and stores them as normalized
 * values. `saveCroppedSkin` replays those values on the full-size source bitmap, so the saved crop
 * matches the preview. `selectSlot` loads a slot's current image and enabled flag, then asks the
 * server for that slot's review status. The static `pendingSlot` carries the chosen slot across
 * picker launches and fragment recreation, and `onResume`/`onPause` start and stop a loader thread
 * that reads `stopping`.
 */
package app.ui2;

import androidx.core.content.ContextCompat;
import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.logging.Level;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.x0_2;
import app.game.NameValidator;
import app.net.dispatch.ResponseHandler;
import app.ui3.AppUtils;
import app.network2.AccountApi;
import app.network2.Audience;
import app.network2.PlayerSettings;
import app.network2.ReviewStatus;
import app.network2.TextListener;
import app.ui.UiUtils;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.views.GameView;

public class CustomSkinFragment extends BaseFragment2 implements View.OnClickListener, View.OnTouchListener, TextListener, CompoundButton.OnCheckedChangeListener
{
    /**
     * Runs each time the fragment returns to the foreground, including after the image picker or a
     * Facebook/Google upload. It re-enables the source and slot controls that `onClick` disables
     * during an upload. The second blob and second pet buttons only look enabled when their unlock
     * flags are set, and clan uploads need a clan name.
     */
    @Override
    public final void onResume()
    {
        super.onResume();
        fileButton.setEnabled(true);
        facebookButton.setEnabled(true);
        googleButton.setEnabled(true);
        BaseFragment2.setEnabledAlpha(blobButton, true);
        BaseFragment2.setEnabledAlpha(blob2Button, this.blob2Unlocked);
        BaseFragment2.setEnabledAlpha(pet1Button, true);
        BaseFragment2.setEnabledAlpha(pet2Button, this.pet2Unlocked);
        BaseFragment2.setEnabledAlpha(particlesButton, true);
        this.accountUploadsButton.setEnabled(true);
        this.clanUploadsButton.setEnabled(this.mainActivity.playerSettings.clanName != null);
        updateTransform();

        // The flag is cleared before the loader thread starts, so the new thread does not see the
        // stop request from the last onPause.
        stopping = false;
        // A new loader thread is created on every resume because `onPause` interrupts the previous
        // one, and a finished `Thread` cannot be started again.
        this.loaderThread = new Thread(new TaskRunner(this, 0));
        this.loaderThread.start();

        // Without a signed-in account, the enable/purchase panel and the loading text are hidden
        // and the activity's sign-in prompt is shown instead.
        if (this.mainActivity.playerSettings.account == null)
        {
            enableLayout.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);
            mainActivity.showSignInPrompt();
        }
    }

    /**
     * Wires every control to this fragment and shows the disabled overlay with the loading text
     * until `onText` hides them. It then restores `pendingSlot`, the slot that was active before
     * the picker or the uploads screen was opened.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        fileButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        googleButton.setOnClickListener(this);
        accountUploadsButton.setOnClickListener(this);
        clanUploadsButton.setOnClickListener(this);
        cancelButton2.setOnClickListener(this);
        enableCustomSkinButton.setOnClickListener(this);

        enableCheckBox.setOnCheckedChangeListener(this);

        downButton.setOnTouchListener(this);
        upButton.setOnTouchListener(this);
        leftButton.setOnTouchListener(this);
        rightButton.setOnTouchListener(this);
        resetButton.setOnClickListener(this);

        // Zoom changes are handled by a separate listener object that receives this fragment.
        zoomSeekBar.setOnSeekBarChangeListener(new SeekBarListener2(this, 1));

        disabledBackground.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
        enableLayout.setVisibility(View.GONE);

        selectSlot(pendingSlot);
    }

    /**
     * Image being framed, or null when the slot has no image. Both `updateTransform` and
     * `saveCroppedSkin` do nothing useful with it unset.
     */
    public Bitmap sourceBitmap = null;

    /**
     * `zoomScale` is the user's zoom, where 1 means no zoom. `fitScale` is the source's long side
     * divided by its short side. `offsetX`/`offsetY` are the pan in view pixels before zoom,
     * clamped by `updateTransform`.
     */
    public float zoomScale = 1, fitScale = 1, offsetX = 0, offsetY = 0;
    public Thread loaderThread = null;
    /**
     * Milliseconds from `System.nanoTime`, set to 175 ms after an arrow press, or -1 when no arrow
     * is pressed.
     */
    public long touchRepeatTime = -1;
    public boolean upHeld = false, downHeld = false, leftHeld = false, rightHeld = false;
    public int skinSlot = 1;
    /**
     * Pan as a fraction of the largest allowed pan, from -1 to 1. `updateTransform` writes it and
     * `saveCroppedSkin` reads it, so the preview and the saved crop agree even though the view and
     * the bitmap differ in size.
     */
    public float normalizedOffsetX = 0, normalizedOffsetY = 0;

    /**
     * Applies zoom and pan to the preview and keeps the pan inside the zoomed image. The square
     * crop window has the side of the view's shorter edge. The image's long axis is stretched by
     * `fitScale`. Each offset may move at most half of the overhang divided by the zoom, because
     * the translation is multiplied by `zoomScale` again.
     */
    public final void updateTransform()
    {
        // With no image, the preview is reset to identity so the placeholder drawable shows
        // unscaled and centred.
        if (sourceBitmap == null)
        {
            skinImage.setTranslationX(0);
            skinImage.setTranslationY(0);
            skinImage.setScaleX(1);
            skinImage.setScaleY(1);
            return;
        }

        skinImage.setScaleX(zoomScale * fitScale);
        skinImage.setScaleY(zoomScale * fitScale);
        // `characterSize` is the side of the square crop window in view pixels.
        float characterSize = Math.min(skinImage.getWidth(), skinImage.getHeight());

        float windowWidth = skinImage.getWidth();
        float windowHeight = skinImage.getHeight();

        // Only the long axis gets `fitScale`. For example, with an 800x400 source in a 400x400
        // view and `fitScale` 2, `windowWidth` becomes 800 and `windowHeight` stays 400.
        if (sourceBitmap.getWidth() > sourceBitmap.getHeight())
            windowWidth *= fitScale;
        else
            windowHeight *= fitScale;

        // Continuing that example at zoom 1: `maxOffsetX` = (800 - 400) / 2 = 200 and `maxOffsetY`
        // = 0. At zoom 2: `maxOffsetX` = (1600 - 400) / 4 = 300 and `maxOffsetY` = (800 - 400) / 4
        // = 100. The `max(0, ...)` keeps the limit non-negative when the image is smaller than the
        // window.
        float maxOffsetX = Math.max(0, (windowWidth * zoomScale - characterSize) / (2 * zoomScale));
        float maxOffsetY = Math.max(0, (windowHeight * zoomScale - characterSize) / (2 * zoomScale));

        if (offsetX > maxOffsetX)
            offsetX = maxOffsetX;

        if (offsetX < -maxOffsetX)
            offsetX = -maxOffsetX;

        if (offsetY > maxOffsetY)
            offsetY = maxOffsetY;

        if (offsetY < -maxOffsetY)
            offsetY = -maxOffsetY;

        // A zero limit means no pan is possible on that axis, so the fraction is forced to 0
        // instead of dividing by zero.
        normalizedOffsetX = (maxOffsetX == 0) ? 0 : offsetX / maxOffsetX;
        normalizedOffsetY = (maxOffsetY == 0) ? 0 : offsetY / maxOffsetY;

        // Translation is scaled by the zoom so one offset unit stays proportional to the zoomed
        // image.
        skinImage.setTranslationX(offsetX * zoomScale);
        skinImage.setTranslationY(offsetY * zoomScale);
    }

    /**
     * Registered while the fragment is being constructed, as the Activity Result API requires. The
     * callback receives the picked image.
     */
    public final ActivityResultLauncher imagePickLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ImagePickResultCallback(this, 0));

    /**
     * Starts the gallery picker. When `checkPermission` is true and read access is missing, it
     * only requests the permission and returns; the permission callback decides what happens next.
     * Android 13 (Tiramisu) and later use the media-images permission, and older versions use
     * external storage.
     */
    public final void openImagePicker(boolean checkPermission)
    {
        final String imagePermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (checkPermission && ContextCompat.checkSelfPermission(this.mainActivity, imagePermission) != PackageManager.PERMISSION_GRANTED)
        {
            this.permissionLauncher.launch(imagePermission);
            return;
        }

        // Records the current slot in the static field so `onViewCreated` selects it again if the
        // fragment is recreated while the picker is open.
        pendingSlot = skinSlot;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");

        try
        {
            // Marks the activity as having launched an external screen before the launch.
            this.mainActivity.externalActivityLaunched = true;
            this.imagePickLauncher.launch(intent);
        }
        catch (ActivityNotFoundException ex)
        {
            // No app can handle `ACTION_PICK` for images, so the user gets a dialog instead of a
            // crash. Any other failure shows its message.
            AppUtils.showDialog(mainActivity, getString(R.string.ERROR), getString(R.string.No_file_browser_installed_), getString(R.string.OK), null);
        }
        catch (Exception ex)
        {
            AppUtils.showDialog(mainActivity, getString(R.string.ERROR), ex.getMessage(), getString(R.string.OK), null);
        }
    }

    /**
     * Renders the framed square from the full-size source and stores it for the current slot. The
     * crop side in source pixels is the short side divided by the zoom, and the normalized pan is
     * scaled by half the spare length. For example, an 800x400 source at zoom 1 and pan 0
     * translates by (-200, 0) and keeps the middle 400x400. With `normalizedOffsetX` 1 the
     * translation becomes 0, which keeps the left edge. At zoom 2, the 200-pixel crop starting at
     * (300, 100) is scaled up to fill the 400x400 canvas.
     */
    public final void saveCroppedSkin()
    {
        if (sourceBitmap == null)
            return;

        float characterSize = Math.min(sourceBitmap.getWidth(), sourceBitmap.getHeight()) / zoomScale;
        float offsetXPixels = (sourceBitmap.getWidth() - characterSize) * (normalizedOffsetX / 2);
        float offsetYPixels = (sourceBitmap.getHeight() - characterSize) * (normalizedOffsetY / 2);

        float scale = zoomScale;
        Matrix matrix = new Matrix();
        matrix.reset();
        matrix.postTranslate((-sourceBitmap.getWidth() + characterSize) / 2.0f + offsetXPixels, (-sourceBitmap.getHeight() + characterSize) / 2.0f + offsetYPixels);
        matrix.postScale(scale, scale);

        // The canvas is as large as the source's short side. Each slot later scales it to its own
        // fixed size.
        Bitmap resultBitmap = Bitmap.createBitmap(Math.min(sourceBitmap.getWidth(), sourceBitmap.getHeight()), Math.min(sourceBitmap.getWidth(), sourceBitmap.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(sourceBitmap, matrix, null);

        // Slot index: 0 blob, 1 blob 2, 2 pet 1, 3 pet 2, 4 particles
        switch (x0_2.g(skinSlot))
        {
            case 0:
            case 1:
                resultBitmap = Bitmap.createScaledBitmap(resultBitmap, 256, 256, true);
                // Blob slots are saved at 256x256 under the index from `UiUtils.mapSecondMode`.
                // The result also replaces the matching static `GameView` bitmap.
                PlayerSettings.saveCustomSkin(resultBitmap, this.mainActivity, UiUtils.mapSecondMode(skinSlot));
                if (UiUtils.mapSecondMode(skinSlot) == 1)
                {
                    GameView.fifthBitmap = resultBitmap;
                    // `pendingSave` means the image is new and not the one loaded from the slot.
                    // The slot's stored skin id, which `selectSlot` sends as `skinID`, is then
                    // reset to 0.
                    if (pendingSave)
                        this.mainActivity.playerSettings.gameSettings.level = 0;

                }
                else
                {
                    GameView.sixthBitmap = resultBitmap;
                    if (pendingSave)
                        this.mainActivity.playerSettings.gameSettings.rank = 0;
                }
                break;

            case 2:
            case 3:
                // Pet slots are saved at 128x128 under the index from `UiUtils.mapFirstMode`, with
                // the same id reset when `pendingSave` is set.
                resultBitmap = Bitmap.createScaledBitmap(resultBitmap, 128, 128, true);
                PlayerSettings.savePetSkin(resultBitmap, this.mainActivity, UiUtils.mapFirstMode(skinSlot));
                if (UiUtils.mapFirstMode(skinSlot) == 1)
                {
                    GameView.seventhBitmap = resultBitmap;
                    if (pendingSave)
                        this.mainActivity.playerSettings.gameSettings.score = 0;
                }
                else
                {
                    GameView.eighthBitmap = resultBitmap;
                    if (pendingSave)
                        this.mainActivity.playerSettings.gameSettings.wins = 0;
                }
                break;
            case 4:
                // The particle slot is saved at 64x64 and has a single stored image.
                resultBitmap = Bitmap.createScaledBitmap(resultBitmap, 64, 64, true);
                PlayerSettings.saveLocalParticle(resultBitmap, this.mainActivity);
                GameView.ninthBitmap = resultBitmap;
                if (pendingSave)
                    this.mainActivity.playerSettings.gameSettings.losses = 0;
                break;
        }
    }

    /**
     * Shows `bitmap` as the image to frame. Null clears the source, shows the fallback drawable
     * and resets zoom and pan. A non-null bitmap keeps the current zoom and pan and lets
     * `updateTransform` clamp them to the new image. `markPending` marks the image as new, so the
     * save clears the slot's skin id and the status shows the unused state.
     */
    public final void setSkinBitmap(Bitmap bitmap, boolean markPending)
    {
        if (bitmap == null)
        {
            sourceBitmap = null;
            fitScale = 1;
            Bitmap bmX = BitmapFactory.decodeResource(getResources(), R.drawable.x);
            skinImage.setImageBitmap(bmX);
            zoomSeekBar.setProgress(0);
            offsetX = 0;
            offsetY = 0;
            updateTransform();
        }
        else
        {
            sourceBitmap = Bitmap.createBitmap(bitmap);
            // Long side over short side, for example 800x400 gives 2. A square image gives 1.
            this.fitScale = (float) Math.max(sourceBitmap.getWidth(), sourceBitmap.getHeight()) / Math.min(sourceBitmap.getWidth(), sourceBitmap.getHeight());
            skinImage.setImageBitmap(sourceBitmap);
            updateTransform();
        }

        if (markPending)
        {
            this.pendingSave = true;
            this.uploadState = ReviewStatus.UNUSED;
            updateUploadStatus();
        }
    }

    /**
     * Static so it outlives this fragment instance. It holds the slot to reselect in
     * `onViewCreated`, and its initial value 1 is the value `onClick` passes for the blob button.
     */
    public static int pendingSlot = 1;
    /**
     * Plasma cost of enabling custom skins. It stays -1 until known and is set to 0 by `onText` on
     * a `SKIN_MAP` reply. `onClick` treats any value of 0 or less as affordable.
     */
    public int skinCost = -1;

    /**
     * Switches the editor to `slot`, the number that `onClick` passes for each slot button. It
     * highlights only that button, loads the slot's image from the static `GameView` bitmaps and
     * drops any unsaved pending state. It then resets the status text and asks the server for the
     * review status of the slot's stored skin id.
     */
    public final void selectSlot(int slot)
    {
        skinSlot = slot;
        pendingSave = false;
        blobButton.setBackgroundResource(R.drawable.menu_background_unselected);
        blob2Button.setBackgroundResource(R.drawable.menu_background_unselected);
        pet1Button.setBackgroundResource(R.drawable.menu_background_unselected);
        pet2Button.setBackgroundResource(R.drawable.menu_background_unselected);
        particlesButton.setBackgroundResource(R.drawable.menu_background_unselected);

        // The listener is detached while the box is set from settings, so this programmatic change
        // does not run `onCheckedChanged` and write back into settings. It is reattached below.
        enableCheckBox.setOnCheckedChangeListener(null);

        switch (x0_2.g(skinSlot))
        {
            case 0:
                blobButton.setBackgroundResource(R.drawable.menu_background_selected);
                setSkinBitmap(GameView.fifthBitmap, false);
                enableCheckBox.setChecked(this.mainActivity.playerSettings.gameSettings.muted);
                break;
            case 1:
                blob2Button.setBackgroundResource(R.drawable.menu_background_selected);
                setSkinBitmap(GameView.sixthBitmap, false);
                enableCheckBox.setChecked(this.mainActivity.playerSettings.gameSettings.hidden);
                break;
            case 2:
                pet1Button.setBackgroundResource(R.drawable.menu_background_selected);
                setSkinBitmap(GameView.seventhBitmap, false);
                enableCheckBox.setChecked(this.mainActivity.playerSettings.gameSettings.locked);
                break;
            case 3:
                pet2Button.setBackgroundResource(R.drawable.menu_background_selected);
                setSkinBitmap(GameView.eighthBitmap, false);
                enableCheckBox.setChecked(this.mainActivity.playerSettings.gameSettings.visible);
                break;
            case 4:
                particlesButton.setBackgroundResource(R.drawable.menu_background_selected);
                setSkinBitmap(GameView.ninthBitmap, false);
                enableCheckBox.setChecked(this.mainActivity.playerSettings.gameSettings.dirty);
                break;
        }

        enableCheckBox.setOnCheckedChangeListener(this);

        this.accountUploadsButton.setEnabled(true);
        this.clanUploadsButton.setEnabled(this.mainActivity.playerSettings.clanName != null);
        statusText.setText(getString(R.string.Loading___));
        statusText.setTextColor(ContextCompat.getColor(mainActivity, R.color.text_white));
        visibleText.setVisibility(View.INVISIBLE);
        notVisibleText.setVisibility(View.INVISIBLE);

        AccountApi api = mainActivity.networkExecutors;
        int skinId;
        switch (x0_2.g(skinSlot))
        {
            case 0:
                skinId = this.mainActivity.playerSettings.gameSettings.level;
                break;
            case 1:
                skinId = this.mainActivity.playerSettings.gameSettings.rank;
                break;
            case 2:
                skinId = this.mainActivity.playerSettings.gameSettings.score;
                break;
            case 3:
                skinId = this.mainActivity.playerSettings.gameSettings.wins;
                break;
            case 4:
                skinId = this.mainActivity.playerSettings.gameSettings.losses;
                break;
            default:
                // Only reached if the switch value is outside the five slot cases.
                throw new IncompatibleClassChangeError();
        }
        // Sends the skin id as the `skinID` parameter. `ResponseHandler` receives the API, this
        // fragment and the id.
        api.sendRequest("GetCustomSkinStatus", AccountApi.singletonMap(skinId, "skinID"), false, new ResponseHandler(api, this, skinId));
    }

    /**
     * Text callback. Failed calls change nothing, so the loading overlay stays up. On success the
     * overlay, loading text, enable panel and second cancel button are all hidden.
     */
    @Override
    public final void onText(int id, String text, boolean success)
    {
        if (!success)
            return;

        if (text.equals("SKIN_MAP"))
            skinCost = 0;

        disabledBackground.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
        enableLayout.setVisibility(View.GONE);
        cancelButton2.setVisibility(View.GONE);
    }

    /**
     * True once a new image has been placed in the current slot. `selectSlot` clears it, and
     * `saveCroppedSkin` uses it to reset the slot's skin id.
     */
    public boolean pendingSave = false;
    public boolean pet2Unlocked = false, blob2Unlocked = false;

    /**
     * Updates the status label and colour from `uploadState.code` (0 to 4). Only code 4 shows the
     * "visible" label; every other code shows "not visible". The locked slot buttons get their
     * alpha reapplied afterwards.
     */
    public final void updateUploadStatus()
    {
        switch (uploadState.code)
        {
            case 0:
                statusText.setText(R.string.Empty);
                statusText.setTextColor(ContextCompat.getColor(mainActivity, R.color.text_white));
                skinImage.invalidate();
                notVisibleText.setVisibility(View.VISIBLE);
                visibleText.setVisibility(View.INVISIBLE);
                break;
            case 1:
                statusText.setText(R.string.In_Review);
                statusText.setTextColor(ContextCompat.getColor(mainActivity, R.color.Yellow));
                skinImage.invalidate();
                notVisibleText.setVisibility(View.VISIBLE);
                visibleText.setVisibility(View.INVISIBLE);
                break;
            case 2:
                statusText.setText(R.string.Refunded);
                statusText.setTextColor(ContextCompat.getColor(mainActivity, R.color.Orange));
                skinImage.invalidate();
                notVisibleText.setVisibility(View.VISIBLE);
                visibleText.setVisibility(View.INVISIBLE);
                break;
            case 3:
                statusText.setText(R.string.Rejected);
                statusText.setTextColor(ContextCompat.getColor(mainActivity, R.color.Red));
                skinImage.invalidate();
                notVisibleText.setVisibility(View.VISIBLE);
                visibleText.setVisibility(View.INVISIBLE);
                break;
            case 4:
                statusText.setText(R.string.Approved);
                statusText.setTextColor(ContextCompat.getColor(mainActivity, R.color.LightGreen));
                skinImage.invalidate();
                notVisibleText.setVisibility(View.INVISIBLE);
                visibleText.setVisibility(View.VISIBLE);
                break;
        }
        BaseFragment2.setEnabledAlpha(pet2Button, pet2Unlocked);
        BaseFragment2.setEnabledAlpha(blob2Button, blob2Unlocked);
    }

    /**
     * Starts as `UNUSED`, and `setSkinBitmap` sets it back to that value whenever a new image is
     * marked pending.
     */
    public ReviewStatus uploadState = ReviewStatus.UNUSED;
    public boolean uploadInProgress = false;
    public boolean googleUploadInProgress = false;

    /**
     * Stores the enabled flag of whichever slot is active in its own settings field. The second
     * pet can only be switched on while `pet2Unlocked` is true; otherwise a checked box still
     * stores false.
     */
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        switch (x0_2.g(skinSlot))
        {
            case 0:
                this.mainActivity.playerSettings.gameSettings.muted = isChecked;
                break;
            case 1:
                this.mainActivity.playerSettings.gameSettings.hidden = isChecked;
                break;
            case 2:
                this.mainActivity.playerSettings.gameSettings.locked = isChecked;
                break;
            case 3:
                this.mainActivity.playerSettings.gameSettings.visible = isChecked && pet2Unlocked;
                break;
            case 4:
                this.mainActivity.playerSettings.gameSettings.dirty = isChecked;
                break;
        }
    }

    /**
     * Routes every button of the screen. Each branch returns, so a click runs exactly one action.
     */
    @Override
    public final void onClick(View v)
    {
        // Save writes the crop before going back, so the current framing is stored.
        if (v == saveButton)
        {
            saveCroppedSkin();
            mainActivity.onBackPressed();
            return;
        }

        if (v == resetButton)
        {
            // Resets zoom through the seek bar, whose listener applies it, then clears the pan and
            // refreshes the preview.
            zoomSeekBar.setProgress(0);
            offsetX = 0;
            offsetY = 0;
            updateTransform();
            return;
        }

        if (v == cancelButton || v == cancelButton2)
        {
            mainActivity.onBackPressed();
            return;
        }

        if (v == fileButton)
        {
            // Passes true so a missing read permission is requested first.
            openImagePicker(true);
            return;
        }
        // Facebook and Google imports disable every source and slot control until `onResume`
        // re-enables them. A gallery icon is shown as a pending placeholder, marking the slot as
        // changed, while the import runs on the API's cached executor.
        if (v == facebookButton)
        {
            uploadInProgress = true;
            facebookButton.setEnabled(false);
            googleButton.setEnabled(false);
            fileButton.setEnabled(false);
            BaseFragment2.setEnabledAlpha(blobButton, false);
            BaseFragment2.setEnabledAlpha(blob2Button, false);
            BaseFragment2.setEnabledAlpha(pet1Button, false);
            BaseFragment2.setEnabledAlpha(pet2Button, false);
            BaseFragment2.setEnabledAlpha(particlesButton, false);
            this.accountUploadsButton.setEnabled(false);
            this.clanUploadsButton.setEnabled(false);
            setSkinBitmap(BitmapFactory.decodeResource(getResources(), android.R.drawable.ic_menu_gallery), true);
            AccountApi api = this.mainActivity.networkExecutors;
            try
            {
                api.cachedExecutor.execute(new TaskRunner(this, 2));
            }
            catch (Exception ex)
            {
                Level level = Level.SEVERE;
                ex.getMessage();
            }
            return;
        }
        if (v == googleButton)
        {
            googleUploadInProgress = true;
            facebookButton.setEnabled(false);
            googleButton.setEnabled(false);
            fileButton.setEnabled(false);
            BaseFragment2.setEnabledAlpha(blobButton, false);
            BaseFragment2.setEnabledAlpha(blob2Button, false);
            BaseFragment2.setEnabledAlpha(pet1Button, false);
            BaseFragment2.setEnabledAlpha(pet2Button, false);
            BaseFragment2.setEnabledAlpha(particlesButton, false);
            this.accountUploadsButton.setEnabled(false);
            this.clanUploadsButton.setEnabled(false);
            setSkinBitmap(BitmapFactory.decodeResource(getResources(), android.R.drawable.ic_menu_gallery), true);
            AccountApi api = this.mainActivity.networkExecutors;
            // The Google import passes the profile picture URL from player settings to the
            // background task.
            String googleId = api.activity.playerSettings.googleProfilePicURL;
            try
            {
                api.cachedExecutor.execute(new AccountTask(googleId, this));
            }
            catch (Exception ex)
            {
                Level level = Level.SEVERE;
                ex.getMessage();
            }
            return;
        }
        // Account uploads: the current crop is saved first. Static fields on
        // `ManageCustomSkinsFragment` are set for that screen to read, and the slot goes into
        // `pendingSlot` so this editor reselects it on return. The activity is then sent command
        // 45.
        if (v == accountUploadsButton)
        {
            saveCroppedSkin();
            ManageCustomSkinsFragment.pendingCount = 1;
            ManageCustomSkinsFragment.filterType = 1;
            pendingSlot = skinSlot;

            // Blob slots also pass an account slot index and pet slots a clan slot index. The
            // particle slot passes only its kind.
            switch (x0_2.g(pendingSlot))
            {
                case 0:
                case 1:
                    ManageCustomSkinsFragment.skinKind = Audience.ACCOUNT;
                    ManageCustomSkinsFragment.accountSlotIndex = UiUtils.mapSecondMode(skinSlot);
                    break;
                case 2:
                case 3:
                    ManageCustomSkinsFragment.skinKind = Audience.PET;
                    ManageCustomSkinsFragment.clanSlotIndex = UiUtils.mapFirstMode(skinSlot);
                    break;
                case 4:
                    ManageCustomSkinsFragment.skinKind = Audience.PARTICLE;
                    break;
            }
            mainActivity.sendCommand((byte) 45, (byte) 0);
            return;
        }

        // Same flow as the account-uploads branch but with `filterType` 2 and the clan kinds of
        // each slot.
        if (v == clanUploadsButton)
        {
            saveCroppedSkin();
            ManageCustomSkinsFragment.pendingCount = 1;
            ManageCustomSkinsFragment.filterType = 2;
            pendingSlot = skinSlot;

            switch (x0_2.g(pendingSlot))
            {
                case 0:
                case 1:
                    ManageCustomSkinsFragment.skinKind = Audience.CLAN;
                    ManageCustomSkinsFragment.accountSlotIndex = UiUtils.mapSecondMode(skinSlot);
                    break;
                case 2:
                case 3:
                    ManageCustomSkinsFragment.skinKind = Audience.CLAN_PET;
                    ManageCustomSkinsFragment.clanSlotIndex = UiUtils.mapFirstMode(skinSlot);
                    break;
                case 4:
                    ManageCustomSkinsFragment.skinKind = Audience.CLAN_PARTICLE;
                    break;
            }
            mainActivity.sendCommand((byte) 45, (byte) 0);
            return;
        }

        // Slot buttons pass the numbers 1 to 5; `selectSlot` highlights the button whose number
        // was passed.
        if (v == blobButton)
        {
            selectSlot(1);
            return;
        }

        if (v == blob2Button)
        {
            selectSlot(2);
            return;
        }

        if (v == pet1Button)
        {
            selectSlot(3);
            return;
        }

        if (v == pet2Button)
        {
            selectSlot(4);
            return;
        }

        if (v == particlesButton)
        {
            selectSlot(5);
            return;
        }

        // The dialog's title and positive button depend on two things: whether an account exists
        // and whether the plasma balance covers `skinCost`. Without an account the button offers
        // sign-in. With enough plasma it offers purchase, otherwise a way to get plasma.
        // `DialogClickHandler` receives 0, 1 or 2 for these three cases.
        if (v == enableCustomSkinButton)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.mainActivity);
            builder.setIcon(android.R.drawable.ic_dialog_alert);

            // A cost of 0 or less, including the unknown -1, counts as affordable whatever the
            // balance.
            boolean canAfford = this.mainActivity.accountPlasma.get() >= skinCost || skinCost <= 0;
            builder.setTitle(getString(this.mainActivity.playerSettings.account == null ? R.string.Not_signed_in_ : canAfford ? R.string.Confirm_Purchase : R.string.Not_enough_plasma_));
            builder.setMessage(getString(R.string.custom_skin_description) + "\n" + getString(R.string.Cost_) + " " + NumberFormat.getNumberInstance(Locale.getDefault()).format(skinCost) + " " + getString(R.string.Plasma));
            if (this.mainActivity.playerSettings.account != null)
            {
                if (canAfford)
                    builder.setPositiveButton(getString(R.string.PURCHASE), new DialogClickHandler(this, 0));
                else
                    builder.setPositiveButton(getString(R.string.GET_PLASMA), new DialogClickHandler(this, 1));
            }
            else
                builder.setPositiveButton(getString(R.string.SIGN_IN), new DialogClickHandler(this, 2));

            builder.setNegativeButton(getString(R.string.CANCEL), null);
            builder.show();
        }
    }

    /**
     * Lays the panels out side by side in landscape and stacked otherwise, then re-clamps the pan
     * for the view's current size.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
            orientableLayout.setOrientation(LinearLayout.HORIZONTAL);
        else
            orientableLayout.setOrientation(LinearLayout.VERTICAL);
        updateTransform();
    }

    /**
     * The arrows move the pan by one unit when pressed. Left and up add to the offset and right
     * and down subtract. The preview is not redrawn on press; `updateTransform` clamps and redraws
     * on release or cancel. Returning true for `ACTION_DOWN` keeps the gesture's later events
     * coming to this listener, while other actions such as moves return false.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent ev)
    {
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                long nanoTime = System.nanoTime();
                byte[] data = NameValidator.DEFAULT_BYTES;
                // Converts nanoseconds to milliseconds and adds 175, giving the time 175 ms after
                // the press.
                touchRepeatTime = nanoTime / 1000000L + 175L;
                if (v == upButton)
                {
                    offsetY++;
                    upHeld = true;
                }
                if (v == downButton)
                {
                    offsetY--;
                    downHeld = true;
                }
                if (v == leftButton)
                {
                    offsetX++;
                    leftHeld = true;
                }
                if (v == rightButton)
                {
                    offsetX--;
                    rightHeld = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing or cancelling clears the repeat time and the flag of the arrow that
                // was held.
                touchRepeatTime = -1;
                if (v == upButton)
                    upHeld = false;
                if (v == downButton)
                    downHeld = false;
                if (v == leftButton)
                    leftHeld = false;
                if (v == rightButton)
                    rightHeld = false;
                updateTransform();
                return true;
        }

        return false;
    }

    public LinearLayout orientableLayout;
    public ImageButton upButton, leftButton, rightButton, downButton, resetButton;
    public Button saveButton, cancelButton, cancelButton2, facebookButton, googleButton, fileButton, enableCustomSkinButton, accountUploadsButton, clanUploadsButton;
    public TextView statusText, visibleText, notVisibleText, priceText, loadingText;
    public Button blobButton, blob2Button, pet1Button, pet2Button, particlesButton;
    public ImageView skinImage;
    public CheckBox enableCheckBox;
    public SeekBar zoomSeekBar;
    public View disabledBackground;
    public RelativeLayout enableLayout;

    /**
     * Inflates the layout and keeps references to every control. It adds " 2" to the second blob
     * button's label and applies the current orientation once, so the first layout matches the
     * device. Click listeners for the other controls are set later in `onViewCreated`.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_customize_skin, container, false);

        skinImage = (ImageView) view.findViewById(R.id.ivCustomSkin);
        saveButton = (Button) view.findViewById(R.id.bSave);
        cancelButton = (Button) view.findViewById(R.id.bCancel);
        enableCheckBox = (CheckBox) view.findViewById(R.id.cbEnabled);
        fileButton = (Button) view.findViewById(R.id.bFile);
        facebookButton = (Button) view.findViewById(R.id.bFB);
        googleButton = (Button) view.findViewById(R.id.bGoogle);
        accountUploadsButton = (Button) view.findViewById(R.id.bAccountUploads);
        clanUploadsButton = (Button) view.findViewById(R.id.bClanUploads);
        statusText = (TextView) view.findViewById(R.id.tvUploadStatus);
        visibleText = (TextView) view.findViewById(R.id.tvUploadVisible);
        notVisibleText = (TextView) view.findViewById(R.id.tvUploadNotVisible);
        orientableLayout = (LinearLayout) view.findViewById(R.id.llOrientable);
        disabledBackground = view.findViewById(R.id.bgDisabled);
        enableLayout = (RelativeLayout) view.findViewById(R.id.rlEnableCustomSkin);
        priceText = (TextView) view.findViewById(R.id.tvCustomSkinPrice);
        loadingText = (TextView) view.findViewById(R.id.tvLoading);
        cancelButton2 = (Button) view.findViewById(R.id.bCancel2);
        enableCustomSkinButton = (Button) view.findViewById(R.id.bEnableCustomSkin);
        leftButton = (ImageButton) view.findViewById(R.id.ibLeft);
        rightButton = (ImageButton) view.findViewById(R.id.ibRight);
        upButton = (ImageButton) view.findViewById(R.id.ibUp);
        downButton = (ImageButton) view.findViewById(R.id.ibDown);
        resetButton = (ImageButton) view.findViewById(R.id.ibReset);
        zoomSeekBar = (SeekBar) view.findViewById(R.id.sbZoom);

        blobButton = (Button) view.findViewById(R.id.bBlob);
        blobButton.setOnClickListener(this);
        blob2Button = (Button) view.findViewById(R.id.bBlob2);
        blob2Button.setOnClickListener(this);
        blob2Button.setText(blob2Button.getText() + " 2");
        pet1Button = (Button) view.findViewById(R.id.bPet1);
        pet1Button.setOnClickListener(this);
        pet2Button = (Button) view.findViewById(R.id.bPet2);
        pet2Button.setOnClickListener(this);
        particlesButton = (Button) view.findViewById(R.id.bParticles);
        particlesButton.setOnClickListener(this);

        onConfigurationChanged(getResources().getConfiguration());

        return view;
    }

    /**
     * Set in `onPause` and cleared in `onResume` before a new loader thread starts.
     */
    public boolean stopping = false;

    /**
     * Signals the loader thread to stop through both the flag and an interrupt. `onResume` always
     * runs before this, so `loaderThread` is set by the time it is interrupted.
     */
    @Override
    public final void onPause()
    {
        super.onPause();
        stopping = true;
        this.loaderThread.interrupt();
    }

    /**
     * Registered at construction like `imagePickLauncher`. Its result goes to the same callback
     * class, created with 1 instead of 0.
     */
    public final ActivityResultLauncher permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ImagePickResultCallback(this, 1));
}
