/*
 * Shows the selected company's chat rooms as a list tab. Pinned rooms come first, a search box
 * filters the list, and a long-press menu renames, pins, mutes or leaves a room. refreshListView
 * reloads rooms from the local database and hands them to IndexableListAdapter. It runs when the
 * view is built, on each room-data broadcast, after a pin change, and when a chat or rename screen
 * returns RESULT_OK. The adapter is only created inside refreshListView, right after entRoomInfos
 * is filled, so the pinned-room list that rows read for their pin icon exists before any row is
 * drawn. Rows resolve names and images per room type, load profile pictures through the Glide
 * manager made in onCreate, and draw sticker previews with CenteredImageSpan.
 */
package kr.co.telvonix.nim.view.fragment.tabs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import de.greenrobot.dao.query.CountQuery;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kr.co.telvonix.bizlogic.common.BizConstants;
import kr.co.telvonix.bizlogic.comparator.RoomComparator;
import kr.co.telvonix.bizlogic.domain.Sticker;
import kr.co.telvonix.bizlogic.master.NetworkMaster;
import kr.co.telvonix.bizlogic.query.entity.BuddyGroupEntity;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.EmoticonUtil;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.database.DataAccessObject.DaoRoomInfo;
import kr.co.telvonix.database.DataAccessObject.DaoRoomUser;
import kr.co.telvonix.database.DataAccessObject.DaoUserSubInfo;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntEventInfo;
import kr.co.telvonix.database.entity.EntRoomInfo;
import kr.co.telvonix.database.entity.EntRoomUser;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.database.entity.EntityBase;
import kr.co.telvonix.database.util.InitialUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.GsonUtil;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.chatting.NvActivityChatting;
import kr.co.telvonix.nim.chatting.NvActivityChattingAdd;
import kr.co.telvonix.nim.util.StringMatcher;
import kr.co.telvonix.nim.view.activity.NvActivityMainTabs;
import kr.co.telvonix.nim.view.activity.NvActivityRoomNameEdit;
import kr.co.telvonix.nim.view.base.NvFragmentBase;
import kr.co.telvonix.nim.view.base.impl.NvImplementSearchView;
import kr.co.telvonix.nim.view.fragment.NvFragmentDialog;
import kr.co.telvonix.nim.view.view.SearchEditText;
import kr.co.telvonix.nim.view.view.widget.IndexableListView;

public class NvFragmentRoomList extends NvFragmentBase implements View.OnClickListener, NvImplementSearchView {
    private static final String LOG_TAG = NvFragmentRoomList.class.getSimpleName();

    /**
     * Null until initializeView runs; refreshListView checks it and does nothing while it is still
     * null.
     */
    public IndexableListView mListView;

    private RelativeLayout emptyLayout;
    public RelativeLayout roomSearchLayout;

    private ImageButton mChatBtn;

    /**
     * Pinned rooms found by the last refreshListView, in pin-list order. They are put at the head
     * of the shown list, and the adapter checks membership here to decide whether a row shows its
     * pin icon.
     */
    private List<EntRoomInfo> entRoomInfos;
    /**
     * Built once on the first refresh with a placeholder company code, then reused; only its
     * parameter is rebound on each call.
     */
    private Query<EntRoomInfo> entRoomInfoQuery;

    /**
     * Created on the first refresh after each initializeView and reused afterwards through
     * setList. It is also what getRoomList hands to the search box.
     */
    private IndexableListAdapter listAdapter;
    private SearchEditText searchEditText;
    /**
     * The receiver registered by the latest initializeView; it is kept so it can be unregistered
     * before a new one replaces it and in onDestroy.
     */
    private BroadcastReceiver roomDataChangedReceiver;

    /**
     * Cached lookup of the current user's own sub info in the current company, used by the
     * leave-room menu item to check the admin flag.
     */
    private Query<EntUserSubInfo> entUserSubInfoQuery;

