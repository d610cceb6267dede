package app.stats;

import android.database.Cursor;

/**
 * Reads numeric columns of the cursor's current row by column index.
 */
public final class CursorReader {
    public final Cursor cursor;

    public CursorReader(Cursor cursor) {
        this.cursor = cursor;
    }

    public final int readInt(int columnIndex) {
        return this.cursor.getInt(columnIndex);
    }

    public final long readLong(int columnIndex) {
        return this.cursor.getLong(columnIndex);
    }
}
