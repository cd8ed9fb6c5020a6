/*
 * Sends the app's requests to its many server endpoints through one shared object. Each request
 * method wraps an address in a GenericUrl and passes it to one of two helpers, together with the
 * response class and the caller's listener. The address comes from a NioUrl getter, from the
 * caller, or from a NioUrl base with a caller-supplied suffix. RequestUtil handles the general
 * calls and AcaRequestUtil handles most AcaOne calls. Three request shapes appear: POST with a
 * ready-made HttpContent body, GET with no body, and multipart uploads whose bodies
 * RequestContents builds from an entity. The request methods return nothing, so any outcome
 * reaches the caller only through the listener it passes.
 */
package kr.co.telvonix.bizlogic.network;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpHeaders;

import kr.co.telvonix.bizlogic.Http.NioUrl;
import kr.co.telvonix.bizlogic.domain.NioCrashEntity;
import kr.co.telvonix.bizlogic.domain.NioFileEntity;
import kr.co.telvonix.bizlogic.network.RequestUtil.onCallbackListener;
import kr.co.telvonix.network.http.aca.channel.HttpAcaNotiBase;
import kr.co.telvonix.network.http.aca.channel.HttpAcaNotiClass;
import kr.co.telvonix.network.http.aca.channel.HttpAcaNotiFavRes;
import kr.co.telvonix.network.http.aca.channel.HttpAcaNotiInfo;
import kr.co.telvonix.network.http.aca.channel.HttpAcaNotiInfoDetail;
import kr.co.telvonix.network.http.aca.channel.HttpAcaNotiItemBase;
import kr.co.telvonix.network.http.aca.channel.HttpAcaNotiNewInfo;
import kr.co.telvonix.network.http.aca.option.HttpAcaOptions;
import kr.co.telvonix.network.http.aca.option.HttpKisOptions;
import kr.co.telvonix.network.http.aca.register.HttpAttendanceInfo;
import kr.co.telvonix.network.http.aca.register.HttpBonusInfo;
import kr.co.telvonix.network.http.aca.register.HttpBusstopInfo;
import kr.co.telvonix.network.http.aca.register.HttpCounselInfo;
import kr.co.telvonix.network.http.aca.register.HttpDashBoardInfo;
import kr.co.telvonix.network.http.aca.register.HttpEvaluationInfo;
import kr.co.telvonix.network.http.aca.register.HttpExamInfo;
import kr.co.telvonix.network.http.aca.register.HttpLectureInfo;
import kr.co.telvonix.network.http.aca.register.HttpProgressInfo;
import kr.co.telvonix.network.http.aca.register.HttpReadBadge;
import kr.co.telvonix.network.http.aca.register.HttpRegisterUserInfo;
import kr.co.telvonix.network.http.aca.register.HttpTaskAttachDeleteInfo;
import kr.co.telvonix.network.http.aca.register.HttpTaskAttachUploadInfo;
import kr.co.telvonix.network.http.aca.register.HttpTaskInfo;
import kr.co.telvonix.network.http.aca.sms.HttpSmsCertification;
import kr.co.telvonix.network.http.aca.sms.HttpSmsPwEdit;
import kr.co.telvonix.network.http.aca.sms.HttpSmsRequest;
import kr.co.telvonix.network.http.aca.teacher.HttpBonusInsert;
import kr.co.telvonix.network.http.aca.teacher.HttpBonusList;
import kr.co.telvonix.network.http.aca.teacher.HttpClassList;
import kr.co.telvonix.network.http.aca.teacher.HttpStudentList;
import kr.co.telvonix.network.http.aca.teacher.HttpTeacher;
import kr.co.telvonix.network.http.acaone.AcaOneAttend;
import kr.co.telvonix.network.http.acaone.AcaOneAuth;
import kr.co.telvonix.network.http.acaone.AcaOneChangePwFromAuth;
import kr.co.telvonix.network.http.acaone.AcaOneCounselDetail;
import kr.co.telvonix.network.http.acaone.AcaOneCounselList;
import kr.co.telvonix.network.http.acaone.AcaOneCreateID;
import kr.co.telvonix.network.http.acaone.AcaOneCustAll;
import kr.co.telvonix.network.http.acaone.AcaOneDashBoarad;
import kr.co.telvonix.network.http.acaone.AcaOneDelete;
import kr.co.telvonix.network.http.acaone.AcaOneFindIdName;
import kr.co.telvonix.network.http.acaone.AcaOneInviteApproval;
import kr.co.telvonix.network.http.acaone.AcaOneLogin;
import kr.co.telvonix.network.http.acaone.AcaOneSmsAuth;
import kr.co.telvonix.network.http.acaone.AcaOneSmsAuthCheck;
import kr.co.telvonix.network.http.acaone.AcaOneUserExInfo;
import kr.co.telvonix.network.http.domain.HttpAcaOneBase;
import kr.co.telvonix.network.http.domain.HttpBaseDomain;
import kr.co.telvonix.network.http.domain.HttpCrashInfo;
import kr.co.telvonix.network.http.domain.HttpServerInfo;
import kr.co.telvonix.network.http.domain.HttpTermInsertInfo;
import kr.co.telvonix.network.http.domain.HttpVersionInfo;
import kr.co.telvonix.network.http.uway.HttpAnalyBanner;
import kr.co.telvonix.network.http.uway.HttpAnalyDetail;
import kr.co.telvonix.network.http.uway.HttpAnalyList;
import kr.co.telvonix.network.http.vod.HttpVodAddInfo;
import kr.co.telvonix.network.http.vod.HttpVodCategory;
import kr.co.telvonix.network.http.vod.HttpVodFileName;
import kr.co.telvonix.network.http.vod.HttpVodJWAuthToken;
import kr.co.telvonix.network.http.vod.HttpVodJWToken;

