/*
 * Step 7 creates the DaoUrlEventInfo table through createTable, with true as its second argument.
 */
package kr.co.telvonix.database.migration;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import kr.co.telvonix.database.DataAccessObject.DaoUrlEventInfo;

public class MigrationHelper7 extends AbstactMigrationHelper {
    @Override
    public void onUpgrade(SQLiteDatabase db) {
        Log.e("onUpgrade", "MigrationHelper4 == " );
        DaoUrlEventInfo.createTable(db, true);

    }
}
