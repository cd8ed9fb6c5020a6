/*
 * Step 9, run when an upgrade spans version 9, for example from 9 to 11. It adds Duration and
 * VideoURL text columns to ENT_FILE_INFO, and existing rows hold NULL in both.
 */
package kr.co.telvonix.database.migration;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import kr.co.telvonix.database.DataAccessObject.DaoFileInfo;

public class MigrationHelper9 extends AbstactMigrationHelper {
    @Override
    public void onUpgrade(SQLiteDatabase db) {
        Log.e("onUpgrade", "MigrationHelper9 == ");

        db.execSQL("ALTER TABLE ENT_FILE_INFO ADD " + DaoFileInfo.Properties.Duration.columnName + " TEXT;");
        db.execSQL("ALTER TABLE ENT_FILE_INFO ADD " + DaoFileInfo.Properties.VideoURL.columnName + " TEXT;");
    }
}
