/*
 * Decodes server response packets and applies their payloads to the local greenDAO database,
 * shared preferences and app-wide broadcasts. processor() switches on the packet's service type
 * and passes the packet to at most one handler, most of which also get a fresh ResponseResult;
 * each handler switches again on the sub-service type and may place its outcome in
 * responseResult.obj. Group, room and academy-tree syncs span several packets: DATA packets append
 * parsed entities to instance lists, and the matching RES packet writes them in transactions, so a
 * sync's packets must reach the same instance with RES last. After an option response, an HTTP
 * chain runs one step at a time (academy options, student lists, teacher lists, new-notice info),
 * each step started from the previous step's callback.
 */
package kr.co.telvonix.bizlogic.master;

import android.app.NotificationManager;
import android.content.Intent;
import android.database.sqlite.SQLiteException;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.api.client.http.HttpContent;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import kr.co.telvonix.bizlogic.BizApplication;
import kr.co.telvonix.bizlogic.common.BizConstants;
import kr.co.telvonix.bizlogic.domain.EventResObj;
import kr.co.telvonix.bizlogic.domain.NioError;
import kr.co.telvonix.bizlogic.domain.NioLogin;
import kr.co.telvonix.bizlogic.domain.Sticker;
import kr.co.telvonix.bizlogic.master.listener.OnResponseListener;
import kr.co.telvonix.bizlogic.network.RequestContents;
import kr.co.telvonix.bizlogic.network.RequestHttpClient;
import kr.co.telvonix.bizlogic.network.RequestUtil;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.storage.OptionStorage;
import kr.co.telvonix.bizlogic.storage.SyncTimeStorage;
import kr.co.telvonix.bizlogic.util.EmoticonUtil;
import kr.co.telvonix.bizlogic.util.SharedPreferencesUtil;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.database.DataAccessObject.DaoCompanyInfo;
import kr.co.telvonix.database.DataAccessObject.DaoEventInfo;
import kr.co.telvonix.database.DataAccessObject.DaoGroupInfo;
import kr.co.telvonix.database.DataAccessObject.DaoMaster;
import kr.co.telvonix.database.DataAccessObject.DaoRoomInfo;
import kr.co.telvonix.database.DataAccessObject.DaoRoomUser;
import kr.co.telvonix.database.DataAccessObject.DaoTreeGroup;
import kr.co.telvonix.database.DataAccessObject.DaoTreeUser;
import kr.co.telvonix.database.DataAccessObject.DaoUserSubInfo;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntBizTimeInfo;
import kr.co.telvonix.database.entity.EntCompanyInfo;
import kr.co.telvonix.database.entity.EntEventInfo;
import kr.co.telvonix.database.entity.EntFileInfo;
import kr.co.telvonix.database.entity.EntGroupInfo;
import kr.co.telvonix.database.entity.EntGroupUser;
import kr.co.telvonix.database.entity.EntRoomInfo;
import kr.co.telvonix.database.entity.EntRoomUser;
import kr.co.telvonix.database.entity.EntTreeGroup;
import kr.co.telvonix.database.entity.EntTreeUser;
import kr.co.telvonix.database.entity.EntUnSendInfo;
import kr.co.telvonix.database.entity.EntUserInfo;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.database.entity.EntityUtil;
import kr.co.telvonix.database.util.InitialUtil;
import kr.co.telvonix.network.common.DeviceUtil;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.NetworkConstants;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.GsonUtil;
import kr.co.telvonix.network.http.aca.channel.HttpAcaNotiNewInfo;
import kr.co.telvonix.network.http.aca.option.HttpAcaOptions;
import kr.co.telvonix.network.http.aca.register.HttpRegisterUserInfo;
import kr.co.telvonix.network.http.aca.teacher.HttpTeacher;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.network.packet.NioDataPacket;
import kr.co.telvonix.network.packet.NioDataPacketBody;
import kr.co.telvonix.network.packet.NioPacket;
import kr.co.telvonix.network.packet.protocol.NioProtocol;

import org.apache.commons.lang3.StringUtils;

/**
 * Base for the response handler; a subclass only provides the listener accessors. Instance fields
 * carry state from one call to the next: entity buffers, the event-list room sequence, the reSync
 * and isSync flags and the HTTP chain counters. One instance must therefore see a sync's packets
 * in order, and calls that touch the same buffers should not interleave.
 */
public abstract class ResponseApi {

    /**
     * Taken from the runtime class, so log lines carry the concrete subclass name rather than this
     * base class.
     */
    private final String LOG_TAG = getClass().getSimpleName();

    public final boolean LOG_ENABLE_PACKET_RESULT = true;

    /**
     * Room sequence remembered by transLoadEvent when it meets a single-field body. Later event
     * bodies take their room from it until another single-field body replaces it, even when those
     * bodies arrive in a following packet.
     */
    private String eventRoomSeq;

    public ResponseApi() {
        eventRoomSeq = null;
    }

    /**
     * Returns the ResponseResult even when no handler sets obj, so callers must accept a null obj.
     * Service types without a case, and the boolean results of the handlers, are simply dropped.
     * Example: a SVC_TYPE_LOGOUT packet returns an empty result while the listener is told
     * directly.
     */
    protected ResponseResult processor(NioPacket nioPacket) {
        NioProtocol.SERVICE_TYPE serviceType = nioPacket.getServiceType();
        ResponseResult responseResult = new ResponseResult();

        // Every response is logged through LogUtil.e, the level this class uses for all of its
        // logging.
        LogUtil.e(LOG_TAG, "Response !! ServiceType = {}, SubServiceType = {}", nioPacket.getServiceType(), nioPacket.getSubServiceType());

        switch (serviceType) {
            case SVC_TYPE_INNERPROTOCOL: {
                processorInterProtocol(nioPacket);
                break;
            }

            case SVC_TYPE_LOGIN: {
                processorLogin(nioPacket, responseResult);
                break;
            }

            case SVC_TYPE_LOGOUT: {
                processorLogout(nioPacket);
                break;
            }

            case SVC_TYPE_INFO: {
                processUserInfo(nioPacket, responseResult);
                break;
            }

            case SVC_TYPE_SYNC_INIT: {
                processInitSync(nioPacket, responseResult);
                break;
            }

            case SVC_TYPE_SYNC_COMP: {
                processorCompanySync(nioPacket, responseResult);
                break;
            }

            case SVC_TYPE_SYNC_ACA_GROUP: {
                processorGroupSync(nioPacket, responseResult);
                break;
            }

            case SVC_TYPE_SYNC_ROOM: {
                processorRoomSync(nioPacket, responseResult);
                break;
            }

            case SVC_TYPE_OPTION: {
                processorOptionSync(nioPacket, responseResult);
                break;
            }

            case SVC_TYPE_QUERY_DATA: {
                processQueryData(nioPacket, responseResult);
                break;
            }

            case SVC_TYPE_ROOM: {
                processRoom(nioPacket, responseResult);
                break;
            }

            case SVC_TYPE_EVENT: {
                processEvent(nioPacket, responseResult);
                break;
            }

            case SVC_TYPE_SERVICE: {
                processService(nioPacket, responseResult);
                break;
            }

            case SVC_TYPE_ACA: {
                processAcaService(nioPacket, responseResult);
                break;
            }
        }

        return responseResult;
    }

    /**
     * Set by processInitSync when any stored per-company flag differs from the server's. It is
     * cleared in the same call after the local data is wiped, so it never carries over to the next
     * init response.
     */
    boolean reSync = false;



    /**
     * Handles only the connection acknowledgement. The listener is asked to continue only when
     * both a saved login id and a saved encrypted password exist; otherwise the acknowledgement is
     * swallowed. Returns true for that sub type even when nothing is sent, and false for any other
     * sub type.
     */
    private boolean processorInterProtocol(NioPacket nioPacket) {
        NioProtocol.SUB_SERVICE_TYPE subServiceType = nioPacket.getSubServiceType();

        switch (subServiceType) {
            case SSVC_TYPE_CONNRES: {
                if (StringUtil.isNotEmpty(AppConfigStorage.getInstance().getLoginId())
                    && StringUtil.isNotEmpty(AppConfigStorage.getInstance().getLoginPwEnc())) {
                    getResponseListener().interProtocolRes();
                }
                return true;
            }
        }

        return false;
    }

    /**
     * The login body list is turned into a NioLogin. Its LoginID is saved, the current time is
     * saved as the session time in the pattern yyyy-MM-dd HH:mm with the Korean locale, and the
     * object goes to the listener and back through responseResult.obj. A body list too short for
     * NioLogin is logged and still reported as handled (true). A NullPointerException, for example
     * from a missing data packet, is logged and returns false.
     */
    private boolean processorLogin(NioPacket nioPacket, ResponseResult responseResult) {
        try {
            NioProtocol.SUB_SERVICE_TYPE subServiceType = nioPacket.nioDataPacket.m_wSubServiceType;
            if (subServiceType == NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_LOGIN_RES) {
                List<NioDataPacketBody> bodyList = nioPacket.nioDataPacket.getBodyList();

                try {
                    // The object is stored in responseResult before any saving, so the caller
                    // still receives the parsed login even if a later step throws.
                    responseResult.obj = NioLogin.getNewInstance(bodyList);
                    AppConfigStorage.getInstance().saveLoginId(((NioLogin) responseResult.obj).LoginID);
                    Date date = new Date();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.KOREA);
                    AppConfigStorage.getInstance().saveLoginSessionTime(simpleDateFormat.format(date));
                    getResponseListener().loginRes((NioLogin) responseResult.obj);
                } catch (IndexOutOfBoundsException e) {
                    LogUtil.e(LOG_TAG, e);
                }

                return true;
            }
        } catch (NullPointerException e) {
            LogUtil.e(LOG_TAG, e);
        }

