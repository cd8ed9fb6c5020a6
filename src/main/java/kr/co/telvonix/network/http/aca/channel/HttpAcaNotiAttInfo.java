package kr.co.telvonix.network.http.aca.channel;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * Holds one attachment. It is also nested as HttpAcaNotiItemInfo.AttInfo and used as the elements
 * of HttpAcaNotiInfoDetail.AttList. Gson fills fields by their exact names, so the capitalised
 * names are the JSON keys. Renaming a field leaves it at its default.
 */
public class HttpAcaNotiAttInfo extends HttpAcaNotiBase implements Serializable {

    /**
     * -1 and null stay in place when the response omits a key. Treat -1 as "unknown", not as a
     * real number or size.
     */
    private long AttSEQ = -1;
    private String FileName = null;    //파일명
    private String FileExt = null;        //파일 확장자
    private String ThumbURL = null;    //썸 네일 URL
    private long AttSize = -1;            //파일 사이즈
    /**
     * Check every dimension for -1 before computing a ratio. For example, 800 / -1 gives -800, not
     * an error.
     */
    private int ImgW = -1;                //이미지 너비
    private int ImgH = -1;                //이미지 높이
    private int OImgW = -1;                //원본 이미지 너비
    private int OImgH = -1;                //원본 이미지 높이

    /**************************************
     * getType : api를 통해 받은 json값을 정의된 domain Class에 적용한다.
     * return : api type(TypeToken<receive json type>)
     **************************************/
    public static Type getType() {
        // The anonymous subclass lets Gson capture the type. For this non-generic class it is the
        // same as HttpAcaNotiAttInfo.class.
        return new TypeToken<HttpAcaNotiAttInfo>() {
        }.getType();
    }



    @Override
    public String getUrlHeader() {
        // isSSL is inherited from HttpBaseDomain, and only the scheme prefix is chosen here. Every
        // response class in this package repeats this body.
        return this.isSSL ? "https://" : "http://";
    }

    /**
     * @return the FileName
     */
    public String getFileName() {
        return FileName;
    }

    /**
     * @param fileName the FileName to set
     */
    public void setFileName(String fileName) {
        this.FileName = fileName;
    }

    /**
     * @return the FileExt
     */
    public String getFileExt() {
        return FileExt;
    }

    /**
     * @param fileExt the FileExt to set
     */
    public void setFileExt(String fileExt) {
        this.FileExt = fileExt;
    }

    /**
     * @return the ThumbURL
     */
    public String getThumbURL() {
        return ThumbURL;
    }

    /**
     * @param thumbURL the ThumbURL to set
     */
    public void setThumbURL(String thumbURL) {
        this.ThumbURL = thumbURL;
    }

    /**
     * @return the attSEQ
     */
    public long getAttSEQ() {
        return AttSEQ;
    }

    /**
     * @param attSEQ the attSEQ to set
     */
    public void setAttSEQ(long attSEQ) {
        AttSEQ = attSEQ;
    }

    /**
     * @return the attSize
     */
    public long getAttSize() {
        return AttSize;
    }

    /**
     * @param attSize the attSize to set
     */
    public void setAttSize(long attSize) {
        AttSize = attSize;
    }

    /**
     * @return the imgW
     */
    public int getImgW() {
        return ImgW;
    }

    /**
     * @param imgW the imgW to set
     */
    public void setImgW(int imgW) {
        ImgW = imgW;
    }

    /**
     * @return the imgH
     */
    public int getImgH() {
        return ImgH;
    }

    /**
     * @param imgH the imgH to set
     */
    public void setImgH(int imgH) {
        ImgH = imgH;
    }

    public int getOImgW() {
        return OImgW;
    }

    public void setOImgW(int OImgW) {
        this.OImgW = OImgW;
    }

    public int getOImgH() {
        return OImgH;
    }

    public void setOImgH(int OImgH) {
        this.OImgH = OImgH;
    }

    @Override
    public String toString() {
        // Numbers are quoted here as well, so an absent size prints as AttSize='-1'.
        return "HttpAcaNotiAttInfo{" +
                "AttSEQ='" + AttSEQ + '\'' +
                ", FileName='" + FileName + '\'' +
                ", FileExt='" + FileExt + '\'' +
                ", ThumbURL='" + ThumbURL + '\'' +
                ", AttSize='" + AttSize + '\'' +
                ", ImgW='" + ImgW + '\'' +
                ", ImgH='" + ImgH + '\'' +
                ", OImgW='" + OImgW + '\'' +
                ", OImgH='" + OImgH + '\'' +
                '}';
    }
}
