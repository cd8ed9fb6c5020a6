/*
 * Builds every server URL the app calls from a few host strings chosen once, when the class is
 * initialized. The static block picks real or development hosts from NetworkConstants.isReal(). If
 * the system property is set, it then replaces them all with a single host. Each getter
 * concatenates a scheme, one host field and a fixed path on every call. Because the fields are
 * public, static and not final, a later assignment to one of them changes what the getters return
 * from then on. Most getters take the scheme from getUrlHeader(). Some write http or https
 * directly. The ACA_ONE_URL getters add no scheme, because that field already has one. The two
 * profile upload URLs are the exception: they come from stored version info, not from these hosts.
 */
package kr.co.telvonix.bizlogic.Http;

import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.network.common.NetworkConstants;

/**
 * URL 관련 static
 */
public class NioUrl {
    /**
     * Read once at class initialization from the same flag the static block checks; the getters
     * shown here choose their scheme without consulting it.
     */
    public static boolean isSSL = NetworkConstants.isReal();
    public static String COMPANY_GROUP_CODE = "ACA";

    public static String COMPANY_CODE = "ACA";
    /**
     * Host for the main service (version, SMS, notice, crash and terms endpoints). It has no
     * scheme; the getters add one.
     */
    public static String URL;
    /**
     * Host for the student and class endpoints named Request_, Upload_, Download_ and similar.
     */
    public static String ACA_URL;
    public static String ACA_SUB_URL;
    public static String UWAY_URL;
    public static String VOD_URL;
    /**
     * Has the same value in both environments, and is read only by getVodUploadKTUrl, which always
     * uses https.
     */
    public static String VOD_KT_URL;
    public static String ACA_VOD_URL;

    //라이프 도메인
    public static String ACA_ONE_URL;

    //진단평가 최종 테스트용 도메인
    public static String ACA_MOBILE_TEST_URL;

    /**
     * Holds a host plus a path, so getAcaLiveUrl only needs to prefix the scheme.
     */
    public static String ACA_LIVE_URL;

    static {
        // Evaluated once, when the class loads; a later change in NetworkConstants does not re-run
        // this choice.
        if (NetworkConstants.isReal()) {
            URL = "msr.eduhub.example";
            ACA_URL = "student.eduhub.example";
            ACA_SUB_URL = "student.eduhub.example";
            UWAY_URL = "info.uway.com";
            VOD_URL = "vod.eduhub.example";
            VOD_KT_URL = "vas-upload.ktcdn.co.kr";
            ACA_VOD_URL = "vod.eduhub.example/vod";

            ACA_LIVE_URL = "live.eduhub.example/live";

            ACA_MOBILE_TEST_URL = "examp.eduhub.example/Examp/Index";

            ACA_ONE_URL = "https://365-dev.eduhub.example";
        } else {
            URL = "msr-dev.eduhub.example";
            ACA_URL = "st.eduhub.example";
            ACA_SUB_URL = "st.eduhub.example";
            UWAY_URL = "info.uway.com";
            VOD_URL = "vod-dev.eduhub.example";
            VOD_KT_URL = "vas-upload.ktcdn.co.kr";
            ACA_VOD_URL = "vod-dev.eduhub.example/vod";

            ACA_LIVE_URL = "live-dev.eduhub.example/live";

            ACA_MOBILE_TEST_URL = "examp-dev.eduhub.example/Examp/Index";

            ACA_ONE_URL = "https://365-dev.eduhub.example";
        }
        // 설정 kr.co.telvonix.host (예: localhost:8443) 가 있으면 모든 호스트를 이 머신으로 돌린다.
        String host = System.getProperty("kr.co.telvonix.host");
        if (host != null) {
            URL = ACA_URL = ACA_SUB_URL = UWAY_URL = VOD_URL = VOD_KT_URL = host;
            ACA_VOD_URL = host + "/vod";
            ACA_LIVE_URL = host + "/live";
            ACA_MOBILE_TEST_URL = host + "/Examp/Index";
            // The scheme is added here because the ACA_ONE_URL getters concatenate no prefix of
            // their own.
            ACA_ONE_URL = "https://" + host;
        }
    }

    public static String getVersionInfoUrl() {
        return getUrlHeader() + URL + "/Pub/verinfo.aspx";
    }

