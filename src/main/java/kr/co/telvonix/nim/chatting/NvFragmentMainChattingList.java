/*
 * Shows one chat room's events in a ListView backed by NvAdapterMainChattingList, using the
 * NvChattingController fetched from the attached NvActivityChatting. After the view is laid out it
 * loads the first page of events. On each resume it reloads the latest events, and when the user
 * scrolls to the very top it pages older ones in. Both load paths may insert a read line, jump to
 * it and send a read request for the newest unread event from someone else. Locally sent messages
 * go straight into the adapter as placeholder events with seq -1. A keyword search records
 * matching positions in searchList, which searchUp and searchDown step through; isLoading,
 * moreListable, isTouched and the ListView's transcript mode are the state shared between these
 * paths.
 */
package kr.co.telvonix.nim.chatting;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kr.co.telvonix.bizlogic.Http.FileEntity;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.EmoticonUtil;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.bizlogic.util.korean.KoreanTextMatcher;
import kr.co.telvonix.database.DataAccessObject.DaoRoomUser;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntEventInfo;
import kr.co.telvonix.database.entity.EntRoomInfo;
import kr.co.telvonix.database.entity.EntRoomUser;
import kr.co.telvonix.database.entity.EntityUtil;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.nim.NimApplication;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.util.FileUtils;
import kr.co.telvonix.nim.view.base.NvFragmentBase;

/**
 * Generic base typed to NvActivityChatting, so onAttachActivity receives that activity type
 * directly.
 */
public class NvFragmentMainChattingList extends NvFragmentBase<NvActivityChatting> {

    private static final String LOG_TAG = NvFragmentMainChattingList.class.getSimpleName();

    /**
     * view 구성 set layout, listview, adatper
     */
    public ListView v_customChatList;
    /**
     * Created in onCreate and handed to the adapter in initializeView, so onCreate must run before
     * initializeView.
     */
    public RequestManager mGlideRequestManager;
    /**
     * Set in onAttachActivity and used for controller lookup, keyboard and sticker hiding,
     * busy-layout checks and scrolling to an event.
     */
    public NvActivityChatting nvActivityChatting;
    /**
     * Set true on ACTION_DOWN and ACTION_UP and false on every ACTION_MOVE; onScroll only drops
     * the transcript mode to NORMAL while it is true.
     */
    public boolean isTouched = false;
    public NvAdapterMainChattingList mainChattingListAdapter;
    /**
     * Only ever disabled in this fragment; older events are paged in by chatScrollListener instead
     * of by pull-to-refresh.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * 클릭 판정을 위해..
     */
    private static final int MAX_CLICK_DISTANCE = 30;
    /**
     * A touch counts as a tap when it lifts within 1000 ms and less than 30 dp from where it went
     * down (the distance is compared in dp, not px).
     */
    private static final int MAX_CLICK_DURATION = 1000;
    /**
     * Timestamp and view-pixel coordinates of the last ACTION_DOWN, read back on ACTION_UP to
     * decide whether it was a tap.
     */
    private long pressStartTime;
    private float pressedX;
    private float pressedY;

