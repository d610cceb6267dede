/*
 * Lists clan members a page of 100 at a time, with done, previous-page and next-page buttons. Each
 * fetch goes through networkExecutors.getClanMembers with an offset of pageIndex times 100, and
 * the result comes back in onIndexedListReceived, which fills the adapter and the page label.
 * onResume fetches the current page again, so returning to the screen reloads it.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;

import app.network2.OnIndexedListReceived;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;
import app.ui.ItemListAdapter;

public class MemberPermissionsFragment extends BaseFragment2 implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, AdapterView.OnItemClickListener, OnIndexedListReceived
{
    public ItemListAdapter memberAdapter;

    public Button doneButton;
    public ImageButton prevButton;
    public ImageButton nextButton;
    public ListView memberList;
    public TextView pageCountText;

    /**
     * Zero-based page number, kept between 0 and 10 by the buttons, so offsets run from 0 to 1000.
     */
    public int pageIndex = 0;

    @Override
    public final void onResume()
    {
        super.onResume();
        MainActivity mainActivity = this.mainActivity;
        // For example, pageIndex 3 requests members from offset 300, and this fragment is passed
        // as the receiver of the list.
        mainActivity.networkExecutors.getClanMembers(mainActivity.playerSettings.clanName, pageIndex * 100, "", this);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        memberAdapter = new ItemListAdapter(8, mainActivity);
        memberList.setAdapter(memberAdapter);

        doneButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId)
    {

    }

    @Override
    public final void onClick(View v)
    {
        if (v == doneButton)
            mainActivity.onBackPressed();

        if (v == nextButton)
        {
            // Capped at 10, so at most eleven pages can be reached, whatever totalSize reports.
            if (pageIndex < 10)
            {
                pageIndex++;
                mainActivity.networkExecutors.getClanMembers(mainActivity.playerSettings.clanName, pageIndex * 100, "", this);
                // The buttons are updated right after the request, without waiting for the list to
                // arrive.
                updateButtons();
            }
        }

        if (v == prevButton)
        {
            if (pageIndex > 0)
            {
                pageIndex--;
                mainActivity.networkExecutors.getClanMembers(mainActivity.playerSettings.clanName, pageIndex * 100, "", this);
                updateButtons();
            }
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position, long id)
    {

    }

    public final void updateButtons()
    {
        // Uses the same bounds as onClick, so a disabled button matches a click that would do
        // nothing.
        prevButton.setEnabled(pageIndex > 0);
        nextButton.setEnabled(pageIndex < 10);
    }

    @Override
    public final void onIndexedListReceived(int totalSize, ArrayList is)
    {
        // The page label derives its total from totalSize, at 100 members per page.
        int pageCount = Math.max(pageIndex + 1, (totalSize + 99) / 100);
        // For example, totalSize 250 gives 3 pages and the label 1/3 on the first page. totalSize
        // 0 still gives 1/1, because the current page is the lower bound.
        pageCountText.setText((pageIndex + 1) + "/" + pageCount);

        // The contents are replaced rather than appended, so each page shows only its own members.
        memberAdapter.clear();
        memberAdapter.addAll(is);
        memberAdapter.notifyDataSetChanged();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_member_permissions, container, false);

        doneButton = (Button)view.findViewById(R.id.bDone);
        memberList = (ListView)view.findViewById(R.id.lvList);
        pageCountText = (TextView)view.findViewById(R.id.tvPageCount);
        prevButton = (ImageButton)view.findViewById(R.id.ibPrev);
        nextButton = (ImageButton)view.findViewById(R.id.ibNext);

        // The label stays blank until the first list arrives, and updateButtons disables the
        // previous-page button while on page 0.
        pageCountText.setText("");
        updateButtons();

        return view;
    }
}
