/*
 * Shows the player's daily quest and the reset and randomize purchases. onResume blanks the views,
 * reads the local quest and completion flag from the game server's current game, and sends a
 * GetDailyQuestDetails request whose handler is given this fragment. showDailyQuest stores the
 * server's quest, completion flag, reset count, time remaining and prices, then either clears the
 * local state or redraws. refreshOnUiThread draws text only while the local and server quest and
 * completion agree, and shows purchase buttons only once that data has arrived. onResume registers
 * the fragment as the activity's defaultFrameState and onPause clears it.
 */
package app.ui2;

import androidx.core.content.ContextCompat;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.game.Difficulty;
import app.game.RecordType;
import app.listeners.QuestUpdateListener;
import app.ui.UiUtils;
import app.network2.DailyQuestJsonHandler;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

public class DailyQuestFragment extends AccountInfoFragment implements QuestUpdateListener
{
    public Button doneButton;
    public Button resetButton;
    public Button randomizeButton;
    public RelativeLayout resetLayout;
    public RelativeLayout randomizeLayout;
    public TextView refreshPriceText;
    public TextView randomizePriceText;
    public TextView descriptionText;
    public TextView statusText;
    
    public RecordType quest;
    /**
     * Both quest fields start as NONE; quest later holds the server's quest from showDailyQuest
     * and currentQuest the local one read in onResume.
     */
    public RecordType currentQuest = quest = RecordType.NONE;
    /**
     * pendingComplete is the server's completion flag and complete the local one;
     * refreshOnUiThread and showDailyQuest compare each pair.
     */
    public boolean pendingComplete = false;
    public boolean complete = false;
    /**
     * Stays true until showDailyQuest runs. Until then refresh fills in text but shows no buttons.
     */
    public boolean awaitingData = true;
    /**
     * showDailyQuest clears the local quest only when this is true; onResume sets it false.
     */
    public boolean viewReady = false;
    
    /**
     * These hold the values from the last showDailyQuest call. A button is enabled only when
     * timeRemaining is strictly greater than its cost, so 100 against a cost of 100 leaves it
     * disabled.
     */
    public int resetCount = 0;
    public long timeRemaining = 0L;
    public int resetCost = 0;
    public int randomizeCost = 0;
    /**
     * True when the game server's connectionState is PLAYING; while it is true, refreshOnUiThread
     * keeps both purchase buttons disabled.
     */
    public boolean isPremiumUser = false;

    @Override
    public final void onResume()
    {
        super.onResume();

        // The loading state is shown at once, so values from an earlier visit are not displayed
        // while the request is pending.
        this.resetViews();

        isPremiumUser = mainActivity.gameServer.connectionState == Difficulty.PLAYING;

        // These local values are what the server's answer is checked against.
        this.currentQuest = mainActivity.gameServer.currentGame.recordType;
        complete = mainActivity.gameServer.currentGame.recordEnabled;

        // Reset on each resume so the buttons stay hidden until the new response is stored.
        awaitingData = true;
        viewReady = false;
        // Registers this screen; onPause puts back EMPTY_STATE.
        mainActivity.defaultFrameState = this;

        mainActivity.networkExecutors.sendRequest("GetDailyQuestDetails", null, false, new DailyQuestJsonHandler(mainActivity.networkExecutors, this, 0));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // All three buttons share ResetClickListener, and the second argument tells them apart.
        doneButton.setOnClickListener(new ResetClickListener(this, 0));
        resetButton.setOnClickListener(new ResetClickListener(this, 1));
        randomizeButton.setOnClickListener(new ResetClickListener(this, 2));
    }

    @Override
    public final void onQuestUpdated()
    {
        // mainActivity is null once the fragment is detached, and then the update is dropped
        // instead of being posted to the UI thread.
        Activity activity = mainActivity;
        if (activity == null)
            return;
        activity.runOnUiThread(new androidx.activity.m_2(this, 18));
    }

