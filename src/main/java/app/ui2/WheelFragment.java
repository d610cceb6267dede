/*
 * Runs a prize wheel from a background thread. The thread runs run() from onResume until onPause,
 * ticking about every 20 ms, and under spinLock it advances spinState, updates wheelAngle and
 * posts each rotation to the UI thread through spinToAngle. Pressing Spin sets state 2 with a 1.5
 * s window. The wheel speeds up, turns at a steady rate for another 1.5 s in state 3, then enters
 * state 4, and at that moment the real spin is requested from the server with Spin=true. In the
 * decelerating branch the wheel eases to a stop; the views are then refreshed through ViewUpdater,
 * a sound is queued and the state returns to 1. computeTargetAngle turns rewardType and
 * rewardAmount into a landing angle.
 */
package app.ui2;

import androidx.core.content.ContextCompat;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Random;

import math.AngleInterpolator;
import app.network2.AccountApi;
import codec.instruction.CheckedTwoBytePacket;
import codec.instruction.IntPairInstruction;
import software.torrozo.nebulous.R;
import tasks.WheelTickRunnable;
import app.ui.UiUtils;

public class WheelFragment extends BaseFragment2 implements View.OnClickListener, Runnable
{
    public static final int DEFAULT_MODE = 0;

    public Button bSpin, bBuySpins, bDone;

    public ImageView wheelImage;
    public LinearLayout rewardLayout;
    public ImageView rewardImage;
    public TextView rewardText;
    public TextView tvNextSpin, tvSpinsRemaining, saleInfoText;
    public View vDisabled;

    /**
     * Seeded from nanoTime; supplies the starting angle, the choice among a reward's three slots
     * and the offset inside a slot.
     */
    public final Random random = new Random(System.nanoTime());
    /**
     * Guards spinState and the phase times, which onClick writes on the UI thread and run() reads
     * and writes on the spin thread; run() also changes wheelAngle only while holding it.
     */
    public final Object spinLock = new Object();
    public Thread spinThread = null;
    /**
     * The loop in run() checks this flag. onPause sets it and also interrupts the thread, so the
     * loop ends even if the interrupt is consumed by a sleep.
     */
    public boolean stopRequested = false;

    // 1 idle, 2 speeding up, 3 spinning, 4 waiting for the result, 5 slowing down to the reward
    public int spinState = 1;
    /**
     * Start and end of the current phase in epoch milliseconds. While both are -1 the window is
     * empty, and the progress fraction in run() stays 0.
     */
    public long spinStartTime = -1;
    public long spinEndTime = -1;

    public float wheelAngle = UiUtils.randomScaled(random, (float) (Math.PI), 2);
    /**
     * Base angle that the deceleration formula in run() adds to the distance covered.
     */
    public float angleStep = 0;
    public float angleOffset = 0;
    /**
     * Length of the deceleration in milliseconds; run() caps elapsed time at it and divides by it.
     */
    public long spinDuration = 0;
    public float startVelocity = 0;

    /**
     * Starts at -1; computeTargetAngle uses it to pick the slot for XP, ULTRA and PLASMA rewards.
     */
    public int rewardAmount = -1;

    public long pendingRewardTime = -1;

    public int spinCount = 0;


    @Override
    public void onResume() 
    {
        super.onResume();
        mainActivity.wheelOpen = false;

        saleInfoText.setText(getString(R.string.Loading___));
        saleInfoText.setTextColor(ContextCompat.getColor(mainActivity, R.color.text_white));
        saleInfoText.setVisibility(View.VISIBLE);

        // The wheel is redrawn at its stored angle, and the overlay plus the disabled Spin button
        // block spinning while loading.
        spinToAngle(wheelAngle, mainActivity);
        vDisabled.setVisibility(View.VISIBLE);
        bSpin.setEnabled(false);

        tvNextSpin.setText("");
        tvSpinsRemaining.setText("");

        Activity activity = mainActivity;
        if (activity != null)
            activity.runOnUiThread(new ViewUpdater(1, this, false));
        
        // The flag must be cleared before the new thread starts; otherwise a stop left over from
        // onPause would end the new loop at once.
        stopRequested = false;
        // A new thread is started on every call to onResume. onPause stops it.
        spinThread = new Thread(this);
        spinThread.start(); 
        
        AccountApi api = mainActivity.networkExecutors;
        // Spin=false asks for spin information only; run() sends the same request with true once
        // the wheel has spun up.
        api.sendRequest("GetSpinInfo", AccountApi.singletonMap(Boolean.FALSE, "Spin"), false, new MultiCallback(this, 24));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        View v = inflater.inflate(R.layout.fragment_wheel, container, false);

        bSpin = (Button) v.findViewById(R.id.bSpin);
        bBuySpins = (Button) v.findViewById(R.id.bBuySpins);
        bDone = (Button) v.findViewById(R.id.bDone);     

        wheelImage = (ImageView) v.findViewById(R.id.ivWheel);
        rewardLayout = (LinearLayout) v.findViewById(R.id.llReward);
        rewardImage = (ImageView) v.findViewById(R.id.ivReward);
        rewardText = (TextView) v.findViewById(R.id.tvReward);
        vDisabled = v.findViewById(R.id.vDisabled);
        tvNextSpin = (TextView) v.findViewById(R.id.tvNextSpin);
        tvSpinsRemaining = (TextView) v.findViewById(R.id.tvSpinsRemaining);
        saleInfoText = (TextView) v.findViewById(R.id.tvSaleInfo);
        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) 
    {
        bSpin.setOnClickListener(this);
        bBuySpins.setOnClickListener(this);
        bDone.setOnClickListener(this);
    }

