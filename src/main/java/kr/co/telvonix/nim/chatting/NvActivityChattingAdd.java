/*
 * Lets the user pick people for a chat from an expandable list of company groups read from the
 * local database, and hands back their user numbers as the activity result. initializeView loads
 * the company and the current user's sub-info, builds the group list and wires up search. Checkbox
 * events from the adapter come back through listener, which adds or removes a round profile chip
 * in a horizontal strip. The strip, selectViewMap and the adapter's checkUserSet must stay in
 * step, because each of them can remove a selection. The confirm title button reads the adapter's
 * checked set and finishes with RESULT_OK.
 */
package kr.co.telvonix.nim.chatting;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.telvonix.bizlogic.query.CommonQuery;
import kr.co.telvonix.bizlogic.query.entity.BuddyGroupEntity;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.database.DataAccessObject.DaoUserInfo;
import kr.co.telvonix.database.DataAccessObject.DaoUserSubInfo;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntCompanyInfo;
import kr.co.telvonix.database.entity.EntGroupInfo;
import kr.co.telvonix.database.entity.EntUserInfo;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.adapter.NvAdapterAddChatUserList;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;
import kr.co.telvonix.nim.view.view.SearchEditText;
import kr.co.telvonix.nim.view.view.widget.AnimatedExpandableListView;
import kr.co.telvonix.nim.view.view.widget.CircleImageView;

public class NvActivityChattingAdd extends NvActivityBase implements NvImplementTitle {
    SearchEditText searchEditText;
    ImageButton searchDeleteBtn;
    private AnimatedExpandableListView mListView;
    private QueryBuilder<EntGroupInfo> groupInfoQueryBuilder;
    private Query<EntUserSubInfo> entGroupUserQuery;
    /**
     * Built once on first use and then reused: only its two parameters are reset on each
     * initializeView call.
     */
    private Query<EntUserSubInfo> myEntUserSubInfoQuery;
    List<BuddyGroupEntity> groupModelList;
    private LinearLayout addLinearLayout;
    private HorizontalScrollView horizontalScrollView;
    /**
     * Maps each selected user's UserSeq, cast to int, to the chip view shown in addLinearLayout,
     * so unchecking a user in the list can find and remove that chip.
     */
    private HashMap<Integer,View> selectViewMap = new HashMap<>();
    /**
     * Profile root from the app version info; it is put in front of each user's relative profile
     * image path when chips are loaded.
     */
    public String profileBaseUrl;
    private NvAdapterAddChatUserList nvAdapter_addChatUserList;

    @Override
    public void initializeView() {
        setTitle("대화상대 선택");
        profileBaseUrl = AppConfigStorage.getInstance().getAppVersionInfo().getProfileRoot();
        horizontalScrollView = findViewById(R.id.add_chat_horizonscroll);
        addLinearLayout = findViewById(R.id.add_chat_add_lenear);

        mListView = (AnimatedExpandableListView)findViewById(R.id.buddy_listview);
        mListView.setFastScrollEnabled(false);

        groupModelList = new ArrayList<>();

        // The company row is looked up by the stored company code; when it is null the screen
        // cannot be built and the else branch shows an error toast and finishes.
        EntCompanyInfo daoCompanyInfo = DatabaseManager.getDao().getDaoCompanyInfo().load(AppConfigStorage.getInstance().getCompanyCode());

        if (myEntUserSubInfoQuery == null) {
            QueryBuilder<EntUserSubInfo> queryBuilder = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
            // The null values only mark parameter slots: slot 0 is the company code, slot 1 is
            // UserSeq. Both are filled by setParameter below before unique() runs.
            queryBuilder.where(DaoUserSubInfo.Properties.CompanyCode.eq(null));
            queryBuilder.where(DaoUserSubInfo.Properties.UserSeq.eq(null));
            queryBuilder.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
            // The join to EntUserInfo keeps only sub-info rows that have a matching user row.
            queryBuilder.join(DaoUserSubInfo.Properties.UserSeq, EntUserInfo.class, DaoUserInfo.Properties.UserSeq);
            myEntUserSubInfoQuery = queryBuilder.build();
        }
        if (daoCompanyInfo != null) {
            myEntUserSubInfoQuery.setParameter(0, daoCompanyInfo.getCompanyCode());
        }
        try {
            // The login UserSeq is parsed from text. If parsing fails, the trace is printed and
            // slot 1 keeps whatever value it held before.
            myEntUserSubInfoQuery.setParameter(1, Integer.valueOf(AppConfigStorage.getInstance().getNioLogin().UserSeq));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // greenDAO's unique() returns null when no row matches and throws when more than one row
        // matches.
        EntUserSubInfo daoMyUserSubInfo = daoCompanyInfo != null ? myEntUserSubInfoQuery.unique() : null;

        if (daoCompanyInfo != null) {
            groupModelList.addAll(CommonQuery.getChatGroupModelList(daoCompanyInfo,daoMyUserSubInfo));
            nvAdapter_addChatUserList = new NvAdapterAddChatUserList(this, groupModelList, listener,mGlideRequestManager);
            // A null keyword marks the full, unfiltered list; the search callbacks below switch
            // between a keyword and null.
            nvAdapter_addChatUserList.setSearchKeyword(null);
            mListView.setAdapter(nvAdapter_addChatUserList);
            // Expand all
            for (int i = 0; i < mListView.getExpandableListAdapter().getGroupCount(); i++) {
                mListView.expandGroup(i);
            }

            // Returning true consumes every group-header tap, so groups stay expanded and cannot
            // collapse.
            mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                    return true;
                }
            });

