/*
 * Shows a paged, swipe-to-refresh list of entries from the server, with a banner image above it
 * that is fetched again at most once a day. initializeView requests page 1 and the banner. Later
 * pages come from onScroll, gated by refreshCheck and by the footer, whose presence marks a short
 * last page. Each response is copied field by field into content objects and filtered by
 * registration time. It then either seeds a new adapter and moves its first two entries into the
 * list header, or is appended to the existing adapter. Taps on rows and header entries open the
 * detail screen with the entry's SEQ.
 */
package kr.co.telvonix.nim.view.fragment.tabs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.DateFormat;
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
import java.util.Set;

import kr.co.telvonix.bizlogic.Http.NioUrl;
import kr.co.telvonix.bizlogic.network.RequestHttpClient;
import kr.co.telvonix.bizlogic.network.RequestUtil;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.database.entity.EntCompanyInfo;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.network.http.uway.HttpAnalyBanner;
import kr.co.telvonix.network.http.uway.HttpAnalyList;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.activity.NvActivityMainTabs;
import kr.co.telvonix.nim.view.activity.analy.AcaActivityAnalyDetail;
import kr.co.telvonix.nim.view.base.NvFragmentBase;

/**
 * The fragment is its own click, refresh, scroll and item-click listener, so each callback below
 * tells its cases apart by view id or by state.
 */
