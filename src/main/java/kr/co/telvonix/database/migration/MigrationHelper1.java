/*
 * Schema step 1, which UpgradeHelper runs for any upgrade with an old version of 1 or lower and a
 * new version above 1. It adds an Option column to ENT_COMPANY_INFO with default 'Y' and a
 * RoomCreator column to ENT_ROOM_INFO with default 0.
 */
package kr.co.telvonix.database.migration;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import kr.co.telvonix.database.DataAccessObject.DaoCompanyInfo;
import kr.co.telvonix.database.DataAccessObject.DaoRoomInfo;

public class MigrationHelper1 extends AbstactMigrationHelper {
    @Override
    public void onUpgrade(SQLiteDatabase db) {
        Log.e("onUpgrade", "MigrationHelper1 == " );

        db.execSQL("ALTER TABLE ENT_COMPANY_INFO ADD " + DaoCompanyInfo.Properties.Option.columnName + " TEXT DEFAULT 'Y';");
        db.execSQL("ALTER TABLE ENT_ROOM_INFO ADD " + DaoRoomInfo.Properties.RoomCreator.columnName + " LONG DEFAULT 0;");
    }
}
