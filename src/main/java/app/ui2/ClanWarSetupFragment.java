/*
 * Shows a clan war setup screen whose spinners and checkboxes are filled from, and linked to, the
 * activity's player settings. onCreateView inflates the layout and stores every widget in a field,
 * and onViewCreated then reads those fields, so it must run second, as the fragment lifecycle
 * ensures. The start button sends a game settings packet through the game session's transport
 * while holding the session's lock. Repeat presses within one second are turned into a status
 * notice instead. Both buttons then leave the screen.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.game.Difficulty;
import app.game.GameListener;
import app.game.GameSession;
import app.game.model.Tier;
import app.network2.PlayerSettings;
import protocol.PacketOutputStream;
import protocol.GameSettingsPacket;
import net.ixvevel.Transport;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

public class ClanWarSetupFragment extends BaseFragment2 implements View.OnClickListener
{
    public Spinner gameModesSpinner, gameSizeSpinner;
    public Button startButton, cancelButton;
    public CheckBox mayhemCheckBox, hiddenCheckBox;
    public static final int DEFAULT_INDEX = 0;

    public ClanWarSetupFragment()
    {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clan_war_setup, container, false);

        // Each field is read later by onViewCreated or onClick, so every lookup has to succeed
        // here.
        gameModesSpinner = view.findViewById(R.id.sGameModes);
        gameSizeSpinner = view.findViewById(R.id.sGameSize);
        cancelButton = view.findViewById(R.id.bCancel);
        startButton = view.findViewById(R.id.bStart);

        mayhemCheckBox = view.findViewById(R.id.cbMayhem);
        this.hiddenCheckBox = view.findViewById(R.id.cbHidden);

        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Copies the entries already held by the spinner's adapter, in order, so positions still
        // match once they are shown with the spinner_item row layout; an entry that is not a
        // CharSequence makes the cast throw.
        List<CharSequence> gameModeNames = new ArrayList<>();
        for (int i = 0; i < gameModesSpinner.getAdapter().getCount(); i++)
            gameModeNames.add((CharSequence) gameModesSpinner.getAdapter().getItem(i));

        gameModesSpinner.setAdapter(new ArrayAdapter<>(mainActivity, R.layout.spinner_item, gameModeNames));
        // Maps the stored mode id to a spinner position: id 1 gives 1, 5 gives 2, 10 gives 3, and
        // any other id, 0 included, gives 0; for example cwMode.id 5 selects the third entry.
        switch (mainActivity.playerSettings.cwMode.id)
        {
            default:
                gameModesSpinner.setSelection(0);
                break;
            case 1:
                gameModesSpinner.setSelection(1);
                break;
            case 5:
                gameModesSpinner.setSelection(2);
                break;
            case 10:
                gameModesSpinner.setSelection(3);
                break;
        }
        // The same listener class serves both spinners; the index, 0 here and 1 for size, tells
        // them apart.
        gameModesSpinner.setOnItemSelectedListener(new SpinnerSizeListener(this, 0));

        // The size ids map in reverse order: 3 gives 0, 0 gives 1, 1 gives 2 and 2 gives 3. There
        // is no default case, so any other id keeps the selection the layout started with.
        switch (mainActivity.playerSettings.cwSize.id)
        {
            case 2:
                gameSizeSpinner.setSelection(3);
                break;
            case 1:
                gameSizeSpinner.setSelection(2);
                break;
            case 0:
                gameSizeSpinner.setSelection(1);
                break;
            case 3:
                gameSizeSpinner.setSelection(0);
                break;
        }

        gameSizeSpinner.setOnItemSelectedListener(new SpinnerSizeListener(this, 1));

        mayhemCheckBox.setChecked(mainActivity.playerSettings.mayhem);
        // setChecked runs before the listener is attached, so filling the box from settings does
        // not call the listener.
        mayhemCheckBox.setOnCheckedChangeListener(new SettingToggleListener(this, 2));

        startButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v)
    {
        if (v == startButton)
        {
            GameSession gs = mainActivity.gameServer;
            PlayerSettings settings = mainActivity.playerSettings;
            boolean hidden = hiddenCheckBox.isChecked();
            // The session's timing and flag fields are read and changed as one group under its
            // monitor, so other code that locks the same object never sees half an update.
            synchronized (gs)
            {
                gs.resetIdleTimer();
                long now = gs.nowMillis;
                // a start request within one second of the previous one is not sent; listeners are notified instead
                if (now - gs.lastActionTime < 1000L)
                {
                    // Every listener is cast to MainActivity, so a listener of any other type
                    // throws ClassCastException here.
                    Iterator iterator = gs.uiListeners.iterator();
                    while (iterator.hasNext())
                        ((MainActivity) (GameListener) iterator.next()).showStatus((byte) 14, -1, 0L);
                }
                else
                {
                    // Storing the time only on a sent request starts the window: with
                    // lastActionTime 10000, a press at 10500 gives 500 and is refused, while one
                    // at 11000 gives 1000 and is sent.
                    gs.lastActionTime = now;
                    gs.nextAllowedTime = 0L;
                    // True only when the connection state is SPECTATING.
                    gs.joinedFromGame = gs.connectionState == Difficulty.SPECTATING;
                    gs.pendingFlag = false;
                    PacketOutputStream packet = new PacketOutputStream();
                    Transport transport = gs.transport;
                    // The tier is always level 4. Mode, size and mayhem come from settings,
                    // and hidden comes from the checkbox.
                    transport.send(GameSettingsPacket.encode(packet, transport.getLatency(), Tier.TIERS[4], settings.cwMode, settings.cwSize, -1, settings.mayhem, hidden, -1, gs.transport.getClientId()));
                }
            }
            // Runs after both branches, so a refused press also closes the screen.
            mainActivity.onBackPressed();
        }

        if (v == cancelButton)
            mainActivity.onBackPressed();
    }
}
