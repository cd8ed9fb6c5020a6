/*
 * Holds one timetable slot as flat fields: a numeric day index and a day name, a numeric timeocc,
 * and text for duration, subject, class, person and room. getType gives Gson's fromJson the Type
 * for this class, getUrlHeader chooses the scheme from the inherited isSSL flag, and the rest are
 * plain accessors with no checks between fields.
 */
package kr.co.telvonix.network.http.aca.register;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

import kr.co.telvonix.network.http.domain.HttpBaseDomain;

public class HttpTimeTableInfo extends HttpBaseDomain implements Serializable {
    /**
     * Fixed value, also returned by getSerialVersionUID, so the serialized form stays readable
     * after compatible edits.
     */
    private static final long serialVersionUID = -7999416719135511607L;
    /**
     * 0 until set; nothing ties it to dayname, so the two can disagree.
     */
    private int dayindex = 0;
    private String dayname = null;
    /**
     * Defaults to 0 and is stored as given; duration beside it is text and never parsed.
     */
    private int timeocc = 0;
    private String duration = null;
    private String subjectname = null;
    private String classname = null;
    private String peoplename = null;
    private String roomname = null;

    public static Type getType() {
        return new TypeToken<HttpTimeTableInfo>() {
        }.getType();
    }

    public String getUrlHeader() {
        if (isSSL) {
            return "https://";
        } else {
            return "http://";
        }
    }


    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public int getDayindex() {
        return dayindex;
    }

    public void setDayindex(int dayindex) {
        this.dayindex = dayindex;
    }

    public String getDayname() {
        return dayname;
    }

    public void setDayname(String dayname) {
        this.dayname = dayname;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPeoplename() {
        return peoplename;
    }

    public void setPeoplename(String peoplename) {
        this.peoplename = peoplename;
    }

    public String getRoomname() {
        return roomname;
    }

    public void setRoomname(String roomname) {
        this.roomname = roomname;
    }

    public String getSubjectname() {
        return subjectname;
    }

    public void setSubjectname(String subjectname) {
        this.subjectname = subjectname;
    }

    public int getTimeocc() {
        return timeocc;
    }

    public void setTimeocc(int timeocc) {
        this.timeocc = timeocc;
    }

    @Override
    public String toString() {
        // Prints classname first, which differs from declaration order, and quotes text fields
        // without escaping, so a null dayname shows as dayname='null'.
        return "HttpTimeTableInfo{" +
                "classname='" + classname + '\'' +
                ", dayindex=" + dayindex +
                ", dayname='" + dayname + '\'' +
                ", timeocc=" + timeocc +
                ", duration='" + duration + '\'' +
                ", subjectname='" + subjectname + '\'' +
                ", peoplename='" + peoplename + '\'' +
                ", roomname='" + roomname + '\'' +
                '}';
    }

    /**
     * Static accessor for the constant above; the same value appears in the class descriptor that
     * Java serialization writes.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
