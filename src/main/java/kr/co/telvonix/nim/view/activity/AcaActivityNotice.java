package kr.co.telvonix.nim.view.activity;

import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.network.http.domain.HttpVersionInfo;

/**
 * 공지사항 화면. 버전 정보의 공지 주소를 열고, 마지막 공지 번호를 읽음으로 저장한 뒤 RESULT_OK 를 돌려준다.
 */
public class AcaActivityNotice extends AcaActivityWeb {

    @Override
    public void initializeView() {
        HttpVersionInfo versionInfo = AppConfigStorage.getInstance().getAppVersionInfo();
        getIntent().putExtra(WEB_TITLE, "공지사항");
        getIntent().putExtra(WEB_URL, versionInfo != null ? versionInfo.getNoticeURL() : null);
        super.initializeView();
        if (versionInfo != null) {
            AppConfigStorage.getInstance().saveNoticeSeq(versionInfo.getLastNoticeSEQ());
        }
        setResult(RESULT_OK);
    }
}
