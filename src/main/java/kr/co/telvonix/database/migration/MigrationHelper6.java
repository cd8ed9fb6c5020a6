/*
 * Step 6 creates the DaoOmitRoomEvent table, then adds FirstEventSeq with default 0 to
 * ENT_ROOM_INFO. Under SQLite's rules the type name LONG gets NUMERIC affinity.
 */
package kr.co.telvonix.database.migration;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import kr.co.telvonix.database.DataAccessObject.DaoOmitRoomEvent;
import kr.co.telvonix.database.DataAccessObject.DaoRoomInfo;

public class MigrationHelper6 extends AbstactMigrationHelper {
    @Override
    public void onUpgrade(SQLiteDatabase db) {
        Log.e("onUpgrade", "MigrationHelper6 == " );

        DaoOmitRoomEvent.createTable(db, false);
        db.execSQL("ALTER TABLE ENT_ROOM_INFO ADD " + DaoRoomInfo.Properties.FirstEventSeq.columnName + " LONG DEFAULT 0;");
    }
}
