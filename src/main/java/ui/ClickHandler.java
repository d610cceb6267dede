/*
 * One click listener shared by several owners, where kind decides how target is cast and what a
 * click does, so the target's type must match its kind or the cast throws. Kind 0 routes dialog
 * button clicks to the controller's handler, 1 finishes an action callback, 2 collapses a
 * toolbar's expanded action view, and any other value closes a result activity.
 */
package ui;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import action.ActionCallback;
import menu.ActionViewHost;
import result.ResultActivityHolder;
import toolbar.ToolbarMenuState;

public final class ClickHandler implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public ClickHandler(Object object, int i) {

        this.kind = i;
        this.target = object;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                DialogController dialogController = (DialogController) this.target;
                
                    dialogController.handler.obtainMessage(1, dialogController.dialog).sendToTarget();
                
                return;
            case 1:
                ((ActionCallback) this.target).finish();
                return;
            case 2:
                Toolbar toolbar = (Toolbar) this.target;
                ToolbarMenuState toolbarMenuState = toolbar.e0;
                // With no menu state or no expanded item, the click does nothing.
                ActionViewHost menuItemImpl = toolbarMenuState == null ? null : toolbarMenuState.expandedItem;
                if (menuItemImpl != null) {
                    menuItemImpl.collapseActionView();
                    return;
                }
                return;
            default:
                ResultActivityHolder resultActivityHolder = (ResultActivityHolder) this.target;
                resultActivityHolder.closeState = 2;
                resultActivityHolder.activity.finish();
                return;
        }
    }
}
