/*
 * Step 8 adds a BOOLEAN HideYN column to ENT_EVENT_INFO, and existing rows take the default '0'.
 */
package kr.co.telvonix.database.migration;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import kr.co.telvonix.database.DataAccessObject.DaoEventInfo;

public class MigrationHelper8 extends AbstactMigrationHelper {
    @Override
    public void onUpgrade(SQLiteDatabase db) {
        Log.e("onUpgrade", "MigrationHelper4 == " );
        db.execSQL("ALTER TABLE ENT_EVENT_INFO ADD " + DaoEventInfo.Properties.HideYN.columnName + " BOOLEAN DEFAULT '0';");

    }
}
