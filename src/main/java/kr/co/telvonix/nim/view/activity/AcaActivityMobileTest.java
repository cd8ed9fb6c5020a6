/*
 * Reuses the Vod screen's WebView setup for the mobile test. It picks the service address, student
 * id and student info from whichever extra is present and passes them to openService.
 */
package kr.co.telvonix.nim.view.activity;

import android.os.Bundle;

import kr.co.telvonix.bizlogic.Http.NioUrl;
import kr.co.telvonix.bizlogic.service.model.Service;
import kr.co.telvonix.network.http.aca.register.HttpRegisterUserInfo;

/**
 * 모바일시험 화면. 친구 목록에서는 MOBILE_TEST_BUNDLE(서비스와 학생), 대시보드에서는
 * "StudentInfo" 만 받으며 그때는 기본 모바일시험 주소를 연다.
 */
public class AcaActivityMobileTest extends AcaActivityVod {

    public static String MOBILE_TEST_SERVICE = "MOBILE_TEST_SERVICE";
    public static String MOBILE_TEST_BUNDLE = "MOBILE_TEST_BUNDLE";

    @Override
    public void initializeView() {
        Bundle bundle = getIntent().getBundleExtra(MOBILE_TEST_BUNDLE);
        Service service = bundle != null ? (Service) bundle.getSerializable(MOBILE_TEST_SERVICE) : null;
        HttpRegisterUserInfo.StudentInfo studentInfo = bundle != null
                ? (HttpRegisterUserInfo.StudentInfo) bundle.getSerializable(STUDENT_INFO)
                : (HttpRegisterUserInfo.StudentInfo) getIntent().getSerializableExtra("StudentInfo");
        // Without a bundle, the id is taken from the student info; if that is also null,
        // openService shows the error toast and closes.
        String studentId = bundle != null ? bundle.getString(STUDENT_ID) : (studentInfo != null ? studentInfo.getStudentid() : null);
        openService("모바일시험", service != null ? service.getServiceUrl() : NioUrl.getAcaMobileTestUrl(), studentId, studentInfo);
    }
}
