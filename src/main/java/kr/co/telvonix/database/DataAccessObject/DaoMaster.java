/*
 * Ties the fifteen table DAOs of the local SQLite schema together. Static helpers create or drop
 * every table, the open helpers build the schema on first open and hand version changes to
 * UpgradeHelper, and an instance registers each DAO class so sessions can be opened over one
 * database. A new DAO must be added to createAllTables, dropAllTables and the constructor alike,
 * or its table or its session configuration will be missing. SCHEMA_VERSION feeds both
 * SQLiteOpenHelper and AbstractDaoMaster, so raising it makes Android call onUpgrade on databases
 * stored under a lower number.
 */
package kr.co.telvonix.database.DataAccessObject;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import kr.co.telvonix.database.migration.UpgradeHelper;

/**
 * Master of DAO (schema version 11): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this from 11 to 12 makes each existing database pass through DevOpenHelper.onUpgrade
     * with oldVersion 11 and newVersion 12 the next time it is opened.
     */
    public static final int SCHEMA_VERSION = 11;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false each call issues a plain CREATE TABLE, which SQLite rejects if
        // the table already exists; true makes the whole sequence repeatable.
        DaoCompanyInfo.createTable(db, ifNotExists);
        DaoUserInfo.createTable(db, ifNotExists);
        DaoUserSubInfo.createTable(db, ifNotExists);
        DaoBizTimeInfo.createTable(db, ifNotExists);
        DaoGroupUser.createTable(db, ifNotExists);
        DaoGroupInfo.createTable(db, ifNotExists);
        DaoFileInfo.createTable(db, ifNotExists);
        DaoRoomUser.createTable(db, ifNotExists);
        DaoRoomInfo.createTable(db, ifNotExists);
        DaoUrlEventInfo.createTable(db, ifNotExists);
        DaoEventInfo.createTable(db, ifNotExists);
        DaoUnSendInfo.createTable(db, ifNotExists);
        DaoTreeUser.createTable(db, ifNotExists);
        DaoTreeGroup.createTable(db, ifNotExists);
        DaoOmitRoomEvent.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, DROP TABLE fails on a table that is not there, so true is the
        // choice when the current set of tables is unknown.
        DaoCompanyInfo.dropTable(db, ifExists);
        DaoUserInfo.dropTable(db, ifExists);
        DaoUserSubInfo.dropTable(db, ifExists);
        DaoBizTimeInfo.dropTable(db, ifExists);
        DaoGroupUser.dropTable(db, ifExists);
        DaoGroupInfo.dropTable(db, ifExists);
        DaoFileInfo.dropTable(db, ifExists);
        DaoRoomUser.dropTable(db, ifExists);
        DaoRoomInfo.dropTable(db, ifExists);
        DaoUrlEventInfo.dropTable(db, ifExists);
        DaoEventInfo.dropTable(db, ifExists);
        DaoUnSendInfo.dropTable(db, ifExists);
        DaoTreeUser.dropTable(db, ifExists);
        DaoTreeGroup.dropTable(db, ifExists);
        DaoOmitRoomEvent.dropTable(db, ifExists);
    }

    /**
     * Subclasses still have to supply onUpgrade, which SQLiteOpenHelper declares abstract.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Android calls onCreate only for a database that has no schema version yet, so plain
            // CREATE TABLE statements are expected to meet no existing tables.
            createAllTables(db, false);
        }
    }

    /** 이전 버전의 DB 는 migration 단계(UpgradeHelper)로 올린다. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every step from oldVersion to newVersion is handed to the UpgradeHelper singleton,
            // and nothing in this method drops or recreates tables itself.
            UpgradeHelper.getInstance().onUpgrade(oldVersion, newVersion, db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each registration builds the DaoConfig kept in daoConfigMap, which newSession passes on,
        // so a DAO class left out here gets no config for sessions to use.
        registerDaoClass(DaoCompanyInfo.class);
        registerDaoClass(DaoUserInfo.class);
        registerDaoClass(DaoUserSubInfo.class);
        registerDaoClass(DaoBizTimeInfo.class);
        registerDaoClass(DaoGroupUser.class);
        registerDaoClass(DaoGroupInfo.class);
        registerDaoClass(DaoFileInfo.class);
        registerDaoClass(DaoRoomUser.class);
        registerDaoClass(DaoRoomInfo.class);
        registerDaoClass(DaoUrlEventInfo.class);
        registerDaoClass(DaoEventInfo.class);
        registerDaoClass(DaoUnSendInfo.class);
        registerDaoClass(DaoTreeUser.class);
        registerDaoClass(DaoTreeGroup.class);
        registerDaoClass(DaoOmitRoomEvent.class);
    }

    public DaoSession newSession() {
        // Session scope keeps one entity object per key within a session, so loading the same row
        // twice returns the same instance; the overload lets callers pick another scope such as
        // IdentityScopeType.None.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
