/*
 * EditText that searches lists of contacts and chat rooms as the user types and passes the matches
 * to an OnSearchListener. It registers itself as its own TextWatcher, so every edit ends in
 * afterTextChanged, which either runs getDataList and hands over the results or reports that the
 * editor is empty. Callers supply the lists through the setters and choose a mode with
 * setSEARCH_MODE; getDataList reads those fields again on every keystroke. Names are matched with
 * KoreanTextMatcher, and ROOM mode may also load users from the database through greenDAO on the
 * calling thread.
 */
package kr.co.telvonix.nim.view.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import de.greenrobot.dao.query.Join;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import kr.co.telvonix.bizlogic.query.entity.BuddyGroupEntity;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.korean.KoreanTextMatcher;
import kr.co.telvonix.database.DataAccessObject.DaoRoomUser;
import kr.co.telvonix.database.DataAccessObject.DaoUserSubInfo;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntRoomInfo;
import kr.co.telvonix.database.entity.EntRoomUser;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.database.entity.EntityBase;
import kr.co.telvonix.database.entity.EntityUtil;
import kr.co.telvonix.database.util.InitialUtil;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.StringUtil;

public class SearchEditText extends EditText implements TextWatcher {
    public final String LOG_TAG = SearchEditText.class.getSimpleName();

    public interface OnSearchListener {
        public void resultList(List<SearchResult> results);

        public void EmptyEditor();

    }


    /**
     * 전체검색 ALL
     * 그룹유저 검색 GROUP_USER
     * 1:1이랑 그룹챗 ROOM
     */
    public enum MODE {
        ALL, GROUP_USER, USER, ROOM
    }

    /**
     * Used until setSEARCH_MODE is called, so a new view searches groupModelList.
     */
    private MODE SEARCH_MODE = MODE.GROUP_USER;

    public enum ENTITY_TYPE {
        GROUP_USER, ROOM
    }

    /**
     * One block of search hits: GROUP_USER mode gives one per matching group, while USER and ROOM
     * modes give at most one each. getDataList builds one only when its list is non-empty, so
     * getCount is at least 1 for those.
     */
    public class SearchResult<T extends EntityBase> {
        List<T>     entInfoList;
        ENTITY_TYPE entity_type;
        String keyword;
        String     groupName;
        Long groupSeq;

        public String getKeyword() {
            return keyword;
        }

        public String getGroupName() {
            return groupName;
        }

        public Long getGroupSeq() {
            return groupSeq;
        }

        public SearchResult(List<T> entInfoList, ENTITY_TYPE entity_type, String keyword) {
            this.entInfoList = entInfoList;
            this.entity_type = entity_type;
            this.keyword = keyword;
        }
        public SearchResult(List<T> entInfoList, ENTITY_TYPE entity_type, String groupName, String keyword) {
            this.entInfoList = entInfoList;
            this.entity_type = entity_type;
            this.keyword = keyword;
            // groupName, and groupSeq in the next constructor, are kept only for GROUP_USER
            // results; for ROOM they stay null whatever is passed.
            if(entity_type == ENTITY_TYPE.GROUP_USER){
                this.groupName = groupName;
            }
        }

        public SearchResult(List<T> entInfoList, ENTITY_TYPE entity_type, String groupName, Long groupSeq, String keyword) {
            this.entInfoList = entInfoList;
            this.entity_type = entity_type;
            this.keyword = keyword;
            if(entity_type == ENTITY_TYPE.GROUP_USER){
                this.groupName = groupName;
                this.groupSeq = groupSeq;
            }
        }

        public ENTITY_TYPE getEntity_type() {
            return entity_type;
        }

        public List<T> getEntInfoList() {
            return entInfoList;
        }

        public int getCount() {
            return entInfoList.size();
        }

        @Override
        public String toString() {
            // groupSeq is not part of this text.
            return "SearchResult{" +
                    "entInfoList=" + entInfoList +
                    ", keyword='" + keyword + '\'' +
                    ", groupName='" + groupName + '\'' +
                    ", entity_type=" + entity_type +
                    '}';
        }
    }

    // 그룹정보 및 대화방 정보
    private List<BuddyGroupEntity> groupModelList;
    /**
     * The setters keep the caller's list references, so changes the caller makes to those lists
     * show up in the next search.
     */
    private List<EntUserSubInfo>   userList;
    private List<EntRoomInfo> roomList;
    private Query<EntUserSubInfo> myEntUserSubInfoQuery     ;
    private Query<EntUserSubInfo> entGroupUserQuery         ;

