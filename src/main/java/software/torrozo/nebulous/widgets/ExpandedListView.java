/*
 * Makes a ListView tall enough for all its rows instead of scrolling, so it can sit inside another
 * scrolling list. onMeasure asks for the rows' full height, and each size change sets the layout
 * height to the sum of the measured rows plus the dividers between them.
 */
package software.torrozo.nebulous.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;

public class ExpandedListView extends ListView {
	public ExpandedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Measured to all its rows, also in a row of another list, which lays it out only once. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps its size in 30 bits, and Integer.MAX_VALUE >> 2 fits there, so
		// ListView measures as if it had nearly unlimited room and sizes itself to every row.
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
	}

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		ExpandedListView.setListViewHeightBasedOnChildren(this);
	}

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		Adapter listAdapter = listView.getAdapter();
		if (listAdapter == null)
			return;

		int totalHeight = 0;
		// Rows are measured no wider than the list's current width; before the first layout that
		// width is 0.
		int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
		
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// Passing null as convertView inflates each row afresh for measuring, so this cost
			// grows with the item count.
			View listItem = listAdapter.getView(i, null, listView);
			if (listItem != null) {
				listItem.measure(width, View.MeasureSpec.UNSPECIFIED);
				totalHeight += listItem.getMeasuredHeight();
			}

		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: 3 rows of 40 px with 2 px dividers give 120 + 2 × 2 =
		// 124. An empty adapter gives max(0, -1) = 0 dividers and a height of 0.
		int height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));

		params.height = height;
		listView.setLayoutParams(params);
		listView.requestLayout();
	}
}