    /**
     * Returns a landing angle in radians for the current rewardType and rewardAmount. Each reward
     * has a slot base in degrees; for NONE and for the item types (SKIN, EJECT_SKIN, HAT, PET,
     * PARTICLE) the base is picked at random from three. A type or amount not listed, including
     * AUTO and a null rewardType, leaves the base at 0. A random offset of 1 to 17 degrees keeps
     * the angle inside the slot, and the result is 360 minus the angle plus three full turns.
     */
    public float computeTargetAngle()
    {
        float startAngle = 0;

        if ("NONE".equals(rewardType))
        {
            switch(random.nextInt(3))
            {
                case 0:
                    startAngle = 0;
                    break;
                case 1:
                    startAngle = 144;
                    break;
                case 2:
                    startAngle = 324;
                    break;
            }
        }
        else if ("SKIN".equals(rewardType) || "EJECT_SKIN".equals(rewardType) || "HAT".equals(rewardType) || "PET".equals(rewardType) || "PARTICLE".equals(rewardType))
        {
            switch(random.nextInt(3))
            {
                case 0:
                    startAngle = 18;
                    break;
                case 1:
                    startAngle = 126;
                    break;
                case 2:
                    startAngle = 216;
                    break;
            }
        }
        else if ("XP_2X".equals(rewardType) || "XP_3X".equals(rewardType) || "XP_4X".equals(rewardType) || "XP_5X".equals(rewardType))
        {
            switch(rewardAmount)
            {
                case 1:
                    startAngle = 180;
                    break;
                case 2:
                    startAngle = 90;
                    break;
                case 3:
                    startAngle = 306;
                    break;
            }
        }
        else if ("AUTO".equals(rewardType))
        {
        }
        else if ("ULTRA".equals(rewardType))
        {
            switch(rewardAmount)
            {
                case 2:
                    startAngle = 54;
                    break;
                case 24:
                    startAngle = 270;
                    break;
            }
        }
        else if ("PLASMA".equals(rewardType))
        {
            switch(rewardAmount)
            {
                case 50:
                    startAngle = 288;
                    break;
                case 100:
                    startAngle = 162;
                    break;
                case 150:
                    startAngle = 252;
                    break;
                case 200:
                    startAngle = 36;
                    break;
                case 250:
                    startAngle = 234;
                    break;
                case 350:
                    startAngle = 108;
                    break;
                case 400:
                    startAngle = 198;
                    break;
                case 1000:
                    startAngle = 72;
                    break;
                case 1500:
                    startAngle = 342;
                    break;
            }
        }

        float angle = random.nextFloat() * 16.0F + 1.0F + startAngle;

        // Math.round(3.4999998F) is 3, giving 1080 degrees of extra turns. Example: PLASMA 100
        // with nextFloat 0.25 gives 162 + 4 + 1 = 167, so the target is 360 − 167 + 1080 = 1273
        // degrees, about 22.22 rad.
        float targetAngle = 360.0F - angle + Math.round(3.4999998F) * 360;

        return (float) Math.toRadians(targetAngle);
    }

    public void spinToAngle(float angle, Activity activity)
    {
        if (activity == null)
            return;

        // run() calls this from the spin thread, so the rotation is posted to the UI thread; with
        // no activity the request is dropped.
        activity.runOnUiThread(new RotateViewTask(this, angle));
    }

    @Override
    public void onClick(View view) 
    {        
        if (view == bSpin)
        {
            bSpin.setEnabled(false);
            rewardLayout.setVisibility(View.INVISIBLE);

            // The state and the new window are set together under the lock, so the spin thread
            // never sees state 2 paired with stale times.
            synchronized (this.spinLock) 
            {
                spinState = 2;
                spinStartTime = System.currentTimeMillis();
                spinEndTime = spinStartTime + 1500;
            }

        }

        if (view == bBuySpins)
            mainActivity.sendCommand((byte) 59, (byte) 0);

        if (view == bDone)
            mainActivity.onBackPressed();
    }

    /**
     * Reward kind compared as a string such as PLASMA or SKIN, both by computeTargetAngle and by
     * the end-of-spin sound choice.
     */
    public String rewardType = null;

