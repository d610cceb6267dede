/*
 * Turns touch, mouse and game-controller motion into game input: a virtual stick that sets the
 * local unit's heading and power, and on-screen buttons whose hit rects layoutButtons rebuilds
 * from the view size, screen density and player settings. Every rect and anchor derives from
 * scaleX and scaleY, so setSize must run with a real size before touches mean anything; setOffset
 * and setStickSize also trigger a relayout. handleTouch claims a control slot for each pointer on
 * press, frees it on release, then drives the stick through updateAnchor and updateStick.
 * Tap-button presses and the eject key go through recordTap, which may end the session based on
 * tap timing. A guided edit mode lets the player drag each button into place and saves the
 * resulting free layout.
 */
package app.layout;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.x0_2;

import app.game.BattleEngine;
import app.game.GameMode;
import app.game.GameSession;
import app.game.MathUtil;
import app.game.Unit;
import app.network2.PlayerSettings;
import app.ui3.AppUtils;

import java.util.Objects;

import java.util.HashMap;
import java.util.LinkedList;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

/**
 * Most entry points are synchronized on this instance and check disposed first; recordTap,
 * updateStick, updateAnchor and the two key handlers are not, and they read config, activity and
 * gameScreen directly.
 */
public final class TouchControls {

    /**
     * Hit areas in view pixels, rebuilt by layoutButtons. In the free layout (buttonMode 5),
     * topRect sits at the saved split position, tapRect at eject, secondaryTapRect at the eject
     * toggle and bottomRect at cancel. menuRect is the top-right menu square and toggleRect the
     * top-left strip that opens chat.
     */
    public final Rect tapRect = new Rect();
    public final Rect secondaryTapRect = new Rect();
    public final Rect topRect = new Rect();
    public final Rect bottomRect = new Rect();
    public final Rect menuRect = new Rect();
    public final Rect toggleRect = new Rect();

    /**
     * Newest taps first, capped at 100 entries by recordTap. tapCounts holds how many entries
     * equal each record, and fastTapCount how many have an interval under 20 ms, so all three must
     * change together.
     */
    public final LinkedList<TapRecord> tapHistory = new LinkedList<>();
    public final HashMap<TapRecord, Integer> tapCounts = new HashMap<>();
    public int fastTapCount = 0;
    /**
     * Milliseconds from System.nanoTime, so it only serves for intervals; the first tap after
     * construction or a reset measures from 0 and gets a huge interval.
     */
    public long lastTapTime = 0L;

    /**
     * offset and stickRange are in dp, set through setOffset and setStickSize. scaleX and scaleY
     * are the view width and height in pixels from setSize. radius is stickRange in pixels, the
     * farthest the knob is drawn from the anchor, and it stays 0 until setOffset or setStickSize
     * runs.
     */
    public float offset = 70.0F, stickRange = 40.0F, scaleX = 1.0F, scaleY = 1.0F, radius;
    /**
     * dragActive tells whether the anchor is in place; in control mode 1 it stays false until a
     * touch sets a floating anchor. pendingToggle flips on toggle taps when speedClickToggle is
     * on.
     */
    public boolean dragActive = false, pendingToggle;
    /**
     * anchorX/anchorY is the stick's centre and pivotX/pivotY is where the knob is drawn, both in
     * pixels. For touches, touchDx/touchDy hold the stick finger's absolute position; for
     * controller and mouse input they hold an offset from the anchor until handleTouch adds the
     * anchor back.
     */
    public float touchDx = 0.0F, touchDy = 0.0F, anchorX = 0.0F, anchorY = 0.0F, pivotX = 0.0F, pivotY = 0.0F,
            cameraX = 0.0F, cameraY = 0.0F;
    /**
     * The stick and buttons only respond while this is 1. Each release during editing sets it to
     * 3, 4, 5, 6 and finally back to 1; handleTouch passes it to x0_2.g and switches on the
     * result.
     */
    public int editMode = 1;

    public DisplayMetrics metrics;
    public PlayerSettings config;
    public GameSession gameScreen;
    public MainActivity activity;

    /**
     * Each slot holds the id of the pointer currently holding that control, or -1 when free. A
     * press claims a slot only if it is free, so a second finger cannot retrigger the action, and
     * the matching release frees it.
     */
    public int leftPointer = -1, rightPointer = -1, thirdPointer = -1, reloadPointer = -1, boostPointer = -1,
            holdPointer = -1, swipePointer = -1, stickPointer = -1;
    /**
     * Set by dispose; once it is true, the synchronized entry points return early.
     */
    public volatile boolean disposed = false;

    /**
     * Keeps the three collaborators. metrics is not set here and must be assigned before setSize
     * or any other layout call, because those read densityDpi.
     */
    public TouchControls(PlayerSettings config, GameSession gameScreen, MainActivity activity) {
        this.config = config;
        this.gameScreen = gameScreen;
        this.activity = activity;

        tapHistory.clear();
        tapCounts.clear();
        fastTapCount = 0;
        lastTapTime = 0L;

        pendingToggle = false;
    }

