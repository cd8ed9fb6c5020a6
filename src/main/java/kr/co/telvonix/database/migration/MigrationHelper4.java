/*
 * Step 4 creates the DaoTreeUser table and then the DaoTreeGroup table, passing true as
 * createTable's second argument to each.
 */
package kr.co.telvonix.database.migration;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import kr.co.telvonix.database.DataAccessObject.DaoTreeGroup;
import kr.co.telvonix.database.DataAccessObject.DaoTreeUser;

public class MigrationHelper4 extends AbstactMigrationHelper {
    @Override
    public void onUpgrade(SQLiteDatabase db) {
        Log.e("onUpgrade", "MigrationHelper4 == " );
        DaoTreeUser.createTable(db, true);
        DaoTreeGroup.createTable(db, true);
    }
}
