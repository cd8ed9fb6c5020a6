/*
 * Builds the buddy-list tab of the main tabs screen as one expandable list and routes taps on its
 * rows to profiles, academy services or search results. initializeList reads the company and user
 * from the attached NvActivityMainTabs and picks which header controls to show. It then assembles
 * the groups in a fixed order: the user's own profile, an optional services group, then the
 * company groups from CommonQuery. The list view swaps between the buddy adapter and a search
 * adapter as the search box reports results or goes empty, and every click handler checks which
 * adapter is current before casting rows. A KIS option request decides whether the payment button
 * shows, and the returned student list is kept on the button's tag for the payment flow.
 */
package kr.co.telvonix.nim.view.fragment.tabs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.api.client.http.HttpContent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kr.co.telvonix.bizlogic.Http.NioUrl;
import kr.co.telvonix.bizlogic.master.NetworkMaster;
import kr.co.telvonix.bizlogic.network.RequestContents;
import kr.co.telvonix.bizlogic.network.RequestHttpClient;
import kr.co.telvonix.bizlogic.network.RequestUtil;
import kr.co.telvonix.bizlogic.query.CommonQuery;
import kr.co.telvonix.bizlogic.query.entity.BuddyGroupEntity;
import kr.co.telvonix.bizlogic.service.model.Service;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.storage.OptionStorage;
import kr.co.telvonix.bizlogic.storage.SyncTimeStorage;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntCompanyInfo;
import kr.co.telvonix.database.entity.EntRoomInfo;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.database.entity.EntityBase;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.http.aca.option.HttpKisOptions;
import kr.co.telvonix.network.http.aca.register.HttpRegisterUserInfo;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.adapter.NvAdapterSearchList;
import kr.co.telvonix.nim.chatting.NvActivityChatting;
import kr.co.telvonix.nim.util.ProfileUtil;
import kr.co.telvonix.nim.view.activity.AcaActivityLive;
import kr.co.telvonix.nim.view.activity.AcaActivityMobileTest;
import kr.co.telvonix.nim.view.activity.AcaActivityTree;
import kr.co.telvonix.nim.view.activity.AcaActivityVod;
import kr.co.telvonix.nim.view.activity.AcaActivityVodManage;
import kr.co.telvonix.nim.view.activity.NvActivityMainTabs;
import kr.co.telvonix.nim.view.activity.dashboard.AcaActivityPayment;
import kr.co.telvonix.nim.view.base.NvFragmentBase;
import kr.co.telvonix.nim.view.base.impl.NvImplementSearchView;
import kr.co.telvonix.nim.view.fragment.NvFragmentDialog;
import kr.co.telvonix.nim.view.view.SearchEditText;
import kr.co.telvonix.nim.view.view.alert.SpotsDialog;
import kr.co.telvonix.nim.view.view.widget.AnimatedExpandableListView;
import kr.co.telvonix.nim.view.view.widget.ExpandableIndexListAdapter;

public class NvFragmentBuddyList extends NvFragmentBase<NvActivityMainTabs> implements NvImplementSearchView, View.OnClickListener {
    private static final String LOG_TAG = NvFragmentBuddyList.class.getSimpleName();

    /**
     * Adapter for the normal buddy view, built in initializeList. EmptyEditor puts it back on the
     * list view when a search is cleared.
     */
    private ExpandableIndexListAdapter mBduddyListAdapter;
    /**
     * Shared by both adapters. Whichever adapter is currently set tells the click handlers whether
     * rows are buddy groups or search results.
     */
    public AnimatedExpandableListView mListView2;

    /**
     * Adapter for search results, created in initEdit. It holds data only after resultList has
     * fired.
     */
    private NvAdapterSearchList searchListAdapter;

    /**
     * Cache for getSearchEditText. initEdit sets it to null so the next lookup goes to the current
     * container.
     */
    private SearchEditText searchEditText;



    private RelativeLayout searchLayout, updateLayout;
    private Button updateBtn;
    private ImageButton treeBtn, paymentBtn;
    private NvActivityMainTabs mMainTabsActivity;
    /**
     * Set by initializeList and reused by onActivityResult when it asks for the KIS options again.
     */
    private EntUserSubInfo     myUserSubInfo;

    /**
     * Tied to the host activity in onCreate and passed to both adapters for image loading.
     */
    public  RequestManager mGlideRequestManager;

    /**
     * Rebuilt from scratch on each initializeList call, so calling it again replaces the groups
     * instead of adding to them.
     */
    List<BuddyGroupEntity> groupModelList = null;
    SimpleDateFormat dayTime = new SimpleDateFormat("yyyy-mm-dd hh:mm:ss");

    @Override
    public int getLayoutResourceId() {
        return R.layout.main_tabs_buddy_list;
    }

    @Override
    protected void onAttachActivity(NvActivityMainTabs activity) {
        mMainTabsActivity = activity;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Made here so it exists before initializeView hands it to the adapters.
        mGlideRequestManager = Glide.with(getActivity());
    }