    /**
     * Adds the tap at the head of the history and updates the counters. The oldest entry is
     * dropped, and the fast-tap ratio checked, only once the history grows past 100, so no verdict
     * can come in the first 100 taps.
     */
    public final void recordTap(TapRecord record) {
        this.tapHistory.add(0, record);
        if (record.interval < 20L) {
            ++this.fastTapCount;
        }

        // Grouping follows TapRecord equality, so which taps count as the same spot depends on its
        // equals and hashCode.
        Integer count = this.tapCounts.get(record);
        if (count == null) {
            this.tapCounts.put(record, 1);
        } else {
            this.tapCounts.put(record, count + 1);
        }

        boolean tooFast = false;
        while (this.tapHistory.size() > 100) {
            TapRecord oldest = this.tapHistory.remove(this.tapHistory.size() - 1);
            if (oldest.interval < 20L) {
                --this.fastTapCount;
            }

            Integer oldCount = this.tapCounts.get(oldest);
            // Every entry was counted when it was added, so its count should exist; requireNonNull
            // throws instead of unboxing a null.
            Objects.requireNonNull(oldCount);
            if (oldCount <= 1) {
                this.tapCounts.remove(oldest);
            } else {
                this.tapCounts.put(oldest, oldCount - 1);
            }

            // Evaluated inside the trim loop against the 100 entries left after each removal. For
            // example, 50 fast taps out of 100 gives 0.5 and sets tooFast.
            if (this.fastTapCount / 100.0F >= 0.5F) {
                tooFast = true;
            }
        }

        // Many very fast taps on only a few distinct spots look like an auto-clicker.
        if (tooFast && this.tapCounts.size() <= 16) {
            // Leaves the game first, then wipes all tap state so the next session counts from
            // zero, and finally shows the error dialog.
            this.activity.leaveGame(true);
            this.tapHistory.clear();
            this.tapCounts.clear();
            this.fastTapCount = 0;
            this.lastTapTime = 0L;
            AppUtils.showDialog(this.activity, this.activity.getString(R.string.ERROR),
                    this.activity.getString(R.string.CLICK_CHEAT_DETECTED_),
                    this.activity.getString(R.string.OK), null);
        }
    }

    /**
     * Drops the references under the lock, so a concurrent layout or touch call either finishes
     * first or sees disposed and returns.
     */
    public final synchronized void dispose() {
        this.disposed = true;
        this.config = null;
        this.gameScreen = null;
        this.activity = null;
    }

