/*
 * Shows a paged list of channel items for the current company inside the main tabs screen and
 * opens detail or insert screens from it. initializeView wires the listeners and calls
 * requestChannelApi with 0 to load the first page. Each response creates or extends the list
 * adapter, records the last item's sequence in lastItemId as the cursor for the next page, and
 * toggles the end-of-list footer and the empty layout. onScroll asks for the next page when the
 * bottom is reached, but only while refreshCheck is true and no footer is attached.
 * Pull-to-refresh and a successful insert drop the adapter and reload from 0, while a detail
 * result patches one row in place.
 */
package kr.co.telvonix.nim.view.fragment.tabs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.api.client.http.HttpContent;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import kr.co.telvonix.bizlogic.BizApplication;
import kr.co.telvonix.bizlogic.common.BizConstants;
import kr.co.telvonix.bizlogic.network.RequestContents;
import kr.co.telvonix.bizlogic.network.RequestHttpClient;
import kr.co.telvonix.bizlogic.network.RequestUtil;
import kr.co.telvonix.bizlogic.storage.AcaStorage;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.database.entity.EntCompanyInfo;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.database.util.DateUtil;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.aca.channel.HttpAcaNotiInfo;
import kr.co.telvonix.network.http.aca.channel.HttpAcaNotiInfoDetail;
import kr.co.telvonix.network.http.aca.channel.HttpAcaNotiItemInfo;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.activity.NvActivityMainTabs;
import kr.co.telvonix.nim.view.activity.channel.AcaActivityChannelDetail;
import kr.co.telvonix.nim.view.activity.channel.AcaActivityChannelInsert;
import kr.co.telvonix.nim.view.base.NvFragmentBase;
import kr.co.telvonix.nim.view.fragment.NvFragmentDialog;
import kr.co.telvonix.nim.view.navigation.Navigator;
import kr.co.telvonix.nim.view.view.widget.CircleImageView;

/**
 * Hosted by NvActivityMainTabs and acting as its own listener for refresh, scroll, item clicks and
 * button clicks, so every callback shares the fields below.
 */