    @Override
    public final void refreshOnUiThread(int isUpdate)
    {
        super.refreshOnUiThread(isUpdate);

        // Any mismatch keeps the loading state. Before any response, quest is still NONE, so the
        // views stay blank unless the local quest is also NONE and not complete.
        if (!currentQuest.equals(quest) || complete != pendingComplete)
        {
            this.resetViews();
            return;
        }

        descriptionText.setText(com.facebook.appevents.k_2.a(currentQuest, getResources()));
        // The status reads XP, a space and the quest's delay value, then a line saying complete or
        // incomplete; complete also turns it dark green, otherwise cyan.
        statusText.setText(new StringBuilder().append(getString(R.string.XP_)).append(" ").append(currentQuest.delay).append("\n")
                .append(getString(complete ? R.string.COMPLETE : R.string.INCOMPLETE)).toString());
        statusText.setTextColor(ContextCompat.getColor(mainActivity, complete ? R.color.DarkGreen : R.color.Cyan));

        // Text can be drawn before the response, but the purchase rows wait for showDailyQuest.
        if (awaitingData)
            return;

        // A completed quest offers only reset, and that row appears only when resetCount is above
        // zero; an open quest offers only randomize.
        if (complete) {
            resetLayout.setVisibility(resetCount > 0 ? View.VISIBLE : View.GONE);
            randomizeLayout.setVisibility(View.GONE);
            resetButton.setEnabled(!isPremiumUser && timeRemaining > resetCost);
            UiUtils.appendNumberToView(new StringBuilder(""), resetCost, refreshPriceText);
        }
        else
        {
            resetLayout.setVisibility(View.GONE);
            randomizeLayout.setVisibility(View.VISIBLE);
            randomizeButton.setEnabled(!isPremiumUser && timeRemaining > randomizeCost);
            UiUtils.appendNumberToView(new StringBuilder(""), randomizeCost, randomizePriceText);
        }
    }

    /**
     * Hides both purchase rows, disables their buttons and shows the loading text; it is used
     * whenever the quest state is unknown or inconsistent.
     */
    public final void resetViews()
    {
        resetLayout.setVisibility(View.GONE);
        randomizeLayout.setVisibility(View.GONE);
        randomizeButton.setEnabled(false);
        resetButton.setEnabled(false);
        descriptionText.setText(getString(R.string.Loading___));
        statusText.setText("");
    }

    public final void showDailyQuest(RecordType quest, boolean pendingComplete, int resetCount, long timeRemaining,
                           int resetCost, int randomizeCost)
    {
        // When detached, it returns without storing anything.
        if (mainActivity == null)
            return;

        this.awaitingData = false;
        this.resetCount = resetCount;
        this.timeRemaining = timeRemaining;
        this.resetCost = resetCost;
        this.randomizeCost = randomizeCost;
        this.quest = quest;
        this.pendingComplete = pendingComplete;

        // If the view is ready and the server's quest or completion differs from the local one,
        // the local state drops to NONE and not complete, the views blank and sendEnd is called.
        // Otherwise the screen is redrawn with the new values.
        if (viewReady && (!quest.equals(currentQuest) || pendingComplete != complete))
        {
            currentQuest = RecordType.NONE;
            complete = false;
            this.resetViews();
            mainActivity.gameServer.sendEnd();
        }
        else
            this.refreshOnUiThread(1);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_daily_quest, container, false);
        // bindViews runs on the inflated view before this class looks up its own widgets.
        this.bindViews(view);

        doneButton = (Button) view.findViewById(R.id.bDone);
        resetButton = (Button) view.findViewById(R.id.bReset);
        randomizeButton = (Button) view.findViewById(R.id.bRandomize);
        resetLayout = (RelativeLayout) view.findViewById(R.id.rlReset);
        randomizeLayout = (RelativeLayout) view.findViewById(R.id.rlRandomize);

        refreshPriceText = (TextView) view.findViewById(R.id.tvRefreshPrice);
        randomizePriceText = (TextView) view.findViewById(R.id.tvRandomizePrice);
        descriptionText = (TextView) view.findViewById(R.id.tvDQDescription);
        statusText = (TextView) view.findViewById(R.id.tvDQStatus);

        return view;
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        // Undoes the registration made in onResume.
        this.mainActivity.defaultFrameState = MainActivity.EMPTY_STATE;
    }

    public static final int DEFAULT_VALUE = 0;
}