    /**
     * Releases every held control, recentres the stick and rebuilds all hit rects from scaleX,
     * scaleY, density and the button settings. A buttonMode outside 0 to 5 leaves the four button
     * rects as they were.
     */
    public final synchronized void layoutButtons() {
        if (this.disposed) {
            return;
        }

        // After this, a finger that stays down through a relayout is no longer tied to any
        // control, and its later release matches nothing.
        this.stickPointer = -1;
        this.leftPointer = -1;
        this.rightPointer = -1;
        this.thirdPointer = -1;
        this.reloadPointer = -1;
        this.boostPointer = -1;
        this.holdPointer = -1;
        this.swipePointer = -1;
        this.gameScreen.currentGame.aimMode = 0;
        // Passing -1 makes control mode 1 drop its floating anchor, since negative coordinates
        // clear dragActive; the other modes place their fixed anchor. The knob is then snapped
        // onto the anchor.
        this.updateAnchor(-1.0F, -1.0F);
        this.pivotX = this.anchorX;
        this.pivotY = this.anchorY;
        Unit localPlayer = this.gameScreen.currentGame.localPlayer;
        // Control mode 4 keeps its last power.
        if (localPlayer != null && this.config.controlMode != 4) {
            localPlayer.power = 0.0F;
        }

        if (this.config.controlMode == 1) {
            this.dragActive = false;
        }

        // The size setting picks a fraction of the smaller screen side, with the two ranges split
        // at 50. For example, a setting of 50 passes (50 - 35) / 50 = 0.3 with bounds 1/6 and 1/3,
        // and a setting of 35 passes (35 + 15) / 50 = 1.0 with bounds 1/30 and 1/6.
        int leftSize = this.config.buttonSize;
        float sizeRatio;
        if (leftSize >= 50) {
            sizeRatio = MathUtil.lerp((leftSize - 35.0F) / 50.0F, 0.16666667F, 0.33333334F);
        } else {
            sizeRatio = MathUtil.lerp((leftSize + 15.0F) / 50.0F, 0.033333335F, 0.16666667F);
        }

        // For example, a 1080 by 1920 view with a ratio of 0.1 gives buttonSize 108 px.
        float buttonSize = Math.min(this.scaleX, this.scaleY) * sizeRatio;
        int rightSize = this.config.buttonMargin;
        float dpi = this.metrics.densityDpi;
        // The margin setting scales both the screen-edge margin and the gap between buttons by
        // densityDpi. At 320 dpi with a setting of 10: margin = 10 * 0.005 * 320 = 16 px and gap =
        // 60 * 0.005 * 320 / 5 = 19.2 px.
        float margin = rightSize * 0.005F * dpi;
        float gap = (rightSize + 50) * 0.005F * dpi / 5.0F;
        float halfMargin = margin / 2.0F;
        // These are distances from the screen edge: firstEnd is the far side of the first button,
        // secondStart and secondEnd bound the second, and thirdEnd is the far side of a half-size
        // third column. With margin 16, size 100 and gap 19.2 they come to 116, 135.2, 235.2 and
        // 304.4.
        float firstEnd = margin + buttonSize;
        float secondStart = firstEnd + gap;
        float secondEnd = secondStart + buttonSize;
        float halfSize = 0.5F * buttonSize;
        float thirdEnd = secondEnd + gap + halfSize;
        // Modes 0 and 1 are bottom rows aligned left and right, 2 splits the big buttons between
        // the bottom corners, 3 and 4 are columns on the left and right, and 5 uses saved
        // positions. In the fixed layouts the two small rects are half-size squares, either
        // stacked or side by side.
        switch (this.config.buttonMode) {
            case 5: {
                // Free layout: buttons centred on positions the user placed.
                ButtonLayout layout = this.config.buttons;
                // Saved positions are fractions of the view size, so multiplying by scaleX and
                // scaleY keeps buttons in place across size changes. Each big button is centred
                // there with half-extent halfSize.
                float splitX = layout.splitX * this.scaleX;
                float splitY = layout.splitY * this.scaleY;
                this.topRect.set((int) (splitX - halfSize), (int) (splitY - halfSize), (int) (splitX + halfSize),
                        (int) (splitY + halfSize));
                float ejectX = layout.ejectX * this.scaleX;
                float ejectY = layout.ejectY * this.scaleY;
                this.tapRect.set((int) (ejectX - halfSize), (int) (ejectY - halfSize), (int) (ejectX + halfSize),
                        (int) (ejectY + halfSize));
                float toggleX = layout.ejectToggleX * this.scaleX;
                // The two small buttons get a half-extent of buttonSize / 4, which makes them half
                // as wide as the big ones.
                float quarterSize = buttonSize * 0.25F;
                float toggleY = layout.ejectToggleY * this.scaleY;
                this.secondaryTapRect.set((int) (toggleX - quarterSize), (int) (toggleY - quarterSize),
                        (int) (toggleX + quarterSize), (int) (toggleY + quarterSize));
                float cancelX = layout.cancelX * this.scaleX;
                float cancelY = layout.cancelY * this.scaleY;
                this.bottomRect.set((int) (cancelX - quarterSize), (int) (cancelY - quarterSize),
                        (int) (cancelX + quarterSize), (int) (cancelY + quarterSize));
                break;
            }
            case 4: {
                // Right-hand column built up from the bottom: topRect in the corner, tapRect one
                // button and one gap above it, then the two half-size rects side by side above
                // that, with the secondary one against the edge.
                this.topRect.set((int) (this.scaleX - firstEnd), (int) (this.scaleY - firstEnd),
                        (int) (this.scaleX - margin), (int) (this.scaleY - margin));
                float tapBottom = this.scaleY - margin - buttonSize - gap;
                this.tapRect.set((int) (this.scaleX - firstEnd), (int) (tapBottom - buttonSize),
                        (int) (this.scaleX - margin), (int) tapBottom);
                float smallInset = margin + halfSize;
                float smallBottom = this.scaleY - margin - buttonSize - gap - buttonSize - gap;
                this.secondaryTapRect.set((int) (this.scaleX - smallInset), (int) (smallBottom - halfSize),
                        (int) (this.scaleX - margin), (int) smallBottom);
                this.bottomRect.set((int) (this.scaleX - (smallInset + halfSize)), (int) (smallBottom - halfSize),
                        (int) (this.scaleX - smallInset), (int) smallBottom);
                break;
            }
            case 3: {
                // Mirror of mode 4 on the left edge: secondaryTapRect sits against the edge and
                // bottomRect to its right.
                int left = (int) margin;
                int right = (int) firstEnd;
                this.topRect.set(left, (int) (this.scaleY - firstEnd), right, (int) (this.scaleY - margin));
                float tapBottom = this.scaleY - margin - buttonSize - gap;
                this.tapRect.set(left, (int) (tapBottom - buttonSize), right, (int) tapBottom);
                float smallBottom = this.scaleY - margin - buttonSize - gap - buttonSize - gap;
                float smallRight = margin + halfSize;
                int smallRightInt = (int) smallRight;
                this.secondaryTapRect.set(left, (int) (smallBottom - halfSize), smallRightInt, (int) smallBottom);
                this.bottomRect.set(smallRightInt, (int) (smallBottom - halfSize), (int) (smallRight + halfSize),
                        (int) smallBottom);
                break;
            }
            case 2: {
                // topRect goes in the bottom-left corner and tapRect in the bottom-right. The two
                // half-size rects share a column just left of tapRect, with bottomRect above
                // secondaryTapRect.
                this.topRect.set((int) margin, (int) (this.scaleY - firstEnd), (int) firstEnd,
                        (int) (this.scaleY - margin));
                this.tapRect.set((int) (this.scaleX - firstEnd), (int) (this.scaleY - firstEnd),
                        (int) (this.scaleX - margin), (int) (this.scaleY - margin));
                float smallOuter = secondStart + halfSize;
                float smallMiddle = halfSize + margin;
                float smallInner = gap + margin + buttonSize;
                this.secondaryTapRect.set((int) (this.scaleX - smallOuter), (int) (this.scaleY - smallMiddle),
                        (int) (this.scaleX - smallInner), (int) (this.scaleY - margin));
                this.bottomRect.set((int) (this.scaleX - smallOuter), (int) (this.scaleY - firstEnd),
                        (int) (this.scaleX - smallInner), (int) (this.scaleY - smallMiddle));
                break;
            }
            case 1: {
                // Row built leftwards from the bottom-right corner: topRect, then tapRect, then
                // the half-size column. Every rect after topRect is pushed down by halfMargin.
                this.topRect.set((int) (this.scaleX - firstEnd), (int) (this.scaleY - firstEnd),
                        (int) (this.scaleX - margin), (int) (this.scaleY - margin));
                float tapInner = margin + gap + buttonSize;
                this.tapRect.set((int) (this.scaleX - secondEnd), (int) (this.scaleY - firstEnd + halfMargin),
                        (int) (this.scaleX - tapInner), (int) (this.scaleY - margin + halfMargin));
                float smallMiddle = halfSize + margin;
                float smallInner = tapInner + gap + buttonSize;
                this.secondaryTapRect.set((int) (this.scaleX - thirdEnd), (int) (this.scaleY - smallMiddle + halfMargin),
                        (int) (this.scaleX - smallInner), (int) (this.scaleY - margin + halfMargin));
                this.bottomRect.set((int) (this.scaleX - thirdEnd), (int) (this.scaleY - firstEnd + halfMargin),
                        (int) (this.scaleX - smallInner), (int) (this.scaleY - smallMiddle + halfMargin));
                break;
            }
            case 0: {
                // Same row as mode 1 but measured from the left edge. With margin 16, size 100 and
                // gap 19.2: topRect spans x 16 to 116, tapRect 135 to 235 and the small column 254
                // to 304.
                this.topRect.set((int) margin, (int) (this.scaleY - firstEnd), (int) firstEnd,
                        (int) (this.scaleY - margin));
                float tapLeft = margin + gap + buttonSize;
                this.tapRect.set((int) tapLeft, (int) (this.scaleY - firstEnd + halfMargin), (int) secondEnd,
                        (int) (this.scaleY - margin + halfMargin));
                int smallLeft = (int) (tapLeft + gap + buttonSize);
                float smallMiddle = halfSize + margin;
                int smallRight = (int) thirdEnd;
                this.secondaryTapRect.set(smallLeft, (int) (this.scaleY - smallMiddle + halfMargin), smallRight,
                        (int) (this.scaleY - margin + halfMargin));
                this.bottomRect.set(smallLeft, (int) (this.scaleY - firstEnd + halfMargin), smallRight,
                        (int) (this.scaleY - smallMiddle + halfMargin));
                break;
            }
        }

        // The menu is a 60 dp square in the top-right, 120 px at 320 dpi. navButtonMode 2 pushes
        // it down 40 dp (80 px), and a pending ping pushes it a further 150 dp (300 px).
        float density = this.metrics.densityDpi;
        float menuSize = (int) (60.0F * density / 160.0F);
        float menuTop;
        if (this.activity.playerSettings.navButtonMode == 2) {
            menuTop = density / 160.0F * 40.0F;
        } else {
            menuTop = 0.0F;
        }

        if (this.activity.gameServer.currentGame.pendingPing != null) {
            menuTop = density / 160.0F * 150.0F + menuTop;
        }

        this.menuRect.set((int) (this.scaleX - menuSize), (int) menuTop, (int) this.scaleX, (int) (menuTop + menuSize));
        // The chat strip in the top-left is 200 dp wide and 40 dp tall, or 40 dp taller when
        // navButtonMode is 1; at 320 dpi that is 400 by 80 or 400 by 160 px.
        float toggleExtra = this.activity.playerSettings.navButtonMode == 1
                ? (int) (this.metrics.densityDpi / 160.0F * 40.0F) : 0.0F;

        float toggleDensity = this.metrics.densityDpi;
        this.toggleRect.set(0, 0, (int) (200.0F * toggleDensity / 160.0F),
                (int) ((int) (toggleDensity * 40.0F / 160.0F) + toggleExtra));
    }

