/*
 * Scrolls a ScrollableListView automatically while a touch is held near an edge of the view this
 * listener is attached to. Each down or move event turns the touch position into a signed velocity
 * per axis through computeTargetVelocity and computeEdgeValue and stores it in the shared
 * ScrollState; when canScrollTarget finds room in the vertical direction, a runnable starts either
 * at once or after the tap timeout. Up and cancel events go to runAnimation. The listener returns
 * false for every event, so none is consumed.
 */
package app.ui.compat;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;

import view.ViewRegistry;
import widget.ScrollableListView;

import java.util.WeakHashMap;

public final class AutoScroller implements View.OnTouchListener
{
    public static final int TAP_TIMEOUT;
    public final ScrollState mScrollState;
    public final AccelerateInterpolator mInterpolator;
    public final ScrollableListView mTarget;
    public boolean mEnabled;
    public final int mActivationDelay;
    public boolean mNeedsReset;
    public boolean mAnimatingAway;
    public final int mMode;
    /**
     * Per-axis tables: index 0 is horizontal and index 1 vertical, matching the axis argument of
     * computeTargetVelocity.
     */
    public final float[] mRelativeEdges;
    public final float[] mMaximumEdges;
    public final float[] mRelativeVelocity;
    public final float[] mMinimumVelocity;
    public final float[] mMaximumVelocity;
    public boolean mEdgeScrolling;
    public boolean mAnimating;
    public final ScrollableListView mTargetAlias;
    public androidx.fragment.app.e_2 runnable;
    
    public AutoScroller(final ScrollableListView mTarget) {
        final ScrollState scrollState = new ScrollState();
        scrollState.startTime = Long.MIN_VALUE;
        scrollState.lastTime = -1L;
        scrollState.deltaTime = 0L;
        this.mScrollState = scrollState;
        this.mInterpolator = new AccelerateInterpolator();
        this.mRelativeEdges = new float[] { 0.0f, 0.0f };
        this.mMaximumEdges = new float[] { Float.MAX_VALUE, Float.MAX_VALUE };
        this.mRelativeVelocity = new float[] { 0.0f, 0.0f };
        this.mMinimumVelocity = new float[] { 0.0f, 0.0f };
        this.mMaximumVelocity = new float[] { Float.MAX_VALUE, Float.MAX_VALUE };
        this.mTarget = mTarget;
        final float density = Resources.getSystem().getDisplayMetrics().density;
        // Converts 1575 dp per second into pixels per millisecond, rounding to whole pixels first;
        // at density 2 that is 3150 / 1000 = 3.15, and the minimum below gives 630 / 1000 = 0.63
        // the same way.
        final float n = (int)(1575.0f * density + 0.5f) / 1000.0f;
        this.mMaximumVelocity[1] = (this.mMaximumVelocity[0] = n);
        final float n2 = (int)(density * 315.0f + 0.5f) / 1000.0f;
        this.mMinimumVelocity[1] = (this.mMinimumVelocity[0] = n2);
        this.mMode = 1;
        this.mMaximumEdges[0] = Float.MAX_VALUE;
        this.mMaximumEdges[1] = Float.MAX_VALUE;
        // The edge zone is 20% of the view's size on each axis, uncapped because mMaximumEdges
        // stays at Float.MAX_VALUE.
        this.mRelativeEdges[0] = 0.2f;
        this.mRelativeEdges[1] = 0.2f;
        // Speed scales with the target size: 0.001 times a 1000 px list gives 1 px per ms before
        // clamping.
        this.mRelativeVelocity[0] = 0.001f;
        this.mRelativeVelocity[1] = 0.001f;
        this.mActivationDelay = AutoScroller.TAP_TIMEOUT;
        this.mScrollState.defaultDuration = 500;
        this.mScrollState.maxDuration = 500;
        this.mTargetAlias = mTarget;
    }
    
