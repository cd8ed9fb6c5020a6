/*
 * One schema step, which UpgradeHelper creates by class name and runs.
 */
package kr.co.telvonix.database.migration;

import android.database.sqlite.SQLiteDatabase;

public abstract class AbstactMigrationHelper {

    public abstract void onUpgrade(SQLiteDatabase db);
}