public class AcaFragmentChannelList extends NvFragmentBase<NvActivityMainTabs> implements
        SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        View.OnClickListener{


    /**
     * Receives the adapter on the first successful response and the footer view once the last page
     * has arrived.
     */
    private ListView mListView;

    /**
     * Set in onAttachActivity; gives access to the user and company info, the tab position lookup
     * and the view pager.
     */
    private NvActivityMainTabs mMainTabsActivity;
    /**
     * Taken from the activity in onCreate; the adapter uses its widthPixels to size attachment
     * images to a 16:9 box.
     */
    public DisplayMetrics dm;

    /**
     * Null until the first response arrives and set back to null by refreshList, so the next
     * response builds a new adapter instead of appending to the old one.
     */
    private AcaAdapterChannelItemList acaAdapterChannelItemList;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout emptyLayout;


    /**
     * Paging gate checked by onScroll. requestChannelApi clears it when a request starts; a null
     * result or an error sets it again, and a successful page sets it only when the page came back
     * full.
     */
    private boolean refreshCheck = false;

    /**
     * These three are filled in onAttachActivity; requestChannelApi returns at once while
     * companyCode is null and sends nothing while myInfo is null.
     */
    private String companyCode = null;
    private EntUserSubInfo myInfo = null;
    private EntCompanyInfo myCompany = null;

    public RequestManager mGlideRequestManager;//글라이드 리퀘스트 매니져
    public RelativeLayout acaOpenLayout;

    /**
     * Any message it receives hides the refresh spinner, which caps how long the spinner stays up.
     */
    public RefreshHandler mHandler = null; // 새로고침 shown hide

    /**
     * Inflated once in initializeView and added to the list when a page shorter than
     * RequestContents.REQUEST_COUNT arrives; while it is attached, onScroll requests no further
     * pages.
     */
    public View footer = null;

    /**
     * Item sequence of the adapter's last row, sent as the cursor for the next page; -1 is the
     * starting value and requestChannelApi ignores it.
     */
    private long lastItemId = -1;

    private ImageButton insertButton;



    /**
     * Handles the two texts of the open-layout overlay and the insert button; the overlay check
     * runs first, so while the overlay is visible the insert button does nothing.
     */
    @Override
    public void onClick(View v) {

        // When the overlay is visible the method returns after handling the overlay texts,
        // swallowing clicks on every other view.
        if(acaOpenLayout.getVisibility() == View.VISIBLE) {
            if (v.getId() == R.id.aca_call_text) {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:1500-0000")));
            } else if (v.getId() == R.id.aca_notice_text) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://support.example/Bbs/NoticeItem.aspx?p_item_seq=205"));
                startActivity(intent);
            }

            return;
        }

        if (v.getId() == R.id.channel_insert_btn) {
            // For companies where is365Aca returns true the insert screen opens through
            // channelInsertLauncher, whose callback in onCreate reloads the list on RESULT_OK.
            if (AcaStorage.getInstance().is365Aca(AppConfigStorage.getInstance().getCompanyCode())) {
                    Navigator.Companion.navigateToChannelInsert(Objects.requireNonNull(getActivity()),channelInsertLauncher);

            } else {

                // For other companies only an admin or a user whose role parses to 40 may insert;
                // anyone else gets a confirm-only dialog. Integer.parseInt throws
                // NumberFormatException if the role string is not a number.
                if (!myInfo.getAdmin_YN() && Integer.parseInt(myInfo.getRole())!=40 ) {

                    final FragmentManager ft = getFragmentManager();
                    final NvFragmentDialog dialogFragment = new NvFragmentDialog();
                    Bundle b = new Bundle();
                    b.putString(NvFragmentDialog.TITLE_TYPE,
                            NvFragmentDialog.DIALOG_TITLE_TYPE.NONE.getValue());
                    b.putString(NvFragmentDialog.CONTENT_TYPE,
                            NvFragmentDialog.DIALOG_TYPE.NORMAL.getValue());
                    b.putString(NvFragmentDialog.BUTTON_TYPE,
                            NvFragmentDialog.DIALOG_BUTTON_TYPE.CONFIRM.getValue());
                    b.putString(NvFragmentDialog.CONTENT, "학원친구 관리자 또는 담당반이 배정되어 있을 경우에만 학원알림 등록이 가능합니다.");
                    b.putString(NvFragmentDialog.DIALOG_BUTTON_TYPE.CONFIRM.getValue(), "확인");

                    dialogFragment.setArguments(b);
                    // The confirm button only dismisses the dialog; no other action follows.
                    dialogFragment.setSelectListener(new NvFragmentDialog.OnListSelectListener() {
                        @Override
                        public void onListSelected(int position, String value, String value1) {

                        }

                        @Override
                        public void onButtonClicked(boolean isPositiveBtn) {
                            dialogFragment.dismiss();
                        }
                    });
                    dialogFragment.setCancelable(true);

                    dialogFragment.show(ft, AcaFragmentChannelList.class.getName());
                } else {
                    Intent intent = new Intent(getActivity(), AcaActivityChannelInsert.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // onActivityResult below only handles request code CHANNEL_DETAIL, so a result
                    // for CHANNEL_INSERT is not acted on there.
                    startActivityForResult(intent, NvActivityMainTabs.CHANNEL_INSERT);
                }
            }
        }
    } //onClick

    /**
     * Prepares the image loader, the display metrics and the insert launcher before any view is
     * built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // One Glide request manager tied to the activity is used by the adapter for every profile
        // and attachment image.
        mGlideRequestManager = Glide.with(getActivity());
        dm = getActivity().getResources().getDisplayMetrics();


        // The launcher is registered here during creation, as AndroidX requires, rather than at
        // click time; its callback reloads the list only when the insert screen returns RESULT_OK.
        channelInsertLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),

                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if(result.getResultCode()== Activity.RESULT_OK) {
                            refreshList();
                        }

                    }
                });
    }

    @Override
    protected void onAttachActivity(NvActivityMainTabs activity) {

        this.mMainTabsActivity = activity;
        companyCode = AppConfigStorage.getInstance().getCompanyCode();
        myInfo = this.mMainTabsActivity.getMyInfo();
        myCompany = this.mMainTabsActivity.getMyCompInfo();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.main_tabs_channel_list;
    }

    /**
     * Builds the screen in a fixed order: the handler and views first, then the listeners, then
     * the first page request, which needs mHandler, swipeRefreshLayout and mListView to exist
     * already.
     */
    @Override
    public void initializeView(View rootView) {
        mHandler = new RefreshHandler();

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.channel_swipe_layout);

        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.channel_empty_layout);
        // Kept hidden until a response decides whether the list is empty.
        emptyLayout.setVisibility(View.GONE);

        // Inflated without a parent so it can be added to and removed from the list as a footer
        // more than once.
        footer = getActivity().getLayoutInflater().inflate(R.layout.channel_list_footer, null, false);

        insertButton = (ImageButton)rootView.findViewById(R.id.channel_insert_btn);

        acaOpenLayout = (RelativeLayout) rootView.findViewById(R.id.aca_open_layout);

        TextView acaCall = (TextView)rootView.findViewById(R.id.aca_call_text);
        TextView acaNotice = (TextView)rootView.findViewById(R.id.aca_notice_text);

        acaCall.setOnClickListener(this);
        acaNotice.setOnClickListener(this);



        // A company whose open option is "N" gets the overlay, which also blocks item clicks and
        // the insert button through the visibility checks in onClick and onItemClick.
        if(mMainTabsActivity!=null && mMainTabsActivity.getMyCompInfo()!=null &&
                mMainTabsActivity.getMyCompInfo().getAcaOpenOption().equals("N") ){


            acaOpenLayout.setVisibility(View.VISIBLE);


        }

        // The insert button is shown only for employees, but its listener is attached in every
        // case.
        if(myInfo!=null && myInfo.getEmployee_YN()) {

            insertButton.setVisibility(View.VISIBLE);

        }

        insertButton.setOnClickListener(this);

        mListView = (ListView) rootView.findViewById(R.id.channel_listview);
        mListView.setVerticalScrollBarEnabled(false);

        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);

        swipeRefreshLayout.setOnRefreshListener(this);

        // Opens the paging gate and loads the first page; a cursor of 0 means start from the top.
        refreshCheck = true;
        requestChannelApi(0);
    }

    /**
     * Sends one page request and handles its answer asynchronously. nextItemId is 0 for the first
     * page, or the lastItemId of the rows already loaded; -1 is refused.
     */
    public void requestChannelApi(long nextItemId) {

        if (getActivity() == null || companyCode == null || nextItemId == -1) {
            return;
        }

        // Closing the gate and detaching the scroll listener on the next lines keeps onScroll from
        // firing another page request while this one is in flight; both are restored in the
        // callbacks.
        refreshCheck = false;
        swipeRefreshLayout.setRefreshing(true);
        // Safety timeout: after 5 seconds RefreshHandler hides the spinner even if no callback has
        // arrived yet.
        mHandler.sendEmptyMessageDelayed(0,5000L);

        mListView.setOnScrollListener(null);

        if (myInfo != null) {
            // request http
            try {
                LogUtil.e(LOG_TAG, "requestChannelApi !!");
                // The request body carries the user's sequence, the company code and the cursor.
                HttpContent content = RequestContents.getInstance().makeAcaNotiInfoRequestBody(String.valueOf(myInfo.getUserSeq()), companyCode, nextItemId);

                // A first-page load removes the footer so the end-of-list marker is decided afresh
                // by the new pages.
                if (nextItemId == 0) {
                    mListView.removeFooterView(footer);
                }

                RequestHttpClient.getInstance().requestAcaNotiList(content, new RequestUtil.onCallbackListener<HttpAcaNotiInfo>() {
                    @Override
                    public void onResult(HttpAcaNotiInfo result) {

                        swipeRefreshLayout.setRefreshing(false);

                        // A null result or a null item list ends the callback here without
                        // touching the adapter or the empty layout.
                        if (result == null || result.getItemList() == null) {
                            if (result == null) {
                                // A failed request arrives here as null.
                                mListView.setOnScrollListener(AcaFragmentChannelList.this);
                                refreshCheck = true;
                            }
                            return;
                        }

                        if (result.getItemList().size() > 0) {

                            // Copies the server's new-info marker for this company into the
                            // locally saved map, so the stored map records what this list has
                            // already loaded.
                            HashMap<String, String> mapNewInfoLocal = AppConfigStorage.getInstance().getAcaNotiLocalNewInfo();
                            if (mapNewInfoLocal == null)
                                mapNewInfoLocal = new HashMap<>();

                            if (AppConfigStorage.getInstance().getAcaNotiNewInfoMap() != null && AppConfigStorage.getInstance().getAcaNotiNewInfoMap().get(companyCode) != null) {
                                mapNewInfoLocal.put(companyCode, String.valueOf(AppConfigStorage.getInstance().getAcaNotiNewInfoMap().get(companyCode)));
                                AppConfigStorage.getInstance().saveAcaNotiLocalNewInfo(mapNewInfoLocal);

                                if (mMainTabsActivity != null) {

                                    int channelClassPosition = mMainTabsActivity.getClassPosition(AcaFragmentChannelList.class);
                                    // The local broadcast goes out only when this fragment is in
                                    // the activity's fragment map and its tab is the current page
                                    // of the view pager.
                                    if (mMainTabsActivity.mFragmentMap.get(channelClassPosition) != null && mMainTabsActivity.mViewPager.getCurrentItem() == channelClassPosition) {
                                        // broadcast
                                        Intent intent = new Intent(BizConstants.BROADCAST_ACTION_ACA_NOTI_NEW_INFO);
                                        LocalBroadcastManager.getInstance(BizApplication.getApplication()).sendBroadcast(intent);
                                    }
                                }
                            }

                            // A short page means the server has nothing more: the footer is added
                            // once, the count check prevents adding it twice, and onScroll stops
                            // paging. For example, a page of REQUEST_COUNT - 1 items adds the
                            // footer.
                            if (result.getItemList().size() < RequestContents.REQUEST_COUNT) {
                                if (mListView.getFooterViewsCount() == 0) {
                                    mListView.addFooterView(footer);
                                }
                            }

                        }

                        // With no adapter, as on the first load or after refreshList, the page
                        // becomes the adapter's backing list; otherwise it is appended. The
                        // adapter is only built while the fragment is still attached to an
                        // activity.
                        if (acaAdapterChannelItemList == null) {
                            if (getActivity() != null) {
                                acaAdapterChannelItemList = new AcaAdapterChannelItemList(getActivity(), result.getItemList());
                                mListView.setAdapter(acaAdapterChannelItemList);
                            }
                        } else {
                            acaAdapterChannelItemList.addList(result.getItemList());
                        }

                        if (acaAdapterChannelItemList != null) {

                            if (acaAdapterChannelItemList.getCount() > 0) {
                                // The last row's sequence becomes the cursor that onScroll passes
                                // to the next request.
                                lastItemId = acaAdapterChannelItemList.getItem(acaAdapterChannelItemList.getCount() - 1).getItemSEQ();
                                emptyLayout.setVisibility(View.GONE);
                            } else {
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }

                        mListView.setOnScrollListener(AcaFragmentChannelList.this);

                        // Paging is allowed again only when the page was full; a shorter page
                        // leaves refreshCheck false, in addition to the footer that was just
                        // added.
                        refreshCheck = result.getItemList().size() >= RequestContents.REQUEST_COUNT ? true : false;

                    }

                    @Override
                    public void onError(HttpErrorDomain error) {
                        // On error the spinner is hidden, scrolling is reattached and the gate is
                        // reopened, so reaching the bottom again retries the request.
                        swipeRefreshLayout.setRefreshing(false);


                        mListView.setOnScrollListener(AcaFragmentChannelList.this);
                        refreshCheck = true;
                    }

                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    @Override
    public void onRefresh() {
        // A pull-to-refresh starts the same reload as a successful insert.
        refreshList();
    }

    /**
     * Setting the adapter to null makes the next response build a fresh adapter instead of
     * appending to the old one; the old adapter stays on the ListView until that response arrives.
     */
    public void refreshList() {
        acaAdapterChannelItemList = null;
        requestChannelApi(0);
        mHandler.sendEmptyMessageDelayed(0,5000L);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Bottom is reached when the last visible position is the last item, for example first 15
        // plus visible 5 equals total 20.
        if (totalItemCount > 0 && (firstVisibleItem + visibleItemCount) == totalItemCount) {

            // Requiring no footer means totalItemCount counts data rows only, so position
            // totalItemCount - 1 is a real adapter item.
            if (acaAdapterChannelItemList != null && acaAdapterChannelItemList.getCount() > 0 && mListView.getFooterViewsCount() <= 0){

                long itemSeq = acaAdapterChannelItemList.getItem(totalItemCount - 1).getItemSEQ();
                // The row's sequence is only checked to be positive; the request itself uses
                // lastItemId as the cursor.
                if (itemSeq > 0 && refreshCheck) {
                    requestChannelApi(lastItemId);
                }
            }

        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Item clicks are ignored while the open-layout overlay is shown.
        if(acaOpenLayout.getVisibility() == View.VISIBLE)
            return;

        // The ListView's adapter is read rather than the field because, once a footer is attached,
        // ListView wraps it; the footer position then yields a null item, which the null check
        // skips.
        HttpAcaNotiItemInfo info = (HttpAcaNotiItemInfo) parent.getAdapter().getItem(position);
        if (info != null) {

            Intent intent = new Intent(getActivity(),AcaActivityChannelDetail.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(AcaActivityChannelDetail.CHANNEL_ITEM_SEQ, info.getItemSEQ());
            // CHANNEL_DETAIL is the request code onActivityResult matches to update the row from the
            // detail screen's result.
            startActivityForResult(intent, NvActivityMainTabs.CHANNEL_DETAIL);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK with request code CHANNEL_DETAIL and a non-null "NotiInfoDetail" extra
        // changes anything. The row is updated in place without a reload.
        switch (resultCode) {
            case Activity.RESULT_OK:

                switch (requestCode) {
                    case NvActivityMainTabs.CHANNEL_DETAIL:

                        if (data != null ) {
                            HttpAcaNotiInfoDetail itemDetail = (HttpAcaNotiInfoDetail) data.getSerializableExtra("NotiInfoDetail");

                            if (itemDetail != null) {

                                if (acaAdapterChannelItemList != null) {

                                    acaAdapterChannelItemList.changeItem(itemDetail);
                                }
                            }
                        }

                        break;
                }
                break;

        }
    }



    /**
     * Holds the loaded rows and binds each one to a channel_list_row view, loading images through
     * the fragment's Glide manager.
     */
    public class AcaAdapterChannelItemList extends BaseAdapter {

        private final String LOG_TAG = AcaAdapterChannelItemList.class.getSimpleName();

        private Context context;
        private LayoutInflater inflater = null;
        /**
         * A single holder field reassigned on every getView call; it is only read within that
         * call.
         */
        private ViewHolder viewHolder = null;
        /**
         * The list passed to the constructor is kept and later mutated by addList and changeItem
         * rather than copied.
         */
        private List<HttpAcaNotiItemInfo> list;
        public String profileBaseUrl;


        public AcaAdapterChannelItemList(Context context, List<HttpAcaNotiItemInfo> list) {
            this.context = context;
            this.list = list;

            inflater = LayoutInflater.from(context);
            // Profile image paths from the server are appended to this root to build full image
            // URLs.
            profileBaseUrl = AppConfigStorage.getInstance().getAppVersionInfo().getProfileRoot();
        }

        public void addList(List<HttpAcaNotiItemInfo> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }


        /**
         * Removes the first element equal to the given item and redraws the list.
         */
        public void removeItem(HttpAcaNotiItemInfo info) {
            this.list.remove(info);
            notifyDataSetChanged();
        }

        /**
         * Finds the row whose item sequence matches the detail's item, copies its title, content,
         * favourite count and read date, and sets the attachment to the first entry of the
         * detail's attachment list, or to null when that list is null or empty. It stops at the
         * first match and changes nothing when the detail or its item info is null.
         */
        public void changeItem(HttpAcaNotiInfoDetail notiInfoDetail) {

            for (HttpAcaNotiItemInfo item: list) {

                if (notiInfoDetail != null && notiInfoDetail.getItemInfo() != null) {

                    if (item.getItemSEQ() == notiInfoDetail.getItemInfo().getItemSEQ()) {

                        item.setTitle(notiInfoDetail.getItemInfo().getTitle());
                        item.setContent(notiInfoDetail.getItemInfo().getContent());
                        item.setFavCnt(notiInfoDetail.getItemInfo().getFavCnt());
                        item.setReadDate(notiInfoDetail.getItemInfo().getReadDate());

                        if (notiInfoDetail.getAttList() != null) {
                            if (notiInfoDetail.getAttList().size() > 0) {
                                item.setAttInfo(notiInfoDetail.getAttList().get(0));
                            } else {
                                item.setAttInfo(null);
                            }
                        } else {
                            item.setAttInfo(null);
                        }

                        notifyDataSetChanged();
                        break;
                    }
                }
            }
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public HttpAcaNotiItemInfo getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are plain positions, not item sequences.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row view is inflated only when none is recycled; its child views are looked up
            // once and kept in a ViewHolder in the view's tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();

                convertView = inflater.inflate(R.layout.channel_list_row, null);
                viewHolder.channelItemUserImage = (CircleImageView) convertView.findViewById(R.id.channel_list_row_user_image);
                viewHolder.channelItemTitleText = (TextView) convertView.findViewById(R.id.channel_list_row_title_text);
                viewHolder.channelItemUserNameText = (TextView) convertView.findViewById(R.id.channel_list_row_user_name_text);
                viewHolder.channelItemDateText = (TextView) convertView.findViewById(R.id.channel_list_row_date_text);
                viewHolder.channelItemContentText = (TextView) convertView.findViewById(R.id.channel_list_row_content_text);
                viewHolder.channelItemProgressbar = (ProgressBar)convertView.findViewById(R.id.channel_list_row_attach_progressbar);
                viewHolder.channelItemContentImage = (ImageView) convertView.findViewById(R.id.channel_list_row_attach_image);
                viewHolder.channelItemImageLayout = (RelativeLayout) convertView.findViewById(R.id.channel_list_row_image_layout);
                viewHolder.channelItemDamageImage = (ImageView)convertView.findViewById(R.id.channel_list_row_damaged_image);
                viewHolder.channelItemFavLayout = (RelativeLayout) convertView.findViewById(R.id.channel_list_row_like_layout);
                viewHolder.channelItemFavImage = (ImageView) convertView.findViewById(R.id.channel_list_row_like_Image);
                viewHolder.channelItemFavCountText = (TextView) convertView.findViewById(R.id.channel_list_row_like_count_text);
                viewHolder.channelItemImportantImage = (ImageView) convertView.findViewById(R.id.channel_list_row_important_image);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            HttpAcaNotiItemInfo info = getItem(position);
            if (info != null) {

                boolean readCheck = false;

                // A non-empty read date marks the row as read, which later greys its texts.
                if(StringUtil.isNotEmpty(info.getReadDate()))
                    readCheck = true;


                // When showUserYN is "Y" the poster's photo and name are shown; otherwise the row
                // shows a fixed image and the company's name.
                if ("Y".equals(info.getShowUserYN())) {
                    if(StringUtil.isNotEmpty(info.getUserImage())){

                        mGlideRequestManager.load(profileBaseUrl + info.getUserImage())
                                .error(R.drawable.img_nophoto_46)
                                .into(viewHolder.channelItemUserImage);
                    }else{
                        viewHolder.channelItemUserImage.setImageResource(R.drawable.img_nophoto_46);
                    }

                    if(StringUtil.isNotEmpty(info.getUserName())){
                        viewHolder.channelItemUserNameText.setText(info.getUserName());
                    }else{
                        viewHolder.channelItemUserNameText.setText("-");
                    }


                } else {

                    // Both loads target the same view; Glide clears the earlier request on a
                    // target when a new one starts, so the fixed image load is the one that shows.
                    mGlideRequestManager.load(profileBaseUrl + info.getUserImage())
                            .error(R.drawable.img_nophoto_46)
                            .into(viewHolder.channelItemUserImage);

                    mGlideRequestManager.load(profileBaseUrl + "/AcaTalk.png")
                            .placeholder(R.drawable.institutelist_img)
                            .error(R.drawable.institutelist_img)
                            .into(viewHolder.channelItemUserImage);

                    // The company name falls back to "-" when the company info is missing or its
                    // name is empty.
                    if(myCompany!=null){

                        if(StringUtil.isNotEmpty(myCompany.getCompanyName())){
                            viewHolder.channelItemUserNameText.setText(myCompany.getCompanyName());
                        }else{
                            viewHolder.channelItemUserNameText.setText("-");
                        }
                    }else{
                        viewHolder.channelItemUserNameText.setText("-");
                    }


                }

                if(StringUtil.isNotEmpty(info.getTitle())) {
                    viewHolder.channelItemTitleText.setText(info.getTitle().trim());
                }else{
                    viewHolder.channelItemTitleText.setText("-");
                }

                // A non-empty registration date is parsed and reformatted through DateUtil; an
                // empty or null date is passed to setText as it is.
                if(StringUtil.isNotEmpty(info.getRegDate())) {
                    viewHolder.channelItemDateText.setText(DateUtil.getRoomDateParse(DateUtil.convertDateParse(info.getRegDate())));
                }else{
                    viewHolder.channelItemDateText.setText(info.getRegDate());
                }

                if(StringUtil.isNotEmpty(info.getContent())) {

                    viewHolder.channelItemContentText.setVisibility(View.VISIBLE);
                    viewHolder.channelItemContentText.setText(info.getContent().trim());
                }else{
                    viewHolder.channelItemContentText.setVisibility(View.GONE);
                }


                // Only a topYN of exactly "Y" shows the important marker; empty or any other value
                // hides it.
                if(StringUtil.isNotEmpty(info.getTopYN())) {
                    if (info.getTopYN().equals("Y")) {

                        viewHolder.channelItemImportantImage.setVisibility(View.VISIBLE);
                    } else {

                        viewHolder.channelItemImportantImage.setVisibility(View.GONE);
                    }
                }else{
                    viewHolder.channelItemImportantImage.setVisibility(View.GONE);
                }

                // Read rows are drawn in #999999 and unread rows in #333333, always setting both
                // cases because row views are recycled.
                if (readCheck) {

                    viewHolder.channelItemTitleText.setTextColor(Color.parseColor("#999999"));
                    viewHolder.channelItemUserNameText.setTextColor(Color.parseColor("#999999"));
                    viewHolder.channelItemContentText.setTextColor(Color.parseColor("#999999"));

                } else {

                    viewHolder.channelItemTitleText.setTextColor(Color.parseColor("#333333"));
                    viewHolder.channelItemUserNameText.setTextColor(Color.parseColor("#333333"));
                    viewHolder.channelItemContentText.setTextColor(Color.parseColor("#333333"));


                }

                // With an attachment, the progress bar shows and the damage image hides until one
                // of the Glide listener callbacks settles them.
                if (info.getAttInfo() != null) {

                    viewHolder.channelItemProgressbar.setVisibility(View.VISIBLE);
                    viewHolder.channelItemContentImage.setVisibility(View.VISIBLE);
                    viewHolder.channelItemDamageImage.setVisibility(View.GONE);

                    final ImageView damageImage = viewHolder.channelItemDamageImage;
                    final ProgressBar progressBar = viewHolder.channelItemProgressbar;

                    if (dm != null) {

                        ViewGroup.LayoutParams params = viewHolder.channelItemContentImage.getLayoutParams();

                        // The image box is screen width by width times 9/16 in integer maths; a
                        // 1080-pixel-wide screen gives 1080 * 9 / 16 = 607 pixels of height.
                        params.width = dm.widthPixels;
                        params.height = dm.widthPixels * 9 / 16;

                        viewHolder.channelItemContentImage.setLayoutParams(params);

                        float radius = TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 150f, getResources().getDisplayMetrics());


                        // Loads the attachment thumbnail with a cross-fade, first showing a copy
                        // at 0.1 of the size, decoded and center-cropped to the same 16:9 box.
                        // Returning false from both listener methods lets Glide go on to place the
                        // result or error on the target as usual.
                        mGlideRequestManager.load(info.getAttInfo().getThumbURL())
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        damageImage.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);

                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        damageImage.setVisibility(View.GONE);
                                        progressBar.setVisibility(View.GONE);
                                        return false;
                                    }
                                })
                                .thumbnail(0.1f)
                                .override(dm.widthPixels,dm.widthPixels * 9 / 16)
                                .centerCrop()
                                .into(viewHolder.channelItemContentImage);
                    } else {
                        // Without display metrics the thumbnail loads at its natural size, with
                        // the same listener handling and no crop.
                        mGlideRequestManager.load(info.getAttInfo().getThumbURL())
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                        damageImage.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        damageImage.setVisibility(View.GONE);
                                        progressBar.setVisibility(View.GONE);
                                        return false;
                                    }
                                })
                                .thumbnail(0.1f)
                                .into(viewHolder.channelItemContentImage);
                    }


                } else {
                    // Rows without an attachment hide all three image views, since a recycled row
                    // may have shown one.
                    viewHolder.channelItemDamageImage.setVisibility(View.GONE);
                    viewHolder.channelItemProgressbar.setVisibility(View.GONE);
                    viewHolder.channelItemContentImage.setVisibility(View.GONE);
                }

                // A favourite count of -1 is shown as "0"; the favourite layout is visible in both
                // cases.
                if (info.getFavCnt() != -1) {

                    viewHolder.channelItemFavLayout.setVisibility(View.VISIBLE);
                    viewHolder.channelItemFavCountText.setText(String.valueOf(info.getFavCnt()));
                } else {

                    viewHolder.channelItemFavLayout.setVisibility(View.VISIBLE);

                    viewHolder.channelItemFavCountText.setText("0");
                }
            }

            return convertView;
        }

        /**
         * Caches one row's child views so recycled rows skip the findViewById lookups.
         */
        public class ViewHolder {
            CircleImageView channelItemUserImage;
            TextView channelItemTitleText;
            TextView channelItemUserNameText;
            TextView channelItemDateText;
            TextView channelItemContentText;
            ImageView channelItemContentImage;
            ProgressBar channelItemProgressbar;
            RelativeLayout channelItemImageLayout;
            RelativeLayout channelItemFavLayout;

            ImageView channelItemDamageImage;
            ImageView channelItemFavImage;
            TextView channelItemFavCountText;
            ImageView channelItemImportantImage;
        }
    }




    /**
     * Created in initializeView with the no-argument Handler constructor, so it runs on that
     * thread's looper; requestChannelApi and refreshList both post delayed messages to it, and
     * each one only turns the spinner off if it is still on.
     */
    public class RefreshHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(swipeRefreshLayout.isRefreshing()){
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }



    /**
     * Registered in onCreate and passed to Navigator for the insert screen; its callback reloads
     * the list when the result is RESULT_OK.
     */
    private ActivityResultLauncher<Intent> channelInsertLauncher ;

}
