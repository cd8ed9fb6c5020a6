/*
 * Holds DELIMITER, the separator that getCompUserSeq places between the company code and UserSeq.
 */
package kr.co.telvonix.database.entity;

public class EntityUtil {

    public static String DELIMITER = "$$$";

    public EntityUtil() {}
}
