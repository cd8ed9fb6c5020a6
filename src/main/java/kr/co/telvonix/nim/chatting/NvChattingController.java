/*
 * Runs one chat screen. It works out which room the Activity shows from its Intent, loads that
 * room's events from the local greenDAO database in pages of up to 50, and asks the server for
 * missing ranges through MessageReqUtil. Server replies arrive through the
 * ImplResponseMessageListener callbacks and are merged into entEventInfoList, the single list the
 * screen draws. That list holds events in ascending EventSeq, date-divider rows of type DATA
 * tracked in mDateKey, and unsent local messages with EventSeq -1 at the tail. initialize must run
 * before any load, since it builds the reusable parameterized queries and both helpers. A listener
 * passed to a load method is held in eventRequestResultListner until resEventInfo delivers the
 * merged list, and while it is held getMoreEventList and searchChatList return at once.
 */
package kr.co.telvonix.nim.chatting;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.Html;
import android.text.Spanned;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

import kr.co.telvonix.bizlogic.domain.EventResObj;
import kr.co.telvonix.bizlogic.domain.NioError;
import kr.co.telvonix.bizlogic.fcm.FcmPushMessage;
import kr.co.telvonix.bizlogic.master.ResponseResult;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.AlertUtil;
import kr.co.telvonix.database.DataAccessObject.DaoEventInfo;
import kr.co.telvonix.database.DataAccessObject.DaoRoomInfo;
import kr.co.telvonix.database.DataAccessObject.DaoRoomUser;
import kr.co.telvonix.database.DataAccessObject.DaoUnSendInfo;
import kr.co.telvonix.database.DataAccessObject.DaoUserInfo;
import kr.co.telvonix.database.DataAccessObject.DaoUserSubInfo;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntEventInfo;
import kr.co.telvonix.database.entity.EntOmitRoomEvent;
import kr.co.telvonix.database.entity.EntRoomInfo;
import kr.co.telvonix.database.entity.EntRoomUser;
import kr.co.telvonix.database.entity.EntUnSendInfo;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.database.entity.EntityUtil;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.nim.NimApplication;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.chatting.impl.ImplResponseMessageListener;
import kr.co.telvonix.nim.chatting.impl.ImplResult;
import kr.co.telvonix.nim.chatting.process.EventComparator;
import kr.co.telvonix.nim.chatting.process.MessageReqUtil;
import kr.co.telvonix.nim.chatting.process.MessageResUtil;
import kr.co.telvonix.nim.util.DateUtil;

/**
 * MessageResUtil is built in initialize with this controller as its argument, and the response
 * methods below are where merged results are produced and forwarded to the Activity through
 * result.
 */
public class NvChattingController implements ImplResponseMessageListener {

    private final String LOG_TAG = NvChattingController.class.getSimpleName();
    /**
     * Last message id handed out by getMessageId. It is null until the first call, which seeds it
     * from the room's stored unsent rows.
     */
    private Short messageId = null;
    /**
     * The own user's sequence, read from the login record in initialize. It stays -1 if that read
     * throws, and every own-user filter and comparison then uses -1.
     */
    private int userSeq = -1;
    /**
     * The list the screen renders, and also the monitor that resEventList and resEventInfo lock
     * on. getEntEventInfoList and resEventInfo create it lazily. getFirstEventList replaces it
     * with a new query result, so a reference taken before that call no longer sees later changes.
     */
    private List<EntEventInfo> entEventInfoList;
    private List<EntEventInfo> unSendEventInfoList;
    /**
     * The Activity that supplies resources, the package manager for broadcasts, the alert dialog
     * and finish().
     */
    private Activity mContext;
    /**
     * Callback target for the screen. It is set only when the Activity implements ImplResult, and
     * it is used without a null check by resEvent, resEventInfo, the delete methods and the exit
     * methods.
     */
    private ImplResult result;
    /**
     * Partner user seqs taken from the Intent when no RoomSeq extra resolves a room. Both
     * getUserList and getInitializeUser return this field.
     */
    public List<Integer> userList;
    /**
     * Set by resRoom and resSyncRoom. The next resEventInfo clears the shown list and the divider
     * keys before merging, appends unsent messages again afterwards, and then sets the flag back
     * to false.
     */
    public boolean reset = false;
    /**
     * A single position object reused by every resEventInfo delivery. Only first is written there,
     * so a path that does not write it passes on the value from the previous delivery.
     */
    onEventQueryResultListener.EntPosition entPosition = new onEventQueryResultListener.EntPosition();

    private MessageReqUtil messageReqUtil;
    private MessageResUtil messageResUtil;


    /**
     * The room shown on this screen. It is null when the Intent resolves no existing room;
     * resRoomInfo fills it later in that case.
     */
    private EntRoomInfo entRoomInfo;

    /**
     * Only keeps the Activity. Methods that call result expect that Activity to implement
     * ImplResult.
     */
    public NvChattingController(Activity mContext) {
        this.mContext = mContext;
        if (mContext instanceof ImplResult) {
            result = (ImplResult) mContext;
        }
    }

    public Context getContext() {
        return mContext;
    }

    private List<EntEventInfo> tempEntEventInfoList;