    public void setUserList(List<EntUserSubInfo> userList) {
        this.userList = userList;
    }
    public void setGroupModelList(List<BuddyGroupEntity> groupModelList) {
        this.groupModelList = groupModelList;
    }
    public void setRoomList(List<EntRoomInfo> roomList) {
        this.roomList = roomList;
    }

    public void setSEARCH_MODE(MODE SEARCH_MODE) {
        this.SEARCH_MODE = SEARCH_MODE;
    }

    private OnSearchListener mListener;
    /**
     * Last text seen by afterTextChanged; it is overwritten on every change, including a change to
     * empty text.
     */
    private String mAfterText = "";


    public SearchEditText(Context context) {
        super(context);
        // Registering itself here means that text set in code, such as setText(""), also fires
        // afterTextChanged and reaches the listener.
        addTextChangedListener(this);
    }

    public void setOnSearchListener(OnSearchListener listener) {
        this.mListener = listener;
    }


    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(this);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(final Editable s) {
        // Text that is not empty starts a search whose results go to resultList; empty text calls
        // EmptyEditor instead. With no listener set, getDataList is not called at all.
        if (StringUtil.isNotEmpty(s.toString())) {
            mAfterText = s.toString();
            if (mListener != null) {
                mListener.resultList(getDataList(mAfterText));

            }
        } else if (StringUtil.isEmpty(s.toString())) {
            mAfterText = s.toString();
            if (mListener != null) {
                mListener.EmptyEditor();
            }
        }
    }


