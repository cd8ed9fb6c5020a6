/*
 * Walks a byte array, copying ordinary bytes and turning each pair of hex characters between two
 * 0x07 flags into one raw byte, then decodes the whole result as UTF-8. Processing stops at the
 * first 0x00 byte. getInstance creates the single stateless instance lazily.
 */
package kr.co.telvonix.network.util;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 0x07 사이에 16진수로 적힌 이모티콘 byte 를 UTF-8 문자로 되돌린다.
 * (bizlogic.util.EmoticonUtil 과 같은 규칙; 네트워크 계층은 bizlogic 을 볼 수 없다)
 */
public class EmoticonUtil {

	public static final byte EMOTICON_FLAG = 0x07;
	public static final byte EMOTICON_NULL_FLAG = 0x00;

	private static EmoticonUtil Instance;

	public static EmoticonUtil getInstance() {
		if (Instance == null) {
			Instance = new EmoticonUtil();
		}
		return Instance;
	}

	public String stringByReplacingWithEmoticon(byte[] originalByte) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int i = 0;
		while (i < originalByte.length && originalByte[i] != EMOTICON_NULL_FLAG) {
			int close = -1;
			if (originalByte[i] == EMOTICON_FLAG) {
				for (int j = i + 1; j < originalByte.length && close < 0; j++) {
					if (originalByte[j] == EMOTICON_FLAG) {
						close = j;
					}
				}
			}
			if (close < 0) {
				out.write(originalByte[i++]);
				continue;
			}
			// Bytes [0x07, '4', '1', 0x07] write byte 0x41 and yield "A"; a 0x07 with no closing
			// flag is copied as an ordinary byte.
			for (int j = i + 1; j + 1 < close; j += 2) {
				out.write(Integer.parseInt(new String(originalByte, j, 2, StandardCharsets.US_ASCII), 16));
			}
			i = close + 1;
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
