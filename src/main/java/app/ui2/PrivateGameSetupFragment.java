/*
 * Lets the player configure and create a private game room. onCreateView binds the widgets,
 * onViewCreated fills the spinners and attaches listeners, and loadSettingsFromGame then copies
 * the stored PlayerSettings into the widgets. Listeners write changes back into the shared
 * mainActivity.playerSettings, and the start button reads them from there when it calls
 * gameServer.createRoom. Between onStart and onStop the fragment is registered as a game server
 * listener. Of those callbacks, only onUnitMoved does any work, and it posts a UI update. The
 * player count spinners are rebuilt from the current mode and size whenever either count changes.
 */
package app.ui2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import java.util.ArrayList;

import app.game.BattleListener;
import app.game.Difficulty;
import app.game.GameLoop;
import app.game.GameMode;
import app.game.GameSession;
import app.game.Kind;
import app.game.NameValidator;
import app.model.ByteTag;
import app.ui.ItemListAdapter;
import app.ui.MayhemPuAdapter;
import app.network2.PlayerSettings;
import software.torrozo.nebulous.R;

public class PrivateGameSetupFragment
        extends BaseFragment2
        implements View.OnClickListener,
        AdapterView.OnItemSelectedListener,
        BattleListener,
        CompoundButton.OnCheckedChangeListener {
   public static final int DEFAULT_TAB = 0;
   public CheckBox arenaPracticeBox;
   public CheckBox rainbowHolesBox;
   public CheckBox hiddenBox;
   public CheckBox adminBox;
   public CheckBox mayhemBox;
   public Spinner splitSpinner;
   public Spinner wallsSpinner;
   public CheckBox allowClickBox;
   public CheckBox allowMassBoostBox;
   public CheckBox allowRecombineBox;
   public GridView mayhemGrid;
   public LinearLayout durationLayout;
   public ScrollView scrollView;
   /**
    * Its enabled set is passed straight to createRoom and is not stored in playerSettings.
    */
   public MayhemPuAdapter mayhemAdapter;
   /**
    * Holds the special modes, a null entry, and any mode added later by addIfAbsent. Positions are
    * therefore looked up with indexOfItem, never hard-coded.
    */
   public ItemListAdapter gameModeAdapter;
   public EditText nameEdit;
   public Spinner gameModesSpinner;
   public Spinner difficultySpinner;
   public Spinner gameSizeSpinner;
   public Button cancelButton;
   public Button startButton;
   public Button loadButton;
   public Button saveButton;
   public Spinner saveSlotSpinner;
   public Spinner loadSlotSpinner;
   public Spinner maxPlayersSpinner;
   public Spinner minPlayersSpinner;
   public Spinner durationSpinner;
   public Spinner arenaModeSpinner;

   @Override
   public final void onStart() {
      super.onStart();
      this.startButton.setEnabled(true);
      this.cancelButton.setEnabled(true);
      this.loadButton.setEnabled(true);
      this.saveButton.setEnabled(true);
      // Registered on every start, so stateListeners must receive this fragment again after each
      // onStop removal.
      this.mainActivity.gameServer.stateListeners.add(this);
   }

   @Override
   public final void onUnitSpawned(Difficulty state) {
   }

   @Override
   public final void onViewCreated(View view, Bundle savedInstanceState) {
      this.gameModeAdapter = new ItemListAdapter(11, this.mainActivity);
      this.gameModeAdapter.addAll(GameMode.SPECIAL_MODES);
      this.gameModeAdapter.add(null);
      // Ensures the stored mode has an entry, so indexOfItem on the next line finds a position for
      // it.
      this.gameModeAdapter.addIfAbsent(this.mainActivity.playerSettings.gameMode);
      this.gameModesSpinner.setAdapter(this.gameModeAdapter);
      this.gameModesSpinner.setSelection(this.gameModeAdapter.indexOfItem(this.mainActivity.playerSettings.gameMode));
      this.gameModesSpinner.setOnItemSelectedListener(new SettingsSpinnerListener2(this, 0));
      ArrayList difficulties = new ArrayList();

      // Copies the entries the spinner already has into a fresh ArrayAdapter, so they keep their
      // text but render with R.layout.spinner_item. The same pattern repeats for size and
      // duration.
      for(int index = 0; index < this.difficultySpinner.getAdapter().getCount(); ++index) {
         difficulties.add((String)this.difficultySpinner.getAdapter().getItem(index));
      }

      this.difficultySpinner.setAdapter(new ArrayAdapter(this.mainActivity, R.layout.spinner_item, difficulties));
      this.difficultySpinner.setOnItemSelectedListener(new SettingsSpinnerListener2(this, 1));
      ArrayList gameSizes = new ArrayList();

      for(int index = 0; index < this.gameSizeSpinner.getAdapter().getCount(); ++index) {
         gameSizes.add((String)this.gameSizeSpinner.getAdapter().getItem(index));
      }

      this.gameSizeSpinner.setAdapter(new ArrayAdapter(this.mainActivity, R.layout.spinner_item, gameSizes));
      this.gameSizeSpinner.setOnItemSelectedListener(new SettingsSpinnerListener2(this, 2));
      ArrayList durations = new ArrayList();

      for(int index = 0; index < this.durationSpinner.getAdapter().getCount(); ++index) {
         durations.add((String)this.durationSpinner.getAdapter().getItem(index));
      }

      // When clampInterval leaves 32767 unchanged for the current mode, an extra "∞" entry is
      // appended as the last duration.
      if (GameLoop.clampInterval(this.mainActivity.playerSettings.gameMode, (short)32767, false) == 32767) {
         durations.add("\u221e");
      }

      this.durationSpinner.setAdapter(new ArrayAdapter(this.mainActivity, R.layout.spinner_item, durations));
      // The listener receives the same list, including any appended "∞" entry, so its positions
      // line up with the spinner's.
      this.durationSpinner.setOnItemSelectedListener(new TimeLimitSelectedListener(this, durations));
      // CAMPAIGN and CAMPAIGN_2 always run with mayhem on, so the box is forced on and locked
      // for them.
      if (this.mainActivity.playerSettings.gameMode == GameMode.CAMPAIGN || this.mainActivity.playerSettings.gameMode == GameMode.CAMPAIGN_2) {
         // The stored setting is forced on as well, not only the checkbox, so createRoom sends
         // mayhem as true.
         this.mainActivity.playerSettings.mayhem = true;
      }

      this.mayhemBox.setEnabled(this.mainActivity.playerSettings.gameMode != GameMode.CAMPAIGN && this.mainActivity.playerSettings.gameMode != GameMode.CAMPAIGN_2);
      this.mayhemBox.setChecked(this.mainActivity.playerSettings.mayhem);
      this.mayhemBox.setOnCheckedChangeListener(new SettingToggleListener(this, 9));
      this.mayhemAdapter = new MayhemPuAdapter(this.mainActivity);
      this.mayhemGrid.setAdapter(this.mayhemAdapter);
      this.startButton.setOnClickListener(this);
      this.cancelButton.setOnClickListener(this);
      this.loadButton.setOnClickListener(this);
      this.saveButton.setOnClickListener(this);
      this.scrollView.setOnTouchListener(new TouchHandler(this, 3));
      this.mayhemGrid.setOnTouchListener(new com.facebook.internal.m0_2(1));
      // The fragment itself handles this box in onCheckedChanged.
      this.arenaPracticeBox.setOnCheckedChangeListener(this);
      ArrayList arenaModes = new ArrayList();
      // This order must match arenaMode.code - 1 (see loadSettingsFromGame): FFA is code 1, 1v1 is
      // 2, 1v1 Ultra is 3, 1v1 Pure is 4.
      arenaModes.add(this.getString(R.string.FFA));
      arenaModes.add(this.getString(R.string._1v1));
      arenaModes.add(this.getString(R.string._1v1_Ultra));
      arenaModes.add(this.getString(R.string._1v1_Pure));

      // Runs before the arena spinner gets its adapter. This works because it reads the arena mode
      // from playerSettings, not from the spinner.
      this.updateForArenaPractice(this.arenaPracticeBox.isChecked());
      this.arenaModeSpinner.setAdapter(new ArrayAdapter(this.mainActivity, R.layout.spinner_item, arenaModes));
      this.arenaModeSpinner.setOnItemSelectedListener(new SettingsSpinnerListener2(this, 3));
      ArrayList splitOptions = new ArrayList();
      // Positions 0 to 3 map directly to splitPreference, as loadSettingsFromGame selects by that
      // value.
      splitOptions.add("8X");
      splitOptions.add("16X");
      splitOptions.add("32X");
      splitOptions.add("64X");
      this.splitSpinner.setAdapter(new ArrayAdapter(this.mainActivity, R.layout.spinner_item, splitOptions));
      this.splitSpinner.setOnItemSelectedListener(new SettingsSpinnerListener2(this, 4));
      ArrayList wallCounts = new ArrayList();

      // Builds the eight entries "0" to "7", so the spinner position equals wallCount.
      for(int count = 0; count <= 7; ++count) {
         wallCounts.add("" + count);
      }

      this.wallsSpinner.setAdapter(new ArrayAdapter(this.mainActivity, R.layout.spinner_item, wallCounts));
      this.wallsSpinner.setOnItemSelectedListener(new SettingsSpinnerListener2(this, 5));
      // Must come last, because it selects positions in adapters that are only set above.
      this.loadSettingsFromGame();
   }

   @Override
   public final void onUnitMoved(Difficulty state, Difficulty previousState) {
      if (this.mainActivity != null) {
         // Posts the update to the UI thread through runOnUiThread. It is skipped when no activity
         // is set.
         this.mainActivity.runOnUiThread(new BitmapUiUpdate(11, this, state));
      }
   }

   @Override
   public final void onTurnEnd() {
   }

   /**
    * Position 0 is CANCEL and positions 1 to 5 hold slots 0 to 4, so the slot index is the
    * position minus 1.
    */
   public final ArrayAdapter createSpectateAdapter() {
      PlayerSettings settings = this.mainActivity.playerSettings;
      SharedPreferences preferences = this.mainActivity.getPreferences(Context.MODE_PRIVATE);
      settings.getClass();
      // loadGamePresetNames must return at least 5 entries, or the loop below throws.
      String[] slots = PlayerSettings.loadGamePresetNames(preferences);
      ArrayAdapter adapter = new ArrayAdapter(this.mainActivity, R.layout.spectate_spinner_item);
      adapter.add(this.getString(R.string.CANCEL));

      for (int index = 0; index < 5; ++index) {
        adapter.add(slots[index]);
      }

      return adapter;
   }

   public final void updateForArenaPractice(boolean enabled) {
      if (enabled) {
         this.gameModesSpinner.setEnabled(false);
         this.difficultySpinner.setEnabled(false);
         // Difficulty and duration are pinned to fixed positions and locked while arena practice
         // is on.
         this.difficultySpinner.setSelection(2);
         this.durationSpinner.setEnabled(false);
         this.durationSpinner.setSelection(4);
         this.gameSizeSpinner.setEnabled(false);
         this.maxPlayersSpinner.setEnabled(false);
         this.minPlayersSpinner.setEnabled(false);
         // the arena mode fixes game mode, size and player counts
         switch (this.mainActivity.playerSettings.arenaMode.code) {
            // Code 1 (FFA) uses SURVIVAL, size position 1 and 2 to 8 players. There is no default
            // branch, so any other code leaves the mode, size and counts as they were.
            case 1:
               // addIfAbsent runs first so that indexOfItem finds a position for the mode.
               this.gameModeAdapter.addIfAbsent(GameMode.SURVIVAL);
               this.gameModesSpinner.setSelection(this.gameModeAdapter.indexOfItem(GameMode.SURVIVAL));
               this.gameSizeSpinner.setSelection(1);
               this.mainActivity.playerSettings.gameSize = 1;
               this.mainActivity.playerSettings.maxPlayersPriv = 8;
               this.mainActivity.playerSettings.minPlayersPriv = 2;
               break;
            // Codes 2 and 4 share the same 1v1 settings.
            case 2:
            case 4:
               this.gameModeAdapter.addIfAbsent(GameMode.SURVIVAL);
               this.gameModesSpinner.setSelection(this.gameModeAdapter.indexOfItem(GameMode.SURVIVAL));
               this.gameSizeSpinner.setSelection(0);
               this.mainActivity.playerSettings.gameSize = 0;
               this.mainActivity.playerSettings.maxPlayersPriv = 2;
               this.mainActivity.playerSettings.minPlayersPriv = 2;
               break;
            case 3:
               this.gameModeAdapter.addIfAbsent(GameMode.FFA_ULTRA);
               this.gameModesSpinner.setSelection(this.gameModeAdapter.indexOfItem(GameMode.FFA_ULTRA));
               this.gameSizeSpinner.setSelection(0);
               this.mainActivity.playerSettings.gameSize = 0;
               this.mainActivity.playerSettings.maxPlayersPriv = 2;
               this.mainActivity.playerSettings.minPlayersPriv = 2;
         }

         this.arenaModeSpinner.setVisibility(View.VISIBLE);
         // Rebuilds the count spinners so they show the max and min just written.
         this.updatePlayerCountSpinners();
      } else {
         // Turning practice off only re-enables the widgets. The mode, size and counts set by the
         // arena branch stay in playerSettings.
         this.gameModesSpinner.setEnabled(true);
         this.gameSizeSpinner.setEnabled(true);
         this.difficultySpinner.setEnabled(true);
         this.maxPlayersSpinner.setEnabled(true);
         this.minPlayersSpinner.setEnabled(true);
         this.durationSpinner.setEnabled(true);
         this.arenaModeSpinner.setVisibility(View.GONE);
      }
   }

   public final void updatePlayerCountSpinners() {
      // The listeners are detached while the adapters and selections change, and reattached at the
      // end.
      this.maxPlayersSpinner.setOnItemSelectedListener((AdapterView.OnItemSelectedListener)null);
      this.minPlayersSpinner.setOnItemSelectedListener((AdapterView.OnItemSelectedListener)null);
      // The duration row is hidden only when clampInterval returns 32767 for an input of 60.
      this.durationLayout.setVisibility(GameLoop.clampInterval(this.mainActivity.playerSettings.gameMode, (short)60, false) != 32767 ? View.VISIBLE : View.GONE);
      // The upper bound comes from the game size and mode. A stored maxPlayersPriv above it is
      // lowered to it.
      int maxLimit = GameLoop.stepFor(this.mainActivity.playerSettings.gameSize, this.mainActivity.playerSettings.gameMode);
      if (this.mainActivity.playerSettings.maxPlayersPriv > maxLimit) {
         this.mainActivity.playerSettings.maxPlayersPriv = maxLimit;
      }

      // minLimit is the smallest of maxPlayersPriv, stepFor(categoryOf(mode), mode) and 20. For
      // example, max 8 with a step of 10 gives 8, and max 30 with a step of 25 gives 25, then 20.
      int minLimit = this.mainActivity.playerSettings.maxPlayersPriv;
      if (minLimit > GameLoop.stepFor(GameLoop.categoryOf(this.mainActivity.playerSettings.gameMode), this.mainActivity.playerSettings.gameMode)) {
         minLimit = GameLoop.stepFor(GameLoop.categoryOf(this.mainActivity.playerSettings.gameMode), this.mainActivity.playerSettings.gameMode);
      }

      if (minLimit > 20) {
         minLimit = 20;
      }

      if (this.mainActivity.playerSettings.minPlayersPriv > minLimit) {
         this.mainActivity.playerSettings.minPlayersPriv = minLimit;
      }

      ArrayList maxCounts = new ArrayList();

      int count;
      // Entries start at 2, so position equals count minus 2. With maxLimit 8 the list is "2" to
      // "8", and maxPlayersPriv 8 selects position 6.
      for(count = 2; count <= maxLimit; ++count) {
         maxCounts.add("" + count);
      }

      ArrayAdapter maxAdapter = new ArrayAdapter(this.mainActivity, R.layout.spinner_item, (String[])maxCounts.toArray(new String[0]));
      this.maxPlayersSpinner.setAdapter(maxAdapter);
      this.maxPlayersSpinner.setSelection(this.mainActivity.playerSettings.maxPlayersPriv - 2);
      ArrayList minCounts = new ArrayList();

      // The min list is built the same way up to minLimit, so maxPlayersPriv 5 with no lower bound
      // gives "2" to "5".
      for(count = 2; count <= minLimit; ++count) {
         minCounts.add("" + count);
      }

      ArrayAdapter minAdapter = new ArrayAdapter(this.mainActivity, R.layout.spinner_item, (String[])minCounts.toArray(new String[0]));
      this.minPlayersSpinner.setAdapter(minAdapter);
      this.minPlayersSpinner.setSelection(this.mainActivity.playerSettings.minPlayersPriv - 2);
      this.maxPlayersSpinner.setOnItemSelectedListener(this);
      this.minPlayersSpinner.setOnItemSelectedListener(this);
   }

   public final void loadSettingsFromGame() {
      this.nameEdit.setText(this.mainActivity.playerSettings.privGameName);
      this.gameModeAdapter.addIfAbsent(this.mainActivity.playerSettings.gameMode);
      this.gameModesSpinner.setSelection(this.gameModeAdapter.indexOfItem(this.mainActivity.playerSettings.gameMode));
      this.difficultySpinner.setSelection(this.mainActivity.playerSettings.difficulty.code);
      this.gameSizeSpinner.setSelection(this.mainActivity.playerSettings.gameSize);
      // Converts seconds to a position. For example, 300 gives 299/60 = 4 and 60 gives 0. A
      // duration beyond the list is clamped to the last entry, which is "∞" when it was appended.
      int minutes = (this.mainActivity.playerSettings.gameDuration - 1) / 60;
      int position = minutes;
      if (minutes > this.durationSpinner.getCount() - 1) {
         position = this.durationSpinner.getCount() - 1;
      }

      this.durationSpinner.setSelection(position);
      this.mayhemBox.setChecked(this.mainActivity.playerSettings.mayhem);
      this.mayhemGrid.setVisibility(this.mainActivity.playerSettings.mayhem ? View.VISIBLE : View.GONE);
      // The arena code is 1-based and the spinner is 0-based, so code 1 (FFA) selects position 0.
      this.arenaModeSpinner.setSelection(this.mainActivity.playerSettings.arenaMode.code - 1);
      this.splitSpinner.setSelection(this.mainActivity.playerSettings.splitPreference);
      this.wallsSpinner.setSelection(this.mainActivity.playerSettings.wallCount);
      // The campaign lock is reapplied here, because the stored mode may differ from the one
      // onViewCreated saw.
      if (this.mainActivity.playerSettings.gameMode != GameMode.CAMPAIGN && this.mainActivity.playerSettings.gameMode != GameMode.CAMPAIGN_2) {
         this.mayhemBox.setEnabled(true);
      } else {
         this.mayhemBox.setChecked(true);
         this.mayhemBox.setEnabled(false);
      }

      if (this.mainActivity.playerSettings.gameMode == GameMode.MODE_X9) {
         this.allowRecombineBox.setVisibility(View.VISIBLE);
      } else {
         // Outside MODE_X9 the box is cleared as well as hidden, so a stale check is never sent.
         this.allowRecombineBox.setChecked(false);
         this.allowRecombineBox.setVisibility(View.GONE);
      }

      // Runs after gameMode and gameSize are applied, since both bounds depend on them.
      this.updatePlayerCountSpinners();
   }

   @Override
   public final void onStart3() {
   }

   @Override
   public final void onScoreChanged(int score) {
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean checked) {
      if (button == this.arenaPracticeBox) {
         this.updateForArenaPractice(checked);
      }

   }

   @Override
   public final void onClick(View view) {
      if (view == this.startButton) {
         // Clears any earlier error before the new text is checked.
         this.nameEdit.setError((CharSequence)null);
         // The sanitized text is written back into the field, so the user sees the name that will
         // be validated and sent.
         this.nameEdit.setText(NameValidator.sanitize(this.nameEdit.getText().toString()));
         String name = this.nameEdit.getText().toString();
         if (!NameValidator.isValid(name)) {
            this.mainActivity.showToastMessage(0, this.getString(R.string.Name_Invalid_));
            this.nameEdit.setError(this.getString(R.string.Name_Invalid_));
            return;
         }

         // Stored only after the name passes validation.
         this.mainActivity.playerSettings.privGameName = name;
         GameSession session = this.mainActivity.gameServer;
         String roomName = this.nameEdit.getText().toString();
         boolean hidden = this.hiddenBox.isChecked();
         PlayerSettings settings = this.mainActivity.playerSettings;
         int maxPlayers = settings.maxPlayersPriv;
         int minPlayers = settings.minPlayersPriv;
         String playerTag = settings.playerAlias;
         Kind kind = settings.playerAliasFont;
         byte[] settingsBytes = settings.getAliasBytes();
         GameMode gameMode = settings.gameMode;
         Difficulty difficulty = settings.difficulty;
         ByteTag tag = ByteTag.LARGE2;
         byte gameSize = settings.gameSize;
         short capacity = GameLoop.capacityFor(gameSize);
         app.ranking.GameMode arenaMode;
         if (this.arenaPracticeBox.isChecked()) {
            arenaMode = settings.arenaMode;
         } else {
            // Without arena practice the room is sent with INVALID as its arena mode, whatever
            // arenaMode holds.
            arenaMode = app.ranking.GameMode.INVALID;
         }

         // Most values come from playerSettings. The hidden, click, mass boost, rainbow holes,
         // admin and recombine flags are read straight from their checkboxes, and the mayhem
         // power-ups from mayhemAdapter.
         session.createRoom(roomName, hidden, maxPlayers, minPlayers, playerTag, kind, settingsBytes, gameMode, difficulty, tag, gameSize, capacity, settings.gameDuration, settings.mayhem, settings.wallCount, this.mayhemAdapter.enabled, arenaMode, settings.splitPreference, this.allowClickBox.isChecked(), this.allowMassBoostBox.isChecked(), this.rainbowHolesBox.isChecked(), this.adminBox.isChecked(), this.allowRecombineBox.isChecked());
      }

      // These are separate ifs rather than else-ifs. Only one button can match a given view.
      if (view == this.cancelButton) {
         this.mainActivity.onBackPressed();
      }

      if (view == this.loadButton) {
         // The listener is detached while the adapter is replaced and reset to CANCEL at position
         // 0, then reattached after performClick opens the list. This way the reset itself does
         // not trigger a load through SettingsSpinnerListener2 code 6.
         this.loadSlotSpinner.setOnItemSelectedListener((AdapterView.OnItemSelectedListener)null);
         ArrayAdapter loadAdapter = this.createSpectateAdapter();
         this.loadSlotSpinner.setAdapter(loadAdapter);
         loadAdapter.notifyDataSetChanged();
         this.loadSlotSpinner.setSelection(0, false);
         this.loadSlotSpinner.performClick();
         this.loadSlotSpinner.setOnItemSelectedListener(new SettingsSpinnerListener2(this, 6));
      }

      if (view == this.saveButton) {
         ArrayAdapter saveAdapter = this.createSpectateAdapter();
         // Same pattern for saving, with listener code 7. Building the adapter before detaching is
         // harmless, because it does not touch the spinner.
         this.saveSlotSpinner.setOnItemSelectedListener((AdapterView.OnItemSelectedListener)null);
         this.saveSlotSpinner.setAdapter(saveAdapter);
         saveAdapter.notifyDataSetChanged();
         this.saveSlotSpinner.setSelection(0, false);
         this.saveSlotSpinner.performClick();
         this.saveSlotSpinner.setOnItemSelectedListener(new SettingsSpinnerListener2(this, 7));
      }

   }

   @Override
   public final void onItemSelected(AdapterView parent, View view, int position, long id) {
      if (parent == this.maxPlayersSpinner) {
         // Lists start at 2, hence position + 2. The early return stops the selection made inside
         // updatePlayerCountSpinners from triggering another rebuild.
         if (this.mainActivity.playerSettings.maxPlayersPriv == position + 2) {
            return;
         }
         this.mainActivity.playerSettings.maxPlayersPriv = position + 2;
         this.updatePlayerCountSpinners();
      }

      // Same guard for the minimum: an unchanged value causes no rebuild.
      if (parent == this.minPlayersSpinner && this.mainActivity.playerSettings.minPlayersPriv != position + 2) {
         this.mainActivity.playerSettings.minPlayersPriv = position + 2;
         this.updatePlayerCountSpinners();
      }

   }

   @Override
   public final void onNothingSelected(AdapterView parent) {
   }

   @Override
   public final void onTimeChanged(int time) {
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // The view is inflated without attaching it to the container, which is left to the fragment
      // framework.
      View view = inflater.inflate(R.layout.fragment_private_game_setup, container, false);
      this.nameEdit = (EditText)view.findViewById(R.id.etName);
      this.gameModesSpinner = (Spinner)view.findViewById(R.id.sGameModes);
      this.difficultySpinner = (Spinner)view.findViewById(R.id.sDifficulty);
      this.gameSizeSpinner = (Spinner)view.findViewById(R.id.sGameSize);
      this.cancelButton = (Button)view.findViewById(R.id.bCancel);
      this.loadButton = (Button)view.findViewById(R.id.bLoad);
      this.saveButton = (Button)view.findViewById(R.id.bSave);
      this.saveSlotSpinner = (Spinner)view.findViewById(R.id.sSave);
      this.loadSlotSpinner = (Spinner)view.findViewById(R.id.sLoad);
      this.startButton = (Button)view.findViewById(R.id.bStart);
      this.maxPlayersSpinner = (Spinner)view.findViewById(R.id.sMaxPlayerCount);
      this.minPlayersSpinner = (Spinner)view.findViewById(R.id.sMinPlayerCount);
      this.durationSpinner = (Spinner)view.findViewById(R.id.sDuration);
      this.arenaPracticeBox = (CheckBox)view.findViewById(R.id.cbArenaPractice);
      this.hiddenBox = (CheckBox)view.findViewById(R.id.cbHidden);
      this.adminBox = (CheckBox)view.findViewById(R.id.cbAdmin);
      this.splitSpinner = (Spinner)view.findViewById(R.id.sSplitPreference);
      this.wallsSpinner = (Spinner)view.findViewById(R.id.sWalls);
      this.allowClickBox = (CheckBox)view.findViewById(R.id.cbAllowClick);
      this.allowMassBoostBox = (CheckBox)view.findViewById(R.id.cbAllowMassBoost);
      this.allowRecombineBox = (CheckBox)view.findViewById(R.id.cbAllowRecombine);
      this.rainbowHolesBox = (CheckBox)view.findViewById(R.id.cbRainbowHoles);
      this.durationLayout = (LinearLayout)view.findViewById(R.id.llDuration);
      this.mayhemBox = (CheckBox)view.findViewById(R.id.cbMayhem);
      this.mayhemGrid = (GridView)view.findViewById(R.id.gvMayhemPUs);
      this.scrollView = (ScrollView)view.findViewById(R.id.svScroll);
      this.arenaModeSpinner = (Spinner)view.findViewById(R.id.sArenaMode);
      return view;
   }

   @Override
   public final void onStop() {
      super.onStop();
      // Pairs with the add in onStart, so the fragment gets no server callbacks while stopped.
      this.mainActivity.gameServer.stateListeners.remove(this);
   }

   @Override
   public final void onConfigurationChanged(android.content.res.Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      ((LinearLayout)this.scrollView.getChildAt(0)).setOrientation(this.getResources().getInteger(R.integer.setup_orientation));
   }

}
