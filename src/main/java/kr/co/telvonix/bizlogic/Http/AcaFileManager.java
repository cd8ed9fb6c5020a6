/*
 * Eagerly created singleton that owns one upload manager and one download manager and forwards
 * download requests to the latter, where each runs on its own thread.
 */
package kr.co.telvonix.bizlogic.Http;

public class AcaFileManager {
    private static AcaFileManager acaFileManager = new AcaFileManager();

    private final String LOG_TAG = AcaFileManager.class.getSimpleName();

    private AcaFileUploadManager acaFileUploadManager;
    private AcaFileDownloadManager acaFileDownloadManager;

    public static AcaFileManager getInstance() {
        return acaFileManager;
    }

    private AcaFileManager() {
        acaFileUploadManager = new AcaFileUploadManager();
        acaFileDownloadManager = new AcaFileDownloadManager();
    }

    public void download(AcaFileEntity item) {
        acaFileDownloadManager.download(item);
    }
}