        return false;
    }

    /**
     * Nothing happens without a listener or without at least one body. When body 0 carries the
     * duplicate-login error code, the notice is ignored if body 2 is "A" and body 3 equals this
     * device's generated UUID; any other duplicate goes to logoutResDuplicate. Any other code is
     * treated as a normal logout. The method returns true in every case.
     */
    private boolean processorLogout(NioPacket nioPacket) {
        if (getResponseListener() != null) {
            if (nioPacket.nioDataPacket != null && nioPacket.nioDataPacket.getBodyList() != null
                && !nioPacket.nioDataPacket.getBodyList().isEmpty()) {
                if (nioPacket.nioDataPacket.getBodyList().get(0).getIntData() == NioError.ERROR_TYPE.ERRCD_DUPLICATE.getValue()) {
                    // Bodies 2 and 3 are read only on the duplicate path, so a duplicate notice
                    // needs at least four bodies or get() throws.
                    if (nioPacket.nioDataPacket.getBodyList().get(2).getStrData().equals("A")
                        && nioPacket.nioDataPacket.getBodyList().get(3).getStrData().equals(DeviceUtil.getMakeUUID())) {
                        return true;
                    }
                    getResponseListener().logoutResDuplicate();
                } else {
                    getResponseListener().logoutRes();
                }
            }
        }

        return true;
    }

    /**
     * Each body is an array [companyCode, ignored, flags, optional flag]. For every company, the
     * current user's stored sub info is looked up and its employee and admin flags are compared
     * with the server's. Any mismatch marks reSync, which wipes local data before the listener is
     * notified. The listener always receives syncInitRes(""), with or without a wipe, and the
     * method returns false.
     */
    private boolean processInitSync(NioPacket nioPacket, ResponseResult responseResult) {
        NioProtocol.SUB_SERVICE_TYPE subServiceType = nioPacket.getSubServiceType();

        switch (subServiceType) {
            case SSVC_TYPE_SYNC_INIT_RES: {
                List<NioDataPacketBody> nioDataPacketBodyList = nioPacket.nioDataPacket.getBodyList();
                if (nioDataPacketBodyList != null && !nioDataPacketBodyList.isEmpty()) {
                    QueryBuilder<EntUserSubInfo> queryBuilder = null;
                    Query<EntUserSubInfo> query = null;

                    for (NioDataPacketBody bodyData : nioDataPacketBodyList) {
                        String[] strData = bodyData.getArrayData();
                        String companyCode = (strData.length > 0) ? strData[0] : null;
                        String notUse = (strData.length > 1) ? strData[1] : null;
                        String infoFlag = (strData.length > 2) ? strData[2] : null;

                        boolean employeeYn = false;
                        boolean front = false;
                        boolean admin = false;
                        boolean point1Val = false;

                        // The flag string is read by position: index 0 is employee, 1 is front and
                        // 2 is admin, each true only for 'Y'. Example: "YNY" gives employee true,
                        // front false and admin true.
                        if (infoFlag != null) {
                            employeeYn = (infoFlag.charAt(0) == 'Y') ? true : false;
                            front = (infoFlag.charAt(1) == 'Y') ? true : false;
                            admin = (infoFlag.charAt(2) == 'Y') ? true : false;
                        }

                        if (infoFlag != null && infoFlag.length() > 3 && !infoFlag.substring(3, 4).isEmpty()) {
                            point1Val = true;
                        }

                        if (strData.length > 3) {
                            String optionYn = strData[3];
                            point1Val = optionYn.equals("Y");
                        }

                        // The query is built once per packet with null placeholders. In greenDAO
                        // each where condition becomes a positional parameter, so index 0 is the
                        // company code and index 1 the user sequence, and both are rebound for
                        // every body below.
                        if (queryBuilder == null) {
                            queryBuilder = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
                            queryBuilder.where(DaoUserSubInfo.Properties.CompanyCode.eq(null));
                            queryBuilder.where(DaoUserSubInfo.Properties.UserSeq.eq(null));
                            query = queryBuilder.build();
                        }

                        query.setParameter(0, companyCode);

                        // When no login is stored, the exception is printed and parameter 1 keeps
                        // its earlier value. On the first body that value is null, and an equality
                        // test against null matches no row, so that body triggers nothing.
                        try {
                            query.setParameter(1, AppConfigStorage.getInstance().getNioLogin().UserSeq);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        EntUserSubInfo entUserSubInfo = query.unique();

                        // Only the employee and admin flags decide. A changed front flag, or a
                        // company with no stored row, leaves reSync untouched. Example: a stored
                        // employee flag of true and a server flag string of "NNN" set reSync.
                        if (entUserSubInfo != null) {
                            if (entUserSubInfo.getEmployee_YN() != employeeYn) {
                                reSync = true;
                            } else if (entUserSubInfo.getAdmin_YN() != admin) {
                                reSync = true;
                            }
                        }
                    }
                }

                // The wipe resets every sync time, drops all tables and resets options, then
                // clears the flag. Tables are created again when the company sync response runs
                // DaoMaster.createAllTables with ifNotExists true.
                if (reSync) {
                    LogUtil.e(LOG_TAG, "reSync!!!!!!!!!!!!!!!!!!!!!!");
                    SyncTimeStorage.resetAllSyncTime();
                    DatabaseManager.getInstance().dropAllTables();
                    OptionStorage.getInstance().resetOption();
                    reSync = false;
                }

                getResponseListener().syncInitRes("");
                break;
            }

        }

        return false;
    }

    /**
     * Company DATA packets are applied immediately, one upsert per body, with no buffering. The
     * RES packet makes sure all tables exist and then reports the sync time string to the
     * listener. The method returns false for every sub type.
     */
    private boolean processorCompanySync(NioPacket nioPacket, ResponseResult responseResult) {
        NioProtocol.SUB_SERVICE_TYPE subServiceType = nioPacket.getSubServiceType();

        switch (subServiceType) {
            case SSVC_TYPE_SYNC_COMP_DATA: {
                List<NioDataPacketBody> nioDataPacketBodyList = nioPacket.nioDataPacket.getBodyList();
                if (nioDataPacketBodyList != null && !nioDataPacketBodyList.isEmpty()) {

                    for (NioDataPacketBody bodyData : nioDataPacketBodyList) {
                        String[] strData = bodyData.getArrayData();

                        // Body layout is [code, name, image, status, active, option, service
                        // type]. Any field beyond the array's length falls back to null, false or
                        // the default service type, so shorter arrays still load.
                        String companyCode = (strData.length > 0) ? strData[0] : null;
                        String companyName = (strData.length > 1) ? strData[1] : null;
                        String companyImage = (strData.length > 2) ? strData[2] : null;
                        String companyStatus = (strData.length > 3) ? strData[3] : null;
                        boolean activeYn = (strData.length > 4) ? strData[4].equals("Y") : false;
                        String option = (strData.length > 5) ? strData[5] : null;
                        // falls back to ACA2000 when no service type is sent
                        String svcType = "ACA2000";
                        if ((strData.length > 6) && StringUtil.isNotEmpty(strData[6])) {
                            svcType = strData[6];
                        }

                        // An existing row for the code is reused, so columns this loop never sets
                        // survive the upsert. A new code starts from an empty entity.
                        QueryBuilder<EntCompanyInfo> queryBuilder = DatabaseManager.getDao().getDaoCompanyInfo().queryBuilder();
                        queryBuilder.where(DaoCompanyInfo.Properties.CompanyCode.eq(companyCode));
                        EntCompanyInfo entityData = queryBuilder.unique();

                        if (entityData == null) {
                            entityData = new EntCompanyInfo();
                        }

                        entityData.setCompanyCode(companyCode);
                        entityData.setCompanyName(companyName);
                        entityData.setConpanyImage(companyImage);
                        entityData.setCompanyStatus(companyStatus);
                        entityData.setActive_YN(activeYn);
                        entityData.setOption(option);
                        entityData.setSvcType(svcType);
                        // The company group code always comes from the app constant, never from
                        // the packet.
                        entityData.setCompnayGroupCode(NetworkConstants.APP_COMPANY_GROUP_CODE);

                        DatabaseManager.getDao().getDaoCompanyInfo()
                            .insertOrReplace(entityData);

                        LogUtil.e(LOG_TAG, "entCompanyInfo : {}", entityData);
                    }
                }

                break;
            }

            case SSVC_TYPE_SYNC_COMP_RES: {
                try {
                    // With ifNotExists true, only missing tables are created, which restores the
                    // schema after processInitSync dropped everything. An SQLiteException is
                    // logged and the sync time is still reported.
                    DaoMaster.createAllTables(DatabaseManager.getInstance().getDaoSession().getDatabase(), true);
                } catch (SQLiteException e) {
                    LogUtil.e(LOG_TAG, e.toString());
                }

                String resSyncTime = "";
                List<NioDataPacketBody> bodyDataList = nioPacket.nioDataPacket.getBodyList();

                // Each body overwrites the value, so the last body's string becomes the sync time.
                // With an empty list the listener gets "" and obj stays unset.
                for (NioDataPacketBody bodyData : bodyDataList) {
                    resSyncTime = bodyData.getStrData();
                    responseResult.obj = resSyncTime;
                    LogUtil.e(LOG_TAG, "processorCompanySync resSyncTime : {}", resSyncTime);
                }

                getResponseListener().syncCompanyRes(resSyncTime);
                break;
            }
        }

        return false;
    }

    /**
     * Buffers that collect parsed rows across DATA packets until a RES packet writes them and sets
     * them back to null. Group sync and room sync share entUserInfos, entUserSubInfos and
     * entBizTimeInfos, and processQueryData also writes and clears the two user lists. Whichever
     * of these runs its write first therefore stores every row buffered so far.
     */
    private List<EntGroupInfo> entGroupInfos;
    private List<EntUserInfo> entUserInfos;
    private List<EntUserSubInfo> entUserSubInfos;
    private List<EntGroupUser> entGroupUsers;
    private List<EntBizTimeInfo> entBizTimeInfos;

    /**
     * The DATA sub types (groups, group members, business times) only parse and buffer.
     * SSVC_TYPE_SYNC_ACA_GROUP_RES writes all buffers and passes the sync time to the listener. A
     * body whose sequence fields are missing or non-numeric makes Long.parseLong throw out of this
     * method. The method returns false in every case.
     */
    private boolean processorGroupSync(NioPacket nioPacket, ResponseResult responseResult) {
        NioProtocol.SUB_SERVICE_TYPE subServiceType = nioPacket.getSubServiceType();

        switch (subServiceType) {
            case SSVC_TYPE_SYNC_ACA_GROUP_DATA: {
                List<NioDataPacketBody> nioDataPacketBodyList = nioPacket.nioDataPacket.getBodyList();
                if (nioDataPacketBodyList != null && !nioDataPacketBodyList.isEmpty()) {

                    for (NioDataPacketBody bodyData : nioDataPacketBodyList) {
                        String[] strData = bodyData.getArrayData();

                        // Group body layout is [groupSeq, companyCode, groupId, groupName,
                        // groupType, active]. A fresh entity is built each time, so the later
                        // insertOrReplace overwrites any stored group with the same key in full.
                        String groupSeq = (strData.length > 0) ? strData[0] : null;
                        String companyCode = (strData.length > 1) ? strData[1] : null;
                        String groupId = (strData.length > 2) ? strData[2] : null;
                        String groupName = (strData.length > 3) ? strData[3] : null;
                        String groupType = (strData.length > 4) ? strData[4] : null;
                        boolean activeYN = (strData.length > 5) ? strData[5].equals("Y") : false;

                        EntGroupInfo entityData = new EntGroupInfo();

                        entityData.setGroupSeq(Long.parseLong(groupSeq));
                        entityData.setCompanyCode(companyCode);
                        entityData.setGroupId(groupId);
                        entityData.setGroupName(groupName);
                        entityData.setGroupType(groupType);
                        entityData.setActiveYN(activeYN);

                        // The initial is derived from the group name with InitialUtil and stored
                        // alongside the group.
                        String initial = InitialUtil.getDivideKorea(groupName);

                        entityData.setGroupInitial(initial);

                        if (entGroupInfos == null) {
                            entGroupInfos = new ArrayList<>();
                        }

                        entGroupInfos.add(entityData);
                    }
                }
                break;
            }

            case SSVC_TYPE_SYNC_ACA_GROUP_U_DATA: {
                List<NioDataPacketBody> nioDataPacketBodyList = nioPacket.nioDataPacket.getBodyList();
                if (nioDataPacketBodyList != null && !nioDataPacketBodyList.isEmpty()) {

                    for (NioDataPacketBody bodyData : nioDataPacketBodyList) {
                        String[] strData = bodyData.getArrayData();

                        // Member body layout: 0 user seq, 1 name, 2 image, 3 rank, 4 status
                        // message, 5 company, 6 mobile, 7 line, 8 email, 9 mobile flag, 10 account
                        // id, 11 role, 12 type flags, 13 active, 14 membership flag, 15 group seq.
                        // Fields 0, 4 and 15 must be present, because they are parsed or converted
                        // without a null check.
                        String userSeq = (strData.length > 0) ? strData[0] : null;
                        String userName = (strData.length > 1) ? strData[1] : null;
                        String image = (strData.length > 2) ? strData[2] : null;
                        String rank = (strData.length > 3) ? strData[3] : null;
                        String message = (strData.length > 4) ? strData[4] : null;
                        String companyCode = (strData.length > 5) ? strData[5] : null;
                        String mobile = (strData.length > 6) ? strData[6] : null;
                        String line = (strData.length > 7) ? strData[7] : null;
                        String email = (strData.length > 8) ? strData[8] : null;
                        boolean mobileYN = (strData.length > 9) ? strData[9].equals("Y") : false;
                        String accountId = (strData.length > 10) ? strData[10] : null;
                        String role = (strData.length > 11) ? strData[11] : null;
                        String type = (strData.length > 12) ? strData[12] : null;
                        boolean employeeYn = false;
                        boolean front = false;
                        boolean admin = false;
                        String statusCode = "Y";
                        // Positions 0 to 2 of the type flags are employee, front and admin, where
                        // 'Y' means true. Position 3, when present, becomes the status code, which
                        // otherwise stays "Y". Example: "YNYD" gives employee true, front false,
                        // admin true and status "D"; "YNY" keeps status "Y".
                        if (type != null) {
                            employeeYn = (type.charAt(0) == 'Y') ? true : false;
                            front = (type.charAt(1) == 'Y') ? true : false;
                            admin = (type.charAt(2) == 'Y') ? true : false;
                        }
                        if (type != null && type.length() > 3 && !type.substring(3, 4).isEmpty()) {
                            statusCode = type.substring(3, 4);
                        }
                        boolean useYn = (strData.length > 13) ? strData[13].equals("Y") : false;
                        boolean groupUse = (strData.length > 14) ? strData[14].equals("Y") : false;
                        String groupSeq = (strData.length > 15) ? strData[15] : null;

                        // One body yields three linked entities: the global user row, the
                        // per-company sub info and the group membership. The last two point at the
                        // same in-memory EntUserInfo object.
                        EntUserInfo entityUserInfo = new EntUserInfo();
                        entityUserInfo.setUserSeq(Long.parseLong(userSeq));
                        entityUserInfo.setProfileImage(image);
                        // The status message is passed to EmoticonUtil as bytes in the platform
                        // default charset before storage.
                        entityUserInfo.setIntro(EmoticonUtil.getInstance().stringByReplacingWithEmoticon(message.getBytes()));
                        entityUserInfo.setLine_Number(line);
                        entityUserInfo.setMobileYN(mobileYN);
                        entityUserInfo.setAccount_ID(accountId);

                        if (entUserInfos == null) {
                            entUserInfos = new ArrayList<>();
                        }

                        entUserInfos.add(entityUserInfo);

                        EntUserSubInfo entityUserSubInfo = new EntUserSubInfo();

                        entityUserSubInfo.setCompanyCode(companyCode);
                        entityUserSubInfo.setUserSeq(Long.parseLong(userSeq));
                        entityUserSubInfo.setUserName(userName);
                        entityUserSubInfo.setRank(rank);
                        entityUserSubInfo.setHp_Number(mobile);
                        entityUserSubInfo.setEmail(email);
                        entityUserSubInfo.setRole(role);
                        entityUserSubInfo.setActive_YN(useYn);

                        String initial = InitialUtil.getDivideKorea(userName);

                        entityUserSubInfo.setUserInitial(initial);

                        entityUserSubInfo.setEmployee_YN(employeeYn);
                        entityUserSubInfo.setFront_YN(front);
                        entityUserSubInfo.setAdmin_YN(admin);
                        entityUserSubInfo.setStatus_Code(statusCode);

                        entityUserSubInfo.setEntUserInfo(entityUserInfo);

                        if (entUserSubInfos == null) {
                            entUserSubInfos = new ArrayList<>();
                        }

                        entUserSubInfos.add(entityUserSubInfo);

                        EntGroupUser entityGroupUser = new EntGroupUser();

                        entityGroupUser.setGroupSeq(Long.parseLong(groupSeq));
                        entityGroupUser.setUserSeq(Long.parseLong(userSeq));
                        entityGroupUser.setCompanyCode(companyCode);
                        entityGroupUser.setJoinYN(groupUse);

                        entityGroupUser.setEntUserInfo(entityUserInfo);

                        if (entGroupUsers == null) {
                            entGroupUsers = new ArrayList<>();
                        }

                        entGroupUsers.add(entityGroupUser);

                        LogUtil.e(LOG_TAG, "entUserInfo Info : {}", entityUserInfo.toString());
                        LogUtil.e(LOG_TAG, "entUserSubInfo Info : {}", entityUserSubInfo.toString());
                        LogUtil.e(LOG_TAG, "entGroupUser Info : {}", entityGroupUser.toString());

                    }
                }
                break;
            }

            case SSVC_TYPE_SYNC_ACA_BIZ_TIME: {
                List<NioDataPacketBody> nioDataPacketBodyList = nioPacket.nioDataPacket.getBodyList();
                if (nioDataPacketBodyList != null && !nioDataPacketBodyList.isEmpty()) {

                    for (NioDataPacketBody bodyData : nioDataPacketBodyList) {
                        String[] strData = bodyData.getArrayData();

                        // Business-time body layout is [companyCode, userSeq, bizTime]; the user
                        // sequence must be numeric.
                        String companyCode = (strData.length > 0) ? strData[0] : null;
                        String userSeq = (strData.length > 1) ? strData[1] : null;
                        String bizTime = (strData.length > 2) ? strData[2] : null;

                        EntBizTimeInfo entityData = new EntBizTimeInfo();

                        entityData.setCompanyCode(companyCode);
                        entityData.setUserSeq(Long.parseLong(userSeq));
                        entityData.setBizTime(bizTime);

                        if (entBizTimeInfos == null) {
                            entBizTimeInfos = new ArrayList<>();
                        }

                        entBizTimeInfos.add(entityData);
                    }
                }
                break;
            }

            // Returning early, when no listener is set or the body list is empty, leaves every
            // buffer filled. Those rows are then written by the next RES that does get through.
            case SSVC_TYPE_SYNC_ACA_GROUP_RES: {
                if (getResponseListener() == null) {
                    break;
                }

                List<NioDataPacketBody> nioDataPacketBodyList = nioPacket.nioDataPacket.getBodyList();
                if (nioDataPacketBodyList == null || nioDataPacketBodyList.isEmpty()) {
                    break;
                }

                String resSyncTime = null;
                if (nioPacket.nioDataPacket.getBodyList().size() > 0) {
                    resSyncTime = nioPacket.nioDataPacket.getBodyList().get(0).getStrData();
                }

                responseResult.obj = resSyncTime;

                // Flush order is groups, users, user sub info, memberships, then business times.
                // Each list is nulled even when it was already null, so the next sync starts with
                // empty buffers.
                if (entGroupInfos != null) {
                    DatabaseManager.getDao().getDaoGroupInfo().insertOrReplaceInTx(entGroupInfos);
                }
                entGroupInfos = null;

                if (entUserInfos != null) {
                    DatabaseManager.getDao().getDaoUserInfo().insertOrReplaceInTx(entUserInfos);
                }
                entUserInfos = null;

                if (entUserSubInfos != null) {
                    DatabaseManager.getDao().getDaoUserSubInfo().insertOrReplaceInTx(entUserSubInfos);
                }
                entUserSubInfos = null;

                // Each membership with a company code must match a group with the same sequence
                // and either the same company or an empty company code. When no such group exists,
                // a group row holding only the sequence is inserted, so the membership points at a
                // stored group. Memberships without a company code skip this check but are still
                // written below.
                if (entGroupUsers != null) {
                    QueryBuilder<EntGroupInfo> queryBuilderGroupInfo;
                    for (EntGroupUser entGroupUser : entGroupUsers) {
                        if (entGroupUser.getCompanyCode() != null) {
                            queryBuilderGroupInfo = DatabaseManager.getDao().getDaoGroupInfo().queryBuilder();
                            queryBuilderGroupInfo.where(DaoGroupInfo.Properties.GroupSeq.eq(entGroupUser.getGroupSeq()));
                            // whereOr adds one OR group to the AND of the other conditions:
                            // sequence AND (company OR empty). unique() expects at most one
                            // matching row.
                            queryBuilderGroupInfo.whereOr(DaoGroupInfo.Properties.CompanyCode.eq(entGroupUser.getCompanyCode()),
                                DaoGroupInfo.Properties.CompanyCode.eq(""));
                            EntGroupInfo entGroupInfo = queryBuilderGroupInfo.unique();
                            if (entGroupInfo == null) {
                                entGroupInfo = new EntGroupInfo();
                                entGroupInfo.setGroupSeq(entGroupUser.getGroupSeq());
                                DatabaseManager.getDao().getDaoGroupInfo().insertOrReplace(entGroupInfo);
                            }
                        }
                    }
                    DatabaseManager.getDao().getDaoGroupUser().insertOrReplaceInTx(entGroupUsers);
                }
                entGroupUsers = null;

                if (entBizTimeInfos != null) {
                    DatabaseManager.getDao().getDaoBizTimeInfo().insertOrReplaceInTx(entBizTimeInfos);
                }
                entBizTimeInfos = null;

                getResponseListener().syncGroupRes(resSyncTime);

                break;
            }
        }

        return false;
    }

    private List<EntRoomInfo> entRoomInfos;
    private List<EntRoomUser> entRoomUsers;

    /**
     * Follows the same pattern as group sync, for rooms. DATA packets buffer room rows, room
     * members and business times, and SSVC_TYPE_SYNC_ROOM_RES writes them and then passes the sync
     * time to the listener. Returns false for every sub type.
     */
    private boolean processorRoomSync(NioPacket nioPacket, ResponseResult responseResult) {
        NioProtocol.SUB_SERVICE_TYPE subServiceType = nioPacket.getSubServiceType();

        switch (subServiceType) {
            case SSVC_TYPE_SYNC_ROOM_DATA: {
                List<NioDataPacketBody> nioDataPacketBodyList = nioPacket.nioDataPacket.getBodyList();
                for (NioDataPacketBody bodyData : nioDataPacketBodyList) {
                    // EntRoomInfo.getNewInstance parses the whole array. The room name and last
                    // message are then passed through EmoticonUtil, so both must be non-null after
                    // parsing.
                    EntRoomInfo entRoomInfo = EntRoomInfo.getNewInstance(bodyData.getArrayData());

                    entRoomInfo.setRoomName(EmoticonUtil.getInstance().stringByReplacingWithEmoticon(entRoomInfo.getRoomName().getBytes()));
                    entRoomInfo.setLastEventMessage(EmoticonUtil.getInstance().stringByReplacingWithEmoticon(entRoomInfo.getLastEventMessage().getBytes()));

                    // Every room update in this class clears the local sync time. Only the
                    // event-list response (ordinal 49) copies the server sync time into it again.
                    entRoomInfo.setLocalSyncTime(null);

                    if (entRoomInfos == null) {
                        entRoomInfos = new ArrayList<>();
                    }

                    entRoomInfos.add(entRoomInfo);
                }
                break;
            }

            case SSVC_TYPE_SYNC_ROOM_USER2: {
                // Body 0 holds the room sequence for the whole packet, and bodies 1..n are members
                // with the same layout as group members. The one difference is index 15, which is
                // parsed as the member's event sequence. Every row is keyed to this one room.
                String roomSeq = nioPacket.nioDataPacket.getBodyList().get(0).getStrData();

                for (int cnt = 1; cnt < nioPacket.nioDataPacket.getBodyList().size(); cnt++) {
                    String[] strData = nioPacket.nioDataPacket.getBodyList().get(cnt).getArrayData();

                    String userSeq = (strData.length > 0) ? strData[0] : null;
                    String userName = (strData.length > 1) ? strData[1] : null;
                    String image = (strData.length > 2) ? strData[2] : null;
                    String rank = (strData.length > 3) ? strData[3] : null;
                    String message = (strData.length > 4) ? strData[4] : null;
                    String companyCode = (strData.length > 5) ? strData[5] : null;
                    String mobile = (strData.length > 6) ? strData[6] : null;
                    String line = (strData.length > 7) ? strData[7] : null;
                    String email = (strData.length > 8) ? strData[8] : null;
                    boolean mobileYN = (strData.length > 9) ? strData[9].equals("Y") : false;
                    String accountId = (strData.length > 10) ? strData[10] : null;
                    String role = (strData.length > 11) ? strData[11] : null;
                    String type = (strData.length > 12) ? strData[12] : null;
                    boolean employeeYn = false;
                    boolean front = false;
                    boolean admin = false;
                    String statusCode = "Y";
                    if (type != null) {
                        employeeYn = (type.charAt(0) == 'Y') ? true : false;
                        front = (type.charAt(1) == 'Y') ? true : false;
                        admin = (type.charAt(2) == 'Y') ? true : false;
                    }
                    if (type != null && type.length() > 3 && !type.substring(3, 4).isEmpty()) {
                        statusCode = type.substring(3, 4);
                    }
                    boolean useYn = (strData.length > 13) ? strData[13].equals("Y") : false;
                    boolean groupUse = (strData.length > 14) ? strData[14].equals("Y") : false;
                    String eventSeq = (strData.length > 15) ? strData[15] : null;

                    EntUserInfo entityUserInfo = new EntUserInfo();
                    entityUserInfo.setUserSeq(Long.parseLong(userSeq));
                    entityUserInfo.setProfileImage(image);
                    entityUserInfo.setIntro(EmoticonUtil.getInstance().stringByReplacingWithEmoticon(message.getBytes()));
                    entityUserInfo.setLine_Number(line);
                    entityUserInfo.setMobileYN(mobileYN);
                    entityUserInfo.setAccount_ID(accountId);

                    if (entUserInfos == null) {
                        entUserInfos = new ArrayList<>();
                    }

                    entUserInfos.add(entityUserInfo);

                    EntUserSubInfo entityUserSubInfo = new EntUserSubInfo();

                    entityUserSubInfo.setCompanyCode(companyCode);
                    entityUserSubInfo.setUserSeq(Long.parseLong(userSeq));
                    entityUserSubInfo.setUserName(userName);
                    entityUserSubInfo.setRank(rank);
                    entityUserSubInfo.setHp_Number(mobile);
                    entityUserSubInfo.setEmail(email);
                    entityUserSubInfo.setRole(role);
                    entityUserSubInfo.setActive_YN(useYn);

                    String initial = InitialUtil.getDivideKorea(userName);

                    entityUserSubInfo.setUserInitial(initial);

                    entityUserSubInfo.setEmployee_YN(employeeYn);
                    entityUserSubInfo.setFront_YN(front);
                    entityUserSubInfo.setAdmin_YN(admin);
                    entityUserSubInfo.setStatus_Code(statusCode);

                    entityUserSubInfo.setEntUserInfo(entityUserInfo);

                    if (entUserSubInfos == null) {
                        entUserSubInfos = new ArrayList<>();
                    }

                    entUserSubInfos.add(entityUserSubInfo);

                    EntRoomUser entityRoomUser = new EntRoomUser();

                    // roomSeq is parsed once per member, so a non-numeric body 0 fails on the
                    // first member. A packet with only body 0 buffers nothing.
                    entityRoomUser.setRoomSeq(Long.parseLong(roomSeq));
                    entityRoomUser.setUserSeq(Long.parseLong(userSeq));
                    entityRoomUser.setCompanyCode(companyCode);
                    entityRoomUser.setJoinYN(groupUse);
                    entityRoomUser.setEventSeq(Long.parseLong(eventSeq));

                    entityRoomUser.setEntUserInfo(entityUserInfo);

                    if (entRoomUsers == null) {
                        entRoomUsers = new ArrayList<>();
                    }

                    entRoomUsers.add(entityRoomUser);

                    LogUtil.e(LOG_TAG, "entUserInfo Info : {}", entityUserInfo.toString());
                    LogUtil.e(LOG_TAG, "entUserSubInfo Info : {}", entityUserSubInfo.toString());
                    LogUtil.e(LOG_TAG, "entRoomUser Info : {}", entityRoomUser.toString());
                }
                break;
            }

            case SSVC_TYPE_SYNC_ROOM_BIZ_TIME: {
                List<NioDataPacketBody> nioDataPacketBodyList = nioPacket.nioDataPacket.getBodyList();
                for (NioDataPacketBody bodyData : nioDataPacketBodyList) {
                    String[] strData = bodyData.getArrayData();

                    String companyCode = (strData.length > 0) ? strData[0] : null;
                    String userSeq = (strData.length > 1) ? strData[1] : null;
                    String bizTime = (strData.length > 2) ? strData[2] : null;

                    EntBizTimeInfo entityData = new EntBizTimeInfo();

                    entityData.setCompanyCode(companyCode);
                    entityData.setUserSeq(Long.parseLong(userSeq));
                    entityData.setBizTime(bizTime);

                    if (entBizTimeInfos == null) {
                        entBizTimeInfos = new ArrayList<>();
                    }

                    entBizTimeInfos.add(entityData);
                }

                break;
            }

            case SSVC_TYPE_SYNC_ROOM_RES: {
                if (getResponseListener() == null) {
                    break;
                }

                List<NioDataPacketBody> nioDataPacketBodyList = nioPacket.nioDataPacket.getBodyList();
                if (nioDataPacketBodyList == null || nioDataPacketBodyList.isEmpty()) {
                    break;
                }

                String resSyncTime = null;

                if (nioPacket.nioDataPacket.getBodyList().size() > 0) {
                    resSyncTime = nioPacket.nioDataPacket.getBodyList().get(0).getStrData();
                }

                responseResult.obj = resSyncTime;

                // Buffered rooms go to the database in one transaction before users and members
                // are written, so the placeholder checks below see them.
                if (entRoomInfos != null) {
                    NotificationManager notificationManager = (NotificationManager) BizApplication.getApplication().getSystemService("notification");
                    for (EntRoomInfo entityData : entRoomInfos) {
                        entityData.getRoomUnReadCount().intValue();
                    }

                    DatabaseManager.getDao().getDaoRoomInfo().insertOrReplaceInTx(entRoomInfos);
                }
                entRoomInfos = null;

                if (entUserInfos != null) {
                    DatabaseManager.getDao().getDaoUserInfo().insertOrReplaceInTx(entUserInfos);
                }
                entUserInfos = null;

                if (entUserSubInfos != null) {
                    DatabaseManager.getDao().getDaoUserSubInfo().insertOrReplaceInTx(entUserSubInfos);
                }
                entUserSubInfos = null;

                // Each member with a non-empty company code needs a room with the same sequence
                // and company. If none exists, a room holding only those two values is inserted.
                // Members with an empty company code skip the check but are still written in the
                // transaction below.
                if (entRoomUsers != null) {
                    QueryBuilder<EntRoomInfo> queryBuilderRoomInfo;

                    for (EntRoomUser entRoomUser : entRoomUsers) {
                        if (!StringUtil.isNotEmpty(entRoomUser.getCompanyCode())) {
                            continue;
                        }

                        queryBuilderRoomInfo = DatabaseManager.getDao().getDaoRoomInfo().queryBuilder();
                        queryBuilderRoomInfo.where(DaoRoomInfo.Properties.RoomSeq.eq(entRoomUser.getRoomSeq()));
                        queryBuilderRoomInfo.where(DaoRoomInfo.Properties.CompanyCode.eq(entRoomUser.getCompanyCode()));
                        EntRoomInfo entRoomInfo = queryBuilderRoomInfo.unique();
                        if (entRoomInfo == null) {
                            entRoomInfo = new EntRoomInfo();
                            entRoomInfo.setRoomSeq(entRoomUser.getRoomSeq());
                            entRoomInfo.setCompanyCode(entRoomUser.getCompanyCode());
                            DatabaseManager.getDao().getDaoRoomInfo().insertOrReplace(entRoomInfo);
                        }
                    }
                    DatabaseManager.getDao().getDaoRoomUser().insertOrReplaceInTx(entRoomUsers);
                }
                entRoomUsers = null;

                if (entBizTimeInfos != null) {
                    DatabaseManager.getDao().getDaoBizTimeInfo().insertOrReplaceInTx(entBizTimeInfos);
                }
                entBizTimeInfos = null;

                LogUtil.e(LOG_TAG, "processorRoomSync resSyncTime : {}", resSyncTime);

                // The listener is told only after every buffer has been written and cleared.
                getResponseListener().syncRoomRes(resSyncTime);

                break;
            }
        }

        return false;
    }

    /**
     * Update and view responses share one path. Bodies 0 to 3 are Y/N switches saved under
     * ALIM_ON_OFF, PREVIEW, GROUP_PUSH and PC_LOGIN, each false when its body is missing. The next
     * step is then started: an academy tree request when the user has matching accounts, otherwise
     * the HTTP chain. The sync-complete broadcast goes out at once. Returns false.
     */
    private boolean processorOptionSync(NioPacket nioPacket, ResponseResult responseResult) {
        NioProtocol.SUB_SERVICE_TYPE subServiceType = nioPacket.getSubServiceType();

        switch (subServiceType) {
            case SSVC_TYPE_OPTION_UPD_RES:
            case SSVC_TYPE_OPTION_VIEW_RES: {
                List<NioDataPacketBody> nioDataPacketBodyList = nioPacket.nioDataPacket.getBodyList();

                if (nioDataPacketBodyList != null && !nioDataPacketBodyList.isEmpty()) {
                    boolean alimOnOff = false;
                    boolean preview = false;
                    boolean groupPush = false;
                    boolean pcLogin = false;

                    if (nioPacket.nioDataPacket.getBodyList().size() > 0) {
                        alimOnOff = nioPacket.nioDataPacket.getBodyList().get(0).getStrData().equals("Y");
                    }

                    if (nioPacket.nioDataPacket.getBodyList().size() > 1) {
                        preview = nioPacket.nioDataPacket.getBodyList().get(1).getStrData().equals("Y");
                    }

                    if (nioPacket.nioDataPacket.getBodyList().size() > 2) {
                        groupPush = nioPacket.nioDataPacket.getBodyList().get(2).getStrData().equals("Y");
                    }

                    if (nioPacket.nioDataPacket.getBodyList().size() > 3) {
                        pcLogin = nioPacket.nioDataPacket.getBodyList().get(3).getStrData().equals("Y");
                    }

                    SharedPreferencesUtil.putBoolean(OptionStorage.OPTION_MENU.ALIM_ON_OFF.name(), alimOnOff);
                    SharedPreferencesUtil.putBoolean(OptionStorage.OPTION_MENU.PREVIEW.name(), preview);
                    SharedPreferencesUtil.putBoolean(OptionStorage.OPTION_MENU.GROUP_PUSH.name(), groupPush);
                    SharedPreferencesUtil.putBoolean(OptionStorage.OPTION_MENU.PC_LOGIN.name(), pcLogin);
                }

                // Collects the current user's active sub info rows whose role is none of 35, 36 or
                // 30; conditions passed to where() are joined with AND. If reading the stored
                // login throws, the list stays empty and the HTTP chain path is taken.
                ArrayList AcaUserSubInfos = new ArrayList();
                try {
                    QueryBuilder<EntUserSubInfo> queryBuilder = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
                    queryBuilder.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
                    queryBuilder.where(DaoUserSubInfo.Properties.UserSeq.eq(AppConfigStorage.getInstance().getNioLogin().UserSeq));
                    queryBuilder.where(DaoUserSubInfo.Properties.Role.notEq(35), DaoUserSubInfo.Properties.Role.notEq(36), DaoUserSubInfo.Properties.Role.notEq(30));
                    if (queryBuilder.list().size() > 0) {
                        AcaUserSubInfos = (ArrayList) queryBuilder.list();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (AcaUserSubInfos.size() > 0) {
                    List<String> acaCompanys = new ArrayList<>();

                    for (EntUserSubInfo entUserSubInfo : (ArrayList<EntUserSubInfo>) AcaUserSubInfos) {
                        acaCompanys.add(entUserSubInfo.getCompanyCode());
                    }

                    // The codes are joined with commas; for example, companies A01 and B02 give
                    // "A01,B02", which the tree request receives as one string.
                    String codeString = StringUtils.join(acaCompanys, ",");

                    // isSync must be set before the request. The SSVC_TYPE_ACA_TREE_RES handler
                    // reads it to replace all tree rows and then continues with requestAcaInfo,
                    // the step that the else branch runs immediately.
                    isSync = true;
                    NetworkMaster.getInstance().requestApiAcaTree(codeString, false);
                } else {
                    String refreshTime = new SimpleDateFormat("HH:mm:ss.SSS'Z'").format(new Date());
                    requestAcaInfo();
                }

                // The broadcast is sent whichever branch ran and before any requested response
                // comes back, so receivers cannot assume academy data is already saved.
                Intent intent = new Intent(BizConstants.BROADCAST_ACTION_SYNC_COMPLETE);
                LocalBroadcastManager.getInstance(BizApplication.getApplication()).sendBroadcast(intent);
                break;
            }

        }

        return false;
    }

    /**
     * First step of the HTTP chain. Active companies whose status equals the YES status value go
     * to requestAcaOptionSync. With none, or if the query throws, the chain moves straight to
     * requestUserInfo.
     */
    private void requestAcaInfo() {
        ArrayList acaCompanyInfos = new ArrayList();
        try {
            QueryBuilder<EntCompanyInfo> queryBuilder = DatabaseManager.getDao().getDaoCompanyInfo().queryBuilder();
            queryBuilder.where(DaoCompanyInfo.Properties.Active_YN.eq(true));
            queryBuilder.where(DaoCompanyInfo.Properties.CompanyStatus.eq(EntCompanyInfo.COMPANY_STATUS_TYPE.YES.getValue()));
            if (queryBuilder.list().size() > 0) {
                acaCompanyInfos = (ArrayList) queryBuilder.list();
            }
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "Exception e = {}", e);
            e.printStackTrace();
        }

        if (acaCompanyInfos.size() > 0) {
            requestAcaOptionSync(acaCompanyInfos);
        } else {
            requestUserInfo();
        }
    }

    /**
     * userSize is the index of the next account to query in requestUserSync and equals the number
     * of accounts already answered. totalStudentInfoList gathers students across callbacks and is
     * saved once the last account has answered.
     */
    private int userSize = 0;
    private ArrayList<HttpRegisterUserInfo.StudentInfo> totalStudentInfoList = null;

    /**
     * Selects the current user's active sub info rows whose role is 35, 36 or 30, the complement
     * of the role filter used for teacher requests. When rows exist, the index is reset and
     * student requests start at the first row; otherwise the chain skips to requestTeacherInfo.
     */
    public void requestUserInfo() {
        ArrayList acaUserInfos = new ArrayList();
        try {
            QueryBuilder<EntUserSubInfo> queryBuilder = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
            queryBuilder.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
            queryBuilder.where(DaoUserSubInfo.Properties.UserSeq.eq(AppConfigStorage.getInstance().getNioLogin().UserSeq));
            queryBuilder.whereOr(DaoUserSubInfo.Properties.Role.eq(35), DaoUserSubInfo.Properties.Role.eq(36), DaoUserSubInfo.Properties.Role.eq(30));
            if (queryBuilder.list().size() > 0) {
                acaUserInfos = (ArrayList) queryBuilder.list();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (acaUserInfos.size() > 0) {
            userSize = 0;
            requestUserSync(acaUserInfos);
        } else {
            requestTeacherInfo();
        }
    }

    /**
     * teacherSize indexes the next account for teacher requests, and totalTeacherList gathers
     * successful responses until the last account answers.
     */
    private int teacherSize = 0;
    private ArrayList<HttpTeacher> totalTeacherList = null;

    /**
     * Selects the current user's active rows whose role is none of 35, 36 or 30. When rows exist,
     * teacher requests start at index 0; otherwise the chain goes on to requestAcaNotiNew.
     */
    public void requestTeacherInfo() {
        ArrayList acaTeacherInfos = new ArrayList();
        try {
            QueryBuilder<EntUserSubInfo> queryBuilder = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
            queryBuilder.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
            queryBuilder.where(DaoUserSubInfo.Properties.UserSeq.eq(AppConfigStorage.getInstance().getNioLogin().UserSeq));
            queryBuilder.where(DaoUserSubInfo.Properties.Role.notEq(35), DaoUserSubInfo.Properties.Role.notEq(36), DaoUserSubInfo.Properties.Role.notEq(30));
            if (queryBuilder.list().size() > 0) {
                acaTeacherInfos = (ArrayList) queryBuilder.list();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (acaTeacherInfos.size() > 0) {
            teacherSize = 0;
            requestTeacherSync(acaTeacherInfos);
        } else {
            requestAcaNotiNew();
        }
    }

    /**
     * One HTTP request carries every company code joined by commas. A result with status 0 and
     * data replaces the stored options JSON. A null result shows the error toast only when no
     * options were ever stored, so previously stored options stay in use. Both callbacks continue
     * with requestUserInfo, so a failed option call does not stop the chain.
     */
    public void requestAcaOptionSync(ArrayList<EntCompanyInfo> entCompanyInfos) {
        List<String> companyCodes = new ArrayList<>();

        for (EntCompanyInfo entityCompanyInfo : entCompanyInfos) {
            companyCodes.add(entityCompanyInfo.getCompanyCode());
        }

        String codeString = StringUtils.join(companyCodes, ",");

        HttpContent content = RequestContents.getInstance().makeAcaOptionRequestBody(codeString);

        RequestHttpClient.getInstance().requestAcaOption(content,
            new RequestUtil.onCallbackListener<HttpAcaOptions>() {
                @Override
                public void onResult(HttpAcaOptions result) {
                    if (result != null) {
                        if (result.getStatus() == 0 && result.getData() != null) {
                            AppConfigStorage.getInstance().saveAcaOptions(new Gson().toJson(result.getData()));
                        }
                    } else {
                        if (StringUtil.isEmpty(AppConfigStorage.getInstance().getAcaOptionsString())) {
                            ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
                        }
                    }
                    requestUserInfo();
                }

                @Override
                public void onError(HttpErrorDomain result) {
                    LogUtil.e(LOG_TAG, "requestAcaOption ERROR!!!!!!");
                    requestUserInfo();
                }
            });
    }

    /**
     * Sends one request for the account at index userSize. The callback increments the index and
     * calls this method again while accounts remain, so requests run strictly one after another.
     * Example: three accounts send requests for indices 0, 1 and 2; after the third answer
     * userSize is 3, equal to the size, and the chain moves on to teacher requests. The list must
     * be non-empty.
     */
    public void requestUserSync(ArrayList<EntUserSubInfo> entUserSubInfos) {
        if (totalStudentInfoList == null) {
            totalStudentInfoList = new ArrayList<>();
        }

        final String companyCode = entUserSubInfos.get(userSize).getCompanyCode();
        HttpContent content;
        try {
            content = RequestContents.getInstance().makeStudentInfoRequestBody(companyCode, String.valueOf(entUserSubInfos.get(userSize).getUserSeq()),
                AppConfigStorage.getInstance().getNioLogin().Token);
        } catch (Exception e) {
            content = RequestContents.getInstance().makeStudentInfoRequestBody(companyCode, String.valueOf(entUserSubInfos.get(userSize).getUserSeq()),
                "");
            e.printStackTrace();
        }

        RequestHttpClient.getInstance().requestStudentInfoList(content,
            new RequestUtil.onCallbackListener<HttpRegisterUserInfo>() {
                @Override
                public void onResult(HttpRegisterUserInfo result) {
                    userSize++;

                    if (totalStudentInfoList == null) {
                        totalStudentInfoList = new ArrayList<>();
                    }

                    if (result == null) {
                        LogUtil.e(LOG_TAG, "requestStudentInfoList Error result = null !!!!!!");
                    } else {
                        if (result.getStatus() == 0) {
                            if (result.getStudentdata() != null) {
                                if (result.getStudentdata().size() > 0) {

                                    List<HttpRegisterUserInfo.StudentInfo> studentInfos = result.getStudentdata();

                                    if (studentInfos != null && studentInfos.size() > 0) {
                                        for (HttpRegisterUserInfo.StudentInfo studentInfo : studentInfos) {
                                            // Every student is tagged with the company code
                                            // captured for this request, so entries from several
                                            // accounts stay distinguishable in the combined list.
                                            studentInfo.setCompanyCode(companyCode);

                                            totalStudentInfoList.add(studentInfo);
                                        }
                                    }
                                }
                            } else {
                                LogUtil.e(LOG_TAG, "requestStudentInfoList Error getStudentdata = null !!!!!!");
                            }
                        } else {
                            LogUtil.e(LOG_TAG, "requestStudentInfoList Error status != 0 !!!!!!");
                        }
                    }

                    // At the end, the teacher step is started first. The students are then saved
                    // as JSON and the dashboard broadcast sent, but only when at least one student
                    // was collected; an empty list is left in the field rather than nulled.
                    if (entUserSubInfos.size() > userSize) {
                        requestUserSync(entUserSubInfos);
                    } else {
                        requestTeacherInfo();
                        if (totalStudentInfoList.size() > 0) {
                            Gson gson = new Gson();
                            AppConfigStorage.getInstance().saveAcaUserInfoList(gson.toJson(totalStudentInfoList));
                            totalStudentInfoList = null;

                            Intent intent = new Intent(BizConstants.BROADCAST_ACTION_DASHBOARD_MOVE);
                            LocalBroadcastManager.getInstance(BizApplication.getApplication()).sendBroadcast(intent);
                        }
                    }

                }

                @Override
                public void onError(HttpErrorDomain result) {
                    LogUtil.e(LOG_TAG, "requestStudentInfoList Error!!!!!!");
                    ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");

                    // A failed request still advances the index, so the chain cannot stall on one
                    // account, and the toast appears once per failure. Reaching the end on this
                    // path starts requestTeacherInfo without the save and broadcast done in
                    // onResult.
                    userSize++;

                    if (entUserSubInfos.size() > userSize) {
                        requestUserSync(entUserSubInfos);
                    } else {
                        requestTeacherInfo();
                    }
                }
            });
    }

    /**
     * Follows the same sequencing as requestUserSync, with one request per account at index
     * teacherSize. Here each whole HttpTeacher response with status 0 is kept, rather than its
     * individual entries. The list must be non-empty.
     */
    public void requestTeacherSync(ArrayList<EntUserSubInfo> entUserSubInfos) {
        if (totalTeacherList == null) {
            totalTeacherList = new ArrayList<>();
        }

        final String companyCode = entUserSubInfos.get(teacherSize).getCompanyCode();
        HttpContent content = RequestContents.getInstance().makeAcaTeacherRequestBody(companyCode, String.valueOf(entUserSubInfos.get(teacherSize).getUserSeq()));

        RequestHttpClient.getInstance().requestAcaTeacher(content,
            new RequestUtil.onCallbackListener<HttpTeacher>() {
                @Override
                public void onResult(HttpTeacher result) {
                    teacherSize++;

                    if (totalTeacherList == null) {
                        totalTeacherList = new ArrayList<>();
                    }

                    if (result == null) {
                        LogUtil.e(LOG_TAG, "requestAcaTeacher result = null  !!!!!!");
                    } else {
                        if (result.getStatus() == 0) {
                            totalTeacherList.add(result);
                        } else {
                            LogUtil.e(LOG_TAG, "requestAcaTeacher getStatus != 0 !!!!!!");
                        }
                    }

                    if (entUserSubInfos.size() > teacherSize) {
                        requestTeacherSync(entUserSubInfos);
                    } else {
                        // The notice step starts before the teacher list is saved. The list is
                        // stored as JSON, and the teacher-info broadcast sent, only when at least
                        // one response was kept.
                        requestAcaNotiNew();
                        if (totalTeacherList.size() > 0) {
                            Gson gson = new Gson();
                            AppConfigStorage.getInstance().saveAcaTeacherList(gson.toJson(totalTeacherList));
                            totalTeacherList = null;

                            Intent intent = new Intent(BizConstants.BROADCAST_ACTION_ACA_TEACHER_INFO);
                            LocalBroadcastManager.getInstance(BizApplication.getApplication()).sendBroadcast(intent);
                        }
                    }

                }

                @Override
                public void onError(HttpErrorDomain result) {
                    LogUtil.e(LOG_TAG, "requestAcaTeacher Error!!!!!!");
                    ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");

                    // A failure advances the index just as a result would, so later accounts are
                    // still queried; the last failure ends in requestAcaNotiNew.
                    teacherSize++;

                    if (entUserSubInfos.size() > teacherSize) {
                        requestTeacherSync(entUserSubInfos);
                    } else {
                        requestAcaNotiNew();
                    }
                }
            });
    }

    /**
     * Last step of the chain: asks for new-notice info for the current user after the stored date.
     * On status "200" with a non-empty list, the per-company map keeps the highest item sequence
     * seen, and both the raw result and the map are saved. Other statuses show the error toast. A
     * network error or a thrown exception, such as no stored login, is only logged.
     */
    public void requestAcaNotiNew() {
        try {
            HttpContent content = RequestContents.getInstance().makeAcaNotiNewRequestBody(String.valueOf(AppConfigStorage.getInstance().getNioLogin().UserSeq),
                AppConfigStorage.getInstance().getAcaNotiNewInfoDate());
            RequestHttpClient.getInstance().requestAcaNotiNewInfo(content,
                new RequestUtil.onCallbackListener<HttpAcaNotiNewInfo>() {
                    @Override
                    public void onResult(HttpAcaNotiNewInfo result) {
                        if (result != null) {
                            if (result.getStatusCode().equals("200")) {
                                if (result.getNewList().size() > 0) {
                                    HashMap<String, String> infoMap = AppConfigStorage.getInstance().getAcaNotiNewInfoMap();
                                    if (infoMap == null) infoMap = new HashMap<>();

                                    for (HttpAcaNotiNewInfo.NewInfo info : result.getNewList()) {
                                        if (infoMap.get(info.getCompCode()) != null) {
                                            // Sequences are compared as numbers, so "99" counts as
                                            // lower than "100" even though it sorts higher as
                                            // text. Example: with "120" stored for a company, an
                                            // incoming "118" keeps 120 and an incoming "125"
                                            // replaces it.
                                            if (Long.parseLong(info.getItemSEQ()) > Long.parseLong(infoMap.get(info.getCompCode()))) {
                                                infoMap.put(info.getCompCode(), info.getItemSEQ());
                                            }
                                        } else {
                                            infoMap.put(info.getCompCode(), info.getItemSEQ());
                                        }
                                    }
                                    AppConfigStorage.getInstance().saveAcaNotiNewInfo(result);
                                    AppConfigStorage.getInstance().saveAcaNotiNewInfoMap(infoMap);

                                }
                            } else {
                                LogUtil.e(LOG_TAG, "requestAcaNotiNewInfo Error!!!!!! statuse != 200");
                                ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
                            }
                        }
                    }

                    @Override
                    public void onError(HttpErrorDomain result) {
                        LogUtil.e(LOG_TAG, "requestAcaNotiNew !! onError");
                    }
                });
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "requestAcaNotiNew !! Exception");
            e.printStackTrace();
        }
    }

    /**
     * USER_RES changes one user's image or status message, choosing which from body 0 and taking
     * the value from body 1. The user is the packet's sender (source IUID), whose row must exist
     * locally; it is updated, refreshed and returned. The busy responses map a 'Y' flag to busyYn
     * "B" and anything else to "A" in the stored login, and return the flag as a Boolean.
     */
    public void processUserInfo(NioPacket nioPacket, ResponseResult responseResult) {
        NioProtocol.SUB_SERVICE_TYPE nValue = nioPacket.getSubServiceType();
        switch (nValue) {
            case SSVC_TYPE_INFO_USER_RES: {
                Long userSeq = Long.valueOf(nioPacket.nioDataPacket.m_srcIUID.dwUserIdx);
                String subServType = nioPacket.nioDataPacket.getBodyList().get(0).getStrData();
                EntUserInfo entUserInfo = DatabaseManager.getDao().getDaoUserInfo().load(userSeq);

                if (subServType.equals(EntUserInfo.ENUM_INFO_TYPE.IMAGE.getValue())) {
                    entUserInfo.setProfileImage(nioPacket.nioDataPacket.getBodyList().get(1).getStrData());
                } else if (subServType.equals(EntUserInfo.ENUM_INFO_TYPE.MESSAGE.getValue())) {
                    // The message is taken as bytes through getStringDate and passed through
                    // EmoticonUtil, the same treatment sync packets give status messages.
                    entUserInfo.setIntro(EmoticonUtil.getInstance().stringByReplacingWithEmoticon(nioPacket.nioDataPacket.getBodyList().get(1).getStringDate()));
                }

                entUserInfo.update();
                entUserInfo.refresh();
                responseResult.obj = entUserInfo;
                break;
            }

            case SSVC_TYPE_INFO_GET_BUSY_RES: {
                Integer i = Integer.valueOf(nioPacket.nioDataPacket.getBodyList().get(0).getIntData());
                // GET reads the flag from body 1, while SET reads it from body 0. If the stored
                // login cannot be read, the error is printed and the change skipped, but obj is
                // already set.
                boolean bTempStat = nioPacket.nioDataPacket.getBodyList().get(1).getStrData().equals("Y");
                responseResult.obj = Boolean.valueOf(bTempStat);

                try {
                    NioLogin nioLogin = AppConfigStorage.getInstance().getNioLogin();
                    nioLogin.busyYn = bTempStat ? "B" : "A";
                    AppConfigStorage.getInstance().setNioLogin(nioLogin);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            case SSVC_TYPE_INFO_SET_BUSY_RES: {
                boolean bTempStat = nioPacket.nioDataPacket.getBodyList().get(0).getStrData().equals("Y");
                responseResult.obj = Boolean.valueOf(bTempStat);

                try {
                    NioLogin nioLogin = AppConfigStorage.getInstance().getNioLogin();

                    nioLogin.busyYn = bTempStat ? "B" : "A";
                    AppConfigStorage.getInstance().setNioLogin(nioLogin);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Applies a user-lookup answer at once. Body 0 holds the queried user sequence, and each later
     * body is a member row in the group-member layout up to index 13. Rows go into the shared
     * entUserInfos and entUserSubInfos buffers and are written in two transactions, so rows
     * buffered by a group or room sync still in progress are written here too. Both buffers are
     * then cleared, and obj is never set.
     */
    public void processQueryData(NioPacket nioPacket, ResponseResult responseResult) {
        NioProtocol.SUB_SERVICE_TYPE nValue = nioPacket.getSubServiceType();
        switch (nValue) {
            case SSVC_TYPE_QUERY_DATA_USER_RES:
                String userSeq = nioPacket.nioDataPacket.getBodyList().get(0).getStrData();
                for (int cnt = 1; cnt < nioPacket.nioDataPacket.getBodyList().size(); cnt++) {
                    String[] strData = nioPacket.nioDataPacket.getBodyList().get(cnt).getArrayData();

                    String resultUserSeq = (strData.length > 0) ? strData[0] : null;
                    String userName = (strData.length > 1) ? strData[1] : null;
                    String image = (strData.length > 2) ? strData[2] : null;
                    String rank = (strData.length > 3) ? strData[3] : null;
                    String message = (strData.length > 4) ? strData[4] : null;
                    String companyCode = (strData.length > 5) ? strData[5] : null;
                    String mobile = (strData.length > 6) ? strData[6] : null;
                    String line = (strData.length > 7) ? strData[7] : null;
                    String email = (strData.length > 8) ? strData[8] : null;
                    boolean mobileYN = (strData.length > 9) ? strData[9].equals("Y") : false;
                    String accountId = (strData.length > 10) ? strData[10] : null;
                    String role = (strData.length > 11) ? strData[11] : null;
                    String type = (strData.length > 12) ? strData[12] : null;
                    boolean employeeYn = false;
                    boolean front = false;
                    boolean admin = false;
                    String statusCode = "Y";
                    if (type != null) {
                        employeeYn = (type.charAt(0) == 'Y') ? true : false;
                        front = (type.charAt(1) == 'Y') ? true : false;
                        admin = (type.charAt(2) == 'Y') ? true : false;
                    }
                    if (type != null && type.length() > 3 && !type.substring(3, 4).isEmpty()) {
                        statusCode = type.substring(3, 4);
                    }
                    boolean useYn = (strData.length > 13) ? strData[13].equals("Y") : false;

                    EntUserInfo entityUserInfo = new EntUserInfo();
                    // Fields 0 and 4 must be present, because the sequence is parsed and the
                    // message converted without a null check.
                    entityUserInfo.setUserSeq(Long.parseLong(resultUserSeq));
                    entityUserInfo.setProfileImage(image);
                    entityUserInfo.setIntro(EmoticonUtil.getInstance().stringByReplacingWithEmoticon(message.getBytes()));
                    entityUserInfo.setLine_Number(line);
                    entityUserInfo.setMobileYN(mobileYN);
                    entityUserInfo.setAccount_ID(accountId);

                    if (entUserInfos == null) {
                        entUserInfos = new ArrayList<>();
                    }

                    entUserInfos.add(entityUserInfo);

                    EntUserSubInfo entityUserSubInfo = new EntUserSubInfo();

                    entityUserSubInfo.setCompanyCode(companyCode);
                    entityUserSubInfo.setUserSeq(Long.parseLong(resultUserSeq));
                    entityUserSubInfo.setUserName(userName);
                    entityUserSubInfo.setRank(rank);
                    entityUserSubInfo.setHp_Number(mobile);
                    entityUserSubInfo.setEmail(email);
                    entityUserSubInfo.setRole(role);
                    entityUserSubInfo.setActive_YN(useYn);

                    String initial = InitialUtil.getDivideKorea(userName);

                    entityUserSubInfo.setUserInitial(initial);

                    entityUserSubInfo.setEmployee_YN(employeeYn);
                    entityUserSubInfo.setFront_YN(front);
                    entityUserSubInfo.setAdmin_YN(admin);
                    entityUserSubInfo.setStatus_Code(statusCode);

                    entityUserSubInfo.setEntUserInfo(entityUserInfo);

                    if (entUserSubInfos == null) {
                        entUserSubInfos = new ArrayList<>();
                    }

                    entUserSubInfos.add(entityUserSubInfo);

                }

                if (entUserInfos != null) {
                    DatabaseManager.getDao().getDaoUserInfo().insertOrReplaceInTx(entUserInfos);
                }
                entUserInfos = null;

                if (entUserSubInfos != null) {
                    DatabaseManager.getDao().getDaoUserSubInfo().insertOrReplaceInTx(entUserSubInfos);
                }
                entUserSubInfos = null;

                break;

        }
    }

    /**
     * Matching on the enum ordinal means that reordering SUB_SERVICE_TYPE constants changes which
     * branch runs. Most branches upsert rows one at a time, and several send
     * BROADCAST_ACTION_ROOM_DATA_CHANGED.
     */
    public void processRoom(NioPacket nioPacket, ResponseResult responseResult) {
        // cases are SUB_SERVICE_TYPE ordinals
        int ordinal = nioPacket.getSubServiceType().ordinal();
        switch (ordinal) {
            // Body 1 holds a room sequence. A row holding only that sequence is inserted,
            // replacing any stored row with the same key and dropping its other columns. The
            // sequence string is returned.
            case 32: {
                String roomSeq = nioPacket.nioDataPacket.getBodyList().get(1).getStrData();
                EntRoomInfo entRoomInfo = new EntRoomInfo();
                entRoomInfo.setRoomSeq(Long.valueOf(roomSeq));
                DatabaseManager.getDao().getDaoRoomInfo().insertOrReplace(entRoomInfo);
                responseResult.obj = roomSeq;
                break;
            }

            // Body 0 is the room sequence and bodies 1..n are members in the room-member layout.
            // If the room is not stored locally, full room info is requested and this packet's
            // members are not stored. Otherwise each member's user row is replaced, its sub info
            // and room-member rows are loaded and updated in place, and one broadcast follows.
            case 34:
            case 35: {
                String roomSeq = nioPacket.nioDataPacket.getBodyList().get(0).getStrData();
                EntRoomInfo entRoomInfo = DatabaseManager.getDao().getDaoRoomInfo().load(Long.parseLong(roomSeq));

                if (entRoomInfo == null) {
                    NetworkMaster.getInstance().requestApiRoomInfo(roomSeq, true);
                    break;
                }

                Query<EntRoomUser> queryRoomUser = null;
                Query<EntUserSubInfo> queryUserSub = null;

                for (int cnt = 1; cnt < nioPacket.nioDataPacket.getBodyList().size(); cnt++) {
                    String[] strData = nioPacket.nioDataPacket.getBodyList().get(cnt).getArrayData();

                    String userSeq = (strData.length > 0) ? strData[0] : null;
                    String userName = (strData.length > 1) ? strData[1] : null;
                    String image = (strData.length > 2) ? strData[2] : null;
                    String rank = (strData.length > 3) ? strData[3] : null;
                    String message = (strData.length > 4) ? strData[4] : null;
                    String companyCode = (strData.length > 5) ? strData[5] : null;
                    String mobile = (strData.length > 6) ? strData[6] : null;
                    String line = (strData.length > 7) ? strData[7] : null;
                    String email = (strData.length > 8) ? strData[8] : null;
                    boolean mobileYN = (strData.length > 9) ? strData[9].equals("Y") : false;
                    String accountId = (strData.length > 10) ? strData[10] : null;
                    String role = (strData.length > 11) ? strData[11] : null;
                    String type = (strData.length > 12) ? strData[12] : null;
                    boolean employeeYn = false;
                    boolean front = false;
                    boolean admin = false;
                    String statusCode = "Y";
                    if (type != null) {
                        employeeYn = (type.charAt(0) == 'Y') ? true : false;
                        front = (type.charAt(1) == 'Y') ? true : false;
                        admin = (type.charAt(2) == 'Y') ? true : false;
                    }
                    if (type != null && type.length() > 3 && !type.substring(3, 4).isEmpty()) {
                        statusCode = type.substring(3, 4);
                    }
                    boolean useYn = (strData.length > 13) ? strData[13].equals("Y") : false;
                    boolean groupUse = (strData.length > 14) ? strData[14].equals("Y") : false;
                    String eventSeq = (strData.length > 15) ? strData[15] : null;

                    EntUserInfo entityUserInfo = new EntUserInfo();
                    entityUserInfo.setUserSeq(Long.parseLong(userSeq));
                    entityUserInfo.setProfileImage(image);
                    entityUserInfo.setIntro(EmoticonUtil.getInstance().stringByReplacingWithEmoticon(message.getBytes()));
                    entityUserInfo.setLine_Number(line);
                    entityUserInfo.setMobileYN(mobileYN);
                    entityUserInfo.setAccount_ID(accountId);

                    DatabaseManager.getDao().getDaoUserInfo().insertOrReplace(entityUserInfo);

                    // Both lookup queries are built once per packet with null placeholders and
                    // rebound for every member: the sub info query by company code and user
                    // sequence, and the room-member query by the composite key.
                    if (queryUserSub == null) {
                        QueryBuilder<EntUserSubInfo> queryBuilderUserSub = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
                        queryBuilderUserSub.where(DaoUserSubInfo.Properties.CompanyCode.eq(null));
                        queryBuilderUserSub.where(DaoUserSubInfo.Properties.UserSeq.eq(null));
                        queryUserSub = queryBuilderUserSub.build();
                    }

                    queryUserSub.setParameter(0, companyCode);
                    queryUserSub.setParameter(1, userSeq);

                    EntUserSubInfo entUserSubInfo = queryUserSub.unique();
                    if (entUserSubInfo == null) {
                        entUserSubInfo = new EntUserSubInfo();
                    }

                    entUserSubInfo.setCompanyCode(companyCode);
                    entUserSubInfo.setUserSeq(Long.parseLong(userSeq));
                    entUserSubInfo.setUserName(userName);
                    entUserSubInfo.setRank(rank);
                    entUserSubInfo.setHp_Number(mobile);
                    entUserSubInfo.setEmail(email);
                    entUserSubInfo.setRole(role);
                    entUserSubInfo.setActive_YN(useYn);

                    String initial = InitialUtil.getDivideKorea(userName);

                    entUserSubInfo.setUserInitial(initial);

                    entUserSubInfo.setEmployee_YN(employeeYn);
                    entUserSubInfo.setFront_YN(front);
                    entUserSubInfo.setAdmin_YN(admin);
                    entUserSubInfo.setStatus_Code(statusCode);

                    DatabaseManager.getDao().getDaoUserSubInfo().insertOrReplace(entUserSubInfo);

                    if (queryRoomUser == null) {
                        QueryBuilder<EntRoomUser> queryBuilderGroupUser = DatabaseManager.getDao().getDaoRoomUser().queryBuilder();
                        queryBuilderGroupUser.where(DaoRoomUser.Properties.RoomUserSeq.eq(null));

                        queryRoomUser = queryBuilderGroupUser.build();
                    }

                    // The room-member key is company code, room sequence and user sequence joined
                    // by EntityUtil.DELIMITER; for example, company C1, room 10 and user 7 give
                    // "C1" + DELIMITER + "10" + DELIMITER + "7". Every member lookup in this class
                    // builds the key in this shape.
                    queryRoomUser.setParameter(0, companyCode + EntityUtil.DELIMITER + roomSeq + EntityUtil.DELIMITER + userSeq);

                    EntRoomUser entRoomUser = queryRoomUser.unique();

                    if (entRoomUser == null) {
                        entRoomUser = new EntRoomUser();
                    }

                    entRoomUser.setRoomSeq(Long.parseLong(roomSeq));
                    entRoomUser.setUserSeq(Long.parseLong(userSeq));
                    entRoomUser.setCompanyCode(companyCode);
                    entRoomUser.setJoinYN(groupUse);
                    entRoomUser.setEventSeq(Long.parseLong(eventSeq));

                    DatabaseManager.getDao().getDaoRoomUser().insertOrReplace(entRoomUser);
                }

                Intent intent = new Intent();
                intent.setAction(BizConstants.BROADCAST_ACTION_ROOM_DATA_CHANGED);
                LocalBroadcastManager.getInstance(BizApplication.getApplication()).sendBroadcast(intent);
                break;
            }

            // Body 1 is a full room array. If the room exists, only the listed fields are copied
            // onto the stored entity, so other columns keep their values, and the local sync time
            // is cleared. Otherwise the parsed entity is inserted and refreshed. obj receives
            // whichever entity was stored.
            case 37: {
                DaoRoomInfo daoRoomInfo = DatabaseManager.getInstance().getDaoSession().getDaoRoomInfo();
                EntRoomInfo entRoomInfo = EntRoomInfo.getNewInstance(nioPacket.nioDataPacket.getBodyList().get(1).getArrayData());

                entRoomInfo.setRoomName(EmoticonUtil.getInstance().stringByReplacingWithEmoticon(entRoomInfo.getRoomName().getBytes()));
                entRoomInfo.setLastEventMessage(EmoticonUtil.getInstance().stringByReplacingWithEmoticon(entRoomInfo.getLastEventMessage().getBytes()));

                EntRoomInfo entity = daoRoomInfo.load(entRoomInfo.getRoomSeq());

                if (entity != null) {
                    entity.setCompanyCode(entRoomInfo.getCompanyCode());
                    entity.setRoomType(entRoomInfo.getRoomType());
                    entity.setRoomName(entRoomInfo.getRoomName());
                    entity.setLastEventType(entRoomInfo.getLastEventType());
                    entity.setLastEventMessage(entRoomInfo.getLastEventMessage());
                    entity.setLastEventDate(entRoomInfo.getLastEventDate());
                    entity.setRoomUserCount(entRoomInfo.getRoomUserCount());
                    entity.setRoomUnReadCount(entRoomInfo.getRoomUnReadCount());
                    entity.setNoticeYN(entRoomInfo.getNoticeYN());
                    entity.setActiveYN(entRoomInfo.getActiveYN());
                    entity.setFavoriteYN(entRoomInfo.getFavoriteYN());
                    entity.setSyncTime(entRoomInfo.getSyncTime());
                    entity.setRoomCreator(entRoomInfo.getRoomCreator());

                    entity.setLocalSyncTime(null);

                    daoRoomInfo.insertOrReplace(entity);
                    responseResult.obj = entity;
                } else {
                    daoRoomInfo.insertOrReplace(entRoomInfo);
                    entRoomInfo.refresh();
                    responseResult.obj = entRoomInfo;
                }
                break;
            }

            // Runs the same member upsert as the 34/35 branch, but without the unknown-room check
            // and without a broadcast. The written members are collected and returned, and the
            // room's cached member list is reset.
            case 38: {
                String roomSeq = nioPacket.nioDataPacket.getBodyList().get(0).getStrData();

                Query<EntRoomUser> queryRoomUser = null;
                Query<EntUserSubInfo> queryUserSub = null;
                ArrayList<EntRoomUser> entRoomUsers = new ArrayList<>();
                for (int cnt = 1; cnt < nioPacket.nioDataPacket.getBodyList().size(); cnt++) {
                    String[] strData = nioPacket.nioDataPacket.getBodyList().get(cnt).getArrayData();

                    String userSeq = (strData.length > 0) ? strData[0] : null;
                    String userName = (strData.length > 1) ? strData[1] : null;
                    String image = (strData.length > 2) ? strData[2] : null;
                    String rank = (strData.length > 3) ? strData[3] : null;
                    String message = (strData.length > 4) ? strData[4] : null;
                    String companyCode = (strData.length > 5) ? strData[5] : null;
                    String mobile = (strData.length > 6) ? strData[6] : null;
                    String line = (strData.length > 7) ? strData[7] : null;
                    String email = (strData.length > 8) ? strData[8] : null;
                    boolean mobileYN = (strData.length > 9) ? strData[9].equals("Y") : false;
                    String accountId = (strData.length > 10) ? strData[10] : null;
                    String role = (strData.length > 11) ? strData[11] : null;
                    String type = (strData.length > 12) ? strData[12] : null;
                    boolean employeeYn = false;
                    boolean front = false;
                    boolean admin = false;
                    String statusCode = "Y";
                    if (type != null) {
                        employeeYn = (type.charAt(0) == 'Y') ? true : false;
                        front = (type.charAt(1) == 'Y') ? true : false;
                        admin = (type.charAt(2) == 'Y') ? true : false;
                    }
                    if (type != null && type.length() > 3 && !type.substring(3, 4).isEmpty()) {
                        statusCode = type.substring(3, 4);
                    }
                    boolean useYn = (strData.length > 13) ? strData[13].equals("Y") : false;
                    boolean groupUse = (strData.length > 14) ? strData[14].equals("Y") : false;
                    String eventSeq = (strData.length > 15) ? strData[15] : null;

                    EntUserInfo entityUserInfo = new EntUserInfo();
                    entityUserInfo.setUserSeq(Long.parseLong(userSeq));
                    entityUserInfo.setProfileImage(image);
                    entityUserInfo.setIntro(EmoticonUtil.getInstance().stringByReplacingWithEmoticon(message.getBytes()));
                    entityUserInfo.setLine_Number(line);
                    entityUserInfo.setMobileYN(mobileYN);
                    entityUserInfo.setAccount_ID(accountId);

                    DatabaseManager.getDao().getDaoUserInfo().insertOrReplace(entityUserInfo);

                    if (queryUserSub == null) {
                        QueryBuilder<EntUserSubInfo> queryBuilderUserSub = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
                        queryBuilderUserSub.where(DaoUserSubInfo.Properties.CompanyCode.eq(null));
                        queryBuilderUserSub.where(DaoUserSubInfo.Properties.UserSeq.eq(null));
                        queryUserSub = queryBuilderUserSub.build();
                    }

                    queryUserSub.setParameter(0, companyCode);
                    queryUserSub.setParameter(1, userSeq);

                    EntUserSubInfo entityUserSubInfo = queryUserSub.unique();
                    if (entityUserSubInfo == null) {
                        entityUserSubInfo = new EntUserSubInfo();
                    }

                    entityUserSubInfo.setCompanyCode(companyCode);
                    entityUserSubInfo.setUserSeq(Long.parseLong(userSeq));
                    entityUserSubInfo.setUserName(userName);
                    entityUserSubInfo.setRank(rank);
                    entityUserSubInfo.setHp_Number(mobile);
                    entityUserSubInfo.setEmail(email);
                    entityUserSubInfo.setRole(role);
                    entityUserSubInfo.setActive_YN(useYn);

                    String initial = InitialUtil.getDivideKorea(userName);

                    entityUserSubInfo.setUserInitial(initial);

                    entityUserSubInfo.setEmployee_YN(employeeYn);
                    entityUserSubInfo.setFront_YN(front);
                    entityUserSubInfo.setAdmin_YN(admin);
                    entityUserSubInfo.setStatus_Code(statusCode);

                    DatabaseManager.getDao().getDaoUserSubInfo().insertOrReplace(entityUserSubInfo);

                    if (queryRoomUser == null) {
                        QueryBuilder<EntRoomUser> queryBuilderGroupUser = DatabaseManager.getDao().getDaoRoomUser().queryBuilder();
                        queryBuilderGroupUser.where(DaoRoomUser.Properties.RoomUserSeq.eq(null));

                        queryRoomUser = queryBuilderGroupUser.build();
                    }

                    queryRoomUser.setParameter(0, companyCode + EntityUtil.DELIMITER + roomSeq + EntityUtil.DELIMITER + userSeq);

                    EntRoomUser entUserRoom = queryRoomUser.unique();

                    if (entUserRoom == null) {
                        entUserRoom = new EntRoomUser();
                    }

                    entUserRoom.setRoomSeq(Long.parseLong(roomSeq));
                    entUserRoom.setUserSeq(Long.parseLong(userSeq));
                    entUserRoom.setCompanyCode(companyCode);
                    entUserRoom.setJoinYN(groupUse);
                    entUserRoom.setEventSeq(Long.parseLong(eventSeq));

                    DatabaseManager.getDao().getDaoRoomUser().insertOrReplace(entUserRoom);
                    entUserRoom.refresh();

                    entRoomUsers.add(entUserRoom);
                }

                EntRoomInfo entRoomInfo = DatabaseManager.getDao().getDaoRoomInfo().load(Long.valueOf(roomSeq));
                if (entRoomInfo != null) {
                    // resetEntRoomUserList is the greenDAO to-many reset: it drops the cached
                    // list, so the next getter call queries the members just written.
                    entRoomInfo.resetEntRoomUserList();
                }

                responseResult.obj = entRoomUsers;

                break;
            }

            // When the sender is the logged-in user, the room is deactivated with its local sync
            // time cleared, its pin deleted and all its active events deactivated, and the room is
            // returned. For another sender, the room's user count drops by one (3 becomes 2) and
            // that member's join flag is cleared; the member, possibly null, is returned.
            // Exceptions are printed, and the broadcast is sent either way.
            case 44:
            case 45: {
                int userSeq = nioPacket.nioDataPacket.m_srcIUID.dwUserIdx;
                String roomSeq = nioPacket.nioDataPacket.getBodyList().get(0).getStrData();

                try {
                    if (AppConfigStorage.getInstance().getNioLogin().UserSeq == userSeq) {
                        EntRoomInfo entRoomInfo = DatabaseManager.getDao().getDaoRoomInfo().load(Long.parseLong(roomSeq));
                        entRoomInfo.setLocalSyncTime(null);
                        entRoomInfo.setActiveYN(false);
                        entRoomInfo.update();

                        AppConfigStorage.getInstance().deleteRoomPin(entRoomInfo.getCompanyCode(), String.valueOf(entRoomInfo.getRoomSeq()));

                        QueryBuilder<EntEventInfo> queryBuilderEventInfo = DatabaseManager.getDao().getDaoEventInfo().queryBuilder();
                        queryBuilderEventInfo.where(DaoEventInfo.Properties.RoomSeq.eq(entRoomInfo.getRoomSeq()));
                        queryBuilderEventInfo.where(DaoEventInfo.Properties.ActiveYN.eq(true));
                        List<EntEventInfo> eventInfos = queryBuilderEventInfo.list();

                        if (eventInfos != null) {
                            for (EntEventInfo entEventInfo : eventInfos) {
                                entEventInfo.setActiveYN(false);
                                DatabaseManager.getDao().getDaoEventInfo().insertOrReplace(entEventInfo);
                            }
                        }

                        responseResult.obj = entRoomInfo;
                    } else {
                        EntRoomInfo entRoomInfo = DatabaseManager.getDao().getDaoRoomInfo().load(Long.parseLong(roomSeq));

                        if (entRoomInfo != null) {
                            QueryBuilder<EntRoomUser> queryBuilder = DatabaseManager.getDao().getDaoRoomUser().queryBuilder();
                            queryBuilder.where(DaoRoomUser.Properties.RoomUserSeq.eq(entRoomInfo.getCompanyCode() + EntityUtil.DELIMITER + roomSeq + EntityUtil.DELIMITER + userSeq));
                            EntRoomUser entRoomUser = queryBuilder.unique();

                            entRoomInfo.setRoomUserCount(entRoomInfo.getRoomUserCount() - 1);

                            entRoomInfo.setLocalSyncTime(null);
                            entRoomInfo.update();

                            if (entRoomUser != null) {
                                entRoomUser.setJoinYN(false);
                                entRoomUser.update();
                            }

                            responseResult.obj = entRoomUser;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent();
                intent.setAction(BizConstants.BROADCAST_ACTION_ROOM_DATA_CHANGED);
                LocalBroadcastManager.getInstance(BizApplication.getApplication()).sendBroadcast(intent);
                break;
            }

            // Business-time rows are written one by one. Each row is linked to the sub info loaded
            // by its getCompUserSeq key, which is null when no such row exists.
            case 39: {
                for (NioDataPacketBody bodyData : nioPacket.nioDataPacket.getBodyList()) {
                    String[] strData = bodyData.getArrayData();

                    String companyCode = (strData.length > 0) ? strData[0] : null;
                    String userSeq = (strData.length > 1) ? strData[1] : null;
                    String bizTime = (strData.length > 2) ? strData[2] : null;

                    EntBizTimeInfo entityData = new EntBizTimeInfo();

                    entityData.setCompanyCode(companyCode);
                    entityData.setUserSeq(Long.parseLong(userSeq));
                    entityData.setBizTime(bizTime);
                    EntUserSubInfo userSubInfo = DatabaseManager.getDao().getDaoUserSubInfo().load(entityData.getCompUserSeq());

                    entityData.setEntUserSubInfo(userSubInfo);

                    DatabaseManager.getDao().getDaoBizTimeInfo().insertOrReplace(entityData);
                    LogUtil.e(LOG_TAG, "entBizTimeInfo : {}", entityData.toString());

                }
                break;
            }

            // Only announces that room data changed; the packet body is not read.
            case 40: {
                Intent intent = new Intent();
                intent.setAction(BizConstants.BROADCAST_ACTION_ROOM_DATA_CHANGED);
                LocalBroadcastManager.getInstance(BizApplication.getApplication()).sendBroadcast(intent);
                break;
            }

            // Body 0 is the room sequence, body 1 the new name (taken as bytes and passed through
            // EmoticonUtil) and body 2 the notice flag, where "Y" means true. The room must
            // already be stored; it is then updated, refreshed and returned.
            case 42: {
                String roomSeq = nioPacket.nioDataPacket.getBodyList().get(0).getStrData();
                nioPacket.nioDataPacket.getBodyList().get(1).getStrData();
                String noticeYN = nioPacket.nioDataPacket.getBodyList().get(2).getStrData();

                EntRoomInfo entRoomInfo = DatabaseManager.getDao().getDaoRoomInfo().load(Long.parseLong(roomSeq));
                entRoomInfo.setRoomName(EmoticonUtil.getInstance().stringByReplacingWithEmoticon(nioPacket.nioDataPacket.getBodyList().get(1).getStringDate()));
                entRoomInfo.setNoticeYN(noticeYN.equals("Y"));
                entRoomInfo.setLocalSyncTime(null);
                entRoomInfo.update();
                entRoomInfo.refresh();

                responseResult.obj = entRoomInfo;
                break;
            }

            // Unhandled ordinals are dumped to the debug log, the packet first and then each body;
            // nothing is stored.
            default: {
                nioPacket.debugPacket();

                for (NioDataPacketBody bodyData : nioPacket.nioDataPacket.getBodyList()) {
                    NioDataPacketBody.debugPacket(bodyData);
                }
                break;
            }
        }
    }

    /**
     * Also matched on ordinals. Branches 51 and 52 store one live event and refresh the room's
     * last-event fields and unread count. Branch 47 stores an event list, 48 hides events, 49
     * records a room's sync time, 54/55 move a member's event sequence forward and 57 deletes an
     * event. File JSON that does not parse is ignored, leaving only the event row.
     */
    public void processEvent(NioPacket nioPacket, ResponseResult responseResult) {
        // cases are SUB_SERVICE_TYPE ordinals
        int ordinal = nioPacket.getSubServiceType().ordinal();
        switch (ordinal) {
            // The incoming event is stored first, and a file event's JSON message is also stored
            // as an EntFileInfo. Join and out events stop there. Other events update the room's
            // last message (the add message for mass text), type, date and active flag, add one to
            // the unread count for others' events, and delete the matching unsent record. An
            // unknown room gets a placeholder and a room-info request. Finally, the sender's
            // member row takes this event sequence.
            case 51: {
                EntEventInfo entEventInfo = transEvent(nioPacket.nioDataPacket, true);

                DatabaseManager.getDao().getDaoEventInfo().insertOrReplace(entEventInfo);

                if (entEventInfo.getEventType().equals(EntEventInfo.TYPE_EVENT.FILE.getValue())) {
                    try {
                        String json = entEventInfo.getEventMessage();
                        EntFileInfo entFileInfo = GsonUtil.getGSonBuilder().create().fromJson(json, EntFileInfo.class);
                        entFileInfo.setEventRoomSeq(entEventInfo.getEventRoomSeq());


                        DatabaseManager.getDao().getDaoFileInfo().insertOrReplace(entFileInfo);
                    } catch (JsonSyntaxException e) {

                    }
                }

                responseResult.obj = entEventInfo;

                int userSeq = nioPacket.nioDataPacket.m_srcIUID.dwUserIdx;

                if (entEventInfo.getTypeEvent() != EntEventInfo.TYPE_EVENT.JOIN && entEventInfo.getTypeEvent() != EntEventInfo.TYPE_EVENT.OUT) {
                    EntRoomInfo entRoomInfo = DatabaseManager.getDao().getDaoRoomInfo().load(entEventInfo.getRoomSeq());

                    NioLogin nioLogin = null;

                    try {
                        nioLogin = AppConfigStorage.getInstance().getNioLogin();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (entRoomInfo != null) {

                        if (entEventInfo.getEventType().equals(EntEventInfo.TYPE_EVENT.MASS_TEXT.getValue())) {
                            entRoomInfo.setLastEventMessage(entEventInfo.getAddMessage());
                        } else {
                            entRoomInfo.setLastEventMessage(entEventInfo.getEventMessage());
                        }

                        entRoomInfo.setActiveYN(true);
                        entRoomInfo.setLastEventType(entEventInfo.getEventType());
                        entRoomInfo.setLastEventDate(entEventInfo.getEventDate());

                        // The sender comes from the packet's source IUID, and the logged-in user's
                        // own events never raise the unread count: a count of 3 stays 3 for an own
                        // message and becomes 4 for another member's.
                        if (nioLogin.UserSeq != userSeq) {
                            entRoomInfo.setRoomUnReadCount(entRoomInfo.getRoomUnReadCount() + 1);
                        }

                        entRoomInfo.setLocalSyncTime(null);
                        entRoomInfo.update();

                        // The unsent-record key is the room sequence and the message id joined by
                        // EntityUtil.DELIMITER; the id is cast to int before it is joined.
                        EntUnSendInfo entUnSendInfo = DatabaseManager.getDao().getDaoUnSendInfo()
                            .load(entEventInfo.getRoomSeq() + EntityUtil.DELIMITER + (int) entEventInfo.getMSG_ID());

                        if (entUnSendInfo != null) {
                            LogUtil.e(LOG_TAG, "전송성공으로 미전송이벤트 삭제 = {}", entUnSendInfo.toString());
                            entUnSendInfo.delete();
                        }
                    } else {
                        // For an unknown room, a placeholder is stored with an empty name, notices
                        // on, this event as the last one and an unread count of 1 for others'
                        // events. requestApiRoomInfo then asks the server for the full room.
                        entRoomInfo = new EntRoomInfo();
                        entRoomInfo.setRoomName("");
                        entRoomInfo.setRoomSeq(entEventInfo.getRoomSeq());


                        if (entEventInfo.getEventType().equals(EntEventInfo.TYPE_EVENT.MASS_TEXT.getValue())) {
                            entRoomInfo.setLastEventMessage(entEventInfo.getAddMessage());
                        } else {
                            entRoomInfo.setLastEventMessage(entEventInfo.getEventMessage());
                        }

                        entRoomInfo.setActiveYN(true);
                        entRoomInfo.setNoticeYN(true);
                        entRoomInfo.setLastEventType(entEventInfo.getEventType());
                        entRoomInfo.setLastEventDate(entEventInfo.getEventDate());

                        if (nioLogin.UserSeq != userSeq) {
                            entRoomInfo.setRoomUnReadCount(1);
                        }

                        entRoomInfo.setLocalSyncTime(null);

                        DatabaseManager.getDao().getDaoRoomInfo().insertOrReplace(entRoomInfo);

                        NetworkMaster.getInstance().requestApiRoomInfo(String.valueOf(entEventInfo.getRoomSeq()), true);
                    }

                    // For a placeholder room the company code is null, so the key built here
                    // begins with the text "null".
                    QueryBuilder<EntRoomUser> queryBuilderRoomUser = DatabaseManager.getDao().getDaoRoomUser().queryBuilder();
                    queryBuilderRoomUser.where(DaoRoomUser.Properties.RoomUserSeq.eq(entRoomInfo.getCompanyCode() + EntityUtil.DELIMITER + entRoomInfo.getRoomSeq()
                        + EntityUtil.DELIMITER + userSeq));
                    EntRoomUser entRoomUser = queryBuilderRoomUser.unique();

                    if (entRoomUser != null) {
                        entRoomUser.setEventSeq(entEventInfo.getEventSeq());
                        DatabaseManager.getDao().getDaoRoomUser().insertOrReplace(entRoomUser);
                        entRoomUser.refresh();
                    }

                    Intent intent = new Intent();
                    intent.setAction(BizConstants.BROADCAST_ACTION_ROOM_DATA_CHANGED);
                    LocalBroadcastManager.getInstance(BizApplication.getApplication()).sendBroadcast(intent);
                }
                break;
            }

            // Handled like 51, with three differences. The room is loaded before the join/out
            // check. The sender's member row is updated for every event type whenever a room row
            // exists or was just created and the sender is not the logged-in user. No unsent
            // record is deleted. The broadcast is sent for every event type.
            case 52: {
                EntEventInfo entEventInfo = transEvent(nioPacket.nioDataPacket, false);

                DatabaseManager.getDao().getDaoEventInfo().insertOrReplace(entEventInfo);

                if (entEventInfo.getEventType().equals(EntEventInfo.TYPE_EVENT.FILE.getValue())) {
                    try {
                        String json = entEventInfo.getEventMessage();
                        EntFileInfo entFileInfo = GsonUtil.getGSonBuilder().create().fromJson(json, EntFileInfo.class);
                        entFileInfo.setEventRoomSeq(entEventInfo.getEventRoomSeq());

                        DatabaseManager.getDao().getDaoFileInfo().insertOrReplace(entFileInfo);
                    } catch (JsonSyntaxException e) {

                    }
                }

                responseResult.obj = entEventInfo;

                NioLogin nioLogin = null;

                try {
                    nioLogin = AppConfigStorage.getInstance().getNioLogin();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                EntRoomInfo entRoomInfo = DatabaseManager.getDao().getDaoRoomInfo().load(entEventInfo.getRoomSeq());
                if (entEventInfo.getTypeEvent() != EntEventInfo.TYPE_EVENT.JOIN && entEventInfo.getTypeEvent() != EntEventInfo.TYPE_EVENT.OUT) {
                    if (entRoomInfo != null) {
                        if (entEventInfo.getEventType().equals(EntEventInfo.TYPE_EVENT.MASS_TEXT.getValue())) {
                            entRoomInfo.setLastEventMessage(entEventInfo.getAddMessage());
                        } else {
                            entRoomInfo.setLastEventMessage(entEventInfo.getEventMessage());
                        }

                        entRoomInfo.setActiveYN(true);
                        entRoomInfo.setLastEventType(entEventInfo.getEventType());
                        entRoomInfo.setLastEventDate(entEventInfo.getEventDate());

                        if (nioLogin.UserSeq != entEventInfo.getUserSeq()) {
                            entRoomInfo.setRoomUnReadCount(entRoomInfo.getRoomUnReadCount() + 1);
                        }

                        entRoomInfo.setLocalSyncTime(null);
                        entRoomInfo.update();
                    } else {
                        entRoomInfo = new EntRoomInfo();
                        entRoomInfo.setRoomName("");
                        entRoomInfo.setRoomSeq(entEventInfo.getRoomSeq());


                        if (entEventInfo.getEventType().equals(EntEventInfo.TYPE_EVENT.MASS_TEXT.getValue())) {
                            entRoomInfo.setLastEventMessage(entEventInfo.getAddMessage());
                        } else {
                            entRoomInfo.setLastEventMessage(entEventInfo.getEventMessage());
                        }

                        entRoomInfo.setActiveYN(true);
                        entRoomInfo.setNoticeYN(true);
                        entRoomInfo.setLastEventType(entEventInfo.getEventType());
                        entRoomInfo.setLastEventDate(entEventInfo.getEventDate());

                        if (nioLogin.UserSeq != entEventInfo.getUserSeq()) {
                            entRoomInfo.setRoomUnReadCount(1);
                        }

                        entRoomInfo.setLocalSyncTime(null);

                        DatabaseManager.getDao().getDaoRoomInfo().insertOrReplace(entRoomInfo);

                        NetworkMaster.getInstance().requestApiRoomInfo(String.valueOf(entEventInfo.getRoomSeq()), true);
                    }
                }


                if (entRoomInfo != null && entEventInfo.getUserSeq() != nioLogin.UserSeq) {
                    QueryBuilder<EntRoomUser> queryBuilderRoomUser = DatabaseManager.getDao().getDaoRoomUser().queryBuilder();
                    queryBuilderRoomUser.where(DaoRoomUser.Properties.RoomUserSeq.eq(entRoomInfo.getCompanyCode() + EntityUtil.DELIMITER + entRoomInfo.getRoomSeq()
                        + EntityUtil.DELIMITER + entEventInfo.getUserSeq()));
                    EntRoomUser entRoomUser = queryBuilderRoomUser.unique();

                    if (entRoomUser != null) {
                        entRoomUser.setEventSeq(entEventInfo.getEventSeq());
                        DatabaseManager.getDao().getDaoRoomUser().insertOrReplace(entRoomUser);
                        entRoomUser.refresh();
                    }
                }

                Intent intent = new Intent();
                intent.setAction(BizConstants.BROADCAST_ACTION_ROOM_DATA_CHANGED);
                LocalBroadcastManager.getInstance(BizApplication.getApplication()).sendBroadcast(intent);
                break;
            }

            // Body 0 is a single-field body holding the room sequence, which transLoadEvent stores
            // in eventRoomSeq and skips. The remaining bodies are event rows. Events, and any file
            // infos parsed from file events, are written in two transactions, and the event list
            // is returned.
            case 47: {
                ArrayList<EntEventInfo> nioEventInfos = new ArrayList<>();
                ArrayList<EntFileInfo> entFileInfos = new ArrayList<>();

                String roomSeq = nioPacket.nioDataPacket.getBodyList().get(0).getStrData();

                for (NioDataPacketBody bodyData : nioPacket.nioDataPacket.getBodyList()) {
                    EntEventInfo entEventInfo = transLoadEvent(bodyData);

                    if (entEventInfo == null) {
                        continue;
                    }

                    nioEventInfos.add(entEventInfo);

                    if (entEventInfo.getEventType().equals(EntEventInfo.TYPE_EVENT.FILE.getValue())) {
                        try {
                            String json = entEventInfo.getEventMessage();

                            EntFileInfo entFileInfo = null;

                            entFileInfo = GsonUtil.getGSonBuilder().create().fromJson(json, EntFileInfo.class);

                            entFileInfo.setEventRoomSeq(entEventInfo.getEventRoomSeq());

                            entFileInfos.add(entFileInfo);
                        } catch (JsonSyntaxException e) {

                        }
                    }
                }

                if (nioEventInfos.size() > 0) {
                    DatabaseManager.getDao().getDaoEventInfo().insertOrReplaceInTx(nioEventInfos);
                }

                if (entFileInfos.size() > 0) {
                    DatabaseManager.getDao().getDaoFileInfo().insertOrReplaceInTx(entFileInfos);
                }

                responseResult.obj = nioEventInfos;
                break;
            }

            // Body 0 is the room sequence and bodies 1..n are event sequences sent as integers.
            // Each event must already be stored; it is flagged hidden. obj is set to an empty
            // list.
            case 48: {
                ArrayList nioEventInfos = new ArrayList();
                String roomSeq = nioPacket.nioDataPacket.getBodyList().get(0).getStrData();

                if (nioPacket.nioDataPacket.getBodyList().size() > 1) {
                    for (int cnt = 1; cnt < nioPacket.nioDataPacket.getBodyList().size(); cnt++) {
                        Long eventSeq = Long.parseLong(String.valueOf(nioPacket.nioDataPacket.getBodyList().get(cnt).getIntData()));

                        QueryBuilder<EntEventInfo> queryBuilder = DatabaseManager.getDao().getDaoEventInfo().queryBuilder();
                        queryBuilder.orderDesc(DaoEventInfo.Properties.EventSeq);
                        queryBuilder.where(DaoEventInfo.Properties.RoomSeq.eq(roomSeq));
                        queryBuilder.where(DaoEventInfo.Properties.EventSeq.eq(eventSeq));
                        queryBuilder.limit(1);

                        EntEventInfo entEventInfo = queryBuilder.unique();
                        entEventInfo.setHideYN(true);
                        DatabaseManager.getDao().getDaoEventInfo().insertOrReplace(entEventInfo);
                    }
                }

                responseResult.obj = nioEventInfos;
                break;
            }

            // Body 0 is the room sequence, body 1 the server sync time, body 2 standardSeq, and
            // optional bodies 3 and 4 standardDirect and reqCount, all copied into an EventResObj
            // for the caller. The room's last message and type come from its newest active event
            // that is not join or out. Its sync time and local sync time are both set to the
            // parsed time, so the local value matches the server's after this response.
            case 49: {
                EventResObj resObj = new EventResObj();

                String roomSeq = nioPacket.nioDataPacket.getBodyList().get(0).getStrData();

                resObj.roomSeq = Long.parseLong(roomSeq);
                String roomSyncTime = nioPacket.nioDataPacket.getBodyList().get(1).getStrData();

                resObj.roomSyncDate = StringTransDate(roomSyncTime);
                resObj.standardSeq = nioPacket.nioDataPacket.getBodyList().get(2).getIntData();

                if (nioPacket.nioDataPacket.getBodyList().size() > 3) {
                    resObj.standardDirect = nioPacket.nioDataPacket.getBodyList().get(3).getIntData();
                }

                if (nioPacket.nioDataPacket.getBodyList().size() > 4) {
                    resObj.reqCount = nioPacket.nioDataPacket.getBodyList().get(4).getIntData();
                }

                QueryBuilder<EntEventInfo> queryBuilder = DatabaseManager.getDao().getDaoEventInfo().queryBuilder();
                queryBuilder.orderDesc(DaoEventInfo.Properties.EventSeq);
                queryBuilder.where(DaoEventInfo.Properties.RoomSeq.eq(Long.parseLong(roomSeq)));
                queryBuilder.where(DaoEventInfo.Properties.EventType.notEq(EntEventInfo.TYPE_EVENT.OUT.getValue()));
                queryBuilder.where(DaoEventInfo.Properties.EventType.notEq(EntEventInfo.TYPE_EVENT.JOIN.getValue()));
                queryBuilder.where(DaoEventInfo.Properties.ActiveYN.eq(true));
                queryBuilder.limit(1);

                EntEventInfo entEventInfo = queryBuilder.unique();

                EntRoomInfo entRoomInfo = DatabaseManager.getDao().getDaoRoomInfo().load(Long.parseLong(roomSeq));

                if (entEventInfo != null && entRoomInfo != null) {
                    if (entEventInfo.getEventType().equals(EntEventInfo.TYPE_EVENT.MASS_TEXT.getValue())) {
                        entRoomInfo.setLastEventMessage(entEventInfo.getAddMessage());
                    } else {
                        entRoomInfo.setLastEventMessage(entEventInfo.getEventMessage());
                    }

                    entRoomInfo.setLastEventType(entEventInfo.getEventType());
                }

                if (entRoomInfo != null) {
                    entRoomInfo.setSyncTime(StringTransDate(roomSyncTime));
                    entRoomInfo.setLocalSyncTime(entRoomInfo.getSyncTime());
                    DatabaseManager.getDao().getDaoRoomInfo().insertOrReplace(entRoomInfo);
                }

                responseResult.obj = resObj;
                break;
            }

            // The sender's member row moves to the event sequence in body 1. A stored sequence
            // equal or higher returns at once, with no broadcast and obj unset. Otherwise the row
            // is saved, created without a company code when absent. The room's last event comes
            // from the stored active event with exactly that sequence, if one exists and is not
            // join or out. The unread count resets to 0 for the logged-in user. With no room
            // stored, only the broadcast is sent.
            case 54:
            case 55: {
                NioLogin nioLogin = null;
                EntRoomUser entRoomUser = null;

                int userSeq = nioPacket.nioDataPacket.m_srcIUID.dwUserIdx;
                Long roomSeq = Long.parseLong(nioPacket.nioDataPacket.getBodyList().get(0).getStrData());
                Long eventSeq = Long.valueOf(nioPacket.nioDataPacket.getBodyList().get(1).getIntData());

                EntRoomInfo entRoomInfo = DatabaseManager.getDao().getDaoRoomInfo().load(roomSeq);

                try {
                    nioLogin = AppConfigStorage.getInstance().getNioLogin();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (entRoomInfo != null) {
                    entRoomInfo.setLocalSyncTime(null);

                    QueryBuilder<EntRoomUser> queryBuilderRoomUser = DatabaseManager.getDao().getDaoRoomUser().queryBuilder();
                    queryBuilderRoomUser.where(DaoRoomUser.Properties.RoomUserSeq.eq(entRoomInfo.getCompanyCode() + EntityUtil.DELIMITER + entRoomInfo.getRoomSeq()
                            + EntityUtil.DELIMITER + userSeq));
                    entRoomUser = queryBuilderRoomUser.unique();


                    if (entRoomUser == null) {
                        entRoomUser = new EntRoomUser();
                        entRoomUser.setUserSeq(Long.valueOf(userSeq));
                        entRoomUser.setRoomSeq(roomSeq);
                        entRoomUser.setEventSeq(eventSeq);
                    } else {
                        // Example: with 120 stored, an incoming 118 or 120 returns here, while an
                        // incoming 125 is saved.
                        if(entRoomUser.getEventSeq()>=eventSeq)
                            return;

                        entRoomUser.setEventSeq(eventSeq);
                    }
                    DatabaseManager.getDao().getDaoRoomUser().insertOrReplace(entRoomUser);
                    entRoomUser.refresh();

                    QueryBuilder<EntEventInfo> queryBuilderEventInfo = DatabaseManager.getDao().getDaoEventInfo().queryBuilder();
                    queryBuilderEventInfo.orderDesc(DaoEventInfo.Properties.EventSeq);
                    queryBuilderEventInfo.where(DaoEventInfo.Properties.RoomSeq.eq(entRoomInfo.getRoomSeq()));
                    queryBuilderEventInfo.where(DaoEventInfo.Properties.EventType.notEq(EntEventInfo.TYPE_EVENT.OUT.getValue()));
                    queryBuilderEventInfo.where(DaoEventInfo.Properties.EventType.notEq(EntEventInfo.TYPE_EVENT.JOIN.getValue()));
                    queryBuilderEventInfo.where(DaoEventInfo.Properties.EventSeq.eq(eventSeq));
                    queryBuilderEventInfo.where(DaoEventInfo.Properties.ActiveYN.eq(true));
                    queryBuilderEventInfo.limit(1);

                    EntEventInfo entEventInfo = queryBuilderEventInfo.unique();

                    if (entEventInfo != null) {
                        entRoomInfo.setLastEventDate(entEventInfo.getEventDate());
                        if (entEventInfo.getEventType().equals(EntEventInfo.TYPE_EVENT.MASS_TEXT.getValue())) {
                            entRoomInfo.setLastEventMessage(entEventInfo.getAddMessage());
                        } else {
                            entRoomInfo.setLastEventMessage(entEventInfo.getEventMessage());
                        }
                        entRoomInfo.setLastEventType(entEventInfo.getEventType());
                    }

                    if (nioLogin.UserSeq == userSeq) {
                        entRoomInfo.setRoomUnReadCount(0);
                    }

                    DatabaseManager.getDao().getDaoRoomInfo().insertOrReplace(entRoomInfo);
                    entRoomInfo.refresh();
                }

                Intent intent = new Intent(BizConstants.BROADCAST_ACTION_ROOM_DATA_CHANGED);
                LocalBroadcastManager.getInstance(BizApplication.getApplication()).sendBroadcast(intent);

                responseResult.obj = entRoomUser;
                break;
            }

            // Body 0 is the room, body 1 the event sequence and optional body 2 a type that
            // defaults to "N". Type "Y" overwrites the message with a fixed notice text and hides
            // the event; any other value deactivates it. The room's last event is then recomputed
            // from the newest active event that is not readline, omit, data, out or join. With
            // none left, the last date becomes now and the message and type become empty.
            case 57: {
                String roomSeq = nioPacket.nioDataPacket.getBodyList().get(0).getStrData();
                String eventSeq = String.valueOf(nioPacket.nioDataPacket.getBodyList().get(1).getIntData());
                String nType = "N";

                if (nioPacket.nioDataPacket.getBodyList().size() > 2) {
                    nType = nioPacket.nioDataPacket.getBodyList().get(2).getStrData();
                }

                // Event rows are keyed by room sequence and event sequence joined with
                // EntityUtil.DELIMITER; obj receives this event even when it is null.
                EntEventInfo entEventInfo = DatabaseManager.getDao().getDaoEventInfo().load(roomSeq + EntityUtil.DELIMITER + eventSeq);

                if(entEventInfo != null) {
                    if (nType.equals("Y")) {
                        entEventInfo.setEventMessage("ⓘ 삭제된 메시지 입니다.");
                        entEventInfo.setHideYN(true);
                    } else {
                        entEventInfo.setActiveYN(false);
                    }
                    DatabaseManager.getDao().getDaoEventInfo().insertOrReplace(entEventInfo);
                }

                EntRoomInfo entRoomInfo = DatabaseManager.getDao().getDaoRoomInfo().load(Long.valueOf(roomSeq));

                if(entRoomInfo != null) {
                    QueryBuilder<EntEventInfo> queryBuilderEventInfo = DatabaseManager.getDao().getDaoEventInfo().queryBuilder();
                    queryBuilderEventInfo.orderDesc(DaoEventInfo.Properties.EventSeq);
                    queryBuilderEventInfo.where(DaoEventInfo.Properties.RoomSeq.eq(Long.valueOf(roomSeq)));
                    queryBuilderEventInfo.where(DaoEventInfo.Properties.EventType.notEq(EntEventInfo.TYPE_EVENT.READLINE.getValue()));
                    queryBuilderEventInfo.where(DaoEventInfo.Properties.EventType.notEq(EntEventInfo.TYPE_EVENT.OMIT.getValue()));
                    queryBuilderEventInfo.where(DaoEventInfo.Properties.EventType.notEq(EntEventInfo.TYPE_EVENT.DATA.getValue()));
                    queryBuilderEventInfo.where(DaoEventInfo.Properties.EventType.notEq(EntEventInfo.TYPE_EVENT.OUT.getValue()));
                    queryBuilderEventInfo.where(DaoEventInfo.Properties.EventType.notEq(EntEventInfo.TYPE_EVENT.JOIN.getValue()));
                    queryBuilderEventInfo.where(DaoEventInfo.Properties.ActiveYN.eq(true));
                    queryBuilderEventInfo.limit(1);

                    EntEventInfo entEventInfo2 = queryBuilderEventInfo.unique();
                    if(entEventInfo2 != null) { // 대화방 남아있음.
                        entRoomInfo.setLastEventDate(entEventInfo2.getEventDate()); // 가장 최근 메시지 교체
                        if (entEventInfo2.getEventType().equals(EntEventInfo.TYPE_EVENT.MASS_TEXT.getValue())) {
                            entRoomInfo.setLastEventMessage(entEventInfo2.getAddMessage());
                        } else {
                            entRoomInfo.setLastEventMessage(entEventInfo2.getEventMessage());
                        }
                        entRoomInfo.setLastEventType(entEventInfo2.getEventType());
                    } else {
                        entRoomInfo.setLastEventDate(new Date(System.currentTimeMillis()));
                        entRoomInfo.setLastEventMessage("");
                        entRoomInfo.setLastEventType("");
                    }

                    entRoomInfo.setLocalSyncTime(null);
                    entRoomInfo.update();
                }

                responseResult.obj = entEventInfo;
                break;
            }

            default: {
                nioPacket.debugPacket();

                for (NioDataPacketBody bodyData : nioPacket.nioDataPacket.getBodyList()) {
                    NioDataPacketBody.debugPacket(bodyData);
                }
                break;
            }
        }
    }

    /**
     * PW_SET_RES stores body 2 as the new encrypted login password; only that body is saved.
     * PIN_RES returns body 1 through obj. An empty or null list skips either case, but a non-empty
     * list must have three or two bodies respectively.
     */
    public void processService(NioPacket nioPacket, ResponseResult responseResult) {
        NioProtocol.SUB_SERVICE_TYPE nValue = nioPacket.getSubServiceType();
        switch (nValue) {
            case SSVC_TYPE_USER_PW_SET_RES: {
                List<NioDataPacketBody> bodyDataList = nioPacket.nioDataPacket.getBodyList();

                if (bodyDataList == null || bodyDataList.isEmpty()) {
                    break;
                }

                String type = nioPacket.nioDataPacket.getBodyList().get(0).getStrData();
                String result = nioPacket.nioDataPacket.getBodyList().get(1).getStrData();
                String pw = nioPacket.nioDataPacket.getBodyList().get(2).getStrData();

                AppConfigStorage.getInstance().saveLoginPasswordEnc(pw);
                break;
            }

            case SSVC_TYPE_PIN_RES: {
                List<NioDataPacketBody> bodyDataList = nioPacket.nioDataPacket.getBodyList();

                if (bodyDataList == null || bodyDataList.isEmpty()) {
                    break;
                }

                String result = bodyDataList.get(0).getStrData();
                String pin = bodyDataList.get(1).getStrData();
                responseResult.obj = pin;
                break;
            }
        }
    }

    /**
     * Academy tree rows buffered by TREE_GROUP and TREE_USER packets until TREE_RES writes them
     * and sets both lists back to null.
     */
    private List<EntTreeGroup> entTreeGroups;
    private List<EntTreeUser> entTreeUsers;

    /**
     * COMP_RES updates one company's status, returning the company or null. REVISION_RES returns
     * whether body 1 is "Y", and false when there are no bodies. The TREE packets buffer group and
     * membership rows per company. TREE_RES saves per-company flags, deletes old tree rows and
     * writes the buffers.
     */
    public void processAcaService(NioPacket nioPacket, ResponseResult responseResult) {
        NioProtocol.SUB_SERVICE_TYPE nValue = nioPacket.getSubServiceType();
        switch (nValue) {
            case SSVC_TYPE_ACA_COMP_RES: {
                List<NioDataPacketBody> bodyDataList = nioPacket.nioDataPacket.getBodyList();

                EntCompanyInfo entCompanyInfo = null;

                if (bodyDataList != null && !bodyDataList.isEmpty()) {
                    String companyCode = nioPacket.nioDataPacket.getBodyList().get(0).getStrData();
                    String companyStatus = nioPacket.nioDataPacket.getBodyList().get(1).getStrData();

                    entCompanyInfo = DatabaseManager.getDao().getDaoCompanyInfo().load(companyCode);
                    if (entCompanyInfo != null) {
                        entCompanyInfo.setCompanyStatus(companyStatus);
                        entCompanyInfo.update();
                    }
                }

                responseResult.obj = entCompanyInfo;

                // requestAcaInfo restarts the HTTP chain from the option step, so a status change
                // refreshes options, students, teachers and notices even when the company was not
                // found locally.
                requestAcaInfo();
                break;
            }

            case SSVC_TYPE_ACA_REVISION_RES: {
                List<NioDataPacketBody> bodyDataList = nioPacket.nioDataPacket.getBodyList();

                boolean isAcaOnly = false;

                if (bodyDataList != null && !bodyDataList.isEmpty()) {
                    String companyCode = nioPacket.nioDataPacket.getBodyList().get(0).getStrData();
                    isAcaOnly = nioPacket.nioDataPacket.getBodyList().get(1).getStrData().equals("Y");
                }

                responseResult.obj = isAcaOnly;
                break;
            }

            // Body 0 is the company code for the packet, and each later body is [groupSeq,
            // groupName]; group sequences must be numeric.
            case SSVC_TYPE_ACA_TREE_GROUP: {
                String companyCode = nioPacket.nioDataPacket.getBodyList().get(0).getStrData();

                for (int cnt = 1; cnt < nioPacket.nioDataPacket.getBodyList().size(); cnt++) {
                    String[] strData = nioPacket.nioDataPacket.getBodyList().get(cnt).getArrayData();

                    String groupSeq = (strData.length > 0) ? strData[0] : null;
                    String groupName = (strData.length > 1) ? strData[1] : null;

                    EntTreeGroup entGroupInfo = new EntTreeGroup();

                    entGroupInfo.setCompanyCode(companyCode);
                    entGroupInfo.setGroupSeq(Long.parseLong(groupSeq));
                    entGroupInfo.setGroupName(groupName);

                    if (entTreeGroups == null) {
                        entTreeGroups = new ArrayList<EntTreeGroup>();
                    }

                    entTreeGroups.add(entGroupInfo);
                }
                break;
            }

            // Body 0 is the company code, and each later body is [groupSeq, userSeq], both parsed
            // as numbers.
            case SSVC_TYPE_ACA_TREE_USER: {
                String companyCode = nioPacket.nioDataPacket.getBodyList().get(0).getStrData();

                for (int cnt = 1; cnt < nioPacket.nioDataPacket.getBodyList().size(); cnt++) {
                    String[] strData = nioPacket.nioDataPacket.getBodyList().get(cnt).getArrayData();

                    String groupSeq = (strData.length > 0) ? strData[0] : null;
                    String userSeq = (strData.length > 1) ? strData[1] : null;

                    EntTreeUser entGroupUser = new EntTreeUser();

                    entGroupUser.setCompanyCode(companyCode);
                    entGroupUser.setGroupSeq(Long.parseLong(groupSeq));
                    entGroupUser.setUserSeq(Long.parseLong(userSeq));

                    if (entTreeUsers == null) {
                        entTreeUsers = new ArrayList<>();
                    }

                    entTreeUsers.add(entGroupUser);
                }
                break;
            }

            // Body 0 lists company codes and body 1 the matching Y/N flags, both comma-separated.
            // Each company's only-me flag is true for "Y", false for other values, and true when
            // its entry is missing or empty. Example: "C1,C2,C3" with "N,,": String.split drops
            // trailing empty strings, leaving ["N"], so C1 is false and C2 and C3 are true.
            case SSVC_TYPE_ACA_TREE_RES: {

                String companyCodeList = nioPacket.nioDataPacket.getBodyList().get(0).getStrData();
                String onlyMeYNList = nioPacket.nioDataPacket.getBodyList().get(1).getStrData();

                String[] comp = companyCodeList.split(",");
                String[] onlyMeArr = onlyMeYNList.split(",");

                for (int i = 0; i < comp.length; i++) {
                    String companyCode = comp[i];
                    if(onlyMeArr.length > i) { // missing or empty entries default to true
                        if(StringUtil.isNotEmpty(onlyMeArr[i])) {
                            AppConfigStorage.getInstance().saveAcaTreeOnlyMe(companyCode, onlyMeArr[i].equals("Y"));
                        } else {
                            AppConfigStorage.getInstance().saveAcaTreeOnlyMe(companyCode, true);
                        }
                    } else {
                        AppConfigStorage.getInstance().saveAcaTreeOnlyMe(companyCode, true);
                    }

                    // Outside the option-sync path the refresh is partial: only the listed
                    // companies' tree rows are deleted before the buffers are written, so other
                    // companies keep theirs.
                    if (!isSync) {
                        QueryBuilder<EntTreeGroup> queryBuilderGroup = DatabaseManager.getDao().getDaoTreeGroup().queryBuilder();
                        queryBuilderGroup.where(DaoTreeGroup.Properties.CompanyCode.eq(companyCode));

                        List<EntTreeGroup> treeGroupList = queryBuilderGroup.list();

                        if (treeGroupList != null) {
                            DatabaseManager.getDao().getDaoTreeGroup().deleteInTx(treeGroupList);
                        }

                        QueryBuilder<EntTreeUser> queryBuilderUser = DatabaseManager.getDao().getDaoTreeUser().queryBuilder();
                        queryBuilderUser.where(DaoTreeUser.Properties.CompanyCode.eq(companyCode));

                        List<EntTreeUser> treeUserList = queryBuilderUser.list();

                        if (treeUserList != null) {
                            DatabaseManager.getDao().getDaoTreeUser().deleteInTx(treeUserList);
                        }
                    }
                }

                if (entTreeGroups != null) {
                    // During option sync the whole tree table is cleared instead, but only when
                    // that buffer holds rows; an empty buffer leaves the old rows in place.
                    if (isSync) {
                        DatabaseManager.getDao().getDaoTreeGroup().deleteAll();
                    }

                    DatabaseManager.getDao().getDaoTreeGroup().insertOrReplaceInTx(entTreeGroups);
                }
                entTreeGroups = null;

                if (entTreeUsers != null) {
                    if (isSync) {
                        DatabaseManager.getDao().getDaoTreeUser().deleteAll();
                    }

                    DatabaseManager.getDao().getDaoTreeUser().insertOrReplaceInTx(entTreeUsers);
                }
                entTreeUsers = null;


                String syncTime = new SimpleDateFormat("HH:mm:ss.SSS'Z'").format(new Date());

                // The flag is cleared before continuing, so a later TREE_RES outside option sync
                // takes the partial path and does not restart the chain.
                if(isSync) {
                    isSync = false;
                    requestAcaInfo();
                }
                break;
            }
        }
    }

    /**
     * Set by processorOptionSync just before it requests the academy tree, and read by the
     * TREE_RES handler, which is the only place that clears it.
     */
    boolean isSync = false;

    /**
     * A single-field body only sets eventRoomSeq and returns null, which callers skip. Other
     * bodies are [eventSeq, type, userSeq, date, message, userCount, active, optional add
     * message], and the notification flag is always true. For file events, and IMOTICON events
     * parsed as Sticker, a non-empty add message is written into the message JSON as its chat
     * field.
     */
    public EntEventInfo transLoadEvent(NioDataPacketBody body) {
        EntFileInfo entFileInfo = null;
        Sticker sticker = null;
        EntEventInfo entEventInfo = new EntEventInfo();

        // a single-field body carries the room sequence for the following events
        if (body.getArrayData().length == 1) {
            eventRoomSeq = body.getStrData();
            return null;
        }

        String[] resultString = body.getArrayData();

        // eventRoomSeq must already be set by an earlier single-field body, from this packet or a
        // previous one; while it is null, parseLong throws.
        entEventInfo.setRoomSeq(Long.parseLong(eventRoomSeq));

        entEventInfo.setEventSeq(Long.parseLong(resultString[0]));
        entEventInfo.setEventType(resultString[1]);
        entEventInfo.setUserSeq(Long.parseLong(resultString[2]));
        // Both the parsed Date and the original string are kept; a string that does not parse
        // yields the current time in the Date field only.
        entEventInfo.setEventDate(StringTransDate(resultString[3]));
        entEventInfo.setEventDateString(resultString[3]);
        entEventInfo.setEventMessage(EmoticonUtil.getInstance().stringByReplacingWithEmoticon(resultString[4].getBytes()));
        entEventInfo.setRoomUserCount(Long.parseLong(resultString[5]));
        entEventInfo.setActiveYN(resultString[6].equals("Y"));
        entEventInfo.setEventNotiYN(true);


        if (resultString.length > 7) {
            String addString = resultString[7];

            addString = EmoticonUtil.getInstance().stringByReplacingWithEmoticon(addString.getBytes());

            entEventInfo.setAddMessage(addString);

            if (StringUtil.isNotEmpty(addString)) {
                String json;

                // For a file event, the message is parsed as EntFileInfo, its chat set to the add
                // message, and the result serialised back into the message. If the JSON does not
                // parse, the error is logged and the message stays unchanged.
                if (entEventInfo.getEventType().equals(EntEventInfo.TYPE_EVENT.FILE.getValue())) {
                    json = entEventInfo.getEventMessage();

                    try {
                        entFileInfo = GsonUtil.getGSonBuilder().create().fromJson(json, EntFileInfo.class);
                    } catch (JsonSyntaxException e) {
                        LogUtil.e(LOG_TAG, e.toString());
                    }

                    if (entFileInfo != null) {
                        entFileInfo.setChat(addString);

                        json = GsonUtil.getGSonBuilder().create().toJson(entFileInfo);

                        entEventInfo.setEventMessage(json);
                    }

                } else if (entEventInfo.getEventType().equals(EntEventInfo.TYPE_EVENT.IMOTICON.getValue())) {
                    json = entEventInfo.getEventMessage();

                    try {
                        sticker = GsonUtil.getGSonBuilder().create().fromJson(json, Sticker.class);
                    } catch (JsonSyntaxException e) {
                        LogUtil.e(LOG_TAG, e.toString());
                    }

                    if (sticker != null) {
                        sticker.setChat(addString);
                        entEventInfo.setEventMessage(sticker.toJson());
                    }
                }
            }
        }

        return entEventInfo;
    }

    /**
     * Converts a live event packet. Body 0 is the room, 1 the event sequence, 2 the type, 3 the
     * date, 4 the message bytes, 5 the user count, 6 the notification flag and optional 7 the add
     * message; sender and message id come from the packet header. Every event built here is
     * active. For file and IMOTICON events, a non-empty add message is merged into the message
     * JSON as chat, and file JSON also receives the event's room key.
     */
    public EntEventInfo transEvent(NioDataPacket nioDataPacket, boolean isNoti) {
        EntFileInfo entFileInfo = null;
        Sticker sticker = null;
        EntEventInfo entEventInfo = new EntEventInfo();

        entEventInfo.setRoomSeq(Long.valueOf(nioDataPacket.getBodyList().get(0).getStrData()));
        entEventInfo.setEventSeq(Long.valueOf(nioDataPacket.getBodyList().get(1).getIntData()));
        entEventInfo.setMSG_ID(nioDataPacket.m_wMsgID);
        entEventInfo.setUserSeq(Long.valueOf(nioDataPacket.m_srcIUID.dwUserIdx));
        entEventInfo.setEventType(nioDataPacket.getBodyList().get(2).getStrData());
        entEventInfo.setEventDate(StringTransDate(nioDataPacket.getBodyList().get(3).getStrData()));
        entEventInfo.setEventDateString(nioDataPacket.getBodyList().get(3).getStrData());
        entEventInfo.setEventMessage(EmoticonUtil.getInstance().stringByReplacingWithEmoticon(nioDataPacket.getBodyList().get(4).getStringDate()));
        entEventInfo.setRoomUserCount(Long.valueOf(nioDataPacket.getBodyList().get(5).getIntData()));
        // The notification flag goes through typeTransBoolean, so only "N" or "n" turns it off.
        entEventInfo.setEventNotiYN(typeTransBoolean(nioDataPacket.getBodyList().get(6).getStrData()));

        entEventInfo.setActiveYN(true);

        if (nioDataPacket.getBodyList().size() > 7) {
            String addString = EmoticonUtil.getInstance().stringByReplacingWithEmoticon(nioDataPacket.getBodyList().get(7).getStringDate());

            entEventInfo.setAddMessage(addString);

            if (StringUtil.isNotEmpty(addString)) {
                String json;

                if (entEventInfo.getEventType().equals(EntEventInfo.TYPE_EVENT.FILE.getValue())) {
                    json = entEventInfo.getEventMessage();

                    try {
                        entFileInfo = GsonUtil.getGSonBuilder().create().fromJson(json, EntFileInfo.class);
                    } catch (JsonSyntaxException e) {
                        LogUtil.e(LOG_TAG, e.toString());
                    }

                    if (entFileInfo != null) {
                        entFileInfo.setChat(addString);
                        entFileInfo.setEventRoomSeq(entEventInfo.getEventRoomSeq());

                        json = GsonUtil.getGSonBuilder().create().toJson(entFileInfo);
                        entEventInfo.setEventMessage(json);
                    }

                } else if (entEventInfo.getEventType().equals(EntEventInfo.TYPE_EVENT.IMOTICON.getValue())) {
                    json = entEventInfo.getEventMessage();

                    try {
                        sticker = GsonUtil.getGSonBuilder().create().fromJson(json, Sticker.class);
                    } catch (JsonSyntaxException e) {
                        LogUtil.e(LOG_TAG, e.toString());
                    }

                    if (sticker != null) {
                        sticker.setChat(addString);
                        entEventInfo.setEventMessage(sticker.toJson());
                    }
                } else if (entEventInfo.getEventType().equals(EntEventInfo.TYPE_EVENT.MASS_TEXT.getValue())) {
                    json = entEventInfo.getEventMessage();

                    try {
                        entFileInfo = GsonUtil.getGSonBuilder().create().fromJson(json, EntFileInfo.class);
                    } catch (JsonSyntaxException e) {
                        LogUtil.e(LOG_TAG, e.toString());
                    }

                    if (entFileInfo != null) {
                        entFileInfo.setChat(addString);
                    }
                }
            }
        }

        return entEventInfo;
    }

    /**
     * Parses with the pattern yyyy-MM-dd HH:mm:ss in the default time zone and locale. An
     * unparseable string prints the error and yields the current time instead of null.
     * SimpleDateFormat is lenient by default, so out-of-range fields roll over; for example, month
     * 13 becomes January of the following year.
     */
    public Date StringTransDate(String transString) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;

        try {
            date = format.parse(transString);
        } catch (ParseException e) {
            e.printStackTrace();

            date = new Date();
        }

        return date;
    }

    /**
     * Only "N" and "n" give false; "Y", "y" and every other string, including "", give true. A
     * null argument throws NullPointerException.
     */
    public boolean typeTransBoolean(String transValue) {
        if (transValue.equals("Y") || transValue.equals("y")) {
            return true;
        } else if (transValue.equals("N") || transValue.equals("n")) {
            return false;
        } else {
            return true;
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // interface
    ////////////////////////////////////////////////////////////////////////////
    abstract OnResponseListener getResponseListener();

    /**
     * Subclasses store and return the listener. It must be set before connection, init-sync and
     * company-sync responses arrive, because those paths call it without a null check. The logout
     * path and the group and room RES paths check for null first.
     */
    abstract void setOnResponseListener(OnResponseListener onResponseListener);
}