public class AcaFragmentAnalyList extends NvFragmentBase<NvActivityMainTabs> implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    /**
     * Host activity kept from onAttachActivity; it is read there to pull the user and company
     * info.
     */
    private NvActivityMainTabs mMainTabsActivity;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout emptyLayout;
    private ImageView bannerImage; // 배너 이미지

    private ListView mListView = null;
    /**
     * Paging gate: onScroll asks for the next page only while this is true. It is cleared when a
     * request starts. A response or error sets it again: true on failure, and on success true only
     * if the page kept at least 10 items.
     */
    private boolean refreshCheck = false;
    /**
     * Required for any list request; requestAnalyListApi does nothing while it is null.
     */
    private String companyCode = null;
    /**
     * User info from the host activity; list requests are only sent when it is non-null.
     */
    private EntUserSubInfo myInfo = null;
    private EntCompanyInfo myCompany = null;

    /**
     * Receives the delayed message that stops the refresh spinner if no response has stopped it
     * within 5 seconds.
     */
    public RefreshHandler mHandler = null;

    /**
     * Null until the first successful page arrives, and again after refreshList. While it is null,
     * the result handler builds a fresh adapter and header instead of appending.
     */
    private AcaAdapterAnalyList acaAdapterAnalyList;

    /**
     * Inflated once and reused across refreshes; the getHeaderViewsCount check keeps it from being
     * added to the list twice.
     */
    private View analyHeader;

    /**
     * End-of-list marker, added when a page yields 1 to 9 kept items. While it is attached,
     * onScroll requests no more pages. Page-1 requests and refreshList remove it again.
     */
    public View footer = null;

    public RequestManager mGlideRequestManager;//클래스 멤버필드

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before initializeView runs, because the banner load there uses it.
        mGlideRequestManager = Glide.with(getActivity());
    }

    @Override
    protected void onAttachActivity(NvActivityMainTabs mainTabsActivity) {
        this.mMainTabsActivity = mainTabsActivity;
        // These values are read once at attach time; requestAnalyListApi needs companyCode and
        // myInfo to be non-null.
        this.companyCode = AppConfigStorage.getInstance().getCompanyCode();
        myInfo = mMainTabsActivity.getMyInfo();
        myCompany = mMainTabsActivity.getMyCompInfo();
    }

    @Override
    public void initializeView(View view) {
        // Must exist before requestAnalyListApi below, which posts to it.
        mHandler = new RefreshHandler();

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.analy_swipe_layout);
        emptyLayout = view.findViewById(R.id.analy_empty_layout);
        // Stays hidden until a response shows that the adapter has no rows.
        emptyLayout.setVisibility(View.GONE);

        bannerImage = view.findViewById(R.id.analy_banner_image);
        bannerImage.setOnClickListener(this);

        // Uses the image address saved by an earlier banner response, so an address fetched by
        // requestAnalyBanner below only shows the next time this view is built.
        String bannerPath = AppConfigStorage.getInstance().getAnalyBannerUrl();

        if(StringUtil.isNotEmpty(bannerPath)) {
            // Both caches are skipped, so the image is fetched again on every load; the bundled
            // drawable covers both loading and failure.
            mGlideRequestManager.load(bannerPath).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.x60_190508).error(R.drawable.x60_190508).skipMemoryCache(true).into(bannerImage);
        }else {
            bannerImage.setImageResource(R.drawable.x60_190508);
        }

        // Inflated with no parent and kept detached; the list response adds it only when a page
        // comes back short.
        footer = getActivity().getLayoutInflater().inflate(R.layout.channel_list_footer, null, false);

        mListView = (ListView)view.findViewById(R.id.analy_listview);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);

        // swipe refresh layout
        swipeRefreshLayout.setOnRefreshListener(this);
        // The flag is set and the spinner shown so the first load looks like a pull-to-refresh;
        // requestAnalyListApi clears the flag again while page 1 is in flight.
        refreshCheck = true;
        swipeRefreshLayout.setRefreshing(true);
        requestAnalyListApi(1);
        requestAnalyBanner();
    }

    /**
     * Fetches the banner link and image address at most once per calendar day, using the day
     * stored in AppConfigStorage as the marker.
     */
    public void requestAnalyBanner()
    {
        // The stored day and today both use this day-only pattern, so parsing yields midnight of
        // each day and the comparison ignores the time of day.
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);

        String beforeBannerTime = AppConfigStorage.getInstance().getAnalyBannerTime();
        String bannerUrl = AppConfigStorage.getInstance().getAnalyBannerUrl();

        String todayDate = format1.format(new Date());

        if(StringUtil.isNotEmpty(beforeBannerTime))
            LogUtil.e(LOG_TAG, "beforeBannerTime = {}", beforeBannerTime);

        if(StringUtil.isNotEmpty(bannerUrl))
            LogUtil.e(LOG_TAG, "bannerUrl = {}", bannerUrl);

        boolean requestState = false;

        // No stored day means no banner has been requested yet.
        if (beforeBannerTime == null) {
            // 배너 정보가 없으므로 수신
            requestState = true;
        } else {
            try {
                Date dateBeforeTime = format1.parse(beforeBannerTime);
                Date dateTodayTime = format1.parse(todayDate);

                // A stored day equal to today parses to the same instant, so after() is false and
                // no request is made; only a later day passes. A stored day in the future also
                // skips the request.
                if (dateTodayTime.after(dateBeforeTime))
                    requestState = true;

            } catch (ParseException e) {
                e.printStackTrace();
                // An unreadable stored value is treated like a missing one.
                requestState = true;
            }
        }

        if (requestState) {

            // Today is saved before the call, so no further request is sent until the next day,
            // whether or not this response succeeds.
            AppConfigStorage.getInstance().saveAnalyBannerTime(todayDate);

            LogUtil.e(LOG_TAG, "requestAnalyBanner = {}", todayDate);
            LogUtil.e(LOG_TAG, "getAnalyBannerUrl = {}", NioUrl.getAnalyBannerUrl());

            RequestHttpClient.getInstance().requestAnalyBanner(new RequestUtil.onCallbackListener<HttpAnalyBanner>() {
                @Override
                public void onResult(HttpAnalyBanner result) {

                    LogUtil.e(LOG_TAG, result.toString());

                    // Gson turns the banner object into a plain map, and only its LINK and IMG
                    // keys are copied; other keys are ignored.
                    JsonObject jsonObject = result.getRESULT().getAsJsonObject();

                    if (jsonObject.getAsJsonObject("UWAY_BANNER") != null) {
                        String strPlanList = jsonObject.getAsJsonObject("UWAY_BANNER").toString();
                        Map<String, String> dataMap = new Gson().fromJson(strPlanList, Map.class);
                        HttpAnalyBanner.UwayBanner uwayBanner = new HttpAnalyBanner.UwayBanner();

                        for (Map.Entry<String, String> elem : dataMap.entrySet()) {
                            if (elem.getKey().equals("LINK")) {
                                uwayBanner.setLINK(elem.getValue());
                            }
                            if (elem.getKey().equals("IMG")) {
                                uwayBanner.setIMG(elem.getValue());
                            }
                        }

                        // Empty values are not saved, so the link or image address stored earlier
                        // stays in use.
                        if (StringUtil.isNotEmpty(uwayBanner.getLINK())) {
                            AppConfigStorage.getInstance().saveAnalyUwayUrl(uwayBanner.getLINK());
                        }
                        if (StringUtil.isNotEmpty(uwayBanner.getIMG())) {
                            AppConfigStorage.getInstance().saveAnalyBannerUrl(uwayBanner.getIMG());
                        }
                    }
                }

                @Override
                public void onError(HttpErrorDomain error) {

                }
            });
        }
    }

    /**
     * Requests one page of the list. itemId is the page number, sent as the page query parameter
     * and starting at 1. The callback builds or extends the adapter and advances lastItemId.
     */
    public void requestAnalyListApi(long itemId)
    {
        // No request is sent without an activity or a company code, and -1 is rejected as a page
        // number.
        if (getActivity() != null && companyCode != null && itemId != -1) {
            // Clearing the gate here keeps onScroll from starting a second request while this one
            // is pending.
            refreshCheck = false;
            // Fallback: RefreshHandler stops the spinner after 5 seconds even if no response
            // arrives.
            mHandler.sendEmptyMessageDelayed(0, 5000);                      // swipe layout acquire refresh true return false

            // The scroll listener is detached for the duration of the request and reattached in
            // both callbacks, so scroll events cannot trigger paging meanwhile.
            mListView.setOnScrollListener(null);

            if(myInfo != null) {
                try {

                    LogUtil.e(LOG_TAG, "requestAnalyListApi !! itemSeq = {}", itemId);

                    String param = "?page=" + itemId;

                    // A fresh first page must not inherit the end-of-list footer from an earlier
                    // load.
                    if (itemId == 1)
                        mListView.removeFooterView(footer);

                    RequestHttpClient.getInstance().requestAnalyList(param, new RequestUtil.onCallbackListener<HttpAnalyList>() {
                        @Override
                        public void onResult(HttpAnalyList result) {

                            // refresh progress bar invisibleAll
                            swipeRefreshLayout.setRefreshing(false);
                            // Reattached before the null checks, so an empty response still leaves
                            // paging enabled.
                            mListView.setOnScrollListener(AcaFragmentAnalyList.this);

                            // result null test
                            if(result == null) {
                                // Reopening the gate lets the next scroll near the bottom retry
                                // the same page.
                                refreshCheck = true;
                                return;
                            }

                            if(result.getRESULT() == null) {
                                refreshCheck = true;
                                return;
                            }

                            JsonObject jsonObject = result.getRESULT().getAsJsonObject();

                            if(jsonObject.getAsJsonObject("LIST") != null) {
                                String strPlanList = jsonObject.getAsJsonObject("LIST").toString();
                                // Gson reads the LIST object into a map of entries, keeping their
                                // JSON order. Each entry's value is itself a map; its known keys
                                // are copied into a content object and any other keys are skipped.
                                Map<String, Map> dataMap = new Gson().fromJson(strPlanList, Map.class);
                                ArrayList<HttpAnalyList.HttpAnalyListContent> contentArrList = new ArrayList<>();

                                for (Map.Entry<String, Map> list : dataMap.entrySet()) {
                                    HttpAnalyList.HttpAnalyListContent content = new HttpAnalyList.HttpAnalyListContent();

                                    for (Map.Entry<String, String> elem : (Set<Map.Entry<String, String>>) list.getValue().entrySet()) {
                                        if (elem.getKey().equals("SEQ")) {
                                            content.setSEQ(elem.getValue());
                                        }
                                        if (elem.getKey().equals("TYPE")) {
                                            content.setTYPE(elem.getValue());
                                        }
                                        if (elem.getKey().equals("SUBJECT")) {
                                            content.setSUBJECT(elem.getValue());
                                        }
                                        if (elem.getKey().equals("FILE_CNT")) {
                                            content.setFILE_CNT(elem.getValue());
                                        }
                                        if (elem.getKey().equals("FILE_LINK")) {
                                            content.setFILE_LINK(elem.getValue());
                                        }
                                        if (elem.getKey().equals("OPEN_YN")) {
                                            content.setOPEN_YN(elem.getValue());
                                        }
                                        if (elem.getKey().equals("REG_DTTM")) {
                                            content.setREG_DTTM(elem.getValue());
                                        }
                                        if (elem.getKey().equals("YEAR")) {
                                            content.setYEAR(elem.getValue());
                                        }
                                        if (elem.getKey().equals("TERM")) {
                                            content.setTERM(elem.getValue());
                                        }
                                        if (elem.getKey().equals("READ_CNT")) {
                                            content.setREAD_CNT(elem.getValue());
                                        }
                                    }

                                    contentArrList.add(content);
                                }

                                jsonObject.getAsJsonObject("ERROR_CODE");

                                // Only entries whose REG_DTTM parses with the pattern below and
                                // falls after the fixed calendar cutoff are kept. Entries with an
                                // empty or unparseable date are dropped.
                                ArrayList<HttpAnalyList.HttpAnalyListContent> filterArrList = new ArrayList<>();

                                // REG_DTTM must match this year-month-day hour:minute pattern; the
                                // format uses the device's default locale and time zone.
                                DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                final Calendar calendar = new GregorianCalendar(2019, 0, 1);
                                Date dateTime = calendar.getTime();

                                for(HttpAnalyList.HttpAnalyListContent content : contentArrList) {
                                    if(StringUtil.isNotEmpty(content.getREG_DTTM())) {
                                        try {
                                            Date nowTime = format1.parse(content.getREG_DTTM());
                                            if(nowTime.after(dateTime)) {
                                                filterArrList.add(content);
                                            }

                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                // A page with 1 to 9 kept items counts as the last one, so the
                                // footer is added and paging stops; 0 kept items adds no footer.
                                // The count is taken before any items move into the header.
                                if (filterArrList.size() > 0 && filterArrList.size() < 10) {
                                    if (mListView.getFooterViewsCount() == 0) {
                                        mListView.addFooterView(footer);
                                    }
                                }

                                // adapter
                                if (acaAdapterAnalyList == null) {
                                    if (getActivity() != null) {
                                        if(analyHeader == null)
                                            analyHeader = getActivity().getLayoutInflater().inflate(R.layout.analy_list_header, null, false);

                                        // Set from the full kept count, before the first two items
                                        // move to the header. For example, a page of 10 keeps
                                        // paging open even though the adapter gets only 8 rows.
                                        refreshCheck = filterArrList.size() >= 10;

                                        // With 3 or more kept items, the first two are taken out
                                        // of the list and shown in the header. With 2 or fewer,
                                        // every item stays in the adapter and no header is added.
                                        if(filterArrList.size() > 2) {
                                            ArrayList<HttpAnalyList.HttpAnalyListContent> analyHeadeArr = new ArrayList<>();
                                            Iterator<HttpAnalyList.HttpAnalyListContent> iterator = filterArrList.iterator();

                                            // Removing through the iterator keeps the two header
                                            // entries from also appearing as rows.
                                            while (iterator.hasNext()) {
                                                analyHeadeArr.add(iterator.next());
                                                iterator.remove();
                                                if (analyHeadeArr.size() >= 2)
                                                    break;
                                            }

                                            // Each header content view carries its entry as the
                                            // tag that onClick reads. Both header images come from
                                            // one pair, picked by the first entry's SEQ modulo 20;
                                            // for example, SEQ 47 gives index 7, showing
                                            // pic_bestnews08 and pic_bestnews09.
                                            if (analyHeadeArr.size() >= 2) {
                                                ((LinearLayout) analyHeader.findViewById(R.id.analy_list_header_content1)).setOnClickListener(AcaFragmentAnalyList.this);
                                                ((LinearLayout) analyHeader.findViewById(R.id.analy_list_header_content1)).setTag(analyHeadeArr.get(0));
                                                ((LinearLayout) analyHeader.findViewById(R.id.analy_list_header_content2)).setOnClickListener(AcaFragmentAnalyList.this);
                                                ((LinearLayout) analyHeader.findViewById(R.id.analy_list_header_content2)).setTag(analyHeadeArr.get(1));

                                                ((ImageView) analyHeader.findViewById(R.id.analy_list_header_img1)).setImageResource((Integer) uwayLastImagePair[Integer.parseInt(analyHeadeArr.get(0).getSEQ())%20].first);
                                                ((ImageView) analyHeader.findViewById(R.id.analy_list_header_img2)).setImageResource((Integer) uwayLastImagePair[Integer.parseInt(analyHeadeArr.get(0).getSEQ())%20].second);
                                                ((TextView) analyHeader.findViewById(R.id.analy_list_header_text1)).setText(analyHeadeArr.get(0).getSUBJECT());
                                                ((TextView) analyHeader.findViewById(R.id.analy_list_header_text2)).setText(analyHeadeArr.get(1).getSUBJECT());

                                            }

                                            if (mListView.getHeaderViewsCount() <= 0)
                                                mListView.addHeaderView(analyHeader);
                                        }

                                        // The adapter keeps this list instance, so later addList
                                        // calls append to it.
                                        acaAdapterAnalyList = new AcaAdapterAnalyList(getActivity(), filterArrList);
                                        mListView.setAdapter(acaAdapterAnalyList);
                                    }
                                } else {
                                    // Later pages append every kept item; no header entries are
                                    // taken from them.
                                    acaAdapterAnalyList.addList(filterArrList);
                                    refreshCheck = filterArrList.size() >= 10;
                                }

                                // Whenever the adapter holds rows, lastItemId moves on to the next
                                // page. For example, after page 1 succeeds it becomes 2, and the
                                // next scroll near the bottom requests page 2.
                                if(acaAdapterAnalyList != null && acaAdapterAnalyList.getCount() > 0)
                                {
                                    lastItemId++;
                                    emptyLayout.setVisibility(View.GONE);
                                }
                                else {
                                    // Shown when the adapter is empty, or when it could not be
                                    // created because the fragment had no activity.
                                    emptyLayout.setVisibility(View.VISIBLE);
                                }
                            }
                            else {

                                jsonObject.getAsJsonObject("ERROR_CODE");
                                // A response without a LIST object reopens the paging gate and
                                // leaves the list unchanged.
                                refreshCheck = true;
                            }
                        }

                        // On failure the spinner stops, scrolling is reattached and the gate
                        // reopens, so the page can be retried by scrolling.
                        @Override
                        public void onError(HttpErrorDomain error) {

                            // refresh progress bar invisibleAll
                            swipeRefreshLayout.setRefreshing(false);
                            mListView.setOnScrollListener(AcaFragmentAnalyList.this);
                            refreshCheck = true;
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        refreshList();
    }

    /**
     * Also reached from the swipe gesture through onRefresh. Dropping the adapter makes the next
     * response build a new adapter and header rather than append, and the page counter returns to
     * 1.
     */
    public void refreshList() {

        acaAdapterAnalyList = null;

        // Removing the footer lets paging start again for the reloaded list.
        if (mListView.getFooterViewsCount() > 0) {
            mListView.removeFooterView(footer);
        }

        lastItemId = 1;
        requestAnalyListApi(lastItemId);
        mHandler.sendEmptyMessageDelayed(0, 5000);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}

    /**
     * Next page number for onScroll. It starts at 1, is reset by refreshList, and goes up by one
     * with each response that leaves the adapter non-empty.
     */
    private long lastItemId = 1;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Near the end means the last visible position is within three of the total, which counts
        // header and footer rows. For example, with 20 total, first visible 12 and 5 visible, 17
        // >= 17, so it triggers.
        boolean islastItem = ((totalItemCount > 0) && ((firstVisibleItem + visibleItemCount) >= (totalItemCount - 3)));

        // No paging until the first page has built a non-empty adapter, and none once the footer
        // marks the last page.
        if(!islastItem || acaAdapterAnalyList == null || acaAdapterAnalyList.getCount() <= 0 || mListView.getFooterViewsCount() > 0)
            return;
        // refreshCheck is false while a request is pending or after a short page, so repeated
        // scroll callbacks send at most one request at a time.
        if(refreshCheck) {
            requestAnalyListApi(lastItemId);
        }
    }

    /**
     * Twenty image pairs, indexed by an entry's SEQ modulo 20. Each pair holds consecutive
     * pictures, and the last pair wraps back to the first. SEQ must parse as a non-negative
     * integer for the index to land in 0 to 19.
     */
    public Pair uwayLastImagePair [] = new Pair[]{
            new Pair<> (R.drawable.pic_bestnews01 , R.drawable.pic_bestnews02),
            new Pair<> (R.drawable.pic_bestnews02 , R.drawable.pic_bestnews03),
            new Pair<> (R.drawable.pic_bestnews03 , R.drawable.pic_bestnews04),
            new Pair<> (R.drawable.pic_bestnews04 , R.drawable.pic_bestnews05),
            new Pair<> (R.drawable.pic_bestnews05 , R.drawable.pic_bestnews06),
            new Pair<> (R.drawable.pic_bestnews06 , R.drawable.pic_bestnews07),
            new Pair<> (R.drawable.pic_bestnews07 , R.drawable.pic_bestnews08),
            new Pair<> (R.drawable.pic_bestnews08 , R.drawable.pic_bestnews09),
            new Pair<> (R.drawable.pic_bestnews09 , R.drawable.pic_bestnews10),
            new Pair<> (R.drawable.pic_bestnews10 , R.drawable.pic_bestnews11),
            new Pair<> (R.drawable.pic_bestnews11 , R.drawable.pic_bestnews12),
            new Pair<> (R.drawable.pic_bestnews12 , R.drawable.pic_bestnews13),
            new Pair<> (R.drawable.pic_bestnews13 , R.drawable.pic_bestnews14),
            new Pair<> (R.drawable.pic_bestnews14 , R.drawable.pic_bestnews15),
            new Pair<> (R.drawable.pic_bestnews15 , R.drawable.pic_bestnews16),
            new Pair<> (R.drawable.pic_bestnews16 , R.drawable.pic_bestnews17),
            new Pair<> (R.drawable.pic_bestnews17 , R.drawable.pic_bestnews18),
            new Pair<> (R.drawable.pic_bestnews18 , R.drawable.pic_bestnews19),
            new Pair<> (R.drawable.pic_bestnews19 , R.drawable.pic_bestnews20),
            new Pair<> (R.drawable.pic_bestnews20 , R.drawable.pic_bestnews01),
    };

    /**
     * Handles the banner and the two header entries; any other view falls through to default.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.analy_banner_image:

                // Link saved from the last banner response; when it is empty, a fixed address is
                // used instead.
                String appUrl = AppConfigStorage.getInstance().getAnalyUwayUrl();

                if(StringUtil.isEmpty(appUrl)) {
                    appUrl = "http://m.uway.com/";
                }

                // 웹 페이지로 이동하여 랜딩
                Intent webIntent = new Intent(Intent.ACTION_VIEW);
                webIntent.setData(Uri.parse(appUrl));
                // Opens the address in whatever app handles ACTION_VIEW for it.
                startActivity(webIntent);

                break;
            case R.id.analy_list_header_content1:
            case R.id.analy_list_header_content2:

                // The tag is the entry set on this view when the header was filled; it is null if
                // the header was never filled.
                HttpAnalyList.HttpAnalyListContent content = (HttpAnalyList.HttpAnalyListContent) v.getTag();

                if (content != null) {
                    Intent intent = new Intent(getActivity(), AcaActivityAnalyDetail.class);
                    // The detail screen receives only the entry's SEQ and is started with the
                    // ANALY_DETAIL request code.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra(AcaActivityAnalyDetail.ANALY_ITEM, content.getSEQ());
                    startActivityForResult(intent, NvActivityMainTabs.ANALY_DETAIL);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // When the list has a header or footer, ListView wraps this adapter, and taps on those
        // extra views give a null item, which the check below skips. Taps on rows map to this
        // adapter's entries.
        HttpAnalyList.HttpAnalyListContent content = (HttpAnalyList.HttpAnalyListContent) parent.getAdapter().getItem(position);

        if (content != null) {
            Intent intent = new Intent(getActivity(), AcaActivityAnalyDetail.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(AcaActivityAnalyDetail.ANALY_ITEM, content.getSEQ());
            startActivityForResult(intent, NvActivityMainTabs.ANALY_DETAIL);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        getActivity();
    }

    @Override
    public int getLayoutResourceId() {
        // Layout holding the swipe layout, empty layout, banner and list views that initializeView
        // looks up.
        return R.layout.main_tab_analy_list;
    }

    /**
     * An inner class so it can reach swipeRefreshLayout. It is built with the no-argument Handler
     * constructor, so messages run on the looper of the thread that created it in initializeView.
     */
    public class RefreshHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only turns the spinner off; if a response already stopped it, this does nothing.
            if(swipeRefreshLayout.isRefreshing())
                swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Row adapter for the list; each row shows the subject and an attachment icon.
     */
    public class AcaAdapterAnalyList extends BaseAdapter {
        private final String LOG_TAG = AcaAdapterAnalyList.class.getSimpleName();

        private Context context;
        private LayoutInflater inflater = null;
        private List<HttpAnalyList.HttpAnalyListContent> list;
        /**
         * Reassigned on every getView call, so it only holds the holder of the row being bound.
         */
        private ViewHolder viewHolder = null;

        public AcaAdapterAnalyList(Context context, List<HttpAnalyList.HttpAnalyListContent> list) {
            this.context = context;
            this.list = list;
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Appends to the same list instance given at construction, then redraws.
         */
        public void addList(List<HttpAnalyList.HttpAnalyListContent> list) {
            this.list.addAll(list);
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
            // The position doubles as the id; no entry field is used.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // New rows get a holder stored as the view's tag, and recycled rows reuse it, so the
            // lookups run once per row view.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.analy_list_row, null);

                viewHolder.analySubjectText = (TextView) convertView.findViewById(R.id.analy_subject_text);
                viewHolder.analyAttachImage = (ImageView) convertView.findViewById(R.id.analy_list_row_attach_image);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            HttpAnalyList.HttpAnalyListContent content = getItem(position);

            viewHolder.analySubjectText.setText(content.getSUBJECT());

            // The cast expects the subject text to sit in a RelativeLayout in the row layout;
            // these params are changed and set back below.
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) viewHolder.analySubjectText.getLayoutParams();

            // A FILE_CNT of 1 or more shows the attachment icon and leaves a 5dp right margin
            // beside it; zero or an empty value hides the icon and uses 15dp. At a density of 2.0,
            // 15dp and 5dp become 30px and 10px. A non-empty FILE_CNT must parse as an integer.
            if(StringUtil.isNotEmpty(content.getFILE_CNT())) {

                if(Integer.parseInt(content.getFILE_CNT()) >= 1){
                    viewHolder.analyAttachImage.setVisibility(View.VISIBLE);
                    param.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()), 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()), 0);

                } else {
                    viewHolder.analyAttachImage.setVisibility(View.GONE);
                    param.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()), 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()), 0);

                }
            } else {
                param.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()), 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()), 0);
                viewHolder.analyAttachImage.setVisibility(View.GONE);
            }

            // Setting the params back applies the new margins, including on recycled rows.
            viewHolder.analySubjectText.setLayoutParams(param);

            return convertView;

        }

        /**
         * Holds the two child views of a row so recycled rows skip findViewById.
         */
        public class ViewHolder {
            TextView analySubjectText;
            ImageView analyAttachImage;
        }
    }

}
