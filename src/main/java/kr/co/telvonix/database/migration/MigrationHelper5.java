/*
 * Step 5 adds the Status_Code column that EntUserSubInfo.isStatusLogin reads. Existing users get
 * 'Y', which that method treats as logged in.
 */
package kr.co.telvonix.database.migration;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import kr.co.telvonix.database.DataAccessObject.DaoUserSubInfo;

public class MigrationHelper5 extends AbstactMigrationHelper {
    @Override
    public void onUpgrade(SQLiteDatabase db) {
        Log.e("onUpgrade", "MigrationHelper5 == " );

        db.execSQL("ALTER TABLE ENT_USER_SUB_INFO ADD " + DaoUserSubInfo.Properties.Status_Code.columnName + " TEXT DEFAULT 'Y';");
    }
}
