/*
 * Shows the company's employees grouped by the locally stored tree groups, lets the user check
 * people, and on confirm returns their user sequence numbers as an Integer ArrayList extra.
 * initializeView checks the company's tree option, loads the signed-in user's own record, wires
 * the expandable list adapter and search box, then calls refreshTree to build acaGroupList from
 * the database. When tree members cannot be resolved locally, refreshTree requests their user data
 * and the matching response re-runs refreshTree on the UI thread; the refresh button requests the
 * tree again, and that response also re-runs refreshTree. The adapter's checked set and
 * selectViewMap, which holds the chip views in the horizontal strip, are kept in step by
 * addSelectUser and removeSelectListView.
 */
package kr.co.telvonix.nim.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import kr.co.telvonix.bizlogic.domain.NioError;
import kr.co.telvonix.bizlogic.master.NetworkMaster;
import kr.co.telvonix.bizlogic.master.ResponseResult;
import kr.co.telvonix.bizlogic.master.listener.OnActivityPacketResultListener;
import kr.co.telvonix.bizlogic.query.entity.BuddyGroupEntity;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.database.DataAccessObject.DaoTreeGroup;
import kr.co.telvonix.database.DataAccessObject.DaoUserInfo;
import kr.co.telvonix.database.DataAccessObject.DaoUserSubInfo;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntCompanyInfo;
import kr.co.telvonix.database.entity.EntGroupInfo;
import kr.co.telvonix.database.entity.EntTreeGroup;
import kr.co.telvonix.database.entity.EntTreeUser;
import kr.co.telvonix.database.entity.EntUserInfo;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.packet.protocol.NioProtocol;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.adapter.NvAdapterAddChatUserList;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;
import kr.co.telvonix.nim.view.view.SearchEditText;
import kr.co.telvonix.nim.view.view.widget.AnimatedExpandableListView;
import kr.co.telvonix.nim.view.view.widget.CircleImageView;

