/*
 * Step 10, run when the old version is 10 or lower and the new one is 11 or higher. It adds
 * ENT_COMPANY_INFO's SvcType text column, and existing rows get 'ACA2000'.
 */
package kr.co.telvonix.database.migration;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import kr.co.telvonix.database.DataAccessObject.DaoCompanyInfo;

public class MigrationHelper10 extends AbstactMigrationHelper {
    @Override
    public void onUpgrade(SQLiteDatabase db) {
        Log.e("onUpgrade", "MigrationHelper10 == " );

        db.execSQL("ALTER TABLE ENT_COMPANY_INFO ADD " + DaoCompanyInfo.Properties.SvcType.columnName + " TEXT DEFAULT 'ACA2000';");
    }
}
