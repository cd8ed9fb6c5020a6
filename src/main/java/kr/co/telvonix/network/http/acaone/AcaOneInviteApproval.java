/*
 * Response model with no fields of its own, carrying only what HttpAcaOneBase holds; getType gives
 * its Type for Gson.
 */
package kr.co.telvonix.network.http.acaone;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import kr.co.telvonix.network.http.domain.HttpAcaOneBase;

public class AcaOneInviteApproval extends HttpAcaOneBase {

    public static Type getType() {
        return new TypeToken<AcaOneInviteApproval>() {
        }.getType();
    }
}
