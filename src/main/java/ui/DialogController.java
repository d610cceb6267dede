/*
 * Holds the state of an alert dialog: its host, its window, layout ids read from the theme, and
 * the views and buttons filled in later. The constructor reads the styled attributes once, gives
 * the handler a weak reference to the host, and requests window feature 1 through the host's
 * delegate. Button clicks go through buttonHandler, which posts to that handler.
 */
package ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertController$RecycleListView;
import androidx.core.widget.NestedScrollView;

import com.facebook.internal.f0_2;

import res.AlertDialogStyleable;

import java.lang.ref.WeakReference;

import software.torrozo.nebulous.R;

public final class DialogController {
    public CharSequence title;
    public ListAdapter adapter;
    public final Context context;
    public final AlertDialogHost dialog;
    public final Window window;
    public final f0_2 handler;
    public TextView titleView;
    public final int alertDialogLayout;
    public final int buttonPanelLayout;
    public final int messageLayout;
    public final int customLayout;
    public final boolean centerButtons;
    public Drawable icon;
    public ImageView iconView;
    public View customView;
    public TextView messageView;
    public AlertController$RecycleListView listView;
    public NestedScrollView scrollView;
    public Button positiveButton;
    public Button negativeButton;
    public Button neutralButton;
    public int checkedItem = -1;
    /**
     * Kind 0 makes ClickHandler send message 1 with this dialog to handler.
     */
    public final ClickHandler buttonHandler = new ClickHandler(this, 0);

    public DialogController(Context context, AlertDialogHost alertDialogHost, Window window) {
        this.context = context;
        this.dialog = alertDialogHost;
        this.window = window;
        f0_2 weakListenerHolder = new f0_2();
        // A WeakReference does not by itself keep the host from being collected.
        weakListenerHolder.b = new WeakReference(alertDialogHost);
        this.handler = weakListenerHolder;
        // The indices below are positions in AlertDialogStyleable.ALERT_DIALOG; missing entries
        // fall back to 0, and centerButtons falls back to true.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(null, AlertDialogStyleable.ALERT_DIALOG, R.attr.alertDialogStyle, 0);
        this.alertDialogLayout = obtainStyledAttributes.getResourceId(0, 0);
        obtainStyledAttributes.getResourceId(2, 0);
        this.buttonPanelLayout = obtainStyledAttributes.getResourceId(4, 0);
        obtainStyledAttributes.getResourceId(5, 0);
        this.messageLayout = obtainStyledAttributes.getResourceId(7, 0);
        this.customLayout = obtainStyledAttributes.getResourceId(3, 0);
        this.centerButtons = obtainStyledAttributes.getBoolean(6, true);
        obtainStyledAttributes.getDimensionPixelSize(1, 0);
        // Recycled only after every read, because a recycled TypedArray must not be read again.
        obtainStyledAttributes.recycle();
        // Feature 1 is Window.FEATURE_NO_TITLE, and such requests take effect only before content
        // is added.
        alertDialogHost.getDelegate().requestWindowFeature(1);
    }

    /**
     * Visibility 0 is VISIBLE and 4 is INVISIBLE: view2 shows only if view can scroll up (-1), and
     * view3 only if it can scroll down (1). At the top of a long list, view2 hides and view3
     * shows; a null indicator is skipped.
     */
    public static void updateScrollIndicators(View view, View view2, View view3) {
        int i = 4;
        if (view2 != null) {
            view2.setVisibility(view.canScrollVertically(-1) ? 0 : 4);
        }
        if (view3 != null) {
            if (view.canScrollVertically(1)) {
                i = 0;
            }
            view3.setVisibility(i);
        }
    }

    /**
     * Prefers view and removes view2 from its parent when both exist; with view null it falls back
     * to view2. A ViewStub is inflated and the result returned, two nulls return null, and a
     * non-ViewGroup fails the cast.
     */
    public static ViewGroup resolveContainer(View view, View view2) {
        if (view == null) {
            if (view2 instanceof ViewStub) {
                return (ViewGroup) ((ViewStub) view2).inflate();
            }
            return (ViewGroup) view2;
        }
        if (view2 != null) {
            ViewParent parent = view2.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view2);
            }
        }
        if (view instanceof ViewStub) {
            return (ViewGroup) ((ViewStub) view).inflate();
        }
        return (ViewGroup) view;
    }
}
