/*
 * Data holder for a profile image HTTP reply, with its status code, error message, image URL and
 * subdirectory. getType supplies the Gson type used to deserialize it.
 */
package kr.co.telvonix.nim.chatting.process;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import kr.co.telvonix.network.http.domain.HttpBaseDomain;

public class ProfileImageGson extends HttpBaseDomain {
    /**
     * By default Gson maps JSON keys to field names, so these capitalised names must match the
     * reply's keys exactly.
     */
    private String ErrorMessage;
    private String ProfileSubDir;
    private String ProfileURL;
    private String StatusCode;

    @Override
    public String toString() {
        return "ProfileImageGson{" +
                "ErrorMessage='" + ErrorMessage + '\'' +
                ", StatusCode='" + StatusCode + '\'' +
                ", ProfileURL='" + ProfileURL + '\'' +
                ", ProfileSubDir='" + ProfileSubDir + '\'' +
                '}';
    }

    /**
     * The anonymous TypeToken subclass captures ProfileImageGson as a reflective Type for Gson.
     */
    public static Type getType(){
        return new TypeToken<ProfileImageGson>(){}.getType();
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }

    public String getProfileSubDir() {
        return ProfileSubDir;
    }

    public void setProfileSubDir(String profileSubDir) {
        ProfileSubDir = profileSubDir;
    }

    public String getProfileURL() {
        return ProfileURL;
    }

    public void setProfileURL(String profileURL) {
        ProfileURL = profileURL;
    }

    public String getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(String statusCode) {
        StatusCode = statusCode;
    }

}
