/*
 * Step 3 adds a LocalSyncTime column of type DATE to ENT_ROOM_INFO. It has no default, so existing
 * rows hold NULL.
 */
package kr.co.telvonix.database.migration;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import kr.co.telvonix.database.DataAccessObject.DaoRoomInfo;

public class MigrationHelper3 extends AbstactMigrationHelper {
    @Override
    public void onUpgrade(SQLiteDatabase db) {
        Log.e("onUpgrade", "MigrationHelper3 == " );
        db.execSQL("ALTER TABLE ENT_ROOM_INFO ADD " + DaoRoomInfo.Properties.LocalSyncTime.columnName + " DATE;");
    }
}