/**
 * Callers reach this class only through getInstance, and each helper is created once, so every
 * request made through it goes through the same two helper objects.
 */
public class RequestHttpClient {

    /**
     * Stays null until the first getInstance call; after that it holds the one object that every
     * later call returns.
     */
    private static RequestHttpClient Instance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call, so
     * the helpers built in the constructor are reused for the life of the process.
     */
    public static RequestHttpClient getInstance() {
        if(Instance == null) {
            Instance = new RequestHttpClient();
        }
        return Instance;
    }

    /* ----------------------------------------------------
            Field
    ---------------------------------------------------- */
    private boolean isSSL = false;
    /**
     * The transport for every request method except the AcaOne group starting at
     * requestAcaOneAuth. It takes RequestUtil.onCallbackListener, imported here as
     * onCallbackListener.
     */
    private RequestUtil requestUtil;
    /**
     * The transport for the AcaOne methods from requestAcaOneAuth onward. Their listeners are
     * typed AcaRequestUtil.onCallbackListener, so a listener written for requestUtil calls cannot
     * be passed to these methods.
     */
    private AcaRequestUtil acaRequestUtil;

    /**
     * Private so that no other object with its own helpers can be made. Both helpers are built
     * here, before any request method can run.
     */
    private RequestHttpClient() {
        requestUtil = new RequestUtil();
        acaRequestUtil = new AcaRequestUtil();
    }

    public String getUrlHeader() {
        if(isSSL) {
            return "https://";
        } else {
            return "http://";
        }
    }

    /* ----------------------------------------------------
            Method
    ---------------------------------------------------- */

    public void requestVersion(HttpContent httpContent, onCallbackListener<HttpVersionInfo> callback) {
        // Posts the caller's prepared body to the version endpoint. HttpVersionInfo.getType()
        // names the response class, and it must match the listener's type parameter because both
        // describe the same response.
        GenericUrl genericUrl = new GenericUrl(NioUrl.getVersionInfoUrl());
        requestUtil.post(genericUrl, HttpVersionInfo.getType(), httpContent, callback);
    }

    /**
     * Same POST pattern as requestVersion, for the server-info endpoint, with HttpServerInfo as
     * both the response type and the listener type.
     */
    public void requestServer(HttpContent httpContent, onCallbackListener<HttpServerInfo> callback) {
        GenericUrl genericUrl = new GenericUrl(NioUrl.getServerInfoUrl());
        requestUtil.post(genericUrl, HttpServerInfo.getType(), httpContent, callback);
    }

    /**
     * The endpoint comes from the caller, not NioUrl. A string that is not a valid URL makes the
     * GenericUrl constructor throw before anything is sent. The response type is passed as null,
     * unlike requestCrashLog, and the multipart body is built from the entity by the shared
     * RequestContents instance.
     */
    public void requestFileUploadApi(NioFileEntity nioFileEntity, String apiUrl, onCallbackListener<HttpBaseDomain> callback) {
        GenericUrl genericUrl = new GenericUrl(apiUrl);
        requestUtil.multiPart(genericUrl, null, RequestContents.getInstance().makeFileRequestBody(nioFileEntity), callback);
    }

