package kr.co.telvonix.network.http.vod;

/**
 * KT VOD 업로드 응답. 응답 본문(JSON)은 VodRequestUtil 이 그대로 VOD 등록(ktResJson)에 넘긴다.
 */
public class HttpVodKtUpload {

    @Override
    public String toString() {
        return "HttpVodKtUpload{}";
    }
}