            searchEditText = findViewById(R.id.search_edit_text);
            searchEditText.setSEARCH_MODE(SearchEditText.MODE.GROUP_USER);
            // Search runs over the adapter's current list, which at this point is groupModelList.
            searchEditText.setGroupModelList(nvAdapter_addChatUserList.getList());
            searchEditText.setOnSearchListener(new SearchEditText.OnSearchListener() {
                @Override
                public void resultList(List<SearchEditText.SearchResult> userList) {
                    // Each search hit becomes a SEARCH-typed group holding its matched users. A
                    // null or empty result leaves this list empty, so the view shows no groups.
                    List<BuddyGroupEntity> tmpBuddyGroupModelList = new ArrayList<>();
                    if (!(userList == null || userList.isEmpty())) {

                        for (SearchEditText.SearchResult tmp : userList) {
                            BuddyGroupEntity buddyGroupModel = new BuddyGroupEntity();
                            buddyGroupModel.setGROUP_SEQ(tmp.getGroupSeq());
                            buddyGroupModel.setChildList(tmp.getEntInfoList());
                            buddyGroupModel.setList_type(BuddyGroupEntity.LIST_TYPE.SEARCH);
                            buddyGroupModel.setGROUP_NAME(tmp.getGroupName());
                            tmpBuddyGroupModelList.add(buddyGroupModel);
                        }

                    }
                    // The keyword is taken from the field's text and passed to the adapter
                    // together with the filtered groups.
                    nvAdapter_addChatUserList.setSearchKeyword(searchEditText.getText().toString());
                    nvAdapter_addChatUserList.setList(tmpBuddyGroupModelList);
                    nvAdapter_addChatUserList.notifyDataSetChanged();
                    // Expand all
                    for (int i = 0; i < mListView.getExpandableListAdapter().getGroupCount(); i++) {
                        mListView.expandGroup(i);
                    }
                }

                @Override
                public void EmptyEditor() {
                    //아무것도 입력이 안됬다면.
                    nvAdapter_addChatUserList.setSearchKeyword(null);
                    // Clearing the field puts back the original full list, so selections made
                    // there remain visible.
                    nvAdapter_addChatUserList.setList(groupModelList);
                    nvAdapter_addChatUserList.notifyDataSetChanged();
                    // Expand all
                    for (int i = 0; i < mListView.getExpandableListAdapter().getGroupCount(); i++) {
                        mListView.expandGroup(i);
                    }
                }
            });

