/*
 * Response model that, unlike the HttpAcaOneBase models, extends HttpBaseDomain and carries its
 * own StatusCode and ErrorMessage strings, a SvcType string and a list of CompExInfo entries, each
 * pairing a CompCode with a CmpSvcType. Field names start with capitals and, under Gson's default
 * naming, are the JSON keys they are read from. getType gives its Type, and toString prints the
 * list through each entry's own toString.
 */
package kr.co.telvonix.network.http.acaone;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import kr.co.telvonix.network.http.domain.HttpBaseDomain;

public class AcaOneUserExInfo extends HttpBaseDomain implements Serializable {

    /**
     * Private, unlike SvcType and ItemList, so only the accessors expose them; Gson still sets
     * them by reflection.
     */
    private String StatusCode = null;
    private String ErrorMessage = null;
    public String SvcType = null;
    /**
     * Stays null, not empty, when the JSON has no ItemList, so iterating getItemList needs a null
     * check.
     */
    public ArrayList<CompExInfo> ItemList = null;

    public static Type getType() {
        return new TypeToken<AcaOneUserExInfo>() {
        }.getType();
    }

    public String getSvcType() {
        return SvcType;
    }

    public void setSvcType(String svcType) {
        SvcType = svcType;
    }

    public ArrayList<CompExInfo> getItemList() {
        return ItemList;
    }

    public void setItemList(ArrayList<CompExInfo> itemList) {
        ItemList = itemList;
    }

    public String getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(String status) {
        StatusCode = status;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }

    /**
     * Non-static inner class; instances made with new need an enclosing AcaOneUserExInfo.
     */
    public class CompExInfo {

        public String CompCode = null;
        public String CmpSvcType = null;


        public String getCompCode() {
            return CompCode;
        }

        public void setCompCode(String compcode) {
            CompCode = compcode;
        }

        public String getCmpSvcType() {
            return CmpSvcType;
        }

        public void setCmpSvcType(String compsvctype) {
            CmpSvcType = compsvctype;
        }

        @Override
        public String toString() {
            return "CompExInfo{" +
                    "CompCode='" + CompCode + '\'' +
                    ", CmpSvcType='" + CmpSvcType + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "AcaOneUserExInfo{" +
                "StatusCode='" + StatusCode + '\'' +
                ", ErrorMessage='" + ErrorMessage + '\'' +
                ", SvcType='" + SvcType + '\'' +
                ", ItemList=" + ItemList +
                '}';
    }
}