    /**
     * Clamps n into [n2, n3]: returns n3 when above, n2 when below, else n; the upper test runs
     * first, so n3 wins if the bounds cross.
     */
    public static float constrain(float n, float n2, final float n3) {
        if (n > n3) {
            n2 = n3;
        }
        else if (n < n2) {
            n2 = n2;
        }
        else {
            n2 = n;
        }
        return n2;
    }
    
    /**
     * Gives a signed velocity in px per ms for axis n from position n2 in a view of size n3,
     * scaled by target size n4. Example at density 2: size 1000, zone 200, y = 900 gives start
     * value 0 and end value 1 - 100 / 200 = 0.5; the interpolator maps 0.5 to 0.25, times 0.001 *
     * 1000 gives 0.25, raised to the minimum 0.63.
     */
    public final float computeTargetVelocity(final int n, final float n2, final float n3, final float n4) {
        final float mRelativeEdge = this.mRelativeEdges[n];
        final float mMaximumEdge = this.mMaximumEdges[n];
        final float constrain = constrain(mRelativeEdge * n3, 0.0f, mMaximumEdge);
        final float computeEdgeValue = this.computeEdgeValue(n2, constrain);
        final float computeEdgeValue2 = this.computeEdgeValue(n3 - n2, constrain);
        // Positive when the touch is in the end zone and negative in the start zone, so the sign
        // gives the scroll direction.
        final float n5 = computeEdgeValue2 - computeEdgeValue;
        final AccelerateInterpolator mInterpolator = this.mInterpolator;
        float constrain2;
        if (n5 < 0.0f) {
            constrain2 = -mInterpolator.getInterpolation(-n5);
            constrain2 = constrain(constrain2, -1.0f, 1.0f);
        }
        else if (n5 > 0.0f) {
            constrain2 = mInterpolator.getInterpolation(n5);
            constrain2 = constrain(constrain2, -1.0f, 1.0f);
        }
        else {
            constrain2 = 0.0f;
        }
        // Outside both zones the result is exactly zero, which also skips the minimum-speed clamp
        // below.
        if (constrain2 == 0.0f) {
            return 0.0f;
        }
        final float mRelativeVelocity = this.mRelativeVelocity[n];
        final float mMinimumVelocity = this.mMinimumVelocity[n];
        final float mMaximumVelocity = this.mMaximumVelocity[n];
        final float n6 = mRelativeVelocity * n4;
        // The magnitude is clamped and the sign restored afterwards, so a weak edge strength still
        // moves at least the minimum speed.
        if (constrain2 > 0.0f) {
            return constrain(constrain2 * n6, mMinimumVelocity, mMaximumVelocity);
        }
        return -constrain(-constrain2 * n6, mMinimumVelocity, mMaximumVelocity);
    }
    
    /**
     * Maps distance n from an edge to a strength within a zone of width n2: 1 at the edge, falling
     * linearly to 0 at the zone's inner side, e.g. n = 50, n2 = 200 gives 0.75; a zero-width zone
     * gives 0.
     */
    public final float computeEdgeValue(final float n, final float n2) {
        if (n2 == 0.0f) {
            return 0.0f;
        }
        // mMode is final and set to 1 in the constructor, so only the case 0/1 branch runs.
        switch (this.mMode) {
            default: {
                return 0.0f;
            }
            case 2: {
                if (n < 0.0f) {
                    return n / -n2;
                }
                return 0.0f;
            }
            case 0:
            case 1: {
                if (n < n2) {
                    if (n >= 0.0f) {
                        return 1.0f - n / n2;
                    }
                    // A touch outside the view (negative distance) gives full strength only while
                    // scrolling is already under way, and 0 otherwise.
                    if (this.mAnimatingAway && this.mMode == 1) {
                        return 1.0f;
                    }
                }
                return 0.0f;
            }
        }
    }
    
