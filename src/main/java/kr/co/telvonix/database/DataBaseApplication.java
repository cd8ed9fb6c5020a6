package kr.co.telvonix.database;

import android.app.Application;

import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;

/**
 * Application 사슬의 시작(DataBaseApplication <- NioApplication <- ...).
 * 생성 시 DB 를 열어 DatabaseManager.getDao() 를 쓸 수 있게 한다.
 */
public class DataBaseApplication extends Application {

    private static Application application;

    public static Application getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        DatabaseManager.getInstance().openWritableDb();
    }
}
