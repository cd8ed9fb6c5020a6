/*
 * Maps a paged response that Gson fills through getType. jsonData is a list of
 * AcaOneDashBoarad.AcaOneDashBoardInfo.CounselInfo entries, and pageNum, pageListCount and
 * pageAllCount carry the paging numbers beside it.
 */
package kr.co.telvonix.network.http.acaone;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import kr.co.telvonix.network.http.domain.HttpAcaOneBase;

public class AcaOneCounselList extends HttpAcaOneBase implements Serializable {
    public static Type getType() {
        return new TypeToken<AcaOneCounselList>() {
        }.getType();
    }

    /**
     * Has no accessor, so callers read it as a public field. It is null when the key is absent.
     */
    public ArrayList<AcaOneDashBoarad.AcaOneDashBoardInfo.CounselInfo> jsonData;
    /**
     * Package-private ints that read 0 when missing. They come straight from the JSON and are
     * never checked against the list size.
     */
    int pageNum;
    int pageListCount;
    int pageAllCount;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageListCount() {
        return pageListCount;
    }

    public void setPageListCount(int pageListCount) {
        this.pageListCount = pageListCount;
    }

    public int getPageAllCount() {
        return pageAllCount;
    }

    public void setPageAllCount(int pageAllCount) {
        this.pageAllCount = pageAllCount;
    }

    @Override
    public String toString() {
        return "AcaOneCounselList{" +
                "pageNum=" + pageNum +
                ", pageListCount=" + pageListCount +
                ", pageAllCount=" + pageAllCount +
                ", jsonData=" + jsonData +
                '}';
    }
}
