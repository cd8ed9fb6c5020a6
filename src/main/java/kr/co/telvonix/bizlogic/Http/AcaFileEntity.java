package kr.co.telvonix.bizlogic.Http;

/**
 * One academy file to download (Download_File.aspx). Type is "A" task attachment, "B" student
 * submission or "C" progress file; Id is numeric and also the download notification id.
 */
public class AcaFileEntity {

    private String acanum;

    private String id;

    private String mid;

    private String mfid;

    private String type;

    private String fileName;

    public String getAcanum() {
        return acanum;
    }

    public void setAcanum(String acanum) {
        this.acanum = acanum;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getMfid() {
        return mfid;
    }

    public void setMfid(String mfid) {
        this.mfid = mfid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
