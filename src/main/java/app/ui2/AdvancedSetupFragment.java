/*
 * Shows an advanced game setup screen whose spinners and check boxes edit
 * mainActivity.playerSettings and a few flags on mainActivity. onCreateView binds the views.
 * onViewCreated fills each spinner's adapter and attaches listeners, then calls loadSettings,
 * which selects positions from the current settings and calls refreshSpinners. refreshSpinners
 * rebuilds the player count lists within limits derived from game size and mode. The arena
 * practice check box goes through setArenaPracticeMode, which locks most spinners and forces mode,
 * size and player counts. OK copies the check box states onto mainActivity before going back, and
 * the load and save buttons open lists of presets.
 */
package app.ui2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import java.util.ArrayList;

import app.game.GameLoop;
import app.game.GameMode;
import app.ui.ItemListAdapter;
import app.ui.MayhemPuAdapter;
import app.network2.PlayerSettings;
import software.torrozo.nebulous.R;

public class AdvancedSetupFragment extends BaseFragment2 implements View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener
{
   /**
    * Used both as the game size spinner position and as the stored gameSize in the 1v1 arena
    * cases, so the two stay equal.
    */
   public static final int DEFAULT_VALUE = 0;
   public GridView mayhemPowerUpsGrid;
   public CheckBox mayhemCheckBox;
   public ScrollView scrollView;
   public Spinner gameModesSpinner;
   public Spinner difficultySpinner;
   public Spinner gameSizeSpinner;
   public Spinner maxPlayerCountSpinner;
   public Spinner minPlayerCountSpinner;
   public Spinner durationSpinner;
   public Spinner saveSpinner;
   public Spinner loadSpinner;
   public Spinner splitPreferenceSpinner;
   public Spinner wallsSpinner;
   public CheckBox allowClickCheckBox;
   public CheckBox allowMassBoostCheckBox;
   public CheckBox allowRecombineCheckBox;
   public CheckBox rainbowHolesCheckBox;
   public CheckBox arenaPracticeCheckBox;
   public Button cancelButton;
   public Button okButton;
   public Button loadButton;
   public Button saveButton;
   public LinearLayout durationLayout;
   public ItemListAdapter gameModeAdapter;
   public MayhemPuAdapter mayhemAdapter;
   public Spinner arenaModeSpinner;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      // Every view field is looked up here, so onViewCreated and all later methods depend on this
      // having run first.
      View v = inflater.inflate(R.layout.sp_advanced_setup, container, false);

      gameModesSpinner = v.findViewById(R.id.sGameModes);
      difficultySpinner = v.findViewById(R.id.sDifficulty);
      gameSizeSpinner = v.findViewById(R.id.sGameSize);
      cancelButton = v.findViewById(R.id.bCancel);
      loadButton = v.findViewById(R.id.bLoad);
      saveButton = v.findViewById(R.id.bSave);
      saveSpinner = v.findViewById(R.id.sSave);
      loadSpinner = v.findViewById(R.id.sLoad);
      okButton = v.findViewById(R.id.bOk);
      maxPlayerCountSpinner = v.findViewById(R.id.sMaxPlayerCount);
      minPlayerCountSpinner = v.findViewById(R.id.sMinPlayerCount);
      durationSpinner = v.findViewById(R.id.sDuration);
      arenaPracticeCheckBox = v.findViewById(R.id.cbArenaPractice);
      splitPreferenceSpinner = v.findViewById(R.id.sSplitPreference);
      wallsSpinner = v.findViewById(R.id.sWalls);
      allowClickCheckBox = v.findViewById(R.id.cbAllowClick);
      allowMassBoostCheckBox = v.findViewById(R.id.cbAllowMassBoost);
      allowRecombineCheckBox = v.findViewById(R.id.cbAllowRecombine);
      rainbowHolesCheckBox = v.findViewById(R.id.cbRainbowHoles);
      durationLayout = v.findViewById(R.id.llDuration);
      mayhemCheckBox = v.findViewById(R.id.cbMayhem);
      mayhemPowerUpsGrid = v.findViewById(R.id.gvMayhemPUs);
      scrollView = v.findViewById(R.id.svScroll);
      arenaModeSpinner = v.findViewById(R.id.sArenaMode);

