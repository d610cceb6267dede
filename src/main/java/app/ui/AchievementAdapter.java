/*
 * Fills achievement rows for a list view from a list of ThrottleKind entries, a set of completed
 * ones and two maps keyed by kind id. getView reuses a recycled row when it gets one. It greys out
 * and marks entries that are not in the completed set, and shows the percentage and date columns
 * only when there is data for them. The maps are read on every getView call, so values added after
 * construction appear on the next redraw.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.ConcurrentHashMap;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import app.game.ThrottleKind;
import app.util.AppHelpers;

import software.torrozo.nebulous.R;

public final class AchievementAdapter
        extends ArrayAdapter
{
    public final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault());
    /**
     * Backing list, also passed to the superclass; getCount, getItem and getView read this field
     * directly.
     */
    public final List achievements;
    public HashSet completed;
    /**
     * Percent complete per kind id; when null or empty, the percentage column is hidden on every
     * row.
     */
    public AbstractMap<Integer, Float> pctByAchievement;
    /**
     * Last-achieved date per kind id; a missing key hides the date on that row only.
     */
    public AbstractMap<Integer, Date>  dateByAchievement;

    public AchievementAdapter(Context context, HashSet set, ArrayList achievements)
    {
        super(context, R.layout.item_achievement, achievements);
        this.completed = set;
        this.achievements = achievements;
        // ConcurrentHashMap rejects null keys and values, so every entry put here must be
        // non-null.
        pctByAchievement = new ConcurrentHashMap<>();
        dateByAchievement = new ConcurrentHashMap<>();
    }

    @Override
    public int getCount()
    {
        return achievements.size();
    }

    @Override
    public Object getItem(int idx)
    {
        // Positions out of range return null instead of throwing.
        if (idx < 0 || idx >= achievements.size())
            return null;
        return (ThrottleKind) achievements.get(idx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View rowView = convertView;
        // A null convertView means there is no recycled row, so a new one is inflated without
        // attaching it to the parent.
        if (rowView == null)
        {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.item_achievement, parent, false);
        }
        View overlay = rowView.findViewById(R.id.vOverlay);
        ImageView statusIcon = rowView.findViewById(R.id.ivStatus);
        TextView nameView = rowView.findViewById(R.id.tvName);
        TextView descriptionView = rowView.findViewById(R.id.tvDescription);
        TextView thresholdView = rowView.findViewById(R.id.tvXP);
        TextView pctView = rowView.findViewById(R.id.tvPct);
        TextView lastView = rowView.findViewById(R.id.tvDate);
        ThrottleKind achievement = (ThrottleKind) this.achievements.get(position);
        // Completed entries hide the overlay and use the plain check mark; all others show the
        // overlay and the grey check mark.
        if (this.completed.contains(achievement))
        {
            overlay.setVisibility(View.GONE);
            statusIcon.setImageResource(R.drawable.check_mark);
        }
        else
        {
            overlay.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.check_mark_grey);
        }
        short achievementCode = achievement.kindId;
        nameView.setText(AppHelpers.achievementTitle(achievement, rowView.getResources()));
        String descText = AppHelpers.achievementDescription(achievement, rowView.getResources());
        descriptionView.setText(descText);
        // The target is grouped by the default locale, e.g. 12000 becomes "XP:\n12,000" in an
        // English locale.
        String thresholdText = "XP:\n" + NumberFormat.getIntegerInstance().format(achievement.trimTarget);
        thresholdView.setText(thresholdText);
        if (pctByAchievement != null && !pctByAchievement.isEmpty())
        {
            pctView.setVisibility(View.VISIBLE);
            // The short kind id is widened to int so it boxes as an Integer and matches the map's
            // keys; a boxed Short would never be found.
            if (pctByAchievement.containsKey((int) achievementCode))
            {
                Float pct = this.pctByAchievement.get((int) achievementCode);
                // Formats to one decimal place in the default locale, e.g. 12.34 shows as "12.3%".
                pctView.setText(String.format("%.1f", pct) + "%");
            }
            else
            {
                // Kinds missing from a non-empty map show zero rather than hiding the column.
                pctView.setText("0.0%");
            }
        }
        else
        {
            pctView.setVisibility(View.GONE);
        }
        Date last = this.dateByAchievement != null ? this.dateByAchievement.get((int) achievementCode) : null;
        if (last != null)
        {
            lastView.setVisibility(View.VISIBLE);
            String lastText = this.dateFormat.format(last);
            lastView.setText(lastText);
        }
        else
        {
            lastView.setVisibility(View.GONE);
        }
        return rowView;
    }
}
