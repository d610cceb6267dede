/*
 * Drives the tournament screen. onCreateView looks up the views, onViewCreated attaches listeners
 * and the match list adapter, and onResume registers for game-server updates, requests tourney
 * info and starts a repeating one-second task. Server callbacks are posted to the UI thread as
 * RoundsUpdateTask and StatusUpdateTask, built from the values they receive. refreshViews renders
 * the held fields according to tourneyState.code and team mode. Paging, mode toggles and the
 * action button send requests through requestTourneyPage or combatRestart, and onPause undoes the
 * registration and stops the scheduler.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.game.GameSession;
import app.game.MathUtil;
import app.ui3.AppUtils;
import androidx.core.content.ContextCompat;
import app.network2.AccountApi;
import app.network2.ServerMessageHandler;
import net.ixvevel.Packet;
import protocol.PacketOutputStream;
import net.ixvevel.Transport;
import net.ixvevel.ViewTreeCaptureTask;
import software.torrozo.nebulous.R;
import app.game.ColorScheme;
import tourney.TourneyListener;
import app.ui.ItemListAdapter;
import app.ui.UiUtils;

public class TourneyFragment extends AccountInfoFragment implements View.OnClickListener, TourneyListener, CompoundButton.OnCheckedChangeListener {

    public static final int DEFAULT_INDEX = 0;

    public RelativeLayout loadingLayout;
    public Button doneButton;
    public Button prizesCurrentButton;
    public Button prizesNextButton;
    public Button actionButton;
    public Button enterMatchButton;
    public ImageButton prevButton;
    public ImageButton nextButton;
    public TextView statusView;
    public TextView prizePoolView;
    public TextView priceView;
    public TextView countView;
    public TextView roundView;
    public TextView descriptionView;
    public CheckBox mayhemBox;
    public CheckBox teamsBox;
    public ItemListAdapter matchAdapter;
    public ListView matchList;
    /**
     * Guards replacing scheduler in onResume and clearing it in stopScheduler, so the two do not
     * interleave.
     */
    public final Object lock = new Object();
    public ScheduledExecutorService scheduler;
    /**
     * Read as Integer prize amounts per placement, with index 0 as first place. buildPrizePoolText
     * sums a list, and buildPlacementText lists up to eight entries.
     */
    public List currentPrizes = new ArrayList<>();
    public List nextPrizes = new ArrayList<>();
    /**
     * Its code picks the status text, the colors and what the action button does. Code 0 shows the
     * Loading text.
     */
    public ColorScheme tourneyState = ColorScheme.NONE;
    /**
     * -1 shows Tournament, and 1, 2 and 3 show Finals, Semi Finals and Quarter Finals. Any other
     * value shows Round Of 2^roundIndex, so 4 gives 16.
     */
    public int roundIndex = -1;
    /**
     * A negative value suppresses the Starts In line in countView.
     */
    public int startsInSeconds = -1;
    /**
     * Costs start at -1. While plasmaCost is negative, priceView shows "---", and currentCost
     * picks teamPlasmaCost instead in team mode.
     */
    public int plasmaCost = -1;
    public int minPlayers = 0;
    public int teamPlasmaCost = -1;
    public int minTeams = 0;
    public int registrants = 0;
    /**
     * Zero-based page of matches. Each page asks for 10 matches starting at matchPage * 10.
     */
    public int matchPage = 0;

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The checkboxes are set before their listeners are attached, so these initial setChecked
        // calls do not reach onCheckedChanged or send page requests.
        mayhemBox.setChecked(mainActivity.playerSettings.mayhem);
        teamsBox.setChecked(mainActivity.teamMode);
        doneButton.setOnClickListener(this);
        prizesNextButton.setOnClickListener(this);
        prizesCurrentButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        enterMatchButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        mayhemBox.setOnCheckedChangeListener(this);
        teamsBox.setOnCheckedChangeListener(this);

        matchAdapter = new ItemListAdapter(mainActivity, 12, false);
        matchList.setAdapter(matchAdapter);
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (mainActivity == null)
            return;

        // A mayhem toggle only re-requests the page. A teams toggle refreshes first, because the
        // description, cost, minimum count and colors all depend on teamMode.
        if (buttonView == mayhemBox) {
            mainActivity.playerSettings.mayhem = isChecked;

            requestTourneyPage(false);
        }

        if (buttonView == teamsBox) {
            mainActivity.teamMode = isChecked;

            refreshViews();
            requestTourneyPage(false);
        }
    }

    @Override
    public final void onClick(View v) {
        // Views are matched by identity against the bound fields, and clicks on any other view are
        // ignored.
        if (v == doneButton) {
            mainActivity.onBackPressed();
        } else if (v == prizesNextButton) {
            // The title of the dialog is the summed pool, and the message lists the amount for
            // each place.
            AppUtils.showDialog(mainActivity, buildPrizePoolText(nextPrizes), buildPlacementText(nextPrizes), getString(R.string.OK), null);
        } else if (v == prizesCurrentButton) {
            AppUtils.showDialog(mainActivity, buildPrizePoolText(currentPrizes), buildPlacementText(currentPrizes), getString(R.string.OK), null);
        } else if (v == enterMatchButton) {
            mainActivity.gameServer.combatRestart((byte) 3, mainActivity.playerSettings.mayhem, mainActivity.teamMode, -1);
        } else if (v == actionButton) {
            // Code 1 (Not Registered) opens a registration dialog. Codes 2, 4 and 5 send
            // combatRestart with 2 instead, and codes 0 and 3 do nothing here.
            if (tourneyState.code == 1) {
                if (mainActivity.teamMode) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mainActivity);
                    alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                    // Purchase is offered when the balance covers the cost or the cost is zero or
                    // below. For example, 50 plasma against a cost of 100 shows Not enough plasma
                    // with a GET_PLASMA button.
                    boolean purchase = mainActivity.accountPlasma.get() >= currentCost() || currentCost() <= 0;

                    alertDialogBuilder.setTitle(getString(purchase ? R.string.Confirm_Purchase : R.string.Not_enough_plasma_));
                    alertDialogBuilder.setMessage(getString(R.string.Register) + "\n" + getString(R.string.Cost_) + " " + currentCost() + " " + getString(R.string.Plasma));
                    if (purchase) {
                        // Team registration offers three partner choices as
                        // ServerActionDialogListener modes 0 to 2, and the short-of-plasma case
                        // uses mode 3. Solo registration uses modes 4 and 5.
                        alertDialogBuilder.setPositiveButton(getString(R.string.Select_Friend), new ServerActionDialogListener(this, 0));
                        alertDialogBuilder.setNeutralButton(getString(R.string.Free_Agent), new ServerActionDialogListener(this, 1));
                        alertDialogBuilder.setNegativeButton(getString(R.string.Select_Clan_Member), new ServerActionDialogListener(this, 2));
                    } else {
                        alertDialogBuilder.setPositiveButton(getString(R.string.GET_PLASMA), new ServerActionDialogListener(this, 3));
                        alertDialogBuilder.setNegativeButton(getString(R.string.CANCEL), null);
                    }
                    alertDialogBuilder.show();
                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mainActivity);
                    alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                    boolean purchase = mainActivity.accountPlasma.get() >= currentCost() || currentCost() <= 0;

                    alertDialogBuilder.setTitle(getString(purchase ? R.string.Confirm_Purchase : R.string.Not_enough_plasma_));
                    alertDialogBuilder.setMessage(getString(R.string.Register) + "\n" + getString(R.string.Cost_) + " " + currentCost() + " " + getString(R.string.Plasma));
                    if (purchase) {
                        alertDialogBuilder.setPositiveButton(getString(R.string.PURCHASE), new ServerActionDialogListener(this, 4));
                    } else {
                        alertDialogBuilder.setPositiveButton(getString(R.string.GET_PLASMA), new ServerActionDialogListener(this, 5));
                    }
                    alertDialogBuilder.setNegativeButton(getString(R.string.CANCEL), null);
                    alertDialogBuilder.show();
                }
            } else if (tourneyState.code == 2
                    || tourneyState.code == 4
                    || tourneyState.code == 5) {
                mainActivity.gameServer.combatRestart((byte) 2, mainActivity.playerSettings.mayhem, mainActivity.teamMode, -1);
            }
        } else if (v == prevButton) {
            // Prev stops at page 0 but still re-requests that page. Next has no upper bound here.
            if (matchPage > 0)
                matchPage--;

            requestTourneyPage(false);
        } else if (v == nextButton) {
            matchPage++;
            requestTourneyPage(false);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tourney, container, false);

        bindViews(view);

        matchList = view.findViewById(R.id.lvMatches);
        statusView = view.findViewById(R.id.tvStatus);
        prizePoolView = view.findViewById(R.id.tvPrizePool);
        priceView = view.findViewById(R.id.tvPrice);
        countView = view.findViewById(R.id.tvCount);
        roundView = view.findViewById(R.id.tvRound);
        descriptionView = view.findViewById(R.id.tvDescription);
        mayhemBox = view.findViewById(R.id.cbMayhem);
        teamsBox = view.findViewById(R.id.cbTeams);
        loadingLayout = view.findViewById(R.id.bgLoading);
        doneButton = view.findViewById(R.id.bDone);
        prizesCurrentButton = view.findViewById(R.id.bPrizesCurrent);
        prizesNextButton = view.findViewById(R.id.bPrizesNext);
        actionButton = view.findViewById(R.id.bAction);
        enterMatchButton = view.findViewById(R.id.bEnterMyMatch);
        prevButton = view.findViewById(R.id.ibPrev);
        nextButton = view.findViewById(R.id.ibNext);
        // All view fields must be assigned here, because onViewCreated dereferences them right
        // after.
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Renders whatever fields are held before any reply arrives. On first display code 0 shows
        // Loading.
        refreshViews();

        // While registered, this fragment receives onResultsUpdate and onStatusUpdated. onPause
        // removes it.
        mainActivity.gameServer.variantListeners.add(this);
        AccountApi accountApi = mainActivity.networkExecutors;
        // The reply is routed through ServerMessageHandler to a MultiCallback on this fragment
        // with code 11.
        accountApi.sendRequest("GetTourneyInfo", null, false, new ServerMessageHandler(accountApi, new MultiCallback(this, 11), 6));

        // Any earlier scheduler is shut down before a new single-thread one starts. The task first
        // runs after 1 second, then 1 second after each run ends (fixed delay).
        synchronized (lock) {
            stopScheduler();
            scheduler = Executors.newSingleThreadScheduledExecutor();
            scheduler.scheduleWithFixedDelay(new ViewTreeCaptureTask(this, 6), 1, 1, TimeUnit.SECONDS);
        }
    }

    @Override
    public final void onResultsUpdate(ArrayList leaderboardA, ColorScheme gameMode, int myPositionA, int myPositionB, ArrayList leaderboardB, int positionCount, ArrayList prizes) {
        if (mainActivity == null) return;

        // Views may only be touched on the UI thread, so the values are handed to a posted task.
        // With no activity attached, the update is dropped.
        mainActivity.runOnUiThread(new RoundsUpdateTask(this, leaderboardA, gameMode, myPositionB, myPositionA, positionCount, prizes, leaderboardB));
    }

    @Override
    public final void onStatusUpdated(ColorScheme variantID, int startsInSeconds, boolean canRegister, boolean isRegistered) {
        if (mainActivity == null) return;

        mainActivity.runOnUiThread(new StatusUpdateTask(this, canRegister, isRegistered, variantID, startsInSeconds));
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Mirrors onResume. After this no server updates reach this fragment, and by the default
        // executor policy no further periodic runs occur.
        mainActivity.gameServer.variantListeners.remove(this);

        stopScheduler();
    }


    /**
     * Sums every entry and formats the total with locale grouping. For example, [500, 300, 200] in
     * an English locale gives "1,000", and an empty list gives 0.
     */
    public final String buildPrizePoolText(List prizes) {
        int totalPrize = 0;
        for (int value : (List<Integer>) prizes)
            totalPrize += value;

        return getString(R.string.Prize_Pool) + " " + NumberFormat.getNumberInstance(Locale.getDefault()).format(totalPrize) + " " + getString(R.string.Plasma);
    }

    /**
     * Groups entries as Finals (places 1–2), Semi Finals (3–4) and Quarter Finals (5–8). Entries
     * past eight are not shown, and an empty list yields only the ERROR string.
     */
    public final String buildPlacementText(List prizes) {
        String result;
        if (!prizes.isEmpty())
            result = getString(R.string.Finals) + "\n1. " + formatPrize(0, prizes) + " " + getString(R.string.Plasma);
        else
            result = getString(R.string.ERROR);

        if (prizes.size() > 1)
            result += "\n2. " + formatPrize(1, prizes) + " " + getString(R.string.Plasma);

        if (prizes.size() > 2)
            result += "\n\n" + getString(R.string.Semi_Finals) + "\n3. " + formatPrize(2, prizes) + " " + getString(R.string.Plasma);

        if (prizes.size() > 3)
            result += "\n4. " + formatPrize(3, prizes) + " " + getString(R.string.Plasma);

        if (prizes.size() > 4)
            result += "\n\n" + getString(R.string.Quarter_Finals) + "\n5. " + formatPrize(4, prizes) + " " + getString(R.string.Plasma);

        if (prizes.size() > 5)
            result += "\n6. " + formatPrize(5, prizes) + " " + getString(R.string.Plasma);

        if (prizes.size() > 6)
            result += "\n7. " + formatPrize(6, prizes) + " " + getString(R.string.Plasma);

        if (prizes.size() > 7)
            result += "\n8. " + formatPrize(7, prizes) + " " + getString(R.string.Plasma);

        return result;
    }

    public final void refreshViews() {
        try {
            // The description takes the minimum team or player count as a format argument. If
            // formatting throws, the unformatted string is shown instead.
            descriptionView.setText(String.format(getString((mainActivity.teamMode ? R.string.TeamTourneyDescription : R.string.TourneyDescription)), (mainActivity.teamMode ? minTeams : minPlayers)));
        } catch (Exception e) {
            descriptionView.setText(getString((mainActivity.teamMode ? R.string.TeamTourneyDescription : R.string.TourneyDescription)));
        }

        Resources resources = getResources();
        String statusText;
        // Codes 0 to 5 map to status strings, and any other code shows the literal "NULL".
        switch (tourneyState.code) {
            case 0:
                statusText = resources.getString(R.string.Loading___);
                break;
            case 1:
                statusText = resources.getString(R.string.Not_Registered);
                break;
            case 2:
                statusText = resources.getString(R.string.Registered);
                break;
            case 3:
                statusText = resources.getString(R.string.Competing);
                break;
            case 4:
                statusText = resources.getString(R.string.Forming);
                break;
            case 5:
                statusText = resources.getString(R.string.Starting___);
                break;
            default:
                statusText = "NULL";
                break;
        }
        statusView.setText(statusText);
        // Codes 2 and 5 share green styling, and code 4 differs from them only in its orange
        // color. Code 3 (Competing) disables all three controls, and the default branch covers
        // code 0 and unknown codes.
        switch (tourneyState.code) {
            default:
                statusView.setTextColor(ContextCompat.getColor(mainActivity, R.color.text_white));
                priceView.setVisibility(View.GONE);
                actionButton.setText(getString(R.string.Register));
                actionButton.setEnabled(false);
                mayhemBox.setEnabled(true);
                teamsBox.setEnabled(true);
                break;

            case 1:
                statusView.setTextColor(ContextCompat.getColor(mainActivity, R.color.Red));
                priceView.setVisibility(View.VISIBLE);
                actionButton.setText(getString(R.string.Register));
                // Enabled only when the cost is non-negative and the balance covers it. While the
                // cost is still -1, Register stays disabled.
                actionButton.setEnabled(mainActivity.accountPlasma.get() >= currentCost() && currentCost() >= 0);
                mayhemBox.setEnabled(true);
                teamsBox.setEnabled(true);
                break;

            case 2:
            case 5:
                statusView.setTextColor(ContextCompat.getColor(mainActivity, R.color.LimeGreen));
                priceView.setVisibility(View.GONE);
                actionButton.setText(getString(R.string.Unregister));
                actionButton.setEnabled(true);
                mayhemBox.setEnabled(false);
                teamsBox.setEnabled(false);
                break;

            case 4:
                statusView.setTextColor(ContextCompat.getColor(mainActivity, R.color.Orange));
                priceView.setVisibility(View.GONE);
                actionButton.setText(getString(R.string.Unregister));
                actionButton.setEnabled(true);
                mayhemBox.setEnabled(false);
                teamsBox.setEnabled(false);
                break;

            case 3:
                statusView.setTextColor(ContextCompat.getColor(mainActivity, R.color.Yellow));
                priceView.setVisibility(View.GONE);
                actionButton.setText(getString(R.string.Register));
                actionButton.setEnabled(false);
                mayhemBox.setEnabled(false);
                teamsBox.setEnabled(false);
                break;
        }

        // Compares against the ColorScheme.REGISTERING instance itself rather than a code.
        enterMatchButton.setEnabled(tourneyState == ColorScheme.REGISTERING);
        prevButton.setEnabled(matchPage > 0);

        // The pool label is built from nextPrizes, not currentPrizes.
        int totalPrize = 0;
        for (int value : (List<Integer>) nextPrizes)
            totalPrize += value;

        prizePoolView.setText(getString(R.string.Prize_Pool) + " " + NumberFormat.getNumberInstance(Locale.getDefault()).format(totalPrize) + " " + getString(R.string.Plasma));
        priceView.setText(plasmaCost >= 0 ? NumberFormat.getNumberInstance(Locale.getDefault()).format(currentCost()) : "---");

        String primaryText = (startsInSeconds >= 0 ? (getString(R.string.Starts_In) + " " + startsInSeconds + "  " + getString(R.string.Seconds) + "\n") : "");
        primaryText += getString(R.string.Registrants) + " " + NumberFormat.getNumberInstance(Locale.getDefault()).format(registrants);
        countView.setText(primaryText);
        // Green once registrants reach the minimum for the current mode, red below it. For
        // example, 7 registrants with minPlayers 8 shows red.
        countView.setTextColor(ContextCompat.getColor(mainActivity, (registrants >= (mainActivity.teamMode ? minTeams : minPlayers) ? R.color.LimeGreen: R.color.Red)));

        switch (roundIndex) {
            case -1:
                roundView.setText(getString(R.string.Tournament));
                break;
            case 1:
                roundView.setText(getString(R.string.Finals));
                break;
            case 2:
                roundView.setText(getString(R.string.Semi_Finals));
                break;
            case 3:
                roundView.setText(getString(R.string.Quarter_Finals));
                break;
            default:
                // For example, roundIndex 4 gives "Round Of 16" and 5 gives "Round Of 32".
                UiUtils.appendNumberToView(new StringBuilder().append(getString(R.string.Round_Of)).append(" "), (int) MathUtil.safePow(2.0F, roundIndex), roundView);
                break;
        }

        refreshOnUiThread(1);
    }

    /**
     * Returns -1 until the matching cost has been set.
     */
    public final int currentCost() {
        return mainActivity.teamMode ? teamPlasmaCost : plasmaCost;
    }

    /**
     * Does nothing when no scheduler exists. onResume calls it while already holding lock, which
     * Java monitors allow because they are reentrant.
     */
    public final void stopScheduler() {
        synchronized (lock) {
            if (scheduler != null) {
                scheduler.shutdown();
                scheduler = null;
            }
        }
    }

    public final String formatPrize(int index, List prizes) {
        // Team prizes are shown as two halves using integer division. For example, 301 gives "150
        // + 150", and a single prize shows the full amount.
        if (mainActivity.teamMode)
            return NumberFormat.getNumberInstance(Locale.getDefault()).format((Integer) prizes.get(index) / 2) + " + " + NumberFormat.getNumberInstance(Locale.getDefault()).format((Integer) prizes.get(index) / 2);
        else
            return NumberFormat.getNumberInstance(Locale.getDefault()).format(prizes.get(index));
    }

    /**
     * friendly false marks a user-driven request: it resets the idle timer and shows the loading
     * overlay. Both kinds update the prev button and send the packet.
     */
    public final void requestTourneyPage(boolean friendly) {
        prevButton.setEnabled(matchPage > 0);

        if (!friendly) {
            mainActivity.gameServer.resetIdleTimer();
            loadingLayout.setVisibility(View.VISIBLE);
        }

        GameSession session = mainActivity.gameServer;
        // For example, matchPage 2 asks for 10 matches starting at offset 20.
        int start = matchPage * 10;
        boolean mayhem = mainActivity.playerSettings.mayhem;
        boolean teams = mainActivity.teamMode;
        // The packet is built and sent while holding the session's monitor.
        synchronized (session) {
            PacketOutputStream writer = new PacketOutputStream();
            Transport transport = session.transport;
            int clientId = transport.getLatency();
            int token = session.transport.getClientId();
            byte[] data;
            try {
                // packet type 84: request a page of tourney matches
                Packet.writeHeader((byte) 84, clientId, writer);
                // The header is followed by the start offset as a short, page size 10, the mayhem
                // and teams flags, and the int from getClientId. The start offset is cast to
                // short, so offsets above 32767 wrap.
                writer.writeShort((short) start);
                writer.writeByte((byte) 10);
                writer.writeBoolean(mayhem);
                writer.writeBoolean(teams);
                writer.writeInt(token);
                data = writer.buffer.toByteArray();
            } catch (Exception e) {
                data = null;
            }
            transport.send(data);
        }
    }
}
