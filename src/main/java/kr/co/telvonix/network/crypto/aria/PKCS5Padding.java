package kr.co.telvonix.network.crypto.aria;

/**
 * block cipher alogorithm에 대해 data padding을 처리한다.
 */
public final class PKCS5Padding {
	/**
	 * 주어진 바이트 배열의 길이를 blockSize의 배수로 만든다.
	 * 
	 * @param bytes
	 * @param blockSize
	 * @return
	 */
	public static byte[] pad(byte[] bytes, int blockSize) {
		if(bytes == null)
			return null;
		
		int len = bytes.length;
		int pad = blockSize - len % blockSize;
		byte padByte = (byte) (pad & 0xff);
		byte[] padded = new byte[len + pad];
		System.arraycopy(bytes, 0, padded, 0, bytes.length);
		for (int i = len; i < padded.length; i++) {
			padded[i] = padByte;
		}
		return padded;
	}
	
	/**
	 * padding 된 byte []를 원래대로 돌려 놓는다.
	 * 
	 * @param bytes
	 * @param blockSize
	 * @return
	 */
	public static byte[] unpad(byte[] bytes, int blockSize) {
		if(bytes == null || bytes.length == 0)
			return null;
		
		int len = bytes.length;
		byte[] unpadded = null;
		int pad = bytes[len - 1] & 0xff;
		if (0 < pad && pad <= blockSize && pad <= len) {   // valid pad range
			len -= pad;
			for (int i = len; i < bytes.length; i++) {
				if (bytes[i] != pad) {
					len = -1;  // invalid
					break;
				}
			}
			if (len >= 0) {
				unpadded = new byte[len];
				System.arraycopy(bytes, 0, unpadded, 0, unpadded.length);
			}
		}
		return unpadded;
	}

}
