package kr.co.telvonix.database;

public class DataBaseConstants {

    /** DB 파일 이름 */
    public static final String DATABASE_NAME = "ACA2000";
}
