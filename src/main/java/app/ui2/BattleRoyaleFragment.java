/*
 * Shows the battle royale screen: registration status, registrant count, prize and a match list,
 * with buttons to go back, register or unregister, and enter a match. While resumed, the fragment
 * is in the game server's modeListeners and runs a one-thread scheduler that runs a
 * ViewTreeCaptureTask built with this fragment; onPause undoes both. Views are found in
 * onCreateView and wired in onViewCreated, and updateView repaints them from registrantCount,
 * prizeAmount and registrationState. Clicks only send royale actions to the game server.
 */
package app.ui2;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.ui3.UiHelper;
import androidx.core.content.ContextCompat;
import net.ixvevel.ViewTreeCaptureTask;
import app.game.AlertKind;
import software.torrozo.nebulous.R;
import app.ui.ItemListAdapter;

public class BattleRoyaleFragment extends AccountInfoFragment implements View.OnClickListener
{
    public static final int DEFAULT_REGISTRANTS = 0;

    public ItemListAdapter matchAdapter;

    public Button doneButton;
    public Button actionButton;
    public Button enterMatchButton;
    public TextView countText;
    public TextView prizeText;
    public TextView statusText;
    public ListView matchList;
    public RelativeLayout loadingLayout;

    /**
     * Every read and write of refreshExecutor in this class happens while holding this lock, so
     * starting and stopping the scheduler cannot interleave.
     */
    public final Object refreshLock = new Object();
    public ScheduledExecutorService refreshExecutor;

    public int registrantCount = DEFAULT_REGISTRANTS;
    /**
     * A negative value means the prize is not known yet, and updateView then shows "---" instead
     * of a formatted amount.
     */
    public int prizeAmount = -1;

    /**
     * Its code picks the status text, the colour and the action button state in updateView, and
     * the request that the action button sends in onClick.
     */
    public AlertKind registrationState = AlertKind.DEFAULT;

    @Override
    public final void onResume()
    {
        super.onResume();

        updateView();

        // Paired with the removal in onPause, so the fragment is only a listener while resumed.
        mainActivity.gameServer.modeListeners.add(this);

        synchronized (refreshLock)
        {
            // Shuts down any scheduler left from an earlier resume before a new one is made, so at
            // most one runs. Calling stopRefresh while already holding refreshLock works because
            // Java monitors are reentrant.
            stopRefresh();
            refreshExecutor = Executors.newSingleThreadScheduledExecutor();
            // The first run comes one second after resume, and each later run one second after the
            // previous run finishes, because scheduleWithFixedDelay measures the delay from the
            // end of a run.
            refreshExecutor.scheduleWithFixedDelay(new ViewTreeCaptureTask(this, 1), 1, 1, TimeUnit.SECONDS);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The buttons exist by now because onCreateView assigned them before onViewCreated is
        // called.
        doneButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        enterMatchButton.setOnClickListener(this);

        matchAdapter = new ItemListAdapter(mainActivity, 1, false);
        matchList.setAdapter(matchAdapter);
    }

    public final void stopRefresh()
    {
        synchronized (refreshLock)
        {
            if (refreshExecutor != null)
            {
                // shutdown lets a run that has already started finish but starts no more. Clearing
                // the field makes a second stopRefresh do nothing.
                refreshExecutor.shutdown();
                refreshExecutor = null;
            }
        }
    }

    public final void updateView()
    {
        // For example, prizeAmount 5000 is formatted with the locale's digit grouping, such as
        // 5,000 in an English locale, and inserted into the winner string.
        prizeText.setText(prizeAmount < 0 ? "---" : getString(R.string.The_winner_will_receive_x_plasma_, NumberFormat.getNumberInstance().format(prizeAmount)));
        // The count is shown against a fixed 16; for example, 7 registrants gives the Registrants
        // label followed by 7/16.
        countText.setText(getString(R.string.Registrants) + " " + NumberFormat.getNumberInstance(Locale.getDefault()).format(registrantCount) + "/16");

        Resources resources = getResources();
        UUID appId = UiHelper.appId;
        String status;
        // Codes 0 to 3 map to Loading, Not Registered, Registered and Competing, and any other
        // code shows the literal text NULL.
        switch (registrationState.code)
        {
            case 0:
                status = resources.getString(R.string.Loading___);
                break;
            case 1:
                status = resources.getString(R.string.Not_Registered);
                break;
            case 2:
                status = resources.getString(R.string.Registered);
                break;
            case 3:
                status = resources.getString(R.string.Competing);
                break;
            default:
                status = "NULL";
        }
        statusText.setText(status);

        // Only codes 1 and 2 leave the action button enabled, as Register and Unregister. Code 3,
        // code 0 and unknown codes show Register but disabled, which matches the codes that
        // onClick acts on.
        switch (registrationState.code)
        {
            case 2:
                statusText.setTextColor(ContextCompat.getColor(mainActivity, R.color.LimeGreen));
                actionButton.setText(getString(R.string.Unregister));
                actionButton.setEnabled(true);
                break;
            case 3:
                statusText.setTextColor(ContextCompat.getColor(mainActivity, R.color.Yellow));
                actionButton.setText(getString(R.string.Register));
                actionButton.setEnabled(false);
                break;
            case 1:
                statusText.setTextColor(ContextCompat.getColor(mainActivity, R.color.Red));
                actionButton.setText(getString(R.string.Register));
                actionButton.setEnabled(true);
                break;
            default:
                statusText.setTextColor(ContextCompat.getColor(mainActivity, R.color.text_white));
                actionButton.setText(getString(R.string.Register));
                actionButton.setEnabled(false);
        }

        // Compares the enum constant itself rather than its code.
        enterMatchButton.setEnabled(registrationState == AlertKind.COMPETING);

        refreshOnUiThread(1);
    }

    @Override
    public final void onPause()
    {
        super.onPause();

        mainActivity.gameServer.modeListeners.remove(this);
        stopRefresh();
    }

    @Override
    public final void onClick(View v)
    {
        // The three checks are separate ifs, and each one compares against a different button.
        if (v == doneButton)
            mainActivity.onBackPressed();

        if (v == enterMatchButton)
            mainActivity.gameServer.sendRoyaleAction(AlertKind.ENTER_MATCH);

        if (v == actionButton)
        {
            // Code 1 is not registered, code 2 is registered
            switch (registrationState.code)
            {
                case 1:
                    mainActivity.gameServer.sendRoyaleAction(AlertKind.REGISTER);
                    break;
                case 2:
                    mainActivity.gameServer.sendRoyaleAction(AlertKind.UNREGISTER);
                    break;
                // Other codes send nothing; updateView already disables the button for them.
                default:
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_battle_royale, container, false);

        // The inherited bindViews runs first, and then this fragment's own views are looked up
        // from the same inflated layout.
        bindViews(view);

        matchList = (ListView)view.findViewById(R.id.lvMatches);
        statusText = (TextView)view.findViewById(R.id.tvStatus);
        prizeText = (TextView)view.findViewById(R.id.tvPrize);
        countText = (TextView)view.findViewById(R.id.tvCount);
        loadingLayout = (RelativeLayout)view.findViewById(R.id.bgLoading);

        doneButton = (Button)view.findViewById(R.id.bDone);
        actionButton = (Button)view.findViewById(R.id.bAction);
        enterMatchButton = (Button)view.findViewById(R.id.bEnterMyMatch);

        return view;
    }
}