    /**
     * Works like requestFileUploadApi with a null response type and a caller-supplied URL. The
     * difference is that content is passed into makeMassTextRequestBody together with the entity,
     * so the text travels in the same multipart body as the file.
     */
    public void requestMassTextUploadApi(NioFileEntity nioFileEntity, String apiUrl, String content, onCallbackListener<HttpBaseDomain> callback) {
        GenericUrl genericUrl = new GenericUrl(apiUrl);
        requestUtil.multiPart(genericUrl, null, RequestContents.getInstance().makeMassTextRequestBody(nioFileEntity, content), callback);
    }

    /**
     * Like requestFileUploadApi, but the body comes from makeVideoRequestBody, so the entity is
     * packaged for the video endpoint the caller names.
     */
    public void requestVideoUploadApi(NioFileEntity nioFileEntity, String apiUrl, onCallbackListener<HttpBaseDomain> callback) {
        GenericUrl genericUrl = new GenericUrl(apiUrl);
        requestUtil.multiPart(genericUrl, null, RequestContents.getInstance().makeVideoRequestBody(nioFileEntity), callback);
    }

    /**
     * Three SMS calls follow, each posting the caller's body to its own NioUrl address. Each
     * parses into a different class, so their listeners are not interchangeable.
     */
    public void requestSmsPhoneNumber(HttpContent httpContent, onCallbackListener<HttpSmsRequest> callback) {
        GenericUrl genericUrl = new GenericUrl(NioUrl.getSmsPhoneNumberUrl());
        requestUtil.post(genericUrl, HttpSmsRequest.getType(), httpContent, callback);
    }

    /**
     * Same POST pattern as requestSmsPhoneNumber, for the certification endpoint with
     * HttpSmsCertification as the response type.
     */
    public void requestSmsCertification(HttpContent httpContent, onCallbackListener<HttpSmsCertification> callback) {
        GenericUrl genericUrl = new GenericUrl(NioUrl.getSmsCertificationUrl());
        requestUtil.post(genericUrl, HttpSmsCertification.getType(), httpContent, callback);
    }

    /**
     * Same POST pattern, for the password-edit endpoint with HttpSmsPwEdit as the response type.
     */
    public void requestSmsPwEdit(HttpContent httpContent, onCallbackListener<HttpSmsPwEdit> callback) {
        GenericUrl genericUrl = new GenericUrl(NioUrl.getSmsPwEditUrl());
        requestUtil.post(genericUrl, HttpSmsPwEdit.getType(), httpContent, callback);
    }

    /**
     * Its response type is HttpRegisterUserInfo, which requestAcaStudentDetail also uses. Each
     * method's URL and body still decide what the server returns.
     */
    public void requestStudentInfoList(HttpContent httpContent, onCallbackListener<HttpRegisterUserInfo> callback) {
        GenericUrl genericUrl = new GenericUrl(NioUrl.getStudentInfoListUrl());
        requestUtil.post(genericUrl, HttpRegisterUserInfo.getType(), httpContent, callback);
    }

    /**
     * Each method from here to requestBusstopList differs only in the NioUrl getter and the
     * response class. A new endpoint of this kind needs both a NioUrl getter and a response class
     * with getType.
     */
    public void requestDashBoardInfo(HttpContent httpContent, onCallbackListener<HttpDashBoardInfo> callback) {
        GenericUrl genericUrl = new GenericUrl(NioUrl.getDashBoardUrl());
        requestUtil.post(genericUrl, HttpDashBoardInfo.getType(), httpContent, callback);
    }

    public void requestAttendanceList(HttpContent httpContent, onCallbackListener<HttpAttendanceInfo> callback) {
        GenericUrl genericUrl = new GenericUrl(NioUrl.getAttendanceListUrl());
        requestUtil.post(genericUrl, HttpAttendanceInfo.getType(), httpContent, callback);
    }

    /**
     * The attachments of a task are fetched separately, through requestTaskAttachUploadedList with
     * its own response class.
     */
    public void requestTaskList(HttpContent httpContent, onCallbackListener<HttpTaskInfo> callback) {
        GenericUrl genericUrl = new GenericUrl(NioUrl.getTaskListUrl());
        requestUtil.post(genericUrl, HttpTaskInfo.getType(), httpContent, callback);
    }

    public void requestProgressList(HttpContent httpContent, onCallbackListener<HttpProgressInfo> callback) {
        GenericUrl genericUrl = new GenericUrl(NioUrl.getProgressListUrl());
        requestUtil.post(genericUrl, HttpProgressInfo.getType(), httpContent, callback);
    }

    public void requestLectureList(HttpContent httpContent, onCallbackListener<HttpLectureInfo> callback) {
        GenericUrl genericUrl = new GenericUrl(NioUrl.getLectureListUrl());
        requestUtil.post(genericUrl, HttpLectureInfo.getType(), httpContent, callback);
    }

