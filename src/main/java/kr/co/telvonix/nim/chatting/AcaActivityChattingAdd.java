/*
 * Lets the user pick chat partners and hands the chosen user sequence numbers back to the calling
 * activity. initializeView reads the current participants from the intent. The list comes from the
 * one-to-one list if present, otherwise from a group's member list. It loads each active user's
 * sub-info from the local database and shows each user both as an avatar chip in a horizontal
 * strip and as a row in an indexable list. The adapter's check callback, chip taps and
 * removeSelectListView keep the strip, selectViewMap and the adapter's checkUserSet in step, all
 * keyed by the user sequence cast to int. A search box swaps the adapter's list for search results
 * and restores the preloaded list when emptied, and the title bar's right button returns the
 * checked set through setResult.
 */
package kr.co.telvonix.nim.chatting;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import kr.co.telvonix.bizlogic.comparator.UserNameComparator;
import kr.co.telvonix.bizlogic.domain.NioError;
import kr.co.telvonix.bizlogic.master.ResponseResult;
import kr.co.telvonix.bizlogic.master.listener.OnActivityPacketResultListener;
import kr.co.telvonix.bizlogic.query.CommonQuery;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.database.DataAccessObject.DaoGroupUser;
import kr.co.telvonix.database.DataAccessObject.DaoUserInfo;
import kr.co.telvonix.database.DataAccessObject.DaoUserSubInfo;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntCompanyInfo;
import kr.co.telvonix.database.entity.EntGroupUser;
import kr.co.telvonix.database.entity.EntUserInfo;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.packet.protocol.NioProtocol;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.adapter.AcaAdapterAddChatUserList;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;
import kr.co.telvonix.nim.view.view.SearchEditText;
import kr.co.telvonix.nim.view.view.widget.CircleImageView;
import kr.co.telvonix.nim.view.view.widget.IndexableListView;

public class AcaActivityChattingAdd extends NvActivityBase implements NvImplementTitle, OnActivityPacketResultListener {

    public static final String GROUP_CHAT_GROUP_SEQ = "GROUP_CHAT_GROUP_SEQ";
    public static final String GROUP_CHAT_USER_SEQ = "GROUP_CHAT_USER_SEQ";



    /**
     * Maps user sequence to its chip view in addLinearLayout, so removeSelectListView can find the
     * chip; the map's emptiness decides whether the strip is hidden.
     */
    private HashMap<Integer, View> selectViewMap = new HashMap<Integer, View>();

    private AcaAdapterAddChatUserList nvAdapter_addChatUserList;
    public String profileBaseUrl;

    InputMethodManager imm;

    private IndexableListView mListView;

    private HorizontalScrollView horizontalScrollView;

    /**
     * 지금 그룹대화를 신청하려는 사람들
     */
    private ArrayList<Integer> userSeqList;

    /**
     * Defaults to -1 when the intent carries no group sequence; it is used only as a filter in the
     * group-member join below.
     */
    private long groupSeq;
    /**
     * 그룹대화 대화방 인원들(이미 대화에 참여적)
     */
    private ArrayList<Integer> groupUserSeqList;


    private LinearLayout addLinearLayout;
    SearchEditText searchEditText;
    ImageButton searchDeleteBtn;
    private List<EntUserSubInfo> userSubInfoList;