public class AcaActivityTree extends NvActivityBase implements NvImplementTitle,
        OnActivityPacketResultListener, View.OnClickListener {

    /**
     * List shown by the adapter and searched by the search box: own groups first, then other
     * groups, then the unassigned group. refreshTree replaces this object, so the adapter and
     * search box keep the old list until setList and setGroupModelList are called again.
     */
    List<BuddyGroupEntity> acaGroupList;
    List<BuddyGroupEntity> acaMyGroupList;
    List<BuddyGroupEntity> acaOtherGroupList;

    SearchEditText searchEditText;
    ImageButton searchDeleteBtn;

    private Query<EntUserSubInfo> entGroupUserQuery;
    private QueryBuilder<EntGroupInfo> groupInfoQueryBuilder;

    private HorizontalScrollView horizontalScrollView;
    private LinearLayout addLinearLayout;
    /**
     * Entries are added in addSelectUser and removed in removeSelectListView; when it becomes
     * empty the chip strip is hidden.
     */
    private HashMap<Integer, View> selectViewMap = new HashMap<Integer, View>();		//선택된 유저들의 뷰를 들고있는다.     형태 ( userSeq  뷰 )

    private AnimatedExpandableListView mListView;
    private NvAdapterAddChatUserList nvAdapter_addChatUserList;

    private RelativeLayout progressLayout;
    private ImageButton refreshBtn;

    /**
     * Prefix joined with each user's profile image path when loading chip photos.
     */
    public String profileBaseUrl;
    /**
     * Loaded in initializeView before refreshTree runs; refreshTree uses it to spot the signed-in
     * user's own groups and to read the admin flag.
     */
    private EntUserSubInfo myUserSubInfo = null;

    /**
     * Built once and reused; parameter 0 is the company code and parameter 1 the signed-in user's
     * sequence number.
     */
    private Query<EntUserSubInfo> myEntUserSubInfoQuery;
    /**
     * Set when a user-data request is sent and cleared when a pass finishes building the list, so
     * the pass that follows the response builds the list even if some members are still unknown,
     * instead of requesting again.
     */
    private boolean isUserDataRequested = false;

    @Override
    public int getLayoutResourceId() {
        return R.layout.tree_main;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void initializeView() {
        setTitle("직원 그룹");
        profileBaseUrl = AppConfigStorage.getInstance().getAppVersionInfo().getProfileRoot();

        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.tree_horizonscroll);
        addLinearLayout = (LinearLayout) findViewById(R.id.tree_add_lenear);
        mListView = (AnimatedExpandableListView) findViewById(R.id.buddy_listview);
        mListView.setFastScrollEnabled(false);
        progressLayout = (RelativeLayout) findViewById(R.id.tree_progress_layout);
        refreshBtn = (ImageButton) findViewById(R.id.tree_refresh_btn);
        refreshBtn.setOnClickListener(this);

        acaGroupList = new ArrayList<>();
        acaMyGroupList = new ArrayList<>();
        acaOtherGroupList = new ArrayList<>();

        // If the company's tree option is anything but "Y", a toast is shown and the activity
        // finishes before any list or adapter is set up.
        EntCompanyInfo companyInfo = DatabaseManager.getDao().getDaoCompanyInfo().load(
                AppConfigStorage.getInstance().getCompanyCode());
        if (!companyInfo.getAcaTreeOption().equals("Y")) {
            ToastUtil.showToast("오류가 발생했습니다. 관리자에 문의하세요.");
            finish();
            return;
        }

        if (myEntUserSubInfoQuery == null) {
            QueryBuilder<EntUserSubInfo> entUserSubInfoQueryBuilder = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
            // The eq(null) conditions are placeholders; they become the positional parameters 0
            // and 1 filled in below.
            entUserSubInfoQueryBuilder.where(DaoUserSubInfo.Properties.CompanyCode.eq(null));
            entUserSubInfoQueryBuilder.where(DaoUserSubInfo.Properties.UserSeq.eq(null));
            entUserSubInfoQueryBuilder.where(DaoUserSubInfo.Properties.Active_YN.eq(true)); // 재직중인 사람만 보이도록
            // Joins on UserSeq to EntUserInfo, so the query matches only sub-info rows that have a
            // user-info row with the same sequence number.
            entUserSubInfoQueryBuilder.join(DaoUserSubInfo.Properties.UserSeq, EntUserInfo.class,
                    DaoUserInfo.Properties.UserSeq);

            myEntUserSubInfoQuery = entUserSubInfoQueryBuilder.build();
        }
        myEntUserSubInfoQuery.setParameter(0, companyInfo.getCompanyCode());
        // The login UserSeq is parsed with Integer.valueOf; if that throws, the stack trace is
        // printed and parameter 1 is not set by this call.
        try {
            myEntUserSubInfoQuery.setParameter(1, Integer.valueOf(AppConfigStorage.getInstance().getNioLogin().UserSeq));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // unique() yields the single matching row, or null when none matches.
        myUserSubInfo = myEntUserSubInfoQuery.unique();

        // The adapter starts with the still-empty acaGroupList and reports check events through
        // listener.
        nvAdapter_addChatUserList = new NvAdapterAddChatUserList(getActivity(), acaGroupList, listener, mGlideRequestManager);
        mListView.setAdapter(nvAdapter_addChatUserList);

        searchEditText = (SearchEditText) findViewById(R.id.search_edit_text);
        searchEditText.setSEARCH_MODE(SearchEditText.MODE.GROUP_USER);
        searchEditText.setGroupModelList(acaGroupList);
        searchEditText.setOnSearchListener(new SearchEditText.OnSearchListener() {
            @Override
            public void resultList(List<SearchEditText.SearchResult> result) {
                List<BuddyGroupEntity> groupList = new ArrayList<>();

                // A null or empty result leaves groupList empty, so the view shows no groups
                // rather than the full tree.
                if (result != null && !result.isEmpty()) {
                    // SearchResult Model을 통하여 GroupList 생성
                    for (SearchEditText.SearchResult searchResult : result) {
                        // Each search result becomes one SEARCH-type group carrying the result's
                        // group number, name and matching users.
                        BuddyGroupEntity groupModel = new BuddyGroupEntity();
                        groupModel.setGROUP_SEQ(searchResult.getGroupSeq());
                        groupModel.setChildList(searchResult.getEntInfoList());
                        groupModel.setList_type(BuddyGroupEntity.LIST_TYPE.SEARCH);
                        groupModel.setGROUP_NAME(searchResult.getGroupName());
                        groupList.add(groupModel);
                    }
                }
                nvAdapter_addChatUserList.setSearchKeyword(searchEditText.getText().toString());
                nvAdapter_addChatUserList.setList(groupList);
                nvAdapter_addChatUserList.notifyDataSetChanged();
                // Every group is expanded after each data change, so the list never shows
                // collapsed groups.
                for (int i = 0; i < mListView.getExpandableListAdapter().getGroupCount(); i++) {
                    mListView.expandGroup(i);
                }
            }

            @Override
            public void EmptyEditor() {
                // Clearing the keyword and restoring acaGroupList brings back the full tree.
                nvAdapter_addChatUserList.setSearchKeyword(null);
                nvAdapter_addChatUserList.setList(acaGroupList);
                nvAdapter_addChatUserList.notifyDataSetChanged();

                for (int i = 0; i < mListView.getExpandableListAdapter().getGroupCount(); i++) {
                    mListView.expandGroup(i);
                }
            }
        });

        searchDeleteBtn = (ImageButton) findViewById(R.id.search_delete_btn);
        searchDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
            }
        });

        refreshTree();
    }

    /**
     * Rebuilds the group list from the local database; it either sends one user-data request and
     * stops, or finishes the list, hides the progress layout and expands every group.
     */
    public void refreshTree() {
        // Fresh lists are created instead of clearing, so while a request is pending the adapter
        // keeps showing the previous list.
        acaGroupList = new ArrayList<>();
        acaMyGroupList = new ArrayList<>();
        acaOtherGroupList = new ArrayList<>();
        progressLayout.setVisibility(View.VISIBLE);

        QueryBuilder<EntTreeGroup> entTreeGroupQueryBuilder = DatabaseManager.getDao().getDaoTreeGroup().queryBuilder();
        entTreeGroupQueryBuilder.where(DaoTreeGroup.Properties.CompanyCode.eq(AppConfigStorage.getInstance().getCompanyCode()));

        List<EntTreeGroup> groupList = entTreeGroupQueryBuilder.list();

        // 직원
        QueryBuilder<EntUserSubInfo> entDaoUserSubInfoBuilder = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
        // employeeList starts as every active employee of the company except the signed-in user,
        // ordered by name; each one found in a tree group is removed below, and the rest form the
        // unassigned group.
        entDaoUserSubInfoBuilder.where(DaoUserSubInfo.Properties.CompanyCode.eq(
                AppConfigStorage.getInstance().getCompanyCode()));

        try {
            // The UserSeq condition is added inside try; if reading the login fails, the trace is
            // printed and the query runs without excluding the signed-in user.
            entDaoUserSubInfoBuilder.where(DaoUserSubInfo.Properties.UserSeq.notEq(AppConfigStorage.getInstance().getNioLogin().UserSeq));
        } catch (Exception e) {
            e.printStackTrace();
        }
        entDaoUserSubInfoBuilder.where(DaoUserSubInfo.Properties.Employee_YN.eq(true));
        entDaoUserSubInfoBuilder.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
        entDaoUserSubInfoBuilder.orderAsc(DaoUserSubInfo.Properties.UserName);

        List<EntUserSubInfo> employeeList = entDaoUserSubInfoBuilder.list();
        // Distinct user sequence numbers, as strings, of tree members with no local sub-info row.
        List<String> unknownUserSeqList = new ArrayList<>();

        for (EntTreeGroup entTreeGroup : groupList) {
            BuddyGroupEntity ebgm = new BuddyGroupEntity();
            ebgm.setGROUP_SEQ(entTreeGroup.getGroupSeq());
            ebgm.setGROUP_NAME(entTreeGroup.getGroupName());
            ebgm.setList_type(BuddyGroupEntity.LIST_TYPE.GROUP_USER);
            List<EntTreeUser> userList = entTreeGroup.getEntTreeUserList();
            List<EntUserSubInfo> entUserSubInfoList = new ArrayList<>();

            boolean isMyGroup = false;
            if (userList != null) {
                for (EntTreeUser entTreeUser : userList) {
                    EntUserSubInfo entUserSubInfo = entTreeUser.getEntUserSubInfo();

                    // When the relation is empty, the sub-info row is loaded by the member's
                    // company user sequence number and stored on the tree-user row with update, so
                    // later passes find it directly.
                    if (entUserSubInfo == null) {
                        entUserSubInfo = DatabaseManager.getDao().getDaoUserSubInfo().load(entTreeUser.getCompUserSeq());
                        if (entUserSubInfo != null) {
                            entTreeUser.setEntUserSubInfo(entUserSubInfo);
                            entTreeUser.update();
                        }
                    }
                    if (entUserSubInfo != null) {
                        // Removal happens before the active and employee checks, so every resolved
                        // member leaves the unassigned pool; contains and remove rely on the
                        // entity's equals.
                        if (employeeList.contains(entUserSubInfo)) {
                            employeeList.remove(entUserSubInfo);
                        }
                        // Inactive or non-employee members are skipped: they are neither listed
                        // nor able to mark a group as the user's own.
                        if (!entUserSubInfo.getActive_YN() || !entUserSubInfo.getEmployee_YN()) {
                            continue;
                        }

                        // The signed-in user is never added as a child; finding them only flags
                        // the group as their own.
                        if (entUserSubInfo.getUserSeq() != myUserSubInfo.getUserSeq()) {
                            entUserSubInfoList.add(entUserSubInfo);
                        } else {
                            isMyGroup = true;
                        }
                    } else {
                        // The contains check keeps each unknown sequence number once even when the
                        // member appears in several groups.
                        if (!unknownUserSeqList.contains(String.valueOf(entTreeUser.getUserSeq()))) {
                            unknownUserSeqList.add(String.valueOf(entTreeUser.getUserSeq()));
                        }
                    }
                }
            }
            ebgm.setChildList(entUserSubInfoList);

            // Own groups are kept only when they hold someone besides the user. Other groups are
            // kept only when non-empty and the company's only-me option is off or the user is an
            // admin; for example, with only-me on and a non-admin user, just own groups appear.
            if (isMyGroup) {
                if (ebgm.getChildList().size() > 0) {
                    acaMyGroupList.add(ebgm);
                }
            } else {
                if (!AppConfigStorage.getInstance().isAcaTreeOnlyMe(AppConfigStorage.getInstance().getCompanyCode())
                        || myUserSubInfo.getAdmin_YN()) {
                    if (ebgm.getChildList().size() > 0) {
                        acaOtherGroupList.add(ebgm);
                    }
                }
            }
        }

        // When any tree member could not be resolved and no request was sent yet, the user data is
        // requested and this pass ends without touching the adapter. The progress layout stays visible, and the
        // SSVC_TYPE_QUERY_DATA_USER_RES response runs refreshTree again to build the list.
        if (unknownUserSeqList.size() > 0 && !isUserDataRequested) {
            // Set before the request so a second refresh during the wait does not send another
            // one.
            isUserDataRequested = true;
            // 데이터 부족시 요청프로토콜 보내기
            LogUtil.e(LOG_TAG, "SSVC_TYPE_QUERY_DATA_USER_REQ 요청 == ");
            NetworkMaster.getInstance().requestApiQueryUserData(AppConfigStorage.getInstance().getCompanyCode(), unknownUserSeqList);
        } else {
            // Cleared so that a later refresh can request missing users again.
            isUserDataRequested = false;
            if (acaMyGroupList.size() > 0) {
                // 바로 갱신하게 될 리스트
                Collections.sort(acaMyGroupList, new AcaGroupNameComparator());
                acaGroupList.addAll(acaMyGroupList);
            }
            if (acaOtherGroupList.size() > 0) {
                // 바로 갱신하게 될 리스트
                Collections.sort(acaOtherGroupList, new AcaGroupNameComparator());
                acaGroupList.addAll(acaOtherGroupList);
            }

            // Same visibility rule as for other groups: the unassigned group appears only when
            // only-me is off or the user is an admin.
            if (!AppConfigStorage.getInstance().isAcaTreeOnlyMe(AppConfigStorage.getInstance().getCompanyCode())
                    || myUserSubInfo.getAdmin_YN()) {
                if (employeeList.size() > 0) {
                    BuddyGroupEntity ebgm = new BuddyGroupEntity();
                    // A null group number marks the unassigned group; its children are the
                    // employees found in no tree group.
                    ebgm.setGROUP_SEQ(null);
                    ebgm.setGROUP_NAME("미지정");
                    ebgm.setList_type(BuddyGroupEntity.LIST_TYPE.GROUP_USER);
                    ebgm.setChildList(employeeList);
                    acaGroupList.add(ebgm);
                }
            }

            // Search box and adapter are pointed at the new list and the keyword is cleared, so a
            // search in progress is replaced by the full tree.
            searchEditText.setGroupModelList(acaGroupList);
            nvAdapter_addChatUserList.setSearchKeyword(null);
            nvAdapter_addChatUserList.setList(acaGroupList);
            nvAdapter_addChatUserList.notifyDataSetChanged();

            // Fades the progress layout from opaque to transparent over 500 ms while it is hidden.
            Animation animation1 = new AlphaAnimation(1.0f, 0.0f);
            animation1.setDuration(500);
            progressLayout.setAnimation(animation1);
            progressLayout.setVisibility(View.GONE);


            for (int i = 0; i < mListView.getExpandableListAdapter().getGroupCount(); i++) {
                mListView.expandGroup(i);
            }
        }
    }

    /**
     * Orders groups by String.compareTo on their names, a case-sensitive comparison by character
     * code; every name must be non-null.
     */
    public class AcaGroupNameComparator implements Comparator<BuddyGroupEntity> {
        public int compare(BuddyGroupEntity first, BuddyGroupEntity second) {
            return first.getGROUP_NAME().compareTo(second.getGROUP_NAME());
        }
    }

    /**
     * Labels for the title buttons; the right one confirms the selection and the left one cancels,
     * as handled in getOnTitleClickListener.
     */
    public String getRightBtnText() {
        return "확인";
    }

    public String getRightBtnText2() {
        return null;
    }

    @Override
    public String getLeftBtnText() {
        return "취소";
    }

    @Override
    public NvImplementTitle.SIDE_BTN_IMG_TYPE getRightBtnType() { return null; }

    @Override
    public NvImplementTitle.SIDE_BTN_IMG_TYPE getLeftBtnType() { return null; }

    @Override
    public boolean getSearchMode() {
        return false;
    }

    @Override
    public NvViewTitle.onTitleClickListener getOnTitleClickListener() {
        // Left finishes with no result; right returns the checked users only when the selection
        // count passes the checks below.
        return new NvViewTitle.onTitleClickListener() {
            @Override
            public void onClick(NvViewTitle.TYPE type) {
                if (type == NvViewTitle.TYPE.LEFT) {
                    finish();
                } else if (type == NvViewTitle.TYPE.RIGHT) {

                    // Accepts 1 through 99 checked users: 0 shows the prompt to pick someone, and
                    // 100 or more shows the maximum-size toast.
                    if (nvAdapter_addChatUserList.getCheckUser().size() > 0) {
                        if (nvAdapter_addChatUserList.getCheckUser().size() < 100) {
                            Intent resultIntent = new Intent();
                            // The cast requires getCheckUser to return an ArrayList; the extra's
                            // key is the UserSeq property name.
                            resultIntent.putIntegerArrayListExtra(DaoUserInfo.Properties.UserSeq.name, (ArrayList<Integer>) nvAdapter_addChatUserList.getCheckUser());
                            setResult(Activity.RESULT_OK, resultIntent);
                            finish();
                        } else {
                            ToastUtil.showToast("그룹대화는 최대 100명까지만 가능합니다.");
                        }
                    } else {
                        ToastUtil.showToast("대화상대를 선택하세요.");
                    }
                }
            }

            @Override
            public void onSearch(TextView text) {

            }
        };
    }

    @Override
    public void resData(ResponseResult response) {
        // Both responses rebuild the tree through runOnUiThread, because refreshTree changes views
        // and the adapter.
        switch (response.sub_service_type) {
            case SSVC_TYPE_ACA_TREE_RES:
                LogUtil.e(LOG_TAG, "SSVC_TYPE_ACA_TREE_RES == ");

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshTree();
                    }
                });

                break;

            case SSVC_TYPE_QUERY_DATA_USER_RES:
                LogUtil.e(LOG_TAG, "SSVC_TYPE_QUERY_DATA_USER_RES == ");
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshTree();
                    }
                });
                break;
        }
    }

    @Override
    public boolean getBarcodeMode() {
        return false;
    }

    @Override
    public List<NioProtocol.SERVICE_TYPE> getResSvcType() {
        // The two service types this screen lists for its responses: tree data and user-data
        // queries.
        return Arrays.asList(
                NioProtocol.SERVICE_TYPE.SVC_TYPE_ACA,
                NioProtocol.SERVICE_TYPE.SVC_TYPE_QUERY_DATA
        );
    }

    // 체크한 유저 뷰 표시
    public void addSelectUser(EntUserSubInfo liveuser) {
        // Inflates a chip for the checked user, tags it with the user, puts it first in the strip
        // and records it in selectViewMap by user sequence number.
        View addview = LayoutInflater.from(getBaseContext()).inflate(
                R.layout.add_chat_select_circle, null);

        addview.setTag(liveuser);

        CircleImageView iamgeView = (CircleImageView) addview.findViewById(R.id.add_select_circle_image);
        TextView userNameText = (TextView) addview.findViewById(R.id.add_select_circle_text);
        ImageView xImage = (ImageView) addview.findViewById(R.id.add_select_circle_edit_btn);

        // 맨앞에 추가
        addLinearLayout.addView(addview, 0);
        selectViewMap.put((int) liveuser.getUserSeq(), addview);

        userNameText.setText(liveuser.getUserName());

        // Users already in the chat (isOldUser) get no remove icon, and clicking their chip only
        // shows a toast.
        if (nvAdapter_addChatUserList.isOldUser.contains((int) liveuser.getUserSeq())) {
            xImage.setVisibility(View.GONE);
        }

        // The photo is loaded through Glide from profileBaseUrl plus the image path with a
        // placeholder on error; the user must have a linked EntUserInfo.
        if (StringUtil.isNotEmpty(liveuser.getEntUserInfo().getProfileImage())) {
            mGlideRequestManager
                    .load(profileBaseUrl + liveuser.getEntUserInfo().getProfileImage())
                    .error(R.drawable.img_nophoto_46)
                    .into(iamgeView);
        } else {
            iamgeView.setImageResource(R.drawable.img_nophoto_46);
        }
        if (horizontalScrollView.getVisibility() == View.GONE) {
            horizontalScrollView.setVisibility(View.VISIBLE);
        }

        // 스크롤을 맨앞으로 이동
        addview.post(new Runnable() {
            // Posted to the chip so the scroll runs after the current pass, once the new chip is
            // in the strip, leaving the newest chip in view at the left.
            public void run() {
                horizontalScrollView.fullScroll(View.FOCUS_LEFT);
            }
        });
        addview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //기존 유저는 삭제하지 않음
                EntUserSubInfo tagUser = (EntUserSubInfo) v.getTag();
                if (nvAdapter_addChatUserList.isOldUser.contains((int) tagUser.getUserSeq())) {
                    ToastUtil.showToast("해당 사용자는 대화방에 참여중입니다.");
                } else {
                    // Unchecks the user in the adapter and removes the chip; removeSelectListView
                    // also removes the user from checkUserSet, so that step is repeated there.
                    nvAdapter_addChatUserList.checkUserSet.remove((int) tagUser.getUserSeq());
                    removeSelectListView(tagUser);
                    nvAdapter_addChatUserList.notifyDataSetChanged();
                }
            }
        });
    }

    // 체크한 유저 지우기
    public void removeSelectListView(EntUserSubInfo liveUser) {
        // Removes the chip and the map entry by user sequence number and unchecks the user in the
        // adapter; the strip is hidden once no chips remain.
        View v = selectViewMap.get((int) liveUser.getUserSeq());
        addLinearLayout.removeView(v);
        selectViewMap.remove((int) liveUser.getUserSeq());
        nvAdapter_addChatUserList.checkUserSet.remove((int) liveUser.getUserSeq());
        if (selectViewMap.isEmpty()) {
            horizontalScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Relays the adapter's check events: a single check adds a chip, an uncheck removes it, and a
     * group check selects the whole group.
     */
    NvAdapterAddChatUserList.OnItemCheckedListener listener = new NvAdapterAddChatUserList.OnItemCheckedListener() {
        @Override
        public void onItemCheckedResult(EntUserSubInfo liveUser, boolean isChecked) {
            if (isChecked) {
                addSelectUser(liveUser);//체크했다
            } else {
                removeSelectListView(liveUser);//언체크했다.
            }
        }

        @Override
        public void groupCheckedResult(int groupPosition) {
            // Checks every member of the group who is not checked yet and adds a chip for each;
            // members already checked are skipped, so no duplicate chips appear.
            List<EntUserSubInfo> userSubInfoList = nvAdapter_addChatUserList.getGroup(groupPosition).getChildList();
            // A group with no child list leaves the selection unchanged.
            if (userSubInfoList == null) return;
            for (EntUserSubInfo tmpInfo : userSubInfoList) {
                if (!nvAdapter_addChatUserList.getCheckUser().contains((int) tmpInfo.getUserSeq())) {
                    nvAdapter_addChatUserList.addUserSet((int) tmpInfo.getUserSeq());
                    addSelectUser(tmpInfo);
                    nvAdapter_addChatUserList.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.tree_refresh_btn) {
            // Asks the server for the company's tree; the SSVC_TYPE_ACA_TREE_RES response then
            // runs refreshTree.
            NetworkMaster.getInstance().requestApiAcaTree(AppConfigStorage.getInstance().getCompanyCode(), true);
        }
    }

    @Override
    public void error(NioError error) {

    }
}