    public static String getServerInfoUrl() {
        return getUrlHeader() + URL + "/Pub/srvInfo.aspx";
    }

    public static String getProfileUploadUrl() {
        // Not built from the host fields, so the system property override has no effect here; the
        // result is whatever the stored version info holds when this is called.
        return AppConfigStorage.getInstance().getAppVersionInfo().getProfileUploadURL();
    }

    public static String getCmpProfileUploadUrl() {
        return AppConfigStorage.getInstance().getAppVersionInfo().getCmpProfileUploadURL();
    }

    public static String getSmsPhoneNumberUrl() {
        return getUrlHeader() + URL + "/Service/SetSMSInfo.aspx";
    }

    public static String getSmsCertificationUrl() {
        return getUrlHeader() + URL + "/Service/SetSMSAuth.aspx";
    }

    public static String getSmsPwEditUrl() {
        return getUrlHeader() + URL + "/Service/SetSMSPW.aspx";
    }

    public static String getPolicyPrivacyUrl() {
        // Writes the scheme directly instead of calling getUrlHeader(); the prefix is the same
        // today, but it would not follow a change to getUrlHeader().
        return "https://" + URL + "/Pub/terms.aspx?p_type=policy_privacy";
    }

    public static String getServiceTermUrl() {
        return "https://" + URL + "/Pub/terms.aspx?p_type=service_terms";
    }

    public static String getServiceChangeTermUrl() {
        return "https://" + URL + "/Pub/terms.aspx?p_type=service_terms";
    }

    public static String getStudentInfoListUrl() {
        // Like the other ACA_URL getters below, this is the header plus the host plus a single
        // .aspx path with no query string; callers add parameters themselves.
        return getUrlHeader() + ACA_URL + "/Request_Student_Info.aspx";
    }

    /**
     * Outside the real environment, this uses plain http instead of getUrlHeader().
     */
    public static String getDashBoardUrl() {
        if (NetworkConstants.isReal()) {
            return getUrlHeader() + ACA_URL + "/dashboard.aspx";
        } else {
            return "http://" + ACA_URL + "/dashboard.aspx";
        }
    }

    public static String getAttendanceListUrl() {
        return getUrlHeader() + ACA_URL + "/Request_Attend.aspx";
    }

    public static String getTaskListUrl() {
        return getUrlHeader() + ACA_URL + "/Request_Homework.aspx";
    }

    public static String getProgressListUrl() {
        return getUrlHeader() + ACA_URL + "/Request_Progress.aspx";
    }

    public static String getLectureListUrl() {
        return getUrlHeader() + ACA_URL + "/Request_Lecture.aspx";
    }

    public static String getExamListUrl() {
        return getUrlHeader() + ACA_URL + "/Request_exam.aspx";
    }

    public static String getCounselListUrl() {
        return getUrlHeader() + ACA_URL + "/Request_counsel.aspx";
    }

    public static String getBonusListUrl() {
        return getUrlHeader() + ACA_URL + "/Request_Bonus.aspx";
    }

    public static String getEvaluationListUrl() {
        return getUrlHeader() + ACA_URL + "/Request_Evaluation.aspx";
    }

    public static String getTaskUploadUrl() {
        return getUrlHeader() + ACA_URL + "/Upload_File.aspx";
    }

    public static String getTaskFileDownload() {
        return getUrlHeader() + ACA_URL + "/Download_File.aspx";
    }

    public static String getReadBadgeUrl() {
        return getUrlHeader() + ACA_URL + "/update_badge.aspx";
    }

    public static String getTaskAttachUploadUrl() {
        return getUrlHeader() + ACA_URL + "/Upload_Student_File.aspx";
    }

    public static String getTaskAttachFileListUrl() {
        return getUrlHeader() + ACA_URL + "/Get_Student_Files.aspx";
    }

    public static String getTaskAttachFileDeleteUrl() {
        return getUrlHeader() + ACA_URL + "/Delete_Student_File.aspx";
    }

    /**
     * Builds the same string as getTaskFileDownload, since both point at /Download_File.aspx on
     * ACA_URL.
     */
    public static String getTaskAttachFileDownloadUrl() {
        return getUrlHeader() + ACA_URL + "/Download_File.aspx";
    }

    public static String getBusstopListUrl() {
        return getUrlHeader() + ACA_URL + "/Request_BusStop.aspx";
    }

