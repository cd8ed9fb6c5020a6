/*
 * Shows a paged list of admission-information posts fetched from the server, with a
 * swipe-to-refresh spinner, a tappable banner and a two-item header. initializeView wires the
 * views, then starts the first page request and a banner request that is sent at most once per
 * day. Each page result is parsed from a JSON map and filtered by registration time. Page 1 builds
 * a new adapter and may move two items into the header; later pages append to the adapter.
 * onScroll asks for pageNum near the end of the list, gated by refreshCheck, the footer and a
 * scroll listener that is detached while a request is in flight; refreshList resets that state and
 * bumps listRequestGeneration so older results are dropped.
 */
package kr.co.telvonix.nim.view.activity.analy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import de.greenrobot.dao.query.QueryBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kr.co.telvonix.bizlogic.Http.NioUrl;
import kr.co.telvonix.bizlogic.network.RequestHttpClient;
import kr.co.telvonix.bizlogic.network.RequestUtil;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.database.DataAccessObject.DaoCompanyInfo;
import kr.co.telvonix.database.DataAccessObject.DaoUserSubInfo;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntCompanyInfo;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.network.http.uway.HttpAnalyBanner;
import kr.co.telvonix.network.http.uway.HttpAnalyList;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.activity.NvActivityMainTabs;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;

/**
 * Serves as its own click, swipe-refresh, scroll and item-click listener, so every callback shares
 * the fields below on the main thread.
 */
