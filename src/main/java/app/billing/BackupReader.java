package app.billing;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import app.stats.StatsDatabase;
import app.ui3.AppUtils;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

/**
 * The single-player stats backup on shared storage (read on API 29 and below, where the storage
 * permission reaches it): a copy of the stats database in a folder named after the package.
 */
public final class BackupReader {

    public static File backupFile(MainActivity activity) {
        return new File(new File(Environment.getExternalStorageDirectory(), activity.getPackageName()), "stats.db");
    }

    /**
     * The XP of the backup's single-player stats. A missing backup throws SQLite's "unable to open
     * database file (code 14)", which the caller passes over silently.
     */
    public static long readBackupXp(MainActivity activity) {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(backupFile(activity).getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            return StatsDatabase.loadStats(db, null).totalXp;
        }
    }

    /**
     * Copies the backup over the local stats database and loads the single-player stats again; a
     * failed copy is shown as an error in the backup data.
     */
    public static void restoreBackup(MainActivity activity) {
        try {
            activity.gameNetworkClient.close();
            Files.copy(backupFile(activity).toPath(), activity.getDatabasePath("stats.db").toPath(), StandardCopyOption.REPLACE_EXISTING);
            activity.playerSettings.loadStats(activity, activity.gameNetworkClient);
        } catch (Exception e) {
            AppUtils.showDialog(activity, activity.getString(R.string.Error_in_backup_data_), String.format("%s", e.getMessage()), activity.getString(R.string.OK), null);
        }
    }
}
