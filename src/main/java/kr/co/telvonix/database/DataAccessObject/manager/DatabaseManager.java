/*
 * Keeps one shared greenDAO database manager: the constructor builds a DevOpenHelper for the
 * database file, and getInstance creates the manager lazily on first use. openReadableDb or
 * openWritableDb must run first to build the DaoMaster, DaoSession and AsyncSession, or getDao and
 * getDaoSession return null. closeDbConnections clears the session, closes the database and
 * helper, and resets the static instance, so the next getInstance starts over with a new helper.
 */
package kr.co.telvonix.database.DataAccessObject.manager;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;
import de.greenrobot.dao.async.AsyncSession;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kr.co.telvonix.database.DataAccessObject.DaoMaster;
import kr.co.telvonix.database.DataAccessObject.DaoSession;
import kr.co.telvonix.database.DataBaseApplication;
import kr.co.telvonix.database.DataBaseConstants;

/**
 * <pre>
 *   SQLite 서비스 매니저
 * </pre>
 */
public class DatabaseManager implements AsyncOperationListener {
    /**
     * These four fields are set together by either open method and replaced on each later open
     * call.
     */
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private SQLiteDatabase database;
    private AsyncSession asyncSession;
    private DaoMaster.DevOpenHelper mDevOpenHelper;
    /**
     * A copy-on-write list lets the async session's completion callback append operations while
     * other threads read the list.
     */
    private List<AsyncOperation> completedOperations = new CopyOnWriteArrayList<>();

    /**
     *  싱글턴
     */
    private static DatabaseManager Instance = null;

    /**
     * After closeDbConnections sets Instance to null, the next call here constructs a fresh
     * manager, whose constructor opens a new DevOpenHelper.
     */
    public static DatabaseManager getInstance() {
        if (Instance == null) {
            Instance = new DatabaseManager();
        }
        return Instance;
    }

    /**
     *  모든 테이블을 삭제하고 새로 생성한다
     */
    public void dropAllTables() {
        // Drops every table and then recreates it on the writable database, so all stored rows are
        // lost. This throws if it is called on a manager whose helper was already closed, since
        // the helper field is then null.
        DaoMaster.dropAllTables(mDevOpenHelper.getWritableDatabase(), true);
        DaoMaster.createAllTables(mDevOpenHelper.getWritableDatabase(), true);
    }

    /**
     *  초기화
     */
    public DatabaseManager() {

        // DevOpenHelper 생성자를 통해 DevOpenHelper 개체를 작성
        // DataBaseConstants.DATABASE_NAME 은 DB file name
        mDevOpenHelper = new DaoMaster.DevOpenHelper(DataBaseApplication.getApplication(), DataBaseConstants.DATABASE_NAME, null);
    }


    @Override
    public void onAsyncOperationCompleted(AsyncOperation operation) {
        // Called by the AsyncSession registered in the open methods each time an async operation
        // finishes.
        completedOperations.add(operation);
    }

    /**
     * Open for read only database
     */
    public void openReadableDb() throws SQLiteException {
        // A second open call replaces the session without clearing the previous one.
        database = mDevOpenHelper.getReadableDatabase();
        daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();
        asyncSession = daoSession.startAsyncSession();
        asyncSession.setListener(this);
    }

    /**
     * Open for read and write database
     */
    public void openWritableDb() throws SQLiteException {
        database = mDevOpenHelper.getWritableDatabase();
        daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();
        asyncSession = daoSession.startAsyncSession();
        asyncSession.setListener(this);
    }

    /**
     * Close database and dispose all objects of dao
     * Need to call after work with database.
     */
    public void closeDbConnections() {
        // Teardown runs session, then database, then helper, then static instance; each step is
        // null-checked, so calling this twice is harmless.
        if (daoSession != null) {
            daoSession.clear();
            daoSession = null;
        }
        if (database != null && database.isOpen()) {
            database.close();
        }
        if (mDevOpenHelper != null) {
            mDevOpenHelper.close();
            mDevOpenHelper = null;
        }
        if (Instance != null) {
            Instance = null;
        }
    }

    /**
     * Get DaoSession
     *
     * @return DaoSession
     */
    public static DaoSession getDao() {
        // Returns null unless one of the open methods ran on the current instance.
        return DatabaseManager.getInstance().getDaoSession();
    }

    /**
     * Get DaoSession
     *
     * @return DaoSession
     */
    public DaoSession getDaoSession() {
        if(daoSession != null) {
            return daoSession;
        } else {
            return null;
        }
    }
}