public class AcaActivityAnalyList extends NvActivityBase implements NvImplementTitle, View.OnClickListener,
    SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * Filled by getMyInfo; when that query throws, the catch leaves the field at its previous
     * value, and that value is what getMyInfo returns.
     */
    public EntUserSubInfo myEntUserSubInfo;

    private ListView mListView;
    private View analyHeader;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout emptyLayout;
    private AcaAdapterAnalyList acaAdapterAnalyList;

    /**
     * Gate for loading the next page in onScroll: requestAnalyListApi sets it false when a request
     * starts, and a result sets it true only when the page looked full (at least 10 kept items) or
     * must be retried.
     */
    private boolean refreshCheck = false;

    public RefreshHandler mHandler = null;
    /**
     * Inflated once and reused; while attached it marks the end of the list, and onScroll never
     * requests another page while any footer is present.
     */
    public View footer = null;
    /**
     * Next page to request, starting at 1; incremented after a result leaves the adapter non-empty
     * and reset to 1 by refreshList.
     */
    private long pageNum = 1;

    /**
     * Advanced by refreshList; a page result whose request began under an earlier value is
     * ignored.
     */
    private int listRequestGeneration = 0;

    // 헤더 이미지 쌍 (SEQ % 20 으로 선택)
    public Pair[] uwayLastImagePair = {
        new Pair(R.drawable.pic_bestnews01, R.drawable.pic_bestnews02)
        , new Pair(R.drawable.pic_bestnews02, R.drawable.pic_bestnews03)
        , new Pair(R.drawable.pic_bestnews03, R.drawable.pic_bestnews04)
        , new Pair(R.drawable.pic_bestnews04, R.drawable.pic_bestnews05)
        , new Pair(R.drawable.pic_bestnews05, R.drawable.pic_bestnews06)
        , new Pair(R.drawable.pic_bestnews06, R.drawable.pic_bestnews07)
        , new Pair(R.drawable.pic_bestnews07, R.drawable.pic_bestnews08)
        , new Pair(R.drawable.pic_bestnews08, R.drawable.pic_bestnews09)
        , new Pair(R.drawable.pic_bestnews09, R.drawable.pic_bestnews10)
        , new Pair(R.drawable.pic_bestnews10, R.drawable.pic_bestnews11)
        , new Pair(R.drawable.pic_bestnews11, R.drawable.pic_bestnews12)
        , new Pair(R.drawable.pic_bestnews12, R.drawable.pic_bestnews13)
        , new Pair(R.drawable.pic_bestnews13, R.drawable.pic_bestnews14)
        , new Pair(R.drawable.pic_bestnews14, R.drawable.pic_bestnews15)
        , new Pair(R.drawable.pic_bestnews15, R.drawable.pic_bestnews16)
        , new Pair(R.drawable.pic_bestnews16, R.drawable.pic_bestnews17)
        , new Pair(R.drawable.pic_bestnews17, R.drawable.pic_bestnews18)
        , new Pair(R.drawable.pic_bestnews18, R.drawable.pic_bestnews19)
        , new Pair(R.drawable.pic_bestnews19, R.drawable.pic_bestnews20)
        , new Pair(R.drawable.pic_bestnews20, R.drawable.pic_bestnews01)
    };


    /**
     * UI 및 각종 타입등 초기화.
     */
    @Override
    public void initializeView() {
        // Must run before any list request, because requestAnalyListApi and refreshList use
        // mHandler and mListView, which are created here.
        setTitle("입시정보");
        mHandler = new RefreshHandler();
        swipeRefreshLayout = findViewById(R.id.analy_swipe_layout);
        emptyLayout = findViewById(R.id.analy_empty_layout);
        emptyLayout.setVisibility(View.GONE);

        // 배너 이미지 http 통신
        ImageView imageView = findViewById(R.id.analy_banner_image);
        // Banner taps go to onClick, which opens the link saved by requestAnalyBanner.
        imageView.setOnClickListener(this);
        // Shows the image URL saved by an earlier banner request; a banner fetched during this
        // session is only saved, so its image appears the next time this view is initialized.
        String bannerUrl = AppConfigStorage.getInstance().getAnalyBannerUrl();
        if (StringUtil.isNotEmpty(bannerUrl)) {
            // Disk and memory caching are both turned off, so the stored URL is fetched again on
            // each load rather than served from a cache.
            mGlideRequestManager
                .load(bannerUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.x60_190508)
                .error(R.drawable.x60_190508)
                .skipMemoryCache(true)
                .into(imageView);
        } else {
            imageView.setImageResource(R.drawable.x60_190508);
        }


        // Inflated without a parent so the same view can be added to and removed from the list
        // repeatedly.
        footer = getLayoutInflater().inflate(R.layout.channel_list_footer, null, false);

        mListView = (ListView) findViewById(R.id.analy_listview);
        mListView.setVerticalScrollBarEnabled(false);
        // requestAnalyListApi detaches this listener while a request runs, and the callbacks
        // reattach it.
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);

        swipeRefreshLayout.setOnRefreshListener(this);
        // requestAnalyListApi sets refreshCheck back to false at once; the spinner is started by
        // hand because setRefreshing does not call onRefresh.
        refreshCheck = true;
        swipeRefreshLayout.setRefreshing(true);

        // pageNum is 1 here and the request captures generation 0.
        requestAnalyListApi(pageNum);

        requestAnalyBanner();
    }

    // 분석 배너 이미지를 요청 한다.
    public void requestAnalyBanner() {
        // Both the stored and current values use yyyy-MM-dd, so times within the same day compare
        // as equal and after() returns false for them.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);

        final String beforeBannerTime = AppConfigStorage.getInstance().getAnalyBannerTime();
        final String bannerUrl = AppConfigStorage.getInstance().getAnalyBannerUrl();
        final String resultTime = sdf.format(new Date());

        if (StringUtil.isNotEmpty(beforeBannerTime)) {
            LogUtil.e(LOG_TAG, "beforeBannerTime = {}", beforeBannerTime);
        }
        if (StringUtil.isNotEmpty(bannerUrl)) {
            LogUtil.e(LOG_TAG, "bannerUrl = {}", bannerUrl);
        }

        // 마지막 요청일 이후 날짜가 바뀐 경우에만 배너를 다시 요청한다.
        if (beforeBannerTime != null) {
            try {
                if (sdf.parse(resultTime).after(sdf.parse(beforeBannerTime))) { // a가 b보다 이후일때 참

                } else { // 변경될 필요 없음.
                    return;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Today's date is saved before the request is sent, so a request that fails is not sent
        // again until the date changes.
        AppConfigStorage.getInstance().saveAnalyBannerTime(resultTime);

        LogUtil.e(LOG_TAG, "requestAnalyBanner = {}", resultTime);
        LogUtil.e(LOG_TAG, "getAnalyBannerUrl = {}", NioUrl.getAnalyBannerUrl());

        RequestHttpClient.getInstance().requestAnalyBanner(new RequestUtil.onCallbackListener<HttpAnalyBanner>() {
            @Override
            public void onResult(HttpAnalyBanner result) {
                LogUtil.e(LOG_TAG, result.toString());

                // getAsJsonObject returns null for an absent key, so a response without
                // UWAY_BANNER saves nothing.
                JsonObject object = result.getRESULT().getAsJsonObject();
                if (object.getAsJsonObject("UWAY_BANNER") != null) {
                    JsonObject banner = object.getAsJsonObject("UWAY_BANNER");
                    // Gson reads the banner object into a Map; only the LINK and IMG keys are
                    // copied, and any other key is ignored.
                    Map<String, String> map = new Gson().fromJson(banner.toString(), Map.class);

                    HttpAnalyBanner.UwayBanner uwayBanner = new HttpAnalyBanner.UwayBanner();
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        if (entry.getKey().equals("LINK")) {
                            uwayBanner.setLINK(entry.getValue());
                        }
                        if (entry.getKey().equals("IMG")) {
                            uwayBanner.setIMG(entry.getValue());
                        }
                    }

                    // An empty value leaves the previously saved link or image URL in place; the
                    // saved link is what onClick opens for the banner.
                    if (StringUtil.isNotEmpty(uwayBanner.getLINK())) {
                        AppConfigStorage.getInstance().saveAnalyUwayUrl(uwayBanner.getLINK());
                    }
                    if (StringUtil.isNotEmpty(uwayBanner.getIMG())) {
                        AppConfigStorage.getInstance().saveAnalyBannerUrl(uwayBanner.getIMG());
                    }
                }
            }

            // Errors are ignored; the date was already saved above, so no retry happens on the
            // same day.
            @Override
            public void onError(HttpErrorDomain error) {

            }
        });
    }


    /**
     * 입시정보 리스트를 페이지 단위로 http API Request 한다.
     *
     * @param requestedPage 요청할 페이지 번호 (-1 이면 요청하지 않는다)
     */
    public void requestAnalyListApi(final long requestedPage) {
        // -1 is the only value that skips the request; any other number, including 0, is sent as
        // the page parameter.
        if (requestedPage != -1) {
            // Closing the paging gate and detaching the scroll listener keep onScroll from
            // requesting the same page twice while this request is in flight; the result and error
            // callbacks restore both.
            refreshCheck = false;
            // Stops the spinner after 5000 ms even when no callback arrives.
            mHandler.sendEmptyMessageDelayed(0, 5000);
            mListView.setOnScrollListener(null);
            try {
                LogUtil.e(LOG_TAG, "requestAnalyListApi !! itemSeq = {}", requestedPage);

                String page = "?page=" + requestedPage;
                // Captures the generation in force when the request starts; refreshList increments
                // the field, so this callback can tell whether a newer refresh has replaced it.
                final int generation = listRequestGeneration;
                // Page 1 starts a fresh list, so any footer left by an earlier last page is
                // removed first.
                if (requestedPage == 1) {
                    mListView.removeFooterView(footer);
                }

                RequestHttpClient.getInstance().requestAnalyList(page, new RequestUtil.onCallbackListener<HttpAnalyList>() {
                    @Override
                    public void onResult(HttpAnalyList result) {
                        // A result for a request started before the latest refreshList is
                        // dropped, leaving the newer request's state untouched.
                        if (generation != listRequestGeneration) {
                            return;
                        }
                        // Every other exit from this callback stops the spinner and reattaches
                        // the scroll listener first, including the null-result returns below.
                        swipeRefreshLayout.setRefreshing(false);
                        mListView.setOnScrollListener(AcaActivityAnalyList.this);
                        if (result == null) {
                            // A null result re-enables paging with pageNum unchanged, so the
                            // next scroll near the end asks for the same page again.
                            refreshCheck = true;
                            return;
                        }
                        if (result.getRESULT() == null) {
                            refreshCheck = true;
                            return;
                        }

                        JsonObject resultObject = result.getRESULT().getAsJsonObject();
                        if (resultObject.getAsJsonObject("LIST") != null) {
                            List<HttpAnalyList.HttpAnalyListContent> beforetempList = new ArrayList<>();

                            // LIST is an object whose values are item objects; Gson's map keeps
                            // the entries in the order the server sent them, and that order
                            // becomes the row order.
                            JsonObject list = resultObject.getAsJsonObject("LIST");
                            Map<String, Map<String, String>> map = new Gson().fromJson(list.toString(), Map.class);

                            for (Map.Entry<String, Map<String, String>> entry1 : map.entrySet()) {
                                HttpAnalyList.HttpAnalyListContent httpAnalyListContent = new HttpAnalyList.HttpAnalyListContent();
                                // Each item's fields are copied by key into the content object;
                                // unknown keys are skipped, and a missing key leaves that field
                                // unset.
                                for (Map.Entry<String, String> entry2 : entry1.getValue().entrySet()) {
                                    if (entry2.getKey().equals("SEQ")) {
                                        httpAnalyListContent.setSEQ(entry2.getValue());
                                    }
                                    if (entry2.getKey().equals("TYPE")) {
                                        httpAnalyListContent.setTYPE(entry2.getValue());
                                    }
                                    if (entry2.getKey().equals("SUBJECT")) {
                                        httpAnalyListContent.setSUBJECT(entry2.getValue());
                                    }
                                    if (entry2.getKey().equals("FILE_CNT")) {
                                        httpAnalyListContent.setFILE_CNT(entry2.getValue());
                                    }
                                    if (entry2.getKey().equals("FILE_LINK")) {
                                        httpAnalyListContent.setFILE_LINK(entry2.getValue());
                                    }
                                    if (entry2.getKey().equals("OPEN_YN")) {
                                        httpAnalyListContent.setOPEN_YN(entry2.getValue());
                                    }
                                    if (entry2.getKey().equals("REG_DTTM")) {
                                        httpAnalyListContent.setREG_DTTM(entry2.getValue());
                                    }
                                    if (entry2.getKey().equals("YEAR")) {
                                        httpAnalyListContent.setYEAR(entry2.getValue());
                                    }
                                    if (entry2.getKey().equals("TERM")) {
                                        httpAnalyListContent.setTERM(entry2.getValue());
                                    }
                                    if (entry2.getKey().equals("READ_CNT")) {
                                        httpAnalyListContent.setREAD_CNT(entry2.getValue());
                                    }
                                }

                                beforetempList.add(httpAnalyListContent);
                            }


                            JsonObject errorCodeObject = resultObject.getAsJsonObject("ERROR_CODE");

                            // 2019년 1월 1일 이후에 등록된 항목만 남긴다.
                            List<HttpAnalyList.HttpAnalyListContent> tempList = new ArrayList<>();
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            // GregorianCalendar months are zero-based, so 1 - 1 selects the first
                            // month.
                            Calendar dateCal = new GregorianCalendar(2019, 1 - 1, 1);
                            Date checkDate = dateCal.getTime();

                            // after() is strict, so an item stamped exactly at the cutoff is
                            // dropped; items with an empty REG_DTTM, or one that does not parse as
                            // yyyy-MM-dd HH:mm, are dropped too.
                            for (HttpAnalyList.HttpAnalyListContent content : beforetempList) {
                                if (StringUtil.isNotEmpty(content.getREG_DTTM())) {
                                    try {
                                        if (format.parse(content.getREG_DTTM()).after(checkDate)) { // a가 b보다 이후일때 참
                                            tempList.add(content);
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }


                            // A non-empty page with fewer than 10 kept items counts as the last
                            // page: the footer is attached, which also blocks further loading in
                            // onScroll. An empty page attaches no footer, but refreshCheck is set
                            // false below.
                            if (tempList.size() > 0 && tempList.size() < 10) {
                                if (mListView.getFooterViewsCount() == 0) {
                                    mListView.addFooterView(footer);
                                }
                            }

                            // A null adapter means this is the first page since start or since
                            // refreshList, so a new adapter and the header are built; otherwise
                            // the items are appended.
                            if (acaAdapterAnalyList == null) {
                                if (analyHeader == null) {
                                    analyHeader = getLayoutInflater().inflate(R.layout.analy_list_header, null, false);
                                }

                                // 10개 미만이면 더이상 loading 하지 않도록 처리.
                                if (tempList.size() >= 10) {
                                    refreshCheck = true;
                                } else {
                                    refreshCheck = false;
                                }


                                // 결과가 3개 이상일 경우 앞의 2개를 잘라내 헤더에 표시한다.
                                if (tempList.size() > 2) {
                                    List<HttpAnalyList.HttpAnalyListContent> cutlist = new ArrayList<>();
                                    // Removing through the iterator takes the items out of
                                    // tempList, so the two header items do not also appear as list
                                    // rows.
                                    for (Iterator<HttpAnalyList.HttpAnalyListContent> iter = tempList.iterator(); iter.hasNext(); ) {
                                        HttpAnalyList.HttpAnalyListContent element = iter.next();
                                        cutlist.add(element);
                                        iter.remove();
                                        if (cutlist.size() >= 2) {
                                            break;
                                        }
                                    }


                                    // The header is filled whenever two items are cut, so after
                                    // refreshList it shows the first two items of the new page 1.
                                    // It is added only when no header is attached yet.
                                    if (cutlist.size() >= 2) {
                                        analyHeader.findViewById(R.id.analy_list_header_content1).setOnClickListener(AcaActivityAnalyList.this);
                                        // The tag carries the item, so onClick can read its SEQ to
                                        // open the detail screen.
                                        analyHeader.findViewById(R.id.analy_list_header_content1).setTag(cutlist.get(0));
                                        analyHeader.findViewById(R.id.analy_list_header_content2).setOnClickListener(AcaActivityAnalyList.this);
                                        analyHeader.findViewById(R.id.analy_list_header_content2).setTag(cutlist.get(1));

                                        ImageView imageView1 = analyHeader.findViewById(R.id.analy_list_header_img1);
                                        ImageView imageView2 = analyHeader.findViewById(R.id.analy_list_header_img2);

                                        // SEQ modulo 20 selects one of the 20 image pairs, and
                                        // both images come from the first item's SEQ. For example,
                                        // SEQ 45 gives index 5, the pair pic_bestnews06 and
                                        // pic_bestnews07, and index 19 wraps back to
                                        // pic_bestnews01.
                                        imageView1.setImageResource((Integer)uwayLastImagePair[Integer.parseInt(cutlist.get(0).getSEQ())%20].first);
                                        imageView2.setImageResource((Integer)uwayLastImagePair[Integer.parseInt(cutlist.get(0).getSEQ())%20].second);

                                        TextView textView1 = analyHeader.findViewById(R.id.analy_list_header_text1);
                                        TextView textView2 = analyHeader.findViewById(R.id.analy_list_header_text2);

                                        textView1.setText(cutlist.get(0).getSUBJECT());
                                        textView2.setText(cutlist.get(1).getSUBJECT());
                                    }

                                    // Only one header is ever attached, and it is the same
                                    // inflated view, so a refresh refills it in place.
                                    if (mListView.getHeaderViewsCount() <= 0) {
                                        mListView.addHeaderView(analyHeader);
                                    }
                                }


                                // The adapter keeps this tempList instance, so later addList calls
                                // append to the same list.
                                acaAdapterAnalyList = new AcaAdapterAnalyList(AcaActivityAnalyList.this, tempList);
                                mListView.setAdapter(acaAdapterAnalyList);
                            } else {
                                acaAdapterAnalyList.addList(tempList);
                                // Later pages follow the same rule as the first: fewer than 10
                                // kept items stops paging. For example, a page of 10 where the
                                // date filter drops one leaves 9.
                                if (tempList.size() < 10) {
                                    refreshCheck = false;
                                } else {
                                    refreshCheck = true;
                                }
                            }

                            if (acaAdapterAnalyList.getCount() > 0) {
                                // The page number advances only when the adapter holds something.
                                // An empty first page leaves pageNum at 1 and shows the empty
                                // layout.
                                pageNum++;
                                emptyLayout.setVisibility(View.GONE);
                            } else {
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            JsonObject errorCodeObject = resultObject.getAsJsonObject("ERROR_CODE");
                            // A response without LIST also leaves pageNum unchanged, so the
                            // next scroll retries the same page.
                            refreshCheck = true;
                        }
                    }

                    @Override
                    public void onError(HttpErrorDomain error) {
                        // Restores the spinner, the scroll listener and the paging gate but not
                        // pageNum, so the next scroll near the end asks for the same page again.
                        swipeRefreshLayout.setRefreshing(false);
                        mListView.setOnScrollListener(AcaActivityAnalyList.this);
                        refreshCheck = true;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 새로고침 표시를 종료하는 handler
    public class RefreshHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /* Swipe Refresh */
    @Override
    public void onRefresh() {
        // Called by the pull gesture, which has already shown the spinner.
        refreshList();
    }

    public void refreshList() {
        // Clearing the adapter makes the next result take the first-page path, which rebuilds the
        // adapter and refills the header; the old rows stay visible until that result arrives.
        acaAdapterAnalyList = null;
        if (mListView.getFooterViewsCount() > 0) {
            mListView.removeFooterView(footer);
        }

        pageNum = 1;
        // Incremented before the request, so the new request captures the new value and any older
        // request still in flight is ignored when it returns.
        listRequestGeneration++;
        requestAnalyListApi(pageNum);

        // 일정 시간 후 새로고침 표시 종료
        mHandler.sendEmptyMessageDelayed(0, 5000);
    }

    /**
     * Anlay 화면 List Adapter
     */
    public class AcaAdapterAnalyList extends BaseAdapter {

        private final String LOG_TAG = AcaAdapterAnalyList.class.getSimpleName();
        private List<HttpAnalyList.HttpAnalyListContent> list;
        private LayoutInflater inflater = null;
        private Context context;

        /**
         * Page-1 results after the date filter and header cut are passed in; the adapter reads
         * each row from this list by position.
         */
        public AcaAdapterAnalyList(Context context, List<HttpAnalyList.HttpAnalyListContent> list) {
            this.context = context;
            this.list = list;
            inflater = LayoutInflater.from(context);
        }

        /**
         * 추가 리스트를 기존리스트에 삽입한다.
         *
         * @param addlist 추가될 리스트
         */
        public void addList(List<HttpAnalyList.HttpAnalyListContent> addlist) {
            // Notifying the change makes the ListView read getCount again and draw the appended
            // rows.
            list.addAll(addlist);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public HttpAnalyList.HttpAnalyListContent getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id; rows have no other stable key here.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 유일하게 한번만 로딩 하도록
            if (convertView == null) {
                // The holder is stored in the adapter field and replaced on every call; kept as
                // the row's tag, it caches the two child views so recycled rows skip findViewById.
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.analy_list_row, null);
                viewHolder.analySubjectText = (TextView) convertView.findViewById(R.id.analy_subject_text);
                viewHolder.analyAttachImage = (ImageView) convertView.findViewById(R.id.analy_list_row_attach_image);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            HttpAnalyList.HttpAnalyListContent content = this.getItem(position);
            viewHolder.analySubjectText.setText(content.getSUBJECT());

            // The subject's right margin depends on the attachment icon: 5 dp when FILE_CNT is at
            // least 1, so the text sits next to the icon, and 15 dp otherwise. The left margin is
            // 15 dp in all branches.
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) viewHolder.analySubjectText.getLayoutParams();

            // An empty FILE_CNT is treated like 0: the icon is hidden.
            if (StringUtil.isNotEmpty(content.getFILE_CNT())) {
                if (Integer.parseInt(content.getFILE_CNT()) >= 1) {
                    viewHolder.analyAttachImage.setVisibility(View.VISIBLE);
                    // applyDimension turns dp into pixels; for example, 15 dp is 30 px at a
                    // display density of 2.0.
                    param.setMargins((int) android.util.TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()),
                        0,
                        (int) android.util.TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()), 0);

                } else {
                    viewHolder.analyAttachImage.setVisibility(View.GONE);
                    param.setMargins((int) android.util.TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()),
                        0,
                        (int) android.util.TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()), 0);
                }
            } else {
                viewHolder.analyAttachImage.setVisibility(View.GONE);
                param.setMargins((int) android.util.TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()),
                    0,
                    (int) android.util.TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()), 0);
            }

            // The params are edited in place and set back so the row lays out again; recycled rows
            // get their margins recomputed on each call.
            viewHolder.analySubjectText.setLayoutParams(param);
            return convertView;
        }

        private ViewHolder viewHolder = null;

        public class ViewHolder {
            TextView analySubjectText;
            ImageView analyAttachImage;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the banner and the two header items register this listener; other ids fall through
        // to default.
        switch (v.getId()) {
            case R.id.analy_banner_image:
                // banner 이미지를 클릭 url 처리를 한다.
                String analyUwayUrl = AppConfigStorage.getInstance().getAnalyUwayUrl();

                // An empty saved link falls back to a fixed address written in the code, so the
                // banner opens that page instead.
                if (StringUtil.isEmpty(analyUwayUrl)) {
                    analyUwayUrl = "http://m.admission-info.example/";
                }
                Intent bannerintent = new Intent(Intent.ACTION_VIEW);
                bannerintent.setData(Uri.parse(analyUwayUrl));
                this.startActivity(bannerintent);
                break;
            case R.id.analy_list_header_content1:
            case R.id.analy_list_header_content2: {
                HttpAnalyList.HttpAnalyListContent content = (HttpAnalyList.HttpAnalyListContent) v.getTag();

                // The tag is null until a first page with more than two kept items has filled the
                // header.
                if (content != null) {
                    Intent intent = new Intent(this, AcaActivityAnalyDetail.class);
                    // CLEAR_TOP plus a request code lets the tabs screen receive the detail result
                    // for ANALY_DETAIL.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra(AcaActivityAnalyDetail.ANALY_ITEM, content.getSEQ());
                    this.startActivityForResult(intent, NvActivityMainTabs.ANALY_DETAIL);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the header and footer. Example: first visible 5, visible 8,
        // total 16 gives 13, which is at least 16 - 3, so the load is tried.
        int lastItem = firstVisibleItem + visibleItemCount;
        if (totalItemCount > 0) {
            if (lastItem >= totalItemCount - 3) { // 리스트 마지막 도달
                if (acaAdapterAnalyList != null) {
                    if (acaAdapterAnalyList.getCount() > 0) {
                        // An attached footer means the last page was reached, so no request is
                        // made.
                        if (mListView.getFooterViewsCount() <= 0) {
                            if (refreshCheck) {
                                requestAnalyListApi(pageNum);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // When headers or footers are attached, getAdapter returns the list's wrapping adapter and
        // position counts the header. Header and footer rows give null here and are ignored; taps
        // inside the header go to onClick instead.
        HttpAnalyList.HttpAnalyListContent content = (HttpAnalyList.HttpAnalyListContent) adapterView.getAdapter().getItem(position);
        if (content != null) {
            Intent intent = new Intent(this, AcaActivityAnalyDetail.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(AcaActivityAnalyDetail.ANALY_ITEM, content.getSEQ());
            this.startActivityForResult(intent, NvActivityMainTabs.ANALY_DETAIL);
        }
    }


    @Override
    public boolean getSearchMode() {
        return false;
    }

    @Override
    public String getLeftBtnText() {
        return null;
    }

    @Override
    public SIDE_BTN_IMG_TYPE getLeftBtnType() {
        // Only a back button is set on the left; the right side gets no type or text.
        return SIDE_BTN_IMG_TYPE.BACK;
    }

    @Override
    public String getRightBtnText() {
        return null;
    }

    @Override
    public SIDE_BTN_IMG_TYPE getRightBtnType() {
        return null;
    }

    @Override
    public String getRightBtnText2() {
        return null;
    }

    @Override
    public boolean getBarcodeMode() {
        return false;
    }

    @Override
    public NvViewTitle.onTitleClickListener getOnTitleClickListener() {
        return new NvViewTitle.onTitleClickListener() {
            @Override
            public void onClick(NvViewTitle.TYPE type) {
                // Only the left title button is handled; it closes this screen.
                if (type == NvViewTitle.TYPE.LEFT) {
                    finish();
                }
            }

            @Override
            public void onSearch(TextView textView) {

            }
        };
    }


    @Override
    public int getLayoutResourceId() {
        return R.layout.analy_list_layout;
    }


    // 사용 자 정보 확인
    public EntUserSubInfo getMyInfo() {
        try {
            // Matches one active row by company code and the logged-in user's seq; no match yields
            // null.
            QueryBuilder<EntUserSubInfo> builder = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
            builder.where(DaoUserSubInfo.Properties.CompanyCode.eq(AppConfigStorage.getInstance().getCompanyCode()));
            builder.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
            builder.where(DaoUserSubInfo.Properties.UserSeq.eq(AppConfigStorage.getInstance().getNioLogin().UserSeq));

            // greenDAO's unique() throws when more than one row matches, and the catch below then
            // keeps the field's previous value.
            myEntUserSubInfo = builder.unique();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return myEntUserSubInfo;
    }

    // 회사 정보 확인
    public EntCompanyInfo getMyCompInfo() {
        // A null company code returns null without a query; this method has no try block, so a
        // unique() failure from several matching active rows reaches the caller.
        if (AppConfigStorage.getInstance().getCompanyCode() != null) {
            QueryBuilder<EntCompanyInfo> builder = DatabaseManager.getDao().getDaoCompanyInfo().queryBuilder();
            builder.where(DaoCompanyInfo.Properties.CompanyCode.eq(AppConfigStorage.getInstance().getCompanyCode()));
            builder.where(DaoCompanyInfo.Properties.Active_YN.eq(true));
            builder.where(DaoCompanyInfo.Properties.CompanyStatus.eq(EntCompanyInfo.COMPANY_STATUS_TYPE.YES.getValue()));

            return builder.unique();
        } else {
            return null;
        }
    }
}
