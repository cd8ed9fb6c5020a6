package kr.co.telvonix.network.http.domain;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class HttpTermInsertInfo extends HttpBaseDomain {

    private String StatusCode = null;
    private String ErrorMessage = null;

    public static Type getType() {
        return new TypeToken<HttpTermInsertInfo>() {}.getType();
    }

    /**
     * Yields only the scheme; the caller appends host and path.
     */
    public String getUrlHeader() {
        if(isSSL) {
            return "https://";
        } else {
            return "http://";
        }
    }


    public void setStatusCode(String statusCode) {
        this.StatusCode = statusCode;
    }

    public String getStatusCode() {
        return StatusCode;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }
}