    public static String getCrashUploadUrl() {
        return getUrlHeader() + URL + "/Common/FileLogSave.aspx";
    }

    public static String getAcaNotiNewInfoUrl() {
        return getUrlHeader() + URL + "/AcaNoti/NewApi.aspx";
    }

    public static String getAcaNotiListUrl() {
        return getUrlHeader() + URL + "/AcaNoti/ListApi.aspx";
    }

    public static String getAcaNotiDetailUrl() {
        return getUrlHeader() + URL + "/AcaNoti/ViewApi.aspx";
    }

    public static String getAcaNotiFavUrl() {
        return getUrlHeader() + URL + "/AcaNoti/FavApi.aspx";
    }

    public static String getAcaNotiAttDownloadUrl() {
        return getUrlHeader() + URL + "/AcaNoti/FileDownload.aspx";
    }

    public static String getAcaNotiWriteUrl() {
        return getUrlHeader() + URL + "/AcaNoti/WriteApi.aspx";
    }

    public static String getAcaNotiDeleteUrl() {
        return getUrlHeader() + URL + "/AcaNoti/DeleteApi.aspx";
    }

    public static String getAcaNotiFileUploadUrl() {
        return getUrlHeader() + URL + "/AcaNoti/FileSave.aspx";
    }

    public static String getAcaNotiClassUrl() {
        return getUrlHeader() + URL + "/AcaNoti/ClassApi.aspx";
    }

    public static String getAcaTeacherUrl() {
        return getUrlHeader() + ACA_URL + "/Request_teacher_info.aspx";
    }

    public static String getAcaClassListUrl() {
        return getUrlHeader() + ACA_URL + "/Request_classlist.aspx";
    }

    public static String getAcaStudentInClassListUrl() {
        return getUrlHeader() + ACA_URL + "/Request_studentlist.aspx";
    }

    public static String getAcaStudentDetailUrl() {
        return getUrlHeader() + ACA_URL + "/request_student_detail.aspx";
    }

    public static String getAcaStudentImageUrl() {
        return getUrlHeader() + ACA_URL + "/Request_Student_image.aspx";
    }

    public static String getAcaStudentImageUploadUrl() {
        return getUrlHeader() + ACA_URL + "/Upload_Student_Image.aspx";
    }

    public static String getAcaBonusItemListlUrl() {
        return getUrlHeader() + ACA_URL + "/Request_Bonus_Item.aspx";
    }

    public static String getAcaBonusInsertUrl() {
        return getUrlHeader() + ACA_URL + "/Insert_Student_Bonus.aspx";
    }

    public static String getAcaStudentSearchUrl() {
        return getUrlHeader() + ACA_URL + "/Request_Student_Search.aspx";
    }

    public static String getAcaOptionUrl() {
        return getUrlHeader() + ACA_URL + "/Request_option.aspx";
    }

    public static String getDiagnosisUrl() {
        // Reads ACA_SUB_URL, which equals ACA_URL in both environments and under the override, but
        // would diverge if only one of the two fields were reassigned.
        return getUrlHeader() + ACA_SUB_URL + "/AcaWeb2/Eval/Test.aspx";
    }

    public static String getAnalyListUrl() {
        // Uses plain http in every environment, and the four analysis getters ignore
        // getUrlHeader().
        return "http://" + UWAY_URL + "/coop/aca/analy_list.php";
    }

    public static String getAnalyDetailUrl() {
        return "http://" + UWAY_URL + "/coop/aca/analy_content.php";
    }

    public static String getAnalyAttachUrl() {
        return "http://" + UWAY_URL + "/cms/page/file_down.htm";
    }

    public static String getAnalyBannerUrl() {
        return "http://" + UWAY_URL + "/coop/aca/uway_banner.php";
    }

    public static String getKisOptionUrl() {
        return getUrlHeader() + ACA_URL + "/Request_Kis_Use.aspx";
    }

    public static String getVodJwAuthTokenUrl() {
        return getUrlHeader() + VOD_URL + "/api/VodAdmin/GetAuthTokenByMid";
    }

    public static String getVodJwTokenUrl() {
        return getUrlHeader() + VOD_URL + "/api/VodAdmin/Auth";
    }

    public static String getVodUploadFileNameUrl() {
        return getUrlHeader() + VOD_URL + "/api/VodAdmin/CheckAndGetUploadFileName";
    }