            searchDeleteBtn = findViewById(R.id.search_delete_btn);
            searchDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting empty text presumably triggers EmptyEditor, which restores the full
                    // list.
                    searchEditText.setText("");
                }
            });

        } else {
            ToastUtil.showToast("오류가 발생했습니다.");
            finish();
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.add_chat_main;
    }

    @Override
    public boolean getBarcodeMode() {
        return false;
    }

    @Override
    public boolean getSearchMode() {
        return false;
    }

    @Override
    public SIDE_BTN_IMG_TYPE getLeftBtnType() {
        return SIDE_BTN_IMG_TYPE.NONE;
    }

    @Override
    public String getLeftBtnText() {
        return "취소";
    }

    @Override
    public SIDE_BTN_IMG_TYPE getRightBtnType() {
        return SIDE_BTN_IMG_TYPE.NONE;
    }

    @Override
    public String getRightBtnText() {
        return "확인";
    }

    @Override
    public String getRightBtnText2() {
        return null;
    }

    @Override
    public NvViewTitle.onTitleClickListener getOnTitleClickListener() {
        return new NvViewTitle.onTitleClickListener() {
            @Override
            public void onClick(NvViewTitle.TYPE type) {
                if (type == NvViewTitle.TYPE.LEFT) {
                    finish();
                } else if (type == NvViewTitle.TYPE.RIGHT) {
                    // A selection count of 0 gives the "select a contact" toast. The count must
                    // also be below 100, so 99 people pass and 100 are refused with the group
                    // limit toast.
                    if(nvAdapter_addChatUserList.getCheckUser().size() > 0) {
                        if (nvAdapter_addChatUserList.getCheckUser().size() < 100) {
                            Intent intent = new Intent();
                            // The chosen UserSeqs go back under the UserSeq property name as the
                            // extra key. The raw cast relies on getCheckUser holding Integer
                            // values.
                            intent.putIntegerArrayListExtra(DaoUserInfo.Properties.UserSeq.name, (ArrayList) nvAdapter_addChatUserList.getCheckUser());
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            ToastUtil.showToast("그룹대화는 최대 100명까지만 가능합니다.");
                        }
                    }else{
                        ToastUtil.showToast("대화상대를 선택하세요.");
                    }
                }
            }

            @Override
            public void onSearch(TextView textView) {

            }
        };
    }
    /**
     * Bridges adapter checkbox changes to the chip strip. Group-level check events are received
     * but ignored.
     */
    NvAdapterAddChatUserList.OnItemCheckedListener listener  =new NvAdapterAddChatUserList.OnItemCheckedListener() {
        @Override
        public void onItemCheckedResult(EntUserSubInfo userSubInfo, boolean isChecked) {
            if(isChecked){
                addSelectUser(userSubInfo);
            }
            else {
                removeSelectListView(userSubInfo);
            }
        }

        @Override
        public void groupCheckedResult(int groupSeq) {

        }
    };

    public void addSelectUser(EntUserSubInfo addUser) {
        // Each chip carries its user as the view tag, so the click handler can recover which user
        // was tapped.
        View v = LayoutInflater.from(getBaseContext()).inflate(R.layout.add_chat_select_circle, null);
        v.setTag(addUser);
        final CircleImageView circle_image = v.findViewById(R.id.add_select_circle_image);
        final TextView txt = v.findViewById(R.id.add_select_circle_text);
        final ImageView editBtn = v.findViewById(R.id.add_select_circle_edit_btn);

        // Index 0 puts the newest chip first. The post below scrolls the strip fully left once
        // layout has run, so the new chip is in view.
        addLinearLayout.addView(v, 0);
        selectViewMap.put((int)addUser.getUserSeq(),v);
        txt.setText(addUser.getUserName());
        // Users already in the room (isOldUser) have their edit/remove mark hidden on the chip.
        if(nvAdapter_addChatUserList.isOldUser.contains((int)addUser.getUserSeq())){
            editBtn.setVisibility(View.GONE);
        }
        // An empty profile path gets the default image directly. Otherwise Glide loads the base
        // URL plus path and falls back to the same default image on error.
        if (StringUtil.isNotEmpty(addUser.getEntUserInfo().getProfileImage())) {
            mGlideRequestManager
                    .load(profileBaseUrl + addUser.getEntUserInfo().getProfileImage())
                    .error(R.drawable.img_nophoto_46)
                    .into(circle_image);
        } else {
            circle_image.setImageResource(R.drawable.img_nophoto_46);
        }
        // The strip is shown when the first chip is added; removeSelectListView hides it again
        // when the map becomes empty.
        if (horizontalScrollView.getVisibility() == View.GONE) {
            horizontalScrollView.setVisibility(View.VISIBLE);
        }
        v.post(new Runnable() {
            @Override
            public void run() {
                horizontalScrollView.fullScroll(View.FOCUS_LEFT);
            }
        });
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EntUserSubInfo entUserSubInfo = (EntUserSubInfo) v.getTag();
                // Tapping the chip of a user already in the room only shows a toast. Any other
                // chip is unchecked in the adapter's set and removed, and notifyDataSetChanged
                // clears that user's checkbox in the list.
                if(nvAdapter_addChatUserList.isOldUser.contains((int)entUserSubInfo.getUserSeq())){
                    ToastUtil.showToast("해당 사용자는 대화방에 참여중입니다.");
                } else {
                    nvAdapter_addChatUserList.checkUserSet.remove((int) entUserSubInfo.getUserSeq());
                    removeSelectListView(entUserSubInfo);
                    nvAdapter_addChatUserList.notifyDataSetChanged();
                }
            }
        });
    }

    public void removeSelectListView(EntUserSubInfo removeUser) {
        // The chip is found by UserSeq. The map entry and the adapter's checked entry are both
        // dropped so the strip and the list agree.
        View v = selectViewMap.get((int) removeUser.getUserSeq());
        addLinearLayout.removeView(v);
        selectViewMap.remove((int)removeUser.getUserSeq());
        nvAdapter_addChatUserList.checkUserSet.remove((int) removeUser.getUserSeq());
        // Once the last chip is gone, the strip is hidden so it takes no space.
        if (selectViewMap.isEmpty())
            horizontalScrollView.setVisibility(View.GONE);
    }

}