    public void requestExamList(HttpContent httpContent, onCallbackListener<HttpExamInfo> callback) {
        GenericUrl genericUrl = new GenericUrl(NioUrl.getExamListUrl());
        requestUtil.post(genericUrl, HttpExamInfo.getType(), httpContent, callback);
    }

    public void requestCounselList(HttpContent httpContent, onCallbackListener<HttpCounselInfo> callback) {
        GenericUrl genericUrl = new GenericUrl(NioUrl.getCounselListUrl());
        requestUtil.post(genericUrl, HttpCounselInfo.getType(), httpContent, callback);
    }

    public void requestBonusList(HttpContent httpContent, onCallbackListener<HttpBonusInfo> callback) {
        GenericUrl genericUrl = new GenericUrl(NioUrl.getBonusListUrl());
        requestUtil.post(genericUrl, HttpBonusInfo.getType(), httpContent, callback);
    }

    public void requestEvaluationList(HttpContent httpContent, onCallbackListener<HttpEvaluationInfo> callback) {
        GenericUrl genericUrl = new GenericUrl(NioUrl.getEvaluationListUrl());
        requestUtil.post(genericUrl, HttpEvaluationInfo.getType(), httpContent, callback);
    }

    /**
     * Posts to the read-badge endpoint. The HttpContent the caller builds decides which badge the
     * request concerns.
     */
    public void requestReadBadge(HttpContent httpContent, onCallbackListener<HttpReadBadge> callback) {
        GenericUrl genericUrl = new GenericUrl(NioUrl.getReadBadgeUrl());
        requestUtil.post(genericUrl, HttpReadBadge.getType(), httpContent, callback);
    }

    public void requestBusstopList(HttpContent httpContent, onCallbackListener<HttpBusstopInfo> callback) {
        GenericUrl genericUrl = new GenericUrl(NioUrl.getBusstopListUrl());
        requestUtil.post(genericUrl, HttpBusstopInfo.getType(), httpContent, callback);
    }

    /**
     * The only multipart call here that gives a response type, HttpCrashInfo. The upload callers
     * pass null instead. The body comes from makeCrashLogUpload, and the URL comes from the
     * caller, as with the other uploads.
     */
    public void requestCrashLog(NioCrashEntity nioCrashEntity, String apiUrl, onCallbackListener<HttpCrashInfo> callback) {
        GenericUrl genericUrl = new GenericUrl(apiUrl);
        requestUtil.multiPart(genericUrl, HttpCrashInfo.getType(), RequestContents.getInstance().makeCrashLogUpload(nioCrashEntity), callback);
    }

    // ACA
    public void requestAcaNotiNewInfo(HttpContent httpContent, onCallbackListener<HttpAcaNotiNewInfo> callback) {
        // The ACA notice calls below all post to NioUrl endpoints through requestUtil, not
        // acaRequestUtil. Only the URL getter and the response class change between them.
        GenericUrl genericUrl = new GenericUrl(NioUrl.getAcaNotiNewInfoUrl());
        requestUtil.post(genericUrl, HttpAcaNotiNewInfo.getType(), httpContent, callback);
    }
    public void requestAcaNotiList(HttpContent httpContent, onCallbackListener<HttpAcaNotiInfo> callback) {
        GenericUrl genericUrl = new GenericUrl(NioUrl.getAcaNotiListUrl());
        requestUtil.post(genericUrl, HttpAcaNotiInfo.getType(), httpContent, callback);
    }
    public void requestAcaNotiDetail(HttpContent httpContent, onCallbackListener<HttpAcaNotiInfoDetail> callback) {
        GenericUrl genericUrl = new GenericUrl(NioUrl.getAcaNotiDetailUrl());
        requestUtil.post(genericUrl, HttpAcaNotiInfoDetail.getType(), httpContent, callback);
    }
    /**
     * The result is parsed as HttpAcaNotiFavRes, a class separate from the list and detail
     * responses, so the listener gets only what that class models.
     */
    public void requestAcaNotiFav(HttpContent httpContent, onCallbackListener<HttpAcaNotiFavRes> callback) {
        GenericUrl genericUrl = new GenericUrl(NioUrl.getAcaNotiFavUrl());
        requestUtil.post(genericUrl, HttpAcaNotiFavRes.getType(), httpContent, callback);
    }
    public void requestAcaNotiClass(HttpContent httpContent, onCallbackListener<HttpAcaNotiClass> callback) {
        GenericUrl genericUrl = new GenericUrl(NioUrl.getAcaNotiClassUrl());
        requestUtil.post(genericUrl, HttpAcaNotiClass.getType(), httpContent, callback);
    }
    /**
     * The method name says Insert but the URL comes from getAcaNotiWriteUrl. The reply is parsed
     * as HttpAcaNotiItemBase rather than a full detail object.
     */
    public void requestAcaNotiInsert(HttpContent httpContent, onCallbackListener<HttpAcaNotiItemBase> callback) {
        GenericUrl genericUrl = new GenericUrl(NioUrl.getAcaNotiWriteUrl());
        requestUtil.post(genericUrl, HttpAcaNotiItemBase.getType(), httpContent, callback);
    }
    /**
     * Deletion is sent as a POST with a body, not as an HTTP DELETE. The reply is parsed into the
     * base notice class HttpAcaNotiBase.
     */
    public void requestAcaNotiDelete(HttpContent httpContent, onCallbackListener<HttpAcaNotiBase> callback) {
        GenericUrl genericUrl = new GenericUrl(NioUrl.getAcaNotiDeleteUrl());
        requestUtil.post(genericUrl, HttpAcaNotiBase.getType(), httpContent, callback);
    }

