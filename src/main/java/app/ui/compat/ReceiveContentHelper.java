/*
 * Inserts the items of a received clip into a TextView's editable text and returns null once it
 * has handled them, or returns the payload unchanged when its source is 2. The first non-null item
 * replaces the current selection, and each later one is inserted at the selection end after a
 * newline.
 */
package app.ui.compat;

import android.content.ClipData;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import view.ContentData;
import view.ReceivedContent;

public final class ReceiveContentHelper
{
    public static ReceivedContent onReceiveContent(final View view, final ReceivedContent payload) {
        // Level 3 is Log.DEBUG, so the payload is logged only when debug logging is enabled for
        // this tag.
        if (Log.isLoggable("ReceiveContent", 3)) {
            Log.d("ReceiveContent", "onReceive: " + payload);
        }
        final ContentData content = payload.data;
        if (content.getSource() == 2) {
            return payload;
        }
        final ClipData clip = content.getClip();
        final int flags = content.getFlags();
        // The view must be a TextView holding Editable text; any other view or text type throws
        // ClassCastException here.
        final TextView textView = (TextView)view;
        final Editable editable = (Editable)textView.getText();
        final Context context = textView.getContext();
        int replaced = 0;
        for (int i = 0; i < clip.getItemCount(); ++i) {
            final ClipData.Item itemAt = clip.getItemAt(i);
            CharSequence charSequence;
            // Flag bit 1 asks for plain text, so styled results are flattened to a String;
            // otherwise the styling is kept.
            if ((flags & 0x1) != 0x0) {
                charSequence = itemAt.coerceToText(context);
                if (charSequence instanceof Spanned) {
                    charSequence = charSequence.toString();
                }
            }
            else {
                charSequence = itemAt.coerceToStyledText(context);
            }
            if (charSequence != null) {
                if (replaced == 0) {
                    final int selectionStart = Selection.getSelectionStart(editable);
                    final int selectionEnd = Selection.getSelectionEnd(editable);
                    // Selection offsets are -1 when there is no selection, so both ends are
                    // clamped to 0 and ordered; with no selection the text goes in at offset 0.
                    final int max = Math.max(0, Math.min(selectionStart, selectionEnd));
                    final int max2 = Math.max(0, Math.max(selectionStart, selectionEnd));
                    Selection.setSelection(editable, max2);
                    editable.replace(max, max2, charSequence);
                    replaced = 1;
                }
                else {
                    editable.insert(Selection.getSelectionEnd(editable), "\n");
                    editable.insert(Selection.getSelectionEnd(editable), charSequence);
                }
            }
        }
        return null;
    }
}