    /**
     * Ignores zero, negative and unchanged sizes, so layoutButtons, which also releases held
     * controls, only runs on a real change.
     */
    public final synchronized void setSize(float width, float height) {
        if (this.disposed) {
            return;
        }

        if (!(width <= 0.0F) && !(height <= 0.0F)) {
            if (this.scaleX == width && this.scaleY == height) {
                return;
            }

            this.scaleX = width;
            this.scaleY = height;
            this.layoutButtons();
        }
    }

    /**
     * Returns whether the event was consumed. Controller and mouse movement produce a stick
     * offset; any other source is treated as touch, where each pointer is tested against the rects
     * on press, released on lift and tracked on move. Afterwards the stick state is turned into
     * heading and power.
     */
    public final synchronized boolean handleTouch(View view, MotionEvent event) {
        if (this.disposed) {
            return false;
        }

        boolean mouseAim = false;
        BattleEngine game = this.gameScreen.currentGame;
        GameMode mode = game.gameMode;
        // In these modes the secondary rect has its own action (see the press branches below), so
        // a toggle left pending by speedClickToggle is dropped.
        if (game.inSpecialMode || mode == GameMode.MODE_X11 || mode == GameMode.MODE_X14 || mode == GameMode.MODE_X15) {
            this.pendingToggle = false;
        }

        // Snapshot of game state for this event. game.localPlayer is dereferenced here, so a local
        // player must exist whenever events arrive.
        boolean tapEnabled = game.localAlive;
        boolean toggleEnabled = game.localShouldSplit;
        boolean stickEnabled = game.stickEnabled;
        byte pulse = game.localPlayer.pulse;
        int actionMasked = event.getActionMasked();
        boolean handled = true;
        boolean stickAim;
        if ((event.getSource() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK
                && event.getAction() == MotionEvent.ACTION_MOVE && event.getDevice() != null) {
            // Game controller: left stick, falling back to the hat and then the right stick.
            InputDevice device = event.getDevice();
            float axisX = event.getAxisValue(MotionEvent.AXIS_X);
            float axisY = event.getAxisValue(MotionEvent.AXIS_Y);
            InputDevice.MotionRange rangeX = device.getMotionRange(MotionEvent.AXIS_X, event.getSource());
            InputDevice.MotionRange rangeY = device.getMotionRange(MotionEvent.AXIS_Y, event.getSource());
            // When both axes of the left stick are inside their flat zone, the code tries the hat,
            // and if that is also flat, the right stick (Z and RZ).
            if (rangeX != null && rangeY != null && Math.abs(axisX) <= rangeX.getFlat()
                    && Math.abs(axisY) <= rangeY.getFlat()) {
                axisX = event.getAxisValue(MotionEvent.AXIS_HAT_X);
                axisY = event.getAxisValue(MotionEvent.AXIS_HAT_Y);
                rangeX = device.getMotionRange(MotionEvent.AXIS_HAT_X, event.getSource());
                rangeY = device.getMotionRange(MotionEvent.AXIS_HAT_Y, event.getSource());
            }

            if (rangeX != null && rangeY != null && Math.abs(axisX) <= rangeX.getFlat()
                    && Math.abs(axisY) <= rangeY.getFlat()) {
                axisX = event.getAxisValue(MotionEvent.AXIS_Z);
                axisY = event.getAxisValue(MotionEvent.AXIS_RZ);
                rangeX = device.getMotionRange(MotionEvent.AXIS_Z, event.getSource());
                rangeY = device.getMotionRange(MotionEvent.AXIS_RZ, event.getSource());
            }

            float dx;
            float dy;
            // Outside the flat zone, each axis is scaled so that full deflection reaches
            // stickRange dp in pixels. For example, stickRange 40 at 320 dpi with an axis range of
            // 2 and a value of 1 gives 40 * 2 * 1 / 1 = 80 px.
            if (rangeX != null && rangeY != null && (!(Math.abs(axisX) < Math.abs(rangeX.getFlat()))
                    || !(Math.abs(axisY) < Math.abs(rangeY.getFlat())))) {
                dx = this.stickRange * this.metrics.densityDpi / 160.0F * axisX / (rangeX.getRange() / 2.0F);
                dy = this.stickRange * this.metrics.densityDpi / 160.0F * axisY / (rangeY.getRange() / 2.0F);
            } else {
                dx = 0.0F;
                dy = 0.0F;
            }

            this.touchDx = dx;
            this.touchDy = dy;
            // The offset is stored even when stickEnabled is false, but no aim is applied and the
            // event is reported as not handled.
            if (dx == 0.0F && dy == 0.0F || !stickEnabled) {
                stickAim = false;
            } else {
                stickAim = true;
            }

            handled = stickAim;
        } else if ((event.getSource() & InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE) {
            // Only hover or drag movement aims; clicks and other mouse actions are returned as not
            // handled.
            if (event.getAction() != MotionEvent.ACTION_HOVER_MOVE && event.getAction() != MotionEvent.ACTION_MOVE) {
                stickAim = false;
                handled = false;
            } else {
                float x = event.getX();
                float y = event.getY();
                float centerX = view.getWidth() / 2.0F;
                float centerY = view.getHeight() / 2.0F;
                // The cursor's offset from the view centre, halved, becomes the stick offset; a
                // cursor 200 px right of centre gives dx 100.
                float dx = (x - centerX) / 2.0F;
                float dy = (y - centerY) / 2.0F;
                this.touchDx = dx;
                this.touchDy = dy;
                mouseAim = !(dx == 0.0F && dy == 0.0F || !stickEnabled);
                stickAim = false;
            }
        } else {
            // handled starts false and becomes true for any pointer that reaches the end of the
            // labelled block or releases a held control; pointers skipped with continue leave it
            // unchanged.
            handled = false;
            for (int index = 0; index < event.getPointerCount(); index++) {
                int pointerId = event.getPointerId(index);
                int actionIndex = event.getActionIndex();
                float x = event.getX(index);
                float y = event.getY(index);
                // The label lets menu and chat presses jump to the end of the block and still mark
                // the event handled, while continue skips that marking.
                pointer:
                {
                    // Only the pointer that caused this down event counts as a new press; the
                    // other pointers in the event are already held.
                    if (actionMasked == MotionEvent.ACTION_DOWN && index == 0
                            || actionMasked == MotionEvent.ACTION_POINTER_DOWN && index == actionIndex) {
                        // Presses are ignored entirely while a button is being edited.
                        if (this.editMode == 1) {
                            int px = (int) x;
                            int py = (int) y;
                            boolean inToggle = this.secondaryTapRect.contains(px, py);
                            // Checked first, so the tap button wins over any overlapping rect.
                            // With speedClickToggle on and a toggle pending, it sets syncedFlag;
                            // otherwise the local player's pulse chooses: 0 sets readyFlag, 1 or 2
                            // set that aim mode.
                            if (this.tapRect.contains(px, py) && tapEnabled) {
                                // Interval in ms since the previous recorded press. Every
                                // tap-button press goes through recordTap, which may leave the
                                // game.
                                long now = System.nanoTime() / 1000000L;
                                long interval = now - this.lastTapTime;
                                this.lastTapTime = now;
                                this.recordTap(new TapRecord(interval, new PointF(x, y)));
                                if (this.config.speedClickToggle && this.pendingToggle) {
                                    this.gameScreen.currentGame.syncedFlag.set(true);
                                } else {
                                    BattleEngine current = this.gameScreen.currentGame;
                                    byte currentPulse = current.localPlayer.pulse;
                                    if (currentPulse == 0) {
                                        current.readyFlag.set(true);
                                    } else if (currentPulse == 1) {
                                        current.aimMode = 1;
                                    } else if (currentPulse == 2) {
                                        current.aimMode = 2;
                                    }
                                }
                                this.holdPointer = pointerId;
                            } else if (game.inSpecialMode && inToggle && this.rightPointer == -1) {
                                this.lastTapTime = System.nanoTime() / 1000000L;
                                this.gameScreen.currentGame.resetFlag.set(true);
                                this.rightPointer = pointerId;
                            } else if (mode == GameMode.MODE_X11 && inToggle && this.leftPointer == -1) {
                                this.lastTapTime = System.nanoTime() / 1000000L;
                                this.gameScreen.currentGame.leaveFlag.set(true);
                                this.leftPointer = pointerId;
                            } else if (mode == GameMode.MODE_X14 && inToggle && this.thirdPointer == -1) {
                                this.lastTapTime = System.nanoTime() / 1000000L;
                                this.gameScreen.currentGame.finishFlag.set(true);
                                this.thirdPointer = pointerId;
                            } else if (mode == GameMode.MODE_X15 && inToggle && this.reloadPointer == -1) {
                                this.lastTapTime = System.nanoTime() / 1000000L;
                                this.gameScreen.currentGame.triggerModeX15Action();
                                this.reloadPointer = pointerId;
                            } else if ((game.localPlayer.stateFlags & 0x10) != 0 && this.bottomRect.contains(px, py)
                                    && this.boostPointer == -1) {
                                this.lastTapTime = System.nanoTime() / 1000000L;
                                this.gameScreen.currentGame.abortFlag.set(true);
                                this.boostPointer = pointerId;
                            } else if (pulse != 1 && pulse != 2 || !inToggle || !tapEnabled || this.holdPointer != -1) {
                                // toggleEnabled gates topRect. The finger is kept in swipePointer
                                // so its release can clear loadingFlag in MODE_X19.
                                if (this.topRect.contains(px, py) && toggleEnabled) {
                                    this.gameScreen.currentGame.loadingFlag.set(true);
                                    this.swipePointer = pointerId;
                                } else {
                                    if (this.menuRect.contains(px, py)) {
                                        byte uiMode = this.activity.currentScreen;
                                        // The menu and chat strip only respond on screens 6 and
                                        // 10; elsewhere the press falls through and can start the
                                        // stick.
                                        if (uiMode == 10 || uiMode == 6) {
                                            this.activity.menuOpen ^= true;
                                            break pointer;
                                        }
                                    }
                                    if (this.toggleRect.contains(px, py)) {
                                        byte uiMode = this.activity.currentScreen;
                                        if (uiMode == 10 || uiMode == 6) {
                                            this.activity.chatOpen ^= true;
                                            // chatOpen is flipped under this object's lock, and
                                            // showChatPanel is then posted to run on the UI
                                            // thread.
                                            this.activity.runOnUiThread(this.activity::showChatPanel);
                                            break pointer;
                                        }
                                    }
                                    // Only one finger drives the stick, so a further free press is
                                    // skipped without marking the event handled.
                                    if (this.stickPointer != -1) {
                                        continue;
                                    }
                                    // Stores the absolute touch position; the anchor is subtracted
                                    // after the loop.
                                    this.touchDx = x;
                                    this.touchDy = y;
                                    this.stickPointer = pointerId;
                                }
                            } else {
                                // A toggle tap is recorded like a tap-button press. It then either
                                // sets syncedFlag at once or flips pendingToggle, so that the next
                                // tap-button press sends it.
                                long now = System.nanoTime() / 1000000L;
                                long interval = now - this.lastTapTime;
                                this.lastTapTime = now;
                                this.recordTap(new TapRecord(interval, new PointF(x, y)));
                                if (!this.config.speedClickToggle) {
                                    this.gameScreen.currentGame.syncedFlag.set(true);
                                } else {
                                    this.pendingToggle ^= true;
                                }
                                // While this finger is down, holdPointer blocks further toggle
                                // taps.
                                this.holdPointer = pointerId;
                            }
                        }
                    } else {
                        // Anything other than a move reaches the release checks; other events,
                        // such as a down for a different index, simply continue.
                        if (actionMasked != MotionEvent.ACTION_MOVE) {
                            // ACTION_CANCEL matches every pointer index, so it frees every held
                            // slot.
                            if (actionMasked == MotionEvent.ACTION_UP && index == 0
                                    || actionMasked == MotionEvent.ACTION_POINTER_UP && index == actionIndex
                                    || actionMasked == MotionEvent.ACTION_CANCEL) {
                                // While editing, each release places one button and moves on to the next.
                                int step = x0_2.g(this.editMode);
                                // Step 1 places the stick. Its position is stored as fractions of
                                // the view, the knob moves to the finger, and updateAnchor
                                // recomputes the anchor from the settings before the split button
                                // is requested.
                                if (step == 1) {
                                    ButtonLayout layout = this.config.buttons;
                                    layout.stickX = x / this.scaleX;
                                    layout.stickY = y / this.scaleY;
                                    this.pivotX = x;
                                    this.pivotY = y;
                                    this.updateAnchor(x, y);
                                    this.editMode = 3;
                                    Toast.makeText(this.activity, R.string.POSITION_SPLIT_BUTTON, Toast.LENGTH_SHORT).show();
                                    handled = true;
                                } else if (step == 2) {
                                    // Steps 2 to 4 store the finger position as fractions of the
                                    // view, rebuild the rects so the button shows in its new
                                    // place, and ask for the next button.
                                    ButtonLayout layout = this.config.buttons;
                                    layout.splitX = x / this.scaleX;
                                    layout.splitY = y / this.scaleY;
                                    this.layoutButtons();
                                    this.editMode = 4;
                                    Toast.makeText(this.activity, R.string.POSITION_EJECT_BUTTON, Toast.LENGTH_SHORT).show();
                                    handled = true;
                                } else if (step == 3) {
                                    ButtonLayout layout = this.config.buttons;
                                    layout.ejectX = x / this.scaleX;
                                    layout.ejectY = y / this.scaleY;
                                    this.layoutButtons();
                                    this.editMode = 5;
                                    Toast.makeText(this.activity, R.string.POSITION_EJECT_TOGGLE_BUTTON, Toast.LENGTH_SHORT).show();
                                    handled = true;
                                } else if (step == 4) {
                                    ButtonLayout layout = this.config.buttons;
                                    layout.ejectToggleX = x / this.scaleX;
                                    layout.ejectToggleY = y / this.scaleY;
                                    this.layoutButtons();
                                    this.editMode = 6;
                                    Toast.makeText(this.activity, R.string.POSITION_CANCEL_BUTTON, Toast.LENGTH_SHORT).show();
                                    handled = true;
                                } else if (step == 5) {
                                    ButtonLayout layout = this.config.buttons;
                                    layout.cancelX = x / this.scaleX;
                                    layout.cancelY = y / this.scaleY;
                                    this.layoutButtons();
                                    this.editMode = 1;
                                    this.config.savePreferences(this.activity.getPreferences(Context.MODE_PRIVATE).edit());
                                    this.activity.sendCommand((byte) 6, (byte) 4);
                                    handled = true;
                                }

                                // Frees every slot this finger held, each one marking the event
                                // handled.
                                if (pointerId == this.leftPointer) {
                                    this.leftPointer = -1;
                                    handled = true;
                                }
                                if (pointerId == this.rightPointer) {
                                    this.rightPointer = -1;
                                    handled = true;
                                }
                                if (pointerId == this.thirdPointer) {
                                    this.thirdPointer = -1;
                                    handled = true;
                                }
                                if (pointerId == this.reloadPointer) {
                                    this.reloadPointer = -1;
                                    handled = true;
                                }
                                if (pointerId == this.boostPointer) {
                                    this.boostPointer = -1;
                                    handled = true;
                                }
                                // Lifting the tap finger ends aiming; in MODE_X19, readyFlag stays
                                // set only while the finger is down.
                                if (pointerId == this.holdPointer) {
                                    BattleEngine current = this.gameScreen.currentGame;
                                    current.aimMode = 0;
                                    if (current.gameMode == GameMode.MODE_X19) {
                                        current.readyFlag.set(false);
                                    }
                                    this.holdPointer = -1;
                                    handled = true;
                                }
                                // A swipe release falls through to handled = true. A finger
                                // holding neither the swipe nor the stick slot continues instead,
                                // though any earlier slot release has already set handled.
                                if (pointerId == this.swipePointer) {
                                    this.swipePointer = -1;
                                    BattleEngine current = this.gameScreen.currentGame;
                                    if (current.gameMode == GameMode.MODE_X19) {
                                        current.loadingFlag.set(false);
                                    }
                                } else {
                                    if (pointerId != this.stickPointer) {
                                        continue;
                                    }
                                    this.stickPointer = -1;
                                }
                                handled = true;
                            }
                            // Ends this pointer's handling; releases skip the shared handled =
                            // true below.
                            continue;
                        }

                        // Moves during editing drag the current button live without advancing the
                        // step; in normal play only the stick finger's position is updated.
                        int step = x0_2.g(this.editMode);
                        if (step == 1) {
                            ButtonLayout layout = this.config.buttons;
                            layout.stickX = x / this.scaleX;
                            layout.stickY = y / this.scaleY;
                            this.pivotX = x;
                            this.pivotY = y;
                            this.updateAnchor(x, y);
                        } else if (step == 2) {
                            ButtonLayout layout = this.config.buttons;
                            layout.splitX = x / this.scaleX;
                            layout.splitY = y / this.scaleY;
                            this.layoutButtons();
                        } else if (step == 3) {
                            ButtonLayout layout = this.config.buttons;
                            layout.ejectX = x / this.scaleX;
                            layout.ejectY = y / this.scaleY;
                            this.layoutButtons();
                        } else if (step == 4) {
                            ButtonLayout layout = this.config.buttons;
                            layout.ejectToggleX = x / this.scaleX;
                            layout.ejectToggleY = y / this.scaleY;
                            this.layoutButtons();
                        } else if (step == 5) {
                            ButtonLayout layout = this.config.buttons;
                            layout.cancelX = x / this.scaleX;
                            layout.cancelY = y / this.scaleY;
                            this.layoutButtons();
                        } else {
                            if (pointerId != this.stickPointer) {
                                continue;
                            }
                            this.touchDx = x;
                            this.touchDy = y;
                        }
                    }
                }
                handled = true;
            }
            // Touch input drives the stick through stickPointer, so the controller and mouse flags
            // are cleared.
            stickAim = false;
            mouseAim = false;
        }

        // With no stick finger and no controller or mouse aim, control mode 5 changes nothing.
        // Otherwise the knob returns to the anchor and, except in control mode 4, power drops to
        // 0.
        if (this.stickPointer == -1 && !stickAim && !mouseAim) {
            byte controlType = this.config.controlMode;
            if (controlType != 5) {
                this.pivotX = this.anchorX;
                this.pivotY = this.anchorY;
                if (controlType != 4) {
                    Unit localPlayer = game.localPlayer;
                    if (localPlayer != null) {
                        localPlayer.power = 0.0F;
                    }
                }
                if (controlType == 1) {
                    this.dragActive = false;
                }
            }
        } else if (this.config.controlMode != 5 && this.editMode == 1) {
            this.updateAnchor(this.touchDx, this.touchDy);
            if (stickAim || mouseAim) {
                this.touchDx += this.anchorX;
                this.touchDy += this.anchorY;
            }

            // At 320 dpi the factor is 2, so a finger 80 px right of and 40 px above the anchor
            // gives updateStick(40, 20).
            float dx = this.touchDx - this.anchorX;
            float density = this.metrics.densityDpi / 160.0F;
            this.updateStick(dx / density, (this.anchorY - this.touchDy) / density);
        }

        return handled;
    }

    /**
     * Converts a dp offset from the anchor into heading and power and places the knob. Power is
     * distance over stickRange, capped at 1; a 20 dp offset with stickRange 40 gives 0.5. The knob
     * lands radius * power from the anchor along the angle, with y inverted for screen
     * coordinates.
     */
    public final void updateStick(float dx, float dy) {
        float distance = (float) Math.sqrt(dy * dy + dx * dx);
        float range = this.stickRange;
        float strength = (distance > range ? range : distance) / range;
        float angle = MathUtil.angleOf(dy, dx);
        byte controlType = this.config.controlMode;
        // Control mode 3 points the opposite way: it adds pi and wraps anything past 2 pi.
        if (controlType == 3) {
            angle += 3.1415927F;
            if (angle > 6.2831855F) {
                angle -= 6.2831855F;
            }
        }

        // Control mode 4 ignores the inner half of the stick, so a power of 0.5 or less becomes 0.
        if (controlType == 4 && strength <= 0.5F) {
            strength = 0.0F;
        }

        float anchorX = this.anchorX;
        float offsetLength = this.radius * strength;
        double angleRadians = angle;
        this.pivotX = offsetLength * (float) Math.cos(angleRadians) + anchorX;
        this.pivotY = this.anchorY - this.radius * strength * (float) Math.sin(angleRadians);
        // Without a local player, only the knob moves.
        Unit localPlayer = this.gameScreen.currentGame.localPlayer;
        if (localPlayer != null) {
            localPlayer.heading = angle;
            localPlayer.power = strength;
        }
    }

    /**
     * Places the stick centre for the current control mode. Mode 0 uses a fixed spot that depends
     * on buttonMode; mode 1 anchors where a drag starts and keeps it until a negative coordinate
     * ends the drag; modes 2 to 4 use the screen centre; any other mode leaves the anchor
     * unchanged. Only mode 1 reads x and y.
     */
    public final void updateAnchor(float x, float y) {
        byte controlType = this.config.controlMode;
        if (controlType != 0) {
            if (controlType != 1) {
                if (controlType == 2 || controlType == 3 || controlType == 4) {
                    this.anchorX = this.scaleX / 2.0F;
                    this.anchorY = this.scaleY / 2.0F;
                    this.dragActive = true;
                    return;
                }
            } else {
                if (!(x >= 0.0F) || !(y >= 0.0F)) {
                    this.dragActive = false;
                    return;
                }

                if (!this.dragActive) {
                    this.dragActive = true;
                    this.anchorX = x;
                    this.anchorY = y;
                }
            }
            return;
        }

        // In mode 0 the stick sits opposite the buttons. Layouts 0 and 3 place it stickRange +
        // offset dp in from the bottom-right corner (110 dp with the defaults 40 and 70), layouts
        // 1 and 4 from the bottom-left, layout 5 at the saved fractions, and any other layout
        // centred horizontally at that height.
        byte layoutType = this.config.buttonMode;
        if (layoutType == 0 || layoutType == 3) {
            this.anchorX = this.scaleX - AppUtils.dpToPx(this.activity, this.stickRange + this.offset);
            this.anchorY = this.scaleY - AppUtils.dpToPx(this.activity, this.stickRange + this.offset);
        } else if (layoutType != 1 && layoutType != 4) {
            if (layoutType == 5) {
                this.anchorX = this.scaleX * this.config.buttons.stickX;
                this.anchorY = this.scaleY * this.config.buttons.stickY;
            } else {
                this.anchorX = this.scaleX / 2.0F;
                this.anchorY = this.scaleY - AppUtils.dpToPx(this.activity, this.stickRange + this.offset);
            }
        } else {
            this.anchorX = AppUtils.dpToPx(this.activity, this.stickRange + this.offset);
            this.anchorY = this.scaleY - AppUtils.dpToPx(this.activity, this.stickRange + this.offset);
        }

        this.dragActive = true;
    }

    /**
     * Hardware-key version of the tap button. It acts only on screen 10 and returns false
     * elsewhere, so the key is left unconsumed. A press records a tap at the point (-1, -1) and,
     * with toggle, sets syncedFlag; otherwise it picks the action from pulse as a touch press
     * does. A release clears aimMode.
     */
    public final boolean handleEjectKey(boolean pressed, boolean toggle) {
        if (this.activity.currentScreen == 10) {
            if (pressed) {
                long now = System.nanoTime() / 1000000L;
                long interval = now - this.lastTapTime;
                this.lastTapTime = now;
                this.recordTap(new TapRecord(interval, new PointF(-1.0F, -1.0F)));
                if (toggle) {
                    this.gameScreen.currentGame.syncedFlag.set(true);
                } else {
                    BattleEngine current = this.gameScreen.currentGame;
                    byte currentPulse = current.localPlayer.pulse;
                    if (currentPulse == 0) {
                        current.readyFlag.set(true);
                    } else if (currentPulse == 1) {
                        current.aimMode = 1;
                    } else if (currentPulse == 2) {
                        current.aimMode = 2;
                    }
                }
            } else {
                this.gameScreen.currentGame.aimMode = 0;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Screen 10 maps the key to back. On screen 6 it sends command 10, 1 when stickEnabled, and
     * otherwise spawns with the stored alias, pets, colour and game settings. Any other screen
     * returns false.
     */
    public final boolean handleStartKey() {
        byte uiMode = this.activity.currentScreen;
        if (uiMode != 6) {
            if (uiMode != 10) {
                return false;
            } else {
                this.activity.onBackPressed();
                return true;
            }
        } else if (this.gameScreen.currentGame.stickEnabled) {
            this.activity.sendCommand((byte) 10, (byte) 1);
            return true;
        } else {
            this.gameScreen.spawn(this.config.playerAlias, this.config.playerAliasFont,
                    this.activity.playerSettings.playerAliasAnimation, this.config.getAliasBytes(),
                    this.config.gameSettings.baseMode, this.config.gameSettings.mode,
                    this.config.gameSettings.volume,
                    this.config.gameSettings.sortOrder, this.activity.getStatCount1(),
                    this.activity.getStatCount2(), this.config.getPetItem(1).code, this.config.getPetItem(2).code,
                    this.config.getBlobColor(), this.config.getPetName(1), this.config.getPetName(2),
                    this.config.gameSettings.filter, this.activity.getRewardCount(1), this.activity.getRewardCount(2),
                    this.config.gameSettings.style, this.activity.getBonusCount(),
                    this.config.gameSettings.shape, this.config.levelColors, this.config.miscOptions);
            return true;
        }
    }

    /**
     * offset = value + 30, so a setting of 40 gives the default 70 dp. radius is refreshed from
     * stickRange and the layout is rebuilt, which also releases held controls.
     */
    public final synchronized void setOffset(int value) {
        if (this.disposed) {
            return;
        }

        this.offset = value - 40 + 70.0F;
        this.radius = AppUtils.dpToPx(this.activity, this.stickRange);
        this.layoutButtons();
    }

    /**
     * Larger settings shrink the stick: 55 gives the default 40 dp, 85 gives 30 dp and 25 gives 50
     * dp. radius follows in pixels, and the layout is rebuilt.
     */
    public final synchronized void setStickSize(int value) {
        if (this.disposed) {
            return;
        }

        this.stickRange = 40.0F - (value - 55) / 3.0F;
        this.radius = AppUtils.dpToPx(this.activity, this.stickRange);
        this.layoutButtons();
    }
}