    public void requestAcaTeacher(HttpContent httpContent, onCallbackListener<HttpTeacher> callback) {
        GenericUrl genericUrl = new GenericUrl(NioUrl.getAcaTeacherUrl());
        requestUtil.post(genericUrl, HttpTeacher.getType(), httpContent, callback);
    }

    public void requestAcaClassList(HttpContent httpContent, onCallbackListener<HttpClassList> callback) {
        GenericUrl genericUrl = new GenericUrl(NioUrl.getAcaClassListUrl());
        requestUtil.post(genericUrl, HttpClassList.getType(), httpContent, callback);
    }

    /**
     * Uses HttpStudentList, as does requestAcaStudentSearch, so one listener class can handle both
     * the class roster and search results.
     */
    public void requestAcaClassInStudentList(HttpContent httpContent, onCallbackListener<HttpStudentList> callback) {
        GenericUrl genericUrl = new GenericUrl(NioUrl.getAcaStudentInClassListUrl());
        requestUtil.post(genericUrl, HttpStudentList.getType(), httpContent, callback);
    }

    /**
     * Shares HttpRegisterUserInfo with requestStudentInfoList but posts to the ACA student-detail
     * address.
     */
    public void requestAcaStudentDetail(HttpContent httpContent, onCallbackListener<HttpRegisterUserInfo> callback) {
        GenericUrl genericUrl = new GenericUrl(NioUrl.getAcaStudentDetailUrl());
        requestUtil.post(genericUrl, HttpRegisterUserInfo.getType(), httpContent, callback);
    }

    public void requestAcaBonusList(HttpContent httpContent, onCallbackListener<HttpBonusList> callback) {
        // The getter name getAcaBonusItemListlUrl is spelled as NioUrl declares it. Renaming one
        // side breaks the build until both match.
        GenericUrl genericUrl = new GenericUrl(NioUrl.getAcaBonusItemListlUrl());
        requestUtil.post(genericUrl, HttpBonusList.getType(), httpContent, callback);
    }

    public void requestAcaBonusInsert(HttpContent httpContent, onCallbackListener<HttpBonusInsert> callback) {
        GenericUrl genericUrl = new GenericUrl(NioUrl.getAcaBonusInsertUrl());
        requestUtil.post(genericUrl, HttpBonusInsert.getType(), httpContent, callback);
    }

    /**
     * Reuses HttpStudentList and requestUtil, like requestAcaClassInStudentList, but posts to the
     * search address.
     */
    public void requestAcaStudentSearch(HttpContent httpContent, onCallbackListener<HttpStudentList> callback) {
        GenericUrl genericUrl = new GenericUrl(NioUrl.getAcaStudentSearchUrl());
        requestUtil.post(genericUrl, HttpStudentList.getType(), httpContent, callback);
    }

    public void requestAcaOption(HttpContent httpContent, onCallbackListener<HttpAcaOptions> callback) {
        GenericUrl genericUrl = new GenericUrl(NioUrl.getAcaOptionUrl());
        requestUtil.post(genericUrl, HttpAcaOptions.getType(), httpContent, callback);
    }

    /**
     * A GET with no body. contentString is appended to the base URL exactly as given, with nothing
     * added or encoded. For example, a base of "B" with a suffix of "?p=1" requests "B?p=1". The
     * caller must supply any separator, and a result that does not parse makes GenericUrl throw.
     */
    public void requestAnalyList(String contentString, onCallbackListener<HttpAnalyList> callback) {
        GenericUrl genericUrl = new GenericUrl(NioUrl.getAnalyListUrl() + contentString);
        requestUtil.get(genericUrl, HttpAnalyList.getType(), callback);
    }

