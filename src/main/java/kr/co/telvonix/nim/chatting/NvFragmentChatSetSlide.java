/*
 * Shows the settings side panel of a chat room: room name, notification toggle, photo album,
 * invite and leave actions, and a list of room members. It reads the current room from the
 * chatting activity's controller and loads members and the user's own profile from the local
 * greenDAO database through parameterised queries it builds once and reuses. The panel refreshes
 * the room state and member list on resume and on every back-stack change, and that listener is
 * added in initializeView and removed in onDestroyView. Results from the rename and invite screens
 * come back through onActivityResult. Member removal flows from a row button in the inner adapter
 * back to this fragment through the ExitClickListener callback.
 */
package kr.co.telvonix.nim.chatting;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import kr.co.telvonix.bizlogic.master.NetworkMaster;
import kr.co.telvonix.bizlogic.query.CommonQuery;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.database.DataAccessObject.DaoRoomUser;
import kr.co.telvonix.database.DataAccessObject.DaoUserInfo;
import kr.co.telvonix.database.DataAccessObject.DaoUserSubInfo;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntCompanyInfo;
import kr.co.telvonix.database.entity.EntRoomInfo;
import kr.co.telvonix.database.entity.EntRoomUser;
import kr.co.telvonix.database.entity.EntUserInfo;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.util.ProfileUtil;
import kr.co.telvonix.nim.view.activity.NvActivityRoomNameEdit;
import kr.co.telvonix.nim.view.base.NvFragmentBase;
import kr.co.telvonix.nim.view.fragment.NvFragmentDialog;
import kr.co.telvonix.nim.view.view.widget.CircleImageView;

//채팅 참여자 정보 fragment
public class NvFragmentChatSetSlide extends NvFragmentBase<NvActivityChatting>  implements FragmentManager.OnBackStackChangedListener, View.OnClickListener, AdapterView.OnItemClickListener, ExitClickListener {


    private Query<EntUserSubInfo> profileInfoQuery;

    private NvActivityChatting nvActivityChatting;
    /**
     * Set in onAttachActivity from the hosting activity; almost every handler dereferences it to
     * read the current room.
     */
    private NvChattingController chattingController;

    private RelativeLayout albumLayout;  //사진첩
    private ToggleButton alimToggle; // 메시지 알림
    private RelativeLayout roomNameEditLayout;  //대화방 이름
    private TextView roomNameText;       //대화방 이름 text
    private RelativeLayout chatAddLayout; //대화상대 추가
    private RelativeLayout chatExitLayout;    //채팅방 떠나기, 채팅방 나가기

    private RelativeLayout fileAlburmLayout;  //파일 앨범
    private RelativeLayout alimLayout;        //메시지 알림
    private RelativeLayout groupAddLayout;           //대화상대 추가 

    private ListView mListView;
    private ChatSetUserAdapter chatSetUserAdapter;

    /**
     * Cached profile of the logged-in user; getMyUserSubInfo reuses it while its company code
     * matches the requested company.
     */
    private EntUserSubInfo myUserSubInfo = null;
    /**
     * Built lazily once, then re-run with new company and user parameters on each lookup.
     */
    private Query<EntUserSubInfo> myEntUserSubInfoQuery;


    private Query<EntRoomUser> entRoomUserQuery;
    /**
     * Shared by onClick and getUserList; both set parameter 0 (company) and parameter 1 (user)
     * before each unique() call, so earlier values never leak between uses.
     */
    private Query<EntUserSubInfo> entUserSubInfoQuery;

    /**
     * Glide manager bound to the host activity; the inner adapter loads profile photos through it.
     */
    public RequestManager mGlideRequestManager;


    @Override
    public int getLayoutResourceId() {
        return R.layout.chat_set_slide;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in the adapter so every adapter rebuilt by refreshChatSetSlide
        // shares one request manager tied to the activity lifecycle.
        mGlideRequestManager = Glide.with(getActivity());
    }