    @Override
    public void initializeView(View view) {
        mListView2 = view.findViewById(R.id.buddy_listview);
        searchLayout = view.findViewById(R.id.search_input_layout);
        updateLayout = view.findViewById(R.id.update_layout);
        treeBtn = view.findViewById(R.id.organization_btn);
        treeBtn.setOnClickListener(this);
        paymentBtn = view.findViewById(R.id.payment_btn);
        paymentBtn.setOnClickListener(this);


        // initializeList must run before initEdit. initEdit passes getGroupModelList to the search
        // box, and that method returns a throwaway empty list until mBduddyListAdapter exists.
        initializeList();
        initEdit(view);


        updateBtn = view.findViewById(R.id.buddy_update_btn);
        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A forced refresh. It clears the group sync time and deletes all stored groups
                // and group members, then asks NetworkMaster for a full company sync.
                SyncTimeStorage.setGroupSyncTime("");
                DatabaseManager.getDao().getDaoGroupInfo().deleteAll();
                DatabaseManager.getDao().getDaoGroupUser().deleteAll();

                // Shows a non-cancelable progress dialog. The activity handler gets message 0
                // after 15000 ms, whether or not the sync has finished by then.
                SpotsDialog.showProgress(NvFragmentBuddyList.this.getContext(), "동기화 중입니다.", 0, false, null);
                mMainTabsActivity.mHandler.sendEmptyMessageDelayed(0, 15000L);

                // The sync time is cleared a second time, just before the sync request, so the
                // request sees it empty even if something set it while the dialog was opening.
                SyncTimeStorage.setGroupSyncTime("");
                NetworkMaster.getInstance().requestApiCompanySync();
            }
        });

        mListView2.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Normal buddy mode. Group rows are BuddyGroupEntity, and what a child is depends
                // on the group's list type as set up in initializeList.
                if (mListView2.getExpandableListAdapter() instanceof ExpandableIndexListAdapter) {
                    BuddyGroupEntity groupEntity = (BuddyGroupEntity) mListView2.getExpandableListAdapter().getGroup(groupPosition);

                    // Children of ME and GROUP_USER groups are EntUserSubInfo. When the user seq
                    // prints as "0", the email is also passed to the profile call, since the seq
                    // alone does not pick out a user.
                    if (groupEntity.getList_type() == BuddyGroupEntity.LIST_TYPE.ME || groupEntity.getList_type() == BuddyGroupEntity.LIST_TYPE.GROUP_USER) {
                        EntUserSubInfo entUserSubInfo = (EntUserSubInfo)groupEntity.getChildList().get(childPosition);
                        if (String.valueOf(entUserSubInfo.getUserSeq()).equals("0")) {
                            ProfileUtil.getInstance().showUserProfile(getActivity(), String.valueOf(entUserSubInfo.getUserSeq()), entUserSubInfo.getEmail());
                        } else {
                            ProfileUtil.getInstance().showUserProfile(getActivity(), String.valueOf(entUserSubInfo.getUserSeq()));
                        }
                    } else {
                        // Children of SERVICE groups are Service objects. Each service type opens
                        // its own activity.
                        if (groupEntity.getList_type() == BuddyGroupEntity.LIST_TYPE.SERVICE) {
                            EntCompanyInfo entCompanyInfo = mMainTabsActivity.myEntCompInfo;
                            Service service = (Service)groupEntity.getChildList().get(childPosition);

                            // VOD needs a student. No company info, no stored student list or an
                            // empty list does nothing. One student opens the player directly. Two
                            // or more open a picker dialog first.
                            if (service.getServiceType() == Service.SERVICE_TYPE.VOD) {
                                final Bundle bundle = new Bundle();
                                // The bundle is final because the dialog listener fills in the
                                // student later, after this method has returned.
                                bundle.putSerializable(AcaActivityVod.VOD_SERVICE, service);

                                if (entCompanyInfo != null) {
                                    // Student list stored per company code in AppConfigStorage.
                                    // The size check below picks between the dialog path and the
                                    // direct path.
                                    ArrayList<HttpRegisterUserInfo.StudentInfo> studentInfoArrayList = AppConfigStorage.getInstance().getCompanyAcaUserInfoList(entCompanyInfo.getCompanyCode());

                                    if (studentInfoArrayList != null) {
                                        if (studentInfoArrayList.size() > 1) {
                                            FragmentManager fm = getFragmentManager();
                                            NvFragmentDialog dialog = new NvFragmentDialog();
                                            Bundle arguments = new Bundle();
                                            arguments.putString("dialogTitle", "학생선택");
                                            arguments.putString(NvFragmentDialog.TITLE_TYPE, NvFragmentDialog.DIALOG_TITLE_TYPE.NORMAL.getValue());
                                            arguments.putString(NvFragmentDialog.CONTENT_TYPE, NvFragmentDialog.DIALOG_TYPE.ACA_USER_LIST.getValue());
                                            arguments.putString(NvFragmentDialog.BUTTON_TYPE, NvFragmentDialog.DIALOG_BUTTON_TYPE.NONE.getValue());
                                            dialog.setArguments(arguments);


                                            dialog.setSelectListener(new NvFragmentDialog.OnListSelectListener() {
                                                @Override
                                                public void onListSelected(int index, String key, String value) {
                                                    // The picked row's key is treated as a user name and
                                                    // resolved back to a StudentInfo. If nothing
                                                    // matches, the listener silently does nothing.
                                                    HttpRegisterUserInfo.StudentInfo studentInfo = AppConfigStorage.getInstance().getAcaUserInfoFromUserName(entCompanyInfo.getCompanyCode(), key);

                                                    if (studentInfo != null) {
                                                        // The student id and info go into the same bundle
                                                        // that already holds the service. The bundle travels
                                                        // as one extra under VOD_BUNDLE.
                                                        bundle.putString(AcaActivityVod.STUDENT_ID, studentInfo.getStudentid());
                                                        bundle.putSerializable(AcaActivityVod.STUDENT_INFO, studentInfo);

                                                        Intent goVodIntent = new Intent(getActivity(), AcaActivityVod.class);
                                                        goVodIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                        goVodIntent.putExtra(AcaActivityVod.VOD_BUNDLE, bundle);
                                                        startActivity(goVodIntent);
                                                    }
                                                }

                                                @Override
                                                public void onButtonClicked(boolean isOk) {

                                                }
                                            });

                                            // The dialog reports back through the listener above.
                                            // No button type is set, so only a list selection
                                            // leads anywhere.
                                            dialog.show(fm, NvFragmentBuddyList.class.getName());
                                        } else if (studentInfoArrayList.size() == 1) {
                                            // With exactly one student, index 0 is used directly
                                            // and no dialog is shown.
                                            bundle.putString(AcaActivityVod.STUDENT_ID, studentInfoArrayList.get(0).getStudentid());
                                            bundle.putSerializable(AcaActivityVod.STUDENT_INFO, studentInfoArrayList.get(0));

                                            Intent goVodIntent = new Intent(getActivity(), AcaActivityVod.class);
                                            goVodIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            goVodIntent.putExtra(AcaActivityVod.VOD_BUNDLE, bundle);
                                            startActivity(goVodIntent);
                                        }
                                    }
                                }
                            } else if (service.getServiceType() == Service.SERVICE_TYPE.VOD_MANAGE) {
                                // VOD_MANAGE needs no student choice, so the manage screen starts
                                // with no extras.
                                Intent goVodIntent = new Intent(getActivity(), AcaActivityVodManage.class);
                                startActivity(goVodIntent);
                            } else if (service.getServiceType() == Service.SERVICE_TYPE.LIVE) {
                                // LIVE uses the same student choice as VOD. The service goes under
                                // AcaActivityVod.LIVE_SERVICE, the student keys still come from
                                // AcaActivityVod, and the bundle is sent under
                                // AcaActivityLive.LIVE_BUNDLE.
                                final Bundle bundle = new Bundle();
                                bundle.putSerializable(AcaActivityVod.LIVE_SERVICE, service);

                                if (entCompanyInfo != null) {
                                    ArrayList<HttpRegisterUserInfo.StudentInfo> studentInfoArrayList = AppConfigStorage.getInstance().getCompanyAcaUserInfoList(entCompanyInfo.getCompanyCode());

                                    if (studentInfoArrayList != null) {
                                        if (studentInfoArrayList.size() > 1) {
                                            FragmentManager fm = getFragmentManager();
                                            NvFragmentDialog dialog = new NvFragmentDialog();
                                            Bundle arguments = new Bundle();
                                            arguments.putString("dialogTitle", "학생선택");
                                            arguments.putString(NvFragmentDialog.TITLE_TYPE, NvFragmentDialog.DIALOG_TITLE_TYPE.NORMAL.getValue());
                                            arguments.putString(NvFragmentDialog.CONTENT_TYPE, NvFragmentDialog.DIALOG_TYPE.ACA_USER_LIST.getValue());
                                            arguments.putString(NvFragmentDialog.BUTTON_TYPE, NvFragmentDialog.DIALOG_BUTTON_TYPE.NONE.getValue());
                                            dialog.setArguments(arguments);


                                            dialog.setSelectListener(new NvFragmentDialog.OnListSelectListener() {
                                                @Override
                                                public void onListSelected(int index, String key, String value) {
                                                    // The key from the picker is looked up as a user
                                                    // name for this company. Only a match starts the
                                                    // live screen.
                                                    HttpRegisterUserInfo.StudentInfo studentInfo = AppConfigStorage.getInstance().getAcaUserInfoFromUserName(entCompanyInfo.getCompanyCode(), key);

                                                    if (studentInfo != null) {
                                                        bundle.putString(AcaActivityVod.STUDENT_ID, studentInfo.getStudentid());
                                                        bundle.putSerializable(AcaActivityVod.STUDENT_INFO, studentInfo);

                                                        Intent goLiveIntent = new Intent(getActivity(), AcaActivityLive.class);
                                                        goLiveIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                        goLiveIntent.putExtra(AcaActivityLive.LIVE_BUNDLE, bundle);
                                                        startActivity(goLiveIntent);
                                                    }
                                                }

                                                @Override
                                                public void onButtonClicked(boolean isOk) {

                                                }
                                            });

                                            dialog.show(fm, NvFragmentBuddyList.class.getName());
                                        } else if (studentInfoArrayList.size() == 1) {
                                            bundle.putString(AcaActivityVod.STUDENT_ID, studentInfoArrayList.get(0).getStudentid());
                                            bundle.putSerializable(AcaActivityVod.STUDENT_INFO, studentInfoArrayList.get(0));

                                            Intent goLiveIntent = new Intent(getActivity(), AcaActivityLive.class);
                                            goLiveIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            goLiveIntent.putExtra(AcaActivityLive.LIVE_BUNDLE, bundle);
                                            startActivity(goLiveIntent);
                                        }
                                    }
                                }
                            } else if (service.getServiceType() == Service.SERVICE_TYPE.MOBILE_EXAM) {
                                // MOBILE_EXAM also uses the same student choice. The service is
                                // stored under AcaActivityMobileTest.MOBILE_TEST_SERVICE and the
                                // bundle is sent under MOBILE_TEST_BUNDLE.
                                final Bundle bundle = new Bundle();
                                bundle.putSerializable(AcaActivityMobileTest.MOBILE_TEST_SERVICE, service);

                                if (entCompanyInfo != null) {
                                    ArrayList<HttpRegisterUserInfo.StudentInfo> studentInfoArrayList = AppConfigStorage.getInstance().getCompanyAcaUserInfoList(entCompanyInfo.getCompanyCode());

                                    if (studentInfoArrayList != null) {
                                        if (studentInfoArrayList.size() > 1) {
                                            FragmentManager fm = getFragmentManager();
                                            NvFragmentDialog dialog = new NvFragmentDialog();
                                            Bundle arguments = new Bundle();
                                            arguments.putString("dialogTitle", "학생선택");
                                            arguments.putString(NvFragmentDialog.TITLE_TYPE, NvFragmentDialog.DIALOG_TITLE_TYPE.NORMAL.getValue());
                                            arguments.putString(NvFragmentDialog.CONTENT_TYPE, NvFragmentDialog.DIALOG_TYPE.ACA_USER_LIST.getValue());
                                            arguments.putString(NvFragmentDialog.BUTTON_TYPE, NvFragmentDialog.DIALOG_BUTTON_TYPE.NONE.getValue());
                                            dialog.setArguments(arguments);

                                            dialog.setSelectListener(new NvFragmentDialog.OnListSelectListener() {
                                                @Override
                                                public void onListSelected(int index, String key, String value) {
                                                    // The key is turned back into a StudentInfo. No
                                                    // match means no screen opens.
                                                    HttpRegisterUserInfo.StudentInfo studentInfo = AppConfigStorage.getInstance().getAcaUserInfoFromUserName(entCompanyInfo.getCompanyCode(), key);

                                                    if (studentInfo != null) {
                                                        bundle.putString(AcaActivityVod.STUDENT_ID, studentInfo.getStudentid());
                                                        bundle.putSerializable(AcaActivityVod.STUDENT_INFO, studentInfo);

                                                        Intent goLiveIntent = new Intent(getActivity(), AcaActivityMobileTest.class);
                                                        goLiveIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                        goLiveIntent.putExtra(AcaActivityMobileTest.MOBILE_TEST_BUNDLE, bundle);
                                                        startActivity(goLiveIntent);
                                                    }
                                                }

                                                @Override
                                                public void onButtonClicked(boolean isOk) {

                                                }
                                            });

                                            dialog.show(fm, NvFragmentBuddyList.class.getName());
                                        } else if (studentInfoArrayList.size() == 1) {
                                            // One student: it is put straight into the bundle and
                                            // the test screen opens at once.
                                            bundle.putString(AcaActivityVod.STUDENT_ID, studentInfoArrayList.get(0).getStudentid());
                                            bundle.putSerializable(AcaActivityVod.STUDENT_INFO, studentInfoArrayList.get(0));

                                            Intent goLiveIntent = new Intent(getActivity(), AcaActivityMobileTest.class);
                                            goLiveIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            goLiveIntent.putExtra(AcaActivityMobileTest.MOBILE_TEST_BUNDLE, bundle);
                                            startActivity(goLiveIntent);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (mListView2.getExpandableListAdapter() instanceof NvAdapterSearchList) {
                    if (NvFragmentBuddyList.this.getSearchClickListener() != null) {
                        SearchEditText.ENTITY_TYPE entityType;
                        EntityBase entityBase;

                        entityType = searchListAdapter.getGroup(groupPosition).getEntity_type();
                        entityBase = searchListAdapter.getChild(groupPosition, childPosition);

                        NvFragmentBuddyList.this.getSearchClickListener().onClick(entityType, entityBase);
                    }
                } else {
                    // Reached only if some other adapter type is set on the list.
                    ToastUtil.showToast("사용자 정보를 찾을 수 없습니다.");
                }
                // Returning false leaves the click unconsumed, so the list view's default
                // child-click handling still runs after the actions above.
                return false;
            }
        });

        mListView2.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListView2.getExpandableListAdapter() instanceof ExpandableIndexListAdapter) {
                    // The flat position counts every visible row and has to be converted first.
                    // For example, with group 0 expanded and holding two children, flat position 2
                    // packs to group 0, child 1. Flat position 3 is the header of group 1.
                    long pos = mListView2.getExpandableListPosition(position);
                    int itemType = ExpandableListView.getPackedPositionType(pos);

                    int groupPosition = ExpandableListView.getPackedPositionGroup(pos);
                    int childPosition = ExpandableListView.getPackedPositionChild(pos);

                    // Only long presses on child rows are looked at. Group header long presses
                    // fall through and do nothing.
                    if (itemType == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                        BuddyGroupEntity groupEntity = (BuddyGroupEntity) mListView2.getExpandableListAdapter().getGroup(groupPosition);

                        // For user rows this only logs the name. Other child types are ignored.
                        if (groupEntity.getList_type() == BuddyGroupEntity.LIST_TYPE.ME || groupEntity.getList_type() == BuddyGroupEntity.LIST_TYPE.GROUP_USER) {
                            EntUserSubInfo entUserSubInfo = (EntUserSubInfo)groupEntity.getChildList().get(childPosition);

                            LogUtil.e(LOG_TAG, "LongClick = {}", entUserSubInfo.getUserName());
                        }
                    }
                } else {
                    ToastUtil.showToast("사용자 정보를 찾을 수 없습니다.");
                }

                // Returning true consumes every long press, including those on group headers and
                // those in search mode.
                return true;
            }
        });

        mListView2.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Consuming every group click stops taps on a header from expanding or collapsing
                // it. Expansion is set only in code: in initializeList, setSearchData and
                // EmptyEditor.
                return true;
            }
        });
    }

    /**
     * Builds the buddy groups and sets up the header controls. It relies on onAttachActivity
     * having stored the activity and on the tree, search and update views already being found.
     * Missing company or user info shows a toast and finishes the host activity.
     */
    public void initializeList() {
        groupModelList = new ArrayList<>();
        EntCompanyInfo entCompanyInfo = mMainTabsActivity.myEntCompInfo;

        if (entCompanyInfo == null) {
            ToastUtil.showToast("오류가 발생했습니다. 관리자에 문의하세요.");
            getActivity().finish();
            return;
        }

        myUserSubInfo = mMainTabsActivity.getMyInfo();
        if (myUserSubInfo == null) {
            ToastUtil.showToast("오류가 발생했습니다. 관리자에 문의하세요.");
            getActivity().finish();
            return;
        }

        // Employee_YN has three states. True gives the staff layout: search bar shown, update bar
        // hidden, tree button only when AcaTreeOption is "Y". False and null both give the other
        // layout and may ask for the KIS options; only the false branch logs first.
        if (myUserSubInfo.getEmployee_YN() != null) {
            if (myUserSubInfo.getEmployee_YN()) {
                if (entCompanyInfo.getAcaTreeOption().equals("Y")) {
                    treeBtn.setVisibility(View.VISIBLE);
                } else {
                    treeBtn.setVisibility(View.GONE);
                }
                searchLayout.setVisibility(View.VISIBLE);
                updateLayout.setVisibility(View.GONE);
            } else {
                treeBtn.setVisibility(View.GONE);

                LogUtil.e(LOG_TAG, "entCompanyInfo.getPaymentAllOpenOption() = {}", entCompanyInfo.getPaymentAllOpenOption());
                // The KIS request is sent only when the company has stored academy options and
                // both PaymentAllOpenOption and those options' KisYN are "Y". Otherwise the
                // payment button keeps its layout visibility.
                if (AppConfigStorage.getInstance().getAcaOptions(entCompanyInfo.getCompanyCode()) != null) {
                    LogUtil.e(LOG_TAG, "AppConfigStorage.getInstance().getAcaOptions(entCompanyInfo.getCompanyCode()).getKisYN() = {}", AppConfigStorage.getInstance().getAcaOptions(entCompanyInfo.getCompanyCode()).getKisYN());
                    if (entCompanyInfo.getPaymentAllOpenOption().equals("Y") && AppConfigStorage.getInstance().getAcaOptions(entCompanyInfo.getCompanyCode()).getKisYN().equals("Y")) {
                        requestKisOption(myUserSubInfo);
                    }
                }

                searchLayout.setVisibility(View.GONE);
                updateLayout.setVisibility(View.VISIBLE);
            }
        } else {
            treeBtn.setVisibility(View.GONE);

            // Same KIS condition as the false branch, applied when Employee_YN is null.
            if (AppConfigStorage.getInstance().getAcaOptions(entCompanyInfo.getCompanyCode()) != null) {
                if (entCompanyInfo.getPaymentAllOpenOption().equals("Y") && AppConfigStorage.getInstance().getAcaOptions(entCompanyInfo.getCompanyCode()).getKisYN().equals("Y")) {
                    requestKisOption(myUserSubInfo);
                }
            }
            searchLayout.setVisibility(View.GONE);
            updateLayout.setVisibility(View.VISIBLE);
        }

        // The ME group always comes first and has exactly one child, the current user.
        // onChildClick and the expansion loop rely on that.
        BuddyGroupEntity buddyGroupEntity_user = new BuddyGroupEntity();
        List<EntUserSubInfo> me_user_list_data = new ArrayList();

        me_user_list_data.add(myUserSubInfo);

        buddyGroupEntity_user.setGROUP_SEQ(null);
        buddyGroupEntity_user.setGROUP_NAME("내 프로필");
        buddyGroupEntity_user.setList_type(BuddyGroupEntity.LIST_TYPE.ME);
        buddyGroupEntity_user.setChildList(me_user_list_data);
        groupModelList.add(buddyGroupEntity_user);


        List<Service> serviceList = new ArrayList<>();

        // LIVE is added only when the option is "Y" and the role parses to 30, 35 or 36. A null
        // role adds nothing.
        if (entCompanyInfo.getAcaLIVEOption().equals("Y")) {
            if (myUserSubInfo.getRole() == null) {
            } else {
                if (Integer.parseInt(myUserSubInfo.getRole()) == 35 ||
                        Integer.parseInt(myUserSubInfo.getRole()) == 36 ||
                        Integer.parseInt(myUserSubInfo.getRole()) == 30) {
                    Service service = new Service();
                    service.setServiceName("LIVE");
                    service.setServiceType(Service.SERVICE_TYPE.LIVE);
                    service.setActiveYn(true);
                    service.setServiceUrl(NioUrl.getAcaLiveUrl());
                    service.setServiceImage(R.drawable.img_live_50);
                    serviceList.add(service);
                }
            }
        }

        // With the VOD option on, a role of 30, 35 or 36 gets the VOD viewer with its URL. Any
        // other non-null role gets VOD_MANAGE without a URL. A null role gets neither.
        if (entCompanyInfo.getAcaVODOption().equals("Y")) {
            if (myUserSubInfo.getRole() == null) {
            } else {
                if (Integer.parseInt(myUserSubInfo.getRole()) == 35 ||
                        Integer.parseInt(myUserSubInfo.getRole()) == 36 ||
                        Integer.parseInt(myUserSubInfo.getRole()) == 30) {
                    Service service = new Service();
                    service.setServiceName("학습동영상");
                    service.setServiceType(Service.SERVICE_TYPE.VOD);
                    service.setActiveYn(true);
                    service.setServiceUrl(NioUrl.getAcaVodUrl());
                    service.setServiceImage(R.drawable.img_vod_50);
                    serviceList.add(service);
                } else {
                    // 강사/직원은 학습동영상을 올리는 관리 화면(VOD_MANAGE)으로 간다.
                    Service service = new Service();
                    service.setServiceName("학습동영상");
                    service.setServiceType(Service.SERVICE_TYPE.VOD_MANAGE);
                    service.setActiveYn(true);
                    service.setServiceImage(R.drawable.img_vod_50);
                    serviceList.add(service);
                }
            }
        }

        // Mobile test uses the same role set as LIVE. The null check comes first, so parseInt is
        // never reached for a null role.
        if (entCompanyInfo.getAcaMobileTestOption().equals("Y")) {
            if (myUserSubInfo.getRole() != null && (Integer.parseInt(myUserSubInfo.getRole()) == 35 ||
                    Integer.parseInt(myUserSubInfo.getRole()) == 36 ||
                    Integer.parseInt(myUserSubInfo.getRole()) == 30)) {
                Service service = new Service();
                service.setServiceName("모바일시험");
                service.setServiceType(Service.SERVICE_TYPE.MOBILE_EXAM);
                service.setActiveYn(true);
                service.setServiceUrl(NioUrl.getAcaMobileTestUrl());
                service.setServiceImage(R.drawable.img_exam_50);
                serviceList.add(service);
            }
        }

        // The SERVICE group is added only when at least one service qualified. Company groups
        // therefore start at index 1 or 2. For example, with LIVE and VOD added, the order is [ME,
        // SERVICE, company groups...].
        if (serviceList.size() > 0) {
            BuddyGroupEntity buddyGroupEntity_service = new BuddyGroupEntity();
            buddyGroupEntity_service.setGROUP_SEQ(null);
            buddyGroupEntity_service.setGROUP_NAME("서비스");
            buddyGroupEntity_service.setList_type(BuddyGroupEntity.LIST_TYPE.SERVICE);
            buddyGroupEntity_service.setChildList(serviceList);
            groupModelList.add(buddyGroupEntity_service);
        }

        // Company groups come from CommonQuery for this company and user, and are added after the
        // fixed groups.
        groupModelList.addAll(CommonQuery.getBuddyGroupModelList(entCompanyInfo, myUserSubInfo));


        // The adapter is built only while the fragment is attached to an activity. Without one,
        // groupModelList is filled but nothing is shown.
        if (getActivity() != null) {
            mBduddyListAdapter = new ExpandableIndexListAdapter(getActivity(), groupModelList, mGlideRequestManager);
            mListView2.setAdapter(mBduddyListAdapter);

            // Stored user option for company groups. ME and SERVICE are always expanded, and every
            // other group follows this flag.
            boolean isOpen = OptionStorage.getInstance().isGroupExpand();
            for(int i=0; i< mListView2.getExpandableListAdapter().getGroupCount(); i++) {
                if (((BuddyGroupEntity)mListView2.getExpandableListAdapter().getGroup(i)).getList_type() == BuddyGroupEntity.LIST_TYPE.ME ||
                        ((BuddyGroupEntity)mListView2.getExpandableListAdapter().getGroup(i)).getList_type() == BuddyGroupEntity.LIST_TYPE.SERVICE) {
                    mListView2.expandGroup(i);
                } else {
                    if (isOpen) {
                        mListView2.expandGroup(i);
                    } else {
                        mListView2.collapseGroup(i);
                    }
                }
            }

            // Notifies the adapter after all expand and collapse calls so the list redraws with
            // the final group states.
            mBduddyListAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Asks for the KIS options for this user's company and user seq. The answer only sets the
     * payment button's visibility and tag. The logged URL is built just for the log, and the
     * request body is sent instead.
     */
    public void requestKisOption(EntUserSubInfo entUserSubInfo) {
        HttpContent content = RequestContents.getInstance().makeKistOptionRequestBody(entUserSubInfo.getCompanyCode(), String.valueOf(entUserSubInfo.getUserSeq()));
        LogUtil.e(LOG_TAG, "requestKisOption request = {}", NioUrl.getKisOptionUrl() + "?acanum=" + entUserSubInfo.getCompanyCode() + "&mid=" + entUserSubInfo.getUserSeq());

        RequestHttpClient.getInstance().requestKisOption(content, new RequestUtil.onCallbackListener<HttpKisOptions>() {
            @Override
            public void onResult(HttpKisOptions result) {
                // A null result or a nonzero status is only logged, and the payment button keeps
                // whatever state it had.
                if (result != null) {
                    if (result.getStatus() == 0) {
                        // When KisResult is not "Y", or the student list is null, the payment
                        // button is hidden.
                        if (result.getKisResult().equals("Y")) {
                            if (result.getStudentList() != null) {
                                // The first student whose money flag is "Y" makes the button
                                // visible. The whole student list goes into the tag, and onClick
                                // filters it again. The early return skips the timing log below.
                                for (HttpKisOptions.KisStudentOption kisStudentOption: result.getStudentList()) {
                                    if (kisStudentOption.getMoney().equals("Y")) {
                                        paymentBtn.setTag(result.getStudentList());
                                        paymentBtn.setVisibility(View.VISIBLE);
                                        return;
                                    }
                                }

                                // Reached only when no student had the money flag "Y".
                                paymentBtn.setVisibility(View.GONE);
                            } else {
                                paymentBtn.setVisibility(View.GONE);
                            }
                        } else {
                            paymentBtn.setVisibility(View.GONE);
                        }
                    } else {
                        LogUtil.e(LOG_TAG, "requestKisOption result status != 0 !!!!");
                    }
                } else {
                    LogUtil.e(LOG_TAG, "requestKisOption ERROR!!!!!! requestAcaOption result null");
                }
                // Logs the response time on every onResult path except the one where the button
                // was shown.
                LogUtil.e(LOG_TAG, "requestKisOption response = {}", new SimpleDateFormat("HH:mm:ss.SSS'Z'").format(new Date()));
            }

            @Override
            public void onError(HttpErrorDomain error) {
                LogUtil.e(LOG_TAG, "requestKisOption ERROR!!!!!!");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public List<BuddyGroupEntity> getGroupModelList() {
        if(mBduddyListAdapter != null) {
            return mBduddyListAdapter.getList();
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    public SearchEditText.MODE getSearchMode() {
        return SearchEditText.MODE.GROUP_USER;
    }

    @Override
    public NvImplementSearchView.OnSearchClickListener getSearchClickListener() {
        OnSearchClickListener searchClickListener = new NvImplementSearchView.OnSearchClickListener() {
            @Override
            public void onClick(SearchEditText.ENTITY_TYPE entity_type, EntityBase base) {
                if (entity_type == SearchEditText.ENTITY_TYPE.GROUP_USER) {
                    EntUserSubInfo entUserSubInfo = (EntUserSubInfo)base;

                    ProfileUtil.getInstance().showUserProfile(getActivity(), String.valueOf(entUserSubInfo.getUserSeq()), entUserSubInfo.getUserName());
                } else {
                    ToastUtil.showToast("사용자 정보를 찾을 수 없습니다.");
                }
            }
        };

        return searchClickListener;
    }

    /**
     * Puts the results into the search adapter and expands one group per result entry. For
     * example, three results expand groups 0, 1 and 2. If the search adapter is still null,
     * nothing happens.
     */
    public void setSearchData(List<SearchEditText.SearchResult> searchEntity) {
        if(searchListAdapter != null) {
            searchListAdapter.setData(searchEntity);

            for(int i=0; i<searchEntity.size(); i++){
                mListView2.expandGroup(i);
            }
        }
    }


    /**
     * Sets up the search box. The instanceof check always holds because this class implements
     * NvImplementSearchView, so the search adapter is always created here.
     */
    private void initEdit(View view) {
        searchEditText = null;
        if(this instanceof NvImplementSearchView) {
            searchListAdapter = new NvAdapterSearchList(getActivity(), mGlideRequestManager);

            ImageButton search_delete_btn = view.findViewById(R.id.search_delete_btn);
            search_delete_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NvFragmentBuddyList.this.getSearchEditText().setText("");
                }
            });


            // Clearing focus means the search box does not start out focused when the tab is
            // built.
            getSearchEditText().clearFocus();

            getSearchEditText().setSEARCH_MODE(getSearchMode());
            // The search box is given the buddy groups to search in. That is why initializeList
            // has to run first.
            getSearchEditText().setGroupModelList(getGroupModelList());
            getSearchEditText().setOnSearchListener(new SearchEditText.OnSearchListener() {

                @Override
                public void resultList(List<SearchEditText.SearchResult> searchEntity) {
                    try {
                        mListView2.setAdapter(searchListAdapter);
                    } catch (Exception e) {
                        LogUtil.e(LOG_TAG, e);
                    }
                    setSearchData(searchEntity);
                }

                @Override
                public void EmptyEditor() {
                    try {
                        mListView2.setAdapter(mBduddyListAdapter);
                        for(int i=0; i<mBduddyListAdapter.getGroupCount(); i++) {
                            mListView2.expandGroup(i);
                        }
                    } catch (Exception e) {
                        LogUtil.e(LOG_TAG, e);
                    }
                }
            });

        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Looks up the search box once from mContainer and caches it for later calls. initEdit
     * clears it for each new container.
     */
    public SearchEditText getSearchEditText() {
        if (searchEditText == null) {
            searchEditText = mContainer.findViewById(R.id.search_edit_text);
        }
        return searchEditText;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Activity activity = getActivity();
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case NvActivityMainTabs.ADD_CHAT:
                        // The result intent from the tree screen is reused. It is retargeted to
                        // the chatting screen and started with request code CHAT, which this
                        // switch does not handle. data must be non-null here.
                        data.setClass(getActivity(), NvActivityChatting.class);
                        startActivityForResult(data, NvActivityMainTabs.CHAT);
                        break;

                    // After a payment screen returns, the KIS options are requested again under
                    // the same two "Y" conditions as initializeList, so the payment button matches
                    // the new state.
                    case NvActivityMainTabs.PAYMENT:
                        EntCompanyInfo entCompanyInfo = mMainTabsActivity.myEntCompInfo;

                        if (AppConfigStorage.getInstance().getAcaOptions(entCompanyInfo.getCompanyCode()) != null) {
                            if (entCompanyInfo.getPaymentAllOpenOption().equals("Y") && AppConfigStorage.getInstance().getAcaOptions(entCompanyInfo.getCompanyCode()).getKisYN().equals("Y")) {
                                requestKisOption(myUserSubInfo);
                            }
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == treeBtn.getId()) {
            Intent treeIntent = new Intent(getActivity(), AcaActivityTree.class);
            startActivityForResult(treeIntent, NvActivityMainTabs.ADD_CHAT);
        } else if(v.getId() == paymentBtn.getId()) {
            // The tag is set only by a requestKisOption response that made the button visible.
            // Until then it is null and the tap does nothing.
            ArrayList<HttpKisOptions.KisStudentOption> kisStudentOptions = (ArrayList<HttpKisOptions.KisStudentOption>)paymentBtn.getTag();

            if (kisStudentOptions != null) {
                // Keeps only the students whose money flag is "Y". For example, a tag holding
                // A(Y), B(N) and C(Y) gives a payList of A and C.
                ArrayList<HttpKisOptions.KisStudentOption> payList = new ArrayList<>();

                for(HttpKisOptions.KisStudentOption studentOption : kisStudentOptions) {
                    if (studentOption.getMoney().equals("Y")) {
                        payList.add(studentOption);
                    }
                }

                final Intent intent = new Intent(getActivity(), AcaActivityPayment.class);

                // With exactly one payable student, the payment screen opens directly with a
                // StudentInfo built from that option's name and id.
                if (payList.size() == 1) {
                    HttpRegisterUserInfo.StudentInfo selectStudentInfo = new HttpRegisterUserInfo.StudentInfo();
                    selectStudentInfo.setName(payList.get(0).getStudentName());
                    selectStudentInfo.setStudentid(payList.get(0).getStudentId());

                    intent.putExtra("StudentInfo", selectStudentInfo);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, NvActivityMainTabs.PAYMENT);
                } else {
                    // Otherwise every payable student becomes a StudentInfo, and their names fill
                    // a picker in the same order. The dialog's which index therefore points back
                    // into studentInfoList. With no payable students, the picker is built with no
                    // items.
                    final ArrayList<HttpRegisterUserInfo.StudentInfo> studentInfoList = new ArrayList<>();
                    for(HttpKisOptions.KisStudentOption studentOption : payList) {
                        if (studentOption.getMoney().equals("Y")) {
                            HttpRegisterUserInfo.StudentInfo studentInfo = new HttpRegisterUserInfo.StudentInfo();
                            studentInfo.setName(studentOption.getStudentName());
                            studentInfo.setStudentid(studentOption.getStudentId());

                            studentInfoList.add(studentInfo);
                        }
                    }

                    String[] studentList = new String[studentInfoList.size()];
                    int index = 0;

                    for(HttpRegisterUserInfo.StudentInfo data : studentInfoList) {
                        studentList[index] = data.getName();
                        index++;
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("학생 선택");
                    builder.setItems(studentList, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The shared intent gets the chosen StudentInfo and starts for a
                            // PAYMENT result, which onActivityResult handles by asking for the KIS
                            // options again.
                            intent.putExtra("StudentInfo", studentInfoList.get(which));
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivityForResult(intent, NvActivityMainTabs.PAYMENT);
                        }
                    });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            }
        }
    }

    @Override
    public List<EntRoomInfo> getRoomList() {
        return null;
    }
}