    /**
     * While mAnimating is set, it only clears mAnimatingAway, which lets a later down or move
     * start scrolling again; otherwise it records the elapsed time since startTime clamped to
     * 0..maxDuration, the value from computeValue, and the time of this call.
     */
    public final void runAnimation() {
        if (this.mAnimating) {
            this.mAnimatingAway = false;
            return;
        }
        final long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
        final ScrollState mScrollState = this.mScrollState;
        int n;
        if ((n = (int)(currentAnimationTimeMillis - mScrollState.startTime)) > mScrollState.maxDuration) {
            n = mScrollState.maxDuration;
        }
        else if (n < 0) {
            n = 0;
        }
        mScrollState.elapsed = n;
        mScrollState.value = mScrollState.computeValue(currentAnimationTimeMillis);
        mScrollState.lastTime = currentAnimationTimeMillis;
    }
    
    public final boolean canScrollTarget() {
        final ScrollState mScrollState = this.mScrollState;
        // Sign of the vertical velocity as -1, 0 or 1; a zero velocity gives 0 / 0 = NaN, which
        // casts to 0 and returns false.
        final int n = (int)(mScrollState.targetY / Math.abs(mScrollState.targetY));
        Math.abs(mScrollState.targetX);
        if (n == 0) {
            return false;
        }
        final ScrollableListView mTargetAlias = this.mTargetAlias;
        final int count = mTargetAlias.getCount();
        if (count == 0) {
            return false;
        }
        final int childCount = mTargetAlias.getChildCount();
        final int firstVisiblePosition = mTargetAlias.getFirstVisiblePosition();
        // Scrolling down needs items past the last visible one or a last child extending below the
        // list; scrolling up needs a hidden first item or a first child above the top.
        return n > 0 ? (firstVisiblePosition + childCount < count || mTargetAlias.getChildAt(childCount - 1).getBottom() > mTargetAlias.getHeight()) : n < 0 && (firstVisiblePosition > 0 || mTargetAlias.getChildAt(0).getTop() < 0);
    }
    
    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        if (this.mEnabled) {
            switch (motionEvent.getActionMasked()) {
                case 1: {
                    this.runAnimation();
                    break;
                }
                case 0: {
                    this.mEdgeScrolling = true;
                    // Action 0 (down) has no break and falls through into case 2 (move), so the
                    // first touch is measured too; 1 is up and 3 is cancel.
                    this.mNeedsReset = false;
                }
                case 2: {
                    final float x = motionEvent.getX();
                    final float y = motionEvent.getY();
                    final View mTarget = this.mTarget;
                    final float computeTargetVelocity = this.computeTargetVelocity(0, x, view.getWidth(), mTarget.getWidth());
                    final float computeTargetVelocity2 = this.computeTargetVelocity(1, y, view.getHeight(), mTarget.getHeight());
                    this.mScrollState.targetX = computeTargetVelocity;
                    this.mScrollState.targetY = computeTargetVelocity2;
                    // Starts only when no scroll is already under way and the list can move in the
                    // computed vertical direction.
                    if (!this.mAnimatingAway && this.canScrollTarget()) {
                        if (this.runnable == null) {
                            this.runnable = new androidx.fragment.app.e_2(this, 12);
                        }
                        this.mAnimatingAway = true;
                        this.mAnimating = true;
                        // The first start after a down waits one tap timeout; mNeedsReset, cleared
                        // by the down event and set below, makes later starts in the same gesture
                        // run immediately.
                        if (this.mNeedsReset || this.mActivationDelay <= 0) {
                            this.runnable.run();
                        }
                        else {
                            final WeakHashMap views = ViewRegistry.views;
                            mTarget.postOnAnimationDelayed(this.runnable, this.mActivationDelay);
                        }
                        this.mNeedsReset = true;
                        break;
                    }
                    break;
                }
                case 3: {
                    this.runAnimation();
                    break;
                }
            }
        }
        return false;
    }
    
    static {
        TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
    }
}
