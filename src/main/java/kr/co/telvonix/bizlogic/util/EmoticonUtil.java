/*
 * Converts between text containing supplementary code points and a flag-wrapped hex form.
 * eraseEmojis replaces each surrogate-pair code point with its bytes as lowercase hex between two
 * 0x07 chars. stringByReplacingWithEmoticon walks a byte array, switching between plain and
 * flagged areas at each flag byte. It turns the hex pairs back into bytes and decodes them as
 * UTF-8.
 */
package kr.co.telvonix.bizlogic.util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.StringUtil;

public class EmoticonUtil {

    /**
     * Delimiter byte that opens and closes each hex-encoded area.
     */
    public static final byte EMOTICON_FLAG = 0x07;
    public static final byte EMOTICON_NULL_FLAG = 0x00;
    private final String LOG_TAG = this.getClass().getSimpleName();

    private enum AREA {
        EMOTICON_AREA_OUT,
        EMOTICON_AREA_IN;
    }
    private static EmoticonUtil Instance;
    public static EmoticonUtil getInstance() {
        if (Instance == null) {
            Instance = new EmoticonUtil();
        }
        return Instance;

    }
    /**
     * Example: bytes 'h','i',0x07,'f','0','9','f','9','8','8','0',0x07,'!' append "hi" when the
     * flag at index 2 opens an area. The hex pairs yield bytes F0 9F 98 80, which are decoded as
     * one UTF-8 code point when the flag at index 11 closes the area. "!" is appended after the
     * loop.
     */
    public String stringByReplacingWithEmoticon(byte[] originalByte) {

        StringBuffer outSbf = new StringBuffer();
        AREA state = AREA.EMOTICON_AREA_OUT;

        // 마지막으로 이모티콘 영역이 닫힌 위치
        int endPos = 0;

        byte [] delimiter = {EMOTICON_FLAG};

        String delimiterStr = new String(delimiter);
        List<Byte> subList = new ArrayList<>();

        for(int i= 0; i < originalByte.length; i++) {
            if( originalByte[i] == EMOTICON_FLAG ) {
                // Every flag byte flips the state, so area boundaries depend on flags coming in
                // open/close pairs.
                if( state == AREA.EMOTICON_AREA_IN) {
                    state = AREA.EMOTICON_AREA_OUT;
                } else {
                    state = AREA.EMOTICON_AREA_IN;
                }

                if( state == AREA.EMOTICON_AREA_OUT) {

                    byte[] emoticon = new byte[subList.size()];
                    for(int j=0; j < subList.size(); j++) {
                        emoticon[j] = subList.get(j);
                    }


                    try {
                        outSbf.append(new String( emoticon,"UTF-8" ));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    subList.clear();
                    endPos = i;

                } else {
                    // Plain text runs from just after the last closing flag, or from index 0
                    // before any close, up to the opening flag at i.
                    int startPos = (endPos == 0 || i <= 0) ? endPos : endPos + 1;
                    int reqMessageLength = i - startPos;
                    byte[] originalTemp = new byte[reqMessageLength];
                    System.arraycopy(originalByte, startPos, originalTemp, 0, reqMessageLength);

                    String messageStr = new String( originalTemp);
                    if( messageStr.indexOf(delimiterStr) == 0) {
                        continue;
                    }


                    try {
                        outSbf.append(new String( originalTemp,"UTF-8" ));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }
            } else {

                // A zero byte stops the scan; the tail copy after the loop still runs from the
                // last closing flag.
                if (originalByte[i] == EMOTICON_NULL_FLAG) {
                    LogUtil.e(LOG_TAG, "EMOTICON_NULL_FLAG !!!!!!");
                    break;
                }


                if (state == AREA.EMOTICON_AREA_IN) {
                    int checkSize = originalByte.length - i;
                    byte[] originalTemp = new byte[checkSize];
                    System.arraycopy(originalByte, i, originalTemp, 0, checkSize);
                    String messageStr = new String(originalTemp);
                    // Hex pairs are collected only if another flag follows somewhere later;
                    // otherwise the bytes of the area are skipped.
                    if (messageStr.indexOf(delimiterStr) > -1){
                        byte[] originalHex = new byte[2];
                        System.arraycopy(originalByte, i, originalHex, 0, originalHex.length);

                        String originalHexStr = null;
                        try {
                            originalHexStr = new String(originalHex, "UTF-8");
                            // Parses two ASCII hex chars such as "9f" into one byte 0x9f; a
                            // non-hex pair throws NumberFormatException out of the method.
                            subList.add((byte) Integer.parseInt(originalHexStr, 16));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        i += 1;
                    }
                }
            }
        }

        // Appends the text after the last closing flag, or the whole array when no area was
        // closed.
        int startPos = endPos > 0 ? endPos + 1 : endPos;
        int reqMessageLength = originalByte.length - startPos;
        byte[] originalTemp = new byte[reqMessageLength];
        System.arraycopy(originalByte, startPos, originalTemp, 0, reqMessageLength);

        try {
            outSbf.append(new String( originalTemp,"UTF-8" ));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        return outSbf.toString();
    }


    public String eraseEmojis(String str) {
        // 문자열을 변경한다.
        if (StringUtil.isEmpty(str)) {
            return str;
        }
        StringBuffer sbf = new StringBuffer();
        sbf.append(str);

        int i = 0;
        while (i < sbf.length()) {
            int codePoint = sbf.codePointAt(i);
            int charCount = Character.charCount(codePoint);

            switch (charCount) {
                case 2: {
                    // Only code points stored as a surrogate pair are encoded. getBytes uses the
                    // default charset, UTF-8 on Android, so a code point gives four bytes such as
                    // F0 9F 98 80, hex "f09f9880". Those bytes are replaced by a ten-char string
                    // with a flag at each end.
                    String replaceBefore = sbf.substring(i, charCount + i);
                    byte[] beforebyte = replaceBefore.getBytes();
                    byte[] hexBytes = byteArrayToHex(beforebyte).getBytes();

                    // 16진수 문자열 앞뒤를 EMOTICON_FLAG 로 감싼다.
                    byte[] destination = new byte[hexBytes.length + 2];

                    destination[0] = EMOTICON_FLAG;
                    System.arraycopy(hexBytes, 0, destination, 1, hexBytes.length);
                    destination[hexBytes.length + 1] = EMOTICON_FLAG;

                    String replaceAfter = new String(destination);

                    sbf.replace(i, charCount + i, replaceAfter);
                    // Skips past the inserted text, which has one char per byte, so its hex chars
                    // are not scanned again.
                    i += destination.length;

                    break;
                }
                case 1: {
                    i += charCount;
                    break;
                }
                default: {
                    break;
                }
            }
        }
        return sbf.toString();
    }
    //byte to hex
    public static String byteArrayToHex(byte[] a) {
        if (a == null || a.length == 0) {
            return null;
        }
        StringBuffer sb = new StringBuffer(a.length * 2);
        for(int i = 0; i < a.length; i++){
            // Prefixing '0' and keeping the last two chars pads to two digits: 0x0a gives "0a",
            // 0xff gives "ff".
            String temp = "0" + Integer.toHexString((int)a[i] & 0xff);
            sb.append(temp.substring(temp.length() - 2));
        }
        return sb.toString();
    }


    /*
     * 첫 코드 포인트를 "0x..." 형식의 16진수 문자열로 변환하는 함수
     */
    public static String convert16to32(String sTmpVal){

        if(sTmpVal.length()>0){
            int codePoint =  Character.codePointAt(sTmpVal, 0);
            int charCount  = Character.charCount(codePoint);

            // %x gives lowercase hex and %n appends the platform line separator, so "A" yields
            // "0x41" followed by a line break; an empty string returns null.
            sTmpVal = String.format("0x%x%n", codePoint);

            return sTmpVal;
        }
        return null;
    }

}