    private List<SearchResult> getDataList(String str) {
        //검색 초성처리
        InitialUtil.getDivideSearchModel(str);
        List<SearchResult> resultList = new ArrayList<>();

        // One matcher is built per keystroke and reused for every name checked below.
        KoreanTextMatcher koreanTextMatcher = new KoreanTextMatcher(str);
        if (str.equals("한")) {
            LogUtil.e(LOG_TAG, "Search Value = {}", str);
        }

        if(SEARCH_MODE == MODE.GROUP_USER){    //그룹 유저 검색모드일때
            if(groupModelList != null) {
                // Groups are scanned in list order, and only groups with at least one matching
                // user become a result. For example, if "Kim" is a member of groups A and B but
                // not C, the listener gets two results, carrying the names and sequences of A and
                // B.
                for (int i = 0; i < groupModelList.size(); i++) {
                    List subResultList = new ArrayList<>();
                    if(SEARCH_MODE == MODE.GROUP_USER) {
                        for (int j = 0; j < groupModelList.get(i).getChildList().size(); j++) {
                            // Children of SERVICE groups are never added; the check runs once per
                            // child but depends only on the group. The cast expects every other
                            // child to be an EntUserSubInfo.
                            if(groupModelList.get(i).getList_type()!= BuddyGroupEntity.LIST_TYPE.SERVICE) {
                                EntUserSubInfo resultEntity = (EntUserSubInfo) groupModelList.get(i).getChildList().get(j);
                                if (resultEntity != null && koreanTextMatcher.match(resultEntity.getUserName()).success()) {
                                    // Prevents the same user from being listed twice inside one
                                    // group; a user who is in two groups still appears under both.
                                    if (!subResultList.contains(resultEntity)) {
                                        subResultList.add(resultEntity);
                                    }
                                }
                            }
                        }
                        if (subResultList.size() > 0) {
                            resultList.add(new SearchResult(subResultList, ENTITY_TYPE.GROUP_USER, groupModelList.get(i).getGROUP_NAME(), groupModelList.get(i).getGROUP_SEQ(), str));
                        }
                    }
                }
            }
        }
        else if(SEARCH_MODE == MODE.USER){
            // USER mode returns at most one result, typed GROUP_USER but with no group name or
            // sequence.
            List subResultList = new ArrayList<>();
            if(userList != null) {
                for (int i = 0; i < userList.size(); i++) {
                    EntUserSubInfo resultEntity = userList.get(i);
                    if (resultEntity != null && koreanTextMatcher.match(resultEntity.getUserName()).success()) {
                        if (!subResultList.contains(resultEntity)) {
                            subResultList.add(resultEntity);
                        }
                    }
                }
                if (subResultList.size() > 0) {
                    resultList.add(new SearchResult(subResultList, ENTITY_TYPE.GROUP_USER, null, null, str));
                }
            }
        }else if(SEARCH_MODE == MODE.ROOM){         //대화방 모드일때
            // ROOM mode gathers every matching room, in roomList order, into a single ROOM result.
            // A room with a name is matched only on that name; an unnamed room that is not a BOT
            // is matched on its members' names; an unnamed BOT room is matched on the company
            // name.
            List subResultList = new ArrayList<>();
            if(roomList != null) {
                for (int i = 0; i < roomList.size(); i++) {
                    EntRoomInfo entRoomInfo = roomList.get(i);
                    if (entRoomInfo != null) {
                        if (StringUtil.isNotEmpty(entRoomInfo.getRoomName())) {
                            if (koreanTextMatcher.match(entRoomInfo.getRoomName()).success()) {
                                if (!subResultList.contains(entRoomInfo)) {
                                    subResultList.add(entRoomInfo);
                                }
                            }
                        }else{
                            if(entRoomInfo.getMappingRoomType() != EntRoomInfo.ROOM_TYPE.BOT) {
                                List<EntRoomUser> roomUsers = entRoomInfo.getEntRoomUserList();
                                if(roomUsers != null && !roomUsers.isEmpty()) {
                                    for (EntRoomUser roomUser : roomUsers) {
                                        try {
                                            // In SINGLE rooms every member except the logged-in
                                            // user is checked; in the other room types a member
                                            // must also have JoinYN true.
                                            if (entRoomInfo.getMappingRoomType() == EntRoomInfo.ROOM_TYPE.SINGLE) {
                                                if (roomUser.getUserSeq() != AppConfigStorage.getInstance().getNioLogin().UserSeq) {
                                                    // User details are loaded by a key built from the
                                                    // company code, EntityUtil.DELIMITER and the user
                                                    // sequence.
                                                    EntUserSubInfo resultEntity = DatabaseManager.getDao().getDaoUserSubInfo().load(roomUser.getCompanyCode() + EntityUtil.DELIMITER + roomUser.getUserSeq());

                                                    if (resultEntity != null) {
                                                        if (koreanTextMatcher.match(resultEntity.getUserName()).success()) {
                                                            if (!subResultList.contains(entRoomInfo)) {
                                                                subResultList.add(entRoomInfo);
                                                                // One matching member is enough to add the room, so
                                                                // the rest of the member list is not checked.
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            } else {
                                                if (roomUser.getJoinYN()) {
                                                    if (roomUser.getUserSeq() != AppConfigStorage.getInstance().getNioLogin().UserSeq) {
                                                        EntUserSubInfo resultEntity = DatabaseManager.getDao().getDaoUserSubInfo().load(roomUser.getCompanyCode() + EntityUtil.DELIMITER + roomUser.getUserSeq());
                                                        if (resultEntity != null) {
                                                            if (koreanTextMatcher.match(resultEntity.getUserName()).success()) {
                                                                if (!subResultList.contains(entRoomInfo)) {
                                                                    subResultList.add(entRoomInfo);
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }else{
                                    // With no cached member list, the joined users of this room
                                    // are read from the database by joining user info to room
                                    // users on UserSeq, keeping rows with JoinYN true and this
                                    // room's RoomSeq.
                                    QueryBuilder<EntUserSubInfo> myEntUserSubInfoQb = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
                                    Join<EntUserSubInfo, EntRoomUser> joinEntRoomUserQb =  myEntUserSubInfoQb.join(DaoUserSubInfo.Properties.UserSeq,EntRoomUser.class, DaoRoomUser.Properties.UserSeq);
                                    joinEntRoomUserQb.where(DaoRoomUser.Properties.JoinYN.eq(true)).where(DaoRoomUser.Properties.RoomSeq.eq(entRoomInfo.getRoomSeq()));
                                    List<EntUserSubInfo> result = myEntUserSubInfoQb.list();
                                    for (EntUserSubInfo ent : result) {
                                        try {
                                            if (ent != null) {
                                                // The logged-in user is skipped so that a room is
                                                // not found by the searcher's own name.
                                                if (ent.getUserSeq() != AppConfigStorage.getInstance().getNioLogin().UserSeq) {
                                                    if (koreanTextMatcher.match(ent.getUserName()).success()) {
                                                        if (!subResultList.contains(entRoomInfo)) {
                                                            subResultList.add(entRoomInfo);
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }else{
                                // An unnamed BOT room is matched against the company name in
                                // AppConfigStorage; if that name is empty, the room never matches.
                                if(StringUtil.isNotEmpty(AppConfigStorage.getInstance().getCompanyName())){
                                    if (koreanTextMatcher.match(AppConfigStorage.getInstance().getCompanyName()).success()) {
                                        if (!subResultList.contains(entRoomInfo)) {
                                            subResultList.add(entRoomInfo);
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
                // A ROOM result carries only the keyword, with no group fields.
                if (subResultList.size() > 0) {
                    resultList.add(new SearchResult(subResultList, ENTITY_TYPE.ROOM, str));
                }
            }
        }

        return resultList;
    }

}
