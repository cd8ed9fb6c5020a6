/*
 * Builds the request bodies the app sends to its servers, using the Google HTTP client's content
 * types, and returns them unsent for the caller to attach to a request. File, video and text
 * uploads and crash reports become multipart/form-data bodies: each entry of a string map turns
 * into a named text part, and files are appended as further parts. Every other call becomes a
 * url-encoded form built from a map. Many builders also read the stored ttokick, login token or
 * JWT from the AppConfigStorage singleton at build time, so they reflect the login state current
 * when called. The class is reached through a lazily created shared instance, and its builders
 * write no fields between calls.
 */
package kr.co.telvonix.bizlogic.network;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpMediaType;
import com.google.api.client.http.MultipartContent;
import com.google.api.client.http.UrlEncodedContent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import kr.co.telvonix.bizlogic.domain.NioCrashEntity;
import kr.co.telvonix.bizlogic.domain.NioFileEntity;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.EmoticonUtil;
import kr.co.telvonix.network.common.DeviceUtil;

public class RequestContents {

    /**
     * Holds the one shared instance. getInstance creates it on the first call and reuses it
     * afterwards.
     */
    private static RequestContents Instance;
    private String token, pw, LoginID, companyCode;
    /**
     * Page size sent as p_list_cnt by makeAcaNotiInfoRequestBody. It is public, static and
     * non-final, so a change made anywhere applies to every later list request; the default 30 is
     * sent as the string "30".
     */
    public static int REQUEST_COUNT = 30;
    private final String LOG_TAG = RequestContents.class.getSimpleName();

    /**
     * Private, so instances come only from getInstance. It calls AppConfigStorage.getInstance()
     * and discards the result; every builder fetches the storage again when it runs.
     */
    private RequestContents() {
        AppConfigStorage.getInstance();
    }

    /**
     * Returns the shared builder, creating it on first use; later calls return that same object.
     */
    public static RequestContents getInstance() {
        if (Instance == null) {
            Instance = new RequestContents();
        }
        return Instance;
    }

