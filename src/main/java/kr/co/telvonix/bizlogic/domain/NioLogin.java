/*
 * Holds the fields of a login reply, filled by reading packet body entries at fixed positions; the
 * public fields carry the parsed values and toString prints them all.
 */
package kr.co.telvonix.bizlogic.domain;

import java.util.List;

import kr.co.telvonix.network.packet.NioDataPacketBody;
import kr.co.telvonix.network.packet.base.AbstractNimMessage;

public class NioLogin {
    public String LoginID = null;
    public int UserSeq = 0;
    public String Token = null;
    public String UserID = null;
    public int PwEncType = 0;
    public String EncKey = null;
    /**
     * This is only the default; getNewInstance always overwrites it from entry 9.
     */
    public AbstractNimMessage.ENUM_TYPE_YN ExistingPid = AbstractNimMessage.ENUM_TYPE_YN.N;
    public String busyYn = null;
    public String Jwt = null;

    /**
     * Reads entries 0 to 9 by position and skips 2, 4 and 5, so the list must hold at least 10
     * entries or List.get throws; entry 10 is not read.
     */
    public static NioLogin getNewInstance(List<NioDataPacketBody> list) {
        NioLogin instance = new NioLogin();

        int i = 0;
        instance.LoginID = list.get(i++).getStrData();
        instance.UserSeq = list.get(i++).getIntData();
        // index 2 unused
        i++;
        instance.Token = list.get(i++).getStrData();
        // indices 4 and 5 unused
        i++;
        i++;
        instance.UserID = list.get(i++).getStrData();
        instance.PwEncType = list.get(i++).getIntData();
        instance.EncKey = list.get(i++).getStrData();
        instance.ExistingPid = list.get(i++).getTypeYN();

        // Optional trailing fields: busyYn needs 12 or more entries and otherwise falls back to
        // "A", and Jwt needs 13 or more and otherwise stays null.
        if (list.size() > 11) {
            instance.busyYn = list.get(11).getStrData();
        }
        else {
            instance.busyYn = "A";
        }

        if (list.size() > 12) {
            instance.Jwt = list.get(12).getStrData();
        }

        return instance;
    }

    @Override
    public String toString() {
        return "NioLogin{" +
                "LoginID='" + LoginID + '\'' +
                ", UserSeq=" + UserSeq +
                ", Token='" + Token + '\'' +
                ", UserID='" + UserID + '\'' +
                ", PwEncType=" + PwEncType +
                ", EncKey='" + EncKey + '\'' +
                ", ExistingPid=" + ExistingPid +
                ", busyYn='" + busyYn + '\'' +
                ", Jwt='" + Jwt + '\'' +
                '}';
    }
}