    /**
     * Shared by every list row to load profile images; rows reach it through the enclosing
     * fragment.
     */
    public RequestManager mGlideRequestManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Glide.with on the activity ties these image requests to the activity's lifecycle rather
        // than to each row.
        mGlideRequestManager = Glide.with(getActivity());
    }

    @Override
    protected void onAttachActivity(FragmentActivity activity) {
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.main_tabs_room_list;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // initializeView may replace the receiver several times, but only the latest one is still
        // registered at this point, so removing it here leaves no broadcast pointing at a
        // destroyed fragment.
        if (roomDataChangedReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(roomDataChangedReceiver);
        }
    }

    @Override
    public void initializeView(View container) {
        mListView = container.findViewById(R.id.room_listview);
        mListView.setFastScrollEnabled(false);

        mChatBtn = container.findViewById(R.id.room_chat_btn);
        mChatBtn.setOnClickListener(this);

        emptyLayout = container.findViewById(R.id.room_empty_layout);

        roomSearchLayout = container.findViewById(R.id.room_input_box_layout);
        roomSearchLayout.setVisibility(View.VISIBLE);

        // A new container needs a new adapter; the old one belongs to the previous view.
        listAdapter = null;
        refreshListView(getActivity());

        initEdit(container);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the list's current adapter, which after a search holds
                // the filtered rooms, so the position matches the row the user tapped.
                EntRoomInfo mEntRoomInfo = (EntRoomInfo) (mListView.getAdapter()).getItem(position);
                // Rooms whose type maps to UNKNOWN are not opened; the user only gets a message
                // dialog with a single button that dismisses it.
                if (mEntRoomInfo.getMappingRoomType() != EntRoomInfo.ROOM_TYPE.UNKNOWN) {
                    Intent intent = new Intent(getActivity(), NvActivityChatting.class);
                    intent.putExtra(DaoRoomInfo.Properties.RoomSeq.name, String.valueOf(mEntRoomInfo.getRoomSeq()));
                    // Request code CHAT makes onActivityResult refresh the badge and the list on
                    // RESULT_OK.
                    startActivityForResult(intent, NvActivityMainTabs.CHAT);
                } else {
                    new AlertDialog.Builder(getActivity(), R.style.AlertDialog)
                            .setMessage(getString(R.string.unknown_room_necessary_update_appplication))
                            .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setCancelable(true)
                            .create().show();
                }
            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only the room sequence is passed on; showDialog reloads the room from the
                    // database, so the menu works on stored values rather than on the row object.
                    showDialog(((IndexableListAdapter)mListView.getAdapter()).getItem(position).getRoomSeq());

                return true;
            }
        });

        // Reloads the list whenever room data changes. It skips the reload when the fragment is no
        // longer attached or no company is selected, the same guard refreshListView uses. The
        // receiver of an earlier container is removed first, and the last one in onDestroy.
        if (roomDataChangedReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(roomDataChangedReceiver);
        }
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(roomDataChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (getActivity() != null) {
                    if (AppConfigStorage.getInstance().getCompanyCode() != null) {
                        refreshListView(getActivity());
                    }
                }
            }
        }, new IntentFilter(BizConstants.BROADCAST_ACTION_ROOM_DATA_CHANGED));
    }

    /**
     * Reloads the active rooms of the current company and shows them with pinned rooms first.
     * Nothing happens before initializeView has set mListView, when no company code is stored, or
     * when context is null. The rooms not pinned are re-sorted with RoomComparator; the pinned
     * ones keep the order of the stored pin list. The adapter is reused when it exists, and the
     * empty layout is shown for zero rooms.
     */
    public void refreshListView(Context context) {
        if (mListView != null && AppConfigStorage.getInstance().getCompanyCode() != null) {
            if (entRoomInfoQuery == null) {
                QueryBuilder<EntRoomInfo> entRoomInfoQueryBuilder = DatabaseManager.getDao().getDaoRoomInfo().queryBuilder();
                // eq(null) only reserves a slot; parameter 0 is rebound to the current company
                // code below on every call, while the active flag stays bound to true.
                entRoomInfoQueryBuilder.where(DaoRoomInfo.Properties.CompanyCode.eq(null));
                entRoomInfoQueryBuilder.where(DaoRoomInfo.Properties.ActiveYN.eq(true));
                entRoomInfoQueryBuilder.orderDesc(DaoRoomInfo.Properties.LastEventDate);

                entRoomInfoQuery = entRoomInfoQueryBuilder.build();
            }

            // Rebinding on each call lets the cached query follow a change of the selected company
            // without being rebuilt.
            entRoomInfoQuery.setParameter(0, AppConfigStorage.getInstance().getCompanyCode());

            List<EntRoomInfo> list = entRoomInfoQuery.list();
            // Normalised to an empty list so the pin loop, sort and adapter below never see null.
            if (list == null) {
                list = new ArrayList<EntRoomInfo>();
            }

            // With no context nothing is updated, and entRoomInfos keeps the pinned rooms of the
            // previous refresh.
            if (context != null) {
                entRoomInfos = new ArrayList<EntRoomInfo>();
                // Example: the query returns rooms A, B, C, D and the stored pins are C then A.
                // The loop moves C and then A into entRoomInfos, leaving B and D in list. After
                // sorting B and D and prepending, the adapter gets C, A, B, D. A pin whose room is
                // not among the active rooms matches nothing and is skipped.
                List<EntRoomInfo> entRoomPinList = AppConfigStorage.getInstance().getRoomPinList(AppConfigStorage.getInstance().getCompanyCode());
                if (entRoomPinList != null) {
                    for(EntRoomInfo entRoomPin : entRoomPinList) {
                        Iterator<EntRoomInfo> iterator = list.iterator();
                        while (iterator.hasNext()) {
                            EntRoomInfo original = iterator.next();
                            // Pins are matched by room sequence, and the database entity is what
                            // gets shown, so pinned rows display current data rather than the pin
                            // list's stored copy.
                            if (entRoomPin.getRoomSeq().equals(original.getRoomSeq())) {
                                // Removing the room from list keeps it from appearing twice once
                                // the pins are prepended; break ends the search because a sequence
                                // matches at most one room here.
                                iterator.remove();
                                entRoomInfos.add(original);
                                break;
                            }
                        }
                    }
                }

                // Sorting happens after the pins are taken out, so RoomComparator orders only the
                // unpinned rooms and cannot move a pinned room out of the head.
                Collections.sort(list, new RoomComparator());
                list.addAll(0, entRoomInfos);

                // The existing adapter is given the new list with an empty keyword, which also
                // drops any search highlighting.
                if (listAdapter != null) {
                    listAdapter.setList(list, "");
                } else {
                    listAdapter = new IndexableListAdapter(context, list, "");
                    mListView.setAdapter(listAdapter);
                }

                listAdapter.notifyDataSetChanged();

                // Only a database refresh toggles the empty layout; an empty search result leaves
                // it as it was.
                if (list.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The field is looked up lazily from mContainer and cached. initEdit clears it for each new
     * container.
     */
    public SearchEditText getSearchEditText()
    {
        if (searchEditText == null)
        {
            searchEditText = (SearchEditText) mContainer.findViewById(R.id.room_search_edit_text);
        }

        return searchEditText;
    }

    /**
     * Wires the search box for this container: the delete button clears the text, and search
     * results replace the adapter's contents. An empty editor reloads the full list from the
     * database.
     */
    private void initEdit(View container)
    {
        // Clears the cached view so getSearchEditText looks it up again in the new container
        // instead of returning the one from a previous view.
        searchEditText = null;
        // The class implements NvImplementSearchView, so this branch runs for every instance.
        if (this instanceof NvImplementSearchView)
        {
            ImageButton deleteButton = (ImageButton) container.findViewById(R.id.room_search_delete_btn);

            deleteButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view) {
                    getSearchEditText().setText("");
                }
            });

            getSearchEditText().clearFocus();
            getSearchEditText().setSEARCH_MODE(getSearchMode());
            // The box receives the adapter's list as it stands now, which is the list built by the
            // refresh that initializeView ran just before.
            getSearchEditText().setRoomList(getRoomList());

            getSearchEditText().setOnSearchListener(new SearchEditText.OnSearchListener()
            {
                @Override
                public void resultList(List<SearchEditText.SearchResult> result)
                {
                    // All matches from every search result are merged into one list; the keyword
                    // used for highlighting is the one from the last result in the list. With null
                    // or no results the adapter is given an empty list.
                    String keyWord = "";
                    List<EntRoomInfo> filter = new ArrayList<EntRoomInfo>();

                    if (result != null && !result.isEmpty())
                    {
                        for (SearchEditText.SearchResult entity : result)
                        {
                            keyWord = entity.getKeyword();

                            for (EntRoomInfo roomInfo : (List<EntRoomInfo>) entity.getEntInfoList())
                            {
                                filter.add(roomInfo);
                            }
                        }
                    }

                    // setList does not notify by itself, so the explicit notifyDataSetChanged is
                    // what makes the list redraw with the filtered rooms.
                    listAdapter.setList(filter, keyWord);
                    listAdapter.notifyDataSetChanged();
                }

                @Override
                public void EmptyEditor() {
                    // Clearing the query restores the full list by reloading from the database
                    // rather than from a saved copy.
                    refreshListView(getActivity());
                }
            });
        }
    }

    /**
     * Opens the long-press menu for one room. The four entries are always added in the same order,
     * so the listener switches on the index alone: 0 rename, 1 pin or unpin, 2 mute or unmute, 3
     * leave. Only the labels of entries 1 and 2 change with the room's current state.
     */
    public void showDialog(long roomSeq) {
        final EntRoomInfo entRoomInfo = DatabaseManager.getDao().getDaoRoomInfo().load(roomSeq);

        // 다이얼로그 표시
        ArrayList<String> list = new ArrayList<String>();
        list.add("대화방 이름 설정");

        // Pin state is read from AppConfigStorage per company, not from entRoomInfos, so the label
        // follows the stored pin list.
        if (AppConfigStorage.getInstance().isRoomPin(entRoomInfo.getCompanyCode(), String.valueOf(entRoomInfo.getRoomSeq())))
        {
            list.add("대화방 상단 고정 해제");
        }
        else
        {
            list.add("대화방 상단 고정");
        }

        // A null notice flag counts as notifications on, matching the toggle in case 2 and the
        // mute icon in getView.
        if(entRoomInfo.getNoticeYN() == null || entRoomInfo.getNoticeYN())
        {
            list.add("대화방 알림 끄기");
        }
        else
        {
            list.add("대화방 알림 켜기");
        }

        list.add("대화방 나가기");

        FragmentManager fm = getFragmentManager();
        final NvFragmentDialog dialog = new NvFragmentDialog();
        Bundle args = new Bundle();

        args.putStringArrayList(NvFragmentDialog.ARRAY_CONTENT, list);
        // The room sequence travels as a string under this key; the dialog is otherwise told to
        // show a plain list with no buttons.
        args.putString("entRoomInfo", entRoomInfo.getRoomSeq().toString());
        args.putString(NvFragmentDialog.TITLE_TYPE, NvFragmentDialog.DIALOG_TITLE_TYPE.NORMAL.getValue());
        args.putString(NvFragmentDialog.CONTENT_TYPE, NvFragmentDialog.DIALOG_TYPE.LIST.getValue());
        args.putString(NvFragmentDialog.BUTTON_TYPE, NvFragmentDialog.DIALOG_BUTTON_TYPE.NONE.getValue());

        dialog.setArguments(args);

        dialog.setSelectListener(new NvFragmentDialog.OnListSelectListener() {
            @Override
            public void onListSelected(int index, String value, String titleName) {
                switch (index) {
                    case 0:
                        // BOT and SINGLE rooms cannot be renamed and only get a toast; other types
                        // open the name editor with a prefilled name.
                        if (entRoomInfo.getMappingRoomType() == EntRoomInfo.ROOM_TYPE.BOT ||
                                entRoomInfo.getMappingRoomType() == EntRoomInfo.ROOM_TYPE.SINGLE) {
                            ToastUtil.showToast("해당 방은 이름변경이 불가능합니다.");
                        }
                        else {
                            Intent intent = new Intent(getActivity(), NvActivityRoomNameEdit.class);
                            intent.putExtra("roomSeq", entRoomInfo.getRoomSeq().toString());
                            // A blank stored name is replaced by a default built from the other
                            // active members, as the list row would show it.
                            if (entRoomInfo.getRoomName() != null && StringUtil.isNotEmpty(entRoomInfo.getRoomName().trim())) {
                                intent.putExtra("roomName", entRoomInfo.getRoomName());
                            } else {

                                QueryBuilder<EntUserSubInfo> queryBuilder = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
                                try {
                                    queryBuilder.where(DaoUserSubInfo.Properties.UserSeq.notEq(AppConfigStorage.getInstance().getNioLogin().UserSeq));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Members match if their company code equals the room's or is a
                                // single space; the join limits them to users of this room.
                                queryBuilder.whereOr(DaoUserSubInfo.Properties.CompanyCode.eq(entRoomInfo.getCompanyCode()), DaoUserSubInfo.Properties.CompanyCode.eq(" "));
                                queryBuilder.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
                                queryBuilder.join(DaoUserSubInfo.Properties.UserSeq, EntRoomUser.class, DaoRoomUser.Properties.UserSeq).where(DaoRoomUser.Properties.RoomSeq.eq(entRoomInfo.getRoomSeq()));
                                List<EntUserSubInfo> userSubInfos = queryBuilder.list();

                                if (userSubInfos == null) {
                                    intent.putExtra("roomName", "(대화상대 없음)");
                                } else {
                                    StringBuffer sb = new StringBuffer();

                                    for (EntUserSubInfo subInfo : userSubInfos) {
                                        sb.append(subInfo.getUserName());
                                        sb.append(", ");
                                    }

                                    if (StringUtil.isNotEmpty(sb.toString().trim())) {
                                        // Example: members A and B give "A, B, "; deleting from
                                        // the last comma to the end leaves "A, B". With no members
                                        // the buffer trims to empty and the fallback text is used.
                                        sb.delete(sb.lastIndexOf(","), sb.length());
                                        intent.putExtra("roomName", sb.toString());
                                    } else {
                                        intent.putExtra("roomName", "(대화상대 없음)");
                                    }
                                }

                            }

                            NvActivityMainTabs act = (NvActivityMainTabs) getActivity();
                            // ROOMNAME_EDIT makes onActivityResult reload the list when the editor
                            // returns RESULT_OK.
                            startActivityForResult(intent, NvActivityMainTabs.ROOMNAME_EDIT);
                        }

                        break;
                    case 1:
                        // 고정 설정
                        if (!AppConfigStorage.getInstance().isRoomPin(entRoomInfo.getCompanyCode(), String.valueOf(entRoomInfo.getRoomSeq()))) {
                            List<EntRoomInfo> roomPinList = AppConfigStorage.getInstance().getRoomPinList(entRoomInfo.getCompanyCode());
                            if (roomPinList == null) {
                                roomPinList = new ArrayList<EntRoomInfo>();
                            }
                            // A new pin goes to index 0, and refreshListView walks the pin list in
                            // order, so the most recently pinned room ends up at the very top.
                            roomPinList.add(0, entRoomInfo);

                            // The whole list is saved as JSON under the room's company code,
                            // replacing the previous value, and the refresh then reorders the
                            // rows.
                            AppConfigStorage.getInstance().saveRoomPinList(entRoomInfo.getCompanyCode(), new Gson().toJson(roomPinList));

                            refreshListView(getActivity());
                        } else {
                            List<EntRoomInfo> roomPinList = AppConfigStorage.getInstance().getRoomPinList(entRoomInfo.getCompanyCode());
                            if (roomPinList != null) {
                                for (EntRoomInfo roomInfo : roomPinList) {
                                    if (roomInfo.getRoomSeq().equals(entRoomInfo.getRoomSeq())) {
                                        // break directly after remove ends the for-each before it
                                        // steps past the modified list; the list is saved and the
                                        // view refreshed once for the match.
                                        roomPinList.remove(roomInfo);
                                        AppConfigStorage.getInstance().saveRoomPinList(entRoomInfo.getCompanyCode(), new Gson().toJson(roomPinList));

                                        refreshListView(getActivity());
                                        break;
                                    }
                                }
                            }
                        }
                        break;
                    case 2:
                        // Boolean.FALSE.equals yields true only when the flag is false, so false
                        // becomes true, and true or null becomes false. Example: a room with a
                        // null flag shows "off" in the menu and is set to false here.
                        entRoomInfo.setNoticeYN(Boolean.FALSE.equals(entRoomInfo.getNoticeYN()));
                        // The new flag is sent to the server together with the current room name;
                        // the list is not refreshed here.
                        NetworkMaster.getInstance().requestApiEditRoom(entRoomInfo.getRoomSeq().toString(), entRoomInfo.getRoomName(), entRoomInfo.getNoticeYN());
                        break;
                    case 3:
                        FragmentManager fm = getFragmentManager();
                        final NvFragmentDialog exitDialogFragment = new NvFragmentDialog();
                        Bundle args = new Bundle();

                        // Built once with placeholders; parameter 0 is the company code and 1 the
                        // user sequence, both rebound below each time the menu item is used.
                        if (entUserSubInfoQuery == null)
                        {
                            QueryBuilder<EntUserSubInfo> queryBuilder = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
                            queryBuilder.where(DaoUserSubInfo.Properties.CompanyCode.eq(null));
                            queryBuilder.where(DaoUserSubInfo.Properties.UserSeq.eq(null));
                            queryBuilder.where(DaoUserSubInfo.Properties.Active_YN.eq(true));

                            entUserSubInfoQuery = queryBuilder.build();
                        }

                        entUserSubInfoQuery.setParameter(0, AppConfigStorage.getInstance().getCompanyCode());
                        try {
                            // The login's user sequence is parsed as an Integer for the query; a
                            // failure is printed and the parameter keeps its previous value.
                            entUserSubInfoQuery.setParameter(1, Integer.valueOf(AppConfigStorage.getInstance().getNioLogin().UserSeq));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        EntUserSubInfo entUserSubInfo = entUserSubInfoQuery.unique();

                        if (entRoomInfo != null) {
                            // Only in a SINGLE room does the admin flag change the wording; the
                            // admin gets a message about ending the room for the other party,
                            // everyone else the plain leave warning.
                            if (entRoomInfo.getRoomType().equals(EntRoomInfo.ROOM_TYPE.SINGLE.getValue())) {
                                if (entUserSubInfo.getAdmin_YN()) {
                                    args.putString(NvFragmentDialog.CONTENT, "관리자가 대화방 종료 시, \r\n상대방이 메시지를 보낼 수 없습니다. \r\n대화방을 종료하시겠습니까?");
                                } else {
                                    args.putString(NvFragmentDialog.CONTENT, "대화방을 나가시겠습니까? \r\n퇴장하면 대화내역이 사라집니다.");
                                }
                            } else {
                                args.putString(NvFragmentDialog.CONTENT, "대화방을 나가시겠습니까? \r\n퇴장하면 대화내역이 사라집니다.");
                            }
                        }

                        if (entRoomInfo != null) {
                            args.putString("entRoomInfo", entRoomInfo.getRoomSeq().toString());
                        }

                        args.putString(NvFragmentDialog.TITLE_TYPE, NvFragmentDialog.DIALOG_TITLE_TYPE.NORMAL.getValue());
                        args.putString(NvFragmentDialog.CONTENT_TYPE, NvFragmentDialog.DIALOG_TYPE.NORMAL.getValue());
                        args.putString(NvFragmentDialog.BUTTON_TYPE, NvFragmentDialog.DIALOG_BUTTON_TYPE.BOTH.getValue());

                        exitDialogFragment.setArguments(args);

                        exitDialogFragment.setSelectListener(new NvFragmentDialog.OnListSelectListener() {
                            @Override
                            public void onListSelected(int index, String value, String titleName) {
                            }

                            @Override
                            public void onButtonClicked(boolean isConfirm) {
                                exitDialogFragment.dismiss();

                                if (isConfirm) {
                                    if (entRoomInfo != null) {
                                        // Leaving is a server request only; the list changes when
                                        // room data changes are broadcast or on a later refresh.
                                        NetworkMaster.getInstance().requestApiExitRoom(entRoomInfo.getRoomSeq().toString(), null);
                                    } else {
                                        ToastUtil.showToast("대화방이 존재하지 않습니다.");
                                    }
                                }
                            }
                        });

                        // Not cancelable, so the dialog only closes through its confirm or cancel
                        // button, both of which dismiss it in onButtonClicked.
                        exitDialogFragment.setCancelable(false);
                        exitDialogFragment.show(fm, NvFragmentRoomList.class.getName());

                        break;
                }
            }

            @Override
            public void onButtonClicked(boolean isConfirm) {
            }
        });
        dialog.show(fm, NvFragmentRoomList.class.getName());
    }

    @Override
    public void onClick(View view) {
        // ADD_CHAT makes onActivityResult forward the returned intent to the chatting screen.
        if (view.getId() == R.id.room_chat_btn) {
            Intent intent = new Intent(getActivity(),NvActivityChattingAdd.class);
            startActivityForResult(intent, NvActivityMainTabs.ADD_CHAT);
        }
    }

    /**
     * Binds rooms to rows and offers a section index over the first character of each room's name.
     * The list it shows is swapped by setList without copying, and setList leaves redrawing to the
     * caller. Per row it queries the database for member names, counts and profiles, so binding
     * cost grows with the number of visible rows.
     */
    public class IndexableListAdapter extends BaseAdapter implements SectionIndexer {
        private LayoutInflater inflater = null;
        /**
         * A single holder reference is reassigned on every getView call; each row's own holder
         * lives in its view tag.
         */
        private ViewHolder viewHolder = null;
        private List<EntRoomInfo> list;
        public Context mContext;
        /**
         * The search term to highlight in room names; an empty string is used for the unfiltered
         * list.
         */
        private String keyword = "";
        CountQuery<EntRoomUser> entRoomUserCountQuery;
        private Query<EntUserSubInfo> entMultiRoomUserSubInfoQuery;
        /**
         * Maps a sticker file key to its drawable id; filled lazily on the first sticker preview.
         */
        private Map<String, Integer> stikerMap;
        /**
         * Read once when the adapter is built; profile image paths are appended to it to form the
         * Glide load address.
         */
        private final String profileBaseUrl;
        class ViewHolder {
            public ImageView img_userImage;
            public ImageView img_room_pin;
            public ImageView img_room_araml;
            public TextView tv_roomName;
            public TextView tv_lastMessage;
            public TextView tv_userCnt;
            public TextView tv_lastTime;
            public TextView tv_un_readCnt;
        }

        /**
         * Section labels for the index: position 0 is the digit section and each following
         * position is one Korean initial consonant.
         */
        private String mSections = "#ㄱㄴㄷㄹㅁㅂㅅㅇㅈㅊㅋㅌㅍㅎ";

        /**
         * Replaces the list only when a non-null one is given, then redraws; with null it just
         * redraws the current list.
         */
        public void notifyDataSetChanged(List<EntRoomInfo> entRoomInfoList) {
            if (entRoomInfoList != null) {
                list = entRoomInfoList;
            }
            super.notifyDataSetChanged();
        }

        public IndexableListAdapter(Context context, List<EntRoomInfo> mList, String keyword) {
            super();

            this.list = mList;
            this.mContext = context;
            this.inflater = LayoutInflater.from(context);
            this.keyword = keyword;

            this.profileBaseUrl = AppConfigStorage.getInstance().getAppVersionInfo().getProfileRoot();
        }

        /**
         * Returns the live list when set, or a fresh empty list instead of null.
         */
        public List<EntRoomInfo> getList()
        {
            if (list == null)
            {
                return new ArrayList<EntRoomInfo>();
            }

            return list;
        }

        /**
         * Does not redraw; the caller must call notifyDataSetChanged afterwards, as
         * refreshListView and the search listener do.
         */
        public void setList(List<EntRoomInfo> list, String keyword)
        {
            this.list = list;
            this.keyword = keyword;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public EntRoomInfo getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they do not stay with a room once the list is re-sorted or
            // filtered.
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            // Standard recycling: a new row is inflated and its views cached in a holder only when
            // there is no recycled view; otherwise the holder is read back from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();

                convertView = this.inflater.inflate(
                        R.layout.main_tabs_room_list_row, null);

                viewHolder.tv_roomName = ((TextView) convertView.findViewById(R.id.room_name_view));
                viewHolder.tv_lastMessage = ((TextView) convertView.findViewById(R.id.room_last_message_view));
                viewHolder.img_userImage = ((ImageView) convertView.findViewById(R.id.room_image_view));
                viewHolder.img_room_pin = ((ImageView) convertView.findViewById(R.id.room_pin_image));
                viewHolder.img_room_araml = ((ImageView) convertView.findViewById(R.id.room_araml));
                viewHolder.tv_userCnt = ((TextView) convertView.findViewById(R.id.room_group_num));
                viewHolder.tv_lastTime = ((TextView) convertView.findViewById(R.id.room_last_time));
                viewHolder.tv_un_readCnt = ((TextView) convertView.findViewById(R.id.room_un_read_cnt));
                convertView.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) convertView.getTag();

            EntRoomInfo entRoomInfo = getItem(position);

            if (entRoomInfo != null) {

                // 고정된 대화방 설정 여부
                if (entRoomInfos.contains(entRoomInfo)) {
                    viewHolder.img_room_pin.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.img_room_pin.setVisibility(View.GONE);
                }

                // The preview text depends on the last event type: file, video and sticker events
                // get fixed texts or a sticker image, NONE gets an undefined-message text, and
                // every other type shows the message after emoticon replacement, or a no-content
                // text when it is empty.
                if (EntEventInfo.TYPE_EVENT.FILE.getValue().equals(entRoomInfo.getLastEventType())) {
                    viewHolder.tv_lastMessage.setText("첨부파일을 보냈습니다.");
                } else if (EntEventInfo.TYPE_EVENT.VIDEO.getValue().equals(entRoomInfo.getLastEventType())) {
                    viewHolder.tv_lastMessage.setText("동영상을 보냈습니다.");
                } else if (EntEventInfo.TYPE_EVENT.IMOTICON.getValue().equals(entRoomInfo.getLastEventType())) {
                    if (StringUtil.isNotEmpty(entRoomInfo.getLastEventMessage())) {
                        try {
                            // The stored message is first run through emoticon replacement and
                            // then parsed as sticker JSON; malformed JSON falls back to the plain
                            // sticker text instead of failing the row.
                            String messageJSON = EmoticonUtil.getInstance().stringByReplacingWithEmoticon(entRoomInfo.getLastEventMessage().getBytes());
                            SpannableString spannableText = getStikerMessage(messageJSON);
                            viewHolder.tv_lastMessage.setText(spannableText);
                        } catch (JsonSyntaxException e) {
                            viewHolder.tv_lastMessage.setText("스티커를 보냈습니다.");
                        }
                    } else {
                        viewHolder.tv_lastMessage.setText("스티커를 보냈습니다.");
                    }
                } else if (EntEventInfo.TYPE_EVENT.NONE.getValue().equals(entRoomInfo.getLastEventType())) {
                    viewHolder.tv_lastMessage.setText("정의되지 않은 메시지입니다.");
                } else {
                    if(StringUtil.isEmpty(entRoomInfo.getLastEventMessage()))
                    {
                        viewHolder.tv_lastMessage.setText("대화내용 없음");
                    }
                    else
                    {
                        viewHolder.tv_lastMessage.setText(EmoticonUtil.getInstance().stringByReplacingWithEmoticon(entRoomInfo.getLastEventMessage().getBytes()));
                    }
                }
                // Only MULTI and MAX rooms show a member count. A count that is null, 0 or 1 hides
                // the badge, so a room with just the current user shows none.
                if (entRoomInfo.getMappingRoomType() == EntRoomInfo.ROOM_TYPE.MULTI || entRoomInfo.getMappingRoomType() == EntRoomInfo.ROOM_TYPE.MAX) {
                    viewHolder.tv_userCnt.setVisibility(View.VISIBLE);

                    Long userCount = getRoomUserCount(entRoomInfo);

                    if (userCount == null || userCount == 0 || userCount == 1) {
                        viewHolder.tv_userCnt.setVisibility(View.GONE);
                    } else {
                        viewHolder.tv_userCnt.setText(String.valueOf(userCount));
                    }
                } else {
                    viewHolder.tv_userCnt.setVisibility(View.GONE);
                }

                // The mute icon appears only when notifications are explicitly false; null is
                // treated as on.
                if (entRoomInfo.getNoticeYN() == null || entRoomInfo.getNoticeYN() == true) {
                    viewHolder.img_room_araml.setVisibility(View.GONE);
                } else {
                    viewHolder.img_room_araml.setVisibility(View.VISIBLE);
                }

                if (!StringUtil.isEmpty(entRoomInfo.getMappingRoomDate())) {
                    viewHolder.tv_lastTime.setText(entRoomInfo.getMappingRoomDate());
                } else {
                    viewHolder.tv_lastTime.setText("");
                }

                // The unread badge is shown only for a non-null, non-zero count, with the number
                // as text.
                if (entRoomInfo.getRoomUnReadCount() != null) {

                    if (entRoomInfo.getRoomUnReadCount() != 0) {
                        viewHolder.tv_un_readCnt.setText(String.valueOf(entRoomInfo.getRoomUnReadCount()));
                        viewHolder.tv_un_readCnt.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.tv_un_readCnt.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.tv_un_readCnt.setVisibility(View.GONE);
                }

                // When the room's members are not loaded locally, room info is requested from the
                // server. This happens each time the row binds, and the row shows the room name and
                // the default image meanwhile.
                List<EntRoomUser> entRoomUserList = entRoomInfo.getEntRoomUserList();

                if (entRoomUserList != null && !entRoomUserList.isEmpty()) {
                    // A SINGLE room shows the first other active member: their profile image
                    // through Glide, or the default image, and their name with the search keyword
                    // highlighted. With no such member a fixed no-partner text is shown.
                    if (entRoomInfo.getMappingRoomType() == EntRoomInfo.ROOM_TYPE.SINGLE) {
                        QueryBuilder<EntUserSubInfo> queryBuilder = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
                        try {
                            queryBuilder.where(DaoUserSubInfo.Properties.UserSeq.notEq(AppConfigStorage.getInstance().getNioLogin().UserSeq));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        queryBuilder.whereOr(DaoUserSubInfo.Properties.CompanyCode.eq(entRoomInfo.getCompanyCode()), DaoUserSubInfo.Properties.CompanyCode.eq(" "));
                        queryBuilder.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
                        queryBuilder.join(DaoUserSubInfo.Properties.UserSeq, EntRoomUser.class, DaoRoomUser.Properties.UserSeq).where(DaoRoomUser.Properties.RoomSeq.eq(entRoomInfo.getRoomSeq()));
                        List<EntUserSubInfo> userSubInfos = queryBuilder.list();

                        EntUserSubInfo userSubInfo = null;

                        if (!userSubInfos.isEmpty()) {
                            userSubInfo = userSubInfos.get(0);
                        }

                        if (userSubInfo != null) {
                            if (StringUtil.isNotEmpty(userSubInfo.getEntUserInfo().getProfileImage())) {

                                mGlideRequestManager.load(profileBaseUrl + userSubInfo.getEntUserInfo().getProfileImage())
                                        .placeholder(R.drawable.img_nophoto_50)
                                        .error(R.drawable.img_nophoto_50)
                                        .into(viewHolder.img_userImage);

                            } else {
                                viewHolder.img_userImage.setImageResource(R.drawable.img_nophoto_50);
                            }
                            viewHolder.tv_roomName.setText(getSpannableText(userSubInfo.getUserName().trim(), this.keyword));
                        } else {
                            viewHolder.img_userImage.setImageResource(R.drawable.img_nophoto_50);
                            viewHolder.tv_roomName.setText("(대화상대 없음)");
                        }
                    } else if (entRoomInfo.getMappingRoomType() == EntRoomInfo.ROOM_TYPE.MULTI) {
                        viewHolder.tv_roomName.setText(getSpannableText(getRoomName(entRoomInfo).trim(), this.keyword));
                        viewHolder.img_userImage.setImageResource(R.drawable.img_groupphoto_50);
                    } else if (entRoomInfo.getMappingRoomType() == EntRoomInfo.ROOM_TYPE.BOT)
                     {
                        // A BOT room uses the company name and the app icon when a company name is
                        // stored; otherwise it falls back to the other member's name and photo,
                        // and lastly to the app name.
                        if (StringUtil.isNotEmpty(AppConfigStorage.getInstance().getCompanyName())) {
                            viewHolder.tv_roomName.setText(getSpannableText(AppConfigStorage.getInstance().getCompanyName().trim(), this.keyword));
                            viewHolder.img_userImage.setImageResource(R.mipmap.appicon_android);
                        } else {

                            QueryBuilder<EntUserSubInfo> queryBuilder = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
                            try {
                                queryBuilder.where(DaoUserSubInfo.Properties.UserSeq.notEq(AppConfigStorage.getInstance().getNioLogin().UserSeq));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            queryBuilder.whereOr(DaoUserSubInfo.Properties.CompanyCode.eq(entRoomInfo.getCompanyCode()), DaoUserSubInfo.Properties.CompanyCode.eq(" "));
                            queryBuilder.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
                            queryBuilder.join(DaoUserSubInfo.Properties.UserSeq, EntRoomUser.class, DaoRoomUser.Properties.UserSeq).where(DaoRoomUser.Properties.RoomSeq.eq(entRoomInfo.getRoomSeq()));
                            List<EntUserSubInfo> userSubInfos = queryBuilder.list();

                            EntUserSubInfo userSubInfo = null;

                            if (!userSubInfos.isEmpty()) {
                                userSubInfo = userSubInfos.get(0);
                            }

                            if (userSubInfo != null) {
                                viewHolder.tv_roomName.setText(getSpannableText(userSubInfo.getUserName().trim(), this.keyword));
                                if (StringUtil.isNotEmpty(userSubInfo.getEntUserInfo().getProfileImage())) {

                                    mGlideRequestManager.load(profileBaseUrl + userSubInfo.getEntUserInfo().getProfileImage())
                                            .error(R.drawable.img_nophoto_50)
                                            .into(viewHolder.img_userImage);

                                } else {
                                    viewHolder.img_userImage.setImageResource(R.drawable.img_nophoto_50);
                                }
                            } else {
                                viewHolder.tv_roomName.setText(getSpannableText(getString(R.string.app_name).trim(), this.keyword));
                                viewHolder.img_userImage.setImageResource(R.mipmap.appicon_android);
                            }

                        }
                    }  else if (entRoomInfo.getMappingRoomType() == EntRoomInfo.ROOM_TYPE.MAX) {
                        viewHolder.tv_roomName.setText(getSpannableText(getRoomName(entRoomInfo).trim(), this.keyword));
                        viewHolder.img_userImage.setImageResource(R.drawable.img_groupphoto_50);
                    } else if (entRoomInfo.getMappingRoomType() == EntRoomInfo.ROOM_TYPE.NOTI) {
                        viewHolder.tv_roomName.setText("공지사항");
                        viewHolder.img_userImage.setImageResource(R.drawable.img_nophoto_50);
                    }

                    // A non-blank stored room name overrides whatever the type-specific branch set
                    // as the title, for every type including SINGLE.
                    if (entRoomInfo.getRoomName() != null && !entRoomInfo.getRoomName().trim().isEmpty()) {
                        viewHolder.tv_roomName.setText(getSpannableText(entRoomInfo.getRoomName().trim(), this.keyword));
                    }
                } else {
                    viewHolder.tv_roomName.setText(getSpannableText(getRoomName(entRoomInfo).trim(), this.keyword));
                    viewHolder.img_userImage.setImageResource(R.drawable.img_nophoto_50);
                    NetworkMaster.getInstance().requestApiRoomInfo(entRoomInfo.getRoomSeq().toString(), true);
                }

            }

            return convertView;
        }

        @Override
        public int getPositionForSection(int section) {

            // Searches from the requested section down to 0 and returns the first row whose name
            // starts with that section's character. Section 0 matches names starting with a digit
            // 0 to 9. Example: asking for section 3 with no matching rooms falls back to the first
            // row of section 2, and so on. It returns 0 when nothing matches.
            for (int i = section; i >= 0; i--) {
                for (int j = 0; j < getCount(); j++) {
                    if (i == 0) {
                        for (int k = 0; k <= 9; k++) {

                            String ch0 = String.valueOf(getItem(j).getRoomName().charAt(0));

                            if (StringMatcher.match(ch0, String.valueOf(k)))
                                return j;

                        }
                    } else {
                        String ch0 = String.valueOf(getItem(j).getRoomName().charAt(0));
                        String mchar = String.valueOf(mSections.charAt(i));
                        if (StringMatcher.match(ch0, mchar)) {
                            return j;
                        }
                    }
                }
            }
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Every position reports section 0.
            return 0;
        }

        @Override
        public Object[] getSections() {
            // One single-character label per character of mSections, in the same order the section
            // numbers use.
            String[] sections = new String[mSections.length()];
            for (int i = 0; i < mSections.length(); i++)
                sections[i] = String.valueOf(mSections.charAt(i));
            return sections;
        }

        /**
         * Only the nine keys put here resolve to a drawable; getStikerMessage falls back to text
         * for any other file key.
         */
        private void initializeStiker() {
            stikerMap = new HashMap<String, Integer>();
            stikerMap.put("01_01", R.drawable.sticker01_01);
            stikerMap.put("01_02", R.drawable.sticker01_02);
            stikerMap.put("01_03", R.drawable.sticker01_03);
            stikerMap.put("01_04", R.drawable.sticker01_04);
            stikerMap.put("01_05", R.drawable.sticker01_05);
            stikerMap.put("01_06", R.drawable.sticker01_06);
            stikerMap.put("01_07", R.drawable.sticker01_07);
            stikerMap.put("01_08", R.drawable.sticker01_08);
            stikerMap.put("01_09", R.drawable.sticker01_09);
        }

        /**
         * Turns sticker JSON into a one-line preview whose first character is replaced by the
         * sticker image. A JsonSyntaxException from parsing propagates to getView, which catches
         * it.
         */
        public SpannableString getStikerMessage(String res) {
            if (stikerMap == null) {
                initializeStiker();
            }
            Sticker sticker = GsonUtil.getGSonBuilder().create().fromJson(res, Sticker.class);

            SpannableString spannableString = null;
            // 채팅메시지 없는경우 이미지 자리만 표시
            if (StringUtil.isEmpty(sticker.getChat())) {
                // With no chat text the string is just the placeholder character that the image
                // span covers.
                spannableString = new SpannableString("I");
            } else {
                // 채팅메시지 20자 넘을경우 개행
                StringBuffer sb = new StringBuffer();
                String line = sticker.getChat();
                // Chat of 20 or more characters is split after the 20th with a newline and four
                // tabs. Example: a 25-character chat becomes the first 20, then "\n\t\t\t\t", then
                // the last 5.
                if (line.length() >= 20) {
                    String first = line.substring(0, 20);
                    String second = line.substring(20, line.length());
                    sb.append(first);
                    sb.append("\n");
                    sb.append("\t\t\t\t");
                    sb.append(second);
                } else
                    sb.append(line);
                String chat = sb.toString();

                // The leading "I " gives the span a character to replace and a space between the
                // image and the text.
                String lineStikerMsg = "I " + chat;
                spannableString = new SpannableString(lineStikerMsg);
            }
            // A file that is not one of the keys put in initializeStiker falls back to plain text,
            // because the lookup result is unboxed to the int drawable id.
            Integer stickerRes = stikerMap.get(sticker.getFile());
            if (stickerRes == null) {
                return new SpannableString("스티커를 보냈습니다.");
            }
            // The image span needs a context; without an attached activity only a short plain text
            // is returned.
            if (getActivity() != null) {
                spannableString.setSpan(new CenteredImageSpan(getActivity(), stickerRes), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                spannableString = SpannableString.valueOf("스티커");
            }

            return spannableString;
        }

        /**
         * Returns the stored name when non-blank, otherwise the comma-joined names of other active
         * users of the room's company who have joined the room. It returns an empty string for a
         * null room and a no-partner text when nobody is found.
         */
        public String getRoomName(EntRoomInfo entRoomInfo) {
            if (entRoomInfo != null) {
                if (entRoomInfo.getRoomName() != null && StringUtil.isNotEmpty(entRoomInfo.getRoomName().trim())) {
                    return entRoomInfo.getRoomName();
                } else {

                    if (entMultiRoomUserSubInfoQuery == null) {
                        QueryBuilder<EntUserSubInfo> queryBuilder = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();

                        try {
                            queryBuilder.where(DaoUserSubInfo.Properties.UserSeq.notEq(AppConfigStorage.getInstance().getNioLogin().UserSeq));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        queryBuilder.where(DaoUserSubInfo.Properties.CompanyCode.eq(null));
                        queryBuilder.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
                        // eq(null) only reserves slots; the company code and room sequence are
                        // bound per call below, while the active and join flags stay true.
                        queryBuilder.join(DaoUserSubInfo.Properties.UserSeq, EntRoomUser.class, DaoRoomUser.Properties.UserSeq).where(DaoRoomUser.Properties.JoinYN.eq(true)).where(DaoRoomUser.Properties.RoomSeq.eq(null));

                        entMultiRoomUserSubInfoQuery = queryBuilder.build();
                    }
                    // Parameter indexes follow the order the conditions were added, main table
                    // first and join after: 0 user sequence, 1 company code, 2 active flag, 3 join
                    // flag, 4 room sequence.
                    entMultiRoomUserSubInfoQuery.setParameter(1, entRoomInfo.getCompanyCode());
                    entMultiRoomUserSubInfoQuery.setParameter(4, entRoomInfo.getRoomSeq());

                    List<EntUserSubInfo> userSubInfos = entMultiRoomUserSubInfoQuery.list();

                    if (userSubInfos == null) {
                        return "(대화상대 없음)";
                    } else {
                        StringBuffer sb = new StringBuffer();

                        for (EntUserSubInfo subInfo : userSubInfos) {
                            sb.append(subInfo.getUserName());
                            sb.append(", ");
                        }

                        if (StringUtil.isNotEmpty(sb.toString().trim())) {
                            sb.delete(sb.lastIndexOf(","), sb.length());
                            return sb.toString();
                        } else {
                            return "(대화상대 없음)";
                        }
                    }
                }
            } else {
                return "";
            }
        }

        /**
         * Counts joined members other than the current user and adds one for the user. Example:
         * three others joined gives 4. Any exception, such as reading the login, yields 1, which
         * hides the count badge in getView.
         */
        public Long getRoomUserCount(EntRoomInfo entRoomInfo) {

            QueryBuilder<EntRoomUser> queryBuilder = DatabaseManager.getDao().getDaoRoomUser().queryBuilder();

            try {
                queryBuilder.where(DaoRoomUser.Properties.RoomSeq.eq(entRoomInfo.getRoomSeq()));
                queryBuilder.where(DaoRoomUser.Properties.JoinYN.eq(true));
                queryBuilder.where(DaoRoomUser.Properties.UserSeq.notEq(AppConfigStorage.getInstance().getNioLogin().UserSeq));

                return queryBuilder.count() + 1 ;
            } catch (Exception e) {
                e.printStackTrace();
                return 1L;
            }
        }

        /**
         * Colours the first case-insensitive match of the keyword in the title. If getDivideKorea
         * leaves the keyword unchanged, the match is looked up in the converted title, otherwise
         * in the original. In both cases the span starts at the found index and is as long as the
         * keyword, and it is applied to the original text.
         */
        private Spannable getSpannableText(String title, String keyword) {
            String normal = title;

            title = InitialUtil.getDivideKorea(title);
            String devideKeyword = InitialUtil.getDivideKorea(keyword);

            int start_index = -1;
            int end_index = -1;

            int color = Color.parseColor("#5684c3");
            ForegroundColorSpan fcs = new ForegroundColorSpan(color);

            Spannable span_text = new SpannableString(normal);

            if (devideKeyword.equals(keyword)) {
                start_index = title.toLowerCase().indexOf(devideKeyword.toLowerCase());

                if (start_index >= 0) {
                    end_index = start_index + keyword.length();
                    span_text.setSpan(fcs, start_index, end_index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            } else {
                start_index = normal.toLowerCase().indexOf(keyword.toLowerCase());

                if (start_index >= 0) {
                    end_index = start_index + keyword.length();
                    span_text.setSpan(fcs, start_index, end_index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            return span_text;

        }
    }

    /**
     * An image span drawn at a quarter of its drawable's size and shifted vertically to sit
     * against the text, used for sticker previews in the last-message line.
     */
    class CenteredImageSpan extends ImageSpan {
        private WeakReference<Drawable> mDrawableRef;

        public CenteredImageSpan(Context context, final int resourceId) {
            super(context, resourceId);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end,
                           Paint.FontMetricsInt fm) {
            Drawable d = getCachedDrawable();
            // Example: a 200 by 200 drawable gets bounds 50 by 50, so the span takes 50 pixels of
            // width.
            d.setBounds(0, 0, d.getIntrinsicWidth() / 4, d.getIntrinsicHeight() / 4);

            Rect rect = d.getBounds();

            // Copying the paint's own metrics keeps the line height set by the text, so the image
            // does not make the row taller.
            if (fm != null) {
                Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
                fm.ascent = pfm.ascent;
                fm.descent = pfm.descent;
                fm.top = pfm.top;
                fm.bottom = pfm.bottom;
            }

            return rect.right;

        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end,
                         float x, int top, int y, int bottom, Paint paint) {
            Drawable d = getCachedDrawable();
            canvas.save();

            // Starts from the line bottom minus the image height, then shifts by half of the
            // drawable height less the text height, and up by a third of the drawable height.
            // Example: bottom 100, bounds bottom 50, intrinsic height 200, ascent -40, descent 10
            // give 50 + 75 - 66 = 59.
            int transY = bottom - d.getBounds().bottom;

            int lineHeight = d.getIntrinsicHeight();
            int ascent = paint.getFontMetricsInt().ascent;
            int descent = paint.getFontMetricsInt().descent;
            transY += (lineHeight - descent + ascent) / 2 - d.getIntrinsicHeight()
                    / 3;

            canvas.translate(x, transY);
            d.draw(canvas);
            canvas.restore();
        }

        /**
         * Keeps the drawable through a weak reference and asks getDrawable again once it has been
         * collected, so size and draw calls share one drawable while it lives.
         */
        private Drawable getCachedDrawable() {
            Drawable d = null;

            if (mDrawableRef != null) {
                d = mDrawableRef.get();
            }

            if (d == null) {
                d = getDrawable();
                mDrawableRef = new WeakReference<Drawable>(d);
            }

            return d;
        }

    }

    @Override
    public SearchEditText.MODE getSearchMode()
    {
        // Tells the search box to search rooms.
        return SearchEditText.MODE.ROOM;
    }

    @Override
    public List<EntRoomInfo> getRoomList()
    {
        // Gives the search box the adapter's current list, or an empty list before the first
        // refresh.
        if (listAdapter != null)
        {
            return listAdapter.getList();
        }

        return new ArrayList<EntRoomInfo>();
    }

    @Override
    public List<BuddyGroupEntity> getGroupModelList()
    {
        return null;
    }

    @Override
    public NvImplementSearchView.OnSearchClickListener getSearchClickListener()
    {
        NvImplementSearchView.OnSearchClickListener listener = new NvImplementSearchView.OnSearchClickListener() {
            @Override
            public void onClick(SearchEditText.ENTITY_TYPE type, EntityBase base)
            {
                // Only ROOM results open a chat, started with CHAT so the badge and list refresh
                // on return; any other entity type shows a not-found toast.
                if (type == SearchEditText.ENTITY_TYPE.ROOM)
                {
                    EntRoomInfo roomInfo = (EntRoomInfo) base;
                    Intent intent = new Intent(getActivity(), NvActivityChatting.class);
                    intent.putExtra(DaoRoomInfo.Properties.RoomSeq.name, String.valueOf(roomInfo.getRoomSeq()));
                    startActivityForResult(intent, NvActivityMainTabs.CHAT);
                }
                else
                {
                    ToastUtil.showToast("대화방 정보를 찾을 수 없습니다.");
                }
            }
        };

        return listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Activity act = getActivity();

        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case NvActivityMainTabs.CHAT:
                    // The badge refresh needs the host to be NvActivityMainTabs; the list is
                    // reloaded after it.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((NvActivityMainTabs)getActivity()).refreshRoomBadgeCount();
                            refreshListView(getActivity());
                        }
                    });
                   break;
                case NvActivityMainTabs.ROOMNAME_EDIT:
                    // A successful rename only needs the list reloaded so the new name and its
                    // sort position show.
                    refreshListView(getActivity());
                    break;
                case NvActivityMainTabs.ADD_CHAT:
                    // The intent returned from the add screen is redirected to the chatting screen
                    // with its extras kept. It is started with CHAT so that closing the chat
                    // refreshes the badge and the list.
                    data.setClass(getActivity(),NvActivityChatting.class);
                    startActivityForResult(data, NvActivityMainTabs.CHAT);
                    break;
            }
        }
    }
}