    /**
     * Re-applies room state to the controls and replaces the list adapter with a freshly queried
     * member list; it does nothing until chattingController is set.
     */
    public void refreshChatSetSlide() {
        if (chattingController != null) {
            LogUtil.e(LOG_TAG, "대화방 슬라이드 갱신!");
            chatSet(chattingController.getRoomInfo());
            try {
                // The company row keyed by the stored company code is needed for the own-profile
                // lookup; if it is missing the old adapter stays in place.
                EntCompanyInfo entCompanyInfo = DatabaseManager.getDao().getDaoCompanyInfo().load(AppConfigStorage.getInstance().getCompanyCode());

                if (entCompanyInfo != null) {
                    myUserSubInfo = getMyUserSubInfo(entCompanyInfo);
                    // A new adapter is created on each refresh instead of updating the old one, so
                    // the member order and room flags are recomputed from the database.
                    chatSetUserAdapter = new ChatSetUserAdapter(getActivity(), getUserList(), chattingController.getRoomInfo(), myUserSubInfo, this);
                    mListView.setAdapter(chatSetUserAdapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onAttachActivity(NvActivityChatting activity) {
        this.nvActivityChatting = activity;
        // The controller is taken at attach time, before initializeView runs, which is why
        // initializeView can read the room info.
        chattingController = activity.getChattingController();
    }

    @Override
    public void onBackStackChanged() {
        refreshChatSetSlide();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshChatSetSlide();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the addOnBackStackChangedListener call in initializeView so a destroyed view
        // is no longer refreshed on back-stack changes.
        getFragmentManager().removeOnBackStackChangedListener(this);
        super.onDestroyView();
    }

    @Override
    public void initializeView(View V) {
        LogUtil.e(LOG_TAG, "initializeView == ");
        albumLayout = (RelativeLayout) V.findViewById(R.id.chat_set_album_layout);
        albumLayout.setOnClickListener(this);

        alimToggle = (ToggleButton) V.findViewById(R.id.chat_set_alim_toggle);
        alimToggle.setOnClickListener(this);

        roomNameEditLayout = (RelativeLayout) V.findViewById(R.id.chat_set_room_edit_layout);
        roomNameEditLayout.setOnClickListener(this);

        roomNameText = (TextView) V.findViewById(R.id.chat_set_room_name_text);

        chatAddLayout = (RelativeLayout) V.findViewById(R.id.chat_set_chat_add_layout);
        chatAddLayout.setOnClickListener(this);

        chatExitLayout = (RelativeLayout) V.findViewById(R.id.chat_set_exit_layout);
        chatExitLayout.setOnClickListener(this);

        mListView = (ListView) V.findViewById(R.id.chat_set_list);


        // With no controller the controls are put into the disabled no-room state by
        // chatSet(null).
        if (chattingController != null) {
            chatSet(chattingController.getRoomInfo());
        } else {
            chatSet(null);
        }

        EntCompanyInfo entCompanyInfo = DatabaseManager.getDao().getDaoCompanyInfo().load(AppConfigStorage.getInstance().getCompanyCode());
        if (entCompanyInfo != null) {
            myUserSubInfo = getMyUserSubInfo(entCompanyInfo);
            try {
                // Any failure while loading members leaves chatSetUserAdapter as it was, possibly
                // null, and setAdapter below then receives that value.
                chatSetUserAdapter = new ChatSetUserAdapter(getActivity(), getUserList(), chattingController.getRoomInfo(), myUserSubInfo, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mListView.setAdapter(chatSetUserAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setAnimationCacheEnabled(false);

        // Each back-stack change, such as a dialog or child screen being popped, triggers
        // refreshChatSetSlide.
        getFragmentManager().addOnBackStackChangedListener(this);
    }

    /**
     * Maps the room type onto the controls. BOT rooms disable invite; BOT and SINGLE rooms disable
     * rename; every other type allows both. A null room disables the toggle, rename and leave
     * controls but leaves invite as it was.
     */
    public void chatSet(EntRoomInfo entRoomInfo) {
        if (entRoomInfo != null) {
            if (entRoomInfo.getRoomType().equals(EntRoomInfo.ROOM_TYPE.BOT.getValue())) {
                chatAddLayout.setEnabled(false);
            } else {
                chatAddLayout.setEnabled(true);
            }


            //group 방일 경우 방 이름 수정 가능
            if (entRoomInfo.getRoomType().equals(EntRoomInfo.ROOM_TYPE.BOT.getValue()) ||
                    entRoomInfo.getRoomType().equals(EntRoomInfo.ROOM_TYPE.SINGLE.getValue())) {
                roomNameEditLayout.setEnabled(false);
            } else {
                roomNameEditLayout.setEnabled(true);
            }

            alimToggle.setEnabled(true);
            // A room with no stored notice flag is shown with notifications on.
            if (entRoomInfo.getNoticeYN() != null) {
                alimToggle.setChecked(entRoomInfo.getNoticeYN());
            } else {
                alimToggle.setChecked(true);
            }

            chatExitLayout.setEnabled(true);

            if (chattingController != null) {
                roomNameText.setText(chattingController.getRoomNameUser());
            }
        } else {
            alimToggle.setEnabled(false);
            roomNameEditLayout.setEnabled(false);
            chatExitLayout.setEnabled(false);
            if (chattingController != null) {
                roomNameText.setText(chattingController.getRoomNameUser());
            }
        }
    }


    @Override
    public void onClick(View v) {
        //메세지 알림
        if (v.getId() == R.id.chat_set_alim_toggle) {
            // ToggleButton flips its checked state before the click listener runs, so isChecked()
            // already holds the new setting; the room's current name is resent unchanged with it.
            NetworkMaster.getInstance().requestApiEditRoom(chattingController.getRoomInfo().getRoomSeq().toString(), chattingController.getRoomInfo().getRoomName(), alimToggle.isChecked());
            //대화방 이름
        } else if (v.getId() == R.id.chat_set_room_edit_layout) {
            Intent intent = new Intent(getActivity(), NvActivityRoomNameEdit.class);
            intent.putExtra("roomSeq", chattingController.getRoomInfo().getRoomSeq().toString());
            intent.putExtra("roomName", chattingController.getRoomNameUser());

            // Request code 19 is matched in onActivityResult to reload the room name.
            startActivityForResult(intent, 19);
            //대화상대 추가
        } else if (v.getId() == R.id.chat_set_chat_add_layout) {
            Intent intent = new Intent(getActivity(), AcaActivityChattingAdd.class);

            try {
                // Passes the seqs of the other current members to the invite screen; if building
                // the list throws, the screen still opens without the extra.
                intent.putExtra(DaoUserInfo.Properties.UserSeq.name, getUserSeqList());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Request code 20 is matched in onActivityResult to handle the chosen users.
            startActivityForResult(intent, 20);
            //채팅방 나가기
        } else if (v.getId() == R.id.chat_set_exit_layout) {
            final FragmentManager fm = getFragmentManager();
            final NvFragmentDialog dialogFragment = new NvFragmentDialog();
            Bundle bundle = new Bundle();
            String exitContent = null;

            // The three placeholders are filled in order: 0 company code, 1 user seq, and 2 fixed
            // to active rows only.
            if (entUserSubInfoQuery == null) {
                final QueryBuilder<EntUserSubInfo> entUserSubInfoQueryBuilder = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
                entUserSubInfoQueryBuilder.where(DaoUserSubInfo.Properties.CompanyCode.eq(null));
                entUserSubInfoQueryBuilder.where(DaoUserSubInfo.Properties.UserSeq.eq(null));
                entUserSubInfoQueryBuilder.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
                entUserSubInfoQuery = entUserSubInfoQueryBuilder.build();
            }

            entUserSubInfoQuery.setParameter(0, AppConfigStorage.getInstance().getCompanyCode());
            try {
                entUserSubInfoQuery.setParameter(1, AppConfigStorage.getInstance().getNioLogin().UserSeq);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Fetches the logged-in user's own active profile for this company to choose the
            // leave-confirmation text.
            EntUserSubInfo entUserSubInfo = entUserSubInfoQuery.unique();


            if (chattingController.getRoomInfo() != null) {
                if (chattingController.getRoomInfo().getRoomType().equals(EntRoomInfo.ROOM_TYPE.SINGLE.getValue())) {
                    if (entUserSubInfo.getAdmin_YN()) {
                        exitContent = "관리자가 대화방 종료 시, \r\n상대방이 메시지를 보낼 수 없습니다. \r\n대화방을 종료하시겠습니까?";
                        bundle.putString(NvFragmentDialog.CONTENT, exitContent);
                    } else {
                        exitContent = "대화방을 나가시겠습니까? \r\n퇴장하면 대화내역이 사라집니다.";
                        bundle.putString(NvFragmentDialog.CONTENT, exitContent);
                    }
                } else {
                    if (entUserSubInfo.getUserSeq() == chattingController.getRoomInfo().getRoomCreator().longValue() && Integer.parseInt(entUserSubInfo.getRole()) >= 40 && chattingController.getRoomInfo().getMappingRoomType() == EntRoomInfo.ROOM_TYPE.MULTI) {
                        exitContent = "대화방 생성자가 퇴장 시 대화 기능이 자동 정지되고 대화 내용만 조회됩니다. \n그래도 나가시겠습니까?";
                        bundle.putString(NvFragmentDialog.CONTENT, exitContent);
                    } else {
                        exitContent = "대화방을 나가시겠습니까? \r\n퇴장하면 대화내역이 사라집니다.";
                        bundle.putString(NvFragmentDialog.CONTENT, exitContent);
                    }
                }
            }

            if (chattingController.getRoomInfo() != null)
                bundle.putString("entRoomInfo", chattingController.getRoomInfo().getRoomSeq().toString());

            bundle.putString(NvFragmentDialog.TITLE_TYPE, NvFragmentDialog.DIALOG_TITLE_TYPE.NORMAL.getValue());
            bundle.putString(NvFragmentDialog.CONTENT_TYPE, NvFragmentDialog.DIALOG_TYPE.NORMAL.getValue());
            bundle.putString(NvFragmentDialog.BUTTON_TYPE, NvFragmentDialog.DIALOG_BUTTON_TYPE.BOTH.getValue());
            dialogFragment.setArguments(bundle);
            // Only the two-button callback matters here; list selection is not used by this
            // dialog.
            dialogFragment.setSelectListener(new NvFragmentDialog.OnListSelectListener() {
                @Override
                public void onListSelected(int item, String id, String type) {
                }

                @Override
                public void onButtonClicked(boolean confirmed) {
                    if (confirmed) {
                        if (chattingController.getRoomInfo() != null) {
                            // Leaving is requested with a null target user, unlike exited() below,
                            // which passes the member being removed.
                            NetworkMaster.getInstance().requestApiExitRoom(chattingController.getRoomInfo().getRoomSeq().toString(), null);
                        }

                        dialogFragment.dismiss();
                    } else {
                        dialogFragment.dismiss();
                    }
                }
            });

            // Not cancelable, so the dialog closes only through one of its two buttons.
            dialogFragment.setCancelable(false);
            dialogFragment.show(fm, NvFragmentChatSetSlide.class.getName());
        } else if (v.getId() == R.id.chat_set_album_layout) {
            Intent photoIntent = new Intent(getActivity(), AcaActivityAlbum.class);
            List<Long> files = new ArrayList<Long>();

            if (chattingController.getRoomInfo() != null) {
                long roomSeq = chattingController.getRoomInfo().getRoomSeq();

                // A room seq of 0 is treated as invalid; the album is not opened and an error
                // toast is shown instead.
                if (roomSeq == 0) {
                    ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
                    return;
                }

                // The album screen receives only the room seq under this extra key.
                photoIntent.putExtra("intent.photo.roomseq", roomSeq);
                startActivity(photoIntent);
            } else {
                ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e(LOG_TAG, "requestCode = " + requestCode);
        ((NvActivityChatting) getActivity()).hideKeyboard();

        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        if (requestCode == 19) {
            // Reloads the room entity from the database so getRoomNameUser reflects the name saved
            // by the rename screen before the label and activity title are updated.
            chattingController.getRoomInfo().refresh();
            roomNameText.setText(chattingController.getRoomNameUser());
            ((NvActivityChatting) getActivity()).setTitle(chattingController.getRoomNameUser());
        } else if (requestCode == 20) {
            // In any room other than SINGLE, the chosen users are invited into the current room.
            // For a SINGLE room, or when room info is missing, the result intent itself is
            // retargeted to open a chatting screen.
            if (chattingController.getRoomInfo() != null && chattingController.getRoomInfo().getMappingRoomType() != EntRoomInfo.ROOM_TYPE.SINGLE) {
                // 대화 참여자 추가
                ((NvActivityChatting) getActivity()).requestInvite(data.getIntegerArrayListExtra(DaoUserInfo.Properties.UserSeq.name));
            } else {
                // 기존 방 정보 대신 결과 intent로 대화방을 연다
                data.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                data.setClass(getActivity(), NvActivityChatting.class);

                // FLAG_ACTIVITY_SINGLE_TOP lets an existing chatting activity at the top receive
                // the intent instead of a second one being stacked.
                startActivity(data);
            }
        }
    }


    /**
     * Returns the member profiles with the logged-in user first. Without room info it uses the
     * controller's pending user seqs; with room info it joins user profiles to room-user rows for
     * this room.
     */
    public List<EntUserSubInfo> getUserList() throws Exception {
        List<EntUserSubInfo> userSubList = null;
        if (chattingController.getRoomInfo() == null) {
            userSubList = new ArrayList<EntUserSubInfo>();
            if (entUserSubInfoQuery == null) {
                final QueryBuilder<EntUserSubInfo> entUserSubInfoQueryBuilder = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
                entUserSubInfoQueryBuilder.where(DaoUserSubInfo.Properties.CompanyCode.eq(null));
                entUserSubInfoQueryBuilder.where(DaoUserSubInfo.Properties.UserSeq.eq(null));
                entUserSubInfoQueryBuilder.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
                entUserSubInfoQuery = entUserSubInfoQueryBuilder.build();
            }

            entUserSubInfoQuery.setParameter(0, AppConfigStorage.getInstance().getCompanyCode());
            // The list starts with the logged-in user's profile, and controller seqs equal to an
            // existing entry are skipped.
            entUserSubInfoQuery.setParameter(1, AppConfigStorage.getInstance().getNioLogin().UserSeq);
            userSubList.add(entUserSubInfoQuery.unique());
            for (Integer userSeq : chattingController.getUserList()) {
                entUserSubInfoQuery.setParameter(1, userSeq);
                // unique() may return null for a seq with no active profile, and that null is
                // added like any other entry.
                EntUserSubInfo entUserSubInfo = entUserSubInfoQuery.unique();
                if (!userSubList.contains(entUserSubInfo)) {
                    userSubList.add(entUserSubInfo);
                }
            }
        } else {
            userSubList = new ArrayList<EntUserSubInfo>();
            List<EntUserSubInfo> entRoomUserList;

            final QueryBuilder<EntUserSubInfo> entUserSubInfoQueryBuilder = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();

            // SINGLE rooms filter only by company and room membership; other rooms also require
            // JoinYN true and an active profile, so members who left are hidden.
            if (chattingController.getRoomInfo().getRoomType().equals(EntRoomInfo.ROOM_TYPE.SINGLE.getValue())) {
                entUserSubInfoQueryBuilder.where(
                        DaoUserSubInfo.Properties.CompanyCode.eq(AppConfigStorage.getInstance().getCompanyCode()))
                        .join(DaoUserSubInfo.Properties.UserSeq, EntRoomUser.class, DaoRoomUser.Properties.UserSeq)
                        .where(DaoRoomUser.Properties.RoomSeq.eq(chattingController.getRoomInfo().getRoomSeq()));
            } else {
                entUserSubInfoQueryBuilder.join(DaoUserSubInfo.Properties.UserSeq, EntRoomUser.class, DaoRoomUser.Properties.UserSeq)
                        .where(DaoRoomUser.Properties.RoomSeq.eq(chattingController.getRoomInfo().getRoomSeq()), DaoRoomUser.Properties.JoinYN.eq(true));

                entUserSubInfoQueryBuilder.where(DaoUserSubInfo.Properties.CompanyCode.eq(AppConfigStorage.getInstance().getCompanyCode()));
                entUserSubInfoQueryBuilder.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
            }

            entRoomUserList = entUserSubInfoQueryBuilder.list();

            List<EntUserSubInfo> temp = new ArrayList<EntUserSubInfo>();

            // 나를 목록 맨 앞에 둔다
            for (EntUserSubInfo userSubInfo : entRoomUserList) {
                if (AppConfigStorage.getInstance().getNioLogin().UserSeq == (int) userSubInfo.getUserSeq()) {
                    temp.add(userSubInfo);
                }
            }

            for (EntUserSubInfo userSubInfo : entRoomUserList) {
                if (AppConfigStorage.getInstance().getNioLogin().UserSeq != (int) userSubInfo.getUserSeq()) {
                    temp.add(userSubInfo);
                }
            }
            userSubList = temp;
        }
        return userSubList;
    }

    /**
     * Derives the seqs handed to the invite screen from getUserList, dropping the logged-in user
     * and repeated seqs, with each value cast from long to int.
     */
    public ArrayList<Integer> getUserSeqList() throws Exception {
        ArrayList<Integer> userSeqList = null;
        List<EntUserSubInfo> userSubList = getUserList();
        if (userSubList != null) {
            userSeqList = new ArrayList<Integer>();
        }

        for (EntUserSubInfo userSubInfo : userSubList) {
            try {
                // Example: members with seqs [5 (me), 7, 7, 9] give [7, 9].
                if (AppConfigStorage.getInstance().getNioLogin().UserSeq != userSubInfo.getUserSeq() && !userSeqList.contains((int) userSubInfo.getUserSeq())) {
                    userSeqList.add((int) userSubInfo.getUserSeq());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userSeqList;
    }

    /**
     * 나의 사용자 정보를 가져온다.
     */
    public EntUserSubInfo getMyUserSubInfo(EntCompanyInfo company) {
        // The cached profile is returned only when it belongs to the same company; switching
        // companies forces a new query.
        if (myUserSubInfo != null && myUserSubInfo.getCompanyCode().equals(company.getCompanyCode())) {
            return myUserSubInfo;
        }

        if (myEntUserSubInfoQuery == null) {
            final QueryBuilder<EntUserSubInfo> entUserSubInfoQueryBuilder = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
            entUserSubInfoQueryBuilder.where(DaoUserSubInfo.Properties.CompanyCode.eq(null));
            entUserSubInfoQueryBuilder.where(DaoUserSubInfo.Properties.UserSeq.eq(null));
            entUserSubInfoQueryBuilder.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
            // The join to EntUserInfo keeps only sub-info rows that have a matching user row.
            entUserSubInfoQueryBuilder.join(DaoUserSubInfo.Properties.UserSeq, EntUserInfo.class, DaoUserInfo.Properties.UserSeq);
            myEntUserSubInfoQuery = entUserSubInfoQueryBuilder.build();
        }
        myEntUserSubInfoQuery.setParameter(0, company.getCompanyCode());
        try {
            myEntUserSubInfoQuery.setParameter(1, AppConfigStorage.getInstance().getNioLogin().UserSeq);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // unique() yields null when no active row matches, and that null replaces the cache so the
        // next call queries again.
        myUserSubInfo = myEntUserSubInfoQuery.unique();


        return myUserSubInfo;
    }


    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChatSetUserAdapter adapter = (ChatSetUserAdapter) parent.getAdapter();

        try {
            // When no login object is present, the profile is opened without the group check.
            if (AppConfigStorage.getInstance().getNioLogin() != null) {

                if (AppConfigStorage.getInstance().getNioLogin().UserSeq == adapter.getItem(position).getUserSeq()) {
                    ProfileUtil.getInstance().showUserProfile(getActivity(), String.valueOf(adapter.getItem(position).getUserSeq()));
                } else {
                    EntCompanyInfo entCompanyInfo = DatabaseManager.getDao().getDaoCompanyInfo().load(AppConfigStorage.getInstance().getCompanyCode());

                    if (entCompanyInfo != null) {

                        if (CommonQuery.isMyGroup(entCompanyInfo, getMyUserSubInfo(entCompanyInfo), adapter.getItem(position).getUserSeq())) {
                            ProfileUtil.getInstance().showUserProfile(getActivity(), String.valueOf(adapter.getItem(position).getUserSeq()));
                        } else {
                            Toast.makeText(getContext(), "기본 그룹의 대화 상대자 프로필만 조회됩니다.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "사용자 정보가 없습니다.", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                ProfileUtil.getInstance().showUserProfile(getActivity(), String.valueOf(adapter.getItem(position).getUserSeq()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void exited(EntUserSubInfo entUserSubInfo) {
        NetworkMaster.getInstance().requestApiExitRoom(String.valueOf(chattingController.getRoomInfo().getRoomSeq()), (int) entUserSubInfo.getUserSeq());
    }

    // -----------------------------
    // chatSetUserAdapter
    // -----------------------------
    public class ChatSetUserAdapter extends BaseAdapter {

        public Context mContext;
        private LayoutInflater inflater = null;
        private List<EntUserSubInfo> entUserSubInfoList;
        private EntUserSubInfo myInfo;
        private EntRoomInfo entRoomInfo;

        /**
         * Holds the holder of the row currently being bound; getView reassigns it on every call.
         */
        private ViewHolder viewHolder = null;
        private String profileBaseUrl;
        public ExitClickListener exitClickListener;

        public ChatSetUserAdapter(Context context, List<EntUserSubInfo> entUserSubInfoList, EntRoomInfo entRoomInfo, EntUserSubInfo myInfo, ExitClickListener exitClickListener) {
            this.exitClickListener = exitClickListener;
            this.entUserSubInfoList = entUserSubInfoList;
            this.mContext = context;
            this.entRoomInfo = entRoomInfo;
            this.myInfo = myInfo;
            this.inflater = LayoutInflater.from(context);
            // Profile image names are appended to this root to form the URL passed to Glide.
            profileBaseUrl = AppConfigStorage.getInstance().getAppVersionInfo().getProfileRoot();
        }

        /**
         * Swaps in the new list only when a list is already held, then redraws.
         */
        public void notifyDataSetChanged(List<EntUserSubInfo> entUserSubInfoList) {
            if (this.entUserSubInfoList != null) {
                this.entUserSubInfoList = entUserSubInfoList;
            }
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return entUserSubInfoList.size();
        }

        @Override
        public EntUserSubInfo getItem(int position) {
            return entUserSubInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, not user seqs; listeners must read getItem(position) for the
            // user.
            return position;
        }

        // ------------------
        // viewholder
        // ------------------
        class ViewHolder {

            public CircleImageView chatSetCircleImageView;
            public ImageButton chatSetAddBtn;                // 사용안함
            public ImageButton chatSetFavBtn;
            public TextView chatSetNameText;
            public TextView chatSetDeptText;
            public TextView chatSetGradeText;
            public ImageButton chatSetMeBtn;
            public ImageView chatSetConnectImage;
            public ImageView chatLeaderImage;
            public Button chatExitBtn;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // New rows are inflated once and the holder is kept in the view tag; recycled rows
            // fetch the holder back instead of looking up views again.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.chat_set_row, null);

                viewHolder.chatSetCircleImageView = (CircleImageView) convertView.findViewById(R.id.chat_set_row_imageMask);
                viewHolder.chatSetConnectImage = (ImageView) convertView.findViewById(R.id.chat_set_row_connect_image);
                viewHolder.chatSetNameText = (TextView) convertView.findViewById(R.id.chat_set_row_name);
                viewHolder.chatSetDeptText = (TextView) convertView.findViewById(R.id.chat_set_row_dept);
                viewHolder.chatSetGradeText = (TextView) convertView.findViewById(R.id.chat_set_row_grade);
                viewHolder.chatSetMeBtn = (ImageButton) convertView.findViewById(R.id.chat_set_row_me_btn);
                viewHolder.chatLeaderImage = (ImageView) convertView.findViewById(R.id.chat_set_row_leader_image);
                viewHolder.chatExitBtn = (Button) convertView.findViewById(R.id.chat_set_row_exit_btn);

                // Keeps the me button from taking focus so clicks on the row still reach the
                // ListView item listener.
                viewHolder.chatSetMeBtn.setFocusable(false);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }


            EntUserSubInfo entUserSubInfo = getItem(position);
            // Rows without a profile or its linked user info are returned without binding, keeping
            // whatever a recycled view last showed.
            if (entUserSubInfo != null && entUserSubInfo.getEntUserInfo() != null) {


                // 사용자 이미지 세팅
                if (StringUtil.isNotEmpty(entUserSubInfo.getEntUserInfo().getProfileImage())) {
                    // A missing or failing image falls back to the placeholder drawable.
                    mGlideRequestManager.load(profileBaseUrl + entUserSubInfo.getEntUserInfo().getProfileImage())
                            .error(R.drawable.img_nophoto_50)
                            .into(viewHolder.chatSetCircleImageView);
                } else {
                    viewHolder.chatSetCircleImageView.setImageResource(R.drawable.img_nophoto_50);
                }

                viewHolder.chatSetNameText.setText(entUserSubInfo.getUserName());
                // 학원 상담자는 직급 대신 상담자로 표시
                if (entUserSubInfo.getFront_YN()) {
                    viewHolder.chatSetGradeText.setText("학원상담자");
                } else {
                    viewHolder.chatSetGradeText.setText(entUserSubInfo.getRank());
                }

                viewHolder.chatSetDeptText.setText("");

                // The profile is stored on the button so its click handler finds the member of
                // this row even after the view is recycled for another position.
                viewHolder.chatExitBtn.setTag(entUserSubInfo);
                viewHolder.chatExitBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getTag() != null) {
                            final EntUserSubInfo exitUser = (EntUserSubInfo) view.getTag();
                            new AlertDialog.Builder(mContext, R.style.AlertDialog)
                                    .setTitle("대화방 알림")
                                    .setMessage(getString(R.string.chat_exit_user_alert_message, exitUser.getUserName()))
                                    .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Delegates the removal to the fragment's exited()
                                            // only after confirmation; cancelling just closes the
                                            // dialog.
                                            exitClickListener.exited(exitUser);
                                        }
                                    })
                                    .setNegativeButton("취소", (dialog, which) -> {
                                        dialog.dismiss();
                                    })
                                    .setCancelable(true)
                                    .create()
                                    .show();
                        }
                    }
                });

                if (entRoomInfo != null) {
                    // The leader mark appears only in rooms mapped to MULTI, and only on the
                    // creator's row.
                    if (entRoomInfo.getMappingRoomType() != EntRoomInfo.ROOM_TYPE.MULTI) {
                        viewHolder.chatLeaderImage.setVisibility(View.GONE);
                    } else {
                        if (entUserSubInfo.getUserSeq() == entRoomInfo.getRoomCreator()) {
                            viewHolder.chatLeaderImage.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.chatLeaderImage.setVisibility(View.GONE);
                        }
                    }

                    try {
                        if (AppConfigStorage.getInstance().getNioLogin() != null) {

                            // My own row shows the me button and hides the connection icon and
                            // exit button; other rows do the reverse.
                            if (AppConfigStorage.getInstance().getNioLogin().UserSeq == entUserSubInfo.getUserSeq()) {
                                viewHolder.chatSetMeBtn.setVisibility(View.VISIBLE);
                                viewHolder.chatSetConnectImage.setVisibility(View.GONE);
                                viewHolder.chatExitBtn.setVisibility(View.GONE);
                            } else {
                                if (AppConfigStorage.getInstance().getNioLogin().UserSeq == entRoomInfo.getRoomCreator().longValue()) {
                                    if (Integer.parseInt(myInfo.getRole()) >= 40 && entRoomInfo.getMappingRoomType() == EntRoomInfo.ROOM_TYPE.MULTI) {
                                        viewHolder.chatExitBtn.setVisibility(View.VISIBLE);
                                    } else {
                                        viewHolder.chatExitBtn.setVisibility(View.GONE);
                                    }
                                } else {
                                    viewHolder.chatExitBtn.setVisibility(View.GONE);
                                }
                                viewHolder.chatSetMeBtn.setVisibility(View.GONE);
                                viewHolder.chatSetConnectImage.setVisibility(View.VISIBLE);

                                // The online icon needs both the user's mobile flag and a
                                // logged-in status.
                                if (entUserSubInfo.getEntUserInfo().getMobileYN() && entUserSubInfo.isStatusLogin()) {
                                    viewHolder.chatSetConnectImage.setImageResource(R.drawable.ic_connect_on);
                                } else {
                                    viewHolder.chatSetConnectImage.setImageResource(R.drawable.ic_connect_off);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Without room info, my row shows the leader mark only when the pending
                        // member list from getUserList has more than two entries; for example, 3
                        // entries show it and 2 hide it. This queries the database each time my
                        // row is bound.
                        if (entUserSubInfo.getUserSeq() == AppConfigStorage.getInstance().getNioLogin().UserSeq) {
                            int size = getUserList().size();
                            if (size <= 2) {
                                viewHolder.chatLeaderImage.setVisibility(View.GONE);
                            } else {
                                viewHolder.chatLeaderImage.setVisibility(View.VISIBLE);
                            }
                        } else {
                            viewHolder.chatLeaderImage.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return convertView;
        }
    }
}
