/*
 * Exercises the greenDAO DAOs from DatabaseManager. The first test inserts a linked set of
 * entities, clears the session cache, and reads them back through a join and through queryDeep.
 * The second test builds a version-9 database by hand and checks that opening it through
 * DatabaseManager migrates it to DaoMaster.SCHEMA_VERSION. Connections are closed after each test
 * so that the next one reopens the database.
 */
package kr.co.telvonix.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.greenrobot.dao.query.QueryBuilder;
import kr.co.telvonix.database.DataAccessObject.DaoFileInfo;
import kr.co.telvonix.database.DataAccessObject.DaoGroupUser;
import kr.co.telvonix.database.DataAccessObject.DaoMaster;
import kr.co.telvonix.database.DataAccessObject.DaoSession;
import kr.co.telvonix.database.DataAccessObject.DaoUserSubInfo;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntCompanyInfo;
import kr.co.telvonix.database.entity.EntEventInfo;
import kr.co.telvonix.database.entity.EntFileInfo;
import kr.co.telvonix.database.entity.EntGroupInfo;
import kr.co.telvonix.database.entity.EntGroupUser;
import kr.co.telvonix.database.entity.EntRoomInfo;
import kr.co.telvonix.database.entity.EntUrlEventInfo;
import kr.co.telvonix.database.entity.EntUserInfo;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.network.AesNioApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = AesNioApplication.class)
public class DatabaseManagerTest {

    @After
    public void closeDb() {
        DatabaseManager.getInstance().closeDbConnections();
    }

    @Test
    public void entitiesAreStoredAndQueriedThroughTheDaosIncludingADeepJoin() {
        DaoSession dao = DatabaseManager.getDao();
        // Company C1 and user 7 are the keys that later rows refer to. The assertions expect C1
        // with user 7 to give the compound key "C1$$$7", and group 3 to give "C1$$$3$$$7".
        dao.getDaoCompanyInfo().insertOrReplace(new EntCompanyInfo("C1", "ACA", "학원", null, "Y", true, "Y", "ACA2000"));
        dao.getDaoUserInfo().insertOrReplaceInTx(new EntUserInfo(7L, "7.png", "안녕", "0212345678", true, "kim", "1"));
        dao.getDaoUserSubInfo().insertOrReplaceInTx(new EntUserSubInfo(null, "C1", 7L, "김철수", "원장", "01012345678",
                "k@x", "T", true, "ㄱㅊㅅ", true, false, false, "Y"));
        dao.getDaoGroupInfo().insertOrReplace(new EntGroupInfo(3L, "C1", "g3", "1반", "C", true, "ㅂ"));
        dao.getDaoGroupUser().insertOrReplaceInTx(new EntGroupUser(null, 3L, 7L, "C1", true));
        dao.getDaoRoomInfo().insertOrReplace(new EntRoomInfo(100L, "C1", "방", "M", 2, 0, 1L, "C", "hi",
                new Date(1000), false, true, false, new Date(1000), 7L, null, 0L));
        // Room 100 with the value 1 is expected to give the event key "100$$$1", which matches the
        // EntUrlEventInfo row inserted below.
        EntEventInfo event = new EntEventInfo(null, 1, 100, 7L, "C1", "C", "hi", new Date(1000), 2L, true, true, "", false);
        dao.getDaoEventInfo().insertOrReplace(event);
        // The file row's key "101$$$2" lines up with the second event, which is for room 101 with
        // the value 2.
        EntFileInfo file = new EntFileInfo("101$$$2", 5L, "10", "a.png", "101", "png", null, null, null, null, null, null, null, null);
        dao.getDaoFileInfo().insertOrReplace(file);
        EntEventInfo fileEvent = new EntEventInfo(null, 2, 101, 7L, "C1", "F", "{}", new Date(2000), 2L, true, true, "", false);
        // Only the room-101 event is linked to the file. The room-100 event has none, which the
        // null check below relies on.
        fileEvent.setEntFileInfo(file);
        dao.getDaoEventInfo().insertOrReplace(fileEvent);
        dao.getDaoUrlEventInfo().insertOrReplace(new EntUrlEventInfo("100$$$1", "제목", "website", null,
                "https://example.org", "example.org", null, "설명", null, "ko", null, null));
        // Clearing the session's identity scope makes the reads below come from the database
        // rather than from cached objects.
        dao.clear();

        QueryBuilder<EntUserSubInfo> qb = dao.getDaoUserSubInfo().queryBuilder()
                .where(DaoUserSubInfo.Properties.CompanyCode.eq("C1"));
        // The join matches user rows to group-membership rows on UserSeq and keeps only members
        // with JoinYN true. User 7 in group 3 is the only match.
        qb.join(DaoUserSubInfo.Properties.UserSeq, EntGroupUser.class, DaoGroupUser.Properties.UserSeq)
                .where(DaoGroupUser.Properties.JoinYN.eq(true));
        List<EntUserSubInfo> members = qb.list();
        assertEquals(1, members.size());
        assertEquals("C1$$$7", members.get(0).getCompUserSeq());
        assertEquals("kim", members.get(0).getEntUserInfo().getAccount_ID());
        assertEquals("C1$$$3$$$7", dao.getDaoGroupInfo().load(3L).getEntGroupUserList().get(0).getGroupUserSeq());

        // T is the alias of the event table in the deep query. One query returns the event
        // together with its user, room, URL and file relations.
        List<EntEventInfo> deep = dao.getDaoEventInfo().queryDeep("WHERE T.\"ROOM_SEQ\"=?", "100");
        assertEquals(1, deep.size());
        assertEquals("100$$$1", deep.get(0).getEventRoomSeq());
        assertEquals("7.png", deep.get(0).getEntUserInfo().getProfileImage());
        assertEquals("방", deep.get(0).getEntRoomInfo().getRoomName());
        assertEquals("제목", deep.get(0).getEntUrlEventInfo().getTitle());
        assertNull(deep.get(0).getEntFileInfo());
        // The room-101 event reaches its file through the link set before insertion.
        assertEquals("a.png", dao.getDaoEventInfo().queryDeep("WHERE T.\"ROOM_SEQ\"=?", "101").get(0).getEntFileInfo().getFileName());
    }

