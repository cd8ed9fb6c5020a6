/*
 * Holds the one OnResponseListener exposed via getResponseListener. NetworkMaster registers itself
 * here and passes each incoming packet to processor.
 */
package kr.co.telvonix.bizlogic.master;

import kr.co.telvonix.bizlogic.master.listener.OnResponseListener;

public class NetworkProcessor extends ResponseApi {
    OnResponseListener mResponseListener;

    @Override
    void setOnResponseListener(OnResponseListener mOnResponseListener) {
        mResponseListener = mOnResponseListener;
    }

    @Override
    OnResponseListener getResponseListener() {
        return mResponseListener;
    }
}
