/*
 * Step 2 adds an AddMessage text column with a default to ENT_EVENT_INFO, then has DaoBizTimeInfo
 * create its table.
 */
package kr.co.telvonix.database.migration;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import kr.co.telvonix.database.DataAccessObject.DaoBizTimeInfo;
import kr.co.telvonix.database.DataAccessObject.DaoEventInfo;

public class MigrationHelper2 extends AbstactMigrationHelper {
    @Override
    public void onUpgrade(SQLiteDatabase db) {
        Log.e("onUpgrade", "MigrationHelper2 == " );

        db.execSQL("ALTER TABLE ENT_EVENT_INFO ADD " + DaoEventInfo.Properties.AddMessage.columnName + " TEXT DEFAULT '';");
        // Passes false as the boolean argument, where step 4 passes true.
        DaoBizTimeInfo.createTable(db, false);
    }
}
