/*
 * Handles a tap on a dialog list row by calling the DialogParams item listener with the
 * controller's dialog host and the row position, then dismissing that host as the inline comment
 * describes.
 */
package ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

public final class DialogItemClickListener implements AdapterView.OnItemClickListener {
    public final DialogParams params;
    public final DialogController dialog;

    public DialogItemClickListener(DialogParams dialogParams, DialogController dialogController) {
        this.params = dialogParams;
        this.dialog = dialogController;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        DialogParams dialogParams = this.params;
        DialogInterface.OnClickListener itemClickListener = dialogParams.itemClickListener;
        // Runs before any dismissal, and the listener must be set, because a null one throws here.
        itemClickListener.onClick(this.dialog.dialog, i);
        // Dismisses after each pick unless the list is in single-choice mode, so the listener still
        // sees an open dialog.
        if (!(adapterView instanceof AbsListView
                && ((AbsListView) adapterView).getChoiceMode() == AbsListView.CHOICE_MODE_SINGLE)) {
            this.dialog.dialog.dismiss();
        }
    }
}