    @Override
    public void run() 
    {        
        while (!stopRequested && !Thread.interrupted())
        {
            long now = System.currentTimeMillis();
            
            Activity activity = mainActivity;
            if (activity == null)
                break;
            
            synchronized(spinLock)
            {
                float tChange = 0;
                // Progress through the current phase, clamped to 0..1, and left at 0 when the end
                // is not after the start. Example: 750 ms into a 1500 ms window gives 0.5.
                if (spinEndTime > spinStartTime)
                    tChange = (now - spinStartTime) / (float) (spinEndTime - spinStartTime);
                tChange = tChange < 0 ? 0 : tChange;
                tChange = tChange > 1 ? 1 : tChange;

                // spinState is passed through x0_2.g before a branch is chosen; each branch sets
                // the next spinState itself.
                switch (androidx.fragment.app.x0_2.g(spinState))
                {
                    case 0:
                    {
                        final long f = now;
                        // This branch does not move the wheel; it only posts a WheelTickRunnable
                        // carrying the current time to the UI thread on each tick.
                        activity.runOnUiThread(new WheelTickRunnable(this, f));
                        break;
                    }
                    case 1:
                    {
                        // Speed-up: AngleInterpolator.multiplyAdd combines the phase fraction, a
                        // full turn, 0.02 and the current angle; the result is then wrapped back
                        // to at most 2π.
                        wheelAngle = AngleInterpolator.multiplyAdd(tChange, 6.2831855F, 0.02F, wheelAngle);
                        while (wheelAngle > 6.2831855F)
                            wheelAngle -= 6.2831855F;

                        spinToAngle(wheelAngle, activity);

                        if (now >= spinEndTime)
                        {
                            // After the 1.5 s speed-up, the steady phase gets a fresh 1.5 s
                            // window.
                            spinStartTime = now;
                            spinEndTime = spinStartTime + 1500;
                            spinState = 3;
                        }

                        break;
                    }
                    case 2:
                    {
                        // Steady speed is 0.12566371 rad (2π/50) per tick, so with 20 ms sleeps
                        // the wheel makes roughly one turn per second.
                        wheelAngle += 0.12566371F;
                        while (wheelAngle > 6.2831855F)
                            wheelAngle -= 6.2831855F;

                        spinToAngle(wheelAngle, activity);

                        if (now >= spinEndTime)
                        {
                            spinStartTime = now;
                            spinEndTime = spinStartTime + 1500;
                            spinState = 4;

                            // The real spin is requested only here, with Spin=true. The next
                            // branch keeps turning at the same speed and has no exit of its own.
                            AccountApi api = mainActivity.networkExecutors;
                            api.sendRequest("GetSpinInfo", AccountApi.singletonMap(Boolean.TRUE, "Spin"), false, new MultiCallback(this, 24));
                        }

                        break;
                    }
                    case 3:
                    {
                        wheelAngle += 0.12566371F;
                        while (wheelAngle > 6.2831855F)
                            wheelAngle -= 6.2831855F;

                        spinToAngle(wheelAngle, activity);

                        break;
                    }
                    case 4:
                    {
                        // Deceleration: t is capped at spinDuration, and the angle is v·t −
                        // v·t²/(2·spinDuration) + angleStep, so the speed falls linearly from
                        // startVelocity to zero. Example: v = 0.02 rad/ms over 3000 ms ends 60 −
                        // 30 = 30 rad past angleStep. This angle is not wrapped.
                        long t = now - spinStartTime;
                        if (t > spinDuration)
                            t = spinDuration;
                        wheelAngle = (-startVelocity / spinDuration * t * t / 2) + (startVelocity * t) + angleStep;
                        spinToAngle(wheelAngle, activity);

                        // The phase ends on spinEndTime rather than spinDuration. The times are
                        // reset to -1, and the queued sound depends on whether rewardType is NONE.
                        if (now >= spinEndTime)
                        {
                            spinStartTime = -1;
                            spinEndTime = -1;

                            activity.runOnUiThread(new ViewUpdater(1, this, true));

                            if ("NONE".equals(rewardType))
                                mainActivity.effects.enqueueSound(new CheckedTwoBytePacket(0, 0), 0, 0, 0, 0, 5, 1);
                            else
                                mainActivity.effects.enqueueSound(new IntPairInstruction(0, 1), 0, 0, 0, 0, 5, 1);

                            spinState = 1;
                        }

                        break;
                    }                                   
                }
            }            

            try
            {
                // The sleep sets the tick rate. An interrupt here only ends the sleep early, and
                // the loop then exits because onPause set stopRequested first.
                Thread.sleep(20);
            }
            catch (InterruptedException ie)
            {

            }
        }        
    }

    @Override
    public void onPause() 
    {
        super.onPause();
        // The flag is set before the interrupt, because an interrupt that lands during a sleep is
        // consumed by the exception and would not stop the loop on its own.
        stopRequested = true;
        spinThread.interrupt();
        spinThread = null;
    }
}
