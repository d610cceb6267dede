/*
 * Collects a player report from a radio group and a message box and sends it through the
 * activity's network executors. The checked radio button picks the reason, falling back to OTHER;
 * for an inappropriate skin report the display size of a matching cell in the current game is
 * attached. Either button then leaves the screen via back navigation.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import app.game.GameLoop;
import app.game.Unit;
import app.network2.ReportReason;
import software.torrozo.nebulous.R;

public class ReportFragment extends BaseFragment2 implements View.OnClickListener
{
   public RadioGroup typeGroup;
   public EditText messageEdit;
   
   public Button reportButton;
   public Button cancelButton;
   
   @Override
   public final void onViewCreated(View v, Bundle savedInstanceState)
   {
      // Both buttons share this fragment as their listener, and onClick tells them apart by
      // identity.
      this.reportButton.setOnClickListener(this);
      this.cancelButton.setOnClickListener(this);
   }
   
   @Override
   public final void onClick(View v)
   {
      if (v == this.reportButton)
      {
         // OTHER stays the reason when no listed button is checked, including when nothing is
         // checked and the group returns -1.
         ReportReason type = ReportReason.OTHER;
         
         int selectedRadioId = this.typeGroup.getCheckedRadioButtonId();
         if (selectedRadioId == R.id.rbSpam)
            type = ReportReason.SPAM;
         else if (selectedRadioId == R.id.rbgHarassment)
            type = ReportReason.HARASSMENT;
         else if (selectedRadioId == R.id.rbThreats)
            type = ReportReason.THREATS;
         else if (selectedRadioId == R.id.rbInappropriateSkin)
            type = ReportReason.INAPPROPRIATE_SKIN;
         
         String msg = messageEdit.getText().toString();
         
         // Mass stays 0 for every reason except INAPPROPRIATE_SKIN, and also when there is no
         // current game or no cell matches.
         long mass = 0;
         if (type == ReportReason.INAPPROPRIATE_SKIN)
         {
            final int id = this.mainActivity.launcherCallback.accountId;
            GameLoop gameLoop = this.mainActivity.gameServer.currentGame;
            
            // include the size of the reported player's cell
            if (gameLoop != null)
               for (Unit cell : gameLoop.cells)
               {
                  // Only the first active cell whose elapsedTicks equals the account id is used.
                  if (cell.roundActiveFlag == true && cell.elapsedTicks == id)
                  {
                     mass = cell.getDisplaySize();
                     break;
                  }
               }
            
         }
         
         // A null note is sent as an empty string.
         CharSequence gameInfo = (CharSequence)this.mainActivity.launcherCallback.note;
         this.mainActivity.networkExecutors.reportPlayer(this.mainActivity.launcherCallback.accountId, type, mass, msg, gameInfo != null ? gameInfo.toString() : "");
         
         this.mainActivity.onBackPressed();
      }
      else if (v == this.cancelButton)
      {
         this.mainActivity.onBackPressed();
      }
   }
   
   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      View v = inflater.inflate(R.layout.fragment_report, container, false);
      typeGroup = v.findViewById(R.id.rgType);
      messageEdit = v.findViewById(R.id.etMessage);
      reportButton = v.findViewById(R.id.bReport);
      cancelButton = v.findViewById(R.id.bCancel);
      return v;
   }
}