    public static String getVodUploadKTUrl() {
        // The only place VOD_KT_URL is used; its scheme is fixed to https.
        return "https://" + VOD_KT_URL + "/v1/upload/content";
    }

    public static String getVodAddInfoUrl() {
        return getUrlHeader() + VOD_URL + "/api/VodAdmin/AddVodInfo";
    }

    public static String getVodCategoryUrl() {
        return getUrlHeader() + VOD_URL + "/api/VodAdmin/GetCategoryAll";
    }

    public static String getTermInsertUrl() {
        return "https://" + URL + "/Common/TermsOk.aspx";
    }

    public static String getAcaVodUrl() {
        // ACA_VOD_URL already includes its /vod path, so only the scheme is added.
        return "https://" + ACA_VOD_URL;
    }

    public static String getAcaLiveUrl() {
        return "https://" + ACA_LIVE_URL;
    }

    public static String getAcaMobileTestUrl() {
        return "https://" + ACA_MOBILE_TEST_URL;
    }

    public static String getVideoTalkSaveUrl() {
        return "https://" + URL + "/Common/VideoTalkSave.aspx";
    }

    public static String getCheckAcaOneUserExInfo() {
        return getUrlHeader() + URL + "/Common/UserExInfo.aspx";
    }

    public static String getAcaOneAuth() {
        return ACA_ONE_URL + "/api/Account/Auth";
    }

    public static String getAcaOneCustAll() {
        return ACA_ONE_URL + "/api/Account/CustAll";
    }

    public static String getAcaOneInviteRes() {
        return ACA_ONE_URL + "/api/Account/inviteRes";
    }

    public static String getAcaOneAcaLogin() {
        return ACA_ONE_URL + "/api/Account/Login";
    }

    public static String getAcaOneAuthOut() {
        return ACA_ONE_URL + "/api/Account/Logout";
    }

    public static String getAcaOneCreate() {
        return ACA_ONE_URL + "/api/Account/CreateOneUser";
    }

    public static String getAcaOneCheck() {
        return ACA_ONE_URL + "/api/Account/CheckUser";
    }

    public static String getAcaOneDelete() {return ACA_ONE_URL + "/api/Account/DeleteUser";}

    public static String getAcaOneWakeSleep() {
        return ACA_ONE_URL + "/api/Account/WakeSleep";
    }

    public static String getAcaOneMakeSleep() {
        return ACA_ONE_URL + "/api/Account/TestMakeSleep";
    }

    public static String getAcaOneSmsAuthReq() { return ACA_ONE_URL + "/api/Account/SmsAuthReq"; }

    public static String getAcaOneSmsAuthCheck() { return ACA_ONE_URL + "/api/Account/SmsAuthCheck"; }

    public static String getAcaOneGetInviteAll() { return ACA_ONE_URL + "/api/Account/GetInviteAll"; }

    public static String getAcaOneSmsAuthSetPw() { return ACA_ONE_URL + "/api/Account/SmsAuthSetPW"; }

    public static String getAcaOneChangePw() { return ACA_ONE_URL + "/api/Account/ChangePW"; }

    public static String getAcaOneFindIdName() { return ACA_ONE_URL + "/api/Account/FindId"; }

    public static String getAcaOneChangeUserName() { return ACA_ONE_URL + "/api/Account/ChangeUserName"; }

    public static String getAcaOneChangeHandPhone() { return ACA_ONE_URL + "/api/Account/SmsAuthSetHandPhone"; }

    public static String getAcaOneDashBoard() { return ACA_ONE_URL + "/api/AcaLife/GetDashBoard"; }

    public static String getAcaOneAttendList() { return ACA_ONE_URL + "/api/AcaLife/GetAttendListForCalendar"; }

    public static String getAcaOneCounselList() { return ACA_ONE_URL + "/api/AcaLife/GetCounselList"; }

    public static String getAcaOneCounselDetail() { return ACA_ONE_URL + "/api/AcaLife/GetCounselInfo"; }

    /**
     * Points at a page packaged in the app's assets, so it does not depend on the environment or
     * on the host override.
     */
    public static String getNetErrorUrl() { return "file:///android_asset/html/net_err.html"; }


    public static String getUrlHeader() {
        return "https://";
    }
}