    /**
     * 페이징을 위한 것들
     */
    private boolean moreListable = true;
    /**
     * isLoading is set before every controller query and cleared in each result and error
     * callback, and it blocks upward paging while set. moreListable is cleared once an upward page
     * comes back with position.first == 0 and is never set back in this fragment.
     */
    private boolean isLoading = false;
    /**
     * Fetched lazily from nvActivityChatting; several public methods repeat that lookup because
     * they can be called before initializeChatting's posted runnable has run.
     */
    private NvChattingController nvChattingController;
    private Query<EntEventInfo> entEventInfoQuery;
    /**
     * Drives both bottom pinning and paging, since onScroll runs on every scroll change, including
     * ones caused by layout.
     */
    private AbsListView.OnScrollListener chatScrollListener = new AbsListView.OnScrollListener() {
        boolean lastitemVisibleFlag = false;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // The last item is visible when firstVisibleItem + visibleItemCount reaches the total,
            // e.g. 40 + 10 == 50. Then ALWAYS_SCROLL keeps the list pinned as new items arrive,
            // and isBottom() reports true.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                v_customChatList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                nvActivityChatting.hideActionView();
            } else {
                // Leaving the bottom only unpins the list while isTouched is true, so a scroll
                // happening while isTouched is false keeps the current mode.
                if (isTouched) {
                    v_customChatList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
                }
            }
            if (moreListable && !isLoading) {
                // Pages only when the first row sits exactly at the top, the list has items, and
                // the adapter's first event is not the room's first event.
                if (listIsAtTop() && !isFirstListItem() && firstVisibleItem == 0 && totalItemCount != 0) {
                    if (nvChattingController != null) {
                        // Set before the async request so the many onScroll calls fired while
                        // still at the top do not start duplicate requests.
                        isLoading = true;
                        //더 불러오기
                        nvChattingController.getMoreEventList(NvChattingController.ENUM_MORE.UP, new NvChattingController.onEventQueryResultListener() {
                            @Override
                            public void onResult(List<EntEventInfo> list, EntPosition position) {
                                // The returned list replaces the adapter's list, and the omit line
                                // is re-applied to it.
                                mainChattingListAdapter.setChatList(list);
                                mainChattingListAdapter.appendOmitLine();
                                // A page whose anchor position is 0 ends paging for good, because
                                // moreListable is never set back.
                                if (position.first == 0) {
                                    moreListable = false;
                                }
                                v_customChatList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
                                // NORMAL mode stops the data change from pulling the list to the
                                // bottom. The anchor row is placed 34 dp below the top, for
                                // example 68 px at density 2.0.
                                v_customChatList.setSelectionFromTop(position.first, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 34, getResources().getDisplayMetrics()));
                                isLoading = false;
                            }

                            @Override
                            public void onError(ERROR_TYPE error_type, String message) {
                                // Only the loading flag is cleared, so the next onScroll at the
                                // top retries the request.
                                isLoading = false;
                                LogUtil.e(LOG_TAG, "getMoreEventList error!!!!!!!!");
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }
    };
    /**
     * Measures the straight-line pixel distance and converts it to dp, e.g. dx 30 and dy 40 give
     * 50 px, which is 25 dp at density 2.0 and still counts as a tap.
     */
    private float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        float distanceInPx = (float) Math.sqrt(dx * dx + dy * dy);
        return pxToDp(distanceInPx);
    }
    /**
     * Divides by the display density, so at density 3.0, 90 px becomes 30 dp.
     */
    private float pxToDp(float px) {
        return px / getResources().getDisplayMetrics().density;
    }


    @Override
    protected void onAttachActivity(NvActivityChatting activity) {
        this.nvActivityChatting = activity;
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.e(LOG_TAG, "onPause === ");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e(LOG_TAG, "onResume == ");
        // restartChangedList does nothing while nvChattingController is null, and it stays null
        // until initializeChatting's runnable or one of the message or search methods has fetched
        // it.
        restartChangedList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Glide.with(activity) ties image requests to the activity's lifecycle.
        mGlideRequestManager = Glide.with(getActivity());
    }

    @Override
    public void initializeView(View view) {
        v_customChatList = view.findViewById(R.id.chat_list_view);
        // Starts pinned to the bottom so the newest messages show first.
        v_customChatList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        mSwipeRefreshLayout = view.findViewById(R.id.chat_refresh_layout);
        mSwipeRefreshLayout.setEnabled(false);
        mainChattingListAdapter = new NvAdapterMainChattingList(getActivity(), mGlideRequestManager);
        v_customChatList.setAdapter(mainChattingListAdapter);
        // Returns false so the ListView still handles scrolling and item clicks; the listener only
        // observes the gesture.
        v_customChatList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pressStartTime = System.currentTimeMillis();
                        pressedX = event.getX();
                        pressedY = event.getY();
                        isTouched = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Any movement marks the gesture as a drag until the finger lifts.
                        isTouched = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        isTouched = true;
                        long pressDuration = System.currentTimeMillis() - pressStartTime;
                        // Example: a 200 ms touch that moved 5 dp hides the keyboard and stickers,
                        // while a 1200 ms press or a 40 dp move does not.
                        if (pressDuration < MAX_CLICK_DURATION && distance(pressedX, pressedY, event.getX(), event.getY()) < MAX_CLICK_DISTANCE) {
                            nvActivityChatting.hideKeyboard();
                            nvActivityChatting.hideStickerLayout();
                        }
                }
                return false;
            }
        });
        v_customChatList.setOnScrollListener(chatScrollListener);
        // Needs v_customChatList and mainChattingListAdapter, which are both set just above.
        initializeChatting();
    }

    /**
     * First load for the room. It shows the controller's in-memory list, then replaces it with the
     * first query's result and places the read line, or asks the server for recent events when the
     * room has none.
     */
    private void initializeChatting() {
        LogUtil.e(LOG_TAG, "initializeChatting 호출됨");
        // Posted so it runs after the list is attached, by which time the activity can supply the
        // controller.
        v_customChatList.post(new Runnable() {
            @Override
            public void run() {
                if (nvChattingController == null) {
                    if (nvActivityChatting != null) {
                        nvChattingController = nvActivityChatting.getChattingController();
                        // Fills the adapter with whatever the controller already holds, before the
                        // first query returns.
                        mainChattingListAdapter.setChatList(nvChattingController.getEntEventInfoList());
                    }
                }
                // Blocks scroll paging until the first page is in the adapter.
                isLoading = true;
                nvChattingController
                        .getFirstEventList(new NvChattingController.onEventQueryResultListener() {
                            @Override
                            public void onResult(List<EntEventInfo> list, EntPosition position) {
                                isLoading = false;
                                if (list != null && !list.isEmpty()) {
                                    try {
                                        // Looks up this user's row for the room by a single key of
                                        // company code, room seq and user seq joined with
                                        // EntityUtil.DELIMITER. greenDAO's unique() yields null
                                        // when no row matches.
                                        QueryBuilder<EntRoomUser> roomUserQueryBuilder = DatabaseManager.getDao().getDaoRoomUser().queryBuilder();
                                        roomUserQueryBuilder.where(DaoRoomUser.Properties.RoomUserSeq.eq(AppConfigStorage.getInstance().getCompanyCode()
                                                + EntityUtil.DELIMITER + nvChattingController.getRoomInfo().getRoomSeq()
                                                + EntityUtil.DELIMITER + AppConfigStorage.getInstance().getNioLogin().UserSeq));
                                        EntRoomUser entRoomUser = roomUserQueryBuilder.unique();

                                        boolean firstScreenFlag = true;
                                        int readPosition = -1;
                                        // Gives the adapter the room info before the list is set;
                                        // restartChangedList skips this step.
                                        initializeRoomInfo();
                                        if (entRoomUser != null && entRoomUser.getEventSeq() != null) {
                                            LogUtil.e(LOG_TAG, "이벤트 리스트 마지막 seq {} 마지막 읽은 이벤트 seq {}", list.get(list.size() - 1).getEventSeq(), entRoomUser.getEventSeq());
                                            // A read line is added only when more than 10 events
                                            // are unread. Example: newest 120 and last read 105
                                            // give a gap of 15, so a line is added; last read 112
                                            // gives 8, so the list just goes to the bottom.
                                            if (list.get(list.size() - 1).getEventSeq() > entRoomUser.getEventSeq() && list.get(list.size() - 1).getEventSeq() - entRoomUser.getEventSeq() > 10) {
                                                // The returned position is used below to centre the
                                                // read line on screen.
                                                readPosition = mainChattingListAdapter.appendReadLine(entRoomUser.getEventSeq());
                                                firstScreenFlag = false;
                                                LogUtil.e(LOG_TAG, "리스트가 가르킬 포지션 {}", readPosition);
                                            }
                                        }
                                        mainChattingListAdapter.setChatList(list);
                                        mainChattingListAdapter.appendOmitLine();
                                        v_customChatList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
                                        // With NORMAL mode just set, scrollToBottom(false) takes
                                        // its direct branch and jumps to the last row.
                                        scrollToBottom(false);
                                        if (!firstScreenFlag && readPosition != -1) {
                                            final int finalPosition = readPosition;
                                            // Posted so it runs after the jump to the bottom and
                                            // overrides it, placing the read line half a screen
                                            // down, e.g. 960 px on a 1920 px tall display.
                                            v_customChatList.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            v_customChatList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
                                                            v_customChatList.setSelectionFromTop(finalPosition, getResources().getDisplayMetrics().heightPixels / 2);
                                                        }
                                                    }
                                            );
                                        }

                                        /** 리스트 중
                                         * 내 고유번호로 보낸게 아닌 나보다 큰 마지막 메세지 seq
                                         */
                                        if (entRoomUser != null && entRoomUser.getEventSeq() != null) {
                                            // Walks from newest to oldest to find the newest event
                                            // that has a real seq (not a -1 local send), is newer
                                            // than the last read seq, and was not sent by this
                                            // user. Only that event is reported as read.
                                            for (int i = list.size() - 1; i >= 0; i--) {
                                                if (list.get(i).getEventSeq() != -1 && list.get(i).getEventSeq() > entRoomUser.getEventSeq()
                                                        && !entRoomUser.getUserSeq().equals(list.get(i).getUserSeq())) {
                                                    LogUtil.e(LOG_TAG, "READ REQ : 이벤트 리스트의 마지막 이벤트 seq = {} , 내가 읽은 마지막 이벤트 seq = {}", list.get(i).getEventSeq(), entRoomUser.getEventSeq());
                                                    if (nvChattingController.getRoomInfo().getRoomSeq() == list.get(i).getRoomSeq()) {
                                                        /**
                                                         * 첫째 : 방의 동기화가 되지 않은 상황이면 ..당연히 읽음 처리가 안되야 한다.
                                                         */
                                                        if (!nvChattingController.checkRoomSync()) {

                                                            /**
                                                             *  둘째 : 어플리케이션이 백그라운드 상태가 아니어야한다!
                                                             */
                                                            if (!NimApplication.isBackground) {
                                                                // The long seq is narrowed to int, so a seq
                                                                // beyond the int range loses its high bits.
                                                                // The last argument is true for every room type
                                                                // except BOT.
                                                                nvChattingController.getMessageReqUtil().reqReadMessage(
                                                                        nvChattingController.getRoomInfo().getRoomSeq(), (int) list.get(i).getEventSeq(),
                                                                        nvChattingController.getRoomInfo().getMappingRoomType() != EntRoomInfo.ROOM_TYPE.BOT);

                                                            }

                                                            // The loop stops after the first qualifying event
                                                            // even when the app is in the background and no
                                                            // request was sent. Events from another room or a
                                                            // room still syncing let the loop continue to older
                                                            // events.
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        // Runs only after the whole success path has finished
                                        // without an exception.
                                        if (nvActivityChatting != null)
                                            nvActivityChatting.checkBusyLayout();
                                    } catch (Exception e) {
                                        // Any failure here, including the room-user lookup, skips
                                        // the rest of the path; isLoading was already cleared at
                                        // the top of onResult.
                                        e.printStackTrace();
                                    }
                                } else {
                                    /**
                                     * 해당 방의 리스트가 존재하지 않으면 동기화 요청.
                                     */
                                    if (nvChattingController.checkRoomSync()) {
                                        // An empty or null first page with checkRoomSync() true
                                        // sets the controller's reset flag and asks the server for
                                        // the 50 most recent events from base seq 0.
                                        nvChattingController.reset = true;
                                        LogUtil.e(LOG_TAG, "기존 이벤트 리스트 없음..");

                                        LogUtil.e(LOG_TAG, "최근 이벤트 50개 요청... 기준 이벤트 seq = 0 , 진행 방향 = up , 대화방 seq = {} count = 50", nvChattingController.getRoomInfo().getRoomSeq());
                                        nvChattingController.getMessageReqUtil().reqMoreMessage(nvChattingController.getRoomInfo().getRoomSeq(), 0, 0, 50);
                                    }
                                }
                            }

                            @Override
                            public void onError(ERROR_TYPE error_type, String message) {
                                // Clears the flag so upward paging is not blocked forever.
                                isLoading = false;
                            }
                        });
            }
        });

    }

    /**
     * Reload on resume. It follows the same read-line and read-request steps as the first load,
     * with three differences: it finds the room-user row by separate RoomSeq and UserSeq
     * conditions, scrolls through the activity to the newest event, and does nothing on an empty
     * list.
     */
    public void restartChangedList() {
        if (nvChattingController != null) {
            isLoading = true;
            LogUtil.e(LOG_TAG, "최신 메시지 가져오기 restartChangedList! ");
            nvChattingController.getLastEventList(new NvChattingController.onEventQueryResultListener() {
                @Override
                public void onResult(List<EntEventInfo> list, EntPosition position) {
                    isLoading = false;
                    if (!list.isEmpty()) {
                        try {
                            QueryBuilder<EntRoomUser> roomUserQueryBuilder = DatabaseManager.getDao().getDaoRoomUser().queryBuilder();
                            // Conditions from separate where() calls are ANDed by greenDAO, so
                            // this matches one room and one user.
                            roomUserQueryBuilder.where(DaoRoomUser.Properties.RoomSeq.eq(nvChattingController.getRoomInfo().getRoomSeq()));
                            roomUserQueryBuilder.where(DaoRoomUser.Properties.UserSeq.eq(AppConfigStorage.getInstance().getNioLogin().UserSeq));
                            EntRoomUser entRoomUser = roomUserQueryBuilder.unique();

                            boolean firstScreenFlag = true;
                            int readPosition = -1;
                            if (entRoomUser != null && entRoomUser.getEventSeq() != null) {
                                LogUtil.e(LOG_TAG, "이벤트 리스트 마지막 seq {} 마지막 읽은 이벤트 seq {}", list.get(list.size() - 1).getEventSeq(), entRoomUser.getEventSeq());
                                if (list.get(list.size() - 1).getEventSeq() > entRoomUser.getEventSeq() && list.get(list.size() - 1).getEventSeq() - entRoomUser.getEventSeq() > 10) {
                                    readPosition = mainChattingListAdapter.appendReadLine(entRoomUser.getEventSeq());
                                    firstScreenFlag = false;
                                    LogUtil.e(LOG_TAG, "리스트가 가르킬 포지션 {}", readPosition);
                                }
                            }
                            mainChattingListAdapter.setChatList(list);
                            mainChattingListAdapter.appendOmitLine();
                            v_customChatList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
                            // Scrolls to the newest event through the activity rather than through
                            // scrollToBottom.
                            nvActivityChatting.scrollEventMessage(list.get(list.size() - 1));
                            if (!firstScreenFlag && readPosition != -1) {
                                final int finalPosition = readPosition;
                                // Posted after the scroll so that a read line, when present, takes
                                // over the final position.
                                v_customChatList.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                v_customChatList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
                                                v_customChatList.setSelectionFromTop(finalPosition, getResources().getDisplayMetrics().heightPixels / 2);
                                            }
                                        }
                                );
                            }

                            /** 리스트 중
                             * 내 고유번호로 보낸게 아닌 나보다 큰 마지막 메세지 seq
                             */
                            if (entRoomUser != null && entRoomUser.getEventSeq() != null) {
                                // Same newest-first scan as in initializeChatting: the first
                                // unread event from another user with a real seq gets the read
                                // request.
                                for (int i = list.size() - 1; i >= 0; i--) {
                                    if (list.get(i).getEventSeq() != -1 && list.get(i).getEventSeq() > entRoomUser.getEventSeq()
                                            && !entRoomUser.getUserSeq().equals(list.get(i).getUserSeq())) {
                                        LogUtil.e(LOG_TAG, "READ REQ : 이벤트 리스트의 마지막 이벤트 seq = {} , 내가 읽은 마지막 이벤트 seq = {}", list.get(i).getEventSeq(), entRoomUser.getEventSeq());
                                        if (nvChattingController.getRoomInfo().getRoomSeq() == list.get(i).getRoomSeq()) {

                                            /**
                                             * 첫째 : 방의 동기화가 되지 않은 상황이면 ..당연히 읽음 처리가 안되야 한다.
                                             */
                                            if (!nvChattingController.checkRoomSync()) {

                                                /**
                                                 *  둘째 : 어플리케이션이 백그라운드 상태가 아니어야한다!
                                                 */
                                                if (!NimApplication.isBackground) {
                                                    nvChattingController.getMessageReqUtil().reqReadMessage(
                                                            nvChattingController.getRoomInfo().getRoomSeq(), (int) list.get(i).getEventSeq(),
                                                            nvChattingController.getRoomInfo().getMappingRoomType() != EntRoomInfo.ROOM_TYPE.BOT);

                                                }

                                                // Stops after the first qualifying event whether or
                                                // not a request went out.
                                                break;

                                            }

                                        }

                                    }


                                }
                            }

                            if (nvActivityChatting != null)
                                nvActivityChatting.checkBusyLayout();
                        } catch (Exception e) {
                            // A failure skips the scroll, the read request and the busy-layout
                            // check.
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onError(ERROR_TYPE error_type, String message) {
                    // Clears the flag only; the adapter keeps its current list.
                    isLoading = false;
                }
            });
        }
    }


    /**
     * Needs nvChattingController to be set, since it reads the room info from it.
     */
    public void initializeRoomInfo() {
        LogUtil.e(LOG_TAG, "방정보 초기화.");
        mainChattingListAdapter.initializeRoomList(nvChattingController.getRoomInfo());
    }

    /**
     * In ALWAYS_SCROLL mode it relies on the transcript mode and only refreshes the adapter,
     * adding a posted jump when nothing is laid out yet. Otherwise it measures how many rows lie
     * below the first visible one: 200 rows with row 180 first leaves 20, so a smooth scroll is
     * used if asked for; row 100 first leaves 100, so it jumps.
     */
    public void scrollToBottom(boolean isSmooth) {
        if (v_customChatList.getTranscriptMode() == AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL) {
            int lastVisiblePosition = v_customChatList.getLastVisiblePosition();
            if (lastVisiblePosition == AbsListView.INVALID_POSITION) {
                v_customChatList.post(new Runnable() {
                    @Override
                    public void run() {
                        // Requests position getCount(), one past the last index, to land at the
                        // end of the list.
                        v_customChatList.setSelection(v_customChatList.getCount());
                    }
                });
            }
            mainChattingListAdapter.notifyDataSetChanged();
        } else {
            int remainItemCount = v_customChatList.getCount() - v_customChatList.getFirstVisiblePosition();

            if (isSmooth && remainItemCount < 30) {
                v_customChatList.smoothScrollToPosition(v_customChatList.getCount());
            } else {
                v_customChatList.setSelection(v_customChatList.getCount());
            }
        }
    }

    /**
     * Reflects the mode that onScroll sets when the last item becomes visible or drops when the
     * user scrolls away.
     */
    public boolean isBottom() {
        return v_customChatList.getTranscriptMode() == AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL;
    }

    public void scrollToPosition(int position) {
        v_customChatList.setSelection(position);
    }


    /**
     * True when there are no child views yet or the first child's top edge is exactly at the
     * list's top.
     */
    private boolean listIsAtTop() {
        return v_customChatList.getChildCount() == 0 || v_customChatList.getChildAt(0).getTop() == 0;
    }

    /**
     * True when the adapter's first event has seq 1 or matches the room's recorded first event
     * seq. An empty or null list returns false, and a true result stops upward paging.
     */
    private boolean isFirstListItem() {
        if (mainChattingListAdapter != null && mainChattingListAdapter.getChatList() != null) {
            if (mainChattingListAdapter.getChatList().size() > 0 && mainChattingListAdapter.getChatList().get(0) != null) {
                if (mainChattingListAdapter.getChatList().get(0).getEventSeq() == 1) {
                    LogUtil.e(LOG_TAG, "해당 이벤트가 대화방의 첫 메시지 임.! = {}", mainChattingListAdapter.getChatList().get(0).toString());
                    return true;
                } else {
                    if (mainChattingListAdapter.getRoomInfo() != null &&
                            mainChattingListAdapter.getRoomInfo().getFirstEventSeq() != null
                            && mainChattingListAdapter.getRoomInfo().getFirstEventSeq() == mainChattingListAdapter.getChatList().get(0).getEventSeq()) {
                        LogUtil.e(LOG_TAG, "해당 이벤트가 대화방의 첫 메시지 임.! = {}", mainChattingListAdapter.getChatList().get(0).toString());
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Shows a text message the moment it is sent. The placeholder event has seq -1, so the
     * read-request scans skip it, and it carries the message id, this user's seq and the current
     * time.
     */
    public void addMessageView(short mMsgId, String eventDataMessage) {
        EntEventInfo sendEventInfo = new EntEventInfo();
        sendEventInfo.setEventSeq(-1);
        if (mainChattingListAdapter.getRoomInfo() != null) {
            sendEventInfo.setRoomSeq(mainChattingListAdapter.getRoomInfo().getRoomSeq());
        }
        sendEventInfo.setEventType(EntEventInfo.TYPE_EVENT.SEND.getValue());
        sendEventInfo.setEventMessage(eventDataMessage);
        try {
            // A failed login lookup is only printed, so the event is still added, just without a
            // user seq.
            sendEventInfo.setUserSeq((long) AppConfigStorage.getInstance().getNioLogin().UserSeq);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendEventInfo.setMSG_ID(mMsgId);
        sendEventInfo.setEventSendTime(new Date(System.currentTimeMillis()));
        if (nvChattingController == null) {
            if (nvActivityChatting != null) {
                nvChattingController = nvActivityChatting.getChattingController();
            }
        }
        // The controller sees the event before the adapter does.
        nvChattingController.checkEventDayofWeek(sendEventInfo);
        mainChattingListAdapter.sendEventItem(sendEventInfo);
        // Refreshes the list; in ALWAYS_SCROLL mode the transcript mode then brings the new row
        // into view.
        mainChattingListAdapter.notifyDataSetChanged();
    }

    /**
     * eventType must be non-null because equals is called on it. MASS_TEXT keeps a preview in
     * addMessage: a 300-character text gives its first 250 characters plus "...", and a
     * 100-character text gives all 100 characters plus "...". Other types get an empty preview.
     */
    public void addMessageView(short mMsgId, String eventDataMessage, String eventType) {
        EntEventInfo sendEventInfo = new EntEventInfo();
        sendEventInfo.setEventSeq(-1);
        if (mainChattingListAdapter.getRoomInfo() != null) {
            sendEventInfo.setRoomSeq(mainChattingListAdapter.getRoomInfo().getRoomSeq());
        }
        sendEventInfo.setEventType(eventType);
        if (eventType.equals(EntEventInfo.TYPE_EVENT.MASS_TEXT.getValue())) {
            // The string goes through getBytes() with the default charset before the emoticon
            // conversion.
            sendEventInfo.setEventMessage(EmoticonUtil.getInstance().stringByReplacingWithEmoticon(eventDataMessage.getBytes()));
            if (EmoticonUtil.getInstance().stringByReplacingWithEmoticon(eventDataMessage.getBytes()).length() > 250) {
                sendEventInfo.setAddMessage(EmoticonUtil.getInstance().stringByReplacingWithEmoticon(eventDataMessage.getBytes()).substring(0, 250) + "...");
            } else {
                sendEventInfo.setAddMessage(EmoticonUtil.getInstance().stringByReplacingWithEmoticon(eventDataMessage.getBytes()) + "...");
            }
        } else {
            sendEventInfo.setEventMessage(EmoticonUtil.getInstance().stringByReplacingWithEmoticon(eventDataMessage.getBytes()));
            sendEventInfo.setAddMessage("");
        }

        try {
            sendEventInfo.setUserSeq((long) AppConfigStorage.getInstance().getNioLogin().UserSeq);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendEventInfo.setMSG_ID(mMsgId);
        sendEventInfo.setEventSendTime(new Date(System.currentTimeMillis()));
        if (nvChattingController == null) {
            if (nvActivityChatting != null) {
                nvChattingController = nvActivityChatting.getChattingController();
            }
        }
        nvChattingController.checkEventDayofWeek(sendEventInfo);
        mainChattingListAdapter.sendEventItem(sendEventInfo);
        mainChattingListAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a video placeholder whose message is the thumbnail path and whose addMessage is the
     * file path resolved from the original video Uri.
     */
    public void addMessageView(short mMsgId, NvActivityChatting.VideoMessage videoMessage, String eventType) {
        LogUtil.e(LOG_TAG, "addMessageView !!!");
        EntEventInfo sendEventInfo = new EntEventInfo();
        sendEventInfo.setEventSeq(-1);
        if (mainChattingListAdapter.getRoomInfo() != null) {
            sendEventInfo.setRoomSeq(mainChattingListAdapter.getRoomInfo().getRoomSeq());
        }
        sendEventInfo.setEventType(eventType);

        sendEventInfo.setEventMessage(EmoticonUtil.getInstance().stringByReplacingWithEmoticon(videoMessage.thumnailImagePath.getBytes()));
        try {
            // Both setters share one try, so if the path lookup throws, the user seq is left unset
            // as well.
            sendEventInfo.setAddMessage(FileUtils.getFilePath(getActivity(), videoMessage.originalVideoUri));
            sendEventInfo.setUserSeq((long) AppConfigStorage.getInstance().getNioLogin().UserSeq);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendEventInfo.setMSG_ID(mMsgId);
        sendEventInfo.setEventSendTime(new Date(System.currentTimeMillis()));
        if (nvChattingController == null) {
            if (nvActivityChatting != null) {
                nvChattingController = nvActivityChatting.getChattingController();
            }
        }
        nvChattingController.checkEventDayofWeek(sendEventInfo);
        mainChattingListAdapter.sendEventItem(sendEventInfo);
        mainChattingListAdapter.notifyDataSetChanged();
    }

    /**
     * File sends take their message id from the FileEntity and, unlike the other add methods, do
     * not pass through the controller.
     */
    public void addMessageFileView(FileEntity fileEntity) {
        EntEventInfo sendEventInfo = new EntEventInfo();
        sendEventInfo.setEventSeq(-1);
        if (mainChattingListAdapter.getRoomInfo() != null) {
            sendEventInfo.setRoomSeq(mainChattingListAdapter.getRoomInfo().getRoomSeq());
        }
        sendEventInfo.setEventType(EntEventInfo.TYPE_EVENT.SEND_FILE.getValue());
        sendEventInfo.setEventMessage(fileEntity.getFilePath());
        try {
            sendEventInfo.setUserSeq((long) AppConfigStorage.getInstance().getNioLogin().UserSeq);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendEventInfo.setMSG_ID(fileEntity.getMessageID());
        sendEventInfo.setEventSendTime(new Date(System.currentTimeMillis()));
        mainChattingListAdapter.sendEventItem(sendEventInfo);
        mainChattingListAdapter.notifyDataSetChanged();
    }


    /**
     * Clears the adapter's keyword, matches and highlight, then re-centres. Example: rows 40 to 50
     * visible give current position 45. The fragment's own searchList field is left as is.
     */
    public void cancelSearch() {
        if (nvChattingController == null) {
            if (nvActivityChatting != null) {
                nvChattingController = nvActivityChatting.getChattingController();
            }
        }

        mainChattingListAdapter.setKeyword(null);
        mainChattingListAdapter.setSearchList(null);
        mainChattingListAdapter.setAnimIndex(-1);
        // Posted so the visible range is read after the pending layout.
        this.v_customChatList.post(new Runnable() {
            @Override
            public void run() {
                int currentPosition = (v_customChatList.getFirstVisiblePosition() + v_customChatList.getLastVisiblePosition())/2;
                mainChattingListAdapter.setCurrentPosition(currentPosition);
                mainChattingListAdapter.notifyDataSetChanged();
                v_customChatList.setSelection(currentPosition);
            }
        });

    }




    /**
     * Ascending indices of matching events in the list last returned by the controller's search;
     * null until the first search. searchUp and searchDown move through it.
     */
    ArrayList<Integer> searchList = null;

    /**
     * Finds the current position in searchList and moves to the previous match. If the current
     * position is not one of the matches, for example after cancelSearch, nothing happens.
     */
    public void searchUp() {
        LogUtil.e(LOG_TAG, "searchUp getCurrentPosition = {}", mainChattingListAdapter.getCurrentPosition());
        if (nvChattingController == null) {
            if (nvActivityChatting != null) {
                nvChattingController = nvActivityChatting.getChattingController();
            }
        }
        if (nvChattingController != null) {
            if (nvActivityChatting != null) {
                if (searchList != null && searchList.size()>0) {
                    if (searchList.get(0) == mainChattingListAdapter.getCurrentPosition()) {
                        ToastUtil.showToast("더 이상 검색 결과가 없습니다.");
                        return;
                    } else {

                        for (int i = 0; i < searchList.size(); i++) {
                            if (mainChattingListAdapter.getCurrentPosition() == searchList.get(i)) {

                                final int finalI = i;
                                this.v_customChatList.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // finalI is at least 1 here, because a current position
                                        // equal to the first match returned above.
                                        mainChattingListAdapter.setCurrentPosition(searchList.get(finalI - 1));
                                        mainChattingListAdapter.setAnimIndex(mainChattingListAdapter.getCurrentPosition());
                                        // Matches past row 4 are shown three rows below the top,
                                        // e.g. match 20 selects row 17; earlier matches select row
                                        // 0.
                                        if (mainChattingListAdapter.getCurrentPosition() > 4) {
                                            v_customChatList.setSelection(mainChattingListAdapter.getCurrentPosition() - 3);
                                        } else {
                                            v_customChatList.setSelection(0);
                                        }
                                        // Invalidates rather than only notifying, so the
                                        // highlighted row is rebuilt.
                                        mainChattingListAdapter.notifyDataSetInvalidated();
                                    }
                                });
                                return;
                            }
                        }
                        return;

                    }
                }
            }
        }
    }

    /**
     * Mirror of searchUp that moves to the next match; a current position equal to the last match
     * shows the toast instead.
     */
    public void searchDown() {
        if (nvChattingController == null) {
            if (nvActivityChatting != null) {
                nvChattingController = nvActivityChatting.getChattingController();
            }
        }
        LogUtil.e(LOG_TAG, "searchUp getCurrentPosition = {}", mainChattingListAdapter.getCurrentPosition());
        if (nvChattingController != null) {
            if (nvActivityChatting != null) {
                if (searchList != null && searchList.size()>0) {
                    if (searchList.get(searchList.size() - 1) == mainChattingListAdapter.getCurrentPosition()) {
                        ToastUtil.showToast("더 이상 검색 결과가 없습니다.");
                        return;
                    } else {

                        for (int i = 0; i < searchList.size(); i++) {
                            if (mainChattingListAdapter.getCurrentPosition() == searchList.get(i)) {
                                final int finalI = i;
                                this.v_customChatList.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // finalI + 1 stays in range, because a current position at
                                        // the last match returned above.
                                        mainChattingListAdapter.setCurrentPosition(searchList.get(finalI + 1));

                                        mainChattingListAdapter.setAnimIndex(mainChattingListAdapter.getCurrentPosition());
                                        if (mainChattingListAdapter.getCurrentPosition() > 4) {
                                            v_customChatList.setSelection(mainChattingListAdapter.getCurrentPosition() - 3);
                                        } else {
                                            v_customChatList.setSelection(0);
                                        }
                                        mainChattingListAdapter.notifyDataSetInvalidated();
                                    }
                                });
                                return;
                            }
                        }
                        return;

                    }

                }
            }
        }

    }


    /**
     * Sets the keyword and clears the highlight on the adapter before searching. An empty
     * in-memory list shows a toast without querying.
     */
    public void searchChatList(final String searchKeyword) {
        if (nvChattingController == null) {
            if (nvActivityChatting != null) {
                nvChattingController = nvActivityChatting.getChattingController();
            }
        }
        mainChattingListAdapter.setKeyword(searchKeyword);
        mainChattingListAdapter.setAnimIndex(-1);
        if (this.nvChattingController != null) {
            if (nvActivityChatting != null) {
                if (nvChattingController.getEntEventInfoList().size() <= 0) {
                    ToastUtil.showToast("대화 내용이 없습니다.");
                    return;
                }
                nvChattingController.searchChatList(new NvChattingController.onEventQueryResultListener() {
                    @Override
                    public void onResult(List<EntEventInfo> list, EntPosition entPosition) {
                        LogUtil.e(LOG_TAG, "리스트 전달 받음 ===");
                        new KoreanTextMatcher(searchKeyword);

                        // Rebuilt on every search, with indices taken from the list the controller
                        // returns.
                        searchList = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            // && binds tighter than ||, so a hit is either a case-sensitive
                            // substring of the message, or a MASS_TEXT event whose addMessage
                            // contains the keyword.
                            if (list.get(i).getEventMessage().contains(searchKeyword)
                                    || list.get(i).getEventType().equals(EntEventInfo.TYPE_EVENT.MASS_TEXT.getValue())
                                    && list.get(i).getAddMessage().contains(searchKeyword)) {
                                searchList.add(i);
                            }
                        }
                        if (searchList.size() > 0) {
                            v_customChatList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
                            mainChattingListAdapter.setSearchList(searchList);
                            mainChattingListAdapter.appendOmitLine();
                            // Starts at the newest match. Example: matches [3, 17, 42] start at
                            // 42, and searchUp then visits 17 and 3.
                            final int position = searchList.get(searchList.size() - 1);
                            LogUtil.e(LOG_TAG, "position = {}", position);
                            mainChattingListAdapter.setCurrentPosition(position);
                            mainChattingListAdapter.setAnimIndex(position);
                            mainChattingListAdapter.notifyDataSetInvalidated();
                            v_customChatList.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Unlike searchUp and searchDown, a match past row 4 is
                                    // selected directly rather than three rows earlier.
                                    if (position > 4) {
                                        v_customChatList.setSelection(position);
                                    } else {
                                        v_customChatList.setSelection(0);
                                    }
                                }
                            });

                            nvActivityChatting.hideKeyboard();
                            nvActivityChatting.hideStickerLayout();
                        } else {
                            ToastUtil.showToast("검색 결과가 없습니다.");
                        }
                    }

                    @Override
                    public void onError(ERROR_TYPE error_type, String message) {
                        // The controller's error message is shown to the user as is.
                        ToastUtil.showToast(message);
                    }
                });
            }
        }
    }

    /**
     * Layout inflated for this fragment; it must contain chat_list_view and chat_refresh_layout,
     * which initializeView looks up.
     */
    @Override
    public int getLayoutResourceId() {
        return R.layout.chat_list_root;
    }
}
