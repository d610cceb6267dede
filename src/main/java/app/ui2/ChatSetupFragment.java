/*
 * Shows a form for creating a chat room with a name, a maximum of 2 to 20 people and a hidden
 * flag. The fragment registers with the game server's state listeners in onResume and unregisters
 * in onPause, so callbacks arrive only while it is in the foreground. refreshMaxPeople rebuilds
 * the spinner from playerSettings.maxPlayersChat, and onItemSelected writes the chosen size back,
 * re-running refreshMaxPeople only on a change. Pressing create sanitizes and validates the name,
 * stores it, and asks the game server to create an FFA room with the remaining values taken from
 * playerSettings and mainActivity.
 */
package app.ui2;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import app.game.BattleListener;
import app.game.Difficulty;
import app.game.GameLoop;
import app.game.GameMode;
import app.game.GameSession;
import app.game.Kind;
import app.game.NameValidator;
import app.model.ByteTag;
import app.network2.PlayerSettings;

import java.util.ArrayList;

import software.torrozo.nebulous.R;

public class ChatSetupFragment extends BaseFragment2 implements View.OnClickListener, AdapterView.OnItemSelectedListener, BattleListener {

   public static final int DEFAULT_INDEX = 0;

   public EditText nameField;
   public Spinner maxPeopleSpinner;
   public Button createButton;
   public Button cancelButton;
   public CheckBox hiddenCheckBox;

   @Override
   public void onResume() {
      super.onResume();

      // Re-enabled on each resume.
      createButton.setEnabled(true);
      cancelButton.setEnabled(true);
      mainActivity.gameServer.stateListeners.add(this);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      nameField.setText(mainActivity.playerSettings.chatName);
      createButton.setOnClickListener(this);
      cancelButton.setOnClickListener(this);

      refreshMaxPeople();
   }

   @Override
   public void onPause() {
      super.onPause();

      mainActivity.gameServer.stateListeners.remove(this);
   }

   @Override
   public void onStart3() {

   }

   public void refreshMaxPeople() {
      // The listener is detached while the adapter and selection are replaced, since those calls
      // can fire onItemSelected and loop back into this method.
      maxPeopleSpinner.setOnItemSelectedListener(null);

      // Only the upper bound is clamped; a stored value above 20 is written back as 20.
      if (mainActivity.playerSettings.maxPlayersChat > 20)
         mainActivity.playerSettings.maxPlayersChat = 20;
      ArrayList<String> nums = new ArrayList<>();
      // Entries "2" to "20" sit at positions 0 to 18, so position equals players minus 2.
      for (int i = 2; i <= 20; i++)
         nums.add("" + i);
      ArrayAdapter<String> adapter = new ArrayAdapter<>(mainActivity, R.layout.spinner_item, nums.toArray(new String[0]));
      adapter.setDropDownViewResource(R.layout.spinner_item);
      maxPeopleSpinner.setAdapter(adapter);
      // For example maxPlayersChat 8 selects position 6, the item "8".
      maxPeopleSpinner.setSelection(mainActivity.playerSettings.maxPlayersChat - 2);

      maxPeopleSpinner.setOnItemSelectedListener(this);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View v = inflater.inflate(R.layout.fragment_chat_setup, container, false);

      nameField = v.findViewById(R.id.etName);
      maxPeopleSpinner = v.findViewById(R.id.sMaxPeople);
      createButton = v.findViewById(R.id.bCreate);
      cancelButton = v.findViewById(R.id.bCancel);
      hiddenCheckBox = v.findViewById(R.id.cbHidden);

      return v;
   }

   @Override
   public void onClick(View v) {
      if (v == createButton) {
         nameField.setError(null);
         // The sanitized name is written back into the field so the user sees exactly what is
         // validated and sent.
         nameField.setText(NameValidator.sanitize(nameField.getText().toString()));
         String name = nameField.getText().toString();
         if (NameValidator.isValid(name)) {
            mainActivity.playerSettings.chatName = name;
            GameSession gameServer = mainActivity.gameServer;
            String roomName = nameField.getText().toString();
            boolean hidden = hiddenCheckBox.isChecked();
            int maxPeople = mainActivity.playerSettings.maxPlayersChat;
            String passcode = mainActivity.playerSettings.playerAlias;
            Kind kind = mainActivity.playerSettings.playerAliasFont;
            byte[] state = mainActivity.playerSettings.getAliasBytes();
            GameMode mode = GameMode.FFA;
            Difficulty level = Difficulty.easy;
            ByteTag tag = mainActivity.lobbyMode;
            short maxCells = GameLoop.capacityFor(mainActivity.playerSettings.gameSize);
            PlayerSettings settings = mainActivity.playerSettings;
            // Mode FFA and easy difficulty are fixed here; the size cap comes from
            // GameLoop.capacityFor on the saved game size, and the other settings come from
            // playerSettings.
            gameServer.createRoom(roomName, hidden, maxPeople, 0, passcode, kind, state, mode, level, tag, (byte) 2, maxCells, settings.gameDuration, settings.mayhem, settings.wallCount, null, app.ranking.GameMode.INVALID, (byte) 0, true, true, true, true, false);
         } else {
            // An invalid name is reported by toast and as an error on the field, and no room
            // request is sent.
            mainActivity.showToastMessage(0, getString(R.string.Name_Invalid_));
            nameField.setError(getString(R.string.Name_Invalid_));
            return;
         }
      }
      if (v == cancelButton)
         mainActivity.onBackPressed();
   }

   @Override
   public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      // Only a change is stored, e.g. position 3 sets 5 people; re-selecting the current value
      // does nothing, which stops an endless rebuild.
      if (parent == maxPeopleSpinner)
         if (mainActivity.playerSettings.maxPlayersChat != position + 2) {
            mainActivity.playerSettings.maxPlayersChat = position + 2;
            refreshMaxPeople();
         }
   }

   @Override
   public void onNothingSelected(AdapterView<?> parent) {

   }

   @Override
   public void onUnitMoved(Difficulty dir, Difficulty numUnits) {
      // State callbacks can arrive after the fragment detaches, so a null activity drops the
      // event; otherwise the work is posted to the UI thread with selector 29, this fragment and
      // dir.
      Activity activity = mainActivity;
      if (activity == null)
         return;

      activity.runOnUiThread(new androidx.activity.k_2(29, this, dir));
   }

   /**
    * The remaining state callbacks need no action on this screen.
    */
   @Override
   public void onUnitSpawned(Difficulty dir) {
   }

   @Override
   public void onTurnEnd() {

   }

   @Override
   public void onTimeChanged(int difference) {

   }

   @Override
   public void onScoreChanged(int endScore) {

   }
}