    @Test
    public void oldSchemaIsUpgradedByTheMigrations() {
        DatabaseManager.getInstance().closeDbConnections();
        File path = DataBaseApplication.getApplication().getDatabasePath(DataBaseConstants.DATABASE_NAME);
        // Deleting the file makes openOrCreateDatabase start from an empty database.
        SQLiteDatabase.deleteDatabase(path);
        // version 9: before ENT_FILE_INFO got DURATION/VIDEO_URL (step 9) and ENT_COMPANY_INFO got SVC_TYPE (step 10)
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        // The false flag creates the tables without IF NOT EXISTS, which is fine on a freshly
        // deleted file.
        DaoMaster.createAllTables(old, false);
        old.execSQL("DROP TABLE ENT_FILE_INFO");
        old.execSQL("DROP TABLE ENT_COMPANY_INFO");
        old.execSQL("CREATE TABLE ENT_FILE_INFO (EVENT_ROOM_SEQ TEXT, ATT_SEQ INTEGER PRIMARY KEY, ATT_SIZE TEXT,"
                + " FILE_NAME TEXT, ROOM_ID TEXT, FILE_EXT TEXT, THUMB_URL TEXT, IMAGE_WIDTH TEXT, IMAGE_HEIGHT TEXT,"
                + " CHAT TEXT, STATUS_CODE TEXT, ERROR_MESAGE TEXT)");
        old.execSQL("CREATE TABLE ENT_COMPANY_INFO (COMPANY_CODE TEXT PRIMARY KEY NOT NULL, COMPNAY_GROUP_CODE TEXT,"
                + " COMPANY_NAME TEXT, CONPANY_IMAGE TEXT, COMPANY_STATUS TEXT, ACTIVE__YN INTEGER, OPTION TEXT)");
        // One existing company row gives the migration a row whose new SVC_TYPE column it must
        // fill.
        old.execSQL("INSERT INTO ENT_COMPANY_INFO (COMPANY_CODE, COMPANY_NAME) VALUES (?, ?)", new Object[]{"C1", "학원"});
        // An older stored version makes the open helper run the upgrade steps when DatabaseManager
        // opens the file.
        old.setVersion(9);
        old.close();

        // The migrations run here because DatabaseManager's connection was closed and the file now
        // reports version 9.
        DatabaseManager.getInstance().openWritableDb();
        DaoSession dao = DatabaseManager.getDao();
        assertEquals(DaoMaster.SCHEMA_VERSION, dao.getDatabase().getVersion());
        // The insert above gave no SvcType, so "ACA2000" can only come from the migration.
        assertEquals("ACA2000", dao.getDaoCompanyInfo().load("C1").getSvcType());
        dao.getDaoFileInfo().insertOrReplace(new EntFileInfo("100$$$1", 5L, "10", "a.mp4", "100", "mp4", null,
                "https://v", null, null, null, "12", null, null));
        // The twelfth constructor argument, "12", is read back as the duration, which shows that
        // the migrated file table accepts the new column.
        assertEquals("12", dao.getDaoFileInfo().queryBuilder().where(DaoFileInfo.Properties.AttSEQ.eq(5L)).unique().getDuration());
    }
}
