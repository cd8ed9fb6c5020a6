/*
 * Contract for a chat message holder that exposes its activity, response listener, result handler
 * and sender ID.
 */
package kr.co.telvonix.nim.chatting.impl;

import android.app.Activity;

public interface ImplMessage {
    Activity getActivity();
    ImplResponseMessageListener getResponseMessageListener();
    ImplResult getResult();
    public Short getEntSenderID();
}