    /**
     * Built the same way as requestAnalyList: the detail base URL plus the caller's raw suffix,
     * sent as a GET.
     */
    public void requestAnalyDetail(String contentString, onCallbackListener<HttpAnalyDetail> callback) {
        GenericUrl genericUrl = new GenericUrl(NioUrl.getAnalyDetailUrl() + contentString);
        requestUtil.get(genericUrl, HttpAnalyDetail.getType(), callback);
    }

    /**
     * A GET with no caller input, so the request is decided entirely by
     * NioUrl.getAnalyBannerUrl().
     */
    public void requestAnalyBanner(onCallbackListener<HttpAnalyBanner> callback) {
        GenericUrl genericUrl = new GenericUrl(NioUrl.getAnalyBannerUrl());
        requestUtil.get(genericUrl, HttpAnalyBanner.getType(), callback);
    }

    /**
     * POSTs to the KIS option endpoint and parses into HttpKisOptions, a different class from the
     * HttpAcaOptions used by requestAcaOption.
     */
    public void requestKisOption(HttpContent httpContent, onCallbackListener<HttpKisOptions> callback) {
        GenericUrl genericUrl = new GenericUrl(NioUrl.getKisOptionUrl());
        requestUtil.post(genericUrl, HttpKisOptions.getType(), httpContent, callback);
    }

    /**
     * Each VOD call from here to requestVodCategory is a plain POST through requestUtil. Nothing
     * here passes a token from one call into another; the caller carries values between calls in
     * the bodies it builds.
     */
    public void requestVodJwAuthToken(HttpContent httpContent, onCallbackListener<HttpVodJWAuthToken> callback) {
        GenericUrl genericUrl = new GenericUrl(NioUrl.getVodJwAuthTokenUrl());
        requestUtil.post(genericUrl, HttpVodJWAuthToken.getType(), httpContent, callback);
    }

    public void requestVodJwToken(HttpContent httpContent, onCallbackListener<HttpVodJWToken> callback) {
        GenericUrl genericUrl = new GenericUrl(NioUrl.getVodJwTokenUrl());
        requestUtil.post(genericUrl, HttpVodJWToken.getType(), httpContent, callback);
    }

    /**
     * Returns its result through HttpVodFileName. The video bytes themselves go through
     * requestVideoUploadApi, which is a separate multipart call.
     */
    public void requestVodFileName(HttpContent httpContent, onCallbackListener<HttpVodFileName> callback) {
        GenericUrl genericUrl = new GenericUrl(NioUrl.getVodUploadFileNameUrl());
        requestUtil.post(genericUrl, HttpVodFileName.getType(), httpContent, callback);
    }

    public void requestVodAddInfo(HttpContent httpContent, onCallbackListener<HttpVodAddInfo> callback) {
        GenericUrl genericUrl = new GenericUrl(NioUrl.getVodAddInfoUrl());
        requestUtil.post(genericUrl, HttpVodAddInfo.getType(), httpContent, callback);
    }

    public void requestVodCategory(HttpContent httpContent, onCallbackListener<HttpVodCategory> callback) {
        GenericUrl genericUrl = new GenericUrl(NioUrl.getVodCategoryUrl());
        requestUtil.post(genericUrl, HttpVodCategory.getType(), httpContent, callback);
    }

    /**
     * Same POST pattern, for the term-insert endpoint, with HttpTermInsertInfo as the response
     * type.
     */
    public void requestTermInsert(HttpContent httpContent, onCallbackListener<HttpTermInsertInfo> callback) {
        GenericUrl genericUrl = new GenericUrl(NioUrl.getTermInsertUrl());
        requestUtil.post(genericUrl, HttpTermInsertInfo.getType(), httpContent, callback);
    }

    /**
     * Lists a task's uploaded attachments. The listener type HttpTaskAttachUploadInfo must match
     * the class passed to post.
     */
    public void requestTaskAttachUploadedList(HttpContent httpContent, onCallbackListener<HttpTaskAttachUploadInfo> callback) {
        GenericUrl genericUrl = new GenericUrl(NioUrl.getTaskAttachFileListUrl());
        requestUtil.post(genericUrl, HttpTaskAttachUploadInfo.getType(), httpContent, callback);
    }

