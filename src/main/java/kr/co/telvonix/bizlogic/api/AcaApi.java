package kr.co.telvonix.bizlogic.api;

import com.google.api.client.http.HttpContent;

import kr.co.telvonix.bizlogic.network.RequestContents;
import kr.co.telvonix.bizlogic.network.RequestHttpClient;
import kr.co.telvonix.bizlogic.network.RequestUtil;
import kr.co.telvonix.network.http.acaone.AcaOneUserExInfo;

public class AcaApi {
    private static AcaApi Instance = null;

    /**
     * Created on first call and reused afterwards.
     */
    public static AcaApi getInstance() {
        if (Instance == null)
            Instance = new AcaApi();
        return Instance;
    }

    /**
     * Builds the request body for the phone number and passes it to the shared HTTP client. The
     * result comes back through the listener.
     */
    public void checkAcaOneUserExInfo(String phoneNumber, RequestUtil.onCallbackListener<AcaOneUserExInfo> listener) {
        HttpContent httpContent = RequestContents.getInstance().makeCheckUserExInfo(phoneNumber);
        RequestHttpClient.getInstance().checkAcaOneUserExInfo(httpContent, listener);
    }
}