    @Override
    public void initializeView() {
        this.setTitle("대화상대 선택");

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        profileBaseUrl = AppConfigStorage.getInstance().getAppVersionInfo().getProfileRoot();

        // When this list is present, the one-to-one branch below runs and groupUserSeqList is
        // ignored even if it was also supplied.
        userSeqList = getIntent().getIntegerArrayListExtra(DaoUserInfo.Properties.UserSeq.name);
        groupSeq = getIntent().getLongExtra(GROUP_CHAT_GROUP_SEQ, -1);
        groupUserSeqList = getIntent().getIntegerArrayListExtra(GROUP_CHAT_USER_SEQ);

        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.add_chat_horizonscroll);
        addLinearLayout = (LinearLayout) findViewById(R.id.add_chat_add_lenear);
        mListView = (IndexableListView) findViewById(R.id.buddy_listview);
        nvAdapter_addChatUserList = new AcaAdapterAddChatUserList(this, listener, mGlideRequestManager);
        // A null keyword puts the adapter in plain list mode; EmptyEditor resets it the same way.
        nvAdapter_addChatUserList.setSearchKeyword(null);
        EntCompanyInfo entCompanyInfo = DatabaseManager.getDao().getDaoCompanyInfo().load(AppConfigStorage.getInstance().getCompanyCode());
        if (entCompanyInfo == null) {
            ToastUtil.showToast("오류가 발생했습니다. 관리자에 문의하세요.");
        }
        // The current user's own sub-info, matched by company code, login user sequence, active
        // flag and a join to user info. Together with the company info it builds the search pool
        // for the search box. Any exception from the query is printed and leaves this null.
        EntUserSubInfo entUserInfo = null;
        try {
            QueryBuilder<EntUserSubInfo> qb = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
            qb.where(DaoUserSubInfo.Properties.CompanyCode.eq(entCompanyInfo.getCompanyCode()));
            qb.where(DaoUserSubInfo.Properties.UserSeq.eq(AppConfigStorage.getInstance().getNioLogin().UserSeq));
            qb.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
            qb.join(DaoUserSubInfo.Properties.UserSeq, EntUserInfo.class, DaoUserInfo.Properties.UserSeq);
            entUserInfo = qb.unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (entUserInfo == null) {
            ToastUtil.showToast("오류가 발생했습니다. 관리자에 문의하세요.");
        }
        // Collects the users found below; after sorting it is the default list that the adapter
        // shows again whenever the search text is emptied.
        userSubInfoList = new ArrayList<EntUserSubInfo>();
        /**
         * 개인대화인경우
         */
        if (userSeqList != null) {
            for (Integer user : userSeqList) {
                QueryBuilder<EntUserSubInfo> qb = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();

                // Each current participant is registered with the adapter; the old-user mark makes
                // its chip hide the edit button and refuse removal on tap.
                nvAdapter_addChatUserList.addUserSet(user);
                nvAdapter_addChatUserList.addOldUser(user);
                qb.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
                qb.where(DaoUserSubInfo.Properties.UserSeq.eq(user));
                qb.where(DaoUserSubInfo.Properties.CompanyCode.eq(AppConfigStorage.getInstance().getCompanyCode()));

                // An IllegalArgumentException from the query closes the screen without a result
                // and stops the rest of initialization.
                try {
                    EntUserSubInfo entUserSubInfo = qb.unique();
                    if (entUserSubInfo != null) {
                        addSelectUser(entUserSubInfo);
                        userSubInfoList.add(entUserSubInfo);
                    } else {
                        // A participant with no active row in this company gets no chip and no
                        // list row, only a log entry.
                        LogUtil.e(LOG_TAG, "userSeq = {} is null", user);
                    }
                } catch (IllegalArgumentException e) {
                    finish();
                    return;
                }
            }
        }
        /**
         * 그룹 대화인경우
         */
        else if (groupUserSeqList != null) {
            // Group members are registered with addUserSet but not addOldUser, so their chips keep
            // the edit button and can be removed by tapping.
            for (Integer user : groupUserSeqList) {
                QueryBuilder<EntUserSubInfo> qb = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
                nvAdapter_addChatUserList.addUserSet(user);
                // The join limits matches to users who have joined this group (JoinYN true) in the
                // current company, on top of the per-user filters that follow.
                qb.join(DaoUserSubInfo.Properties.UserSeq, EntGroupUser.class, DaoGroupUser.Properties.UserSeq)
                        .where(DaoGroupUser.Properties.JoinYN.eq(true))
                        .where(DaoGroupUser.Properties.GroupSeq.eq(groupSeq))
                        .where(DaoGroupUser.Properties.CompanyCode.eq(AppConfigStorage.getInstance().getCompanyCode()));

                qb.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
                qb.where(DaoUserSubInfo.Properties.UserSeq.eq(user));
                qb.where(DaoUserSubInfo.Properties.CompanyCode.eq(AppConfigStorage.getInstance().getCompanyCode()));
                try {
                    EntUserSubInfo entUserSubInfo = qb.unique();
                    if (entUserSubInfo != null) {
                        addSelectUser(entUserSubInfo);
                        userSubInfoList.add(entUserSubInfo);
                    } else {
                        LogUtil.e(LOG_TAG, "userSeq = {} is null", user);
                    }
                } catch (IllegalArgumentException e) {
                    finish();
                    return;
                }
            }

        }
        // Sorting affects only the list order. The chips were already added one at a time at index
        // 0, so the strip shows them in reverse input order: for input 3, 7, 9 the strip reads 9,
        // 7, 3.
        Collections.sort(userSubInfoList, new UserNameComparator());
        nvAdapter_addChatUserList.setList(userSubInfoList);
        mListView.setAdapter(nvAdapter_addChatUserList);

        searchEditText = (SearchEditText) findViewById(R.id.search_edit_text);
        searchEditText.setSEARCH_MODE(SearchEditText.MODE.USER);
        // The search pool is the company chat list rather than userSubInfoList, so users who are
        // not yet participants can be found and checked.
        searchEditText.setUserList(CommonQuery.getChatList(entCompanyInfo, entUserInfo));
        searchEditText.setOnSearchListener(new SearchEditText.OnSearchListener() {

            @Override
            public void resultList(List<SearchEditText.SearchResult> result) {
                List<EntUserSubInfo> entUserSubInfoList = new ArrayList<EntUserSubInfo>();

                // A null or empty result yields an empty list, so the adapter shows no rows rather
                // than falling back to the default list.
                if (result != null && !result.isEmpty()) {
                    for (SearchEditText.SearchResult searchResult : result) {
                        // In USER mode each result's entity list is cast to EntUserSubInfo; the
                        // entries of all results are flattened into one list in result order.
                        for (EntUserSubInfo entUserSubInfo : (List<EntUserSubInfo>) searchResult.getEntInfoList()) {
                            entUserSubInfoList.add(entUserSubInfo);
                        }
                    }
                }

                nvAdapter_addChatUserList.setSearchKeyword(searchEditText.getText().toString());
                nvAdapter_addChatUserList.setList(entUserSubInfoList);
                nvAdapter_addChatUserList.notifyDataSetChanged();
            }

            @Override
            public void EmptyEditor() {
                nvAdapter_addChatUserList.setSearchKeyword(null);
                nvAdapter_addChatUserList.setList(userSubInfoList);
                nvAdapter_addChatUserList.notifyDataSetChanged();
            }
        });
        searchDeleteBtn = (ImageButton) findViewById(R.id.search_delete_btn);
        searchDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                searchEditText.setText("");

            }
        });
    }

    //체크하였을 경우
    AcaAdapterAddChatUserList.OnItemCheckedListener listener = new AcaAdapterAddChatUserList.OnItemCheckedListener() {

        // The field initializer runs at construction, so this listener is already set when
        // initializeView hands it to the adapter.
        @Override
        public void onItemCheckedResult(EntUserSubInfo entInBuddy, boolean yn) {
            // Checking a row adds a chip; unchecking removes the chip and also drops the user from
            // the adapter's checked set.
            if (yn) {
                addSelectUser(entInBuddy);
            } else {
                removeSelectListView(entInBuddy);
            }
        }
    };

    /**
     * 선택한 인원들 순대로 나오게 함
     * @param entInBuddy
     */
    public void addSelectUser(EntUserSubInfo entInBuddy) {
        // Inflating with a null parent means the root's layout attributes are not applied; addView
        // at index 0 supplies default layout params.
        View v = LayoutInflater.from(getBaseContext()).inflate(R.layout.add_chat_select_circle, null);
        v.setTag(entInBuddy);
        CircleImageView addSelectCircleImage = (CircleImageView) v.findViewById(R.id.add_select_circle_image);
        TextView addSelectCircleText = (TextView) v.findViewById(R.id.add_select_circle_text);
        ImageView addSelectCircleEditBtn = (ImageView) v.findViewById(R.id.add_select_circle_edit_btn);

        // Index 0 puts the newest selection leftmost, which is where the posted
        // fullScroll(FOCUS_LEFT) brings the view.
        addLinearLayout.addView(v, 0);

        //사용자의 아바타 정보를 이 View에 맵핑해 둔다.
        selectViewMap.put((int) entInBuddy.getUserSeq(), v);

        addSelectCircleText.setText(entInBuddy.getUserName());

        if (nvAdapter_addChatUserList.isOldUser.contains((int) entInBuddy.getUserSeq())) {
            addSelectCircleEditBtn.setVisibility(View.GONE);
        }

        // The image URL is profileBaseUrl plus the stored relative path; a failed load or an empty
        // path both end on the same placeholder.
        if (StringUtil.isNotEmpty(entInBuddy.getEntUserInfo().getProfileImage())) {
            mGlideRequestManager.load(profileBaseUrl + entInBuddy.getEntUserInfo().getProfileImage())
                    .error(R.drawable.img_nophoto_46)
                    .into(addSelectCircleImage);
        } else {
            addSelectCircleImage.setImageResource(R.drawable.img_nophoto_46);
        }

        // The first chip reveals the strip; removeSelectListView hides it again once the map is
        // empty.
        if (horizontalScrollView.getVisibility() == View.GONE) {
            horizontalScrollView.setVisibility(View.VISIBLE);
        }

        // Posting defers the scroll until after layout, so the new chip's width is counted when
        // scrolling.
        v.post(new Runnable() {
            @Override
            public void run() {
                horizontalScrollView.fullScroll(View.FOCUS_LEFT);
            }
        });

        //아이템을 선택하고 제거시키는 경우
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag holds the entity set at inflation, so the handler reads the user from
                // the tapped view itself.
                EntUserSubInfo info = (EntUserSubInfo) view.getTag();
                if(nvAdapter_addChatUserList.isOldUser.contains((int) info.getUserSeq())) {
                    ToastUtil.showToast("해당 사용자는 대화방에 참여중입니다.");
                } else {
                    // The user is dropped from the checked set and the adapter is refreshed so the
                    // list row's check state matches the removed chip.
                    nvAdapter_addChatUserList.checkUserSet.remove((int) info.getUserSeq());
                    removeSelectListView(info);
                    nvAdapter_addChatUserList.notifyDataSetChanged();
                }
            }
        });
    }

    public void removeSelectListView(EntUserSubInfo entUserSubInfo) {
        // Called both from the list's uncheck callback and from chip taps; clearing checkUserSet
        // here keeps the adapter consistent for either caller.
        View v = selectViewMap.get((int) entUserSubInfo.getUserSeq());
        addLinearLayout.removeView(v);
        selectViewMap.remove((int) entUserSubInfo.getUserSeq());
        nvAdapter_addChatUserList.checkUserSet.remove((int) entUserSubInfo.getUserSeq());
        if (selectViewMap.isEmpty()) {
            horizontalScrollView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.add_chat_main2;
    }

    @Override
    public SIDE_BTN_IMG_TYPE getLeftBtnType() {
        return SIDE_BTN_IMG_TYPE.NONE;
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
    public NvViewTitle.onTitleClickListener getOnTitleClickListener() {
        return new NvViewTitle.onTitleClickListener() {
            @Override
            public void onClick(NvViewTitle.TYPE type) {
                switch (type) {
                    case LEFT:
                    	// The keyboard is hidden before closing; LEFT finishes without calling
                    	// setResult.
                    	imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                        finish();
                        break;
                    case RIGHT:
                        // A result is returned only when 1 to 99 users are checked. For example,
                        // 100 checked users shows the limit toast and keeps the screen open, and 0
                        // asks the user to pick someone.
                        if (nvAdapter_addChatUserList.getCheckUser().size() > 0) {
                            if(nvAdapter_addChatUserList.getCheckUser().size() < 100) {
                                Intent intent = new Intent();
                                // The checked list goes back under the same key that
                                // initializeView reads userSeqList from.
                                intent.putIntegerArrayListExtra(DaoUserInfo.Properties.UserSeq.name, (ArrayList) nvAdapter_addChatUserList.getCheckUser());
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                ToastUtil.showToast("그룹대화는 최대 100명까지만 가능합니다.");
                            }
                        } else {
                            ToastUtil.showToast("대화상대를 선택하세요.");
                        }
                        break;
                }
            }

            @Override
            public void onSearch(TextView editText) {
            }
        };
    }

    @Override
    public boolean getSearchMode() {
        return false;
    }

    @Override
    public String getLeftBtnText() {
        return "취소";
    }

    @Override
    public String getRightBtnText2() {
        return null;
    }

    @Override
    public Activity getActivity() {
        return AcaActivityChattingAdd.this;
    }


    @Override
    public boolean getBarcodeMode() {
        return false;
    }

    @Override
    public List<NioProtocol.SERVICE_TYPE> getResSvcType() {
        // This screen listens for no packet response types, which is why resData and error have
        // empty bodies.
        return Collections.emptyList();
    }

    @Override
    public void resData(ResponseResult mResResult) {

    }

    @Override
    public void error(NioError error) {

    }

}