    /**
     * Removal is a POST with a body, not an HTTP DELETE. The body must identify the attachment
     * because the URL is fixed.
     */
    public void deleteTaskAttach(HttpContent httpContent, onCallbackListener<HttpTaskAttachDeleteInfo> callback) {
        GenericUrl genericUrl = new GenericUrl(NioUrl.getTaskAttachFileDeleteUrl());
        requestUtil.post(genericUrl, HttpTaskAttachDeleteInfo.getType(), httpContent, callback);
    }

    // ACA ONE

    public void checkAcaOneUserExInfo(HttpContent httpContent, onCallbackListener<AcaOneUserExInfo> callback){
        // Sits in the AcaOne group but goes through requestUtil and its listener type, unlike the
        // AcaOne methods after it. Its callback therefore implements
        // RequestUtil.onCallbackListener.
        GenericUrl genericUrl = new GenericUrl(NioUrl.getCheckAcaOneUserExInfo());
        requestUtil.post(genericUrl, AcaOneUserExInfo.getType(), httpContent, callback);
    }

    public void requestAcaOneAuth(HttpContent httpContent, AcaRequestUtil.onCallbackListener<AcaOneAuth> callback){
        // From here on every call uses acaRequestUtil. A listener implementing
        // RequestUtil.onCallbackListener will not compile as the callback for these methods.
        GenericUrl genericUrl = new GenericUrl(NioUrl.getAcaOneAuth());
        acaRequestUtil.post(genericUrl, AcaOneAuth.getType(), httpContent, callback);
    }

    public void requestAcaOneCustAll(HttpContent httpContent, AcaRequestUtil.onCallbackListener<AcaOneCustAll> callback){
        GenericUrl genericUrl = new GenericUrl(NioUrl.getAcaOneCustAll());
        acaRequestUtil.post(genericUrl, AcaOneCustAll.getType(), httpContent, callback);
    }

    public void requestInviteApproval(HttpContent httpContent, AcaRequestUtil.onCallbackListener<AcaOneInviteApproval> callback){
        // The method is named for approval but its URL comes from getAcaOneInviteRes. The reply is
        // parsed as AcaOneInviteApproval.
        GenericUrl genericUrl = new GenericUrl(NioUrl.getAcaOneInviteRes());
        acaRequestUtil.post(genericUrl, AcaOneInviteApproval.getType(), httpContent, callback);
    }

    public void requestAcaOneLogin(HttpContent httpContent, AcaRequestUtil.onCallbackListener<AcaOneLogin> callback) {
        GenericUrl genericUrl = new GenericUrl(NioUrl.getAcaOneAcaLogin());
        acaRequestUtil.post(genericUrl, AcaOneLogin.getType(), httpContent, callback);
    }

    public void requestAcaOneSmsAuth(HttpContent httpContent, AcaRequestUtil.onCallbackListener<AcaOneSmsAuth> callback){
        GenericUrl genericUrl = new GenericUrl(NioUrl.getAcaOneSmsAuthReq());
        acaRequestUtil.post(genericUrl, AcaOneSmsAuth.getType(), httpContent, callback);
    }

    public void requestAcaOneSmsAuthCheck(HttpContent httpContent, AcaRequestUtil.onCallbackListener<AcaOneSmsAuthCheck> callback){
        GenericUrl genericUrl = new GenericUrl(NioUrl.getAcaOneSmsAuthCheck());
        acaRequestUtil.post(genericUrl, AcaOneSmsAuthCheck.getType(), httpContent, callback);
    }

    public void requestAcaOneCreateID(HttpContent httpContent, AcaRequestUtil.onCallbackListener<AcaOneCreateID> callback){
        GenericUrl genericUrl = new GenericUrl(NioUrl.getAcaOneCreate());
        acaRequestUtil.post(genericUrl, AcaOneCreateID.getType(), httpContent, callback);
    }

    public void requestAcaOneDelete(HttpContent httpContent, AcaRequestUtil.onCallbackListener<AcaOneDelete> callback){
        GenericUrl genericUrl = new GenericUrl(NioUrl.getAcaOneDelete());
        acaRequestUtil.post(genericUrl, AcaOneDelete.getType(), httpContent, callback);
    }

    public void requestAcaOneChangePwFromAuth(HttpContent httpContent, AcaRequestUtil.onCallbackListener<AcaOneChangePwFromAuth> callback){
        // The URL getter is getAcaOneSmsAuthSetPw, so this password change goes to the SMS-auth
        // endpoint, not the one requestAcaOneChangePw uses.
        GenericUrl genericUrl = new GenericUrl(NioUrl.getAcaOneSmsAuthSetPw());
        acaRequestUtil.post(genericUrl, AcaOneChangePwFromAuth.getType(), httpContent, callback);
    }

