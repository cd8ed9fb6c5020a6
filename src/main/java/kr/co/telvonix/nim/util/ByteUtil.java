package kr.co.telvonix.nim.util;

/**
 * byte 관련 공통 클래스 (CipherUtils.ByteUtils 의 toHexString 등을 그대로 쓴다)
 */
public class ByteUtil extends CipherUtils.ByteUtils {
}
