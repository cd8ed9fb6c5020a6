package kr.co.telvonix.nim;

import kr.co.telvonix.bizlogic.BizApplication;
import kr.co.telvonix.crashlogger.CrashLogger;
import kr.co.telvonix.nim.process.lock.PageListener;
import kr.co.telvonix.nim.view.base.NvActivityBase;

/**
 * 앱의 Application (DataBaseApplication <- NioApplication <- BizApplication <- NimApplication).
 * getApplication() 과 getCryptoClass() 는 상위 클래스에서 물려받는다.
 */
public class NimApplication extends BizApplication {

    /**
     * ACA365 용 실행 여부. 설정(시스템 속성) kr.co.telvonix.is365 가 true 일 때 켜진다.
     */
    public static boolean is365 = Boolean.getBoolean("kr.co.telvonix.is365");

    /**
     * 시작된 화면이 하나도 없으면 true. PageListener 가 갱신한다.
     */
    public static boolean isBackground = true;

    @Override
    public void onCreate() {
        super.onCreate();
        // 처리되지 않은 예외를 파일로 남긴다.
        new CrashLogger().init(this);
        // 모든 화면의 생명주기를 받아 백그라운드 여부와 암호 잠금을 처리한다.
        NvActivityBase.setListener(new PageListener());
    }
}
