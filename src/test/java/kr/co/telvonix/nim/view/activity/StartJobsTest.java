package kr.co.telvonix.nim.view.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.nim.JobTest;

/** The start-up and login jobs, each from the app's start with its step file under run/steps/. */
public class StartJobsTest extends JobTest {

    @Test
    public void startupWithStoredAccountShowsHome() throws Exception {
        account("01022220002", "stud1234!");
        run("run/steps/startup.txt");
        assertEquals(1, web().received("/Pub/verinfo.aspx").size());
        assertEquals(1002, AppConfigStorage.getInstance().getNioLogin().UserSeq);
    }
}
