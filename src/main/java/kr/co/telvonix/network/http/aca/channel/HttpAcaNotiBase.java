/*
 * Holds the status code and error message shared by the notice responses; each response type that
 * extends it inherits both, along with the scheme helper.
 */
package kr.co.telvonix.network.http.aca.channel;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import kr.co.telvonix.network.http.domain.HttpBaseDomain;

public class HttpAcaNotiBase extends HttpBaseDomain {

    private String StatusCode = null;
    private String ErrorMessage = null;

    /**************************************
     * getType : api를 통해 받은 json값을 정의된 domain Class에 적용한다.
     * return : api type(TypeToken<receive json type>)
     **************************************/
    public static Type getType() {
        // The anonymous TypeToken subclass captures HttpAcaNotiBase as a Type for Gson; subclasses
        // declare their own getType, since a static method is not overridden.
        return new TypeToken<HttpAcaNotiBase>() {
        }.getType();
    }

    public String getUrlHeader() {
        return this.isSSL ? "https://" : "http://";
    }

    public String getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(String statusCode) {
        StatusCode = statusCode;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "HttpAcaNotiBase{" +
                "StatusCode='" + StatusCode + '\'' +
                ", ErrorMessage='" + ErrorMessage + '\'' +
                '}';
    }
}