    /**
     * Order matters. userSeq is read first because initializeRoomInfo calls queryRoomSeq, which
     * compares room members against it. The shared event and unsent queries are built before any
     * load method can bind parameters on them.
     */
    public void initialize(Intent intent) {
        try {
            // A missing or failing login record is printed and leaves userSeq at -1.
            userSeq = AppConfigStorage.getInstance().getNioLogin().UserSeq;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        initializeEventQuery();
        initializeUnsendEventQuery();

        initializeRoomInfo(intent);
        messageReqUtil = new MessageReqUtil();
        messageResUtil = new MessageResUtil(this);
    }

    public List<Integer> getUserList() {
        return userList;
    }

    public MessageReqUtil getMessageReqUtil() {
        return messageReqUtil;
    }

    public MessageResUtil getMessageResUtil() {
        return messageResUtil;
    }

    /**
     * Returns null when no room is resolved. Otherwise it returns the room's user list after
     * getRoomInfo refreshes the row, which happens twice here: once in isRoomInfoCheck and once in
     * the return.
     */
    public List<EntRoomUser> getRoomUser() {
        if (isRoomInfoCheck()) {
            return getRoomInfo().getEntRoomUserList();
        } else {
            return null;
        }
    }


    /**
     * Every call re-reads the entity from the database through refresh. Callers therefore see the
     * latest stored row, but each call costs a query, and several methods call this many times in
     * a row.
     */
    public EntRoomInfo getRoomInfo() {
        if (entRoomInfo != null) {
            entRoomInfo.refresh();
        }
        return entRoomInfo;
    }

    /**
     * Same field as getUserList. initializeRoomInfo and getChatRoomNames read the Intent partners
     * through this accessor.
     */
    public List<Integer> getInitializeUser() {
        return userList;
    }


    /**
     * 대화방 세팅, 대화방 유저 데이터 초기화
     */
    public void initializeRoomInfo(Intent intent) {
        LogUtil.e(LOG_TAG, "대화방 정보 세팅...");
        // Cleared first so that a lookup that finds nothing does not leave a room from an earlier
        // call.
        entRoomInfo = null;
        // Built once, with a RoomSeq placeholder as parameter 0 and ActiveYN fixed to true. Later
        // calls only rebind parameter 0.
        if (entRoomInfoQuery == null) {
            QueryBuilder<EntRoomInfo> builder = DatabaseManager.getDao().getDaoRoomInfo().queryBuilder();
            builder.where(DaoRoomInfo.Properties.RoomSeq.eq(null), DaoRoomInfo.Properties.ActiveYN.eq(true));
            entRoomInfoQuery = builder.build();
        }

        // Direct path: a RoomSeq string extra decides the room, and userList is left untouched. A
        // non-numeric extra makes Long.parseLong throw NumberFormatException.
        if (StringUtil.isNotEmpty(intent.getStringExtra(DaoRoomInfo.Properties.RoomSeq.name))) {
            Long roomSeq = Long.parseLong(intent.getStringExtra(DaoRoomInfo.Properties.RoomSeq.name));
            if (roomSeq != null) {
                entRoomInfoQuery.setParameter(0, roomSeq);
                // unique() yields null when no active room has that seq, and the method still
                // returns here.
                entRoomInfo = entRoomInfoQuery.unique();
                return;
            }
        }

        // Without a RoomSeq, the room is searched by its members. The first source is an integer
        // list extra under the UserSeq key.
        userList = intent.getIntegerArrayListExtra(DaoUserInfo.Properties.UserSeq.name);

        if (getInitializeUser() == null || getInitializeUser().isEmpty()) {
            // Fallback to a single int extra under the same key, where the default 0 means absent.
            // Example: an extra of 7 gives userList [7].
            Integer _userSeq = intent.getIntExtra(DaoUserInfo.Properties.UserSeq.name, 0);
            if (_userSeq != null && _userSeq != 0) {
                userList = Arrays.asList(_userSeq);
            }
        }

        // queryRoomSeq returns null for no partners or when no room has exactly these members.
        // entRoomInfo then stays null, and the title and name methods fall back to the partner
        // list.
        Long roomSeq = queryRoomSeq(getInitializeUser());
        if (roomSeq != null) {
            entRoomInfoQuery.setParameter(0, roomSeq);
            entRoomInfo = entRoomInfoQuery.unique();
            LogUtil.e(LOG_TAG, entRoomInfo.toString());
        }
    }


    /**
     * 대화명 생성, 각 대화방 별 설정 대화명 설정
     *
     * @return Spanned
     */
    public Spanned getChatRoomNames() {
        LogUtil.e(LOG_TAG, "대화방 타이틀 세팅...");
        // The title is chosen by room type. With no resolved room it falls back to the Intent
        // partner list further down.
        if (entRoomInfo != null) {
            if (entRoomInfo.getMappingRoomType() == EntRoomInfo.ROOM_TYPE.SINGLE || entRoomInfo.getMappingRoomType() == EntRoomInfo.ROOM_TYPE.BOT) {
                // Bot rooms prefer the configured company name. If that is empty, they fall
                // through to the room name and then the member lookup, like single rooms.
                if (entRoomInfo.getMappingRoomType() == EntRoomInfo.ROOM_TYPE.BOT && StringUtil.isNotEmpty(AppConfigStorage.getInstance().getCompanyName())) {
                    return Html.fromHtml(AppConfigStorage.getInstance().getCompanyName());
                } else if (entRoomInfo.getRoomName() != null && !entRoomInfo.getRoomName().trim().isEmpty()) {
                    return Html.fromHtml(entRoomInfo.getRoomName());
                } else {
                    // With no stored room name, the title is a member's name: joined members of
                    // this room other than the own user, whose company code is the room's or a
                    // single space.
                    QueryBuilder<EntUserSubInfo> builder = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
                    try {
                        builder.where(DaoUserSubInfo.Properties.UserSeq.notEq(userSeq));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // whereOr adds the two company conditions as one OR group, ANDed with the
                    // notEq filter above and the join conditions below.
                    builder.whereOr(DaoUserSubInfo.Properties.CompanyCode.eq(entRoomInfo.getCompanyCode()), DaoUserSubInfo.Properties.CompanyCode.eq(" "));
                    builder.join(DaoUserSubInfo.Properties.UserSeq, EntRoomUser.class, DaoRoomUser.Properties.UserSeq)
                            .where(DaoRoomUser.Properties.RoomSeq.eq(entRoomInfo.getRoomSeq()))
                            .where(DaoRoomUser.Properties.JoinYN.eq(true));

                    List<EntUserSubInfo> list = builder.list();
                    EntUserSubInfo subInfo = null;
                    // Only the first row is used, so a single or bot room with several other
                    // members is titled with one name.
                    if (!list.isEmpty()) {
                        subInfo = list.get(0);
                    }

                    if (subInfo != null) {
                        return Html.fromHtml(subInfo.getUserName());
                    } else {
                        // No matching member: bot rooms get one fixed text and other rooms another
                        // fixed placeholder text.
                        if (entRoomInfo.getMappingRoomType() == EntRoomInfo.ROOM_TYPE.BOT) {
                            return Html.fromHtml("학원친구");
                        }
                        return Html.fromHtml("(대화상대 없음)");
                    }
                }
            } else if (entRoomInfo.getMappingRoomType() == EntRoomInfo.ROOM_TYPE.MULTI) {
                // MULTI rooms show a count: joined members of the room other than the own user.
                QueryBuilder<EntRoomUser> builder = DatabaseManager.getDao().getDaoRoomUser().queryBuilder();
                try {
                    builder.where(DaoRoomUser.Properties.RoomSeq.eq(entRoomInfo.getRoomSeq()));
                    builder.where(DaoRoomUser.Properties.JoinYN.eq(true));
                    builder.where(DaoRoomUser.Properties.UserSeq.notEq(userSeq));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The +1 adds the own user back. Example: three other joined members give a title
                // with 4.
                long count = builder.count() + 1;
                return Html.fromHtml(getContext().getString(R.string.title_http_form_number, "그룹대화", count));
            } else if (entRoomInfo.getMappingRoomType() == EntRoomInfo.ROOM_TYPE.MAX) {
                // MAX rooms count members through the same sub-info join as the single-room
                // lookup, restricted to the room's company or the single-space code.
                QueryBuilder<EntUserSubInfo> builder = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();

                try {
                    builder.where(DaoUserSubInfo.Properties.UserSeq.notEq(userSeq));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                builder.whereOr(DaoUserSubInfo.Properties.CompanyCode.eq(entRoomInfo.getCompanyCode()), DaoUserSubInfo.Properties.CompanyCode.eq(" "));
                builder.join(DaoUserSubInfo.Properties.UserSeq, EntRoomUser.class, DaoRoomUser.Properties.UserSeq)
                        .where(DaoRoomUser.Properties.RoomSeq.eq(entRoomInfo.getRoomSeq()))
                        .where(DaoRoomUser.Properties.JoinYN.eq(true));

                List<EntUserSubInfo> list = builder.list();
                // Unlike the MULTI branch, no one is added for the own user here, so the count is
                // the number of other matching members.
                return Html.fromHtml(getContext().getString(R.string.title_http_form_number, "단체대화", list.size()));
            } else if (entRoomInfo.getMappingRoomType() == EntRoomInfo.ROOM_TYPE.NOTI) {
                return Html.fromHtml("공지사항");
            }
        } else if (getInitializeUser() != null && !getInitializeUser().isEmpty()) {
            // More than 50 partners use the label text of the MAX branch; 50 or fewer use the
            // label text of the MULTI branch.
            if (getInitializeUser().size() > 50) {
                return Html.fromHtml(getContext().getString(R.string.title_http_form_number, "단체대화", getInitializeUser().size() + 1));
            } else if (getInitializeUser().size() <= 50) {
                // Exactly one partner shows that user's name within the own company when a
                // sub-info row exists. Otherwise it drops to the group label. Example: [7] with no
                // row for 7 gives the group label with 2.
                if (getInitializeUser().size() < 2) {
                    QueryBuilder<EntUserSubInfo> subInfoQueryBuilder = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
                    subInfoQueryBuilder.where(DaoUserSubInfo.Properties.UserSeq.eq(getInitializeUser().get(0)));
                    subInfoQueryBuilder.where(DaoUserSubInfo.Properties.CompanyCode.eq(AppConfigStorage.getInstance().getCompanyCode()));
                    EntUserSubInfo info = subInfoQueryBuilder.unique();
                    if (info != null) {
                        return Html.fromHtml(info.getUserName());
                    }
                }
                return Html.fromHtml(getContext().getString(R.string.title_http_form_number, "그룹대화", getInitializeUser().size() + 1));
            }
        }

        // Reached when no branch returned, for example a room type not handled above, or no room
        // and no partners.
        return Html.fromHtml("알 수 없는 대화방");
    }

    /**
     * 대화방에 참가된 대화 유저를 셋팅한다 ( 타이틀 )
     *
     * @return String 유저 이름
     */
    public String getRoomNameUser() {

        // No room: names are built from the Intent partner list, each looked up within the own
        // company.
        if (entRoomInfo == null) {
            List<EntUserSubInfo> list = new ArrayList<>();

            if (getUserList() != null) {
                QueryBuilder<EntUserSubInfo> builder = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
                // The eq(null) placeholders are bound in the loop below: parameter 0 is the
                // company code and parameter 1 is the user seq. The query is built once and reused
                // for every partner.
                builder.where(DaoUserSubInfo.Properties.CompanyCode.eq(null));
                builder.where(DaoUserSubInfo.Properties.UserSeq.eq(null));
                Query<EntUserSubInfo> userInfoQuery = builder.build();



                // Partners without a sub-info row are skipped, so the text may list fewer names
                // than partners.
                for (Integer userSeq : getUserList()) {
                    userInfoQuery.setParameter(0, AppConfigStorage.getInstance().getCompanyCode());
                    userInfoQuery.setParameter(1, userSeq);
                    EntUserSubInfo subInfo = userInfoQuery.unique();
                    if (subInfo != null) {
                        list.add(subInfo);
                    }
                }

                // Each name is followed by ", ", and the delete below cuts from the last comma to
                // the end. Example: names A and B give "A, B, ", which becomes "A, B".
                StringBuffer stringBuffer = new StringBuffer();
                for (EntUserSubInfo subInfo : list) {
                    stringBuffer.append(subInfo.getUserName());
                    stringBuffer.append(", ");
                }

                // A blank buffer means no partner was found, and a fixed placeholder text is
                // returned instead.
                if (StringUtil.isNotEmpty(stringBuffer.toString().trim())) {
                    stringBuffer.delete(stringBuffer.lastIndexOf(","), stringBuffer.length());
                    return stringBuffer.toString();
                } else {
                    return "(대화상대 없음)";
                }

            } else {
                // No room and no partner list, so there is nothing to show. A non-cancelable
                // dialog finishes the Activity when confirmed, unless the Activity is already
                // finishing, and an empty string is returned in the meantime.
                if (mContext != null && mContext.isFinishing() == false) {
                    AlertUtil.showBasicAlert(mContext, "finish", "오류가 발생하였습니다\n관리자에게 문의하세요.", "확인", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mContext.finish();
                        }
                    }, false);
                }
                return "";
            }
        } else {

            // A stored non-blank room name wins over any member lookup.
            if (entRoomInfo.getRoomName() == null || StringUtil.isEmpty(entRoomInfo.getRoomName().trim())) {

                // Non-bot rooms list every joined member other than the own user whose company
                // code is the room's or a single space, joined with ", " as in the branch above.
                if (entRoomInfo.getMappingRoomType() != EntRoomInfo.ROOM_TYPE.BOT) {
                    QueryBuilder<EntUserSubInfo> builder = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();

                    try {
                        builder.where(DaoUserSubInfo.Properties.UserSeq.notEq(userSeq));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    builder.whereOr(DaoUserSubInfo.Properties.CompanyCode.eq(entRoomInfo.getCompanyCode()), DaoUserSubInfo.Properties.CompanyCode.eq(" "));

                    builder.join(DaoUserSubInfo.Properties.UserSeq, EntRoomUser.class, DaoRoomUser.Properties.UserSeq)
                            .where(DaoRoomUser.Properties.RoomSeq.eq(entRoomInfo.getRoomSeq()))
                            .where(DaoRoomUser.Properties.JoinYN.eq(true));
                    List<EntUserSubInfo> list = builder.list();

                    if (list == null) {
                        return "(대화상대 없음)";
                    } else {

                        StringBuffer stringBuffer = new StringBuffer();

                        for (EntUserSubInfo subInfo : list) {
                            stringBuffer.append(subInfo.getUserName());
                            stringBuffer.append(", ");
                        }

                        // 이름이 하나도 없으면 마지막 구분자를 지우지 않고 대화상대 없음으로 처리
                        if (StringUtil.isNotEmpty(stringBuffer.toString().trim())) {
                            stringBuffer.delete(stringBuffer.lastIndexOf(","), stringBuffer.length());
                            return stringBuffer.toString();
                        } else {
                            return "(대화상대 없음)";
                        }
                    }
                } else {
                    // Bot rooms show the configured company name, or a fixed text when that is
                    // empty.
                    if(StringUtil.isNotEmpty(AppConfigStorage.getInstance().getCompanyName())) {
                        return AppConfigStorage.getInstance().getCompanyName();
                    }
                    return "학원친구";
                }
            } else {
                return entRoomInfo.getRoomName();
            }
        }
    }

    /**
     * Looks for an active room of the current company whose members are the own user plus exactly
     * the users in partnerUserSeqs. Returns null for a null or empty partnerUserSeqs, when nothing
     * matches, or after a RuntimeException.
     */
    private Long queryRoomSeq(List<Integer> partnerUserSeqs) {
        try {
            if (partnerUserSeqs == null || partnerUserSeqs.isEmpty()) {
                return null;
            }

            // Built once with placeholders: parameter 0 is the company code and parameter 1 is
            // ActiveYN. Both are rebound on every call below.
            if (entRoomInfoSearchQuery == null) {
                QueryBuilder<EntRoomInfo> builder = DatabaseManager.getDao().getDaoRoomInfo().queryBuilder();
                builder.where(DaoRoomInfo.Properties.CompanyCode.eq(null));
                builder.where(DaoRoomInfo.Properties.ActiveYN.eq(null));
                entRoomInfoSearchQuery = builder.build();
            }


            entRoomInfoSearchQuery.setParameter(0, AppConfigStorage.getInstance().getCompanyCode());
            entRoomInfoSearchQuery.setParameter(1, true);

            List<EntRoomInfo> list = entRoomInfoSearchQuery.list();

            if (list != null) {

                for (EntRoomInfo roomInfo : list) {

                    // Rows that are not active are skipped here as well, on top of the bound
                    // ActiveYN true.
                    if (roomInfo.getActiveYN()) {
                        long roomSeq = roomInfo.getRoomSeq();

                        boolean allMembersMatch = true;
                        // Members come from the entity's user list. When that list is null, they
                        // are read directly from the room-user table by RoomSeq and CompanyCode in
                        // the else branch.
                        List<EntRoomUser> roomUserlist = roomInfo.getEntRoomUserList();

                        if (roomUserlist != null) {
                            // A match has exactly one member more than partnerUserSeqs, the extra one
                            // being the own user. Example: partnerUserSeqs = [7, 9] only matches rooms
                            // with three rows: the own user, 7 and 9.
                            if (roomUserlist.size() - 1 != partnerUserSeqs.size()) {
                                continue;
                            } else {
                                for (EntRoomUser roomUser : roomUserlist) {
                                    try {
                                        // && binds tighter than ||. The own user passes regardless
                                        // of JoinYN, while any other member must be in partnerUserSeqs and
                                        // have JoinYN true. One failing member rejects the room.
                                        if (roomUser.getUserSeq() == userSeq || partnerUserSeqs.contains(roomUser.getUserSeq().intValue()) && roomUser.getJoinYN()) {
                                            continue;
                                        }
                                        allMembersMatch = false;
                                        break;
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }

                                // The first room that matches wins, so the order of the query
                                // result decides between several matching rooms.
                                if (allMembersMatch) {
                                    LogUtil.e("LOG", "search ok roomseq = {}", roomSeq);
                                    return roomSeq;
                                }
                            }
                        } else {
                            // Same size rule and member test as above, applied to rows read
                            // straight from the room-user table.
                            QueryBuilder<EntRoomUser> builder = DatabaseManager.getDao().getDaoRoomUser().queryBuilder();
                            builder.where(DaoRoomUser.Properties.RoomSeq.eq(roomInfo.getRoomSeq()));
                            builder.where(DaoRoomUser.Properties.CompanyCode.eq(roomInfo.getCompanyCode()));
                            List<EntRoomUser> temp = builder.list();
                            if (temp != null) {
                                if (temp.size() - 1 == partnerUserSeqs.size()) {
                                    for (EntRoomUser roomUser : temp) {
                                        try {
                                            if (roomUser.getUserSeq() == userSeq || partnerUserSeqs.contains(roomUser.getUserSeq().intValue()) && roomUser.getJoinYN()) {
                                                continue;
                                            }
                                            allMembersMatch = false;
                                            break;
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }

                                    if (allMembersMatch) {
                                        LogUtil.e("LOG", "search ok roomseq = {}", roomSeq);
                                        return roomSeq;
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } catch (RuntimeException ex) {
            LogUtil.e("LOG", "error = {}" + ex);
        }
        return null;
    }

    /**
     * Also refreshes the room row, because it goes through getRoomInfo.
     */
    private boolean isRoomInfoCheck() {
        return getRoomInfo() != null;
    }

    /**
     * Page query: RoomSeq is parameter 0 and EventSeq <= parameter 1, active rows only, newest
     * first, with limit 50 by default. Each caller rebinds both parameters and sets its own limit,
     * so a limit stays in place until the next caller changes it.
     */
    private Query<EntEventInfo> entEventInfoQuery;
    private Query<EntEventInfo> afterEntEventInfoQuery;
    /**
     * Room lookup by RoomSeq, built lazily in initializeRoomInfo and reused on later calls.
     */
    private Query<EntRoomInfo> entRoomInfoQuery;
    /**
     * Active rooms of a company, built lazily in queryRoomSeq.
     */
    private Query<EntRoomInfo> entRoomInfoSearchQuery;
    /**
     * Unsent rows of one room, with RoomSeq as parameter 0, ordered by SEND_SEQ ascending, so
     * unsent messages come back in the order their ids were assigned.
     */
    private Query<EntUnSendInfo> entUnSendInfoQuery;

    /**
     * FIFO of queued messages. It is null until addNonTransmissionList creates it, and
     * getNonTransmissionList returns it as is, null included.
     */
    private Queue<Transmission> nonTransmissionList;

    /**
     * 이벤트 데이터 요청 리스너
     */
    private onEventQueryResultListener eventRequestResultListner;

    /**
     * 새로고침 시 기준 이벤트 이후의 이벤트 또는 최근 이벤트 50개를 요청
     */
    public void getLastEventList(onEventQueryResultListener eventRequestResultListner) {
        LogUtil.e(LOG_TAG, "이벤트 갱신, 최근 데이터 불러옴...");

        // Without a resolved room nothing happens, and the listener is never called.
        if (isRoomInfoCheck()) {
            EntEventInfo lastEvent;
            // The newest active event stored for the room, found through orderDesc with limit 1.
            QueryBuilder<EntEventInfo> builder = DatabaseManager.getDao().getDaoEventInfo().queryBuilder();
            builder.orderDesc(DaoEventInfo.Properties.EventSeq);
            builder.where(DaoEventInfo.Properties.RoomSeq.eq(getRoomInfo().getRoomSeq()));
            builder.where(DaoEventInfo.Properties.ActiveYN.eq(true));
            builder.limit(1);
            lastEvent = builder.unique();

            // checkRoomSync is true when the server and local sync times differ or either is
            // missing. Only then is the server asked; otherwise the caller gets NONE.
            if (checkRoomSync()) {

                try {
                    // Stored before any request so that resEventInfo can hand the merged list to
                    // this listener.
                    this.eventRequestResultListner = eventRequestResultListner;
                    if (!entEventInfoList.isEmpty() && entEventInfoList.size() > 0) {
                        LogUtil.e(LOG_TAG, "기존 이벤트가 존재함..");

                        if (lastEvent != null) {
                            LogUtil.e(LOG_TAG, "DB 에 저장된 가장 최근 이벤트 = {}", lastEvent.toString());
                            QueryBuilder<EntRoomUser> roomUserQuery = DatabaseManager.getDao().getDaoRoomUser().queryBuilder();
                            // The own membership row is found by its composite key: company code,
                            // room seq and user seq joined with EntityUtil.DELIMITER.
                            roomUserQuery.where(DaoRoomUser.Properties.RoomUserSeq.eq(AppConfigStorage.getInstance().getCompanyCode() + EntityUtil.DELIMITER + getRoomInfo().getRoomSeq() + EntityUtil.DELIMITER + AppConfigStorage.getInstance().getNioLogin().UserSeq));
                            EntRoomUser roomUser = roomUserQuery.unique();
                            LogUtil.e(LOG_TAG, "마지막 읽음 메시지 seq = {} 리스트 마지막 메시지 비교 = {}", roomUser.getEventSeq(), lastEvent.getEventSeq());

                            // The start point for fetching newer events. With a room EventSeq, it
                            // is the smaller of that and the own last-read seq. Otherwise it is
                            // the last-read seq capped at the newest stored event. Example: room
                            // 120 and read 100 give 100; no room seq, read 130 and newest 125 give
                            // 125.
                            int standardSeq;
                            if (getRoomInfo().getEventSeq() != null) {
                                LogUtil.e(LOG_TAG, "대화방 이벤트 seq = {}", getRoomInfo().getEventSeq());
                                standardSeq = getRoomInfo().getEventSeq() < roomUser.getEventSeq() ? getRoomInfo().getEventSeq().intValue() : roomUser.getEventSeq().intValue();
                            } else {
                                standardSeq = roomUser.getEventSeq() > lastEvent.getEventSeq() ? (int) lastEvent.getEventSeq() : roomUser.getEventSeq().intValue();
                            }

                            // reqMoreMessage takes room, seq, direction and count. Direction 1
                            // equals ENUM_MORE.DOWN.ordinal(), and count -1 asks for all events
                            // after standardSeq. The 0, 0, 50 form asks for the latest 50. A
                            // standardSeq of 0 falls back to that form.
                            if (standardSeq != 0) {
                                LogUtil.e(LOG_TAG, "seq {} 기준 이벤트 아래로 요청...  진행 방향 = down , 대화방 seq = {} count = max ", standardSeq, getRoomInfo().getRoomSeq());
                                getMessageReqUtil().reqMoreMessage(getRoomInfo().getRoomSeq(), standardSeq, 1, -1);
                            } else {
                                LogUtil.e(LOG_TAG, "기존 데이터는 존재하나 읽음 이벤트나 대화방 seq가 0 일 경우 ");
                                LogUtil.e(LOG_TAG, "최근 이벤트 50개 요청... 기준 이벤트 seq = 0 , 진행 방향 = up , 대화방 seq = {} count = 50", getRoomInfo().getRoomSeq());
                                getMessageReqUtil().reqMoreMessage(getRoomInfo().getRoomSeq(), 0, 0, 50);
                            }
                        } else {
                            LogUtil.e(LOG_TAG, "DB 에 저장된 가장 최근 이벤트 = null");
                            LogUtil.e(LOG_TAG, "최근 이벤트 50개 요청... 기준 이벤트 seq = 0 , 진행 방향 = up , 대화방 seq = {} count = 50", getRoomInfo().getRoomSeq());
                            getMessageReqUtil().reqMoreMessage(getRoomInfo().getRoomSeq(), 0, 0, 50);
                        }
                    } else {
                        LogUtil.e(LOG_TAG, "기존 이벤트 리스트 없음..");
                        LogUtil.e(LOG_TAG, "최근 이벤트 50개 요청... 기준 이벤트 seq = 0 , 진행 방향 = up , 대화방 seq = {} count = 50", getRoomInfo().getRoomSeq());
                        getMessageReqUtil().reqMoreMessage(getRoomInfo().getRoomSeq(), 0, 0, 50);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    this.eventRequestResultListner = null;
                    eventRequestResultListner.onError(onEventQueryResultListener.ERROR_TYPE.NONE, "");
                }
            } else {
                // nothing to fetch: the caller stops waiting (it blocks paging while it waits)
                eventRequestResultListner.onError(onEventQueryResultListener.ERROR_TYPE.NONE, "");
            }
        }
    }


    /**
     * 대화방 첫 접속 시 DB 의 최근 이벤트 50개를 불러오고, 필요하면 서버에 이벤트를 요청
     */
    public void getFirstEventList(onEventQueryResultListener eventRequestResultListner) {
        LogUtil.e(LOG_TAG, "처음 이벤트 불러오기...");

        EntEventInfo lastEvent = null;

        // Without a resolved room nothing happens, and the listener is never called.
        if (isRoomInfoCheck()) {

            // The current list is emptied in place. If events are stored, it is then replaced by a
            // new query result below.
            if (entEventInfoList != null) {
                entEventInfoList.clear();
            }

            if (getRoomInfo() != null) {
                // The full active list of the room, newest first. Only its first element, the
                // newest event, is used.
                QueryBuilder<EntEventInfo> builder = DatabaseManager.getDao().getDaoEventInfo().queryBuilder();
                builder.where(DaoEventInfo.Properties.RoomSeq.eq(getRoomInfo().getRoomSeq()));
                builder.where(DaoEventInfo.Properties.ActiveYN.eq(true));
                builder.orderDesc(DaoEventInfo.Properties.EventSeq);

                Query<EntEventInfo> query = builder.build();
                List<EntEventInfo> list = query.list();

                if (!list.isEmpty()) {
                    lastEvent = list.get(0);
                }
            }

            if (lastEvent != null) {
                LogUtil.e(LOG_TAG, "DB 에서 이벤트 리스트 불러옴...");
                // A window of up to 50 seqs ending at the newest. Example: newest 120 gives
                // startSeq 71 and limit 50; newest 30 gives startSeq 1 and limit 30. The limit
                // counts rows, so gaps in the stored seqs let older rows in.
                long startSeq = Math.max(lastEvent.getEventSeq() - (50 - 1), 1);   // limit
                long endSeq = lastEvent.getEventSeq();

                LogUtil.e(LOG_TAG, "마지막 이벤트 seq = {}", endSeq);

                entEventInfoQuery.setLimit((int) (endSeq - startSeq) + 1);
                entEventInfoQuery.setParameter(0, getRoomInfo().getRoomSeq());
                entEventInfoQuery.setParameter(1, endSeq);

                entEventInfoList = entEventInfoQuery.list();

                // The query returns newest first, and this sort turns the list ascending for
                // display.
                Collections.sort(entEventInfoList, new Comparator<EntEventInfo>() {
                    @Override
                    public int compare(EntEventInfo entEventInfo, EntEventInfo t1) {
                        if (entEventInfo.getEventSeq() < t1.getEventSeq()) {
                            return -1;
                        } else if (entEventInfo.getEventSeq() > t1.getEventSeq()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });

                // Unsent local messages, with seq -1, go at the tail after every stored event.
                List<EntEventInfo> unSendList = getUnsendEventInfoList();

                entEventInfoList.addAll(unSendList);

                // Both first and size equal the list size here, taken before date dividers are
                // inserted by the next call.
                onEventQueryResultListener.EntPosition position = new onEventQueryResultListener.EntPosition();
                position.first = entEventInfoList.size();
                position.size = entEventInfoList.size();

                insertEventDayofWeek2();

                // The local list is shown at once. The server requests below may later update it
                // through resEventInfo.
                if (eventRequestResultListner != null) {
                    eventRequestResultListner.onResult(entEventInfoList, position);
                }
            }

            // Nothing stored: the latest 50 are requested and the listener waits for resEventInfo.
            if (lastEvent == null) {
                this.eventRequestResultListner = eventRequestResultListner;
                LogUtil.e(LOG_TAG, "DB 에 저장된 가장 최근 이벤트 = null");
                LogUtil.e(LOG_TAG, "최근 이벤트 50개 요청... 기준 이벤트 seq = 0 , 진행 방향 = up , 대화방 seq = {} count = 50", getRoomInfo().getRoomSeq());
                getMessageReqUtil().reqMoreMessage(getRoomInfo().getRoomSeq(), 0, 0, 50);
            } else {

                // Same standardSeq choice as getLastEventList. Unlike there, when checkRoomSync is
                // false the latest 50 are still requested.
                if (checkRoomSync()) {

                    try {
                        this.eventRequestResultListner = eventRequestResultListner;
                        if (!entEventInfoList.isEmpty() && entEventInfoList.size() > 0) {
                            LogUtil.e(LOG_TAG, "기존 이벤트 리스트가 존재함..");

                            QueryBuilder<EntRoomUser> roomUserQuery = DatabaseManager.getDao().getDaoRoomUser().queryBuilder();
                            roomUserQuery.where(DaoRoomUser.Properties.RoomUserSeq.eq(AppConfigStorage.getInstance().getCompanyCode() + EntityUtil.DELIMITER + getRoomInfo().getRoomSeq() + EntityUtil.DELIMITER + AppConfigStorage.getInstance().getNioLogin().UserSeq));
                            EntRoomUser roomUser = roomUserQuery.unique();
                            LogUtil.e(LOG_TAG, "마지막 읽음 메시지 seq = {} 리스트 마지막 메시지 비교 = {}", roomUser.getEventSeq(), lastEvent.getEventSeq());

                            int standardSeq;
                            if (getRoomInfo().getEventSeq() != null) {
                                LogUtil.e(LOG_TAG, "대화방 이벤트 seq = {}", getRoomInfo().getEventSeq());
                                standardSeq = getRoomInfo().getEventSeq() < roomUser.getEventSeq() ? getRoomInfo().getEventSeq().intValue() : roomUser.getEventSeq().intValue();
                            } else {
                                standardSeq = roomUser.getEventSeq() > lastEvent.getEventSeq() ? (int) lastEvent.getEventSeq() : roomUser.getEventSeq().intValue();
                            }

                            if (standardSeq != 0) {
                                LogUtil.e(LOG_TAG, "seq {} 기준 이벤트 아래로 요청...  진행 방향 = down , 대화방 seq = {} count = max ", standardSeq, getRoomInfo().getRoomSeq());
                                getMessageReqUtil().reqMoreMessage(getRoomInfo().getRoomSeq(), standardSeq, 1, -1);
                            } else {
                                LogUtil.e(LOG_TAG, "기존 데이터는 존재하나 읽음 이벤트나 대화방 seq가 0 알 경우 ");
                                LogUtil.e(LOG_TAG, "최근 이벤트 50개 요청... 기준 이벤트 seq = 0 , 진행 방향 = up , 대화방 seq = {} count = 50", getRoomInfo().getRoomSeq());
                                getMessageReqUtil().reqMoreMessage(getRoomInfo().getRoomSeq(), 0, 0, 50);
                            }
                        } else {
                            LogUtil.e(LOG_TAG, "기존 이벤트 리스트 없음..");
                            LogUtil.e(LOG_TAG, "최근 이벤트 50개 요청... 기준 이벤트 seq = 0 , 진행 방향 = up , 대화방 seq = {} count = 50", getRoomInfo().getRoomSeq());
                            getMessageReqUtil().reqMoreMessage(getRoomInfo().getRoomSeq(), 0, 0, 50);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        this.eventRequestResultListner = eventRequestResultListner;
                        LogUtil.e(LOG_TAG, "Exception DB 에 저장된 가장 최근 이벤트 = null");
                        LogUtil.e(LOG_TAG, "최근 이벤트 50개 요청... 기준 이벤트 seq = 0 , 진행 방향 = up , 대화방 seq = {} count = 50", getRoomInfo().getRoomSeq());
                        getMessageReqUtil().reqMoreMessage(getRoomInfo().getRoomSeq(), 0, 0, 50);
                    }
                } else {
                    this.eventRequestResultListner = eventRequestResultListner;
                    LogUtil.e(LOG_TAG, "예외!! ");
                    LogUtil.e(LOG_TAG, "최근 이벤트 50개 요청... 기준 이벤트 seq = 0 , 진행 방향 = up , 대화방 seq = {} count = 50", getRoomInfo().getRoomSeq());
                    getMessageReqUtil().reqMoreMessage(getRoomInfo().getRoomSeq(), 0, 0, 50);
                }
            }
        }
    }

    /**
     * Returns false only when both sync times exist and compare equal; a missing value on either
     * side counts as out of sync. It needs a resolved room, since every branch reads
     * getRoomInfo(), and each read refreshes the row.
     */
    public boolean checkRoomSync() {
        if (getRoomInfo().getSyncTime() != null) {
            LogUtil.e(LOG_TAG, "룸 싱크타임 존재. = {}", getRoomInfo().getSyncTime());
            if (getRoomInfo().getLocalSyncTime() != null) {
                LogUtil.e(LOG_TAG, "룸 로컬 싱크타임 존재. = {}", getRoomInfo().getLocalSyncTime());
                if (getRoomInfo().getSyncTime().compareTo(getRoomInfo().getLocalSyncTime()) != 0) {
                    LogUtil.e(LOG_TAG, "싱크타임 불일치");
                    return true;
                } else {
                    LogUtil.e(LOG_TAG, "싱크타임 일치");
                    return false;
                }
            } else {
                LogUtil.e(LOG_TAG, "룸 로컬 싱크타임 미 존재");
                return true;
            }
        } else {
            LogUtil.e(LOG_TAG, "룸 싱크타임 미 존재");
            return true;
        }
    }


    /**
     * 리스트 상단 방향으로 이벤트 확장
     */
    public void getMoreEventList(ENUM_MORE more, final onEventQueryResultListener eventRequestResultListner) {
        LogUtil.e(LOG_TAG, "스크롤이 리스트 상단으로 갔을 경우 ...");
        // A pending server request blocks paging. The stored listener is cleared by resEventInfo
        // after a non-empty delivery.
        if (this.eventRequestResultListner != null) {
            return;
        }

        if (entEventInfoList != null && !entEventInfoList.isEmpty()) {
            // The oldest shown seq. A date divider at index 0 carries the seq of the event it
            // heads, so the result is the same as reading that event.
            long first = entEventInfoList.get(0).getEventSeq();
            LogUtil.e(LOG_TAG, "현재 리스트의 첫 상단 이벤트 seq = {} , event = {} ", first, entEventInfoList.get(0).toString());

            // The up to 50 seqs just below first. Example: first 71 gives startSeq 21, endSeq 70
            // and limit 50; first 1 gives endSeq 0, so the method returns without a result.
            long startSeq = Math.max(first - 50, 1);
            long endSeq = Math.max(first - 1, 0);

            if (endSeq < 1) {
                return;
            }

            // The limit is set again here because another caller may have left a different one on
            // the shared query.
            entEventInfoQuery.setLimit((int) (endSeq - startSeq) + 1);
            entEventInfoQuery.setParameter(0, getRoomInfo().getRoomSeq());
            entEventInfoQuery.setParameter(1, endSeq);

            List<EntEventInfo> list = entEventInfoQuery.list();
            // The query returns newest first; this sort orders the page ascending before it is
            // prepended.
            Collections.sort(list, new Comparator<EntEventInfo>() {
                @Override
                public int compare(EntEventInfo entEventInfo, EntEventInfo t1) {
                    if (entEventInfo.getEventSeq() < t1.getEventSeq()) {
                        return -1;
                    } else if (entEventInfo.getEventSeq() > t1.getEventSeq()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });

            // Stored rows were found: dividers are added and the page is prepended. first is the
            // number of prepended rows, and size is the list size after insertEventDayofWeek may
            // have dropped a top divider but before prepending.
            if (!list.isEmpty() && list.size() > 0) {

                LogUtil.e(LOG_TAG, "DB 에서 가져온 이벤트 리스트 개수 {} 개", list.size());
                list = insertEventDayofWeek(list);
                onEventQueryResultListener.EntPosition position = new onEventQueryResultListener.EntPosition();
                position.first = list.size();
                position.size = entEventInfoList.size();
                entEventInfoList.addAll(0, list);
                eventRequestResultListner.onResult(entEventInfoList, position);
            } else {
                LogUtil.e(LOG_TAG, "더이상 DB 에서 불러올 데이터 없음.");
                LogUtil.e(LOG_TAG, "seq {} 기준 이벤트 위로 요청... 진행 방향 = up , 대화방 seq = {} count = 50 ", first, getRoomInfo().getRoomSeq());
                this.eventRequestResultListner = eventRequestResultListner;
                getMessageReqUtil().reqMoreMessage(getRoomInfo().getRoomSeq(), (int) first, 0, 50);
            }
        } else {
            // An empty shown list ends the request with NONE.
            eventRequestResultListner.onError(onEventQueryResultListener.ERROR_TYPE.NONE, "");
        }
    }


    /**
     * Day strings that already have a divider row in the shown list. Inserting a divider adds its
     * day, and removing a divider removes it. It is set to null on reset and recreated lazily.
     */
    private Set<String> mDateKey;

    /**
     * Builds the shared queries once. The eq(null), le(null) and gt(null) conditions are
     * placeholders bound later by setParameter, with indexes counted from 0 in where order.
     */
    private void initializeEventQuery() {
        if (entEventInfoQuery == null) {
            QueryBuilder<EntEventInfo> builder = DatabaseManager.getDao().getDaoEventInfo().queryBuilder();
            builder.where(DaoEventInfo.Properties.RoomSeq.eq(null));
            builder.where(DaoEventInfo.Properties.EventSeq.le(null));
            builder.where(DaoEventInfo.Properties.ActiveYN.eq(true));
            builder.orderDesc(DaoEventInfo.Properties.EventSeq);
            builder.limit(50);
            entEventInfoQuery = builder.build();
        }

        if (afterEntEventInfoQuery == null) {
            QueryBuilder<EntEventInfo> builder = DatabaseManager.getDao().getDaoEventInfo().queryBuilder();
            builder.where(DaoEventInfo.Properties.RoomSeq.eq(null));
            builder.where(DaoEventInfo.Properties.EventSeq.gt(null));
            builder.where(DaoEventInfo.Properties.ActiveYN.eq(true));
            builder.orderAsc(DaoEventInfo.Properties.EventSeq);
            afterEntEventInfoQuery = builder.build();
        }
    }


    /**
     * Built once, like the event queries; getUnsendEventInfoList rebinds the room on each call.
     */
    private void initializeUnsendEventQuery() {
        if (entUnSendInfoQuery == null) {
            QueryBuilder<EntUnSendInfo> builder = DatabaseManager.getDao().getDaoUnSendInfo().queryBuilder();
            builder.where(DaoUnSendInfo.Properties.RoomSeq.eq(null));
            builder.orderAsc(DaoUnSendInfo.Properties.SEND_SEQ);
            entUnSendInfoQuery = builder.build();
        }
    }


    /**
     * Maps each stored unsent row of the current room to a display event with seq -1, in SEND_SEQ
     * order. The result is a new list, empty rather than null when nothing is stored.
     */
    public List<EntEventInfo> getUnsendEventInfoList() {

        List<EntEventInfo> unSendEventInfoList = new ArrayList<>();

        entUnSendInfoQuery.setParameter(0, getRoomInfo().getRoomSeq());
        List<EntUnSendInfo> unSendInfoList = entUnSendInfoQuery.list();
        if (unSendInfoList != null) {
            for (EntUnSendInfo unSendInfo : unSendInfoList) {
                unSendEventInfoList.add(eventToUnsend(unSendInfo));
            }
        }
        LogUtil.e(LOG_TAG, "미전송 메시지 가져오기... {} 개", unSendEventInfoList.size());
        return unSendEventInfoList;
    }

    /**
     * 미전송된 EventInfo 데이터를 생성해서 리턴
     */
    public EntEventInfo eventToUnsend(EntUnSendInfo unSendInfo) {
        EntEventInfo eventInfo = new EntEventInfo();
        // -1 marks an unsent message. comparator sorts it after confirmed events, and the removal
        // loops find it by MSG_ID.
        eventInfo.setEventSeq(-1);
        if (getRoomInfo().getRoomSeq() != null) {
            eventInfo.setRoomSeq(getRoomInfo().getRoomSeq());
        }
        eventInfo.setEventType(unSendInfo.getEventType());
        eventInfo.setEventMessage(unSendInfo.getEventMessage());

        if (unSendInfo.getEventType().equals(EntEventInfo.TYPE_EVENT.MASS_TEXT.getValue())) {
            // MASS_TEXT gets a preview of its first 250 characters plus "...", while the full text
            // stays in the event message.
            eventInfo.setAddMessage(unSendInfo.getEventMessage().substring(0, 250) + "...");
            eventInfo.setEventMessage(unSendInfo.getEventMessage());
        } else if (unSendInfo.getEventType().equals(EntEventInfo.TYPE_EVENT.VIDEO.getValue())) {
            // VIDEO rows store two parts joined by $$$. The part before becomes the message and
            // the part after becomes the add-message. Example: a$$$b gives message a and
            // addMessage b.
            String tempMessage = unSendInfo.getEventMessage().split("\\$\\$\\$")[0];
            eventInfo.setAddMessage(unSendInfo.getEventMessage().split("\\$\\$\\$")[1]);
            eventInfo.setEventMessage(tempMessage);
        } else {
            eventInfo.setAddMessage("");
            eventInfo.setEventMessage(unSendInfo.getEventMessage());
        }


        eventInfo.setUserSeq(unSendInfo.getUserSeq());
        // MSG_ID links the display row to its unsent record, whose key is roomSeq + DELIMITER +
        // MSG_ID, as checkEventData and unSendDeleteEvent build it. The cast keeps the low 16 bits
        // of SEND_SEQ.
        eventInfo.setMSG_ID((short) unSendInfo.getSEND_SEQ());
        eventInfo.setEventSendTime(unSendInfo.getEventDate());

        return eventInfo;
    }

    /**
     * The first call seeds from the highest SEND_SEQ stored for the room: that value + 1, or 1
     * when there is none or no room. Later calls only add 1 in memory. Example: stored max 5 gives
     * 6, then 7 and 8. The short wraps from 32767 to -32768.
     */
    public short getMessageId() {
        LogUtil.e(LOG_TAG, "메시지 ID 생성...");
        if (messageId == null) {

            if (getRoomInfo() != null) {
                QueryBuilder<EntUnSendInfo> builder = DatabaseManager.getDao().getDaoUnSendInfo().queryBuilder();
                builder.orderDesc(DaoUnSendInfo.Properties.SEND_SEQ);
                builder.where(DaoUnSendInfo.Properties.RoomSeq.eq(getRoomInfo().getRoomSeq()));
                builder.limit(1);

                EntUnSendInfo unSend = builder.unique();

                if (unSend != null) {
                    messageId = (short) unSend.getSEND_SEQ();
                    LogUtil.e(LOG_TAG, "미전송 메시지 존재 messageID = {}", messageId + 1);
                    messageId = (short) (messageId + 1);
                } else {
                    messageId = 1;
                    LogUtil.e(LOG_TAG, "미전송 메시지 없음 messageID = {}", messageId);
                }
            } else {
                messageId = 1;
                LogUtil.e(LOG_TAG, "대화방 없음 messageID = {}", messageId);
            }
        } else {
            LogUtil.e(LOG_TAG, "기존 메시지 ID + 1 : messageId = {}", messageId + 1);
            messageId = (short) (messageId + 1);
        }
        return messageId;
    }


    @Override
    public void resEventList(List<EntEventInfo> list) {
        LogUtil.e(LOG_TAG, "이벤트 리스트 받음...");

        // Locks the same list as resEventInfo, so a chunk cannot land while a merge is running.
        synchronized (entEventInfoList) {
            if (tempEntEventInfoList == null) {
                tempEntEventInfoList = new ArrayList<EntEventInfo>();
            }

            if (list != null && !list.isEmpty()) {

                List<EntEventInfo> eventList = new ArrayList<>();

                for (EntEventInfo info : list) {
                    if (info.getActiveYN()) {
                        eventList.add(info);
                    }
                }

                LogUtil.e(LOG_TAG, "중복 검사 ...");

                if (!tempEntEventInfoList.isEmpty() && eventList.size() > 0) {

                    // Iterates backwards so that removing index i does not shift entries not yet
                    // visited. The size check stops a second match on the same i after that entry
                    // was removed.
                    for (int i = tempEntEventInfoList.size() - 1; i >= 0; i--) {
                        for (int ii = 0; ii < eventList.size(); ii++) {
                            if (tempEntEventInfoList.size() > i && tempEntEventInfoList.get(i).getEventSeq() == eventList.get(ii).getEventSeq()) {
                                tempEntEventInfoList.remove(i);
                            }
                        }
                    }
                }
                tempEntEventInfoList.addAll(eventList);

                Collections.sort(tempEntEventInfoList, comparator);
            }
        }
    }

    /**
     * Sorts ascending by EventSeq, with unsent entries (seq -1) after every confirmed event.
     */
    Comparator<EntEventInfo> comparator = new Comparator<EntEventInfo>() {
        @Override
        public int compare(EntEventInfo entEventInfo, EntEventInfo t1) {
            if (entEventInfo.getEventSeq() == -1 && t1.getEventSeq() != -1) {
                return 1;
            } else if (entEventInfo.getEventSeq() != -1 && t1.getEventSeq() == -1) {
                return -1;
            } else if (entEventInfo.getEventSeq() < t1.getEventSeq()) {
                return -1;
            } else if (entEventInfo.getEventSeq() > t1.getEventSeq()) {
                return 1;
            } else {
                return 0;
            }
        }
    };

    @Override
    public void resEventInfo(EventResObj resObj) {
        // Runs under the same lock as resEventList. The tempEntEventInfoList filled there is
        // merged here and then discarded.
        synchronized (entEventInfoList) {
            LogUtil.e(LOG_TAG, "이벤트 리스트 모두 전달 받음(완료)!");
            LogUtil.e(LOG_TAG, "요청한 대화방 = {} 싱크 일시 = {} 기준이벤트 = {} 기준 방향 = {} 요청개수 = {}", resObj.roomSeq, resObj.roomSyncDate, resObj.standardSeq, resObj.standardDirect == 0 ? "이전방향" : resObj.standardDirect == 1 ? "다음방향" : "MAX", resObj.reqCount == -1 ? "최대" : resObj.reqCount);

            // A pending reset from resRoom or resSyncRoom empties the shown list and the divider
            // keys, so this reply replaces everything shown.
            if (reset) {
                LogUtil.e(LOG_TAG, "대화방 초기화.");
                entEventInfoList.clear();
                mDateKey = null;
            }

            if (entEventInfoList == null) {
                entEventInfoList = new ArrayList<EntEventInfo>();
            }
            if (tempEntEventInfoList == null) {
                tempEntEventInfoList = new ArrayList<EntEventInfo>();
            }

            if (entEventInfoList.isEmpty() && (entEventInfoList.size() == 0)) {
                LogUtil.e(LOG_TAG, "기존 이벤트 리스트가 없음 !");
            } else {
                LogUtil.e(LOG_TAG, "기존 이벤트 리스트가 있음 ~");
            }

            if (tempEntEventInfoList.isEmpty() && tempEntEventInfoList.size() == 0) {
                LogUtil.e(LOG_TAG, "가져온 이벤트 리스트가 없음 !!");
            } else {
                LogUtil.e(LOG_TAG, "가져온 이벤트 리스트가 있음 ~~");
                LogUtil.e(LOG_TAG, "가져온 이벤트 리스트 정보 {} 개 ,처음 이벤트 seq = {} 마지막 이벤트 seq = {}", tempEntEventInfoList.size(), tempEntEventInfoList.get(0).getEventSeq(), tempEntEventInfoList.get(tempEntEventInfoList.size() - 1).getEventSeq());
            }

            // The reply kind is read from direction and count: DOWN with count -1 means all newer
            // events; UP with a nonzero standardSeq means an older page; -1 with -1 means all
            // older events, as requested by search. In the DOWN branch only continuity is logged,
            // and the lists are not changed.
            if (resObj.standardDirect == ENUM_MORE.DOWN.ordinal() && resObj.reqCount == -1) {
                LogUtil.e(LOG_TAG, "아래 방향으로 가져옴 ( 최신 이벤트 모두 )");

                if (!tempEntEventInfoList.isEmpty() || tempEntEventInfoList.size() != 0) {
                    if (entEventInfoList.isEmpty() && entEventInfoList.size() == 0) {

                        LogUtil.e(LOG_TAG, "가져온 리스트만 연속적인가 확인.");
                        for (int ii = tempEntEventInfoList.size() - 1; ii >= 0; ii--) {
                            if (tempEntEventInfoList.size() > ii + 1 && tempEntEventInfoList.get(ii) != null && tempEntEventInfoList.get(ii).getEventSeq() + 1 != tempEntEventInfoList.get(ii + 1).getEventSeq() && tempEntEventInfoList.get(ii).getEventSeq() != -1) {
                                LogUtil.e(LOG_TAG, "가져온 이벤트 리스트의 seq 가 연속적이지 않음.");
                            }
                        }


                    } else {
                        LogUtil.e(LOG_TAG, "기존 이벤트 리스트의 마지막 seq = {} 가져온 이벤트 리스트의 첫번째 seq = {}", entEventInfoList.get(entEventInfoList.size() - 1).getEventSeq(), tempEntEventInfoList.get(0).getEventSeq());
                        if (entEventInfoList.get(entEventInfoList.size() - 1).getEventSeq() + 1 != tempEntEventInfoList.get(0).getEventSeq()) {
                            LogUtil.e(LOG_TAG, "기존 리스트의 마지막 seq 와 가져온 리스트의 첫번쪰 seq 가 연속적이지 않음.");
                        } else {
                            LogUtil.e(LOG_TAG, "기존 리스트의 마지막 seq 와 가져온 리스트의 첫번쪰 seq 는 연속적.");
                            LogUtil.e(LOG_TAG, "가져온 리스트만 연속적인가 확인.");
                            for (int ii = tempEntEventInfoList.size() - 1; ii >= 0; ii--) {
                                if (tempEntEventInfoList.size() > ii + 1 && tempEntEventInfoList.get(ii) != null && tempEntEventInfoList.get(ii).getEventSeq() + 1 != tempEntEventInfoList.get(ii + 1).getEventSeq() && tempEntEventInfoList.get(ii).getEventSeq() != -1) {
                                    LogUtil.e(LOG_TAG, "가져온 이벤트 리스트의 seq 가 연속적이지 않음.");
                                }
                            }
                        }
                    }
                }
            } else if (resObj.standardDirect == ENUM_MORE.UP.ordinal() && resObj.standardSeq != 0) {
                LogUtil.e(LOG_TAG, "위 방향으로 가져옴 ");

                // UP with fewer than 50 requested: the stored events right below standardSeq are
                // counted, and if there are fewer than reqCount the seq range is saved as omitted.
                // Example: standardSeq 100 and reqCount 20 check seqs up to 99 and save the range
                // 79 to 99.
                if (resObj.reqCount < 50) {
                    entEventInfoQuery.setLimit(resObj.reqCount);
                    entEventInfoQuery.setParameter(0, getRoomInfo().getRoomSeq());
                    entEventInfoQuery.setParameter(1, resObj.standardSeq - 1);

                    List<EntEventInfo> list = entEventInfoQuery.list();
                    boolean isInsert = false;
                    if (list == null || list.size() < resObj.reqCount) {
                        isInsert = true;
                    }
                    if (isInsert) {
                        EntOmitRoomEvent roomEvent = new EntOmitRoomEvent();
                        roomEvent.setCompanyCode(getRoomInfo().getCompanyCode());
                        roomEvent.setRoomSeq(getRoomInfo().getRoomSeq());
                        roomEvent.setSmallOmitEventSeq(resObj.standardSeq - 1 - resObj.reqCount);
                        roomEvent.setLargeOmitEventSeq(resObj.standardSeq - 1);
                        roomEvent.setActiveYN(true);
                        DatabaseManager.getDao().getDaoOmitRoomEvent().insertOrReplace(roomEvent);
                        LogUtil.e(LOG_TAG, "누락 부분 DB 저장. {} ~ {} ", resObj.standardSeq - 1 - resObj.reqCount, resObj.standardSeq - 1);
                    }
                } else if (tempEntEventInfoList.isEmpty() && tempEntEventInfoList.size() == 0) {
                    if (!entEventInfoList.isEmpty() || entEventInfoList.size() != 0) {
                        getRoomInfo().setFirstEventSeq(entEventInfoList.get(0).getEventSeq());
                        entRoomInfo.update();
                        getRoomInfo().refresh();
                    }
                } else {
                    // A 50-page that came back short, or a page that starts at seq 1, means the
                    // start of the room was reached, and that seq is stored as the room's first.
                    if ((resObj.reqCount == 50 && tempEntEventInfoList.size() < 50) || tempEntEventInfoList.get(0).getEventSeq() == 1) {
                        LogUtil.e(LOG_TAG, "50개 요청하고 가져온 이벤트가 50개 미만이거나 가져온 이벤트 리스트의 첫번째 seq 가 1인 경우 대화방 시작 이벤트를 저장한다.");

                        getRoomInfo().setFirstEventSeq(tempEntEventInfoList.get(0).getEventSeq());
                        entRoomInfo.update();
                        getRoomInfo().refresh();
                    }

                    // The checks from here on only log whether the seqs are contiguous; they do
                    // not alter either list.
                    if (entEventInfoList.isEmpty() && entEventInfoList.size() == 0) {
                        if ((resObj.reqCount == 50 && tempEntEventInfoList.size() < 50) || tempEntEventInfoList.get(0).getEventSeq() == 1) {

                            LogUtil.e(LOG_TAG, "가져온 이벤트가 50개 미만이거나 가져온 이벤트 리스트의 첫번째 seq 가 1인 경우 대화방 시작 이벤트를 저장한다.");

                            getRoomInfo().setFirstEventSeq(tempEntEventInfoList.get(0).getEventSeq());
                            entRoomInfo.update();
                            getRoomInfo().refresh();

                        }


                        LogUtil.e(LOG_TAG, "가져온 리스트만 연속적인가 확인.");
                        for (int ii = tempEntEventInfoList.size() - 1; ii >= 0; ii--) {
                            if (tempEntEventInfoList.size() > ii + 1 && tempEntEventInfoList.get(ii) != null && tempEntEventInfoList.get(ii).getEventSeq() + 1 != tempEntEventInfoList.get(ii + 1).getEventSeq() && tempEntEventInfoList.get(ii).getEventSeq() != -1) {
                                LogUtil.e(LOG_TAG, "가져온 이벤트 리스트의 seq 가 연속적이지 않음.");
                            }
                        }


                    } else if (entEventInfoList.get(0).getEventSeq() != tempEntEventInfoList.get(tempEntEventInfoList.size() - 1).getEventSeq() + 1) {
                        LogUtil.e(LOG_TAG, "기존 리스트의 첫번째 seq 와 가져온 리스트의 마지막 seq 가 연속적이지 않음");
                    } else {
                        LogUtil.e(LOG_TAG, "기존 리스트의 첫번째 seq 와 가져온 리스트의 마지막 seq 는 연속적이므로 .");

                        LogUtil.e(LOG_TAG, "가져온 리스트만 연속적인가 확인.");
                        for (int ii = tempEntEventInfoList.size() - 1; ii >= 0; ii--) {
                            if (tempEntEventInfoList.size() > ii + 1 && tempEntEventInfoList.get(ii) != null && tempEntEventInfoList.get(ii).getEventSeq() + 1 != tempEntEventInfoList.get(ii + 1).getEventSeq() && tempEntEventInfoList.get(ii).getEventSeq() != -1) {
                                LogUtil.e(LOG_TAG, "가져온 이벤트 리스트의 seq 가 연속적이지 않음.");
                            }
                        }
                    }
                }
            } else if (resObj.standardDirect == -1 && resObj.reqCount == -1) {
                // Same handling as the UP page, but the start of the room is assumed reached when
                // fewer than 1000 events came back instead of fewer than 50.
                LogUtil.e(LOG_TAG, "검색시 위 방향으로 모두 가져옴 ");

                if (tempEntEventInfoList.isEmpty() && tempEntEventInfoList.size() == 0) {
                    if (!entEventInfoList.isEmpty() || entEventInfoList.size() != 0) {
                        getRoomInfo().setFirstEventSeq(entEventInfoList.get(0).getEventSeq());
                        entRoomInfo.update();
                        getRoomInfo().refresh();
                    }
                } else {
                    if (tempEntEventInfoList.size() < 1000 || tempEntEventInfoList.get(0).getEventSeq() == 1) {
                        LogUtil.e(LOG_TAG, "가져온 이벤트가 1000개 미만이거나 가져온 이벤트 리스트의 첫번째 seq 가 1인 경우 대화방 시작 이벤트를 저장한다.");

                        getRoomInfo().setFirstEventSeq(tempEntEventInfoList.get(0).getEventSeq());
                        entRoomInfo.update();
                        getRoomInfo().refresh();
                    }

                    if (entEventInfoList.isEmpty() && entEventInfoList.size() == 0) {
                        if (tempEntEventInfoList.size() < 1000 || tempEntEventInfoList.get(0).getEventSeq() == 1) {

                            LogUtil.e(LOG_TAG, "가져온 이벤트가 1000개 미만이거나 가져온 이벤트 리스트의 첫번째 seq 가 1인 경우 대화방 시작 이벤트를 저장한다.");

                            getRoomInfo().setFirstEventSeq(tempEntEventInfoList.get(0).getEventSeq());
                            entRoomInfo.update();
                            getRoomInfo().refresh();
                        }


                        for (int ii = tempEntEventInfoList.size() - 1; ii >= 0; ii--) {
                            if (tempEntEventInfoList.size() > ii + 1 && tempEntEventInfoList.get(ii) != null && tempEntEventInfoList.get(ii).getEventSeq() + 1 != tempEntEventInfoList.get(ii + 1).getEventSeq() && tempEntEventInfoList.get(ii).getEventSeq() != -1) {
                                LogUtil.e(LOG_TAG, "가져온 이벤트 리스트의 seq 가 연속적이지 않음.");
                            }
                        }


                    } else if (entEventInfoList.get(0).getEventSeq() != tempEntEventInfoList.get(tempEntEventInfoList.size() - 1).getEventSeq() + 1) {
                        LogUtil.e(LOG_TAG, "기존 리스트의 첫번째 seq 와 가져온 리스트의 마지막 seq 가 연속적이지 않음.");
                    } else {
                        LogUtil.e(LOG_TAG, "기존 리스트의 첫번째 seq 와 가져온 리스트의 마지막 seq 는 연속적이므로 .");

                        LogUtil.e(LOG_TAG, "가져온 리스트만 연속적인가 확인.");
                        for (int ii = tempEntEventInfoList.size() - 1; ii >= 0; ii--) {
                            if (tempEntEventInfoList.size() > ii + 1 && tempEntEventInfoList.get(ii) != null && tempEntEventInfoList.get(ii).getEventSeq() + 1 != tempEntEventInfoList.get(ii + 1).getEventSeq() && tempEntEventInfoList.get(ii).getEventSeq() != -1) {
                                LogUtil.e(LOG_TAG, "가져온 이벤트 리스트의 seq 가 연속적이지 않음.");
                            }
                        }
                    }
                }
            }

            // The own membership row, whose last-read seq is used below. Its key is built from the
            // room's company code and the cached userSeq.
            QueryBuilder<EntRoomUser> roomUserQuery = DatabaseManager.getDao().getDaoRoomUser().queryBuilder();
            roomUserQuery.where(DaoRoomUser.Properties.RoomUserSeq.eq(getRoomInfo().getCompanyCode() + EntityUtil.DELIMITER + getRoomInfo().getRoomSeq() + EntityUtil.DELIMITER + userSeq));

            EntRoomUser roomUser = roomUserQuery.unique();


            // Fetched events that are already shown are dropped by comparing seqs, iterating
            // backwards as in resEventList.
            LogUtil.e(LOG_TAG, "중복 검사 ...");
            if (!tempEntEventInfoList.isEmpty()) {

                for (int i = tempEntEventInfoList.size() - 1; i >= 0; i--) {
                    for (int ii = 0; ii < entEventInfoList.size(); ii++) {
                        if (tempEntEventInfoList.size() > i && tempEntEventInfoList.get(i).getEventSeq() == entEventInfoList.get(ii).getEventSeq()) {
                            tempEntEventInfoList.remove(i);
                        }
                    }
                }
            }


            if (!tempEntEventInfoList.isEmpty()) {
                if (mDateKey == null) {
                    mDateKey = new HashSet<>();
                }

                LogUtil.e(LOG_TAG, "가져온 리스트가 존재하고 가져온 이벤트 리스트에 날짜 추가");

                EntEventInfo firstEvent = tempEntEventInfoList.get(0);
                // The day of the newest fetched event. If the shown list opens with a divider for
                // that day and the fetched events are older, that divider is removed so a new one
                // is placed before the earlier events.
                EntEventInfo lastEvent = tempEntEventInfoList.get(tempEntEventInfoList.size() - 1);
                String lastDataDate;
                if (lastEvent.getEventSendTime() != null) {
                    lastDataDate = DateUtil.getDayofWeek(lastEvent.getEventSendTime());
                } else if (StringUtil.isNotEmpty(lastEvent.getEventDateString())) {
                    lastDataDate = DateUtil.getDayofWeek(lastEvent.getEventDateString());
                } else {
                    lastDataDate = DateUtil.getDayofWeek(lastEvent.getEventDate());
                }

                if (mDateKey.contains(lastDataDate) && !entEventInfoList.isEmpty()) {
                    if (entEventInfoList.get(0).getEventSeq() > lastEvent.getEventSeq()) {
                        if (entEventInfoList.get(0).getTypeEvent() == EntEventInfo.TYPE_EVENT.DATA) {
                            entEventInfoList.remove(0);
                            mDateKey.remove(lastDataDate);
                        }

                    } else {
                        long firstSeq = firstEvent.getEventSeq();
                        long lastSeq = entEventInfoList.get(entEventInfoList.size() - 1).getEventSeq();
                    }
                }

                // A divider is inserted before each fetched event whose day has none yet. A
                // divider of the same day in the shown list is removed when the fetched event
                // comes earlier than it. ii++ steps over the inserted row. Example: events on days
                // D1, D1, D2 become [D1, e1, e2, D2, e3].
                for (int ii = 0; ii < tempEntEventInfoList.size(); ii++) {
                    EntEventInfo eventInfo = tempEntEventInfoList.get(ii);

                    String dateString;
                    if (eventInfo.getEventSendTime() != null) {
                        dateString = DateUtil.getDayofWeek(eventInfo.getEventSendTime());
                    } else if (StringUtil.isNotEmpty(eventInfo.getEventDateString())) {
                        dateString = DateUtil.getDayofWeek(eventInfo.getEventDateString());
                    } else {
                        dateString = DateUtil.getDayofWeek(eventInfo.getEventDate());
                    }

                    if (mDateKey.contains(dateString)) {
                        for (int iii = 0; iii < entEventInfoList.size(); iii++) {
                            EntEventInfo info = entEventInfoList.get(iii);
                            if (info.getTypeEvent() == EntEventInfo.TYPE_EVENT.DATA) {
                                if (info.getEventMessage().equals(dateString) && eventInfo.getEventSeq() < info.getEventSeq()) {
                                    entEventInfoList.remove(iii);
                                    mDateKey.remove(dateString);
                                }
                            }
                        }
                    }

                    if (!mDateKey.contains(dateString)) {
                        mDateKey.add(dateString);

                        EntEventInfo dateInfo = new EntEventInfo();

                        // The divider copies the seq of the event it heads. The stable sort with
                        // comparator then keeps it just in front of that event.
                        dateInfo.setEventRoomSeq(eventInfo.getEventRoomSeq());
                        dateInfo.setEventSeq(eventInfo.getEventSeq());
                        dateInfo.setEventDate(eventInfo.getEventDate());
                        dateInfo.setEventMessage(dateString);
                        dateInfo.setEventType(EntEventInfo.TYPE_EVENT.DATA.getValue());

                        tempEntEventInfoList.add(ii, dateInfo);
                        ii++;

                    }
                }
            }

            // Merge into the shown list. Fetched events newer than the first shown row are
            // inserted after the last row that is not an unsent message, and the whole list is
            // re-sorted, with first set to the full size. Older fetched events are prepended, and
            // first is their count.
            if (!entEventInfoList.isEmpty()) {
                int check = 0;
                LogUtil.e(LOG_TAG, "기존 이벤트 리스트 존재");
                if (!tempEntEventInfoList.isEmpty()) {
                    if (tempEntEventInfoList.get(0).getEventSeq() > entEventInfoList.get(0).getEventSeq()) {

                        for (int i = entEventInfoList.size() - 1; i >= 0; i--) {
                            if (entEventInfoList.get(i) != null) {
                                if (entEventInfoList.get(i).getEventSeq() == -1 && !entEventInfoList.get(i).getEventType().equals(EntEventInfo.TYPE_EVENT.DATA.getValue())) {
                                    continue;
                                }

                                entEventInfoList.addAll(i + 1, tempEntEventInfoList);
                                break;

                            }
                        }

                        Collections.sort(entEventInfoList, comparator);

                        entPosition.first = entEventInfoList.size();
                    } else {
                        entEventInfoList.addAll(0, tempEntEventInfoList);
                        entPosition.first = tempEntEventInfoList.size();
                    }
                } else {
                    // Nothing new to merge, so first is 0.
                    check = 0;
                    entPosition.first = check;
                }
            } else {
                // The shown list is empty. If the own last-read seq sits right before the first
                // fetched seq, up to 50 stored events ending at it are loaded and placed in front,
                // so the screen also shows what was already read. Example: read 100 and fetched
                // from 101 loads 51 to 100.
                LogUtil.e(LOG_TAG, "기존 이벤트 리스트 없음");

                int check = 0;
                if (!tempEntEventInfoList.isEmpty()) {
                    if (roomUser != null && roomUser.getEventSeq() != null) {
                        LogUtil.e(LOG_TAG, "내가 읽은 마지막 데이터 = {}", roomUser.getEventSeq());

                        if (roomUser.getEventSeq() == tempEntEventInfoList.get(0).getEventSeq() - 1) {

                            long startSeq = Math.max(roomUser.getEventSeq() - (50 - 1), 1);   // limit
                            long endSeq = roomUser.getEventSeq();

                            entEventInfoQuery.setLimit((int) (endSeq - startSeq) + 1);
                            entEventInfoQuery.setParameter(0, getRoomInfo().getRoomSeq());
                            entEventInfoQuery.setParameter(1, endSeq);
                            LogUtil.e(LOG_TAG, "DB에서 이벤트 리스트 불러온다.");
                            List<EntEventInfo> lastList = entEventInfoQuery.list();

                            Collections.sort(lastList, new Comparator<EntEventInfo>() {
                                @Override
                                public int compare(EntEventInfo entEventInfo, EntEventInfo t1) {
                                    if (entEventInfo.getEventSeq() < t1.getEventSeq()) {
                                        return -1;
                                    } else if (entEventInfo.getEventSeq() > t1.getEventSeq()) {
                                        return 1;
                                    } else {
                                        return 0;
                                    }
                                }
                            });
                            if (!lastList.isEmpty()) {
                                LogUtil.e(LOG_TAG, "DB에서 불러온 이벤트 리스트 정보 {} 개 , 처음 이벤트 seq = {} , 마지막 이벤트 seq = {}", lastList.size(), lastList.get(0).getEventSeq(), lastList.get(lastList.size() - 1).getEventSeq());

                                // check marks a database block of more than 10 rows. Only then is
                                // first set, to the block's row count including dividers, which
                                // points at the first fetched row.
                                if (lastList.size() > 10) check = 1;

                                LogUtil.e(LOG_TAG, "DB에서 불러온 이벤트 리스트에 날짜 추가 ");
                                EntEventInfo tempInfo = tempEntEventInfoList.get(tempEntEventInfoList.size() - 1);


                                String lastString;
                                if (tempInfo.getEventSendTime() != null) {
                                    lastString = DateUtil.getDayofWeek(tempInfo.getEventSendTime());
                                } else if (StringUtil.isNotEmpty(tempInfo.getEventDateString())) {
                                    lastString = DateUtil.getDayofWeek(tempInfo.getEventDateString());
                                } else {
                                    lastString = DateUtil.getDayofWeek(tempInfo.getEventDate());
                                }

                                // If the newest fetched day already has a key and the fetched list
                                // starts with a divider, that divider is dropped.
                                if (mDateKey.contains(lastString) && !tempEntEventInfoList.isEmpty()) {
                                    if (tempEntEventInfoList.get(0).getTypeEvent() == EntEventInfo.TYPE_EVENT.DATA) {
                                        tempEntEventInfoList.remove(0);
                                        mDateKey.remove(lastString);
                                    }

                                }


                                for (int i = 0; i < lastList.size(); i++) {
                                    EntEventInfo eventInfo = lastList.get(i);


                                    String dayofWeek;
                                    if (eventInfo.getEventSendTime() != null) {
                                        dayofWeek = DateUtil.getDayofWeek(eventInfo.getEventSendTime());
                                    } else if (StringUtil.isNotEmpty(eventInfo.getEventDateString())) {
                                        dayofWeek = DateUtil.getDayofWeek(eventInfo.getEventDateString());
                                    } else {
                                        dayofWeek = DateUtil.getDayofWeek(eventInfo.getEventDate());
                                    }

                                    // A database event on a day that already has a key, while the
                                    // fetched list opens with a divider, drops that divider, so
                                    // the day's divider moves up to the older database event.
                                    if (mDateKey.contains(dayofWeek) && tempEntEventInfoList.get(0).getTypeEvent() == EntEventInfo.TYPE_EVENT.DATA) {
                                        tempEntEventInfoList.remove(0);
                                        mDateKey.remove(dayofWeek);
                                    }


                                    if (!mDateKey.contains(dayofWeek)) {
                                        mDateKey.add(dayofWeek);

                                        EntEventInfo newDatainfo = new EntEventInfo();

                                        newDatainfo.setEventRoomSeq(eventInfo.getEventRoomSeq());
                                        newDatainfo.setEventSeq(eventInfo.getEventSeq());
                                        newDatainfo.setEventDate(eventInfo.getEventDate());
                                        newDatainfo.setEventMessage(dayofWeek);
                                        newDatainfo.setEventType(EntEventInfo.TYPE_EVENT.DATA.getValue());

                                        lastList.add(i, newDatainfo);
                                        i++;

                                    }
                                }

                                LogUtil.e(LOG_TAG, "DB에서 불러온 이벤트 리스트와 가져온 이벤트 리스트를 합쳐준다.");
                                tempEntEventInfoList.addAll(0, lastList);

                                if (check != 0) {
                                    entPosition.first = lastList.size();
                                }
                            }
                        } else {
                            // The read seq is not adjacent to the fetched events, so no database
                            // block is loaded and first is the number of fetched rows.
                            entPosition.first = tempEntEventInfoList.size();
                        }
                    }
                } else {
                    LogUtil.e(LOG_TAG, "기존 이벤트 리스트 , 가져온 이벤트 리스트가 없을 경우!!!");
                }

                // The fetched rows, with any database block in front, become the shown list.
                entEventInfoList.addAll(tempEntEventInfoList);
            }

            // The room's EventSeq only moves forward, to the seq of the last shown row, and the
            // row is then written back.
            if (getRoomInfo() != null) {
                if (getRoomInfo().getEventSeq() != null) {
                    if (entEventInfoList.size() > 0) {
                        if (entEventInfoList.get(entEventInfoList.size() - 1).getEventSeq() > getRoomInfo().getEventSeq()) {
                            getRoomInfo().setEventSeq(entEventInfoList.get(entEventInfoList.size() - 1).getEventSeq());
                        }
                    }
                } else {
                    if (entEventInfoList.size() > 0) {
                        getRoomInfo().setEventSeq(entEventInfoList.get(entEventInfoList.size() - 1).getEventSeq());
                    }
                }

                entRoomInfo.update();
            }

            // The chunk buffer is discarded; resEventList creates a new one for the next reply.
            tempEntEventInfoList.clear();
            tempEntEventInfoList = null;


            // After a reset, the unsent messages are appended again at the tail.
            if (reset) {
                LogUtil.e(LOG_TAG, "미전송 메시지 가져온다.");
                List<EntEventInfo> unSendList = getUnsendEventInfoList();
                if (unSendList != null && unSendList.size() > 0) {
                    entEventInfoList.addAll(unSendList);
                }
                reset = false;
            }

            // A waiting listener gets the merged list. It stays stored while the list is still
            // empty, so paging and search remain blocked.
            if (eventRequestResultListner != null) {
                LogUtil.e(LOG_TAG, "리스너에 전달.");
                eventRequestResultListner.onResult(entEventInfoList, entPosition);
                if (!entEventInfoList.isEmpty()) {
                    eventRequestResultListner = null;
                }
            } else {
                // No listener is waiting. The newest event is marked read when it is beyond the
                // own last-read seq, belongs to this room and the app is in the foreground; bot
                // rooms pass false as the last flag. The screen is then told through
                // resEventInfos.
                LogUtil.e(LOG_TAG, "리스너 없음 .");
                if (entEventInfoList.size() > 0) {
                    LogUtil.e(LOG_TAG, "이벤트 리스트 개수 = {}", entEventInfoList.size());
                    if (roomUser != null && roomUser.getEventSeq() != null && entEventInfoList.get(entEventInfoList.size() - 1).getEventSeq() > 0) {
                        if (roomUser.getEventSeq() < entEventInfoList.get(entEventInfoList.size() - 1).getEventSeq()) {
                            LogUtil.e(LOG_TAG, "내가 읽은 마지막 이벤트 seq = {} 이벤트 리스트의 마지막 이벤트 seq = {}", roomUser.getEventSeq(), entEventInfoList.get(entEventInfoList.size() - 1).getEventSeq());

                            if (getRoomInfo().getRoomSeq() == entEventInfoList.get(entEventInfoList.size() - 1).getRoomSeq()) {
                                if (!NimApplication.isBackground) {
                                    getMessageReqUtil().reqReadMessage(getRoomInfo().getRoomSeq(),
                                            (int) (entEventInfoList.get(entEventInfoList.size() - 1).getEventSeq()),
                                            getRoomInfo().getMappingRoomType() != EntRoomInfo.ROOM_TYPE.BOT);

                                }
                            }
                        }
                    }
                }
                result.resEventInfos();
            }
        }
    }

    @Override
    public void resHideList(List<Long> hideList) {
    }

    @Override
    public void resEvent(EntEventInfo entEventInfo) {
        if (entRoomInfo == null) {
            return;
        }
        if (entRoomInfo.getRoomSeq() != entEventInfo.getRoomSeq()) {
            return;
        }

        LogUtil.e(LOG_TAG, "이벤트 RESPONSE!");

        if (entRoomInfo.getEventSeq() != null) {
            if (entEventInfo.getEventSeq() > getRoomInfo().getEventSeq()) {
                entRoomInfo.setEventSeq(entEventInfo.getEventSeq());
            }
        } else {
            entRoomInfo.setEventSeq(entEventInfo.getEventSeq());
        }

        entRoomInfo.update();

        checkEventDayofWeek(entEventInfo);
        checkEventData(entEventInfo);
        result.resEventInfo(entEventInfo);
    }


    /**
     * Creates the list on first use and returns the live list, not a copy.
     */
    public List<EntEventInfo> getEntEventInfoList() {
        if (entEventInfoList == null) {
            entEventInfoList = new ArrayList<>();
        }
        return entEventInfoList;
    }


    /**
     * 오픈 초기 시점에 이벤트 리스트에 대한 셋팅
     */
    public void insertEventDayofWeek2() {

        // Walks the shown list once and inserts a divider before the first event of each day that
        // has no key yet. When a chunk buffer exists, the divider is also appended to it. Existing
        // divider rows are skipped, and their days are not added as keys.
        if (mDateKey == null) {
            mDateKey = new HashSet<>();
        }

        LogUtil.e(LOG_TAG, "이벤트 리스트 사이에 날짜 추가...");
        for (int i = 0; i < entEventInfoList.size(); i++) {
            EntEventInfo info = entEventInfoList.get(i);
            if (info.getTypeEvent() != EntEventInfo.TYPE_EVENT.DATA) {
                String dayofWeek;
                if (info.getEventSendTime() != null) {
                    dayofWeek = DateUtil.getDayofWeek(info.getEventSendTime());
                } else if (StringUtil.isNotEmpty(info.getEventDateString())) {
                    dayofWeek = DateUtil.getDayofWeek(info.getEventDateString());
                } else {
                    dayofWeek = DateUtil.getDayofWeek(info.getEventDate());
                }

                if (!mDateKey.contains(dayofWeek)) {
                    mDateKey.add(dayofWeek);

                    EntEventInfo dateInfo = new EntEventInfo();
                    dateInfo.setEventRoomSeq(info.getEventRoomSeq());
                    dateInfo.setEventSeq(info.getEventSeq());
                    dateInfo.setEventDate(info.getEventDate());
                    dateInfo.setEventMessage(dayofWeek);
                    dateInfo.setEventType(EntEventInfo.TYPE_EVENT.DATA.getValue());

                    entEventInfoList.add(i, dateInfo);
                    if (tempEntEventInfoList != null) {
                        tempEntEventInfoList.add(dateInfo);
                    }
                    i++;
                }
            }
        }
    }

    /**
     * Prepares an older page for prepending. It sorts the page with EventComparator. If the page's
     * newest day already has a divider at the top of the shown list, that divider is removed and
     * its key dropped, so the day's divider moves up to the page. Dividers are then added for new
     * days. The page must be non-empty, and the same list is returned, modified.
     */
    public List<EntEventInfo> insertEventDayofWeek(List<EntEventInfo> list) {

        LogUtil.e(LOG_TAG, "가져온 이벤트 리스트 사이에 날짜 추가...");

        if (mDateKey == null) {
            mDateKey = new HashSet<>();
        }


        Collections.sort(list, new EventComparator());


        if (list.get(list.size() - 1) != null) {
            String dayofWeek;
            if (list.get(list.size() - 1).getEventSendTime() != null) {
                dayofWeek = DateUtil.getDayofWeek(list.get(list.size() - 1).getEventSendTime());
            } else if (StringUtil.isNotEmpty(list.get(list.size() - 1).getEventDateString())) {
                dayofWeek = DateUtil.getDayofWeek(list.get(list.size() - 1).getEventDateString());
            } else {
                dayofWeek = DateUtil.getDayofWeek(list.get(list.size() - 1).getEventDate());
            }

            if (mDateKey.contains(dayofWeek)) {
                if (entEventInfoList != null) {
                    if (!entEventInfoList.isEmpty()) {
                        if (entEventInfoList.get(0).getTypeEvent() == EntEventInfo.TYPE_EVENT.DATA) {
                            entEventInfoList.remove(0);
                            mDateKey.remove(dayofWeek);
                        }
                    }
                }
            }
        }

        for (int i = 0; i < list.size(); i++) {
            EntEventInfo info = list.get(i);
            if (info.getTypeEvent() != EntEventInfo.TYPE_EVENT.DATA) {
                String dayofWeek;

                if (info.getEventSendTime() != null) {
                    dayofWeek = DateUtil.getDayofWeek(info.getEventSendTime());
                } else if (StringUtil.isNotEmpty(info.getEventDateString())) {
                    dayofWeek = DateUtil.getDayofWeek(info.getEventDateString());
                } else {
                    dayofWeek = DateUtil.getDayofWeek(info.getEventDate());
                }

                if (!mDateKey.contains(dayofWeek)) {
                    mDateKey.add(dayofWeek);

                    EntEventInfo dateInfo = new EntEventInfo();

                    dateInfo.setEventRoomSeq(info.getEventRoomSeq());
                    dateInfo.setEventSeq(info.getEventSeq());
                    dateInfo.setEventDate(info.getEventDate());
                    dateInfo.setEventMessage(dayofWeek);
                    dateInfo.setEventType(EntEventInfo.TYPE_EVENT.DATA.getValue());
                    list.add(i, dateInfo);
                    i++;
                }
            }
        }
        return list;
    }

    public void checkEventData(EntEventInfo info) {

        // Duplicates are detected with EntEventInfo.equals, which is what contains uses.
        if (entEventInfoList.contains(info)) {
            LogUtil.e(LOG_TAG, "데이터 중복 !! ");
            return;
        }

        String dayofWeek;

        // Empty list: a divider for the event's day, taken from its date string, goes first. No
        // key is added to mDateKey here.
        if (entEventInfoList.isEmpty()) {
            dayofWeek = DateUtil.getDayofWeek(info.getEventDateString());
            EntEventInfo dataInfo = new EntEventInfo();

            dataInfo.setEventRoomSeq(info.getEventRoomSeq());
            dataInfo.setEventSeq(info.getEventSeq());
            dataInfo.setEventDate(info.getEventDate());
            dataInfo.setEventMessage(dayofWeek);
            dataInfo.setEventType(EntEventInfo.TYPE_EVENT.DATA.getValue());

            entEventInfoList.add(dataInfo);

        }

        // JOIN and OUT events are inserted after the last row that is not an unsent message, so
        // trailing unsent rows stay at the tail. MSG_ID is set to 0 before insertion.
        if (info.getTypeEvent() == EntEventInfo.TYPE_EVENT.JOIN || info.getTypeEvent() == EntEventInfo.TYPE_EVENT.OUT) {
            for (int i = entEventInfoList.size() - 1; i >= 0; i--) {

                if (entEventInfoList.get(i) != null) {

                    if (entEventInfoList.get(i).getEventSeq() == -1 && !entEventInfoList.get(i).getEventType().equals(EntEventInfo.TYPE_EVENT.DATA.getValue())) {
                        continue;
                    }

                    info.setMSG_ID( (short) 0 );
                    entEventInfoList.add(i + 1, info );
                    break;
                } else {
                    break;
                }
            }
        } else {
            // The own message echoed back. Trailing unsent rows are scanned from the end, and the
            // one with the same MSG_ID is removed from the list, the screen and the unsent table,
            // by key roomSeq + DELIMITER + MSG_ID. The scan stops at the first confirmed row.
            if (info.getUserSeq() == userSeq) {
                for (int i = entEventInfoList.size() - 1; i >= 0; i--) {
                    if (entEventInfoList.get(i) != null) {
                        if (entEventInfoList.get(i).getEventSeq() == -1) {

                            if (entEventInfoList.get(i).getMSG_ID() == info.getMSG_ID()) {
                                entEventInfoList.remove(i);
                                result.unsendDeleteEvent(info.getMSG_ID());

                                EntUnSendInfo unSendInfo = DatabaseManager.getDao().getDaoUnSendInfo().load(info.getRoomSeq() + EntityUtil.DELIMITER + (int) info.getMSG_ID());
                                if (unSendInfo != null) {
                                    LogUtil.e(LOG_TAG, "메시지 그릴때 미전송된건지 확인후 미전송된메시지 확인후 삭제!!  = {}", unSendInfo.toString());
                                    unSendInfo.delete();
                                }
                                break;
                            }
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }

            // The event is then inserted after the last row that is not an unsent message.
            // Example: [e10, u, u] plus e11 gives [e10, e11, u, u], where u has seq -1.
            for (int i = entEventInfoList.size() - 1; i >= 0; i--) {
                if (entEventInfoList.get(i) != null) {

                    if (entEventInfoList.get(i).getEventSeq() == -1 && !entEventInfoList.get(i).getEventType().equals(EntEventInfo.TYPE_EVENT.DATA.getValue())) {
                        continue;
                    }
                    info.setMSG_ID((short) 0);
                    entEventInfoList.add(i + 1, info);
                    break;
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Appends a divider at the tail when the event's day has no key yet. The day comes from the
     * send time, or else from the date string.
     */
    public void checkEventDayofWeek(EntEventInfo info) {
        LogUtil.e(LOG_TAG, "날짜 추가...");
        String dayofWeek;

        if (info.getEventSendTime() != null) {
            dayofWeek = DateUtil.getDayofWeek(info.getEventSendTime());
        } else {
            dayofWeek = DateUtil.getDayofWeek(info.getEventDateString());
        }

        if (mDateKey == null) {
            mDateKey = new HashSet<>();
        }


        if (!mDateKey.contains(dayofWeek)) {

            mDateKey.add(dayofWeek);
            EntEventInfo dateInfo = new EntEventInfo();

            dateInfo.setEventRoomSeq(info.getEventRoomSeq());
            dateInfo.setEventSeq(info.getEventSeq());
            dateInfo.setEventDate(info.getEventDate());
            dateInfo.setEventMessage(dayofWeek);
            dateInfo.setEventType(EntEventInfo.TYPE_EVENT.DATA.getValue());

            if (entEventInfoList != null) {
                entEventInfoList.add(dateInfo);
            }

        }
    }


    @Override
    public void resExit() {
        QueryBuilder<EntUnSendInfo> builder = DatabaseManager.getDao().getDaoUnSendInfo().queryBuilder();
        builder.where(DaoUnSendInfo.Properties.RoomSeq.eq(getRoomInfo().getRoomSeq()));
        List<EntUnSendInfo> list = builder.list();
        if(list != null) {
            for( EntUnSendInfo unSendInfo : list ) {
                unSendInfo.delete();
            }
        }

        result.resExitChat();

    }

    @Override
    public void resExitUser(EntRoomUser entRoomUser) {
        result.resExitUser(entRoomUser);
    }

    @Override
    public void resInvite() {
        result.resInvite();
    }


    @Override
    public void deleteEvent(EntEventInfo info) {
        result.resDeleteEvent(info);
    }

    @Override
    public void notiEvent(EntEventInfo info) {
        LogUtil.e(LOG_TAG, "이벤트 NOTI!");
        if (isRoomInfoCheck()) {
            if (info.getRoomSeq() == getRoomInfo().getRoomSeq() && !NimApplication.isBackground) {

                if (getRoomInfo().getEventSeq() != null) {
                    if (info.getEventSeq() > getRoomInfo().getEventSeq()) {
                        getRoomInfo().setEventSeq(info.getEventSeq());
                    }
                } else {
                    getRoomInfo().setEventSeq(info.getEventSeq());
                }

                entRoomInfo.update();

                checkEventDayofWeek(info);
                checkEventData(info);
                result.resNotiEventInfo(info);
                if (!NimApplication.isBackground) {
                    getMessageReqUtil().reqReadMessage(getRoomInfo().getRoomSeq(), (int) info.getEventSeq(), getRoomInfo().getMappingRoomType() != EntRoomInfo.ROOM_TYPE.BOT);
                }
            } else {
                // An event for another room, or any event while the app is in the background, is
                // rebroadcast as a local push message. It is sent to each receiver of this package
                // that matches the intent, one explicit intent per receiver, and then reported to
                // the screen.
                FcmPushMessage pushMessage = new FcmPushMessage(info);
                pushMessage.setSkip(false);
                Intent intent = new Intent(FcmPushMessage.getLocalMessageKey());
                intent.putExtra(FcmPushMessage.class.getSimpleName(), pushMessage);
                intent.setPackage(getContext().getPackageName());

                List<ResolveInfo> mResolveInfo = getContext().getPackageManager().queryBroadcastReceivers(intent, 0);

                for (ResolveInfo info1 : mResolveInfo) {

                    Intent mIntent = new Intent(intent);
                    ComponentName componentName = new ComponentName(info1.activityInfo.applicationInfo.packageName, info1.activityInfo.name);
                    mIntent.setComponent(componentName);


                    getContext().sendBroadcast(mIntent);
                }

                result.resOtherRoomEvent(info);

            }

        }
    }


    @Override
    public void deleteLockEvent(NioError error) {

        for (int i = entEventInfoList.size() - 1; i >= 0; i--) {
            if (entEventInfoList.get(i) != null) {
                if (entEventInfoList.get(i).getEventSeq() == -1) {
                    if (entEventInfoList.get(i).getMSG_ID() == error.getM_wMsgID()) {
                        EntUnSendInfo unSendInfo = DatabaseManager.getDao().getDaoUnSendInfo().load(entEventInfoList.get(i).getRoomSeq() + EntityUtil.DELIMITER + (int) error.getM_wMsgID());
                        if (unSendInfo != null) {
                            unSendInfo.delete();
                        }
                        entEventInfoList.remove(i);
                    }
                }
            }
        }

        result.resDeleteLockEvent(error);
    }

    @Override
    public void resCheckBusyYN(boolean busyYN) {
        result.resCheckBusyYN(busyYN);
    }

    /**
     * Same removal as deleteLockEvent, for an id chosen by the caller, followed by a notice to the
     * screen.
     */
    public void unSendDeleteEvent(short messageId) {
        for (int i = entEventInfoList.size() - 1; i >= 0; i--) {
            if (entEventInfoList.get(i) != null) {
                if (entEventInfoList.get(i).getEventSeq() == -1) {
                    if (entEventInfoList.get(i).getMSG_ID() == messageId) {
                        EntUnSendInfo unSendInfo = DatabaseManager.getDao().getDaoUnSendInfo().load(entEventInfoList.get(i).getRoomSeq() + EntityUtil.DELIMITER + (int) messageId);
                        if (unSendInfo != null) {
                            LogUtil.e(LOG_TAG, "전송 실패한 이벤트 삭제 !!  = {}", unSendInfo.toString());
                            unSendInfo.delete();
                        }

                        entEventInfoList.remove(i);
                    }
                }
            }
        }
        result.unsendDeleteEvent(messageId);
    }


    @Override
    public void readNotiEvent(EntRoomUser roomUser) {
        result.resNotiReadEvent();
    }

    @Override
    public void readResEvent(EntRoomUser roomUser) {
        result.resReadEvent();
    }

    @Override
    public void resRoomInfo(EntRoomInfo info) {
        LogUtil.e(LOG_TAG, "대화방 정보 받음...");
        if (entRoomInfo == null) {
            entRoomInfo = info;
            result.resRoomOpen(info.getRoomSeq());
        }
    }

    @Override
    public void resRoom() {
        LogUtil.e(LOG_TAG, "해당 대화방 정보 받음 완료! resRoom ");
        reset = true;
        LogUtil.e(LOG_TAG, "최근 이벤트 50개 요청... 기준 이벤트 seq = 0 , 진행 방향 = up , 대화방 seq = {} count = 50", getRoomInfo().getRoomSeq());
        getMessageReqUtil().reqMoreMessage(getRoomInfo().getRoomSeq(), 0, 0, 50);
        result.resRoom(getRoomInfo().getRoomSeq());
    }

    @Override
    public void resSyncRoom() {
        LogUtil.e(LOG_TAG, "대화방 리스트 싱크 완료! resSyncRoom ");
        reset = true;
        LogUtil.e(LOG_TAG, "최근 이벤트 50개 요청... 기준 이벤트 seq = 0 , 진행 방향 = up , 대화방 seq = {} count = 50", getRoomInfo().getRoomSeq());
        getMessageReqUtil().reqMoreMessage(getRoomInfo().getRoomSeq(), 0, 0, 50);
        result.resRoom(getRoomInfo().getRoomSeq());
    }

    /**
     * Makes resRoomOpen ask for room info at most once per controller.
     */
    private boolean isRoomOpen = false;

    @Override
    public void resRoomOpen(String roomSeq) {
        if(!isRoomOpen) {
            // A non-numeric roomSeq makes Long.parseLong throw before the flag is set.
            getMessageReqUtil().reqGetRoomInfo(Long.parseLong(roomSeq));
        }
        isRoomOpen = true;
    }


    public void searchChatList(final onEventQueryResultListener eventRequestResultListner) {
        LogUtil.e(LOG_TAG, "대화 내역 검색 !!");
        // Returns at once while another server request is pending.
        if (this.eventRequestResultListner != null) {
            return;
        }

        if (isRoomInfoCheck()) {

            // With an empty shown list nothing happens, and the listener is not called.
            if (entEventInfoList != null && !entEventInfoList.isEmpty()) {
                LogUtil.e(LOG_TAG, "기존 대화 리스트가 존재.");

                long firstSeq = entEventInfoList.get(0).getEventSeq();

                // The seq just below the first shown row, never less than 1. Example: first 80
                // gives 79; first 1 gives 1, so the shown list is searched as it is.
                long startSeq = Math.max(firstSeq - 1, 1);

                if (startSeq == 1) {
                    LogUtil.e(LOG_TAG, "모든 이벤트 존재함 그 안에서 검색");
                    LogUtil.e(LOG_TAG, "총 이벤트 리스트 개수 {} 개 first = {}, last = {} ", entEventInfoList.size(), entEventInfoList.get(0).getEventSeq(), entEventInfoList.get(entEventInfoList.size() - 1).getEventSeq());
                    onEventQueryResultListener.EntPosition position = new onEventQueryResultListener.EntPosition();
                    position.first = entEventInfoList.size();
                    position.size = entEventInfoList.size();
                    eventRequestResultListner.onResult(entEventInfoList, position);
                    return;
                }

                LogUtil.e(LOG_TAG, "DB에서 {} seq 위의 모든 이벤트 가져온다.", firstSeq);


                // The limit equals startSeq rows, enough for every seq from startSeq down to 1.
                entEventInfoQuery.setLimit((int) (startSeq - 1) + 1);
                entEventInfoQuery.setParameter(0, getRoomInfo().getRoomSeq());
                entEventInfoQuery.setParameter(1, startSeq);

                List<EntEventInfo> list = entEventInfoQuery.list();
                Collections.sort(list, new Comparator<EntEventInfo>() {
                    @Override
                    public int compare(EntEventInfo entEventInfo, EntEventInfo t1) {
                        if (entEventInfo.getEventSeq() < t1.getEventSeq()) {
                            return -1;
                        } else if (entEventInfo.getEventSeq() > t1.getEventSeq()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });

                // The database counts as complete below first only when it returns exactly
                // firstSeq - 1 rows. Example: first 80 needs 79 rows. Those rows are then
                // prepended with dividers.
                if (!list.isEmpty() && list.size() == (firstSeq - 1)) {

                    LogUtil.e(LOG_TAG, "DB 에서 가져온 이벤트 리스트 개수 {} 개", list.size());
                    list = insertEventDayofWeek(list);
                    entEventInfoList.addAll(0, list);

                    LogUtil.e(LOG_TAG, "총 이벤트 리스트 개수 {} 개 first = {}, last = {} ", entEventInfoList.size(), entEventInfoList.get(0).getEventSeq(), entEventInfoList.get(entEventInfoList.size() - 1).getEventSeq());
                    // If the list now starts at seq 1, the whole history is local and is handed
                    // over for search. Otherwise all older events are requested with direction -1
                    // and count -1, the reply kind resEventInfo handles as search.
                    if (entEventInfoList.get(0).getEventSeq() == 1) {
                        LogUtil.e(LOG_TAG, "first Event 가 1 seq 이므로 모든 Event 리스트 존재한다고 판단. 그 안에서 검색");
                        onEventQueryResultListener.EntPosition position = new onEventQueryResultListener.EntPosition();
                        position.first = entEventInfoList.size();
                        position.size = entEventInfoList.size();
                        eventRequestResultListner.onResult(entEventInfoList, position);
                    } else {
                        LogUtil.e(LOG_TAG, "first event 가 1 seq 가 아님");
                        LogUtil.e(LOG_TAG, "seq {} 기준 이벤트 위로 요청...  진행 방향 = up , 대화방 seq = {} count = max ", entEventInfoList.get(0).getEventSeq(), getRoomInfo().getRoomSeq());
                        getMessageReqUtil().reqMoreMessage(getRoomInfo().getRoomSeq(), (int) entEventInfoList.get(0).getEventSeq(), -1, -1);
                    }
                } else {
                    LogUtil.e(LOG_TAG, "더이상 DB 에서 불러올 데이터 없음.  ");
                    LogUtil.e(LOG_TAG, "seq {} 기준 이벤트 위로 요청...  진행 방향 = up , 대화방 seq = {} count = max ", firstSeq, getRoomInfo().getRoomSeq());
                    // The database is incomplete, so the listener is kept and every event older
                    // than first is requested from the server.
                    this.eventRequestResultListner = eventRequestResultListner;
                    getMessageReqUtil().reqMoreMessage(getRoomInfo().getRoomSeq(), (int) firstSeq, -1, -1);
                }
            }
        } else {
            eventRequestResultListner.onError(onEventQueryResultListener.ERROR_TYPE.ERROR, "대화내용이 없습니다.");
        }
    }

    /**
     * The queue is created lazily as a LinkedBlockingQueue with the default capacity of
     * Integer.MAX_VALUE, so offer does not fail for lack of space in practice.
     */
    public void addNonTransmissionList(Transmission t) {
        if (nonTransmissionList == null) {
            nonTransmissionList = new LinkedBlockingQueue<Transmission>();
        }
        nonTransmissionList.offer(t);
    }

    public Queue<Transmission> getNonTransmissionList() {
        return nonTransmissionList;
    }

    /**
     * A plain record of one queued outgoing message. As a non-static inner class, each instance
     * holds a reference to its controller.
     */
    public class Transmission {
        public String addMessage;
        public String message;
        public String type;
        public short messageId;

        @Override
        public String toString() {
            return "Transmission{" +
                    "addMessage='" + addMessage + '\'' +
                    ", message='" + message + '\'' +
                    ", type='" + type + '\'' +
                    ", messageId=" + messageId +
                    '}';
        }
    }

    public static interface MessageNetworkPacketListener {
        public void resData(ResponseResult responseResult);

        public void error(NioError nioError);
    }


    /**
     * Ordinals matter: UP is 0 and DOWN is 1, which match the direction values passed to
     * reqMoreMessage and compared in resEventInfo.
     */
    public static enum ENUM_MORE {
        UP, DOWN, ALL
    }


    /**
     * Result contract of the load methods. onResult receives the live shown list plus an
     * EntPosition. onError receives NONE when there is nothing to show or a wait ends, or ERROR
     * with a message.
     */
    public static interface onEventQueryResultListener {

        static enum ERROR_TYPE {NONE, ERROR}

        /**
         * Full loads set both fields to the list size. getMoreEventList sets first to the number
         * of prepended rows and size to the earlier list size. resEventInfo sets only first.
         */
        static class EntPosition {
            int first = 0;
            int size = 0;
        }

        public void onResult(List<EntEventInfo> entEventInfoList, EntPosition entPosition);

        public void onError(ERROR_TYPE error, String msg);
    }

}