    /**
     * Builds a multipart/form-data body with one text part per session field and then a single
     * file part. Room, user and token come from the entity, while ttokick and JWT come from
     * storage. The login must therefore be loaded before calling if p_jwt is expected.
     */
    public MultipartContent makeFileRequestBody(NioFileEntity nioFileEntity) {

        // HashMap iteration order is unspecified, so the text parts reach the wire in no fixed
        // order and can only be matched by name, not by position.
        Map<String, String> data = new HashMap<String, String>();
        data.put("p_room_id", nioFileEntity.getRoomSeq());
        data.put("p_user_seq", nioFileEntity.getUserSeq());
        data.put("p_token", nioFileEntity.getUserToken());
        // Unlike in the notice builders, this read sits outside the try block. An exception from
        // AppConfigStorage here propagates to the caller and no body is built.
        data.put("p_ttokick", AppConfigStorage.getInstance().getTtokick());
        data.put("p_device_type", "A");
        // Any exception while reading the login, including one from getNioLogin itself, is caught
        // and printed, and the body is still built without p_jwt. A null Jwt likewise leaves the
        // key out rather than sending it empty.
        try {
            if (AppConfigStorage.getInstance().getNioLogin().Jwt != null) {
                data.put("p_jwt", AppConfigStorage.getInstance().getNioLogin().Jwt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The boundary is a fixed string shared by every multipart builder in this class. Under
        // the multipart format it must not occur inside any part's bytes, or the receiver splits
        // the body in the wrong place.
        MultipartContent content = new MultipartContent().
                setMediaType(new HttpMediaType("multipart/form-data").setParameter("boundary", "__END_OF_PART__"));

        for (String key : data.keySet()) {
            // Each value becomes raw bytes in the platform default charset, with no part
            // Content-Type. A null value from the entity or storage throws NullPointerException
            // here, so every field put above must be non-null.
            MultipartContent.Part part = new MultipartContent.Part(new ByteArrayContent(null, data.get(key).getBytes()));
            // Only a name goes into Content-Disposition; for example, key p_room_id gives
            // form-data; name="p_room_id".
            part.setHeaders(new HttpHeaders().set("Content-Disposition", String.format("form-data; name=\"%s\"", key)));
            content.addPart(part);
        }
        // The path is not checked here. A missing or unreadable file surfaces only when the
        // content is written while the request runs.
        File file = new File(nioFileEntity.getFilePath());
        // The first argument becomes the file part's Content-Type header, here the literal string
        // PNG, independent of the file's extension.
        HttpContent bodyFile = new FileContent("PNG", file);

        // The file part is added after all text parts under the name file, with the last path
        // element as filename; for example, a path ending in /b.png gives filename="b.png".
        MultipartContent.Part fileData = new MultipartContent.Part(bodyFile);
        fileData.setHeaders(new HttpHeaders()
                        .set("Content-Disposition", String.format("form-data; name=\"file\"; filename=\"%s\"", file.getName()))
        );
        content.addPart(fileData);
        return content;
    }

    /**
     * Same multipart shape as makeFileRequestBody but with no file part. The entity supplies only
     * room, user and token, and the message travels as the p_talk_text field. A null text throws
     * NullPointerException when its part is encoded.
     */
    public MultipartContent makeMassTextRequestBody(NioFileEntity nioFileEntity, String text) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("p_room_id", nioFileEntity.getRoomSeq());
        data.put("p_user_seq", nioFileEntity.getUserSeq());
        data.put("p_ttokick", AppConfigStorage.getInstance().getTtokick());
        data.put("p_token", nioFileEntity.getUserToken());
        data.put("p_talk_text", text);
        data.put("p_device_type", "A");
        try {
            if (AppConfigStorage.getInstance().getNioLogin().Jwt != null) {
                data.put("p_jwt", AppConfigStorage.getInstance().getNioLogin().Jwt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        MultipartContent content = new MultipartContent().
                setMediaType(new HttpMediaType("multipart/form-data").setParameter("boundary", "__END_OF_PART__"));

        for (String key : data.keySet()) {
            MultipartContent.Part part = new MultipartContent.Part(new ByteArrayContent(null, data.get(key).getBytes()));
            part.setHeaders(new HttpHeaders().set("Content-Disposition", String.format("form-data; name=\"%s\"", key)));
            content.addPart(part);
        }
        return content;
    }

    /**
     * Builds a multipart body with two file parts: the entity's getFilePath is sent as the
     * thumbnail and getVideoPath as the video, with p_duration among the text fields. Both paths
     * and the duration must be non-null.
     */
    public MultipartContent makeVideoRequestBody(NioFileEntity nioFileEntity) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("p_room_id", nioFileEntity.getRoomSeq());
        data.put("p_user_seq", nioFileEntity.getUserSeq());
        data.put("p_token", nioFileEntity.getUserToken());
        data.put("p_ttokick", AppConfigStorage.getInstance().getTtokick());
        // The duration is passed through as the entity's string, with no formatting or unit
        // conversion.
        data.put("p_duration", nioFileEntity.getDuration());
        data.put("p_device_type", "A");
        try {
            if (AppConfigStorage.getInstance().getNioLogin().Jwt != null) {
                data.put("p_jwt", AppConfigStorage.getInstance().getNioLogin().Jwt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        MultipartContent content = new MultipartContent().
                setMediaType(new HttpMediaType("multipart/form-data").setParameter("boundary", "__END_OF_PART__"));

        for (String key : data.keySet()) {
            MultipartContent.Part part = new MultipartContent.Part(new ByteArrayContent(null, data.get(key).getBytes()));
            part.setHeaders(new HttpHeaders().set("Content-Disposition", String.format("form-data; name=\"%s\"", key)));
            content.addPart(part);
        }

        // The thumbnail part is added before the video, under the name thumb with Content-Type
        // jpg. Swapping the two path getters would send the video under thumb.
        File fileThumb = new File(nioFileEntity.getFilePath());
        HttpContent bodyFile = new FileContent("jpg", fileThumb);
        MultipartContent.Part thum = new MultipartContent.Part(bodyFile);
        thum.setHeaders(new HttpHeaders()
                        .set("Content-Disposition", String.format("form-data; name=\"thumb\"; filename=\"%s\"", fileThumb.getName()))
        );
        content.addPart(thum);


        // The video goes under the name file, the same field name the image upload uses, with
        // Content-Type mp4.
        File fileMovie = new File(nioFileEntity.getVideoPath());
        HttpContent bodyMovie = new FileContent("mp4", fileMovie);
        MultipartContent.Part movie = new MultipartContent.Part(bodyMovie);
        movie.setHeaders(new HttpHeaders()
                        .set("Content-Disposition", String.format("form-data; name=\"file\"; filename=\"%s\"", fileMovie.getName()))
        );
        content.addPart(movie);

        return content;
    }

    /**
     * Url-encoded form that asks for an SMS code for a phone number. Apart from the number, the
     * values are fixed literals plus a device id from DeviceUtil.
     */
    public HttpContent makeSmsPhoneNumberRequestBody(String PhoneNum) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("p_phone_num", PhoneNum);
        data.put("p_app_type", "UC");
        data.put("p_device_type", "A");
        // This key starts with a capital P, unlike the others. Form field names are sent exactly
        // as written, so changing its case changes the field the server receives.
        data.put("P_CSP_ROA", "STO137");
        // getMakeUUID is called on every build, and all three SMS builders send its result under
        // p_device_id.
        data.put("p_device_id", DeviceUtil.getMakeUUID());
        return new UrlEncodedContent(data);
    }

    /**
     * Sends the entered code NiceNum as p_sms_num together with Auth as p_auth_seq, alongside the
     * same fixed fields as the number request.
     */
    public HttpContent makeSmsCertificationRequestBody(String PhoneNum, String Auth, String NiceNum) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("p_phone_num", PhoneNum);
        data.put("p_app_type", "UC");
        data.put("p_device_type", "A");
        data.put("p_device_id", DeviceUtil.getMakeUUID());
        data.put("P_CSP_ROA", "STO137");
        data.put("p_auth_seq", Auth);
        data.put("p_sms_num", NiceNum);
        return new UrlEncodedContent(data);
    }

    /**
     * Extends the certification fields with UserId as p_user_seq and pwd as p_user_pw, so one
     * request carries both the SMS proof and the new password.
     */
    public HttpContent makeSmsPWEditRequestBody(String PhoneNum, String Auth, String NiceNum, String UserId, String pwd) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("p_phone_num", PhoneNum);
        data.put("p_app_type", "UC");
        data.put("p_device_type", "A");
        data.put("p_device_id", DeviceUtil.getMakeUUID());
        data.put("P_CSP_ROA", "STO137");
        data.put("p_auth_seq", Auth);
        data.put("p_sms_num", NiceNum);
        data.put("p_user_seq", UserId);
        data.put("p_user_pw", pwd);
        return new UrlEncodedContent(data);
    }

    /**
     * Plain form of academy number, member id and a caller-supplied token. Unlike the p_ builders,
     * nothing is read from AppConfigStorage.
     */
    public HttpContent makeStudentInfoRequestBody(String acaNum, String mId, String token) {

        Map<String, String> data = new HashMap<String, String>();
        data.put("acanum", acaNum);
        data.put("mid", mId);
        data.put("token", token);
        return new UrlEncodedContent(data);
    }

    /**
     * The seven arguments map one-to-one onto short keys: studentType goes as stype and userType
     * as role. All values are sent as given.
     */
    public HttpContent makeDashBoardInfoRequestBody(String acaNum, String studentId, String reqDate, String studentType,
                                                    String mId, String userType, String token) {

        Map<String, String> data = new HashMap<String, String>();
        data.put("acanum", acaNum);
        data.put("studentid", studentId);
        data.put("reqdate", reqDate);
        data.put("stype", studentType);
        data.put("mid", mId);
        data.put("role", userType);
        data.put("token", token);
        return new UrlEncodedContent(data);
    }

    /**
     * Uses the dashboard form's keys minus stype, plus isTicket, which is passed through as a
     * string.
     */
    public HttpContent makeAttendanceRequestBody(String acaNum, String studentId, String reqDate,
                                                 String mId, String userType, String token, String isTicket) {

        Map<String, String> data = new HashMap<String, String>();
        data.put("acanum", acaNum);
        data.put("studentid", studentId);
        data.put("reqdate", reqDate);
        data.put("mid", mId);
        data.put("role", userType);
        data.put("token", token);
        data.put("isTicket", isTicket);
        return new UrlEncodedContent(data);
    }

    /**
     * Paged query in which startNum and endNum are ints converted with String.valueOf; for
     * example, 1 and 30 become "1" and "30". The range is passed without validation, so keeping it
     * in order is up to the caller.
     */
    public HttpContent makeTaskRequestBody(String acaNum, String studentId, int startNum, int endNum,
                                           String mId, String userType, String token) {

        Map<String, String> data = new HashMap<String, String>();
        data.put("acanum", acaNum);
        data.put("studentid", studentId);
        data.put("startnum", String.valueOf(startNum));
        data.put("endnum", String.valueOf(endNum));
        data.put("mid", mId);
        data.put("role", userType);
        data.put("token", token);
        return new UrlEncodedContent(data);
    }

    /**
     * Same seven keys and paging conversion as makeTaskRequestBody; the form alone does not tell
     * the two requests apart.
     */
    public HttpContent makeProgressRequestBody(String acaNum, String studentId, int startNum, int endNum,
                                               String mId, String userType, String token) {

        Map<String, String> data = new HashMap<String, String>();
        data.put("acanum", acaNum);
        data.put("studentid", studentId);
        data.put("startnum", String.valueOf(startNum));
        data.put("endnum", String.valueOf(endNum));
        data.put("mid", mId);
        data.put("role", userType);
        data.put("token", token);
        return new UrlEncodedContent(data);
    }

    /**
     * Same key set and int-to-string paging as the task and progress forms.
     */
    public HttpContent makeLectureRequestBody(String acaNum, String studentId, int startNum, int endNum,
                                              String mId, String userType, String token) {

        Map<String, String> data = new HashMap<String, String>();
        data.put("acanum", acaNum);
        data.put("studentid", studentId);
        data.put("startnum", String.valueOf(startNum));
        data.put("endnum", String.valueOf(endNum));
        data.put("mid", mId);
        data.put("role", userType);
        data.put("token", token);
        return new UrlEncodedContent(data);
    }

    /**
     * Has no paging range: five keys, with userType sent as role.
     */
    public HttpContent makeExamRequestBody(String acaNum, String studentId,
                                           String mId, String userType, String token) {

        Map<String, String> data = new HashMap<String, String>();
        data.put("acanum", acaNum);
        data.put("studentid", studentId);
        data.put("mid", mId);
        data.put("role", userType);
        data.put("token", token);
        return new UrlEncodedContent(data);
    }

    /**
     * Same paged seven-key layout as the task form.
     */
    public HttpContent makeCounselRequestBody(String acaNum, String studentId, int startNum, int endNum,
                                              String mId, String userType, String token) {

        Map<String, String> data = new HashMap<String, String>();
        data.put("acanum", acaNum);
        data.put("studentid", studentId);
        data.put("startnum", String.valueOf(startNum));
        data.put("endnum", String.valueOf(endNum));
        data.put("mid", mId);
        data.put("role", userType);
        data.put("token", token);
        return new UrlEncodedContent(data);
    }

    /**
     * Same paged seven-key layout as the task form.
     */
    public HttpContent makeBonusRequestBody(String acaNum, String studentId, int startNum, int endNum,
                                            String mId, String userType, String token) {

        Map<String, String> data = new HashMap<String, String>();
        data.put("acanum", acaNum);
        data.put("studentid", studentId);
        data.put("startnum", String.valueOf(startNum));
        data.put("endnum", String.valueOf(endNum));
        data.put("mid", mId);
        data.put("role", userType);
        data.put("token", token);
        return new UrlEncodedContent(data);
    }

    /**
     * The smallest student form, carrying only academy, student and token.
     */
    public HttpContent makeEvaluationRequestBody(String acaNum, String studentId,
                                                 String token) {

        Map<String, String> data = new HashMap<String, String>();
        data.put("acanum", acaNum);
        data.put("studentid", studentId);
        data.put("token", token);
        return new UrlEncodedContent(data);
    }

    /**
     * showAll is forwarded as a string under showAll and reqDate under reqdate, and no role or
     * member id is sent.
     */
    public HttpContent makeBusstopRequestBody(String acaNum, String studentId, String reqDate,
                                              String showAll, String token) {

        Map<String, String> data = new HashMap<String, String>();
        data.put("acanum", acaNum);
        data.put("studentid", studentId);
        data.put("reqdate", reqDate);
        data.put("showAll", showAll);
        data.put("token", token);
        return new UrlEncodedContent(data);
    }

    /**
     * API_code is sent under the key sid, and no token is included.
     */
    public HttpContent makeReadBadgeRequestBody(String acaNum, String studentId, String API_code) {

        Map<String, String> data = new HashMap<String, String>();
        data.put("acanum", acaNum);
        data.put("studentid", studentId);
        data.put("sid", API_code);
        return new UrlEncodedContent(data);
    }

    /**
     * Crash-report multipart body with three text parts and no session fields or file part; the
     * report text travels as p_talk_text. A null user seq or text throws NullPointerException when
     * its part is encoded.
     */
    public MultipartContent makeCrashLogUpload(NioCrashEntity nioCrashEntity) {

        Map<String, String> data = new HashMap<String, String>();
        data.put("p_user_seq", nioCrashEntity.getUserSeq());
        data.put("p_talk_text", nioCrashEntity.getFileText());
        data.put("p_device_type", "A");
        MultipartContent content = new MultipartContent().
                setMediaType(new HttpMediaType("multipart/form-data").setParameter("boundary", "__END_OF_PART__"));

        for (String key : data.keySet()) {
            MultipartContent.Part part = new MultipartContent.Part(new ByteArrayContent(null, data.get(key).getBytes()));
            part.setHeaders(new HttpHeaders().set("Content-Disposition", String.format("form-data; name=\"%s\"", key)));
            content.addPart(part);
        }
        return content;
    }

    /**
     * 가정통신문 API
     */
    public HttpContent makeAcaNotiNewRequestBody(String userSeq, String listDate) {
        // Each notice builder below follows this pattern: fixed device and app type first, then
        // session fields inside one try block, then request-specific keys.
        Map<String, String> data = new HashMap<String, String>();

        data.put("p_user_seq", userSeq);
        data.put("p_device_type", "A");
        data.put("p_app_type", "UC");
        // Order inside the try matters. If getTtokick throws, neither token nor JWT is added; if
        // getNioLogin throws at the token step, p_ttokick is already in the map but p_token and
        // p_jwt are not. The request is built either way.
        try {
            data.put("p_ttokick", AppConfigStorage.getInstance().getTtokick());
            data.put("p_token", AppConfigStorage.getInstance().getNioLogin().Token);
            if (AppConfigStorage.getInstance().getNioLogin().Jwt != null) {
                data.put("p_jwt", AppConfigStorage.getInstance().getNioLogin().Jwt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Placed after the try block, so the list date is sent even when the session lookup fails.
        data.put("p_list_date", listDate);
        return new UrlEncodedContent(data);
    }

    /**
     * Cursor-paged notice list: lastItemSeq marks where the previous page ended and REQUEST_COUNT
     * fixes the page size.
     */
    public HttpContent makeAcaNotiInfoRequestBody(String userSeq, String companyCode, long lastItemSeq) {

        Map<String, String> data = new HashMap<String, String>();

        data.put("p_user_seq", userSeq);
        data.put("p_device_type", "A");
        data.put("p_app_type", "UC");
        try {
            data.put("p_ttokick", AppConfigStorage.getInstance().getTtokick());
            data.put("p_token", AppConfigStorage.getInstance().getNioLogin().Token);
            if (AppConfigStorage.getInstance().getNioLogin().Jwt != null) {
                data.put("p_jwt", AppConfigStorage.getInstance().getNioLogin().Jwt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        data.put("p_comp_code", companyCode);
        // Read at build time, so a change to REQUEST_COUNT takes effect on the next call.
        data.put("p_list_cnt", String.valueOf(REQUEST_COUNT));
        // A long converted with String.valueOf; for example, 1052L becomes "1052".
        data.put("p_req_seq", String.valueOf(lastItemSeq));

        return new UrlEncodedContent(data);
    }

    /**
     * Here lastItemSeq identifies the single notice to fetch and is sent as p_item_seq.
     */
    public HttpContent makeAcaNotiDetailRequestBody(String userSeq, long lastItemSeq) {

        Map<String, String> data = new HashMap<String, String>();

        data.put("p_user_seq", userSeq);
        data.put("p_device_type", "A");
        data.put("p_app_type", "UC");
        try {
            data.put("p_ttokick", AppConfigStorage.getInstance().getTtokick());
            data.put("p_token", AppConfigStorage.getInstance().getNioLogin().Token);
            if (AppConfigStorage.getInstance().getNioLogin().Jwt != null) {
                data.put("p_jwt", AppConfigStorage.getInstance().getNioLogin().Jwt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        data.put("p_item_seq", String.valueOf(lastItemSeq));

        return new UrlEncodedContent(data);
    }

    public HttpContent makeAcaNotiFavRequestBody(String userSeq, long lastItemSeq, boolean favourite) {

        Map<String, String> data = new HashMap<String, String>();

        data.put("p_user_seq", userSeq);
        data.put("p_device_type", "A");
        data.put("p_app_type", "UC");
        try {
            data.put("p_ttokick", AppConfigStorage.getInstance().getTtokick());
            data.put("p_token", AppConfigStorage.getInstance().getNioLogin().Token);
            if (AppConfigStorage.getInstance().getNioLogin().Jwt != null) {
                data.put("p_jwt", AppConfigStorage.getInstance().getNioLogin().Jwt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        data.put("p_item_seq", String.valueOf(lastItemSeq)); // 해당 가정통신문 seq
        // Trace: favourite true sends "0" (remove) and false sends "1" (insert).
        data.put("p_fav_id", favourite ? "0" : "1"); // 0 = remove, 1 = insert

        return new UrlEncodedContent(data);
    }

    // Note : 전송옵션 api
    public HttpContent makeAcaClassTypeAndClassRequestBody(String userSeq, String companyCode, String classType, String keyId) {
        // Sends classType and keyId after the session fields. keyId travels as one string in
        // whatever list format the caller built.
        Map<String, String> data = new HashMap<String, String>();

        data.put("p_user_seq", userSeq);
        data.put("p_device_type", "A");
        data.put("p_app_type", "UC");
        try {
            data.put("p_ttokick", AppConfigStorage.getInstance().getTtokick());
            data.put("p_token", AppConfigStorage.getInstance().getNioLogin().Token);
            if (AppConfigStorage.getInstance().getNioLogin().Jwt != null) {
                data.put("p_jwt", AppConfigStorage.getInstance().getNioLogin().Jwt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        data.put("p_comp_code", companyCode);
        data.put("p_class_type", classType);
        data.put("p_key_ids", keyId);

        return new UrlEncodedContent(data);
    }

    // Note : 공지등록 api
    public HttpContent makeAcaNotiInsert(String userSeq, String itemSeq, String companyCode, String title, String content,
                                         String classIds, String pushYn, String delAttIds, String classType,
                                         String showUserYn, String topYn) {
        Map<String, String> data = new HashMap<String, String>();

        data.put("p_user_seq", userSeq);
        data.put("p_device_type", "A");
        data.put("p_app_type", "UC");
        try {
            data.put("p_ttokick", AppConfigStorage.getInstance().getTtokick());
            data.put("p_token", AppConfigStorage.getInstance().getNioLogin().Token);
            if (AppConfigStorage.getInstance().getNioLogin().Jwt != null) {
                data.put("p_jwt", AppConfigStorage.getInstance().getNioLogin().Jwt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        data.put("p_item_seq", itemSeq); // 수정시 세팅 기본 ""
        data.put("p_comp_code", companyCode); // 회사코드
        // Only title and content pass through eraseEmojis; every other field, including classIds
        // and the yn flags, is sent unchanged.
        data.put("p_title", EmoticonUtil.getInstance().eraseEmojis(title)); //타이틀
        data.put("p_content", EmoticonUtil.getInstance().eraseEmojis(content)); //컨텐츠
        data.put("p_class_ids", classIds); // 콤마로 구분된 문자열
        data.put("p_class_type", classType);
        // The yn flags are forwarded as the given strings, and nothing here restricts them to
        // particular values.
        data.put("p_push_yn", pushYn);
        data.put("p_top_yn", topYn); // 상단고정
        data.put("p_show_user_yn", showUserYn); // 상세보기시 자신해당 자녀있을때 하이라이트 처리유무
        data.put("p_del_att_ids", delAttIds); // 수정할때 삭제할 첨부파일 id (콤마로 구분)
        return new UrlEncodedContent(data);
    }

    // Note : 공지삭제 api
    public HttpContent makeAcaNotiDelete(String userSeq, String itemSeq, String companyCode, String activeYn) {
        // Carries the session fields plus item, company and activeYn, and the flag is passed
        // through unchecked.
        Map<String, String> data = new HashMap<String, String>();

        data.put("p_user_seq", userSeq);
        data.put("p_device_type", "A");
        data.put("p_app_type", "UC");
        try {
            data.put("p_ttokick", AppConfigStorage.getInstance().getTtokick());
            data.put("p_token", AppConfigStorage.getInstance().getNioLogin().Token);
            if (AppConfigStorage.getInstance().getNioLogin().Jwt != null) {
                data.put("p_jwt", AppConfigStorage.getInstance().getNioLogin().Jwt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        data.put("p_item_seq", itemSeq); // 삭제할 아이템 SEQ
        data.put("p_comp_code", companyCode); // 회사코드
        data.put("p_active_yn", activeYn);
        return new UrlEncodedContent(data);
    }

    //Note: 선생님 리스트
    public HttpContent makeAcaTeacherRequestBody(String acaNum, String mId) {
        // Academy number and member id only, with no session token attached.
        Map<String, String> data = new HashMap<String, String>();
        data.put("acanum", acaNum);
        data.put("mid", mId);
        return new UrlEncodedContent(data);
    }

    //Note: 선생님이 진행하는 수업 리스트
    public HttpContent makeAcaClassRequestBody(String acaNum, String classqqTypeId) {
        // The parameter classqqTypeId is sent under the all-lowercase key classqqtypeid.
        Map<String, String> data = new HashMap<String, String>();
        data.put("acanum", acaNum);
        data.put("classqqtypeid", classqqTypeId);
        return new UrlEncodedContent(data);
    }

    //Note: 선생님이 진행하는 수업에 포함된 학생들
    public HttpContent makeAcaClassInStudentListRequestBody(String acaNum, String classId) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("acanum", acaNum);
        data.put("classid", classId);
        return new UrlEncodedContent(data);
    }

    //Note: 해당 부서의 학생 또는 학부모 리스트 (by MID)
    public HttpContent makeAcaStudentDetailMidRequestBody(String acaNum, String mId) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("acanum", acaNum);
        data.put("mid", mId);
        return new UrlEncodedContent(data);
    }

    //Note: 해당 부서의 학생 또는 학부모 리스트 (by 학생 id)
    public HttpContent makeAcaStudentDetailStudentIdRequestBody(String acaNum, String studentId) {
        // Same form as the mid lookup but keyed by studentid instead of mid.
        Map<String, String> data = new HashMap<String, String>();
        data.put("acanum", acaNum);
        data.put("studentid", studentId);
        return new UrlEncodedContent(data);
    }

    //Note: 교습소 상.벌점 List
    public HttpContent makeAcaBonusListRequestBody(String acaNum) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("acanum", acaNum);
        return new UrlEncodedContent(data);
    }

    //Note: 상벌점 부여
    public HttpContent makeAcaBonusInsertRequestBody(String acaNum, String studentId, String title, String point, String writer) {
        // point is a string, so its sign and number format are whatever the caller supplies;
        // writer is sent as given.
        Map<String, String> data = new HashMap<String, String>();
        data.put("acanum", acaNum);
        data.put("studentid", studentId);
        data.put("title", title);
        data.put("point", point);
        data.put("writer", writer);
        return new UrlEncodedContent(data);
    }

    //Note: 학생 검색
    public HttpContent makeAcaStudentSearchRequestBody(String acaNum, String sType, String keyWord) {
        // sType and keyWord are sent as stype and keyword. They are not trimmed, and the form
        // applies only its own URL encoding.
        Map<String, String> data = new HashMap<String, String>();
        data.put("acanum", acaNum);
        data.put("stype", sType);
        data.put("keyword", keyWord);
        return new UrlEncodedContent(data);
    }

    // acaapp vod api
    public HttpContent makeAcaOptionRequestBody(String acaNum) {

        // Single-key form with just the academy number.
        Map<String, String> data = new HashMap<String, String>();
        data.put("acanum", acaNum);

        return new UrlEncodedContent(data);
    }

    public HttpContent makeKistOptionRequestBody(String acaNum, String mId) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("acanum", acaNum);
        data.put("mid", mId);

        return new UrlEncodedContent(data);
    }

    /**
     * userSeq is sent as mid.
     */
    public HttpContent makeVodJWAuthTokenRequestBody(String custNum, String userSeq, String userToken) {
        // These VOD forms use camelCase keys and a fixed appType of M, yet still append the stored
        // JWT as p_jwt when one is available.
        Map<String, String> data = new HashMap<String, String>();
        data.put("appType", "M");
        data.put("custNum", custNum);
        data.put("mid", userSeq);
        data.put("userToken", userToken);
        try {
            if (AppConfigStorage.getInstance().getNioLogin().Jwt != null) {
                data.put("p_jwt", AppConfigStorage.getInstance().getNioLogin().Jwt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new UrlEncodedContent(data);
    }

    /**
     * peopleId is an int turned into text; for example, 42 becomes "42".
     */
    public HttpContent makeVodJWTokenRequestBody(String custNum, int peopleId, String authToken) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("appType", "M");
        data.put("custNum", custNum);
        data.put("peopleId", String.valueOf(peopleId));
        data.put("authToken", authToken);
        try {
            if (AppConfigStorage.getInstance().getNioLogin().Jwt != null) {
                data.put("p_jwt", AppConfigStorage.getInstance().getNioLogin().Jwt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new UrlEncodedContent(data);
    }

    /**
     * Adds orgFileName to the VOD identity fields custNum, peopleId and jwToken.
     */
    public HttpContent makeVodFileNameRequestBody(String custNum, int peopleId, String jwToken, String orgFileName) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("appType", "M");
        data.put("custNum", custNum);
        data.put("peopleId", String.valueOf(peopleId));
        data.put("jwToken", jwToken);
        data.put("orgFileName", orgFileName);
        try {
            if (AppConfigStorage.getInstance().getNioLogin().Jwt != null) {
                data.put("p_jwt", AppConfigStorage.getInstance().getNioLogin().Jwt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new UrlEncodedContent(data);
    }

    public HttpContent makeVodAddInfoRequestBody(String custNum, int peopleId, String jwToken,
                                                 String ktResJson, String dispSetId, String orgFileName,
                                                 String fileName, String fileSize, String title,
                                                 String categoryId) {
        // ktResJson is forwarded as an opaque string. The key dispSetID differs in case from the
        // parameter dispSetId, and category_id uses an underscore; both keys are sent exactly as
        // written.
        Map<String, String> data = new HashMap<String, String>();
        data.put("appType", "M");
        data.put("custNum", custNum);
        data.put("peopleId", String.valueOf(peopleId));
        data.put("jwToken", jwToken);
        data.put("ktResJson", ktResJson);
        data.put("dispSetID", dispSetId);
        data.put("orgFileName", orgFileName);
        data.put("fileName", fileName);
        data.put("fileSize", fileSize);
        data.put("title", title);
        data.put("category_id", categoryId);
        try {
            if (AppConfigStorage.getInstance().getNioLogin().Jwt != null) {
                data.put("p_jwt", AppConfigStorage.getInstance().getNioLogin().Jwt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new UrlEncodedContent(data);
    }

    public HttpContent makeVodCategoryRequestBody(String custNum, int peopleId, String jwToken) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("appType", "M");
        data.put("custNum", custNum);
        data.put("peopleId", String.valueOf(peopleId));
        data.put("jwToken", jwToken);
        try {
            if (AppConfigStorage.getInstance().getNioLogin().Jwt != null) {
                data.put("p_jwt", AppConfigStorage.getInstance().getNioLogin().Jwt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new UrlEncodedContent(data);
    }

    // Note : 아카데미 common 체크 유저정보
    public HttpContent makeCheckUserExInfo(String phoneNumber) {
        // The device UUID is sent under p_device_mac here, not p_device_id as in the SMS forms.
        Map<String, String> data = new HashMap<String, String>();
        data.put("p_device_type", "A");
        data.put("p_device_mac", DeviceUtil.getMakeUUID());
        data.put("p_hp_number", phoneNumber);
        return new UrlEncodedContent(data);
    }
    // Note : 아카데미 회원변경api
    public HttpContent makeChangeUserName(String oneToken, String loginId, String userName) {
        // These member-change forms lead with oneToken and carry no p_ session fields or JWT.
        Map<String, String> data = new HashMap<String, String>();
        data.put("oneToken", oneToken);
        data.put("loginId", loginId);
        data.put("userName", userName);
        return new UrlEncodedContent(data);
    }

    /**
     * Sends the new number as handPhone, with authId and smsNum alongside.
     */
    public HttpContent makeChangeHandPhone(String oneToken, String authId, String smsNum, String handPhone) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("oneToken", oneToken);
        data.put("authId", authId);
        data.put("smsNum", smsNum);
        data.put("handPhone", handPhone);
        return new UrlEncodedContent(data);
    }

    /**
     * currentPw goes under loginPw and newPw under loginPwNew, so swapping the arguments would
     * swap the fields.
     */
    public HttpContent makeChangePw(String oneToken, String loginId, String currentPw, String newPw) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("oneToken", oneToken);
        data.put("loginId", loginId);
        data.put("loginPw", currentPw);
        data.put("loginPwNew", newPw);
        return new UrlEncodedContent(data);
    }

    // Note : 아카데미 학원앱 대시보드 정보
    public HttpContent makeAcaOneDashboard(String custNum, String dateStr, String studentType) {
        // custNum is sent as studentId, and this overload adds custStatus from studentType.
        Map<String, String> data = new HashMap<String, String>();
        data.put("studentId", custNum);
        data.put("reqDate", dateStr);
        data.put("custStatus", studentType);
        return new UrlEncodedContent(data);
    }

    /**
     * This two-key overload omits custStatus entirely rather than sending it empty.
     */
    public HttpContent makeAcaOneDashboard(String custNum, String dateStr) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("studentId", custNum);
        data.put("reqDate", dateStr);
        return new UrlEncodedContent(data);
    }

    // Note : 아카데미 학원앱 상담일지 리스트
    public HttpContent makeAcaOneCounselList(String studentId, String pageId, String size) {
        // pageId and size are strings, sent unchanged as pageNum and pageListCount.
        Map<String, String> data = new HashMap<String, String>();
        data.put("studentId", studentId);
        data.put("pageNum", pageId); // 페이지 번호
        data.put("pageListCount", size); // 몇개
        return new UrlEncodedContent(data);
    }

    // Note : 아카데미 학원앱 상담일지 디테일
    public HttpContent makeAcaOneCounselDetail(String counselId) {
        // Single-key form that names one counsel record by counselId.
        Map<String, String> data = new HashMap<String, String>();
        data.put("counselId", counselId);
        return new UrlEncodedContent(data);
    }

}
