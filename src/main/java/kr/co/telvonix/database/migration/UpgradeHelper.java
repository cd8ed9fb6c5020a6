package kr.co.telvonix.database.migration;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class UpgradeHelper {

    private static UpgradeHelper Instance;

    public static synchronized UpgradeHelper getInstance() {
        if (Instance == null) {
            Instance = new UpgradeHelper();
        }
        return Instance;
    }

    public UpgradeHelper() {

    }

    /**
     * Steps run in order from index a_oldVersion up to a_newVersion - 1. For example, an upgrade
     * from 9 to 11 runs steps 9 and 10.
     */
    public void onUpgrade(int a_oldVersion, int a_newVersion, SQLiteDatabase db) {
        for (int idx = a_oldVersion; idx < a_newVersion; idx++) {
            try {
                Log.e("MigrationHelper", "MigrationHelper = " + idx);
                try {
                    // Migration steps are looked up by class name: MigrationHelper<idx>
                    AbstactMigrationHelper object = (AbstactMigrationHelper) Class.forName("kr.co.telvonix.database.migration.MigrationHelper" + idx).newInstance();

                    if (object != null) {
                        object.onUpgrade(db);
                    }
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    // no migration step for this index
                }
            } catch (Exception e) {
                // Any other failure, such as an SQL error inside a step, stops all later steps.
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
    }

}
