package kr.co.telvonix.nim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import kr.co.telvonix.database.DataAccessObject.DaoMaster;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import run.AppRun;
import stubs.StubServers;

/** The background jobs, from the app's start (step files under run/steps/). */
public class BackgroundJobsTest extends JobTest {

    @Test
    public void afterANetworkChangeTheAppConnectsAndLogsInAgain() throws Exception {
        account("01022220002", "stud1234!");
        driver.linkDown = () -> StubServers.chat().dropConnections();
        run("run/steps/network.txt");
        // the PIN was asked for over the new session
        assertNotNull(data().user(1002).pin);
    }

    @Test
    public void anOlderDatabaseIsUpgradedAtTheStart() throws Exception {
        account("01022220002", "stud1234!");
        AppRun.installDatabase("run/data/db-v9.sql");
        assertEquals(DaoMaster.SCHEMA_VERSION, DatabaseManager.getDao().getDatabase().getVersion());
        assertEquals("ACA2000", DatabaseManager.getDao().getDaoCompanyInfo().load("7002").getSvcType());
        run("run/steps/db-upgrade.txt");
        assertEquals("ACA365", DatabaseManager.getDao().getDaoCompanyInfo().load("7002").getSvcType());
    }

    @Test
    public void aCrashIsLoggedFromTheStart() throws Exception {
        account("01022220002", "stud1234!");
        // the step fails unless the app kept a report of the thread's crash
        run("run/steps/crash.txt");
    }
}
