/*
 * Holds one mutable static user sequence; the private constructor blocks instantiation.
 */
package kr.co.telvonix.database.util;

public class DatabaseConfigUtil {
	/**사용자정보 시퀀스**/
	public static Long LOGIN_USER_SEQ;

	private DatabaseConfigUtil() {

	}
}
