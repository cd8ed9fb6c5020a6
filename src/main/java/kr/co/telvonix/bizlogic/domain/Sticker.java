package kr.co.telvonix.bizlogic.domain;

import kr.co.telvonix.network.http.GsonUtil;

/**
 * A sticker event: its JSON is the IMOTICON event message. chat is the text sent with it, file the
 * sticker's name (e.g. "01_01") and text the sticker's label.
 */
public class Sticker {

    private String chat;

    private String file;

    private String text;

    public Sticker(String chat, String file, String text) {
        this.chat = chat;
        this.file = file;
        this.text = text;
    }

    public String getChat() {
        return chat;
    }

    public void setChat(String chat) {
        this.chat = chat;
    }

    public String getFile() {
        return file;
    }

    public String toJson() {
        return GsonUtil.getGSonBuilder().create().toJson(this);
    }
}
