/*
 * Shows one mail message and the actions on it. onCreateView binds the views, and onViewCreated
 * routes the buttons to this fragment and the sender and recipient labels to ActionClickListener.
 * onResume loads the message whose id the activity holds in selectedMailId and hands it to a
 * MultiCallback in mode 5: the local account warning is passed straight in, and a server message
 * arrives through the ReadMail request. onClick works from the mail field and ignores every button
 * except Done while it is null. Delete, report and block each ask for confirmation first, and
 * ConfirmDialogClickListener mode 0, 1 or 2 then carries the action out.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.Date;
import java.util.HashMap;

import app.net.dispatch.ResponseHandler;
import app.network2.AccountApi;
import app.network2.ChatMessage2;
import app.ui3.AppUtils;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

public class ReadMailFragment extends BaseFragment2 implements View.OnClickListener
{
    public static final int DEFAULT_MODE = 0;
    public TextView tvStatus, tvFrom, tvTo, tvSentTime, tvSubject, tvMessage;
    public Button bDelete, bReply, bMarkUnread, bDone, bReport, bCopy, bBlock;
    /**
     * The message the buttons act on; while it is null every button except Done does nothing.
     */
    public ChatMessage2 mail = null;

    @Override
    public void onResume() 
    {
        super.onResume();
        
        // Block, report and copy are disabled at the start of every resume, before any message has
        // been loaded or requested.
        tvStatus.setVisibility(View.VISIBLE);
        bBlock.setEnabled(false);
        bReport.setEnabled(false);
        bCopy.setEnabled(false);

        MainActivity activity = mainActivity;
        AccountApi api = activity.networkExecutors;
        long mailId = activity.selectedMailId;
        // One callback serves both paths below. The warning is passed to it directly, and the
        // server reply reaches it through ResponseHandler 27.
        MultiCallback callback = new MultiCallback(this, 5);
        MainActivity apiActivity = api.activity;
        if (mailId == -1L)
        {
            // Id -1 is the local account warning, shown without asking the server
            ChatMessage2 warning = new ChatMessage2(mailId, -1, apiActivity.getString(R.string.SERVER), api.getClanId(),
                    apiActivity.playerSettings.getAccountNameStyled(), apiActivity.getString(R.string.Warning), false, new Date(), new Date(),
                    true, false, false, false, false, false);
            warning.text = apiActivity.getString(R.string.account_warning);
            callback.showChatMessage(warning);
            return;
        }
        // Id 0 is answered with an error dialog, and no request goes to the server.
        if (mailId == 0L)
        {
            AppUtils.showDialog(apiActivity, apiActivity.getString(R.string.ERROR), "Invalid mail id (0).",
                    apiActivity.getString(R.string.OK), null);
            return;
        }
        // The server request carries the id under the key MsgID.
        HashMap map = new HashMap<>();
        map.put("MsgID", mailId);
        api.sendRequest("ReadMail", map, false, new ResponseHandler(27, api, callback));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        View v = inflater.inflate(R.layout.fragment_read_mail, container, false);
        tvStatus = (TextView) v.findViewById(R.id.tvStatus);
        tvFrom = (TextView) v.findViewById(R.id.tvFrom);
        tvTo = (TextView) v.findViewById(R.id.tvTo);
        tvSentTime = (TextView) v.findViewById(R.id.tvSentTime);
        tvSubject = (TextView) v.findViewById(R.id.tvSubject);
        tvMessage = (TextView) v.findViewById(R.id.tvMessage);
        bDelete = (Button) v.findViewById(R.id.bDelete);
        bReply = (Button) v.findViewById(R.id.bReply);
        bMarkUnread = (Button) v.findViewById(R.id.bMarkUnread);
        bDone = (Button) v.findViewById(R.id.bDone);
        bReport = (Button) v.findViewById(R.id.bReport);
        bCopy = (Button) v.findViewById(R.id.bCopy);
        bBlock = (Button) v.findViewById(R.id.bBlock);
        return v;
    }
    
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) 
    {         
        bDelete.setOnClickListener(this);
        bReply.setOnClickListener(this);
        bMarkUnread.setOnClickListener(this);
        bDone.setOnClickListener(this);
        bReport.setOnClickListener(this);
        bCopy.setOnClickListener(this);
        bBlock.setOnClickListener(this);
        
        // A tap on the sender label goes to ActionClickListener with mode 0, and a tap on the
        // recipient label with mode 1.
        tvFrom.setOnClickListener(new ActionClickListener(this, 0));
        tvTo.setOnClickListener(new ActionClickListener(this, 1));
    }

    @Override
    public void onClick(View v) 
    {       
        // Done is checked before the null test, so the screen can be left even when no message has
        // loaded.
        if (v == bDone)
        {
            mainActivity.onBackPressed();
            return;
        }

        ChatMessage2 mailLocal = mail;

        if (mailLocal == null)
            return;

        if (v == bMarkUnread)
        {
            // The id is sent under msgID with no response handler, so the outcome is not checked;
            // the button is disabled at once, so the same message cannot be marked again from this
            // screen.
            mainActivity.networkExecutors.sendRequest("MarkMailUnread", AccountApi.singletonMap(mailLocal.id, "msgID"), false, null);
            bMarkUnread.setEnabled(false);
        }
        else if (v == bDelete) 
        {
            new AlertDialog.Builder(mainActivity)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(getString(R.string.Are_You_Sure_))
            .setMessage(getString(R.string.Delete_Message))
            .setPositiveButton(getString(R.string.OK), new ConfirmDialogClickListener(this, 0))
            .setNegativeButton(getString(R.string.CANCEL), null)
            .show();           
        } 
        else if (v == bReply)
        {
            // A reply goes to the other party. If the sender id equals getClanId(), the recipient
            // is the message's addressee; otherwise it is the sender. Example: a message from 7 to
            // 9 read while getClanId() is 7 sets the recipient to 9; read while it is 9, it sets
            // the recipient to 7.
            if (mailLocal.fromId == mainActivity.networkExecutors.getClanId())
            {
                mainActivity.mailRecipientId = mailLocal.toId;
                mainActivity.mailRecipientName = mailLocal.recipientName;
            }
            else
            {
                mainActivity.mailRecipientId = mailLocal.fromId;
                mainActivity.mailRecipientName = mailLocal.senderName;
            }
            // The subject is carried over and any old draft body is cleared before sendCommand(51,
            // 0) is issued.
            mainActivity.mailDraftSubject = mailLocal.subject;
            mainActivity.mailDraftMessage = null;                    
            mainActivity.sendCommand((byte) 51, (byte) 0);           
        }
        else if (v == bReport)
        {
            new AlertDialog.Builder(mainActivity)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(getString(R.string.Are_You_Sure_))
            .setMessage(getString(R.string.REPORT))
            .setPositiveButton(getString(R.string.OK), new ConfirmDialogClickListener(this, 1))
            .setNegativeButton(getString(R.string.CANCEL), null)
            .show(); 
        }
        else if (v == bCopy)
        {
            ClipboardManager clipboard = (ClipboardManager) mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            // Only the message body is copied, under the COPY_NAME label.
            ClipData clip = ClipData.newPlainText(getString(R.string.COPY_NAME), mailLocal.text);
            clipboard.setPrimaryClip(clip);
            mainActivity.showToastMessage(0, getString(R.string.Copied_to_clipboard_));                    
        }
        else if (v == bBlock)
        {
            new AlertDialog.Builder(mainActivity)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(getString(R.string.Are_You_Sure_))
            .setMessage(getString(R.string.Note__You_can_unblock_someone_by_sending_them_a_friend_request_))
            .setPositiveButton(getString(R.string.OK), new ConfirmDialogClickListener(this, 2))
            .setNegativeButton(getString(R.string.CANCEL), null)
            .show();                  
        }
    }
}
