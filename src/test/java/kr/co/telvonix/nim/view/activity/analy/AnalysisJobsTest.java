package kr.co.telvonix.nim.view.activity.analy;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import kr.co.telvonix.bizlogic.Http.FileManager;
import kr.co.telvonix.nim.JobTest;
import run.WebPage;

/** Admission analysis: list and detail from the Home banner (run/steps/analysis.txt). */
@Config(shadows = WebPage.class)
public class AnalysisJobsTest extends JobTest {

    @Test
    public void listPagesOnAndDetailDownloadsItsAttachment() throws Exception {
        account("01022220002", "stud1234!");
        run("run/steps/analysis.txt");
        // the second page came when the list reached its end; the analysis read counts once
        assertEquals("2", web().received("/coop/aca/analy_list.php").get(1).get("page"));
        JsonObject read = data().records("analysis").stream().filter(a -> a.get("SEQ").getAsString().equals("101")).findFirst().get();
        assertEquals("1", read.get("READ_CNT").getAsString());
        // the attachment is on the device with the site's text
        File file = new File(FileManager.getInstance().getResultPath("2025_수시_변경사항_요약.txt"));
        driver.waitFor(() -> file.length() > 0 ? Boolean.TRUE : null, 10000, "no download");
        assertEquals("2025학년도 수시 모집 변경 사항 요약", Files.readAllLines(file.toPath(), StandardCharsets.UTF_8).get(0));
    }
}
