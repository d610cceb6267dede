/*
 * Lists the pending invitees of the player's clan 100 at a time. loadInvitees sends a
 * GetClanInvitees request for the current page, with a callback bound to this fragment. The Prev
 * and Next buttons move pageIndex and reload.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;

import software.torrozo.nebulous.R;
import app.ui.MultiTypeAdapter;

public class ClanInvitesFragment extends BaseFragment2 implements OnClickListener
{
    public Button doneButton;
    public ListView invitesList;
    public MultiTypeAdapter inviteAdapter;
    public TextView statusText;
    public int pageIndex = 0;
    public ImageButton prevButton;
    public ImageButton nextButton;

    public final void loadInvitees() 
    {
      // Called from clicks and from onViewCreated; without an activity, neither strings nor the
      // network executors are available.
      if (mainActivity == null)
        return;
      
      statusText.setText(getString(R.string.Loading___));
      HashMap<String, Object> request = new HashMap<String, Object>();
      request.put("ClanName", mainActivity.playerSettings.clanName);
      // Pages are fixed at 100 entries: page 2 asks for entries 200 to 299.
      request.put("StartIndex", pageIndex * 100);
      request.put("Count", 100);
      mainActivity.networkExecutors.sendRequest("GetClanInvitees", request, false, new MultiCallback(this, 19));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View result = inflater.inflate(R.layout.fragment_clan_invites, container, false);
        doneButton = (Button)result.findViewById(R.id.bDone);
        prevButton = (ImageButton)result.findViewById(R.id.ibPrev);
        nextButton = (ImageButton)result.findViewById(R.id.ibNext);
        invitesList = (ListView)result.findViewById(R.id.lvClanInvites);
        statusText = (TextView)result.findViewById(R.id.tvStatus);
        return result;
    }

    @Override
    public final void onViewCreated(View view, Bundle state)
    {
        doneButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        inviteAdapter = new MultiTypeAdapter(mainActivity, this);
        invitesList.setAdapter(inviteAdapter);
        // The first page is page 0, so there is nothing earlier to go back to.
        prevButton.setEnabled(false);
        loadInvitees();
    }

    @Override
    public final void onClick(View v)
    {
        if (v == doneButton)
        {
            mainActivity.onBackPressed();
            return;
        }

        if (v == prevButton)
        {
            // The index is clamped at 0, and Prev is disabled there, so a stray click cannot ask
            // for a negative start index.
            pageIndex--;
            if (pageIndex <= 0) {
                pageIndex = 0;
                prevButton.setEnabled(false);
            }
            loadInvitees();
            return;
        }

        if (v == nextButton)
        {
            // Next is never disabled; moving past the last page just requests a start index beyond
            // the list.
            pageIndex++;
            prevButton.setEnabled(true);
            loadInvitees();
        }
    }
}
