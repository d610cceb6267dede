package app.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.game.GameMode;
import app.game.ShadedMarker;
import app.game.Unit;

/**
 * The HUD leaderboard, a 2:1 bitmap of ranked rows. A row is a player's name, or a team's colour
 * swatch when the board ranks teams, with the score on the right when scores are shown.
 */
public final class LeaderboardRenderer extends TextBitmapBase
{
    /** Rows shown unless every ranked entry is asked for. */
    public static final int TOP_ROWS = 10;

    private List<Object> rows = new ArrayList<>();

    public LeaderboardRenderer(final Resources resources)
    {
        super(resources, 24.0f, Color.WHITE, Paint.Align.LEFT);
    }

    /**
     * Rebuilds the rows from the ranking and requests a redraw when they changed. ranked holds
     * team indexes when byTeam is set and there are teams, else player indexes; negative or
     * out-of-range entries end the list. mode, localOnly, locale and showOwn do not change what this
     * board draws.
     */
    public void update(final int[] ranked, final int[] scores, final Unit[] players, final ShadedMarker[] teams, final int teamCount,
                       final GameMode mode, final boolean showAll, final boolean byTeam, final boolean showMass, final boolean localOnly,
                       final int locale, final boolean showOwn)
    {
        final boolean teamRows = byTeam && teamCount > 0;
        final List<Object> next = new ArrayList<>();
        for (int rank = 0; ranked != null && rank < ranked.length; rank++)
        {
            final int index = ranked[rank];
            if (index < 0 || index >= (teamRows ? Math.min(teamCount, teams.length) : players.length))
                break;
            if (!showAll && rank >= TOP_ROWS)
                break;
            final String score = showMass && scores != null && rank < scores.length ? String.valueOf(scores[rank]) : "";
            // A unit's name (its spawn record's), or without one its slot from 1, as the spectate list shows it.
            final String name = teamRows ? null : players[index].computeDelay.isEmpty() ? String.valueOf(index + 1) : players[index].computeDelay;
            next.add(new Object[] {rank + 1, name, teamRows ? teams[index].fillColor : Color.WHITE, score});
        }
        if (next.size() == rows.size() && Arrays.deepEquals(next.toArray(), rows.toArray()))
            return;
        rows = next;
        submit(next, true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bitmap decode(final Object request)
    {
        final List<Object> list = (List<Object>) request;
        if (list == null)
            return null;
        if (bitmap == null)
        {
            bitmap = Bitmap.createBitmap(512, 256, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }
        bitmap.eraseColor(Color.TRANSPARENT);
        final float rowHeight = bitmap.getHeight() / (float) Math.max(TOP_ROWS, list.size());
        final Paint swatch = new Paint();
        for (int i = 0; i < list.size(); i++)
        {
            final Object[] row = (Object[]) list.get(i);
            final float baseline = rowHeight * (i + 0.8f);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(row[0] + ".", 0, baseline, paint);
            if (row[1] == null)
            {
                swatch.setColor((Integer) row[2]);
                canvas.drawRect(48, rowHeight * (i + 0.15f), 48 + rowHeight * 2, rowHeight * (i + 0.85f), swatch);
            }
            else
                canvas.drawText((String) row[1], 48, baseline, paint);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText((String) row[3], bitmap.getWidth(), baseline, paint);
        }
        paint.setTextAlign(Paint.Align.LEFT);
        return bitmap;
    }
}
