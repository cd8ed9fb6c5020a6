/*
 * Gson fills only status from a read-marking reply, using the Type from getType; unlike the list
 * replies in this package it is not Serializable.
 */
package kr.co.telvonix.network.http.aca.register;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import kr.co.telvonix.network.http.domain.HttpBaseDomain;

/**
 * 읽음 처리 응답
 */
public class HttpReadBadge extends HttpBaseDomain {

    /**
     * -1 when the key is absent.
     */
    private int status = -1;

    public static Type getType() {
        return new TypeToken<HttpReadBadge>() {
        }.getType();
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "HttpReadBadge{status=" + status + '}';
    }
}