    public void requestAcaOneChangePw(HttpContent httpContent, AcaRequestUtil.onCallbackListener<HttpAcaOneBase> callback){
        // This method and the make-sleep, wake-sleep, change-user-name and change-hand-phone calls
        // all parse into HttpAcaOneBase. Their listeners see only what that base class holds.
        GenericUrl genericUrl = new GenericUrl(NioUrl.getAcaOneChangePw());
        acaRequestUtil.post(genericUrl, HttpAcaOneBase.getType(), httpContent, callback);
    }

    public void requestAcaOneMakeSleep(HttpContent httpContent, AcaRequestUtil.onCallbackListener<HttpAcaOneBase> callback){
        // Same shape as requestAcaOneChangePw, with only the NioUrl getter changed.
        GenericUrl genericUrl = new GenericUrl(NioUrl.getAcaOneMakeSleep());
        acaRequestUtil.post(genericUrl, HttpAcaOneBase.getType(), httpContent, callback);
    }

    public void requestAcaOneWakeSleep(HttpContent httpContent, AcaRequestUtil.onCallbackListener<HttpAcaOneBase> callback){
        GenericUrl genericUrl = new GenericUrl(NioUrl.getAcaOneWakeSleep());
        acaRequestUtil.post(genericUrl, HttpAcaOneBase.getType(), httpContent, callback);
    }

    public void requestAcaOneFindIdName(HttpContent httpContent, AcaRequestUtil.onCallbackListener<AcaOneFindIdName> callback){
        GenericUrl genericUrl = new GenericUrl(NioUrl.getAcaOneFindIdName());
        acaRequestUtil.post(genericUrl, AcaOneFindIdName.getType(), httpContent, callback);
    }

    public void requestAcaOneChangeUserName(HttpContent httpContent, AcaRequestUtil.onCallbackListener<HttpAcaOneBase> callback){
        GenericUrl genericUrl = new GenericUrl(NioUrl.getAcaOneChangeUserName());
        acaRequestUtil.post(genericUrl, HttpAcaOneBase.getType(), httpContent, callback);
    }

    public void requestAcaOneChangeHandPhone(HttpContent httpContent, AcaRequestUtil.onCallbackListener<HttpAcaOneBase> callback){
        // Same shape as requestAcaOneChangePw, with only the NioUrl getter changed.
        GenericUrl genericUrl = new GenericUrl(NioUrl.getAcaOneChangeHandPhone());
        acaRequestUtil.post(genericUrl, HttpAcaOneBase.getType(), httpContent, callback);
    }

    public void requestAcaOneDashBoard(HttpContent httpContent, AcaRequestUtil.onCallbackListener<AcaOneDashBoarad> callback, HttpHeaders httpHeaders){
        // This method and the three after it take an extra HttpHeaders, last in the parameter
        // list. They pass it to the five-argument post overload, where the headers also come after
        // the callback. Keeping that order matters when editing, because a swapped argument would
        // not match the overload.
        GenericUrl genericUrl = new GenericUrl(NioUrl.getAcaOneDashBoard());
        acaRequestUtil.post(genericUrl, AcaOneDashBoarad.getType(), httpContent, callback, httpHeaders);
    }

    public void requestAcaOneAttend(HttpContent httpContent, AcaRequestUtil.onCallbackListener<AcaOneAttend> callback, HttpHeaders httpHeaders){
        // Same as requestAcaOneDashBoard apart from the URL getter and the response class
        // AcaOneAttend. The caller-supplied headers travel with the request.
        GenericUrl genericUrl = new GenericUrl(NioUrl.getAcaOneAttendList());
        acaRequestUtil.post(genericUrl, AcaOneAttend.getType(), httpContent, callback, httpHeaders);
    }

    public void requestAcaOneCounselList(HttpContent httpContent, AcaRequestUtil.onCallbackListener<AcaOneCounselList> callback, HttpHeaders httpHeaders){
        GenericUrl genericUrl = new GenericUrl(NioUrl.getAcaOneCounselList());
        acaRequestUtil.post(genericUrl, AcaOneCounselList.getType(), httpContent, callback, httpHeaders);
    }

    public void requestAcaOneCounselDetail(HttpContent httpContent, AcaRequestUtil.onCallbackListener<AcaOneCounselDetail> callback, HttpHeaders httpHeaders){
        // The detail call pairs with requestAcaOneCounselList: both take the caller's headers, and
        // each parses into its own class.
        GenericUrl genericUrl = new GenericUrl(NioUrl.getAcaOneCounselDetail());
        acaRequestUtil.post(genericUrl, AcaOneCounselDetail.getType(), httpContent, callback, httpHeaders);
    }
}
