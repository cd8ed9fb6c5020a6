/*
 * Serializable holder for one token entry, with a numeric id, a name, a token string and a defyn
 * value; lists of these arrive in the jsonData field of the VOD token responses.
 */
package kr.co.telvonix.network.http.vod;

import java.io.Serializable;

/**
 * 토큰 정보를 담는 class
 */
public class AccessToken implements Serializable {
    /**
     * -1 marks an id that was never set; when built through the no-arg constructor, a response
     * missing this key keeps the value.
     */
    public int dispsetid = -1;
    public String name = null;
    public String accesstoken = null;
    public String defyn = null;

    public int getDispsetid() {
        return dispsetid;
    }

    public void setDispsetid(int dispsetid) {
        this.dispsetid = dispsetid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccesstoken() {
        return accesstoken;
    }

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    public String getDefyn() {
        return defyn;
    }

    public void setDefyn(String defyn) {
        this.defyn = defyn;
    }

    @Override
    public String toString() {
        return "AccessToken{" +
                "dispsetid=" + dispsetid +
                ", name='" + name + '\'' +
                ", accesstoken='" + accesstoken + '\'' +
                ", defyn='" + defyn + '\'' +
                '}';
    }
}