      return v;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState)
   {
      // The list holds the special modes, then a null entry, then the current mode only if it is
      // not already present. This lets indexOfItem in loadSettings find the selected mode.
      gameModeAdapter = new ItemListAdapter(11, mainActivity);
      gameModeAdapter.addAll(GameMode.SPECIAL_MODES);
      gameModeAdapter.add(null);
      gameModeAdapter.addIfAbsent(mainActivity.playerSettings.gameMode);
      gameModesSpinner.setAdapter(gameModeAdapter);
      gameModesSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, 0));

      // Copies the entries the layout already gave this spinner and rewraps them in a spinner_item
      // adapter, so entries and order are kept and only the item layout changes. The game size and
      // duration spinners below do the same.
      ArrayList<String> difficulties = new ArrayList<>();
      for (int i = 0; i < difficultySpinner.getAdapter().getCount(); i++)
         difficulties.add((String) difficultySpinner.getAdapter().getItem(i));
      difficultySpinner.setAdapter(new ArrayAdapter<>(mainActivity, R.layout.spinner_item, difficulties));
      difficultySpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, 1));

      ArrayList<String> gamesizes = new ArrayList<>();
      for (int i = 0; i < gameSizeSpinner.getAdapter().getCount(); i++)
         gamesizes.add((String) gameSizeSpinner.getAdapter().getItem(i));
      gameSizeSpinner.setAdapter(new ArrayAdapter<>(mainActivity, R.layout.spinner_item, gamesizes));
      gameSizeSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, 2));

      ArrayList<String> durationmin = new ArrayList<>();
      for (int i = 0; i < durationSpinner.getAdapter().getCount(); i++)
         durationmin.add((String) durationSpinner.getAdapter().getItem(i));
      durationSpinner.setAdapter(new ArrayAdapter<>(mainActivity, R.layout.spinner_item, durationmin));
      durationSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, 3));

      // Campaign modes force mayhem on, and the check box is disabled in the next step so it
      // cannot be turned off.
      if (mainActivity.playerSettings.gameMode == GameMode.CAMPAIGN || mainActivity.playerSettings.gameMode == GameMode.CAMPAIGN_2)
         mainActivity.playerSettings.mayhem = true;

      mayhemCheckBox.setEnabled(mainActivity.playerSettings.gameMode != GameMode.CAMPAIGN && mainActivity.playerSettings.gameMode != GameMode.CAMPAIGN_2);
      mayhemCheckBox.setChecked(mainActivity.playerSettings.mayhem);
      mayhemCheckBox.setOnCheckedChangeListener(new SettingToggleListener(this, 10));
      mayhemAdapter = new MayhemPuAdapter(mainActivity);
      mayhemPowerUpsGrid.setAdapter(mayhemAdapter);

      okButton.setOnClickListener(this);
      cancelButton.setOnClickListener(this);
      loadButton.setOnClickListener(this);
      saveButton.setOnClickListener(this);
      scrollView.setOnTouchListener(new TouchHandler(this, 4));
      mayhemPowerUpsGrid.setOnTouchListener(new com.facebook.internal.m0_2(2));
      arenaPracticeCheckBox.setOnCheckedChangeListener(this);

      // Position + 1 equals settings.arenaMode.code: 1 FFA, 2 1v1, 3 1v1 Ultra, 4 1v1 Pure.
      // loadSettings selects value - 1.
      ArrayList<String> arenaModeArray = new ArrayList<>();
      arenaModeArray.add(getString(R.string.FFA));
      arenaModeArray.add(getString(R.string._1v1));
      arenaModeArray.add(getString(R.string._1v1_Ultra));
      arenaModeArray.add(getString(R.string._1v1_Pure));
      arenaModeSpinner.setAdapter(new ArrayAdapter<>(mainActivity, R.layout.spinner_item, arenaModeArray));
      arenaModeSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, 4));

      // Position equals the stored splitPreference, as loadSettings selects it directly: 0 is 8X
      // and 3 is 64X.
      ArrayList<String> prefArray = new ArrayList<>();
      prefArray.add("8X");
      prefArray.add("16X");
      prefArray.add("32X");
      prefArray.add("64X");
      splitPreferenceSpinner.setAdapter(new ArrayAdapter<>(mainActivity, R.layout.spinner_item, prefArray));
      splitPreferenceSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, 5));

      ArrayList<String> wallsArray = new ArrayList<>();

      // Position equals the wall count, so a wallCount of 3 selects "3"; valid values are 0 to 7.
      for (int i = 0; i <= 7; i++)
         wallsArray.add("" + i);

      wallsSpinner.setAdapter(new ArrayAdapter<>(mainActivity, R.layout.spinner_item, wallsArray));
      wallsSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, 6));

      // Runs last because it selects positions in adapters that were only installed above.
      loadSettings();
   }

   /**
    * Builds the list used by both load and save: position 0 is CANCEL and positions 1 to 5 hold
    * preset names 0 to 4, so a picked position p means preset p - 1. The loop reads indices 0 to
    * 4, so the name array must hold at least five entries.
    */
   public final ArrayAdapter buildSpectateAdapter()
   {
      String[] spectateArray = PlayerSettings.loadGamePresetNames(mainActivity.getPreferences(Context.MODE_PRIVATE));
      ArrayAdapter adapter = new ArrayAdapter<String>(mainActivity, R.layout.spectate_spinner_item);
      adapter.add(getString(R.string.CANCEL));

      for (int i = 0; i < 5; i++)
         adapter.add(spectateArray[i]);

      return adapter;
   }

   /**
    * Only the spinner positions and the player settings written here are changed. Turning practice
    * off re-enables the spinners but does not restore the earlier values.
    */
   public final void setArenaPracticeMode(boolean hasArenaPractice)
   {
      if (hasArenaPractice) {
         gameModesSpinner.setEnabled(false);
         difficultySpinner.setEnabled(false);
         difficultySpinner.setSelection(2);

         durationSpinner.setEnabled(false);
         // By the formula in loadSettings, index 4 corresponds to gameDuration values 241 to 300,
         // for example 300 gives (300 - 1) / 60 = 4.
         durationSpinner.setSelection(4);
         gameSizeSpinner.setEnabled(false);
         maxPlayerCountSpinner.setEnabled(false);
         minPlayerCountSpinner.setEnabled(false);

         // Arena codes outside 1 to 4 leave mode, size and player counts unchanged, but the
         // spinners stay locked.
         switch (mainActivity.playerSettings.arenaMode.code) {
         default:
            break;
         case 1:
            // addIfAbsent comes first so indexOfItem finds the mode; without it the lookup could
            // miss a mode not in the list.
            gameModeAdapter.addIfAbsent(GameMode.SURVIVAL);
            gameModesSpinner.setSelection(gameModeAdapter.indexOfItem(GameMode.SURVIVAL));
            gameSizeSpinner.setSelection(1);
            mainActivity.playerSettings.gameSize = 1;
            mainActivity.playerSettings.maxPlayersPriv = 8;
            mainActivity.playerSettings.minPlayersPriv = 2;
            break;

         case 2:
         case 4:
            gameModeAdapter.addIfAbsent(GameMode.SURVIVAL);
            gameModesSpinner.setSelection(gameModeAdapter.indexOfItem(GameMode.SURVIVAL));
            gameSizeSpinner.setSelection(DEFAULT_VALUE);
            mainActivity.playerSettings.gameSize = DEFAULT_VALUE;
            mainActivity.playerSettings.maxPlayersPriv = 2;
            mainActivity.playerSettings.minPlayersPriv = 2;
            break;

         case 3:
            gameModeAdapter.addIfAbsent(GameMode.FFA_ULTRA);
            gameModesSpinner.setSelection(gameModeAdapter.indexOfItem(GameMode.FFA_ULTRA));
            gameSizeSpinner.setSelection(DEFAULT_VALUE);
            mainActivity.playerSettings.gameSize = DEFAULT_VALUE;
            mainActivity.playerSettings.maxPlayersPriv = 2;
            mainActivity.playerSettings.minPlayersPriv = 2;
         }
         arenaModeSpinner.setVisibility(View.VISIBLE);
         // Rebuilds the player count lists so they reflect the forced size and the new max and min
         // values.
         refreshSpinners();
      } else {
         gameModesSpinner.setEnabled(true);
         gameSizeSpinner.setEnabled(true);
         difficultySpinner.setEnabled(true);
         maxPlayerCountSpinner.setEnabled(true);
         minPlayerCountSpinner.setEnabled(true);
         durationSpinner.setEnabled(true);
         arenaModeSpinner.setVisibility(View.GONE);
      }
   }

   /**
    * Recomputes the player count limits from gameSize and gameMode, clamps maxPlayersPriv and
    * minPlayersPriv into them, then rebuilds both count spinners. Position is always the count
    * minus one.
    */
   public final void refreshSpinners()
   {
      // Listeners are detached while the adapters are swapped and selections made, so that these
      // changes are not handled as user picks by onItemSelected. They are reattached at the end.
      maxPlayerCountSpinner.setOnItemSelectedListener(null);
      minPlayerCountSpinner.setOnItemSelectedListener(null);

      // If the mode's timeout is 32767, the duration row is hidden.
      boolean trueGameMode = GameLoop.timeoutFor(mainActivity.playerSettings.gameMode) != 32767;
      durationLayout.setVisibility(trueGameMode ? View.VISIBLE : View.GONE);

      // Example: if stepFor gives 24 and maxPlayersPriv is 30, maxPlayersPriv becomes 24 and the
      // max list shows "1" to "24".
      int maxNumOfPlayers = GameLoop.stepFor(mainActivity.playerSettings.gameSize, mainActivity.playerSettings.gameMode);
      if (mainActivity.playerSettings.maxPlayersPriv > maxNumOfPlayers)
         mainActivity.playerSettings.maxPlayersPriv = maxNumOfPlayers;

      // The min list is capped by maxPlayersPriv, by the value stepFor gives for the mode's
      // category, and by 20. Example: max 24 with a category cap of 50 gives 20, and a
      // minPlayersPriv of 25 is then lowered to 20.
      int maxNumOfBots = mainActivity.playerSettings.maxPlayersPriv;
      if (maxNumOfBots > GameLoop.stepFor(GameLoop.categoryOf(mainActivity.playerSettings.gameMode), mainActivity.playerSettings.gameMode))
         maxNumOfBots = GameLoop.stepFor(GameLoop.categoryOf(mainActivity.playerSettings.gameMode), mainActivity.playerSettings.gameMode);

      if (maxNumOfBots > 20)
         maxNumOfBots = 20;

      if (mainActivity.playerSettings.minPlayersPriv > maxNumOfBots)
         mainActivity.playerSettings.minPlayersPriv = maxNumOfBots;

      ArrayList<String> maxPlayerArray = new ArrayList<>();
      for (int i = 1; i <= maxNumOfPlayers; i++)
         maxPlayerArray.add("" + i);

      ArrayAdapter<String> maxPlayerAdapter = new ArrayAdapter<>(mainActivity, R.layout.spinner_item, maxPlayerArray.toArray(new String[0]));
      maxPlayerCountSpinner.setAdapter(maxPlayerAdapter);
      maxPlayerCountSpinner.setSelection(mainActivity.playerSettings.maxPlayersPriv - 1);

      ArrayList<String> minPlayerArray = new ArrayList<>();
      for (int i = 1; i <= maxNumOfBots; i++)
         minPlayerArray.add("" + i);

      ArrayAdapter<String> minPlayerAdapter = new ArrayAdapter<>(mainActivity, R.layout.spinner_item, minPlayerArray.toArray(new String[0]));
      minPlayerCountSpinner.setAdapter(minPlayerAdapter);
      minPlayerCountSpinner.setSelection(mainActivity.playerSettings.minPlayersPriv - 1);

      maxPlayerCountSpinner.setOnItemSelectedListener(this);
      minPlayerCountSpinner.setOnItemSelectedListener(this);
   }

   /**
    * Each spinner position is derived from the stored setting, and refreshSpinners runs last so
    * the count lists match the restored size and mode.
    */
   public final void loadSettings()
   {
      gameModeAdapter.addIfAbsent(mainActivity.playerSettings.gameMode);
      gameModesSpinner.setSelection(gameModeAdapter.indexOfItem(mainActivity.playerSettings.gameMode));
      // The difficulty code is used directly as the position, just as gameSize is on the next
      // line.
      difficultySpinner.setSelection(mainActivity.playerSettings.difficulty.code);
      gameSizeSpinner.setSelection(mainActivity.playerSettings.gameSize);
      // Durations are grouped into 60-unit steps: 60 maps to 0, 61 to 120 map to 1, and 300 maps
      // to 4.
      durationSpinner.setSelection((mainActivity.playerSettings.gameDuration - 1) / 60);
      mayhemCheckBox.setChecked(mainActivity.playerSettings.mayhem);
      mayhemPowerUpsGrid.setVisibility(mainActivity.playerSettings.mayhem ? View.VISIBLE : View.GONE);
      arenaModeSpinner.setSelection(mainActivity.playerSettings.arenaMode.code - 1);
      splitPreferenceSpinner.setSelection(mainActivity.playerSettings.splitPreference);
      wallsSpinner.setSelection(mainActivity.playerSettings.wallCount);

      if (mainActivity.playerSettings.gameMode == GameMode.CAMPAIGN || mainActivity.playerSettings.gameMode == GameMode.CAMPAIGN_2) {
         mayhemCheckBox.setChecked(true);
         mayhemCheckBox.setEnabled(false);
      } else
         mayhemCheckBox.setEnabled(true);
      allowRecombineCheckBox.setVisibility(View.VISIBLE);
      refreshSpinners();
   }

   @Override
   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
   {
      // Only the arena practice box is wired to this listener; the mayhem box uses
      // SettingToggleListener.
      if (buttonView == arenaPracticeCheckBox)
         setArenaPracticeMode(isChecked);
   }

   /**
    * OK copies the check box states and the mayhem adapter's enabled value onto mainActivity and
    * sets advancedSetupApplied before going back. Cancel only goes back. Values already written to
    * playerSettings by the spinners stay in either case.
    */
   public void onClick(View v)
   {
      if (v == okButton) {
         mainActivity.mayhemPowerUps = mayhemAdapter.enabled;
         mainActivity.allowClick = allowClickCheckBox.isChecked();
         mainActivity.allowMassBoost = allowMassBoostCheckBox.isChecked();
         mainActivity.allowRecombine = allowRecombineCheckBox.isChecked();
         mainActivity.rainbowHoles = rainbowHolesCheckBox.isChecked();
         mainActivity.arenaPractice = arenaPracticeCheckBox.isChecked();
         mainActivity.advancedSetupApplied = true;
         mainActivity.onBackPressed();
      }
      if (v == cancelButton)
         mainActivity.onBackPressed();

      if (v == loadButton) {
         // The listener is removed before the adapter swap and the silent selection of CANCEL, so
         // neither counts as a pick. It is reattached with code 7 only after performClick opens
         // the list. Save does the same with code 8.
         loadSpinner.setOnItemSelectedListener(null);
         // The adapter is rebuilt on each press, so names saved since the last press are shown.
         ArrayAdapter adapter = buildSpectateAdapter();
         loadSpinner.setAdapter(adapter);
         adapter.notifyDataSetChanged();
         loadSpinner.setSelection(0, false);
         loadSpinner.performClick();
         loadSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, 7));
      }
      if (v == saveButton) {
         ArrayAdapter adapter = buildSpectateAdapter();
         saveSpinner.setOnItemSelectedListener(null);
         saveSpinner.setAdapter(adapter);
         adapter.notifyDataSetChanged();
         saveSpinner.setSelection(0, false);
         saveSpinner.performClick();
         saveSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, 8));
      }
   }

   /**
    * Position + 1 is the player count. Returning when the count equals the stored value stops the
    * selection made inside refreshSpinners from starting another rebuild.
    */
   public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
   {
      if (parent == maxPlayerCountSpinner) {
         if (mainActivity.playerSettings.maxPlayersPriv == position + 1)
            return;
         mainActivity.playerSettings.maxPlayersPriv = position + 1;
         refreshSpinners();
      }
      if (parent == minPlayerCountSpinner) {
         if (mainActivity.playerSettings.minPlayersPriv == position + 1)
            return;
         mainActivity.playerSettings.minPlayersPriv = position + 1;
         refreshSpinners();
      }
   }

   public void onNothingSelected(AdapterView<?> arg0)
   {

   }

   @Override
   public void onConfigurationChanged(android.content.res.Configuration newConfig)
   {
      super.onConfigurationChanged(newConfig);
      ((LinearLayout)scrollView.getChildAt(0)).setOrientation(getResources().getInteger(R.integer.setup_orientation));
   }
}
