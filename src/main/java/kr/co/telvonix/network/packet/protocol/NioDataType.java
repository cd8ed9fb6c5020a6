/*
 * Maps each body data type to its one-byte code and back; getTypeFromValue scans all constants for
 * a match.
 */
package kr.co.telvonix.network.packet.protocol;

/**
 * 본문 데이터 타입 (본문 항목의 첫 1 byte)
 */
public enum NioDataType {
	NONE((byte) 0)
	, BIN_TYPE((byte) 1)
	, CSTR_TYPE((byte) 2)
	, WSTR_TYPE((byte) 3)
	, IUID_TYPE((byte) 4)
	, INT_TYPE((byte) 5)
	;

	private final byte value;

	NioDataType(byte value) {
		this.value = value;
	}

	public byte getValue() {
		return value;
	}

	public static NioDataType getTypeFromValue(byte value) {
		for (NioDataType type : values()) {
			if (type.value == value) {
				return type;
			}
		}
		// Unknown codes fall back to NONE, the same result as code 0.
		return NONE;
	}
}
