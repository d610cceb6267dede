/*
 * Binds list rows for one of two kinds of history record, chosen by the mode given to the
 * constructor: mode 0 casts each item to UserRecord and any other mode to ChatLine. Each bind
 * inflates item_history or reuses the recycled row, then writes a two-line summary into tvText:
 * both sides with their numbers, the outcome word and a short date-time. It also colours that text
 * by outcome code. The public filter is checked on every bind, and a row that fails it comes back
 * as a bare Space.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Space;
import android.widget.TextView;

import com.google.android.gms.internal.ads.zn0;

import java.util.Objects;

import java.text.DateFormat;
import java.util.Locale;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

import app.network2.ChatLine;
import app.network2.UserRecord;
import app.game.model.GameMode;
import androidx.core.content.ContextCompat;

public final class HistoryAdapter extends
  ArrayAdapter {

	/**
	 * Short date and short time in the device's default locale, shared by every row.
	 */
	public final DateFormat dateFormat;
	/**
	 * Must stay non-null, because getView calls isEmpty on it. When empty, every row shows;
	 * otherwise a row is kept only if this text occurs in the decimal form of one of two numeric
	 * fields.
	 */
	public String filter;
	public final MainActivity activity;
	public final int mode;
	public HistoryAdapter(int mode, MainActivity mainActivity) {
		super(mainActivity, R.layout.item_history);
		this.mode = mode;
		// Both branches set the same three fields, so the mode only changes how getView reads
		// items.
		switch (mode) {
		default:
			DateFormat dtInstance = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT,
					Locale.getDefault());
			this.dateFormat = dtInstance;
			this.filter = "";
			this.activity = mainActivity;
			break;
		case 1:
			dtInstance = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT,
					Locale.getDefault());
			this.dateFormat = dtInstance;
			this.filter = "";
			this.activity = mainActivity;

			return;
		}
	}
	@Override
	public final View getView(int index, View view, ViewGroup viewGroup) {

		String date;
		View record;
		switch (this.mode) {
		case 0:

			// A recycled Space came from a filtered-out row and has no tvText, so it is replaced
			// by a fresh inflation rather than reused.
			if (view == null || view instanceof Space) {
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				record = inflater.inflate(R.layout.item_history, viewGroup, false);
			} else
				record = view;
			UserRecord item = (UserRecord) this.getItem(index);

			// A null item throws NullPointerException here, whereas the other mode returns the row
			// unfilled.
			Objects.requireNonNull(item);
			// Substring match on the numbers: filter "12" keeps a record with id 3120 or level 12,
			// but drops one with id 45 and level 7.
			if (this.filter.isEmpty() || String.valueOf(item.id).contains(this.filter)
					|| String.valueOf(item.level).contains(this.filter)) {
				TextView view2 = (TextView) record.findViewById(R.id.tvText);
				// The first bind stores the row's original ColorStateList under the tvText key. A
				// later bind with an unrecognised code can then restore it after a recycled row
				// was tinted.
				if (view2.getTag(R.id.tvText) == null)
					view2.setTag(R.id.tvText, view2.getTextColors());
				// A missing timestamp prints as three question marks instead of being passed to
				// format.
				date = item.createdAt != null ? HistoryAdapter.this.dateFormat.format(item.createdAt) : "???";
				Resources resources = activity.getResources();
				// Codes 0, 1 and 2 read as WIN, LOSS and DRAW; any other code reads as Unknown.
				byte result = item.stats.code;

				view2.setText(String.format("%s (%d) vs. %s (%d) \n%s - %s",
						item.name,
						item.id,
						item.title,
						item.level,
						result != 0
						? result != 1
						? result != 2 ? resources.getString(R.string.Unknown) : resources.getString(R.string.DRAW)
						: resources.getString(R.string.LOSS) : resources.getString(R.string.WIN),
						date));
				// Codes 0, 1 and 2 colour the whole text green, red and yellow. Any other code
				// restores the row's original text colour.
				switch (item.stats.code) {
				case 0:
					view2.setTextColor(ContextCompat.getColor(HistoryAdapter.this.activity, R.color.LightGreen));
					break;

				case 1:

					view2.setTextColor(ContextCompat.getColor(HistoryAdapter.this.activity, R.color.Red));
					break;

				case 2:

					view2.setTextColor(ContextCompat.getColor(HistoryAdapter.this.activity, R.color.Yellow));
					break;
				default:
					view2.setTextColor((ColorStateList) view2.getTag(R.id.tvText));
					break;

				}

				// Only this mode attaches tap and long-press handlers, both built with code 0 and
				// the bound record. They replace any left on a recycled row.
				record.setOnClickListener(new ActionClickListener(0, this, item));
				record.setOnLongClickListener(new LongClickHandler(this, item, 0));
			} else
				record = new Space(HistoryAdapter.this.activity);
			break;

		default:

			if (view == null || view instanceof Space) {
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				record = inflater.inflate(R.layout.item_history, viewGroup, false);
			} else
				record = view;
			date = null;

			// Unlike mode 0, a null item is tolerated: the row is returned unfilled and keeps
			// whatever a recycled row last showed.
			ChatLine chatlineItem = (ChatLine) this.getItem(index);
			if (chatlineItem != null) {
				if (this.filter.isEmpty() || String.valueOf(chatlineItem.index).contains(this.filter)
						|| String.valueOf(chatlineItem.color).contains(this.filter)) {
					TextView view2 = (TextView) record.findViewById(R.id.tvText);
					if (view2.getTag(R.id.tvText) == null)
						view2.setTag(R.id.tvText, view2.getTextColors());
					date = chatlineItem.time != null ? HistoryAdapter.this.dateFormat.format(chatlineItem.time) : "???";

					// -1 is the ARGB int for opaque white, so an outcome id other than 0, 1 or 2
					// leaves the outcome word white.
					int text_color = -1;
					GameMode mode = chatlineItem.badge;
					int conclusion = mode.id;

					// This colour tints only the outcome word, through the span below. For id 0 it
					// is Lime, while the whole text is set to LightGreen further down.
					switch (conclusion) {
					case 0:
						text_color = ContextCompat.getColor(HistoryAdapter.this.activity, R.color.Lime);
						break;

					case 1:

						text_color = ContextCompat.getColor(HistoryAdapter.this.activity, R.color.Red);
						break;

					case 2:

						text_color = ContextCompat.getColor(HistoryAdapter.this.activity, R.color.Yellow);
						break;
					default:
						break;

					}
					String result;
					switch (mode.id) {
					case 0:
						result = HistoryAdapter.this.activity.getResources()
						.getString(R.string.WIN);
						break;

					case 1:

						result = HistoryAdapter.this.activity.getResources()
						.getString(R.string.LOSS);
						break;

					case 2:

						result = HistoryAdapter.this.activity.getResources()
						.getString(R.string.DRAW);
						break;
					default:
						result = HistoryAdapter.this.activity.getResources()
						.getString(R.string.Unknown);
					}

					SpannableString modeSpan = new SpannableString(result);
					modeSpan.setSpan(new ForegroundColorSpan(text_color), 0, modeSpan.length(), 0);

					// Joins the first text and its (index), " vs. ", the other name and its
					// (color), a line break, the coloured outcome word, " - " and the date.
					// TextUtils.concat keeps the span, which joining into a String would drop.
					CharSequence topInfo = TextUtils.concat(new CharSequence[] { chatlineItem.text, zn0.f(new StringBuilder("("), chatlineItem.index, ")"),
							" vs. ", chatlineItem.name, zn0.f(new StringBuilder("("), chatlineItem.color, ")"),
							"\n", modeSpan, " - ", date });

					view2.setText(topInfo);

					conclusion = chatlineItem.badge.id;
					// Whole-text colour mirrors mode 0: 0 gives LightGreen, 1 Red, 2 Yellow, and
					// anything else the stored original colours. The span still wins on the
					// outcome word.
					if (conclusion != 0)

						switch (conclusion) {
						case 1:

							view2.setTextColor(ContextCompat.getColor(HistoryAdapter.this.activity, R.color.Red));
							break;

						case 2:

							view2.setTextColor(ContextCompat.getColor(HistoryAdapter.this.activity, R.color.Yellow));
							break;
						default:
							view2.setTextColor((ColorStateList) view2.getTag(R.id.tvText));
							break;

						}
					else
						view2.setTextColor(ContextCompat.getColor(HistoryAdapter.this.activity, R.color.LightGreen));
					// Leaves the switch with the filled row; reaching the Space line below means
					// the filter rejected this item.
					break;
				}
				record = new Space(HistoryAdapter.this.activity);
			}
		}
		return record;
	}
}
